/*
 * Drives the splash activity under Robolectric through its launch paths: the first launch with its
 * notice dialog, a later launch with permission and UUID already stored, a cancelled notice, and
 * tokens stored before any UUID exists. Each test builds the activity through launch(), then
 * advances the main looper's clock so the delayed start of the next screen runs, and reads the
 * started intents off the shadow. State is shared through the application's preferences and the
 * motp_info.db database, which tests fill through PreferenceStore and StoredToken before
 * launching.
 */
package com.sysavex.bizotp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.sysavex.bizotp.activity.KeyExchangeActivity;
import com.sysavex.bizotp.activity.OTPMenu;
import com.sysavex.bizotp.data.repository.PreferenceStore;
import com.sysavex.bizotp.data.repository.SeedRepository;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class BizOTPActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * setup() runs create, start and resume, so any dialog the activity shows while starting is
     * already up when a test looks for it.
     */
    private BizOTPActivity launch() {
        ActivityController<BizOTPActivity> controller =
                Robolectric.buildActivity(BizOTPActivity.class).setup();
        return controller.get();
    }

    @Test
    public void firstLaunchShowsNoticeThenOpensKeyExchange() {
        BizOTPActivity activity = launch();
        TextView version = activity.findViewById(R.id.app_version);
        assertTrue(version.getText().toString().contains("1.0"));

        // The notice is looked up by the id 0 under which the activity shows it, and its OK button
        // is pressed directly.
        AlertDialog notice = (AlertDialog) shadowOf(activity).getDialogById(0);
        assertTrue(notice.isShowing());
        notice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The two idle steps bracket the delay: after 1.9 seconds nothing has started, after 2.1
        // seconds the next screen has, so the start must be posted with a delay between those two
        // times.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull(shadowOf(activity).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(KeyExchangeActivity.class.getName(), next.getComponent().getClassName());
        // A second read returning null proves exactly one activity was started.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.isFinishing());
        // Accepting the notice is expected to store both the permission flag and a UUID.
        PreferenceStore prefs = new PreferenceStore(context);
        assertTrue(prefs.hasPermission());
        assertNotNull(prefs.getUuid());
    }

    @Test
    public void laterLaunchSkipsNoticeAndOpensMenuOnce() throws Exception {
        new PreferenceStore(context).setPermission(true);
        new PreferenceStore(context).setUuid("existing");
        StoredToken.insert(context);
        BizOTPActivity activity = launch();
        // Null here means the notice dialog was never created on this path.
        assertNull(shadowOf(activity).getDialogById(0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(OTPMenu.class.getName(), next.getComponent().getClassName());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void cancelOnNoticeClosesAppAndOpensNothing() {
        BizOTPActivity activity = launch();
        ((AlertDialog) shadowOf(activity).getDialogById(0))
                .getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Three seconds is past the delay seen on the other paths, so a start posted after
        // cancelling would have shown up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(new PreferenceStore(context).hasPermission());
    }

    @Test
    public void launchWithTokensButNoUuidRekeysSeeds() throws Exception {
        new PreferenceStore(context).setPermission(true);
        StoredToken.insert(context);
        // The seed is read before launch so the test can check that a token present with no UUID
        // gets its seed rewritten once a UUID is made.
        String before = new SeedRepository(context).findOtp("1001").getSeed();
        launch();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        assertNotNull(new PreferenceStore(context).getUuid());
        assertNotEquals(before, new SeedRepository(context).findOtp("1001").getSeed());
    }
}
