/*
 * Stand-in for the key-exchange crypto library's SHA-256 digester (not served by Maven Central):
 * hands on to java.security.MessageDigest.
 */
package crypto.lib.algorithm;

public class Digester extends b.b.b.c_2 {

    public void update(byte[] in, int offset, int length) {
        digest.update(in, offset, length);
    }

    public byte[] doFinal() {
        return digest.digest();
    }
}
