/*
 * Shared OTP length settings; MODULUS is 10 to the power of DIGITS, which is 8.
 */
package com.sysavex.bizotp.config;

public class OtpSettings {

   public static int MODULUS = 100000000;
   public static int DIGITS = 8;

}
