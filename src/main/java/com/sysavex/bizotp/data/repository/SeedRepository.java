/*
 * Gives callers access to stored OTP tokens through an OtpInfoTable that the constructor opens.
 * count and findOtp delegate directly to it. rekeySeeds loads every token and derives a new seed
 * for each from its current seed, device values and a password. It writes all the results back in
 * one transaction through updateSeeds.
 */
package com.sysavex.bizotp.data.repository;

import android.content.Context;

import com.sysavex.bizotp.data.exception.StoreException;
import com.sysavex.bizotp.data.local.OtpInfoTable;
import com.sysavex.bizotp.model.TokenRecord;
import com.sysavex.bizotp.util.DeviceInfo;
import com.sysavex.bizotp.util.EncodingException;
import com.sysavex.bizotp.util.MacSigner;
import com.sysavex.bizotp.util.UrlCodec;

import java.util.ArrayList;
import java.util.HashMap;

import vendor.crypto.util.codec.binary.ByteEncoder;

public class SeedRepository
{

    OtpInfoTable infoTable;
    Context context;

    public SeedRepository(Context context)
    {
        this.context = context;
        infoTable = new OtpInfoTable();
        infoTable.open("motp_info.db", context);
    }

    public int count() throws StoreException
    {
        return infoTable.count();
    }

    public TokenRecord findOtp(String cpid) throws StoreException
    {
        return infoTable.findByCpid(cpid);
    }

    // Re-derives every stored OTP seed with the given password and saves the results.
    public void rekeySeeds(byte[] password) throws StoreException, EncodingException
    {
        HashMap<String, String> map = new HashMap<>();
        MacSigner macSigner = new MacSigner();

        ArrayList<TokenRecord> tokens = infoTable.findAll();
        for (int i = 0; i < tokens.size(); i++)
        {
            TokenRecord token = tokens.get(i);
            // Stored seeds are URL-encoded text, so urlDecode comes first and ByteEncoder.decode
            // then yields the raw seed bytes.
            byte[] sha256Seed = ByteEncoder.decode(UrlCodec.urlDecode(token.getSeed()));
            // First step: builds a key with MacSigner.sign from two inputs. One is a hashConcat of
            // the fixed label with the DeviceInfo placeholder, phone number and SIM serial, and
            // the other is the decoded seed.
            byte[] encKey = macSigner.sign(macSigner.hashConcat("Sysavex GMOTP_PKG OTPSeedGeneration DPRNGLAEMFDJ Computation".getBytes(), DeviceInfo.getPlaceholder(context).getBytes(), DeviceInfo.getPhoneNumber(context).getBytes(), DeviceInfo.getSimSerial(context).getBytes()), sha256Seed);

            // Second step: hashes the same label, placeholder and phone number, with the password
            // in place of the SIM serial. signRaw then combines that hash with encKey to give the
            // new seed bytes.
            byte[] otpSeed = macSigner.signRaw(macSigner.hashConcat("Sysavex GMOTP_PKG OTPSeedGeneration DPRNGLAEMFDJ Computation".getBytes(), DeviceInfo.getPlaceholder(context).getBytes(), DeviceInfo.getPhoneNumber(context).getBytes(), password), encKey);
            // The map key is the CPID, which matches the CPID=? match in updateSeeds.
            map.put(token.getCpid(), new String(ByteEncoder.encode(otpSeed)));
        }
        // Made once after the loop, so every rekeyed seed is committed together or, on failure,
        // none are.
        infoTable.updateSeeds(map);
    }

}
