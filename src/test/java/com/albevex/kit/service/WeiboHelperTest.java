/*
 * Checks WeiboHelper's login and sharing under Robolectric: the login must store the token and
 * secret both in preferences and on the shared Weibo instance, and sharing must then open
 * ShareActivity carrying those values.
 */
package com.albevex.kit.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.albevex.kit.cfg_misc.Constants;
import com.pelvolix.ppk.app08.AppTestBase;
import com.weibo.net.ShareActivity;
import com.weibo.net.Weibo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class WeiboHelperTest extends AppTestBase {
	@Test
	public void loginKeepsTheTokenAndShareReachesTheShareScreen() {
		// theAppService must be built before login, because onComplete writes through the static
		// editor that the constructor sets.
		AppService.initSettings(RuntimeEnvironment.getApplication(), "", "", "", "",
				Constants.TESTLOCAL.RESPONSEFROM_NORMALSERVER);
		AppService.theAppService();
		Activity act = Robolectric.buildActivity(Activity.class).setup().get();

		AppService.WeiboHelper.getUserToLoginWB(act);
		String token = AppService.AccountHelper_common.getSinaWeiboToken();
		// The assertions expect authorize to complete within the call, so the token is already
		// stored when getUserToLoginWB returns.
		assertFalse(token.isEmpty());
		assertEquals(token, Weibo.getInstance().getAccessToken().getToken());
		assertEquals(Weibo.getInstance().getAccessToken().getSecret(),
				AppService.AccountHelper_common.getSinaWeiboTokenSecret());

		AppService.WeiboHelper.testPostWeibo(act);
		// abc.jpg is absent from test storage, so the toast appears and the share carries no
		// picture URI.
		assertTrue(ShadowToast.getTextOfLatestToast().endsWith("abc.jpg不存在！"));
		Intent share = shadowOf(act).getNextStartedActivity();
		assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
		assertEquals("abc", share.getStringExtra(ShareActivity.EXTRA_WEIBO_CONTENT));
		assertEquals(token, share.getStringExtra(ShareActivity.EXTRA_ACCESS_TOKEN));
		assertNull(share.getStringExtra(ShareActivity.EXTRA_PIC_URI));

		// createDirectWeibo starts ShareActivity without content extras.
		AppService.WeiboHelper.createDirectWeibo(act);
		assertEquals(ShareActivity.class.getName(),
				shadowOf(act).getNextStartedActivity().getComponent().getClassName());
	}
}
