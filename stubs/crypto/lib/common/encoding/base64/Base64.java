/*
 * Stand-in for the key-exchange crypto library's Base64 codec (not served by Maven Central):
 * hands on to java.util.Base64.
 */
package crypto.lib.common.encoding.base64;

public class Base64 {

    public static byte[] decode(String encoded) {
        return java.util.Base64.getDecoder().decode(encoded);
    }

    public static byte[] b64encode(byte[] data) {
        return java.util.Base64.getEncoder().encode(data);
    }

    public static byte[] b64decode(byte[] encoded) {
        return java.util.Base64.getDecoder().decode(encoded);
    }
}
