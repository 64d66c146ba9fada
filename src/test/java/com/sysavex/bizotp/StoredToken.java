/*
 * Test helper that writes a complete token row straight into motp_info.db through OtpInfoTable,
 * with no key exchange, so screen tests start with a stored token.
 */
package com.sysavex.bizotp;

import android.content.Context;

import com.sysavex.bizotp.data.local.OtpInfoTable;
import com.sysavex.bizotp.model.TokenRecord;
import com.sysavex.bizotp.util.TimeUtils;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Base64;

/** Stores row "1001" the way KeyExchangeClient fills it, with a Base64 seed of 32 bytes. */
public final class StoredToken {

    /**
     * Public so tests can compare the text on screen with what was stored.
     */
    public static final String NAME = "Test Service";
    public static final String HELPER = "Help desk 02-000-0000";

    public static void insert(Context context) throws Exception {
        TokenRecord token = new TokenRecord();
        token.setCpid("1001");
        token.setLabel(NAME);
        token.setSerial("1234 - 5678 - 9012");
        token.setSeed(Base64.getEncoder().encodeToString(new byte[32]));
        // The path is relative, so tests must run with the project root as the working directory.
        token.setIcon(Files.readAllBytes(Paths.get("stubs/keyexchange/logo.png")));
        token.setHelpDeskInfo(HELPER);
        token.setCounter(0);
        token.setLastTime(TimeUtils.currentGmtStamp());
        OtpInfoTable table = new OtpInfoTable();
        table.open("motp_info.db", context);
        table.insert(token);
    }
}
