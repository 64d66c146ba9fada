/*
 * Checked exception carrying a message, thrown by UrlCodec when percent-encoded input is
 * malformed.
 */
package com.sysavex.bizotp.util;

public class EncodingException
        extends Exception {
    public EncodingException(String detail) {
        super(detail);
    }
}
