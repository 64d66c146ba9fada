/*
 * Reads and writes MOTPInfo rows as TokenRecord objects. open must be called first to build the
 * helper. Every other method then opens a database through it, does one query or update, and
 * closes the database in its finally block, reusing the shared database field. Any exception
 * inside the try blocks is replaced by a StoreException carrying DATABASE_ERROR, so the original
 * cause is dropped. Seeds are URL-encoded on the way in but returned exactly as stored, so readers
 * must URL-decode them.
 */
package com.sysavex.bizotp.data.local;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sysavex.bizotp.data.ErrorCode;
import com.sysavex.bizotp.data.exception.StoreException;
import com.sysavex.bizotp.model.TokenRecord;
import com.sysavex.bizotp.util.UrlCodec;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class OtpInfoTable
{

    /**
     * Reassigned by every method and closed before that method returns, so it holds no open
     * connection between calls.
     */
    private SQLiteDatabase database;
    /**
     * Null until open runs, and every query and update method goes through it.
     */
    private DatabaseHelper helper;

    public OtpInfoTable()
    {

    }

	/**
	 * Returns null when no row has this CPID. Because CPID is the primary key there is at most one
	 * match, so only the first row is read.
	 */
	public TokenRecord findByCpid(String cpid) throws StoreException
	{
		TokenRecord motpInfo = null;
		Cursor cursor = null;
		try
		{
			database = helper.getReadableDatabase();
			String[] columns = null;
			String selection = "CPID".concat("=?");
			String[] selectionArgs = {cpid};
			String groupBy = null;
			String having = null;
			String orderBy = null;
			cursor = database.query("MOTPInfo", columns, selection, selectionArgs, groupBy, having, orderBy);
			cursor.moveToFirst();

			if (cursor.getCount() == 0)
			{
				return null;
			}

			motpInfo = new TokenRecord();
			// Keep this column-to-field mapping in step with findAll and insert.
			motpInfo.setCpid(cursor.getString(cursor.getColumnIndex("CPID")));
			motpInfo.setLabel(cursor.getString(cursor.getColumnIndex("NAME")));
			motpInfo.setSerial(cursor.getString(cursor.getColumnIndex("SERIAL")));
			// The seed comes back in the URL-encoded form that insert and updateSeeds store.
			motpInfo.setSeed(cursor.getString(cursor.getColumnIndex("OTPSEED")));
			motpInfo.setIcon(cursor.getBlob(cursor.getColumnIndex("OTPICON")));
			motpInfo.setHelpDeskInfo(cursor.getString(cursor.getColumnIndex("HELPER")));
			motpInfo.setCounter(cursor.getInt(cursor.getColumnIndex("LISTOTPCOUNT")));
			motpInfo.setLastTime(cursor.getString(cursor.getColumnIndex("LISTOTPDATE")));
			motpInfo.touch(cursor.getString(cursor.getColumnIndex("REGDATE")));
		}
		catch (Exception e)
		{
			throw new StoreException(ErrorCode.DATABASE_ERROR);
		}
		finally
		{
			// Runs on every path, including the early return of null, so the cursor and database
			// are released before the caller resumes.
			if (cursor != null)
			{
				cursor.close();
			}

			database.close();
		}
		return motpInfo;
	}

	// Returns null when the table is empty.
	public ArrayList<TokenRecord> findAll() throws StoreException
	{
		ArrayList<TokenRecord> motpInfos = new ArrayList<>();

		Cursor cursor = null;
		try
		{
			database = helper.getReadableDatabase();
			String[] columns = null;

			cursor = database.query("MOTPInfo", columns, null, null, null, null, null);
			cursor.moveToFirst();

			if (cursor.getCount() == 0)
			{
				return null;
			}

			// moveToFirst already put the cursor on row one, so the do-while maps that row before
			// the first moveToNext. The loop stops when moveToNext reports no further row, so
			// three stored rows give a list of three records in query order.
			do
			{
				TokenRecord motpInfo = new TokenRecord();
				motpInfo.setCpid(cursor.getString(cursor.getColumnIndex("CPID")));
				motpInfo.setLabel(cursor.getString(cursor.getColumnIndex("NAME")));
				motpInfo.setSerial(cursor.getString(cursor.getColumnIndex("SERIAL")));
				motpInfo.setSeed(cursor.getString(cursor.getColumnIndex("OTPSEED")));
				motpInfo.setIcon(cursor.getBlob(cursor.getColumnIndex("OTPICON")));
				motpInfo.setHelpDeskInfo(cursor.getString(cursor.getColumnIndex("HELPER")));
				motpInfo.setCounter(cursor.getInt(cursor.getColumnIndex("LISTOTPCOUNT")));
				motpInfo.setLastTime(cursor.getString(cursor.getColumnIndex("LISTOTPDATE")));
				motpInfo.touch(cursor.getString(cursor.getColumnIndex("REGDATE")));

				motpInfos.add(motpInfo);
			} while (cursor.moveToNext());
		}
		catch (Exception e)
		{
			throw new StoreException(ErrorCode.DATABASE_ERROR);
		}
		finally
		{
			if (cursor != null)
			{
				cursor.close();
			}

			database.close();
		}
		return motpInfos;
	}

	public void insert(TokenRecord motpInfo) throws StoreException
	{
		try
		{
			database = helper.getWritableDatabase();

			ContentValues row = new ContentValues();
			row.put("CPID", motpInfo.getCpid());
			row.put("NAME", motpInfo.getLabel());
			row.put("SERIAL", motpInfo.getSerial());
			// Stored URL-encoded. findByCpid and findAll hand back this encoded text, which
			// SeedRepository.rekeySeeds decodes with UrlCodec.urlDecode.
			row.put("OTPSEED", UrlCodec.urlEncode(motpInfo.getSeed()));
			row.put("OTPICON", motpInfo.getIcon());
			row.put("HELPER", motpInfo.getHelpDeskInfo());
			row.put("LISTOTPCOUNT", motpInfo.getCounter());
			row.put("LISTOTPDATE", motpInfo.getLastTime());
			// REGDATE is not put, so the column default supplies the local time.
			// SQLiteDatabase.insert reports a failed insert, such as a duplicate CPID, by
			// returning -1 instead of throwing, and that result is not checked here.
			database.insert("MOTPInfo", null, row);
		}
		catch (Exception e)
		{
			throw new StoreException(ErrorCode.DATABASE_ERROR);
		}
		finally
		{
			database.close();
		}
	}

	public void updateOtpCount(String cpid, int counter) throws StoreException
	{
		try
		{
			database = helper.getWritableDatabase();
			ContentValues row = new ContentValues();
			row.put("LISTOTPCOUNT", counter);
			// An unknown CPID matches no row and the method returns normally.
			database.update("MOTPInfo", row, "CPID=?", new String[]{cpid});
		}
		catch (Exception e)
		{
			throw new StoreException(ErrorCode.DATABASE_ERROR);
		}
		finally
		{
			database.close();
		}
	}

	// The database file name is fixed; dbName is not used.
	public void open(String dbName, Context context)
	{
		// Only builds the helper. The database file is opened or created lazily by the first
		// getReadableDatabase or getWritableDatabase call.
		helper = new DatabaseHelper(context, "motp_info.db", null, 1);
	}

	public void updateOtpDate(String cpid, String date) throws StoreException
	{
		try
		{
			database = helper.getWritableDatabase();
			ContentValues row = new ContentValues();
			row.put("LISTOTPDATE", date);
			database.update("MOTPInfo", row, "CPID=?", new String[]{cpid});
		}
		catch (Exception e)
		{
			throw new StoreException(ErrorCode.DATABASE_ERROR);
		}
		finally
		{
			database.close();
		}
	}

	public void updateSeeds(HashMap<String, String> credentialsMap) throws StoreException
	{
		try
		{
			database = helper.getWritableDatabase();
			Iterator<String> iterator = credentialsMap.keySet().iterator();
			// All updates share one transaction. setTransactionSuccessful is reached only after
			// every row is written, so a failure on any CPID makes endTransaction roll back the
			// whole batch.
			database.beginTransaction();
			try
			{
				while (iterator.hasNext())
				{
					String cpid = iterator.next();
					ContentValues row = new ContentValues();
					// Encoded the same way as in insert, so reads see one consistent format.
					row.put("OTPSEED", UrlCodec.urlEncode(credentialsMap.get(cpid)));
					database.update("MOTPInfo", row, "CPID=?", new String[]{cpid});
				}

				database.setTransactionSuccessful();
			}
			catch (Exception e)
			{
				// This StoreException is caught again by the outer catch and replaced with an
				// equal one.
				throw new StoreException(ErrorCode.DATABASE_ERROR);
			}
			finally
			{
				database.endTransaction();
			}

		}
		catch (Exception e)
		{
			throw new StoreException(ErrorCode.DATABASE_ERROR);
		}
		finally
		{
			database.close();
		}
	}

	public int count() throws StoreException
	{
		// Called before the try, so a failure to open the database propagates as the original
		// unchecked exception rather than as a StoreException.
		database = helper.getReadableDatabase();

		Cursor cursor = null;

		try
		{
			String[] columns = null;
			cursor = database.query("MOTPInfo", columns, null, null, null, null, null);
			// The row count is taken before finally closes the cursor and database.
			return cursor.getCount();
		}
		catch (Exception e)
		{
			throw new StoreException(ErrorCode.DATABASE_ERROR);
		}
		finally
		{
			if (cursor != null)
			{
				cursor.close();
			}

			database.close();
		}
	}
}
