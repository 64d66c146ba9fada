/*
 * Wraps PrefsStore over the MOTPPreferences file and keeps a permission flag and a UUID. The UUID
 * is never stored as given: setUuid keeps the text produced by hashPassword. getUuid undoes only
 * the two encoding steps, so it returns the raw digest bytes rather than the original UUID.
 */
package com.sysavex.bizotp.data.repository;

import android.content.Context;

import com.crashlytics.android.Crashlytics;
import com.sysavex.bizotp.data.local.PrefsStore;
import com.sysavex.bizotp.util.EncodingException;
import com.sysavex.bizotp.util.UrlCodec;

import vendor.crypto.digest.Digester;
import vendor.crypto.util.codec.binary.ByteEncoder;

public class PreferenceStore
{
    PrefsStore prefs = new PrefsStore();

    public PreferenceStore(Context context)
    {
        prefs.open("MOTPPreferences", context);
    }

    /**
     * Digests a fixed label followed by the input bytes, then encodes the digest with ByteEncoder
     * and UrlCodec.encodeBytes, so the same input always yields the same text. getBytes uses the
     * platform default charset.
     */
    public String hashPassword(String password)
    {
        Digester sha256hash = new Digester();

        byte[] indBytes = "Sysavex MOTP2 OTPSeed Generation PASSWD Computation".getBytes();
        sha256hash.update(indBytes, 0, indBytes.length);
        sha256hash.update(password.getBytes(), 0, password.getBytes().length);

        byte[] hash = sha256hash.digest();
        byte[] encoded = UrlCodec.encodeBytes(ByteEncoder.encode(hash));

        return new String(encoded);
    }

    public void setPermission(boolean allow)
    {
        this.prefs.putPermission(allow);
    }

    public boolean hasPermission()
    {
        return prefs.getPermission();
    }

    public void setUuid(String uuid)
    {
        this.prefs.putUuid(this.hashPassword(uuid));
    }

    /**
     * Applies UrlCodec.unescapeBytes and then ByteEncoder.decode, the reverse order of the
     * encoding in hashPassword. Returns null when no UUID is stored, or when decoding throws after
     * the exception is logged to Crashlytics.
     */
    public byte[] getUuid()
    {
        if (this.prefs.getUuid() != null)
        {
            try
            {
                return ByteEncoder.decode(UrlCodec.unescapeBytes(prefs.getUuid().getBytes()));
            }
            catch (EncodingException e)
            {
                Crashlytics.logException(e);
                e.printStackTrace();
            }
            catch (Exception e)
            {
                Crashlytics.logException(e);
            }
        }

        return null;
    }
}
