/*
 * Holds process-wide state on an Application subclass in static fields: the application context,
 * the screen size in pixels, a tiled background drawable and a list of live activities.
 * initService measures the screen and passes the context to AppService and AppDBHelper.
 * addActivity and removeActivity maintain the list that finishAll closes in one pass.
 */
package com.albevex.kit.service;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.util.Log;

import com.albevex.kit.R;
import com.albevex.kit.cfg_misc.Constants;

import java.util.ArrayList;
import java.util.List;

public class AppCurr extends Application
{
	private static final String sTAG = AppCurr.class.getSimpleName();

	/**
	 * Set only by the two-argument initService, so it stays null until that overload runs.
	 */
	public static Context appContext = null;

	public static Point ScreenMetrics = null;
	public static BitmapDrawable bkgrd_iphonestyle = null;

	private static List<Activity> aliveActs = new ArrayList<Activity>();
	private static final String TAG = "QWY_KIT";

	public void initPublicRes()
	{
		bkgrd_iphonestyle = (BitmapDrawable) getApplicationContext().getResources().getDrawable(R.drawable.back_ios);
		// REPEAT on both axes tiles the bitmap to fill a view instead of stretching it.
		bkgrd_iphonestyle.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
	}

	public void calcScreenMetrics(Activity act)
	{
		DisplayMetrics dm = new DisplayMetrics();
		// Measured at call time, so a later rotation leaves ScreenMetrics stale until this runs
		// again.
		act.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int ScrnW = dm.widthPixels;
		int ScrnH = dm.heightPixels;
		ScreenMetrics = new Point(ScrnW, ScrnH);
	}

	public void initService(Activity act, Class<? extends AppDBHelper> custom_DBHelper_type, String baseUrlServer, String baseUrlLocalServer, String baseUrlLocalDir, String baseUrlLocalAst)
	{
		calcScreenMetrics(act);
		AppService.initSettings(getApplicationContext(), baseUrlServer, baseUrlLocalServer, baseUrlLocalDir, baseUrlLocalAst, Constants.TESTLOCAL.RESPONSEFROM_NORMALSERVER);
		AppDBHelper.initSettings(getApplicationContext(), custom_DBHelper_type);
	}

	public void initService(Activity act, Class<? extends AppDBHelper> custom_DBHelper_type)
	{
		calcScreenMetrics(act);
		appContext = this.getApplicationContext();
		// This overload hands AppService empty strings for every base URL.
		AppService.initSettings(appContext, "", "", "", "", Constants.TESTLOCAL.RESPONSEFROM_NORMALSERVER);
		AppDBHelper.initSettings(getApplicationContext(), custom_DBHelper_type);
	}

	public void addActivity(Activity act)
	{
		aliveActs.add(act);
		Log.d(TAG, sTAG + ":addActivity. Now Activity Number=" + aliveActs.size());
	}

	public void finishAll()
	{
		for (Activity act : aliveActs)
		{
			// Activities already finishing are skipped, and the list is emptied afterwards in
			// every case.
			if (!act.isFinishing())
				act.finish();
		}
		aliveActs.clear();
	}

	public void removeActivity(Activity act)
	{
		aliveActs.remove(act);
		Log.d(TAG, sTAG + ":removeActivity. Now Activity Number=" + aliveActs.size());
	}
}
