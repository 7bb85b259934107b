/*
 * Caches XML text per URL in a local SQLite table, together with the time it was stored, so
 * callers can reuse a response and decide when to fetch again. One shared instance comes from
 * theAppDBHelper, which builds either this class or a subclass chosen through initSettings.
 * initSettings therefore has to run before the first theAppDBHelper call; later calls no longer
 * change the instance. Reads go through lastFetchTimefromUrl and xmlStrFromUrl, and writes go
 * through saveLatestFetch, which updates the URL's row or inserts it when missing.
 */
package com.albevex.kit.service;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.albevex.kit.util.Util;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class AppDBHelper extends SQLiteOpenHelper
{
    /**
     * Column and table names shared by the table definition and the queries. The URL column is the
     * primary key, so each URL has at most one row.
     */
    public class dbinfo
    {
        public static final String FETCHEDTIME = "lastFetch";
        public static final String XML         = "xmlData";
        public static final String URL         = "urlKey";

        private static final String DBFILE_NAME = "MainDB.db";
        private static final String TBL_NAME    = "XMLS";
        private static final String TBL_ACCOUNT = "ACCOUNT";
    }

    public class xmlTuple
    {
        String key_url;
        String data_xml;
        long   lastFetch;
    }

    private static final String TAG  = "QWY_KIT";
    private static final String sTAG = AppDBHelper.class.getSimpleName();

    private static Context      theContext;
    private static AppDBHelper  _AppDBHelper = null;
    /**
     * Reassigned by each read or write method, so it refers only to the handle from the most
     * recent call.
     */
    protected SQLiteDatabase    _db;
    /**
     * Subclass to build in theAppDBHelper. It needs a public constructor taking a Context, which
     * is looked up by reflection.
     */
    private static Class<? extends AppDBHelper> custom_dbhelper_type = null;

    private static synchronized void setContext(Context con)
    {
        theContext = con;
    }

    public static void initSettings(Context con, Class<? extends AppDBHelper> custom_type)
    {
        setContext(con);
        custom_dbhelper_type = custom_type;
    }

    public static synchronized AppDBHelper theAppDBHelper()
    {
        if (_AppDBHelper == null)
        {
            // If the constructor cannot be found or called, for example when there is no public
            // Context constructor, this falls back to a plain AppDBHelper and prints the stack
            // trace, so callers still get an instance.
            if(custom_dbhelper_type == null)
                _AppDBHelper = new AppDBHelper(theContext);
            else
            {
                try
                {
                    Constructor<? extends AppDBHelper> con = custom_dbhelper_type.getConstructor(Context.class);
                    _AppDBHelper = con.newInstance(theContext);
                }
                catch(Exception e)
                {
                    _AppDBHelper = new AppDBHelper(theContext);
                    e.printStackTrace();
                }
            }
        }
        return _AppDBHelper;
    }

    public AppDBHelper(Context context)
    {
        // Database version 1. onCreate runs only when the database file does not exist yet, and
        // onUpgrade would run only if this number grew.
        super( context, dbinfo.DBFILE_NAME, null, 1 );
    }

    @Override
    public void onCreate(SQLiteDatabase _db)
    {
        Hashtable<String, String> cols = new Hashtable<String, String>();
        ArrayList<String> keyCols = new ArrayList<String>();

        cols.put(dbinfo.URL, "TEXT");
        cols.put(dbinfo.XML, "TEXT");
        cols.put(dbinfo.FETCHEDTIME, "INTEGER");

        keyCols.add(dbinfo.URL);

        // The resulting XMLS table has urlKey TEXT, xmlData TEXT and lastFetch INTEGER columns,
        // with urlKey as its primary key.
        createTable(_db, dbinfo.TBL_NAME, cols, keyCols);

        cols.clear();
    }

    /**
     * Returns false when there are no columns or when SQLite rejects the statement. The error is
     * logged, not rethrown.
     */
    protected boolean createTable(SQLiteDatabase db, String tblName, Hashtable<String, String> columns, ArrayList<String> keyCols)
    {
        boolean ok = false;

        String strCmd = this.getQryStr_createTable(tblName, columns, keyCols);
        if (!strCmd.equals(""))
        {
            try
            {
                db.execSQL(strCmd);
                ok = true;
            }
            catch (SQLException e)
            {
                Log.e(TAG, sTAG + ":" + e.getMessage());
            }
        }
        return ok;
    }

    // Builds a CREATE TABLE statement; returns "" when there are no columns.
    private String getQryStr_createTable(String tblName, Hashtable<String, String> columns, ArrayList<String> keyCols)
    {
        if (columns == null || columns.size() == 0)
        {
            return "";
        }
        else
        {
            String str = "CREATE TABLE " + tblName + "(";
            // Hashtable enumeration order is not defined, so the table's column order may differ
            // from the order of put calls. A comma is added only while more columns follow.
            Enumeration<String> e = columns.keys();
            String col;

            while (true)
            {
                col = e.nextElement();
                str += "\n\t'" + col + "'\t\t" + columns.get(col);
                if (e.hasMoreElements() == false)
                    break;
                else
                    str += ",";
            }

            // With keyCols holding only urlKey, this appends ",\n primary key ( \nurlKey )". Null
            // or empty keyCols leave the clause out.
            if (keyCols != null && keyCols.size() > 0)
            {
                str += ",\n primary key ( ";
                for (int j = 0; j < keyCols.size(); j++)
                {
                    col = keyCols.get(j);
                    str += "\n" + col;
                    if (j == keyCols.size() - 1)
                        str += " )";
                    else
                        str += ",";
                }
            }
            str += "\n);";

            return str;
        }
    }

    public boolean isLastFetchTooOld(String url, int shelflifeSec)
    {
    	Log.d(TAG, sTAG + ":" + "isLastFetchTooOld, url= " + url);
        // Seconds become milliseconds in long arithmetic, e.g. 3600 s gives 3600000. A URL never
        // fetched has a fetch time of 0.
        return Util.isNowExpired(lastFetchTimefromUrl(url), shelflifeSec * 1000L);
    }

    /**
     * Returns null both when no XML is cached for the URL and when the cached text is only
     * whitespace. Otherwise it returns a stream over the text's UTF-8 bytes.
     */
    public InputStream xmlISFromUrl(String url)
    {
        InputStream is = null;
    	Log.d(TAG, sTAG + ":" + "xmlISFromUrl, url= " + url);
        String xml = xmlStrFromUrl(url);
        if (xml.trim().length() == 0)
            return is;
        else
        {
            try
            {
                is = new ByteArrayInputStream(xml.getBytes("UTF-8"));
            }
            catch (UnsupportedEncodingException e)
            {
                Log.e(TAG, sTAG + ":" + e.getMessage());
            }
            return is;
        }
    }

    public String xmlStrFromUrl(String url)
    {
    	Log.d(TAG, sTAG + ":" + "xmlFromUrl, url= " + url);

        String rVal = "";

        String sqlStatement = String.format("SELECT %s from %s where %s = ? ", dbinfo.XML, dbinfo.TBL_NAME, dbinfo.URL);

        _db = this.getReadableDatabase();
        Cursor cur = null;

        try
        {
            cur = _db.rawQuery(sqlStatement, new String[] { String.valueOf(url) });
            // A miss returns the empty string. Because urlKey is the primary key, at most one row
            // can match.
            if (cur == null || cur.getCount() <= 0)
            {
                return rVal;
            }
            else
            {
                cur.moveToFirst();
                rVal = cur.getString(0);
                cur.close();
                _db.close();
                return rVal;
            }
        }
        finally
        {
            // Runs on every path, including the early returns, so the cursor and database are
            // closed even when the query throws.
            if (cur != null)
            {
                cur.close();
            }
            _db.close();
        }

    }

    /**
     * Returns true even when no row matches the key, and false only if opening the database or
     * deleting throws. The database stays open afterwards.
     */
    public boolean clearRecords(String key)
    {
        boolean ok = true;
        try
        {
            _db = this.getWritableDatabase();
            _db.delete(dbinfo.TBL_NAME, dbinfo.URL + "= ?", new String[] { String.valueOf(key) });
        	Log.d(TAG, sTAG + ":" + "clearRecords, key= " + key);

        }
        catch (Exception e)
        {
            Log.e(TAG, sTAG + ":" + e.getMessage());
            ok = false;
        }

        return ok;
    }

    public boolean clearAllRecords()
    {
        boolean ok = true;
        try
        {
            _db = this.getWritableDatabase();
            _db.delete(dbinfo.TBL_NAME, null, null);
        	Log.d(TAG, sTAG + ":" + "clear ");

        }
        catch (Exception e)
        {
            Log.e(TAG, sTAG + ":" +  e.getMessage());
            ok = false;
        }

        return ok;
    }

    public long lastFetchTimefromUrl(String url)
    {
    	Log.d(TAG, sTAG + ":" + "lastFetchTimefromUrl, url= " + url);

        String sqlStatement = String.format("SELECT %s from %s where %s = ? ", dbinfo.FETCHEDTIME, dbinfo.TBL_NAME, dbinfo.URL);
        _db = this.getReadableDatabase();
        Cursor cur = null;
        long rVal;
        try
        {
            cur = _db.rawQuery(sqlStatement, new String[] { String.valueOf(url) });
            // Only the first matching row is read, and 0 is returned when there is none.
            if (cur == null || cur.getCount() == 0)
            {
                return 0;
            }
            else
            {
                cur.moveToFirst();
                rVal = cur.getLong(0);
                cur.close();
                _db.close();
                return rVal;
            }
        }
        finally
        {
            if (cur != null)
                cur.close();
            _db.close();
        }

    }

    public long saveLatestFetch(String url, String data)
    {
    	Log.d(TAG, sTAG + ":" + "saveLatestFetch: " + url);

        long rVal;
        ContentValues cv = new ContentValues();
        cv.put(dbinfo.XML, data);
        // Stored in epoch milliseconds, the same unit as the shelf life that isLastFetchTooOld
        // passes on.
        cv.put(dbinfo.FETCHEDTIME, System.currentTimeMillis());

        _db = this.getWritableDatabase();
        // Tries an update first. If no row changed, the URL is new, so the URL column is added and
        // the row is inserted. The result is the update count, the new row id from insert, or -1
        // if the insert fails. For example, the first save of a URL returns its row id, and a
        // second save returns 1.
        rVal = _db.update(dbinfo.TBL_NAME, cv, String.format("%s = ?", dbinfo.URL), new String[] { String.valueOf(url) });
        if (rVal <= 0)
        {
            cv.put(dbinfo.URL, url);
            rVal = _db.insert(dbinfo.TBL_NAME, null, cv);
        }
        _db.close();
        return rVal;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
    }

}
