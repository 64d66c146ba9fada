/*
 * Stand-in for the vendor crypto library's Base64 codec (not served by Maven Central): hands on
 * to java.util.Base64.
 */
package vendor.crypto.util.codec.binary;

import java.util.Base64;

public class ByteEncoder {

    public static byte[] encode(byte[] data) {
        return Base64.getEncoder().encode(data);
    }

    public static byte[] decode(byte[] encoded) {
        return Base64.getDecoder().decode(encoded);
    }

    public static byte[] decode(String encoded) {
        return Base64.getDecoder().decode(encoded);
    }
}
