/*
 * Splash screen that shows the app version, asks once for consent through a dialog, and then opens
 * the next screen after a two-second delay. The delayed launchTask is posted from onResume
 * whenever delayPending is set and removed in onPause, so leaving the screen cancels a pending
 * launch and coming back restarts the full delay. When launchTask runs, it ensures a UUID is
 * stored, re-keying any existing seeds to it, and then routes to OTPMenu if seeds exist or to
 * KeyExchangeActivity if none do.
 */
package com.sysavex.bizotp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.sysavex.bizotp.activity.KeyExchangeActivity;
import com.sysavex.bizotp.activity.OTPMenu;
import com.sysavex.bizotp.data.repository.SeedRepository;
import com.sysavex.bizotp.data.repository.PreferenceStore;
import com.sysavex.bizotp.data.exception.StoreException;
import com.sysavex.bizotp.util.EncodingException;

import java.util.UUID;

public class BizOTPActivity extends Activity {

   /**
    * Created in onCreate before the consent check, because onResume, which always follows
    * onCreate, posts launchTask to it.
    */
   private Handler handler;
   /**
    * Set once consent is known, either already stored or just given; it is never cleared, so every
    * later onResume reposts the launch.
    */
   boolean delayPending = false;
   /**
    * Holds the stored UUID and the consent flag.
    */
   PreferenceStore registration;

   /**
    * Runs on the main thread via the handler. If count() throws, seedCount stays 0 and the user is
    * sent to key exchange.
    */
   private Runnable launchTask = new Runnable() {

      @Override
      public void run() {
         SeedRepository store = new SeedRepository(getBaseContext());
         int seedCount = 0;
         try {
            seedCount = store.count();
         } catch (StoreException e) {
            Crashlytics.logException(e);
            e.printStackTrace();
         }
         // A UUID is generated only on the first run that finds none; later runs skip this block.
         if (registration.getUuid() == null) {
            registration.setUuid(UUID.randomUUID().toString());
            // Only reached when seeds exist but no UUID was stored yet; the stored seeds are
            // re-keyed from the SIM serial to the new UUID.
            if (seedCount > 0) {
               try {
                  store.rekeySeeds(registration.getUuid());
               } catch (StoreException | EncodingException e) {
                  Crashlytics.logException(e);
                  e.printStackTrace();
               }
            }
         }
         Intent intent;
         // Example: with 2 stored seeds the user goes to OTPMenu; with 0 seeds, or when the count
         // failed, the user goes to KeyExchangeActivity.
         if (seedCount > 0) {
            intent = new Intent(BizOTPActivity.this,
                  OTPMenu.class);
         } else {
            intent = new Intent(BizOTPActivity.this,
                  KeyExchangeActivity.class);
         }
         startActivity(intent);
         // Finishing the splash keeps Back from returning to it.
         finish();
      }
   };

   /**
    * Only id 0 gets a layout and buttons; any other id yields an empty AlertDialog.
    */
   private Dialog createPermissionDialog(int dialogid, String title) {
      AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(this);
      if (dialogid == 0) {
         LayoutInflater inflater = (LayoutInflater) this
               .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
         View layout = inflater.inflate(R.layout.permission_noti,
               findViewById(R.id.permission_noti_root));

         dlgBuilder
               .setView(layout)
               .setTitle(title)
               .setPositiveButton(getString(R.string.btn_ok),
                     new AlertDialog.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                           // 권한 동의 저장
                           PreferenceStore pref = new PreferenceStore(
                                 BizOTPActivity.this);
                           pref.setPermission(true);
                           // The dialog opens over this activity without pausing it, so onResume
                           // does not run again after the user taps OK. The launch is therefore
                           // posted here, and the flag lets a later onResume repost it if the user
                           // leaves and returns.
                           delayPending = true;
                           handler.postDelayed(launchTask, 2000l);
                        }
                     })
               .setNegativeButton(getString(R.string.btn_cancel),
                     new AlertDialog.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                           // Cancel closes the app's activities, and no launch is scheduled here.
                           finishAffinity();
                        }
                     });
      }
      return dlgBuilder.create();
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);

      setContentView(R.layout.main);
      TextView versionText = findViewById(R.id.app_version);
      PackageInfo pi = null;
      try {
         pi = getPackageManager().getPackageInfo(getPackageName(), 0);
      } catch (PackageManager.NameNotFoundException e) {
         Crashlytics.logException(e);
         e.printStackTrace();
      }
      versionText.setText(String.format(
            getString(R.string.app_version), pi.versionName));
      handler = new Handler();
      registration = new PreferenceStore(this);
      // 권한 체크
      if (registration.hasPermission()) {
         // onResume, which always follows, posts the launch; posting here too would run it twice.
         delayPending = true;
      } else {
         showDialog(0);
      }
   }

   @Override
   protected Dialog onCreateDialog(int id) {
      Dialog dialog = null;

      switch (id) {
      // 인증번호 기기 권한 확인 팝업
      case 0:
         dialog = createPermissionDialog(id,
               getString(R.string.dialog_permission_noti_title));
         break;
      }

      return dialog;
   }

   @Override
   public void onDestroy() {
      super.onDestroy();
   }

   @Override
   public void onPause() {
      // Removing the callback stops the launch from firing while the screen is hidden; onResume
      // then waits the full 2000 ms again.
      handler.removeCallbacks(launchTask);
      super.onPause();
   }

   @Override
   public void onResume() {
      super.onResume();
      // Example: if consent was already stored, onCreate sets the flag, this posts the task, and
      // the next screen opens 2000 ms after the splash becomes visible.
      if (delayPending) {
         handler.postDelayed(launchTask, 2000l);
      }
   }
}
