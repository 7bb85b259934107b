/*
 * Process-wide static holder for app and device details, a fixed app id, and log and cache paths
 * built from the shared tag.
 */
package com.pelvolix.ppk.app08.cfg_misc;

import java.util.Date;

public class AppGlobal {
	public static String AppName;
	public static String VersionName;
	public static String VersionCode;
	public static Date VersionDate;
	public static String dev_name;
	public static String dev_OSVersion;
	public static String dev_model;
	public static String dev_token;
	public static final int appid=8;
	
	public final static String TAG=Constants.TAG;
	public final static String sTAG=AppGlobal.class.getSimpleName();
	
	/**
	 * Set once at class load from the copied tag, e.g. "QWY.PPK/Log"; later changes to
	 * Constants.TAG leave these unchanged.
	 */
	public final static String PATH_LOG=TAG+"/Log";
	public final static String PATH_CACHE=TAG+"/Cache";
	
	public static class TESTFLAG{
		public static final boolean isListViewOutMost=false;
		public static final boolean isToFillEmptyEntries=false;
		public static boolean TESTON=false;
	}
}
