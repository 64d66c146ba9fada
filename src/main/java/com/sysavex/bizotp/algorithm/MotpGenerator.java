/*
 * Produces a code printed as two groups of four digits. It derives a key from seed and secret,
 * then runs the inherited digest and truncate steps over a fixed label, the GMT minute stamp, that
 * key, the counter and extra.
 */
package com.sysavex.bizotp.algorithm;

import com.sysavex.bizotp.config.OtpSettings;
import com.sysavex.bizotp.util.TimeUtils;

public class MotpGenerator extends OtpAlgorithm {
    public MotpGenerator() {
    }


    @Override
    public String generate(byte[] seed, byte[] secret, byte[] time, int counter, byte[] extra) {
        // Only the low eight bits of counter survive the byte cast, so a counter of 300 enters the
        // digest as 44.
        byte[] key = b.b.b.a_2.a(b.b.b.a_2.a(seed), secret);
        // hashes the current GMT minute again rather than the passed time bytes
        String digits = truncate(digest("Sysavex DFJLERPDKSFSMLE MOTP_PKG OTPGeneration Computation".getBytes(), TimeUtils.currentGmtStamp().getBytes(), key, (byte) counter, extra), OtpSettings.DIGITS);
        // The split needs at least eight digits; "01234567" becomes "0123 4567".
        return String.format("%s %s", digits.substring(0, 4), digits.substring(4, 8));
    }
}
