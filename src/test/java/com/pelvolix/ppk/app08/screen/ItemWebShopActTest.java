/*
 * Checks ItemWebShopAct, the shop page opened by tapping a grid cell in ItemFlowAct. The tests
 * cover the address it loads, back through the web history, reuse by a new intent, the favourite
 * icon and sharing the item picture. Each test starts the portal, follows the app into
 * ItemFlowAct, taps a cell and builds the shop activity from the intent that tap recorded.
 */
package com.pelvolix.ppk.app08.screen;

import static com.pelvolix.ppk.app08.screen.ItemFlowActTest.page;
import static com.pelvolix.ppk.app08.screen.ItemFlowActTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;

import com.albevex.kit.service.AppService;
import com.pelvolix.ppk.app08.AppTestBase;
import com.pelvolix.ppk.app08.R;
import com.pelvolix.ppk.app08.model.Fav;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import portalstub.PortalServer;

public class ItemWebShopActTest extends AppTestBase {
	private ItemFlowAct flow;

	/** Taps the grid cell of the item at this index on the first page. */
	private Intent tapItem(int index) {
		findAll(page(flow), ListView.class).get(0).findViewWithTag(index).performClick();
		return shadowOf(flow).getNextStartedActivity();
	}

	private ItemWebShopAct openItem(int index) throws Exception {
		startPortal();
		flow = follow(launch());
		ItemWebShopAct shop = Robolectric.buildActivity(ItemWebShopAct.class, tapItem(index)).setup().get();
		settle();
		return shop;
	}

	private static WebView web(ItemWebShopAct shop) {
		return findAll(shop.getWindow().getDecorView(), WebView.class).get(0);
	}

	private static int icon(ItemWebShopAct shop) {
		ImageView fav = (ImageView) shop.findViewById(R.id.imgfav);
		return shadowOf(fav.getDrawable()).getCreatedFromResId();
	}

	private String pageOf(int index) {
		// The address the shop page loads for the item at this index on the first page of category
		// 0.
		return PortalServer.HOST + "/item/" + portal.itemsOf(0, index, 1).get(0).id + ".html";
	}

	@Test
	public void tappingACellOpensItsShopPageAndBackWalksThePageHistoryFirst() throws Exception {
		ItemWebShopAct shop = openItem(1);
		View decor = shop.getWindow().getDecorView();
		assertEquals(pageOf(1), shadowOf(web(shop)).getLastLoadedUrl());
		assertEquals(portal.itemsOf(0, 1, 1).get(0).name, text(decor, R.id.nav_title));
		// The loading bar shows right after opening; the next test sees it hidden once the load
		// callbacks have run.
		assertEquals(View.VISIBLE, shop.findViewById(R.id.prgs_loading).getVisibility());

		shadowOf(web(shop)).pushEntryToHistory(pageOf(1));
		shadowOf(web(shop)).pushEntryToHistory(pageOf(1) + "#details");
		// With two history entries, the first back goes back one page in the WebView and keeps the
		// activity; the second back finishes it.
		back(shop);
		assertEquals(1, shadowOf(web(shop)).getGoBackInvocations());
		assertFalse(shop.isFinishing());
		back(shop);
		assertTrue(shop.isFinishing());
	}

	@Test
	public void aSecondItemLoadsItsOwnPageWithoutThePagesBefore() throws Exception {
		startPortal();
		flow = follow(launch());
		ActivityController<ItemWebShopAct> shop = Robolectric.buildActivity(ItemWebShopAct.class, tapItem(0)).setup();
		WebView web = web(shop.get());
		shadowOf(web).pushEntryToHistory(pageOf(0));
		shadowOf(web).pushEntryToHistory(pageOf(0) + "#details");
		// The success callbacks end the first load and the favourite tap stores item 0, so the
		// checks after the new intent show what carries over.
		shadowOf(web).performSuccessfulPageLoadClientCallbacks();
		shop.get().findViewById(R.id.imgfav).performClick();

		// The same activity takes item 3's intent: the icon resets because item 3 is not a
		// favourite, item 3's page loads, and the history is cleared so back cannot reach item 0's
		// pages.
		shop.newIntent(tapItem(3));
		settle();
		assertEquals(R.drawable.fav_add, icon(shop.get()));
		assertEquals(pageOf(3), shadowOf(web).getLastLoadedUrl());
		assertEquals(portal.itemsOf(0, 3, 1).get(0).name,
				text(shop.get().getWindow().getDecorView(), R.id.nav_title));
		assertFalse(web.canGoBack());
		assertEquals(View.GONE, shop.get().findViewById(R.id.prgs_loading).getVisibility());
	}

	@Test
	public void favouriteIconAddsTheItemAndRemovesItAfterConfirmation() throws Exception {
		ItemWebShopAct shop = openItem(0);
		String id = portal.itemsOf(0, 0, 1).get(0).id;
		assertEquals(R.drawable.fav_add, icon(shop));

		shop.findViewById(R.id.imgfav).performClick();
		// Adding needs no confirmation; the stored favourite's id is compared as text with the
		// portal's id.
		assertEquals("添加收藏成功", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.fav_del, icon(shop));
		assertEquals(1, Fav.readFav_Local().size());
		assertEquals(id, String.valueOf(Fav.readFav_Local().get(0).id));

		shop.findViewById(R.id.imgfav).performClick();
		assertEquals("去除收藏确认", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		// Removing asks first, with 去除收藏确认; the negative button keeps both the favourite and its
		// icon.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertEquals(R.drawable.fav_del, icon(shop));
		assertEquals(1, Fav.readFav_Local().size());

		shop.findViewById(R.id.imgfav).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("去除收藏成功", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.fav_add, icon(shop));
		// Once the last favourite is removed, readFav_Local gives null rather than an empty list.
		assertNull(Fav.readFav_Local());

		shop.findViewById(R.id.nav_btn_right).performClick();
		assertEquals(FavListAct.class.getName(),
				shadowOf(shop).getNextStartedActivity().getComponent().getClassName());
	}

	private static Intent shared(ItemWebShopAct shop) {
		shop.findViewById(R.id.imgshare).performClick();
		Intent chooser = shadowOf(shop).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// Sharing goes through a chooser, with the share intent itself carried inside it as
		// EXTRA_INTENT.
		return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
	}

	@Test
	public void shareSendsTheCachedPictureElseDownloadsItElseSaysSo() throws Exception {
		ItemWebShopAct shop = openItem(0);
		// The picture's cache file appears only after a background load, hence the waitFor.
		File cached = AppService.theAppService().theImgManager.getFileManager()
				.getFile(PortalServer.HOST + "/pic/" + portal.itemsOf(0, 0, 1).get(0).id + ".png");
		waitFor(cached::exists);
		assertTrue(cached.exists());

		Intent send = shared(shop);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/*", send.getType());
		assertEquals("个性创意家居", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("创意生活"));
		// While the picture is cached, the share sends that cache file itself.
		assertEquals(Uri.fromFile(cached), send.getParcelableExtra(Intent.EXTRA_STREAM));

		assertTrue(cached.delete());
		// Without the cache file, sharing downloads the picture to a file named imgToShare and
		// sends that file.
		Uri downloaded = shared(shop).getParcelableExtra(Intent.EXTRA_STREAM);
		assertTrue(downloaded.getPath().endsWith("/imgToShare"));
		assertTrue(new File(downloaded.getPath()).length() > 0);

		portal.stop();
		portal = null;
		shop.findViewById(R.id.imgshare).performClick();
		// With the portal stopped, the download fails: no chooser starts, and a toast beginning
		// 分享未成功 reports the failure.
		assertNull(shadowOf(shop).getNextStartedActivity());
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("分享未成功"));
	}
}
