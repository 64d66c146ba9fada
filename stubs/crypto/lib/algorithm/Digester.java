/*
 * Stand-in for the key-exchange crypto library's SHA-256 digester (not served by Maven Central):
 * hands on to java.security.MessageDigest.
 */
package crypto.lib.algorithm;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Digester {

    private final MessageDigest digest;

    public Digester() {
        try {
            digest = MessageDigest.getInstance("SHA-256");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public void update(byte[] in, int offset, int length) {
        digest.update(in, offset, length);
    }

    public byte[] doFinal() {
        return digest.digest();
    }
}
