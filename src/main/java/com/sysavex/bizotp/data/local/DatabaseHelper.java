/*
 * Creates the SQLite schema for stored OTP tokens. It holds a single MOTPInfo table keyed by CPID,
 * and OtpInfoTable reads and writes these exact column names.
 */
package com.sysavex.bizotp.data.local;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper
{

    public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version)
    {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        // Runs only when the database file does not exist yet. When an inserted row omits them,
        // REGDATE is filled with the local time and LISTOTPCOUNT starts at 0.
        db.execSQL(

                "CREATE TABLE MOTPInfo (" +
						"CPID VARCHAR PRIMARY KEY  NOT NULL ," +
                        "NAME VARCHAR NOT NULL ," +
                        "SERIAL VARCHAR NOT NULL ," +
                        "OTPSEED VARCHAR NOT NULL ," +
                        "OTPICON BLOB," +
                        "HELPER VARCHAR NOT NULL DEFAULT NONE," +
                        "LISTOTPCOUNT INTEGER NOT NULL  DEFAULT 0," +
                        "LISTOTPDATE VARCHAR NOT NULL  DEFAULT 0," +
                        "REGDATE DATETIME NOT NULL DEFAULT (datetime('now','localtime'))" +
                        ")"
        );
    }

    /**
     * Runs only when the constructor's version exceeds the stored one, and OtpInfoTable always
     * passes 1.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {

    }
}
