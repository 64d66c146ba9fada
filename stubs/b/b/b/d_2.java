/*
 * Stand-in for the crypto library's SHA-512 digest, called by its obfuscated name (not served by
 * Maven Central): hands on to java.security.MessageDigest.
 */
package b.b.b;

public class d_2 extends c_2 {

    public d_2() {
        super("SHA-512");
    }

    public void a(byte in) {
        digest.update(in);
    }
}
