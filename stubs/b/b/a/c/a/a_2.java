/*
 * Stand-in for the codec library's Base64 decoder, called by its obfuscated name (not served by
 * Maven Central): hands on to java.util.Base64.
 */
package b.b.a.c.a;

import java.util.Base64;

public class a_2 {

    public static byte[] a(String encoded) {
        return Base64.getDecoder().decode(encoded);
    }
}
