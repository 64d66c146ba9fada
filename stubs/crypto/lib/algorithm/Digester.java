/*
 * Stand-in for the key-exchange crypto library's SHA-256 digester (not served by Maven Central):
 * hands on to java.security.MessageDigest through the vendor digester's stand-in.
 */
package crypto.lib.algorithm;

public class Digester extends vendor.crypto.digest.Digester {

    public byte[] doFinal() {
        return digest.digest();
    }
}
