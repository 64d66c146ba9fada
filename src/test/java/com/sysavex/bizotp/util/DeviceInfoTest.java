/*
 * Checks that null, the short input "01", and numbers with a +82 or 82 prefix all normalize to an
 * 11-digit domestic form starting with 010.
 */
package com.sysavex.bizotp.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DeviceInfoTest {

    @Test
    public void phoneNumbersNormalizeToDomesticForm() {
        assertEquals("01000000000", DeviceInfo.normalizePhone(null));
        assertEquals("01000000000", DeviceInfo.normalizePhone("01"));
        assertEquals("01012345678", DeviceInfo.normalizePhone("+821012345678"));
        assertEquals("01012345678", DeviceInfo.normalizePhone("821012345678"));
        assertEquals("01012345678", DeviceInfo.normalizePhone("01012345678"));
    }
}
