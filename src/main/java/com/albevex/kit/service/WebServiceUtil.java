/*
 * Static HTTP helpers that return fully buffered reply bodies. GET opens a client per call, and
 * POST reuses one shared client; JsonParser uses fetchWeb for URIs that are not files.
 */
package com.albevex.kit.service;

import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;

public class WebServiceUtil {
	private static final String TAG = "QWY_KIT";
	private static final String sTAG = WebServiceUtil.class.getName();
	
	/**
	 * Created lazily by getHttpClient and used only by sendInfo.
	 */
	private static HttpClient theHttpClient;
	
	private static HttpClient getHttpClient() {
		if (theHttpClient == null) {
			theHttpClient = new DefaultHttpClient();
		}

		return theHttpClient;
	}
	
	/**
	 * Uses a new client per call, shut down once it is done. The body is read fully, so the
	 * returned stream needs no open connection. Errors are logged and rethrown, unlike in sendInfo.
	 */
	public static InputStream fetchWeb(String url) throws Exception {
		long lStart = System.currentTimeMillis();
		InputStream rVal = null;
		
		HttpClient client = new DefaultHttpClient();
		HttpGet get = new HttpGet(url);
		
		try {
			// The status code is not checked, so an error page body comes back like any other
			// reply.
			HttpResponse response = client.execute(get);
			HttpEntity ent = response.getEntity();
			ByteArrayOutputStream bArrayOut = new ByteArrayOutputStream();
			ent.writeTo(bArrayOut);
			rVal = new ByteArrayInputStream(bArrayOut.toByteArray());
			bArrayOut.close();
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
			throw e;
		} finally {
			client.getConnectionManager().shutdown();
		}
		
		long lElapsed = System.currentTimeMillis() - lStart;
		Log.d(TAG, "--- --- --- --- FetchWeb (" + url + ") ends in  " + (lElapsed / 1000f) + "s");

		return rVal;
	}
	
	/**
	 * Unlike fetchWeb, failures during the request are logged and null is returned. A null pars
	 * throws before the request is made, and the form fields follow the Hashtable's iteration
	 * order.
	 */
	public static InputStream sendInfo(String url, Hashtable<String, String> pars) {
		Log.d(TAG, "sendInfo, url:" + url);
		
		InputStream rVal = null;
		
		HttpClient client = getHttpClient();
		HttpPost post_req = new HttpPost(url);
		
		List<BasicNameValuePair> postData = new ArrayList<BasicNameValuePair>();
		for (Map.Entry<String, String> entry : pars.entrySet()) {
			postData.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
		}

		try {
			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(postData, HTTP.UTF_8);
			post_req.setEntity(entity);
			HttpResponse response = client.execute(post_req);
			HttpEntity ent = response.getEntity();
			ByteArrayOutputStream bArrayOut = new ByteArrayOutputStream();
			ent.writeTo(bArrayOut);
			rVal = new ByteArrayInputStream(bArrayOut.toByteArray());
			bArrayOut.close();
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		}

		return rVal;
	}
}
