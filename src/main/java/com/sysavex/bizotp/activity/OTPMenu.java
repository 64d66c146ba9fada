/*
 * Three-tab host whose tabs embed OTPView (the code), OTPSerial (the serial) and OTPInfo (help),
 * each with an indicator view inflated from its own layout. A launch intent carrying the int extra
 * "activity" set to 500, which KeyExchangeActivity sends after a successful exchange, selects the
 * serial tab instead of the first tab.
 */
package com.sysavex.bizotp.activity;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TabHost;

import com.sysavex.bizotp.R;

public class OTPMenu extends TabActivity {

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);

      setContentView(R.layout.otp_menu);

      TabHost tabHost = getTabHost();
      Intent intent = getIntent();

      LayoutInflater inflater = getLayoutInflater();

      // The order of the indicator views matches the order in which the tabs are added below.
      View[] tabV = { inflater.inflate(R.layout.tab_otpview, null),
            inflater.inflate(R.layout.tab_serial, null),
            inflater.inflate(R.layout.tab_help, null) };

      TabHost.TabSpec spec; // Reusable TabSpec for each tab
      Intent otpview = new Intent().setClass(this, OTPView.class);

      spec = tabHost.newTabSpec("tab1").setIndicator(tabV[0])
            .setContent(otpview);
      tabHost.addTab(spec);

      Intent serial = new Intent().setClass(this, OTPSerial.class);

      spec = tabHost.newTabSpec("tab2").setIndicator(tabV[1])
            .setContent(serial);
      tabHost.addTab(spec);

      Intent info = new Intent().setClass(this, OTPInfo.class);

      spec = tabHost.newTabSpec("tab3").setIndicator(tabV[2])
            .setContent(info);
      tabHost.addTab(spec);

      // The default is 0, so a launch without the extra, such as the one from the splash screen,
      // stays on the first tab.
      if (500 == intent.getIntExtra("activity", 0)) {
         tabHost.setCurrentTab(1);
      }

   }

   @Override
   public void onDestroy() {

      super.onDestroy();
   }

   @Override
   public void onPause() {

      super.onPause();
   }

   @Override
   public void onResume() {
      super.onResume();
   }

}
