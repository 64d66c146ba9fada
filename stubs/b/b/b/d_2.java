/*
 * Stand-in for the vendor crypto library's SHA-512 digest, called by its obfuscated name (not
 * served by Maven Central): hands on to java.security.MessageDigest.
 */
package b.b.b;

import vendor.crypto.digest.Digester;

public class d_2 extends Digester {

    public d_2() {
        super("SHA-512");
    }

    public void a(byte[] in, int offset, int length) {
        digest.update(in, offset, length);
    }

    public void a(byte in) {
        digest.update(in);
    }

    public byte[] a() {
        return digest.digest();
    }
}
