/*
 * Stand-in for the crypto library's SHA-256 digest, called by its obfuscated name (not served by
 * Maven Central): hands on to java.security.MessageDigest.
 */
package b.b.b;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class c_2 {

    protected final MessageDigest digest;

    public c_2() {
        this("SHA-256");
    }

    protected c_2(String algorithm) {
        try {
            digest = MessageDigest.getInstance(algorithm);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public void a(byte[] in, int offset, int length) {
        digest.update(in, offset, length);
    }

    public byte[] a() {
        return digest.digest();
    }
}
