/*
 * Creates one-time codes for a stored token. The constructor opens the token table and the
 * preferences file. generate builds a device-bound key, updates the token's per-minute count in
 * the table, then hands the key, the decoded seed and the count to the MOTP generator. The stored
 * count is what varies the generator input between calls made within the same minute.
 */
package com.sysavex.bizotp.client;

import android.content.Context;

import com.sysavex.bizotp.algorithm.MotpGenerator;
import com.sysavex.bizotp.algorithm.OtpAlgorithm;
import com.sysavex.bizotp.data.repository.PreferenceStore;
import com.sysavex.bizotp.data.exception.StoreException;
import com.sysavex.bizotp.data.local.OtpInfoTable;
import com.sysavex.bizotp.data.local.PrefsStore;
import com.sysavex.bizotp.model.TokenRecord;
import com.sysavex.bizotp.util.DeviceInfo;
import com.sysavex.bizotp.util.EncodingException;
import com.sysavex.bizotp.util.MacSigner;
import com.sysavex.bizotp.util.TimeUtils;
import com.sysavex.bizotp.util.UrlCodec;

import vendor.crypto.util.codec.binary.ByteEncoder;

public class OtpClient {
    Context context;
    OtpAlgorithm algorithm;
    OtpInfoTable tokenStore;
    PrefsStore prefStore;

    public OtpClient(Context context) {
        this.context = context;
        algorithm = new MotpGenerator();
        tokenStore = new OtpInfoTable();
        tokenStore.open("motp_info.db", context);
        prefStore = new PrefsStore();
        prefStore.open("MOTPPreferences", context);
    }

    public String generate(String cpid) throws StoreException, EncodingException {
        // The cpid must name a stored token, since the record is used without a check.
        TokenRecord token = tokenStore.findByCpid(cpid);

        PreferenceStore preference = new PreferenceStore(context);
        MacSigner macSigner = new MacSigner();
        // The key hashes a fixed label with device values and the stored UUID, so it changes if
        // the phone number that DeviceInfo reports changes.
        byte[] key = macSigner.hashConcat("Sysavex GMOTP_PKG OTPSeedGeneration DPRNGLAEMFDJ Computation".getBytes(),
                DeviceInfo.getPlaceholder(context).getBytes(),
                DeviceInfo.getPhoneNumber(context).getBytes(),
                preference.getUuid());
        String gmtStamp = TimeUtils.currentGmtStamp();
        int otpCount = 0;
        // A matching stamp means a code was already made this minute, so the stored count is
        // bumped. Otherwise the count restarts at 0 and the new minute is saved. If the store
        // returns saved values, three calls within one minute use counts 0, 1 and 2.
        if (gmtStamp.equals(token.getLastTime())) {
            otpCount = token.getCounter();
            otpCount++;
            tokenStore.updateOtpCount(cpid, otpCount);
        } else {
            tokenStore.updateOtpCount(cpid, otpCount);
            tokenStore.updateOtpDate(cpid, gmtStamp);
        }
        // The seed text is URL-decoded as EUC-KR before ByteEncoder.decode, and malformed percent
        // escapes raise EncodingException.
        return algorithm.generate(key, ByteEncoder.decode(UrlCodec.urlDecode(token.getSeed())), gmtStamp.getBytes(), otpCount, null);
    }
}
