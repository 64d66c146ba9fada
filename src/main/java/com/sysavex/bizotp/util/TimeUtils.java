/*
 * Gives the current GMT time as a minute-resolution stamp of year, month, day, hour and minute.
 * OtpClient and MotpGenerator use it as the time input and as the key for the per-minute counter.
 */
package com.sysavex.bizotp.util;

import android.text.format.DateFormat;

import java.util.Calendar;
import java.util.TimeZone;

public class TimeUtils {
    public TimeUtils() {
    }

    public static String currentGmtStamp() {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));

        return DateFormat.format("yyyyMMddkkmm", calendar).toString();
    }
}
