/*
 * Stand-in for the Weibo SDK (not served by any registry), a plain sign-in and share service:
 * authorize signs the user in at once and hands a token made from the consumer key back to the
 * listener; share2weibo opens ShareActivity with what is to be posted.
 */
package com.weibo.net;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.UUID;

public class Weibo {
	private static Weibo instance;

	private String consumerKey;
	private String consumerSecret;
	private String redirectUrl;
	private AccessToken accessToken;

	public static synchronized Weibo getInstance() {
		if (instance == null) {
			instance = new Weibo();
		}
		return instance;
	}

	public void setupConsumerConfig(String key, String secret) {
		consumerKey = key;
		consumerSecret = secret;
	}

	public void setRedirectUrl(String url) {
		redirectUrl = url;
	}

	public String getRedirectUrl() {
		return redirectUrl;
	}

	public void authorize(Activity act, WeiboDialogListener listener) {
		if (consumerKey == null || consumerSecret == null) {
			listener.onWeiboException(new WeiboException("consumer key and secret not set"));
			return;
		}
		Bundle values = new Bundle();
		values.putString("access_token",
				UUID.nameUUIDFromBytes((consumerKey + System.nanoTime()).getBytes()).toString());
		values.putString("expires_in", "86400");
		listener.onComplete(values);
	}

	public void setAccessToken(AccessToken token) {
		accessToken = token;
	}

	public AccessToken getAccessToken() {
		return accessToken;
	}

	public void share2weibo(Activity act, String token, String secret, String content,
			String picPath) throws WeiboException {
		if (token == null || token.length() == 0) {
			throw new WeiboException("not signed in");
		}
		Intent i = new Intent(act, ShareActivity.class);
		i.putExtra(ShareActivity.EXTRA_ACCESS_TOKEN, token);
		i.putExtra(ShareActivity.EXTRA_TOKEN_SECRET, secret);
		i.putExtra(ShareActivity.EXTRA_WEIBO_CONTENT, content);
		i.putExtra(ShareActivity.EXTRA_PIC_URI, picPath);
		act.startActivity(i);
	}
}
