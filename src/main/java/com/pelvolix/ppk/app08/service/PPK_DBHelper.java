/*
 * Keeps favourite items in the SQLite table FAV. onCreate defines the table through the inherited
 * createTable. readAllFav, addFav, delFav and isFav each open the database, run one statement and
 * close it again, keeping the handle in the inherited _db field. Each row holds an item's id,
 * name, picture URL and TBK_URL link, and AUTOID records insertion order.
 */
package com.pelvolix.ppk.app08.service;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.albevex.kit.service.AppDBHelper;
import com.pelvolix.ppk.app08.model.Item;

import java.util.ArrayList;
import java.util.Hashtable;

public class PPK_DBHelper extends AppDBHelper {
	private static final String TAG = "QWY_KIT";
    private static final String sTAG = PPK_DBHelper.class.getSimpleName();

	public static final String TBL_NAME = "FAV";
	/**
	 * Auto-incremented key; readAllFav sorts on it descending to list the newest favourites first.
	 */
	public static final String COL_AUTOID = "AUTOID";
	/**
	 * Item id with no unique constraint, so adding the same item twice stores two rows.
	 */
	public static final String COL_ITEMID = "ID";
    public static final String COL_NAME = "NAME";
    public static final String COL_PIC = "PIC";
    public static final String COL_TAOBAOKE = "TBK_URL";

    public PPK_DBHelper(Context context) {
        super(context);
    }

	@Override
	public void onCreate(SQLiteDatabase db) {
		super.onCreate(db);

		// Maps column name to SQL type; keyCols is passed on empty.
		Hashtable<String, String> cols = new Hashtable<String, String>();
		ArrayList<String> keyCols = new ArrayList<String>();

        cols.put(PPK_DBHelper.COL_AUTOID, "INTEGER PRIMARY KEY AUTOINCREMENT");
        cols.put(PPK_DBHelper.COL_ITEMID, "INTEGER");
        cols.put(PPK_DBHelper.COL_NAME, "TEXT");
        cols.put(PPK_DBHelper.COL_PIC, "TEXT");
        cols.put(PPK_DBHelper.COL_TAOBAOKE, "TEXT");

		createTable(db, PPK_DBHelper.TBL_NAME, cols, keyCols);

		cols.clear();
	}

	/**
	 * Returns null, not an empty list, when the table has no rows.
	 */
	public ArrayList<Item> readAllFav() {
        Log.d(TAG, sTAG + ":" + "readAllFav");

		String sqlStatement = String.format("SELECT %s, %s, %s, %s from %s  ORDER BY %s DESC",
				PPK_DBHelper.COL_ITEMID, PPK_DBHelper.COL_NAME, PPK_DBHelper.COL_PIC, PPK_DBHelper.COL_TAOBAOKE,
				PPK_DBHelper.TBL_NAME,
				PPK_DBHelper.COL_AUTOID);
		_db = getReadableDatabase();
		Cursor cur = null;
        ArrayList<Item> rVal = null;
		try {
			cur = _db.rawQuery(sqlStatement, null);

            if (cur != null && cur.getCount() > 0) {
                rVal = new ArrayList<Item>();
                while (cur.moveToNext()) {
                    Item it = new Item();
                    // Indexes 0 to 3 follow the SELECT order ID, NAME, PIC, TBK_URL.
                    it.id = cur.getInt(0);
                    it.name = cur.getString(1);
                    it.picurl = cur.getString(2);
                    it.taobaokeurl = cur.getString(3);

                    rVal.add(it);
                }
            }
		} finally {
            // Cursor and database are closed even if the query throws.
            if (cur != null) cur.close();
			_db.close();
		}

        return rVal;
	}


    public boolean addFav(Item itm) {
        Log.d(TAG, sTAG + ":" + "addFav: " + itm.name);

        ContentValues cv = new ContentValues();

        cv.put(PPK_DBHelper.COL_ITEMID, itm.id);
        cv.put(PPK_DBHelper.COL_NAME, itm.name);
        cv.put(PPK_DBHelper.COL_PIC, itm.picurl);
        cv.put(PPK_DBHelper.COL_TAOBAOKE, itm.taobaokeurl);

        _db = getWritableDatabase();
        // insert returns the new row id, or -1 on error, so true means a row was added.
        long rVal = _db.insert(PPK_DBHelper.TBL_NAME, null, cv);
        _db.close();

        if (rVal >= 0) {
            return true;
        } else {
            return false;
        }
    }

    public boolean delFav(Item itm) {
        Log.d(TAG, sTAG + ":" + "delFav: " + itm.name);

        _db = getWritableDatabase();
        // Deletes every row with this item id. The id is written quoted, e.g. 42 gives ID = '42',
        // and SQLite compares the text with the INTEGER column as the number 42.
        long rVal = _db.delete(PPK_DBHelper.TBL_NAME, String.format("%s = '%d'", PPK_DBHelper.COL_ITEMID, itm.id), null);
        _db.close();

        // delete returns the number of rows removed, so this is true even when no row matched.
        if (rVal >= 0) {
            return true;
        } else {
            return false;
        }
    }


    public boolean isFav(Item itm) {
        Log.d(TAG, sTAG + ":" + "readAllFav");

        boolean ok = true;

        // The result is true when at least one row has this item id and false when the query finds
        // none.
        String sqlStatement = String.format("SELECT * from %s where %s = '%d' ",
                PPK_DBHelper.TBL_NAME, PPK_DBHelper.COL_ITEMID, itm.id);
        _db = getReadableDatabase();
        Cursor cur = null;
        try {
            cur = _db.rawQuery(sqlStatement, null);

            if (cur != null && cur.getCount() > 0) {
                cur.close();
                _db.close();
            } else {
                // - 空，则进入结束块
                ok = false;
            }
        } finally {
            if (cur != null) cur.close();
            _db.close();
        }

        return ok;
    }

}
