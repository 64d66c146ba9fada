/*
 * Shows the icon, label and serial of the token record stored under "1001", all loaded once in
 * onCreate from SeedRepository. A store failure shows the database error dialog (0), and any other
 * failure shows the creation error dialog (1); the OK button on either one finishes the activity.
 */
package com.sysavex.bizotp.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.sysavex.bizotp.R;
import com.sysavex.bizotp.data.repository.SeedRepository;
import com.sysavex.bizotp.data.exception.StoreException;
import com.sysavex.bizotp.model.TokenRecord;
import com.sysavex.bizotp.util.WebUtils;

public class OTPSerial extends Activity {

   private ImageView iconView;
   private TextView nameView;
   private TextView serialView;
   private SeedRepository store;

   /**
    * Only ids 0 and 1 get a button, and both buttons finish the activity; the dialog itself cannot
    * be cancelled.
    */
   private Dialog createDialog(int dialogid, String title, String contents) {
      AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(this);
      dlgBuilder.setTitle(title).setMessage(contents).setCancelable(false);
      if (dialogid == 0 || dialogid == 1) {
         dlgBuilder.setPositiveButton(getString(R.string.btn_ok),
               new AlertDialog.OnClickListener() {
                  public void onClick(DialogInterface dialog, int which) {
                     finish();
                  }
               });
      }
      return dlgBuilder.create();
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);

      setContentView(R.layout.otp_serial);
      iconView = findViewById(R.id.otp_view_service_icon);
      nameView = findViewById(R.id.otp_view_service_name);
      serialView = findViewById(R.id.otp_view_serial_number);
      store = new SeedRepository(this);

      // -1 means no error. The dialog is shown after the try block, so at most one dialog appears.
      int errorDialog = -1;
      try {
         // If findOtp returned null, the getIcon call would throw, and that exception would land
         // in the generic catch and show dialog 1.
         TokenRecord record = store.findOtp("1001");
         iconView.setImageDrawable(WebUtils.bytesToDrawable(record.getIcon()));
         nameView.setText(record.getLabel());
         // Spaces are stripped from the serial before it is shown.
         serialView.setText(record.getSerial().replaceAll(" ", ""));

     } catch (StoreException ex) {
       Crashlytics.logException(ex);
       // Store failures are kept apart from other failures, so they get the database error
       // wording.
       errorDialog = 0;
     } catch (Exception ex) {
       Crashlytics.logException(ex);
       ex.printStackTrace();
       errorDialog = 1;
     }

      if (errorDialog > -1) {
         showDialog(errorDialog);
      }
   }

   @Override
   protected Dialog onCreateDialog(int id) {
      Dialog dialog = null;

      switch (id) {
      // 데이터베이스 오류
      case 0:
         dialog = createDialog(id,
               getString(R.string.dialog_otp_database_error_title),
               getString(R.string.dialog_otp_database_error_comment));
         break;
      // 인증번호 생성 오류
      case 1:
         dialog = createDialog(id,
               getString(R.string.dialog_otp_create_error_title),
               getString(R.string.dialog_otp_create_error_comment));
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

      super.onPause();
   }

   @Override
   public void onResume() {
      super.onResume();
   }
}
