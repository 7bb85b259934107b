/*
 * Base screen that completes an OAuth 1.0a login when the browser callback reaches it. onNewIntent
 * reads the verifier from the callback URI and trades it for an access token through the shared
 * provider and consumer in AppService. It stores the user id, token and secret, then calls the
 * subclass's success or failure hook. When the screen was opened with the ISFORRESULT flag, it
 * returns the user id to its caller and finishes.
 */
package com.albevex.kit.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.albevex.kit.service.AppService;

public abstract class AuthAct extends NavbarAct {

	protected abstract void actionForWeiboLoginOK();

	protected abstract void actionForWeiboLoginFail();

	protected String sinaUser_id;
	protected String sinaUser_Key;
	protected String sinaUser_Secret;

	private static final String TAG = "QWY_KIT";
	private static final String sTAG = AuthAct.class.getSimpleName();

	static final String ISFORRESULT = "ISFORRESULT";
	private boolean isStartedForResult = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isStartedForResult = getIntent().getBooleanExtra(ISFORRESULT,
				false);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		Uri uri = intent.getData();
		if (uri == null) {
			// With no URI there is no callback to handle, so only onResume runs.
			onResume();
		} else { // uri 包含验证信息,说明用户已经授权
			String oauth_verifier = uri.getQueryParameter("oauth_verifier");
			try {
				// Switches the provider to 1.0a mode before the verifier is traded; afterwards the
				// consumer holds the token and secret read below.
				AppService.AccountHelper_v10.httpOauthprovider.setOAuth10a(true);
				AppService.AccountHelper_v10.httpOauthprovider
						.retrieveAccessToken(
								AppService.AccountHelper_v10.httpOauthConsumer,
								oauth_verifier);

				sinaUser_id = AppService.AccountHelper_v10.httpOauthprovider
						.getResponseParameters().get("user_id");
				sinaUser_Key = AppService.AccountHelper_v10.httpOauthConsumer
						.getToken();
				sinaUser_Secret = AppService.AccountHelper_v10.httpOauthConsumer
						.getTokenSecret();

				// 记录授权信息
				AppService.AccountHelper_common.setSinaWeiboUid(sinaUser_id);
				AppService.AccountHelper_common.setSinaWeiboToken(sinaUser_Key);
				AppService.AccountHelper_common
						.setSinaWeiboTokenSecret(sinaUser_Secret);
			} catch (Exception e) {
				// A failed exchange is logged, stores nothing and counts as a failed login.
				Log.e(TAG, sTAG + ":" + e.getMessage());
				sinaUser_id = null;
			}

			// A null or empty user id, including the null set after a failed exchange, counts as a
			// failed login.
			if (sinaUser_id != null && sinaUser_id.length() > 0) {
				actionForWeiboLoginOK();
			} else {
				actionForWeiboLoginFail();
			}

			// 这个页面如果是以 startActivityForResult 启动的,则通过此返回uid
			if (isStartedForResult) {
				Intent resultIntent = new Intent();
				// The id may be null on failure; NavbarAct.onActivityResult then reads the "0"
				// default and parses it to 0.
				resultIntent.putExtra(RESULTBUNDLE_UID, sinaUser_id);
				setResult(AuthAct.RESULTCODE_GETUSERLOGIN, resultIntent);
				finish();
			}

		}
	}

	public static final String RESULTBUNDLE_UID = "RESULT_UID";
	/**
	 * Used both as the request code and as the result code; NavbarAct.onActivityResult switches on
	 * it as the result code.
	 */
	static final int RESULTCODE_GETUSERLOGIN = 0x1234;

}
