/*
 * Drives the OAuth sign-in from a calling activity through ExampleAuthAct to the stored account
 * and back. It also checks that a rejected verifier stores nothing, and that WebViewAct loads its
 * page on the main thread rather than on the background task's thread. caller() runs first in each
 * test, so AppService has its context before any activity uses it.
 */
package com.albevex.kit.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.albevex.kit.cfg_misc.Constants;
import com.albevex.kit.example.ExampleAuthAct;
import com.albevex.kit.example.SignInExample;
import com.albevex.kit.service.AppService;
import com.pelvolix.ppk.app08.AppTestBase;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

public class SignInTest extends AppTestBase {
	/** A NavbarAct that asks for the signed-in user. */
	private WebViewAct caller() {
		// Gives AppService a context before ExampleAuthAct's onCreate builds the singleton.
		AppService.initSettings(RuntimeEnvironment.getApplication(), "", "", "", "",
				Constants.TESTLOCAL.RESPONSEFROM_NORMALSERVER);
		return Robolectric.buildActivity(WebViewAct.class, new Intent().putExtra("TITLE", "caller")).setup().get();
	}

	@Test
	public void signInStoresTheAccountAndHandsTheUidBackToTheCaller() throws Exception {
		startPortal();
		WebViewAct caller = caller();
		// With no stored uid, getUserToLogIn returns 0 and starts the sign-in activity marked
		// ISFORRESULT.
		assertEquals(0, caller.getUserToLogIn(ExampleAuthAct.class));
		Intent asked = shadowOf(caller).getNextStartedActivity();
		assertEquals(ExampleAuthAct.class.getName(), asked.getComponent().getClassName());
		assertTrue(asked.getBooleanExtra(AuthAct.ISFORRESULT, false));

		// After the redirect has been played through, the server holds one access token, whose key
		// and uid must equal the stored token and uid.
		ActivityController<ExampleAuthAct> auth = SignInExample.signIn(asked);
		String token = portal.accessTokens.keySet().iterator().next();
		String uid = portal.accessTokens.get(token);
		assertEquals(uid, AppService.AccountHelper_common.getSinaWeiboUid());
		assertEquals(token, AppService.AccountHelper_common.getSinaWeiboToken());
		assertTrue(AppService.AccountHelper_common.getSinaWeiboTokenSecret().length() > 0);
		// On success AuthAct finishes with RESULTCODE_GETUSERLOGIN.
		assertTrue(auth.get().isFinishing());
		assertEquals(AuthAct.RESULTCODE_GETUSERLOGIN, shadowOf(auth.get()).getResultCode());

		// Delivering the result sets result_uid, and a second getUserToLogIn then returns that uid
		// without starting another activity.
		shadowOf(caller).receiveResult(asked, shadowOf(auth.get()).getResultCode(),
				shadowOf(auth.get()).getResultIntent());
		assertEquals(Integer.parseInt(uid), caller.result_uid);
		assertEquals(Integer.parseInt(uid), caller.getUserToLogIn(ExampleAuthAct.class));
		assertEquals(null, shadowOf(caller).getNextStartedActivity());
	}

	@Test
	public void aRejectedVerifierFailsTheSignInAndReturnsNoUid() throws Exception {
		startPortal();
		WebViewAct caller = caller();
		caller.getUserToLogIn(ExampleAuthAct.class);
		Intent asked = shadowOf(caller).getNextStartedActivity();
		ActivityController<ExampleAuthAct> auth = Robolectric.buildActivity(ExampleAuthAct.class, asked).setup();
		idle();

		// The callback is built by hand from the request token held on the consumer and a wrong
		// verifier, so the access-token exchange fails, the failure toast shows and nothing is
		// stored.
		auth.newIntent(new Intent().setData(Uri.parse(AppService.AccountHelper_v10.callBackActUri
				+ "?oauth_token=" + AppService.AccountHelper_v10.httpOauthConsumer.getToken() + "&oauth_verifier=wrong")));
		assertEquals("登录失败", ShadowToast.getTextOfLatestToast());
		assertTrue(portal.accessTokens.isEmpty());
		assertEquals("", AppService.AccountHelper_common.getSinaWeiboToken());
		assertEquals("", AppService.AccountHelper_common.getSinaWeiboTokenSecret());
		shadowOf(caller).receiveResult(asked, shadowOf(auth.get()).getResultCode(),
				shadowOf(auth.get()).getResultIntent());
		// The failed sign-in hands the caller a uid of 0.
		assertEquals(0, caller.result_uid);
	}

	@Test
	public void thePageIsLoadedOnTheUiThreadWhileTheTaskRunsOnAWorker() throws Exception {
		caller();
		String url = "http://api.t.sina.com.cn/oauth/authorize?oauth_token=t";
		ActivityController<WebViewAct> page = Robolectric.buildActivity(WebViewAct.class,
				new Intent().putExtra("TITLE", "登录").putExtra("URL", url));
		// The webView field is read by reflection so that the WebView can be inspected on both
		// threads.
		Field web = WebViewAct.class.getDeclaredField("webView");
		web.setAccessible(true);
		List<String> loadedOnWorker = new ArrayList<String>();
		// Each background task runs on its own thread and is joined, then the WebView's last
		// loaded URL is recorded. It must still be null there, so the worker did not load the
		// page.
		ShadowPausedAsyncTask.overrideExecutor(task -> {
			Thread worker = new Thread(task);
			worker.start();
			try {
				worker.join();
				loadedOnWorker.add(shadowOf((WebView) web.get(page.get())).getLastLoadedUrl());
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});
		page.setup();
		idle();
		assertEquals(Collections.singletonList(null), loadedOnWorker);
		// Only after the main looper runs is the page URL loaded.
		assertEquals(url, shadowOf((WebView) web.get(page.get())).getLastLoadedUrl());
	}
}
