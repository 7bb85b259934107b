package com.albevex.kit.cfg_misc;

import java.util.Date;

abstract public class Constants {
    public static final String TAG = "QWY_KIT";
    public static String PATH_CACHE() {
        return "QWY_KIT/QWY_KIT/Cache";
    }
	public enum TESTLOCAL {
		RESPONSEFROM_LOCALSERVER,	// 访问本地服务器HttpGet/Post，在本地服务器上指定测试文件的URL
		RESPONSEFROM_FILE,			// 访问本地文件，在文件资源里给一个测试文件名
		RESPONSEFROM_ASSET,			// 访问 ASSET，在ASSET里给一个测试文件名
		RESPONSEFROM_NORMALSERVER,	// 正常使用
	}
	static public class TESTFLAGS {
		// 无论缓存新旧，尝试write新数据
		public static boolean AgressivelyKeepFresh = true;
        public static boolean TESTON=false;
        public static boolean DontFetchWeb=false;
        public static boolean TESTLOCAL_HTTPGET=false;
        public static TESTLOCAL TESTLOCALFLAG=TESTLOCAL.RESPONSEFROM_NORMALSERVER;
	}
    /**
     * 30 minutes, as the date 30 minutes after Date(0): Util.isExpired compares its fields with
     * those of the elapsed time's date, both read in the same zone.
     */
    public static Date SHELFLIFE=new Date(30*60*1000L);	// 货架寿命，超过过期日期的缓存内容，须从网络刷新
}
