/*
 * Builds the tab menu and its three screens under Robolectric and checks what each shows from a
 * token row written by StoredToken. The OTP view tests cover the code format, the countdown,
 * recreating with its counter increment, and the permission dialog; the serial and info tests
 * check that stored fields reach the views and that a missing row ends in an error dialog that
 * closes the screen. clickOnDialog presses a dialog button and then drains the main looper so the
 * click's effects land before the next assertion.
 */
package com.sysavex.bizotp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.sysavex.bizotp.R;
import com.sysavex.bizotp.StoredToken;
import com.sysavex.bizotp.data.repository.PreferenceStore;
import com.sysavex.bizotp.data.repository.SeedRepository;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowTabHost;

import java.time.LocalTime;

@RunWith(RobolectricTestRunner.class)
public class OtpScreensTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // The splash stores the hashed UUID on the first launch.
        new PreferenceStore(app).setUuid("first-launch");
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void clickOnDialog(Activity activity, int id, int button) {
        AlertDialog dialog = (AlertDialog) shadowOf(activity).getDialogById(id);
        assertTrue(dialog.isShowing());
        dialog.getButton(button).performClick();
        idle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void menuHoldsThreeTabsAndOpensOnSerialAfterKeyExchange() {
        // The extra 500 as sent after key exchange; the menu is expected to open on index 1, the
        // serial tab.
        Intent fromKeyExchange = new Intent(app, OTPMenu.class).putExtra("activity", 500);
        OTPMenu menu = Robolectric.buildActivity(OTPMenu.class, fromKeyExchange).setup().get();
        ShadowTabHost tabs = shadowOf(menu.getTabHost());
        assertEquals(1, menu.getTabHost().getCurrentTab());
        Class<?>[] screens = {OTPView.class, OTPSerial.class, OTPInfo.class};
        for (int i = 0; i < screens.length; i++) {
            // Tags run tab1 to tab3 and map in that order to the view, serial and info screens.
            TabHost.TabSpec spec = tabs.getSpecByTag("tab" + (i + 1));
            assertEquals(screens[i].getName(),
                    shadowOf(spec).getContentAsIntent().getComponent().getClassName());
            assertTrue(((TextView) shadowOf(spec).getIndicatorAsView()).getText().length() > 0);
        }

        // Without the extra the menu opens on the first tab, index 0.
        OTPMenu fromSplash = Robolectric.buildActivity(OTPMenu.class).setup().get();
        assertEquals(0, fromSplash.getTabHost().getCurrentTab());
    }

    @Test
    public void otpViewShowsCodeCountsDownAndRecreates() throws Exception {
        // Both codes must fall in one GMT minute.
        while (LocalTime.now().getSecond() > 50) {
            // Waiting until the second is at most 50 leaves roughly ten seconds before the minute
            // turns, enough for the 1.1-second sleep below and both codes.
            Thread.sleep(500);
        }
        StoredToken.insert(app);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        ActivityController<OTPView> controller = Robolectric.buildActivity(OTPView.class).setup();
        OTPView view = controller.get();
        String first = text(view, R.id.otp_view_number);
        assertTrue(first.matches("\\d{4} \\d{4}"));
        int seconds = Integer.parseInt(text(view, R.id.otp_view_expire_time));
        assertTrue(seconds > 30 && seconds <= 90);
        // The counter is read before recreating so the test can check it rises by exactly one.
        int count = new SeedRepository(app).findOtp("1001").getCounter();

        // Sleeping 1.1 seconds of real time and then draining the looper lets at least one
        // countdown update run before the remaining time is read again.
        Thread.sleep(1100);
        idle();
        assertTrue(Integer.parseInt(text(view, R.id.otp_view_expire_time)) < seconds);

        view.findViewById(R.id.otp_view_btn_recreate).performClick();
        // Recreating asks for confirmation in dialog 0; only its OK produces the new code.
        clickOnDialog(view, 0, AlertDialog.BUTTON_POSITIVE);
        String second = text(view, R.id.otp_view_number);
        assertTrue(second.matches("\\d{4} \\d{4}"));
        // Within one minute the two codes can differ only through the counter, which the next line
        // checks.
        assertNotEquals(first, second);
        assertEquals(count + 1, new SeedRepository(app).findOtp("1001").getCounter());
        controller.destroy();
    }

    @Test
    public void otpViewAsksAgainForPermissionAndCancelCloses() throws Exception {
        StoredToken.insert(app);
        ActivityController<OTPView> controller = Robolectric.buildActivity(OTPView.class).setup();
        OTPView view = controller.get();
        // Without the phone-state permission no code is shown and dialog 3 waits; granting before
        // pressing OK lets the retry produce a code.
        assertEquals("", text(view, R.id.otp_view_number));
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        clickOnDialog(view, 3, AlertDialog.BUTTON_POSITIVE);
        assertTrue(text(view, R.id.otp_view_number).matches("\\d{4} \\d{4}"));
        controller.destroy();

        // With the permission denied again, Cancel on dialog 3 is expected to close the screen.
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        view = Robolectric.buildActivity(OTPView.class).setup().get();
        clickOnDialog(view, 3, AlertDialog.BUTTON_NEGATIVE);
        assertTrue(view.isFinishing());
    }

    @Test
    public void otpViewWithoutTokenShowsErrorThatCloses() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        ActivityController<OTPView> controller = Robolectric.buildActivity(OTPView.class).setup();
        // No token row is stored here, so dialog 2 appears and its OK finishes the activity.
        clickOnDialog(controller.get(), 2, AlertDialog.BUTTON_POSITIVE);
        assertTrue(controller.get().isFinishing());
        controller.destroy();
    }

    @Test
    public void serialShowsLogoNameAndSerial() throws Exception {
        StoredToken.insert(app);
        OTPSerial serial = Robolectric.buildActivity(OTPSerial.class).setup().get();
        ImageView icon = serial.findViewById(R.id.otp_view_service_icon);
        // 16 is the pixel width of the PNG that StoredToken stores as the icon.
        assertEquals(16, ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth());
        assertEquals(StoredToken.NAME, text(serial, R.id.otp_view_service_name));
        // The serial stored as "1234 - 5678 - 9012" is shown without the spaces around the
        // hyphens.
        assertEquals("1234-5678-9012", text(serial, R.id.otp_view_serial_number));
    }

    @Test
    public void infoShowsHelpDeskText() throws Exception {
        StoredToken.insert(app);
        OTPInfo info = Robolectric.buildActivity(OTPInfo.class).setup().get();
        assertEquals(StoredToken.HELPER, text(info, R.id.otp_info_helpdesk));
    }

    @Test
    public void serialAndInfoWithoutTokenShowErrorThatCloses() {
        // In OTPInfo id 1 is the dialog for exceptions other than StoreException, so a missing row
        // reaches these screens as such an exception rather than a store error.
        for (Class<? extends Activity> screen : new Class[] {OTPSerial.class, OTPInfo.class}) {
            Activity activity = Robolectric.buildActivity(screen).setup().get();
            clickOnDialog(activity, 1, AlertDialog.BUTTON_POSITIVE);
            assertTrue(activity.isFinishing());
        }
    }
}
