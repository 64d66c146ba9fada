/*
 * Exercises KeyExchangeActivity end to end against a KeyExchangeServer on a free loopback port,
 * covering a successful registration, the empty-domain and missing-permission checks, and servers
 * that refuse, answer without a status or are gone. Each test types a domain and presses confirm
 * through confirm(), then waits in awaitDialog for the result dialog because the exchange's result
 * arrives asynchronously, and finally reads what was stored through SeedRepository. The dialog ids
 * seen here are 0 for an empty domain, 2 for a failed exchange, 3 for success and 4 for a missing
 * permission.
 */
package com.sysavex.bizotp.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.sun.net.httpserver.HttpServer;
import com.sysavex.bizotp.R;
import com.sysavex.bizotp.data.repository.PreferenceStore;
import com.sysavex.bizotp.data.repository.SeedRepository;
import com.sysavex.bizotp.exception.ExchangeException;
import com.sysavex.bizotp.exchange.KeyExchangeClient;
import com.sysavex.bizotp.model.TokenRecord;

import keyexchange.KeyExchangeServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class KeyExchangeActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private KeyExchangeServer server;
    private byte[] logo;

    @Before
    public void setUp() throws Exception {
        logo = Files.readAllBytes(Paths.get("stubs/keyexchange/logo.png"));
        // Port 0 lets the system pick a free port, which serverDomain reads back through getPort.
        server = new KeyExchangeServer(0, "비즈 서비스", "고객센터 1588-0000", logo);
        // The splash stores the hashed UUID on the first launch, before key exchange opens.
        new PreferenceStore(app).setUuid("first-launch");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private String serverDomain() {
        return "http://127.0.0.1:" + server.getPort();
    }

    /**
     * Each call builds a fresh activity, so one test can run several exchanges in a row.
     */
    private KeyExchangeActivity confirm(String domain) {
        KeyExchangeActivity activity =
                Robolectric.buildActivity(KeyExchangeActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.keyexchange_edit_domain)).setText(domain);
        activity.findViewById(R.id.keyexchange_btn_confirm).performClick();
        return activity;
    }

    /** Runs the main looper until the exchange's result dialog shows. */
    static Dialog awaitDialog(android.app.Activity activity, int id) throws InterruptedException {
        // Polls up to 1000 times with a 20 ms sleep, about 20 seconds in all, draining the main
        // looper each round so dialog calls posted by the exchange get to run.
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Dialog dialog = shadowOf(activity).getDialogById(id);
            if (dialog != null && dialog.isShowing()) {
                return dialog;
            }
            // The real-time sleep lets the exchange's work progress; idle alone only runs messages
            // already queued.
            Thread.sleep(20);
        }
        throw new AssertionError("dialog " + id + " never showed");
    }

    private static boolean spinnerShown() {
        // getShownDialogs keeps every dialog shown during the test, so this tells whether the
        // progress spinner appeared at any point, not whether it still shows.
        return ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ProgressDialog);
    }

    @Test
    public void registersWithServerAndOpensSerialTab() throws Exception {
        // Granted up front so the exchange is not stopped by the permission dialog 4.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        KeyExchangeActivity activity = confirm(serverDomain());
        AlertDialog done = (AlertDialog) awaitDialog(activity, 3);
        assertTrue(spinnerShown());
        assertNull(shadowOf(activity).getDialogById(1));

        TokenRecord token = new SeedRepository(app).findOtp("1001");
        assertEquals("비즈 서비스", token.getLabel());
        assertArrayEquals(logo, token.getIcon());
        assertEquals("고객센터 1588-0000", token.getHelpDeskInfo());
        // The 12-digit OtpSN from the server is stored as three groups of four digits joined by "
        // - ".
        assertTrue(token.getSerial().matches("\\d{4} - \\d{4} - \\d{4}"));
        assertFalse(token.getSeed().isEmpty());

        done.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(OTPMenu.class.getName(), next.getComponent().getClassName());
        // The extra 500 marks key exchange as the source; OtpScreensTest shows OTPMenu then opens
        // on its second tab.
        assertEquals(500, next.getIntExtra("activity", 0));
        assertTrue(activity.isFinishing());

        // A pair with an empty value, here the help-desk text, is read as an empty string.
        app.deleteDatabase("motp_info.db");
        // The database is deleted and the server restarted with an empty help-desk string, so the
        // second exchange writes row "1001" into a clean store.
        server.stop();
        server = new KeyExchangeServer(0, "비즈 서비스", "", logo);
        awaitDialog(confirm(serverDomain()), 3);
        assertEquals("", new SeedRepository(app).findOtp("1001").getHelpDeskInfo());
    }

    @Test
    public void emptyDomainAndMissingPermissionSendNothing() throws Exception {
        KeyExchangeActivity activity = confirm("");
        shadowOf(Looper.getMainLooper()).idle();
        // An empty domain is rejected at once, so one idle is enough and no waiting is needed.
        assertTrue(shadowOf(activity).getDialogById(0).isShowing());

        activity = confirm(serverDomain());
        AlertDialog denied = (AlertDialog) awaitDialog(activity, 4);
        // Without the permission the spinner never shows and nothing is stored, so the check
        // happens before any request is sent.
        assertFalse(spinnerShown());
        assertEquals(0, new SeedRepository(app).count());

        // OK on the permission dialog asks again; once granted the exchange runs.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // The permission is granted before OK is pressed because OK runs the check again.
        denied.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        awaitDialog(activity, 3);
        assertEquals(1, new SeedRepository(app).count());
    }

    @Test
    public void refusedOrMissingServerEndsInNetworkErrorAndStoresNothing() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // This bare JDK server answers StatusCode 9, a status KeyExchangeServer never sends, and
        // the test expects the network-error dialog 2 for it.
        HttpServer refusing = HttpServer.create(
                new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        refusing.createContext("/MOTP/KeyExchangeServletV2", exchange -> {
            byte[] body = "StatusCode=9".getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        // An answer with no status, such as a server's error text, is an exchange error too.
        refusing.createContext("/busy/MOTP/KeyExchangeServletV2", exchange -> {
            byte[] body = "ErrorMessage=busy".getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        refusing.start();
        try {
            String refusingDomain = "http://127.0.0.1:" + refusing.getAddress().getPort();
            awaitDialog(confirm(refusingDomain), 2);
            // Calling the client with the domain plus /busy reaches the
            // /busy/MOTP/KeyExchangeServletV2 context, which shows the client appends the servlet
            // path to the domain it is given.
            assertThrows(ExchangeException.class, () -> new KeyExchangeClient()
                    .exchangeKeys(refusingDomain + "/busy", "1001", app));
        } finally {
            // Stopping in finally releases the port even when an assertion above fails.
            refusing.stop(0);
        }
        // Once stopped, nothing listens on the port, so the connection fails and again ends in
        // dialog 2.
        server.stop();
        awaitDialog(confirm(serverDomain()), 2);
        // A count of 0 after all three failures shows none of them wrote a row.
        assertEquals(0, new SeedRepository(app).count());
    }
}
