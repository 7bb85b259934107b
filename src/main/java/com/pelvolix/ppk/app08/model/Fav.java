/*
 * Wraps the app's database helper so favorites can be read, added, removed and checked through
 * static calls. Each add or delete returns the freshly re-read full list, so callers can refresh
 * their views in one step.
 */
package com.pelvolix.ppk.app08.model;

import com.pelvolix.ppk.app08.service.PPK_DBHelper;

import java.util.ArrayList;

/**
 * The user's favorites containing data access methods
 */
public class Fav {
	private static final String TAG = "QWY_KIT";

	private static final String sTAG = Fav.class.getSimpleName();

	public static ArrayList<Item> favListCur;

	public static ArrayList<Item> readFav_Local() {

		return ((PPK_DBHelper) PPK_DBHelper.theAppDBHelper())
				.readAllFav();
	}

	/**
	 * Writes first, then reads back, so the returned list already includes the insert.
	 */
	public static ArrayList<Item> addToFav_Local(Item itm) {
		((PPK_DBHelper) PPK_DBHelper.theAppDBHelper()).addFav(itm);
		return ((PPK_DBHelper) PPK_DBHelper.theAppDBHelper()).readAllFav();
	}

	public static ArrayList<Item> delFromFav_Local(Item itm) {
		((PPK_DBHelper) PPK_DBHelper.theAppDBHelper()).delFav(itm);
		return ((PPK_DBHelper) PPK_DBHelper.theAppDBHelper()).readAllFav();
	}

	public static boolean isFav_Local(Item itm) {
		return ((PPK_DBHelper) PPK_DBHelper.theAppDBHelper()).isFav(itm);

	}

}
