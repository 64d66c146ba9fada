package com.sysavex.bizotp.util;

import java.io.ByteArrayOutputStream;

public class UrlCodec {

    private static final char[] HEX_DIGITS = {
            '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
            'A', 'B', 'C', 'D', 'E', 'F'};

    /**
     * Returns the default encoding (EUC-KR).
     */
    public static final String defaultCharset() {
        return "euc-kr";
    }

    /**
     * Translates a string from the <code>application/x-www-form-urlencoded
     * </code> MIME format to a <code>String</code>, with the default character
     * encoding (EUC-KR).
     */
    public static final String urlDecode(String in) throws EncodingException {
        if (in == null)
            return null;
        else
            return urlDecode(in, defaultCharset());
    }

    /**
     * Translates a string from the <code>application/x-www-form-urlencoded
     * </code> MIME format to a <code>String</code>, with the given character
     * encoding.
     */
    public static final String urlDecode(String in, String enc)
            throws EncodingException {

        if (in == null)
            return null;

        byte[] data;
        // The input is read as bytes in the platform default charset before decoding; only the
        // decoded bytes use enc.
        byte[] bytes = in.getBytes();
        data = decodeBytes(bytes);
        try {
            // An unknown charset name falls back to the platform default charset rather than
            // throwing.
            return new String(data, enc);
        } catch (Exception e) {
            return new String(data);
        }
    }

    /**
     * Returns true if the byte value presents a character that need not be
     * percent-encoded. These are alphanumeric characters and the characters
     * <code>-, _, ., *</code> and space.
     */
    private static final boolean isUnreserved(int ch) {

        // alpha (lowercase)
        if (ch >= 'a' && ch <= 'z')
            return true;

        // alpha (uppercase)
        if (ch >= 'A' && ch <= 'Z')
            return true;

        // numeric
        if (ch >= '0' && ch <= '9')
            return true;

        // A space counts as unreserved here so percentEncode can write it as '+'.
        if (ch == '-' || ch == '_' || ch == '.' || ch == '*' || ch == ' ')
            return true;

        return false;
    }

    public static final byte[] unescapeBytes(byte[] bytes)
            throws EncodingException {
        return decodeBytes(bytes);
    }

    /**
     * Utility method to encode the given string with the default character
     * encoding.
     */
    public static final String urlEncode(String value) {
        if (value == null)
            return null;
        else
            return urlEncode(value, defaultCharset());
    }

    /**
     * Utility method to encode the given string with the given character
     * encoding.
     */
    public static final String urlEncode(String value, String enc) {
        if (value == null)
            return null;

        byte[] data;
        try {
            data = value.getBytes(enc);
        } catch (Exception e) {
            data = value.getBytes();
        }
        return new String(encodeBytes(data));
    }

    /**
     * Decode the given byte array. This method decodes raw byte representing a
     * string in a URL query parameter. Percent-encoded byte sequences(like %7C
     * ) are decoded; (byte)'+' is translated to (byte)' '.
     */
    public static final byte[] decodeBytes(byte[] data) throws EncodingException {
        if (data == null)
            return null;

        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        try {
            for (int i = 0; i < data.length; i++) {
                byte b = data[i];
                if (b == '+') {
                    b = ' ';
                } else if (b == '%') {
                    // Expect 2 bytes in the range 0-0xff
                    int u = Character.digit((char) data[++i], 16);
                    int l = Character.digit((char) data[++i], 16);

                    // Character.digit returns -1 for anything that is not a hex digit in radix 16.
                    if (u == -1 || l == -1)
                        throw new EncodingException("Invalid URL encoding");

                    b = (byte) ((u << 4) + l);
                }
                buffer.write(b);
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            throw new EncodingException("Invalid URL encoding");
        }
        return buffer.toByteArray();
    }

    public static final byte[] encodeBytes(byte[] data) {
        return percentEncode(data);
    }

    /**
     * Translates a string into <code>application/x-www-form-urlencoded</code>
     * format.
     */
    public static final byte[] percentEncode(byte[] data) {

        if (data == null)
            return null;

        ByteArrayOutputStream buffer = new ByteArrayOutputStream();

        for (int i = 0; i < data.length; i++) {
            int c = data[i];
            // Bytes are signed in Java; adding 256 maps -1 to 255, so the hex digits stay in
            // range.
            if (c < 0)
                c = 256 + c;

            if (isUnreserved(c)) {
                if (c == ' ')
                    c = '+';
                buffer.write(c);
            } else {
                buffer.write('%');
                // Hex digits are upper case, so byte 0x7C becomes "%7C".
                char hex1 = HEX_DIGITS[(c & 0xF0) >> 4];
                char hex2 = HEX_DIGITS[(c & 0x0F)];
                buffer.write(hex1);
                buffer.write(hex2);
            }
        }
        return buffer.toByteArray();
    }
}
