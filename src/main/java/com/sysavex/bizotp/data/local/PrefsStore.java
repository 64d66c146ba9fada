/*
 * Keeps a device UUID string and a permission flag in a private SharedPreferences file named by
 * open, which must run before any other method. apply changes the in-memory values at once and
 * writes to disk in the background. Values never set read as null and false.
 */
package com.sysavex.bizotp.data.local;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsStore
{
    private SharedPreferences prefs;

    public void putUuid(String uuid)
    {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("UUID", uuid);
        editor.apply();
    }

    public void open(String dbName, Context context)
    {
        prefs = context.getSharedPreferences(dbName, Context.MODE_PRIVATE);
    }

    public void putPermission(boolean isPermit)
    {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("permission", isPermit);
        editor.apply();
    }


    public boolean getPermission()
    {
        return prefs.getBoolean("permission", false);
    }

    public String getUuid()
    {
        return prefs.getString("UUID", null);
    }
}
