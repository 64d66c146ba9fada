/*
 * Stand-in for the vendor crypto library's block cipher, called by its obfuscated name (not
 * served by Maven Central): AES without padding from javax.crypto; a(key, data) decrypts,
 * b(key, data) encrypts.
 */
package b.b.b;

import java.security.GeneralSecurityException;
import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class a_2 {

    public static Key a(byte[] key) {
        return new SecretKeySpec(key, "AES");
    }

    public static byte[] a(Key key, byte[] data) {
        return run(Cipher.DECRYPT_MODE, key, data);
    }

    public static byte[] b(Key key, byte[] data) {
        return run(Cipher.ENCRYPT_MODE, key, data);
    }

    private static byte[] run(int mode, Key key, byte[] data) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
            cipher.init(mode, key);
            return cipher.doFinal(data);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
