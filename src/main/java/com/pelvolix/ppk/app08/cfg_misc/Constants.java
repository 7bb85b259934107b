/*
 * Extends the kit's constants with this app's tag and sets the inherited test flags once, when the
 * class loads.
 */
package com.pelvolix.ppk.app08.cfg_misc;

public class Constants extends com.albevex.kit.cfg_misc.Constants  {
	public static String TAG="QWY.PPK";
	static{
	    TESTFLAGS.AgressivelyKeepFresh=true;
	   /*通用测试模式*/
	   TESTFLAGS.TESTON=false;
	        TESTFLAGS.TESTLOCAL_HTTPGET=false;
	            TESTFLAGS.TESTLOCALFLAG=TESTLOCAL.RESPONSEFROM_NORMALSERVER;   	
	}
}
