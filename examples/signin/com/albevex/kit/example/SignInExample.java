package com.albevex.kit.example;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.albevex.kit.service.AppService;
import com.albevex.kit.ui.WebViewAct;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import portalstub.PortalServer;

/**
 * Runs ExampleAuthAct under Robolectric against the sign-in stand-in and prints the stored uid
 * and token. It does the host's part and no more: starts the activities asked for, and plays the
 * authorisation page, whose redirect to the callback WebViewAct's client is shown.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInExample {
	@Test
	public void signInAndPrintTheStoredAccount() throws Exception {
		PortalServer signInService = new PortalServer().start(80);
		try {
			signIn(new Intent(org.robolectric.RuntimeEnvironment.getApplication(), ExampleAuthAct.class));
			System.out.println("uid    = " + AppService.AccountHelper_common.getSinaWeiboUid());
			System.out.println("token  = " + AppService.AccountHelper_common.getSinaWeiboToken());
			System.out.println("secret = " + AppService.AccountHelper_common.getSinaWeiboTokenSecret());
		} finally {
			signInService.stop();
		}
	}

	/** Takes ExampleAuthAct, started with this intent, through to the stored token. */
	public static ActivityController<ExampleAuthAct> signIn(Intent start) throws Exception {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		ActivityController<ExampleAuthAct> auth = Robolectric.buildActivity(ExampleAuthAct.class, start).setup();
		shadowOf(Looper.getMainLooper()).idle();
		WebViewAct page = Robolectric.buildActivity(WebViewAct.class,
				shadowOf(auth.get()).getNextStartedActivity()).setup().get();
		shadowOf(Looper.getMainLooper()).idle();

		// The authorisation page redirects to the callback, as the user's approval would.
		WebView web = webView(page.getWindow().getDecorView());
		HttpURLConnection conn = (HttpURLConnection) new URL(shadowOf(web).getLastLoadedUrl()).openConnection();
		conn.setInstanceFollowRedirects(false);
		String callback = conn.getResponseCode() == 302 ? conn.getHeaderField("Location") : null;
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, callback);

		// singleTask: the callback intent reaches the AuthAct that is waiting.
		auth.newIntent(shadowOf(page).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idle();
		return auth;
	}

	static WebView webView(View v) {
		if (v instanceof WebView) {
			return (WebView) v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			WebView w = webView(((ViewGroup) v).getChildAt(i));
			if (w != null) {
				return w;
			}
		}
		return null;
	}
}
