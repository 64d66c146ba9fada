/*
 * Base for code generators. Subclasses implement generate and reuse two helpers: digest combines
 * the inputs in a fixed order into one hash, and truncate turns that hash into a zero-padded
 * decimal string.
 */
package com.sysavex.bizotp.algorithm;

import b.b.b.d_2;

import com.sysavex.bizotp.config.OtpSettings;

public abstract class OtpAlgorithm {
    public abstract String generate(byte[] seed, byte[] secret, byte[] time, int counter, byte[] extra);

    protected String truncate(byte[] hash, int length) {
        // dynamic offset taken from the last three bytes of the hash
        int offset = (hash[hash.length - 1] & 31) + (hash[hash.length - 2] & 15) + (hash[hash.length - 3] & 7);
        // Masking the first byte with 127 clears the sign bit, so the packed value is never
        // negative before the modulus.
        int code = (((((hash[offset] & 127) << 24) | ((hash[offset + 1] & 255) << 16)) | ((hash[offset + 2] & 255) << 8)) | (hash[offset + 3] & 255)) % OtpSettings.MODULUS;
        String result = Integer.toString(code);
        // Leading zeros restore the requested width, so 4821 with length 8 becomes "00004821"; a
        // value already that long or longer is left as it is.
        while (result.length() < length) {
            result = '0' + result;
        }
        return result;
    }

    /**
     * A null extra is skipped, so only label, time, key and the counter byte reach the engine in
     * that case.
     */
    protected byte[] digest(byte[] label, byte[] time, byte[] key, byte counter, byte[] extra) {
        d_2 engine = new d_2();
        engine.a(label, 0, label.length);
        engine.a(time, 0, time.length);
        engine.a(key, 0, key.length);
        engine.a(counter);
        if (extra != null) {
            engine.a(extra, 0, extra.length);
        }
        return engine.a();
    }
}
