/*
 * Keeps one process-wide service that sends configured queries over HTTP, buffers the replies and
 * parses XML answers with a SAX handler; it also holds image-loading helpers and the user's stored
 * ids and tokens. initSettings must run first to set the context and base URL; theAppService then
 * builds the instance once, opening preferences and the image loader, and initialize creates the
 * XML reader. A request flows from requestAndFetchResponse into fetch_Send, which builds the URL
 * from baseUrl and the QryMethod config. POST goes to sendInfo; GET goes to fetchInfo, which picks
 * the web or the DB copy by age, and the resulting stream is fed to parseXmlWithHandler. The
 * nested account and Weibo helpers share the static preferences and Weibo instance.
 */
package com.albevex.kit.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import com.albevex.kit.R;
import com.albevex.kit.cfg_misc.Constants;
import com.novoda.imageloader.core.ImageManager;
import com.novoda.imageloader.core.LoaderSettings;
import com.novoda.imageloader.core.model.ImageTagFactory;
import com.weibo.net.AccessToken;
import com.weibo.net.DialogError;
import com.weibo.net.ShareActivity;
import com.weibo.net.Weibo;
import com.weibo.net.WeiboDialogListener;
import com.weibo.net.WeiboException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import oauth.signpost.OAuthConsumer;
import oauth.signpost.OAuthProvider;
import oauth.signpost.basic.DefaultOAuthConsumer;
import oauth.signpost.basic.DefaultOAuthProvider;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class AppService {
	private static final String TAG = "QWY_KIT";
	private static final String sTAG = AppService.class.getSimpleName();
	/**
	 * Preference keys read and written by AccountHelper_common; renaming one leaves values already
	 * saved under the old key unread.
	 */
	private static final String APP_UID = "olympics_uid";
	private static final String WEIBO_UTOKEN = "token";
	private static final String WEIBO_UTOKENSECRET = "tokenscrt";
	private static final String WEIBO_UID = "weibo_acnt_id";

	/**
	 * Joined with each method's "url" config in fetch_Send; null until initSettings runs.
	 */
	public static String baseUrl;
	public static String baseUrlLocal;
	/**
	 * Set only by initSettings; the constructor and the auth listener's toasts depend on it.
	 */
	private static Context theContext;
	private static AppService _AppService;
	/**
	 * Shared client for POST requests, created on first use and kept for the life of the process,
	 * while each GET uses its own client.
	 */
	private static HttpClient theHttpClient;
	/**
	 * Static but assigned in the constructor, so the nested helpers that read these directly see
	 * null until theAppService has run once.
	 */
	private static SharedPreferences settings;
	private static SharedPreferences.Editor editor;
	/**
	 * One reader serves every parseXmlWithHandler call, and each call replaces the reader's
	 * content and error handlers.
	 */
	private SAXParser parser;
	private XMLReader xlr;

	public ImageManager theImgManager;
	public ImageTagFactory theImgTagFactory;
	public File theImgCacheDir;

	/**
	 * Must run before the first theAppService() call, because the constructor opens the
	 * preferences with theContext. With RESPONSEFROM_LOCALSERVER, baseUrl takes the local
	 * server, so every fetch_Send request goes there.
	 */
	public static synchronized void initSettings(Context con, String baseUrl_online,
			String baseUrl_local, String baseUrl_localDir, String baseUrl_localAsset,
			Constants.TESTLOCAL testLocal) {
		theContext = con;
		baseUrlLocal = baseUrl_local;
		baseUrl = baseUrl_online;

		if (testLocal == Constants.TESTLOCAL.RESPONSEFROM_LOCALSERVER) {
			baseUrl = baseUrlLocal;
		}
	}

	/**
	 * Private so only theAppService builds it; the cache directory is taken from the same loader
	 * settings the image manager uses, and tags get the placeholder drawable.
	 */
	private AppService() {
		settings = PreferenceManager.getDefaultSharedPreferences(theContext);
		editor = settings.edit();
		LoaderSettings loaderSettings = new LoaderSettings.SettingsBuilder().build(theContext);
		theImgManager = new ImageManager(theContext, loaderSettings);
		theImgCacheDir = loaderSettings.getCacheDir();
		theImgTagFactory = ImageTagFactory.newInstance(theContext, R.drawable.placeholder);
	}

	/**
	 * Synchronized so that concurrent first callers create a single instance; initialize runs
	 * right after construction so the XML reader exists before any parse.
	 */
	public static synchronized AppService theAppService() {
		if (_AppService == null) {
			_AppService = new AppService();

			_AppService.initialize();
		}
		return _AppService;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		throw new CloneNotSupportedException();
	}

	/**
	 * Downloads directly on each call and returns null on any failure.
	 */
	public Drawable getImageFromUrl(String url) {
		Log.d(TAG, "getImageFromUrl, url= " + url);

		return getImgFromUrl_Web(url);
	}

	/**
	 * A failure here is only logged and leaves xlr null, so a later parseXmlWithHandler call
	 * throws a NullPointerException.
	 */
	public void initialize() {
		try {
			parser = SAXParserFactory.newInstance().newSAXParser();
			xlr = parser.getXMLReader();
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		}
	}

	/**
	 * The handler receives both content and error callbacks; a parse exception is logged by class
	 * name and rethrown to the caller.
	 */
	public void parseXmlWithHandler(DefaultHandler hdlr, InputStream in)
			throws Exception {
		xlr.setContentHandler(hdlr);
		xlr.setErrorHandler(hdlr);
		try {
			xlr.parse(new InputSource(in));
		} catch (Exception e) {
			Log.e(TAG, e == null ? "e=null" : e.getClass().getSimpleName());
			throw e;
		}
	}

	/**
	 * Returns the body stored for this exact URL by fetchInfo_web, as given by the DB helper;
	 * fetchInfo treats a null result as a miss.
	 */
	private InputStream fetchInfo_db(String url) {
		long lStart = System.currentTimeMillis();
		Log.d(TAG, "fetchInfo_db, url:" + url);

		InputStream rVal;
		AppDBHelper dbHelper = AppDBHelper.theAppDBHelper();
		rVal = dbHelper.xmlISFromUrl(url);

		long lElapsed = System.currentTimeMillis() - lStart;
		Log.d(TAG, "fetchInfo_web, ends in  " + (lElapsed / 1000f) + "s");
		return rVal;
	}

	/**
	 * The whole body is buffered so it can be both saved to the DB as a UTF-8 string and returned
	 * as a stream. On an exception it returns rVal as it stands: null if the request failed or
	 * was answered with an error status, or the body if only the DB save failed.
	 */
	private InputStream fetchInfo_web(String url) {
		long lStart = System.currentTimeMillis();
		Log.d(TAG, "fetchInfo_web, url:" + url);

		InputStream rVal = null;
		// A fresh client per GET, shut down in the finally block, so the returned stream must not
		// depend on the connection.
		HttpClient client = new DefaultHttpClient();

		HttpGet get = new HttpGet(url);
		HttpResponse response;
		try {
			response = client.execute(get);
			// A non-200 reply jumps to the catch before anything is buffered or saved, so, for
			// example, a 404 yields null and fetchInfo falls back to the DB.
			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
				throw new Exception("HTTP " + response.getStatusLine().getStatusCode() + ": " + url);
			}
			HttpEntity ent = response.getEntity();

			ByteArrayOutputStream bArrayOut = new ByteArrayOutputStream();
			ent.writeTo(bArrayOut);
			// The same bytes are decoded as UTF-8 for the DB copy and kept raw for the caller's
			// stream.
			String strXml = bArrayOut.toString("UTF-8");
			rVal = new ByteArrayInputStream(bArrayOut.toByteArray());

			// save to DB
			AppDBHelper dbHelper = AppDBHelper.theAppDBHelper();
			// The key is the full URL including the query string, so each set of parameter values
			// gets its own cached entry.
			dbHelper.saveLatestFetch(url, strXml);

			bArrayOut.close();
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
			return rVal;
		} finally {
			// Runs on the early return from the catch as well as on success.
			client.getConnectionManager().shutdown();
		}

		long lElapsed = System.currentTimeMillis() - lStart;
		Log.d(TAG, "fetchInfo_web, ends in  " + (lElapsed / 1000f) + "s");

		return rVal;
	}

	/**
	 * posts the parameters as a url-encoded form to the given url
	 * 
	 * @throws Exception
	 */
	private InputStream sendInfo(String url, Hashtable<String, String> pars)
			throws Exception {
		long lStart = System.currentTimeMillis();
		Log.d(TAG, "sendInfo, url:" + url);

		HttpClient client = getHttpClient();
		HttpPost post_req = new HttpPost(url);
		
		// pars must be non-null; the form fields follow the Hashtable's iteration order.
		List<BasicNameValuePair> postData = new ArrayList<BasicNameValuePair>();
		for (Map.Entry<String, String> entry : pars.entrySet()) {
			postData.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
		}

		InputStream rVal;
		try {
			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(postData,
					HTTP.UTF_8);
			post_req.setEntity(entity);
			// The status code is not checked here, so any reply body is returned; failures are
			// logged and rethrown.
			HttpResponse response = client.execute(post_req);
			HttpEntity ent = response.getEntity();

			ByteArrayOutputStream bArrayOut = new ByteArrayOutputStream();
			ent.writeTo(bArrayOut);
			rVal = new ByteArrayInputStream(bArrayOut.toByteArray());
			bArrayOut.close();
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
			throw e;
		}

		long lElapsed = System.currentTimeMillis() - lStart;
		Log.d(TAG, "sendInfo, ends in  " + (lElapsed / 1000f) + "s");

		return rVal;
	}

	/**
	 * Created lazily on the first call and reused afterwards.
	 */
	private static HttpClient getHttpClient() {
		if (theHttpClient == null) {
			theHttpClient = new DefaultHttpClient();
		}

		return theHttpClient;
	}

	/**
	 * Still the path for every GET from fetch_Send. With compulsive_web it goes straight to the
	 * web with no DB fallback. Otherwise isLastFetchTooOld, given shelflifeSec, decides the order:
	 * an old copy tries the web first and then the DB, and a fresh copy tries the DB first and
	 * then the web.
	 */
	@Deprecated
	private InputStream fetchInfo(String url, boolean compulsive_web,
			int shelflifeSec) {
		Log.d(TAG, "fetchInfo, url= " + url);

		InputStream rVal;

		if (compulsive_web) {
			rVal = fetchInfo_web(url);
		} else {
			if (AppDBHelper.theAppDBHelper().isLastFetchTooOld(url, shelflifeSec)) {
				rVal = fetchInfo_web(url);
				if (rVal == null) { // in case when fetchInfo_web failed then
									// load from localStorage this time
					rVal = fetchInfo_db(url);
				}
			} else {
				rVal = fetchInfo_db(url);
				if (rVal == null) { // just in case db doesn't contain the
									// required info.
					rVal = fetchInfo_web(url);
				}
			}
		}

		return rVal;
	}
	
	/**
	 * Uses the cache rules, never forcing a web fetch.
	 */
	public InputStream fetch_Send(QryMethod mtd) throws Exception {
		return fetch_Send(mtd, false);
	}

	/**
	 * A null httpMethod config throws a NullPointerException; a value other than "POST" or "GET"
	 * returns null. POST ignores compulsive_web and the cache.
	 */
	public InputStream fetch_Send(QryMethod mtd, boolean compulsive_web)
			throws Exception {
		// params holds both the config entries ("url", "httpMethod", "freshForSec") and the query
		// values. A GET query uses only names listed in paramNames, while a POST sends every
		// entry, config included.
		Hashtable<String, String> pars = mtd.params;

		String url = baseUrl + mtd.getMethodCfgByName("url");
		String httpMtd = mtd.getMethodCfgByName("httpMethod");
		InputStream rval = null;
		if (httpMtd.equals("POST")) {
			rval = sendInfo(url, pars);
		} else if (httpMtd.equals("GET")) {
			String urlPara = "";
			boolean isFirst = true;
			if (pars != null) {
				// Parameters follow paramNames order and missing values become empty, e.g. names
				// [id, page] with only id=5 give "?id=5&page=". Values are URL-encoded as UTF-8.
				for (String ky : mtd.getMethodParaNames()) {
					urlPara += (isFirst ? "?" : "&");
					urlPara += ky + "=" + (pars.get(ky) == null ? "":URLEncoder.encode(pars.get(ky), "UTF-8"));
					isFirst = false;
				}
			}

			// The query is appended before fetchInfo, so the cache key below includes it.
			url += urlPara;
			// freshForSec must parse as an int; otherwise a NumberFormatException reaches the
			// caller.
			int shelflife_sec = Integer.parseInt(mtd
					.getMethodCfgByName("freshForSec"));
			rval = fetchInfo(url, compulsive_web, shelflife_sec);
		}

		return rval;
	}

	/**
	 * Merges pars into the method's config, fetches or posts it and parses the reply with hdlr.
	 * Returns the handler's result, or "ERR:" and the message when any step fails.
	 */
	public Object requestAndFetchResponse(QryMethod mtd, Hashtable<String, String> pars,
			SaxHandler<?> hdlr, boolean compulsive_web) {
		// The merged pars stay in mtd's params, so later calls on the same QryMethod reuse them.
		// Callers must check for a String starting with "ERR:" before using the result, for
		// example when freshForSec cannot be parsed.
		try {
			if (pars != null) {
				mtd.updateQryMethodCfg(pars);
			}
			parseXmlWithHandler(hdlr, fetch_Send(mtd, compulsive_web));
			return hdlr.getParsedResult();
		} catch (Exception e) {
			return "ERR:" + e.getMessage();
		}
	}

	/**
	 * Reads the URL's content directly, bypassing the image manager and its cache; errors are
	 * logged and null is returned.
	 */
	private Drawable getImgFromUrl_Web(String url) {
		Log.d(TAG, "getImgFromUrl_Web, url= " + url);

		Drawable img = null;

		try {
			InputStream in = (InputStream) new URL(url).getContent();
			img = Drawable.createFromStream(in, "src name");
			in.close();
		} catch (Exception e) {
			Log.e(TAG, "Exception Type=" + e.getClass().getName() + "\t:" + e.getMessage());
		}

		return img;
	}

	/**
	 * The first string is the caller class, the second the caller method, and any further strings
	 * are appended to message in order. As an inner class it needs an AppService instance.
	 */
	private class AppServiceException extends Exception {
		private static final long serialVersionUID = -4119737223301462876L;
		String callerClass;
		String callerMethod;
		String message;

		public AppServiceException(String... info) {
			if(info.length >= 1) {
				callerClass = info[0];
				if(info.length >= 2) {
					callerMethod = info[1];
					for(int i=0; i < info.length; i++) {
						if(i >= 2) {
							this.message += info[i];
						}
					}
				}
			}
		}

		public String toString() {
			return String.format("Exception Thrown from %s1 in %s1 - %s2", callerClass, callerMethod, message);
		}
	}

	/**
	 * The user's stored ids and tokens, kept in the default shared preferences.
	 */
	public static class AccountHelper_common {

		/**
		 * Returns 0 when no id was ever stored; the id is saved as a string and parsed here, so
		 * setCurrentUID("42") later yields 42, while a non-numeric id makes this throw
		 * NumberFormatException.
		 */
		public static int getLoggedInUID() {
			String rvalStr = theAppService().settings.getString(APP_UID, "0");
			int rval = Integer.parseInt(rvalStr);

			return rval;
		}

		/**
		 * Goes through theAppService(), which makes sure the editor exists, unlike the Weibo
		 * setters below.
		 */
		public static void setCurrentUID(String id) {
			theAppService().editor.putString(APP_UID, id);
			theAppService().editor.commit();
		}

		/**
		 * Reads the static settings directly, so theAppService must have run first; returns an
		 * empty string when nothing is stored.
		 */
		public static String getSinaWeiboToken() {
			String rvalStr = settings.getString(WEIBO_UTOKEN, "");
			return rvalStr;
		}

		public static void setSinaWeiboToken(String t) {
			editor.putString(WEIBO_UTOKEN, t);
			editor.commit();
		}

		public static String getSinaWeiboTokenSecret() {
			String rvalStr = settings.getString(WEIBO_UTOKENSECRET, "");
			return rvalStr;
		}

		public static void setSinaWeiboTokenSecret(String t) {
			editor.putString(WEIBO_UTOKENSECRET, t);
			editor.commit();
		}
	
		public static String getSinaWeiboUid() {
			String rvalStr = settings.getString(WEIBO_UID, "");
			return rvalStr;
		}
	
		public static void setSinaWeiboUid(String t) {
			editor.putString(WEIBO_UID, t);
			editor.commit();
		}
	}

	/**
	 * OAuth 1.0a provider and consumer for Sina Weibo's sign-in endpoints. AuthAct swaps the
	 * verifier that arrives on callBackActUri for the access token.
	 */
	public static class AccountHelper_v10 {
		private static final String CONSUMER_KEY = "YOUR_CONSUMER_KEY";
		private static final String CONSUMER_SECRET = "YOUR_CONSUMER_SECRET";
		/**
		 * Custom-scheme callback URI through which the verifier returns to the app.
		 */
		public static final String callBackActUri = "albevexkit://AuthAct";

		public static OAuthProvider httpOauthprovider = new DefaultOAuthProvider(
				"http://api.t.sina.com.cn/oauth/request_token",
				"http://api.t.sina.com.cn/oauth/access_token",
				"http://api.t.sina.com.cn/oauth/authorize");
		public static OAuthConsumer httpOauthConsumer = new DefaultOAuthConsumer(
				CONSUMER_KEY, CONSUMER_SECRET);
	}

	/**
	 * Static helpers for Sina Weibo login and sharing; the stored ids and tokens are in
	 * AccountHelper_common.
	 */
	public static class WeiboHelper {

		private static final String CONSUMER_KEY = "YOUR_CONSUMER_KEY";
		private static final String CONSUMER_SECRET = "YOUR_CONSUMER_SECRET";
		private static final String CALLBACK_PAGEURL = "http://google.baidu.com";

		/**
		 * Set only by getUserToLoginWB; share2weibo and AuthDialogListener use it, so login must
		 * come first.
		 */
		static Weibo theWB;
		/**
		 * Configures the shared Weibo instance and opens authorization with a new listener, which
		 * stores the token on completion.
		 */
		public static void getUserToLoginWB(Activity context) {
			theWB = Weibo.getInstance();
			theWB.setupConsumerConfig(CONSUMER_KEY, CONSUMER_SECRET);
			theWB.setRedirectUrl(CALLBACK_PAGEURL);
			theWB.authorize(context, AuthDialogListener.getInstance());
		}

		public static void createDirectWeibo(Activity act) {
			Intent i = new Intent(act, ShareActivity.class);
			act.startActivity(i);
		}
		
		/**
		 * Looks for abc.jpg at the root of external storage; if it is missing, shows a toast and
		 * passes null as the picture path. Share errors are only printed.
		 */
		public static void testPostWeibo(Activity a) {
			   File file=Environment.getExternalStorageDirectory();
			   String sdPath=file.getAbsolutePath(); 
			   String picPath = sdPath + "/" + "abc.jpg";
				File picFile = new File(picPath);
	
				if (!picFile.exists()) {
					Toast.makeText(a, "图片" + picPath + "不存在！", Toast.LENGTH_SHORT).show();
					picPath = null;
				}
				
				try {
					WeiboHelper.share2weibo(a, "abc", picPath);
				} catch (WeiboException e) {
					e.printStackTrace();
				}
		}

		/**
		 * Uses the token and secret held on theWB from onComplete, not those saved in the
		 * preferences.
		 */
		public static void share2weibo(Activity act, String content,
				String picPath) throws WeiboException {
			theWB.share2weibo(act, theWB.getAccessToken().getToken(), theWB
					.getAccessToken().getSecret(), content, picPath);
		}

		static class AuthDialogListener implements WeiboDialogListener {

			/**
			 * Each call returns a new listener; the listener keeps no state of its own.
			 */
			static AuthDialogListener getInstance() { return new AuthDialogListener(); }
				
			@Override
			public void onComplete(Bundle values) {
				String token = values.getString("access_token");
				String expires_in = values.getString("expires_in");
				AccessToken accessToken = new AccessToken(token, CONSUMER_SECRET);
				theWB.setAccessToken(accessToken);
				accessToken.setExpiresIn(expires_in);
				AccountHelper_common.setSinaWeiboToken(token);
				AccountHelper_common.setSinaWeiboTokenSecret(CONSUMER_SECRET);
			}

			@Override
			public void onError(DialogError e) {
				// The toasts use theContext from initSettings.
				Toast.makeText(theContext, "Auth error : " + e.getMessage(), Toast.LENGTH_LONG).show();
			}

			@Override
			public void onCancel() {
				Toast.makeText(theContext, "Auth cancel", Toast.LENGTH_LONG).show();
			}

			@Override
			public void onWeiboException(WeiboException e) {
				Toast.makeText(theContext, "Auth exception : " + e.getMessage(), Toast.LENGTH_LONG).show();
			}

		}
	}
}
