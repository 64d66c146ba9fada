/*
 * Helpers for image bytes and query strings. bytesToDrawable wraps decoded image bytes in a
 * drawable, while mapToQuery and queryToMap convert between a map and an ampersand-separated
 * key=value string.
 */
package com.sysavex.bizotp.util;

import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.ByteArrayInputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.StringTokenizer;

public class WebUtils {
    public WebUtils() {
    }

    public static Drawable bytesToDrawable(byte[] imgBytes) {
        ByteArrayInputStream imageStream = new ByteArrayInputStream(imgBytes);

        return new BitmapDrawable(BitmapFactory.decodeStream(imageStream));
    }

    public static final String mapToQuery(HashMap<String, String> map) {
        StringBuffer buffer = new StringBuffer();
        // Pairs follow HashMap iteration order, not insertion order, and only values are
        // URL-encoded, in EUC-KR. For example, a key "a" with value "x y" gives "a=x+y".
        for (Iterator<String> iterator = map.keySet().iterator(); iterator.hasNext(); ) {
            String key = iterator.next();
            String value = map.get(key);
            // The ampersand is appended only when another key follows, so no trailing separator is
            // produced, and an empty map yields an empty string.
            if (iterator.hasNext())
                buffer.append(key + "=" + UrlCodec.urlEncode(value) + "&");
            else
                buffer.append(key + "=" + UrlCodec.urlEncode(value));
        }
        return buffer.toString();
    }

    public static final HashMap<String, String> queryToMap(String params) {
        HashMap<String, String> result = new HashMap<>();
        // StringTokenizer skips empty tokens, so "a=1&&b=2" yields two entries, and a repeated key
        // keeps its last value.
        StringTokenizer toks = new StringTokenizer(params, "&");
        while (toks.hasMoreTokens()) {
            // A pair without "=" throws ArrayIndexOutOfBoundsException, text after a second "="
            // is dropped, and a pair with nothing after "=" maps to an empty string.
            String[] kvp = toks.nextToken().split("=", -1);
            result.put(kvp[0], kvp[1]);
        }
        return result;
    }
}
