/*
 * Stand-in for the key-exchange crypto library's RSA encryptor (not served by Maven Central):
 * RSA-OAEP, as ClientHello announces, from javax.crypto with the server's modulus and exponent.
 */
package crypto.lib.algorithm;

import crypto.lib.common.exception.CryptoException;

import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.spec.RSAPublicKeySpec;

import javax.crypto.Cipher;

public class RsaEncryptor {

    private final RSAPublicKeySpec keySpec;

    public RsaEncryptor(byte[] modulus, byte[] exponent) {
        keySpec = new RSAPublicKeySpec(new BigInteger(1, modulus), new BigInteger(1, exponent));
    }

    public byte[] encrypt(byte[] data) throws CryptoException {
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/OAEPWithSHA-1AndMGF1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, KeyFactory.getInstance("RSA").generatePublic(keySpec));
            return cipher.doFinal(data);
        } catch (GeneralSecurityException e) {
            throw new CryptoException(e);
        }
    }
}
