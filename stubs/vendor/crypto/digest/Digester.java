/*
 * Stand-in for the vendor crypto library's SHA-256 digester (not served by Maven Central): hands
 * on to java.security.MessageDigest.
 */
package vendor.crypto.digest;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Digester {

    protected final MessageDigest digest;

    public Digester() {
        this("SHA-256");
    }

    protected Digester(String algorithm) {
        try {
            digest = MessageDigest.getInstance(algorithm);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public void update(byte[] in, int offset, int length) {
        digest.update(in, offset, length);
    }

    public byte[] digest() {
        return digest.digest();
    }
}
