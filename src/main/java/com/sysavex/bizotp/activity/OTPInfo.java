package com.sysavex.bizotp.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.sysavex.bizotp.R;
import com.sysavex.bizotp.data.repository.SeedRepository;
import com.sysavex.bizotp.data.exception.StoreException;
import com.sysavex.bizotp.model.TokenRecord;

/**
 * Help tab: shows the help-desk text stored for record "1001" by the key exchange; any failure
 * shows the same error dialogs as OTPSerial, whose OK closes the activity.
 */
public class OTPInfo extends Activity {

   private TextView helperView;
   private SeedRepository store;

   /**
    * Every dialog here cannot be cancelled, and its only button, OK, finishes the activity, so
    * after any error the tab can only be left by closing it.
    */
   private Dialog createDialog(int dialogid, String title, String contents) {
      AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(this);
      dlgBuilder.setTitle(title).setMessage(contents).setCancelable(false);
      dlgBuilder.setPositiveButton(getString(R.string.btn_ok),
            new AlertDialog.OnClickListener() {
               public void onClick(DialogInterface dialog, int which) {
                  finish();
               }
            });
      return dlgBuilder.create();
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);

      setContentView(R.layout.otp_info);
      helperView = findViewById(R.id.otp_info_helpdesk);
      store = new SeedRepository(this);

      // -1 means no error; 0 and 1 are the dialog ids for a database error and a create error.
      int errorDialog = -1;
      try {
         // When no record is stored, the tests expect dialog 1 (the create error), not the
         // database error.
         TokenRecord record = store.findOtp("1001");
         helperView.setText(record.getHelpDeskInfo());
      } catch (StoreException ex) {
         Crashlytics.logException(ex);
         errorDialog = 0;
      } catch (Exception ex) {
         Crashlytics.logException(ex);
         ex.printStackTrace();
         errorDialog = 1;
      }

      if (errorDialog > -1) {
         // showDialog calls onCreateDialog only the first time an id is shown and reuses that
         // dialog afterwards.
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

      // An unknown id gives null, and showDialog then shows nothing.
      return dialog;
   }
}
