/*
 * Registers the Crashlytics kit with Fabric at process start, before any activity logs exceptions
 * through it.
 */
package com.sysavex.bizotp;

import android.app.Application;

import io.fabric.sdk.android.Fabric;

import com.crashlytics.android.Crashlytics;

public class BizOTPApplication extends Application {
   @Override
   public void onCreate() {
      super.onCreate();
      Fabric.with(this, new Crashlytics());
   }
}
