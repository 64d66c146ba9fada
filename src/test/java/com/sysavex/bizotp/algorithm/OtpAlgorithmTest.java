/*
 * Checks MotpGenerator.truncate on a hand-built 64-byte hash, the length of a SHA-512 output.
 */
package com.sysavex.bizotp.algorithm;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class OtpAlgorithmTest {

    @Test
    public void truncateReadsAtOffsetFromLastBytesMasksSignAndPads() {
        byte[] hash = new byte[64];
        // Offset (1 & 31) + (2 & 15) + (3 & 7) = 6.
        hash[63] = 1;
        hash[62] = 2;
        hash[61] = 3;
        // Bytes 6 to 9 read 0x80, 0, 0, 42; masking the 0x80 sign bit leaves 42, padded to eight
        // digits.
        hash[6] = (byte) 0x80;
        hash[9] = 42;
        assertEquals("00000042", new MotpGenerator().truncate(hash, 8));
    }
}
