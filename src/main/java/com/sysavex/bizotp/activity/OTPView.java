/*
 * Shows the current one-time code for token "1001" with a countdown in seconds. Each onStart asks
 * for READ_PHONE_STATE; on grant, refreshOtp generates the code, sets the countdown, and starts a
 * once-a-second Timer the first time. CountdownTask and the main thread share remainingSeconds
 * under the activity's lock. The timer sends message 0 to redraw the countdown and message 1 to
 * get a new code; the main-thread handler carries out both. The recreate button asks for
 * confirmation, and OK resets the countdown and regenerates the code at once.
 */
package com.sysavex.bizotp.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.inicis.permission.Permission;
import com.inicis.permission.PermissionListener;
import com.sysavex.bizotp.R;
import com.sysavex.bizotp.client.OtpClient;
import com.sysavex.bizotp.data.exception.StoreException;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class OTPView extends Activity implements View.OnClickListener {

    private TextView otpText;
    private TextView expireText;
    private Button recreateButton;
    private Handler handler;
    /**
     * Created once per activity instance by refreshOtp and cancelled only in onDestroy, so the
     * countdown keeps running while the activity is paused or stopped.
     */
    private Timer timer;
    /**
     * Writes happen under the activity's lock; volatile lets the handler read the newest value
     * without taking that lock.
     */
    private volatile int remainingSeconds;
    private OtpClient generator;

    /**
     * Counts down to the next minute boundary, skipping one if under 30 s remain. Example: at :10
     * it returns 50; at :45 it returns 75, so the countdown never starts below 31 or above 90.
     */
    private int secondsUntilExpiry() {
        // Seconds past the minute, from wall-clock epoch time.
        int seconds = (int) ((System.currentTimeMillis() / 1000l) % 60);
        if (seconds < 30) {
            return 60 - seconds;
        } else {
            return (120 - seconds);
        }
    }

    /**
     * Id 0 is the regenerate confirmation, ids 1 and 2 are errors whose OK finishes the activity,
     * and id 3 is the permission error, which can retry or finish.
     */
    private Dialog createDialog(int dialogid, String title, String contents) {
        AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(this);
        dlgBuilder.setTitle(title).setMessage(contents).setCancelable(false);

        if (dialogid != 0) {
            if (dialogid == 1 || dialogid == 2) {
                dlgBuilder.setPositiveButton(getString(R.string.btn_ok),
                        new AlertDialog.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                OTPView.this.finish();
                            }
                        });
            } else if (dialogid == 3) {

                dlgBuilder.setNegativeButton(getString(R.string.btn_cancel),
                        new AlertDialog.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // 어플 종료
                                finish();
                            }
                        });
                dlgBuilder.setPositiveButton(getString(R.string.btn_ok),
                        new AlertDialog.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                requestPermission();
                            }
                        });
            }
        } else {
            dlgBuilder.setPositiveButton(getString(R.string.btn_ok),
                    new AlertDialog.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            synchronized (OTPView.this) {
                                // Uses the same lock as CountdownTask so the timer thread cannot
                                // decrement the counter between reads.
                                remainingSeconds = secondsUntilExpiry();
                            }
                            // Messages are handled in order, so the new code is shown before the
                            // countdown is redrawn.
                            handler.sendMessage(Message.obtain(handler, 1));
                            handler.sendMessage(Message.obtain(handler, 0));
                        }
                    });
            dlgBuilder.setNegativeButton(getString(R.string.btn_cancel),
                    new AlertDialog.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
        }

        return dlgBuilder.create();
    }

    PermissionListener permissionListener = new PermissionListener() {
        public void onPermissionGranted() {
            refreshOtp();
        }

        @Override
        public void onPermissionDenied(ArrayList<String> deniedPermissions) {
            // 권한이 거부된 경우 반환 된 문자열 목록을 반환 (예 : Output : android.permission.RECORD_VIDEO)
            Log.e("Permission", "deniedPermissions = " + deniedPermissions.toString());
            // Dialog 3 offers another permission request or closing the screen.
            showDialog(3);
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

    /**
     * If generation throws before the countdown is set, the counter keeps its old value, which is
     * 0 on the first run. The first tick then drops it below 1, and the timer asks for a new code
     * one second later.
     */
    private void refreshOtp() {
        try {
            otpText.setText(generator.generate("1001"));
            synchronized (this) {
                remainingSeconds = secondsUntilExpiry();
            }
            expireText.setText(Integer.toString(remainingSeconds));
        } catch (StoreException ex) {
            Crashlytics.logException(ex);
            showDialog(1);
        } catch (Exception ex) {
            ex.printStackTrace();
            Crashlytics.logException(ex);
            showDialog(2);
        }
        // onStart calls this on every return to the screen, but only the first call starts a
        // timer. The timer first fires after 1000 ms and then every 1000 ms.
        if (timer == null) {
            timer = new Timer();
            timer.schedule(new CountdownTask(), 1000l, 1000l);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.otp_view_btn_recreate:
                showDialog(0);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.otp_view);
        otpText = findViewById(R.id.otp_view_number);
        expireText = findViewById(R.id.otp_view_expire_time);
        recreateButton = findViewById(R.id.otp_view_btn_recreate);
        recreateButton.setOnClickListener(this);
        generator = new OtpClient(this);
        // Created on the main thread so the timer thread can hand view updates to it. Message 0
        // redraws the countdown, and message 1 generates a new code with the same error dialogs as
        // refreshOtp.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        expireText.setText(Integer.toString(remainingSeconds));
                        break;
                    case 1:
                        try {
                            otpText.setText(generator.generate("1001"));
                        } catch (StoreException ex) {
                            Crashlytics.logException(ex);
                            showDialog(1);
                        } catch (Exception ex) {
                            Crashlytics.logException(ex);
                            showDialog(2);
                        }
                        break;
                }
            }
        };
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;

        switch (id) {
            // 인증번호 생성
            case 0:
                dialog = createDialog(id, getString(R.string.dialog_otp_recreate_title),
                        getString(R.string.dialog_otp_recreate_comment));
                break;
            // 데이터베이스 오류
            case 1:
                dialog = createDialog(id, getString(R.string.dialog_otp_database_error_title),
                        getString(R.string.dialog_otp_database_error_comment));
                break;
            // 인증번호 생성 오류
            case 2:
                dialog = createDialog(id, getString(R.string.dialog_otp_create_error_title),
                        getString(R.string.dialog_otp_create_error_comment));
                break;
            // 퍼미션 확인 오류
            case 3:
                dialog = createDialog(id, getString(R.string.dialog_permission_error_title),
                      getString(R.string.dialog_permission_error_comment));
                break;
        }
        return dialog;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers an activity destroyed before any permission grant, when no timer
        // was ever created.
        if (null != timer)
            timer.cancel();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The permission is checked on every start, and each grant refreshes the code immediately.
        requestPermission();
    }

    /**
     * Ticks once a second on the Timer thread; reaching 0 resets the counter from
     * secondsUntilExpiry and requests a new code. The count is changed under the activity's lock,
     * as the main thread resets it too.
     */
    private class CountdownTask extends TimerTask {
        public void run() {
            synchronized (OTPView.this) {
                remainingSeconds--;
                // Using less than 1 also catches a counter that starts at 0. Example: when the
                // count reaches 0 at second :05 of a minute, it is reset to 55 and a new code is
                // requested.
                if (remainingSeconds < 1) {
                    remainingSeconds = secondsUntilExpiry();
                    handler.sendMessage(Message.obtain(handler, 1));
                }
            }
            handler.sendMessage(Message.obtain(handler, 0));
        }
    }
}
