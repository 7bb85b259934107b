package com.albevex.kit.service;

import android.net.Uri;
import android.util.Log;

import com.albevex.kit.util.Util;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;

import org.json.JSONObject;

public class JsonParser {
	private static final String TAG = "QWY_KIT";
	private static final String sTAG = JsonParser.class.getName();

	/***
	 * 
	 * @param is = InputStream
	 * @return JsonObject
	 */
	public static JSONObject JS_JsonFromStream(InputStream is) throws Exception {
		// A null stream returns null without throwing.
		JSONObject object = null;
		if(is == null) return object;
		try {
			long lStart = System.currentTimeMillis();
			// The full text is read before parsing, and the read time and parse time are logged
			// separately.
			String strJS = Util.stringFromStream(is);
			long lElapsed = System.currentTimeMillis() - lStart;
			Log.d(TAG, "--- --- --- --- Util.stringFromStream ends in " + (lElapsed / 1000f) + "s");
			
			lStart = System.currentTimeMillis();
			object = new JSONObject(strJS);
			lElapsed = System.currentTimeMillis() - lStart;
			Log.d(TAG, "--- --- --- --- new JSONObject(String) ends in " + (lElapsed / 1000f) + "s");
		} catch (Exception e) {
			Log.e(TAG, sTAG + ":" + e.getMessage());
			throw e;
		}
		
		return object;
	}

	public static JSONObject JS_JsonFromeObj(Object obj) {
		return null;
	}

	/***
	 * 
	 * @param f = File
	 * @return JsonObject
	 */
	public static JSONObject JS_JsonFromFile(File f) {
		JSONObject rval = null;
		try {
			InputStream is = new FileInputStream(f);
			rval = JS_JsonFromStream(is);
		} catch (Exception e) {
			Log.e(TAG, sTAG + ":" + e.getMessage());
		}

		return rval;
	}
	
	/**
	 * Errors on the web path propagate as exceptions, while errors on the file path come back as
	 * null.
	 */
	public static JSONObject JS_JsonFromUri(Uri uri) throws Exception {
		JSONObject rval;

        String uriStr = uri.toString();
        // file uris are read locally, anything else is fetched from the web
        if(uriStr.startsWith("file://")) {
        	File f = new File(uri.getPath());
        	rval = JS_JsonFromFile(f);
        } else {
        	InputStream is = WebServiceUtil.fetchWeb(uriStr);
        	rval = JS_JsonFromStream(is);
        }
        
		return rval;
	}

	public static Object JS_Json2Obj(JSONObject jso) {
		return null;
	}

	/***
	 * 
	 * @param jso = Json Object
	 * @return OutputStream
	 */
	public static OutputStream JS_Json2Stream(JSONObject jso) {
		return null;
	}

	/***
	 * 
	 * @param jso = Json Object
	 * @return File
	 */
	public static File JS_Json2File(JSONObject jso) {
		return null;
	}
}
