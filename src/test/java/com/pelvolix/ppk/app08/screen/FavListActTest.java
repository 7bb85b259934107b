/*
 * Drives the favourites screen through the running app. Favourites are stored from items on
 * ItemFlowAct's first page, and then FavListAct is opened from the right nav button. The tests
 * check its title, rows, row taps and deletions. A controller is kept so the same screen can be
 * paused and resumed.
 */
package com.pelvolix.ppk.app08.screen;

import static com.pelvolix.ppk.app08.screen.ItemFlowActTest.page;
import static com.pelvolix.ppk.app08.screen.ItemFlowActTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.pelvolix.ppk.app08.AppTestBase;
import com.pelvolix.ppk.app08.R;
import com.pelvolix.ppk.app08.model.Fav;
import com.pelvolix.ppk.app08.model.Item;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

public class FavListActTest extends AppTestBase {
	private ItemFlowAct flow;

	/** Starts the app and adds the first few items of the first page to the favourites. */
	private List<Item> startWithFavourites(int count) throws Exception {
		startPortal();
		flow = follow(launch());
		// The first count entries, in page order; they are stored in that order, so the last one
		// stored is index count - 1.
		List<Item> items = page(flow).adapter_curr.entries.subList(0, count);
		for (Item itm : items) {
			Fav.addToFav_Local(itm);
		}
		return items;
	}

	/** Opens the list from ItemFlowAct's right nav button. */
	private ActivityController<FavListAct> openFavourites() throws Exception {
		flow.findViewById(R.id.nav_btn_right).performClick();
		ActivityController<FavListAct> favs = Robolectric
				.buildActivity(FavListAct.class, shadowOf(flow).getNextStartedActivity()).setup();
		settle();
		return favs;
	}

	private static View row(FavListAct favs, int i) {
		return findAll(favs.getWindow().getDecorView(), ListView.class).get(0).getChildAt(i);
	}

	private static String title(FavListAct favs) {
		return text(favs.getWindow().getDecorView(), R.id.nav_title);
	}

	@Test
	public void listsNewestFirstOpensARowAndDeletesAfterConfirmation() throws Exception {
		List<Item> added = startWithFavourites(3);
		FavListAct favs = openFavourites().get();
		assertEquals("我的收藏(3)", title(favs));
		for (int i = 0; i < 3; i++) {
			// Newest first: the item added last, index 2, is row 0.
			assertEquals(added.get(2 - i).name, text(row(favs, i), R.id.name));
		}

		row(favs, 0).findViewById(R.id.img).performClick();
		Intent shop = shadowOf(favs).getNextStartedActivity();
		assertEquals(ItemWebShopAct.class.getName(), shop.getComponent().getClassName());
		assertEquals(added.get(2).taobaokeurl, shop.getStringExtra("url"));
		// Opening a row also leaves that item in Item.itemTemp.
		assertEquals(added.get(2).name, Item.itemTemp.name);

		// Row 1 holds added.get(1); after the positive button, the newest and the oldest remain in
		// the same order.
		row(favs, 1).findViewById(R.id.del).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		assertEquals("我的收藏(2)", title(favs));
		assertEquals(added.get(2).name, text(row(favs, 0), R.id.name));
		assertEquals(added.get(0).name, text(row(favs, 1), R.id.name));
		assertEquals(2, Fav.readFav_Local().size());
	}

	@Test
	public void emptyListShowsNofavAndTheListReloadsOnResume() throws Exception {
		startWithFavourites(0);
		ActivityController<FavListAct> favs = openFavourites();
		assertEquals("我的收藏", title(favs.get()));
		View list = findAll(favs.get().getWindow().getDecorView(), ListView.class).get(0);
		// With no favourites, the title has no count and the list's parent shows the nofav picture
		// as its background.
		assertEquals(R.drawable.nofav, shadowOf(((View) list.getParent()).getBackground()).getCreatedFromResId());

		Fav.addToFav_Local(page(flow).adapter_curr.entries.get(4));
		// No new activity is built, so pause and resume alone must reload the list and its count.
		favs.pause().resume();
		settle();
		assertEquals("我的收藏(1)", title(favs.get()));
	}
}
