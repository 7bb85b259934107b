/*
 * Screen that shows a web page in a WebView under the navigation bar, configured by the TITLE,
 * URL, HIDNAVBAR and YourAuthActClassName extras. onCreate resolves the named class to an AuthAct
 * subclass and builds the WebView with its history, cache and cookies cleared. For an http or
 * https URL it shows a progress dialog and starts a BkgrdTask, and doAsBgTask posts the actual
 * load back to the UI thread. Links that start with the OAuth callback URI are handed to the auth
 * screen with the URL as their data. The dialog closes when progress reaches 100.
 */
package com.albevex.kit.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.albevex.kit.R;
import com.albevex.kit.service.AppService;
import com.albevex.kit.util.BkgrdTask;
import com.albevex.kit.util.IExecInBkgrd;

public class WebViewAct extends NavbarAct implements IExecInBkgrd {
	private Class<?> YourAuthActClass;

	private WebView webView;
	private WebViewClient client;

	private ProgressDialog dialog;

	private static final String TAG = "QWY_KIT";
	private static final String sTAG = WebViewAct.class.getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent itt = getIntent();
		// getExtras() is used without a null check, so the intent must carry at least one extra.
		title = itt.getExtras().getString("TITLE");
		String urlToLoad = itt.getExtras().getString("URL");
		boolean toHideNavBar = itt.getExtras().getBoolean("HIDNAVBAR", false);
		String YourAuthActClassName = itt.getExtras().getString(
				"YourAuthActClassName");

		try {
			// A missing, unknown or non-AuthAct class name falls back to AuthAct itself; a null
			// name throws inside the try and takes the same path.
			Class<?> namedClass = Class.forName(YourAuthActClassName);
			YourAuthActClass = AuthAct.class.isAssignableFrom(namedClass) ? namedClass
					: AuthAct.class;
		} catch (Exception e) {
			YourAuthActClass = AuthAct.class;
		}

		initUI(title, toHideNavBar);

		// A null URL or any other scheme leaves the page blank and shows no progress dialog.
		if (isWebUrl(urlToLoad)) {
			loadUrl(urlToLoad);
		}
	}

	private static boolean isWebUrl(String url) {
		if (url == null) {
			return false;
		}
		String scheme = Uri.parse(url).getScheme();
		return "http".equalsIgnoreCase(scheme)
				|| "https".equalsIgnoreCase(scheme);
	}

	@Override
	public String doAsBgTask(String... param) {
		final String url = param[0];
		Log.d(TAG, sTAG + ":" + url);
		// The WebView and the toast belong to the UI thread, so the load is handed to it.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					// The view is cleared again right before loading, so cached data and cookies
					// from earlier pages are not carried into this load.
					clearWebView(webView);
					webView.loadUrl(url);
					Log.d(TAG, sTAG + "webView.loadUrl =" + url);
				} catch (Exception e) {
					Toast.makeText(WebViewAct.this, "当前0网络状况不正常，请检查", Toast.LENGTH_SHORT).show();
				}
			}
		});

		// The returned null is ignored, since doAfterBgTask does nothing.
		return null;
	}

	@Override
	public void doAfterBgTask(String result) {
	}

	private void initUI(String title, boolean toHideNavBar) {
		setNavbarVisible(toHideNavBar ? View.GONE : View.VISIBLE);
		if (title != null) {
			setTitle(title);
		}

		webView = new WebView(this);
		setContentView(webView);

		client = new SimpleWebViewClient();
		webView.setWebViewClient(client);
		webView.setWebChromeClient(new SimpleWebChromeClient());
		webView.getSettings().setJavaScriptEnabled(true);

		clearWebView(webView);

	}

	private void loadUrl(String urlToLoad) {
		dialog = new ProgressDialog(this, AlertDialog.THEME_TRADITIONAL);
		dialog.setTitle("连接网络");
		dialog.setMessage("加载中，请稍候…");

		dialog.show();

		Log.d(TAG, sTAG + "new BkgrdTask url=" + urlToLoad);
		new BkgrdTask(this, this).execute(urlToLoad);
	}

	private void clearWebView(WebView webView) {
		webView.clearHistory();

		webView.clearCache(true);
		webView.clearFormData();
		webView.clearSslPreferences();
		webView.clearView();

		// The cookie sync manager is created before CookieManager is used, as older platform
		// versions require.
		CookieSyncManager.createInstance(this);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.removeAllCookie();
	}

	private class SimpleWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			boolean state = false;
			// Callback URLs leave the WebView for the auth screen; every other link is loaded in
			// this same WebView.
			if (url
					.startsWith(AppService.AccountHelper_v10.callBackActUri)) {
				state = leaveForAuthAct(url);
			} else {
				view.loadUrl(url);
			}
			return state;
		}

		private boolean leaveForAuthAct(String url) {
			Intent i = new Intent(WebViewAct.this, YourAuthActClass);

			Uri uri_callback = Uri.parse(url);
			i.setData(uri_callback);
			// Closes this screen, so Back does not return to the login page.
			startActWithAnimation(i, true, R.anim.push_left_in,
					R.anim.push_left_out);
			return true;

		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {

			Toast.makeText(WebViewAct.this, "Oh no! " + description,
					Toast.LENGTH_SHORT).show();
		}

	}

	private class SimpleWebChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int progress) {
			// Uses the dialog created in loadUrl, which is dismissed once progress reaches 100.
			dialog.setProgress(progress);
			if (progress == 100) {
				dialog.dismiss();
			}
		}
	}
}
