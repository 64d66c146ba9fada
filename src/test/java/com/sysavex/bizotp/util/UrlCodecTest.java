/*
 * Checks WebUtils and UrlCodec together: a map written by mapToQuery and read back by queryToMap
 * still holds encoded values, which urlDecode restores, and malformed percent escapes raise
 * EncodingException.
 */
package com.sysavex.bizotp.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;

import org.junit.Test;

import java.util.HashMap;

public class UrlCodecTest {

    @Test
    public void queryRoundTripsKoreanTextAndBase64Padding() throws Exception {
        HashMap<String, String> fields = new HashMap<>();
        fields.put("ServiceName", "비즈 서비스");
        fields.put("Seed", "ab+/cd==");
        String query = WebUtils.mapToQuery(fields);
        // No "==" in the query means the Base64 padding was percent-encoded, so it cannot be
        // mistaken for the key-value separator.
        assertFalse(query.contains("=="));

        // queryToMap leaves values encoded, so each is decoded as a separate step.
        HashMap<String, String> read = WebUtils.queryToMap(query);
        assertEquals("비즈 서비스", UrlCodec.urlDecode(read.get("ServiceName")));
        assertEquals("ab+/cd==", UrlCodec.urlDecode(read.get("Seed")));
    }

    @Test
    public void malformedEscapesAreRejected() {
        // "%G1" has a non-hex digit and "%4" ends before its second digit.
        assertThrows(EncodingException.class, () -> UrlCodec.urlDecode("a%G1"));
        assertThrows(EncodingException.class, () -> UrlCodec.unescapeBytes("a%4".getBytes()));
    }
}
