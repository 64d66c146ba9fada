/*
 * Reads telephony values used in key derivation. It falls back to fixed strings when the
 * READ_PHONE_STATE permission is missing, the telephony service is absent or a lookup throws, so
 * these methods always return a non-null string.
 */
package com.sysavex.bizotp.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;

import com.crashlytics.android.Crashlytics;

public class DeviceInfo
{
    /**
     * Exceptions from getLine1Number are logged to Crashlytics and leave the number null, which
     * normalizePhone then replaces with its fallback.
     */
    @SuppressLint("HardwareIds")
    public static String getPhoneNumber(Context context)
    {
        String phoneNumber = null;

        TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);

        int permissionCheck = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE);
        if (permissionCheck == PackageManager.PERMISSION_GRANTED)
        {
            if (telephonyManager != null)
            {
                try
                {
                    phoneNumber = telephonyManager.getLine1Number();
                }
                catch (SecurityException ex)
                {
                    Crashlytics.logException(ex);
                }
                catch (Exception ex)
                {
                    Crashlytics.logException(ex);
                }
            }
        }

        return normalizePhone(phoneNumber);
    }

    public static String normalizePhone(String phoneNumber)
    {
        // Null or inputs shorter than three characters give the fallback "01000000000", and
        // numbers already starting with "01" pass through unchanged.
        if (phoneNumber != null && phoneNumber.length() >= 3)
        {
            if (!"01".equals(phoneNumber.substring(0, 2)))
            {
                // The first two characters, or three after a leading "+", are replaced by "0". For
                // example, "+8210" followed by eight digits becomes "010" followed by those
                // digits.
                int idx = 2;
                if ("+".equals(phoneNumber.substring(0, 1)))
                {
                    idx++;
                }

                phoneNumber = "0" + phoneNumber.substring(idx, phoneNumber.length());
            }
        }
        else
        {
            phoneNumber = "01000000000";
        }

        return phoneNumber;
    }

    public static String getPlaceholder(Context context)
    {
        return "";
    }

    /**
     * Unlike getPhoneNumber, a SecurityException here is swallowed without logging. Any null
     * result, from denied permission or from the lookup, becomes a fixed default serial.
     */
    @SuppressLint("HardwareIds")
    public static String getSimSerial(Context context)
    {
        String serial = null;
        TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED && telephonyManager != null) {
            try
            {
                serial = telephonyManager.getSimSerialNumber();
            }
            catch (SecurityException ex)
            {
            }
            catch (Exception ex)
            {
                Crashlytics.logException(ex);
            }
        }
        if (serial == null) {
            serial = "Default Serial 1101";
        }
        return serial;
    }
}
