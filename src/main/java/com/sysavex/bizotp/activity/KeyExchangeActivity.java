/*
 * Registers the device against a domain the user types in. Confirm rejects an empty domain, then
 * asks for READ_PHONE_STATE through the permission library; on grant, KeyExchangeTask runs
 * exchangeKeys for token "1001" off the main thread. The task reports back through handler message
 * codes: 101 shows the progress dialog, 100 swaps it for the network error dialog, and 102 swaps
 * it for the success dialog. The success dialog's OK opens OTPMenu on its serial tab. A denied
 * permission shows dialog 4, whose OK asks for the permission again.
 */
package com.sysavex.bizotp.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.crashlytics.android.Crashlytics;
import com.inicis.permission.Permission;
import com.inicis.permission.PermissionListener;
import com.sysavex.bizotp.R;
import com.sysavex.bizotp.exchange.KeyExchangeClient;

import java.util.ArrayList;

public class KeyExchangeActivity extends Activity implements
      View.OnClickListener {

   /**
    * Created in onCreate and used from the background task's thread.
    */
   private KeyExchangeClient exchanger;
   private EditText domainInput;
   private Button confirmButton;
   /**
    * Captured on each confirm tap and read later by the background task, so the exchange uses the
    * value from the last confirm.
    */
   private String domain;
   private Handler handler;

   /**
    * The dialog cannot be cancelled, so it stays up until the handler removes it on message 100 or
    * 102.
    */
   private Dialog createProgressDialog(int dialogid, String title) {

      ProgressDialog progressDialog = new ProgressDialog(KeyExchangeActivity.this);
      progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

      progressDialog.setCancelable(false);
      progressDialog.setMessage(title);

      return progressDialog;
   }

   /**
    * Ids 0 and 2 only close the dialog, id 3 moves on to the menu, and id 4 retries the permission
    * request. Because the dialogs are not cancellable, each one is left only through these
    * buttons.
    */
   private Dialog createMessageDialog(int dialogid, String title,
                                      String contents) {

      AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(this);
      dlgBuilder.setTitle(title).setMessage(contents).setCancelable(false);

      if (dialogid == 0 || dialogid == 2) {
         dlgBuilder.setPositiveButton(getString(R.string.btn_ok),
               new AlertDialog.OnClickListener() {
                  public void onClick(DialogInterface dialog, int which) {

                  }
               });
      } else if (dialogid == 3) {
         dlgBuilder.setPositiveButton(getString(R.string.btn_ok),
               new AlertDialog.OnClickListener() {
                  public void onClick(DialogInterface dialog, int which) {
                     Intent intent = new Intent(KeyExchangeActivity.this,
                           OTPMenu.class);
                     // OTPMenu checks for the value 500 under this key and selects tab index 1,
                     // the serial tab.
                     intent.putExtra("activity", 500);
                     startActivityForResult(intent, 0);
                     // Finishing here keeps Back in the menu from returning to key exchange.
                     finish();
                  }
               });
      } else if (dialogid == 4) {
         dlgBuilder.setNegativeButton(getString(R.string.btn_cancel),
               new AlertDialog.OnClickListener() {
                  public void onClick(DialogInterface dialog, int which) {
                  }
               });
         dlgBuilder.setPositiveButton(getString(R.string.btn_ok),
               new AlertDialog.OnClickListener() {
                  public void onClick(DialogInterface dialog, int which) {
                     requestPermission();
                  }
               });
      }

      return dlgBuilder.create();
   }

   /**
    * Each grant builds a new KeyExchangeTask, because an AsyncTask instance can be executed only
    * once.
    */
   PermissionListener permissionListener = new PermissionListener() {
      public void onPermissionGranted() {
         new KeyExchangeTask().execute();
      }

      @Override
      public void onPermissionDenied(ArrayList<String> deniedPermissions) {
         // 권한이 거부된 경우 반환 된 문자열 목록을 반환 (예 : Output : android.permission.RECORD_VIDEO)
         Log.e("Permission", "deniedPermissions = "
               + deniedPermissions.toString());
         showDialog(4);
      }
   };

   private void requestPermission() {
      new Permission(this)
            .setPermissionListener(permissionListener)
            .setPermissions(
                  // 접근 권한
                  android.Manifest.permission.READ_PHONE_STATE
            ).check();
   }

   @Override
   public void onClick(View v) {
      switch (v.getId()) {
      case R.id.keyexchange_btn_confirm:
         domain = domainInput.getText().toString();
         // An empty domain shows error dialog 0 and requests no permission.
         if (domain.length() == 0) {
            showDialog(0);
            break;
         }
         requestPermission();
         break;
      }
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);

      setContentView(R.layout.keyexchange);
      exchanger = new KeyExchangeClient();
      domainInput = findViewById(R.id.keyexchange_edit_domain);
      domainInput.setSelection(domainInput.length());
      confirmButton = findViewById(R.id.keyexchange_btn_confirm);
      confirmButton.setOnClickListener(this);

      // 쓰레드 핸들러.
      handler = new Handler() {
         public void handleMessage(Message msg) {
            switch (msg.what) {
            case 100:
               removeDialog(1);
               showDialog(2);
               break;
            case 101:
               showDialog(1);
               break;
            case 102:
               removeDialog(1);
               showDialog(3);
            }
         }
      };
   }

   @Override
   protected Dialog onCreateDialog(int id) {
      Dialog dialog = null;

      switch (id) {
      // 도메인 누락
      case 0:
         dialog = createMessageDialog(id,
               getString(R.string.dialog_err_title),
               getString(R.string.dialog_err_empty));
         break;
      // 인증번호 생성 중
      case 1:
         dialog = createProgressDialog(id,
               getString(R.string.dialog_otp_regist_ing));
         break;
      // 네트워크 오류
      case 2:
         dialog = createMessageDialog(id,
               getString(R.string.dialog_network_error_title),
               getString(R.string.dialog_network_error_comment));
         break;
      // 생성 성공
      case 3:
         dialog = createMessageDialog(id,
               getString(R.string.dialog_otp_complete_title),
               getString(R.string.dialog_otp_complete_comment));
         break;
      case 4:
         dialog = createMessageDialog(id,
              getString(R.string.dialog_permission_error_title),
             getString(R.string.dialog_permission_error_comment));
         break;
      }

      return dialog;
   }

   /** key exchange 백그라운드 쓰레드 정의 */
   private class KeyExchangeTask extends AsyncTask<Void, Void, Void> {
      /** 도메인 등록시작.. */
      protected void onPreExecute() {
         // Goes through the handler like the other status messages, so that all dialog changes
         // happen in handleMessage.
         handler.sendMessage(Message.obtain(handler, 101));
      }

      protected Void doInBackground(Void... args) {
         try {
            // "1001" is the same token id that OTPSerial and OTPView read back. Any exception from
            // the exchange leads to message 100; only a normal return leads to 102.
            exchanger.exchangeKeys(domain, "1001", getBaseContext());
            handler.sendMessage(Message.obtain(handler, 102));
         } catch (Exception e) {
            Crashlytics.logException(e);
            e.printStackTrace();
            handler.sendMessage(Message.obtain(handler, 100));
         }
         return null;
      }
   }
}
