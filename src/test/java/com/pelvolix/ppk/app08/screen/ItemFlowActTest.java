/*
 * Checks ItemFlowAct, the item browsing screen, against PortalServer's data: the first page in
 * grid and big-list form, item pictures, paging by pulls, a failed fetch, the category chooser and
 * the exit dialog. Its static helpers are shared: page finds the shown ItemFlowView, text reads a
 * TextView by id, and pull fires the list's refresh listener.
 */
package com.pelvolix.ppk.app08.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.pelvolix.ppk.app08.AppTestBase;
import com.pelvolix.ppk.app08.R;
import com.pelvolix.ppk.app08.model.Item;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import portalstub.PortalServer;

public class ItemFlowActTest extends AppTestBase {
	static ItemFlowView page(ItemFlowAct act) {
		return (ItemFlowView) findAll(act.getWindow().getDecorView(), ViewFlipper.class).get(0)
				.getCurrentView();
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static View navButton(ItemFlowAct act, int id) {
		return act.getWindow().getDecorView().findViewById(id);
	}

	/** What the list's pull gesture calls: the page's own refresh listener. */
	@SuppressWarnings("unchecked")
	static void pull(ItemFlowView page, boolean up) throws Exception {
		PullToRefreshListView ptr = findAll(page, PullToRefreshListView.class).get(0);
		// The gesture itself is not replayed; the listener is read from the private field and
		// called directly, and settle lets the page's fetch land.
		Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
		f.setAccessible(true);
		PullToRefreshBase.OnRefreshListener2<ListView> l = (PullToRefreshBase.OnRefreshListener2<ListView>) f.get(ptr);
		if (up) {
			l.onPullUpToRefresh(ptr);
		} else {
			l.onPullDownToRefresh(ptr);
		}
		settle();
	}

	@Test
	public void firstPageShowsTheCategorysItemsInTheGrid() throws Exception {
		startPortal();
		ItemFlowAct act = follow(launch());

		// A down triangle, then 全部, the all-items category.
		assertEquals("\u25BC全部", text(act.getWindow().getDecorView(), R.id.nav_title));
		ItemFlowView page = page(act);
		List<PortalServer.Row> expected = portal.itemsOf(0, 0, 20);
		assertEquals(20, page.adapter_curr.entries.size());
		// A grid row holds two items, so 20 entries make 10 rows, and entry row * 2 + c is cell c
		// of that row.
		assertEquals(10, page.adapter_curr.getCount());
		ListView lv = findAll(page, ListView.class).get(0);
		for (int row = 0; row < 10; row++) {
			View cells = page.adapter_curr.getView(row, null, lv);
			for (int c = 0; c < 2; c++) {
				PortalServer.Row want = expected.get(row * 2 + c);
				Item got = page.adapter_curr.entries.get(row * 2 + c);
				assertEquals(want.name, got.name);
				assertEquals("¥" + want.price, text(cells, c == 0 ? R.id.price_0 : R.id.price_1));
				assertEquals("已售" + want.volume, text(cells, c == 0 ? R.id.vol_0 : R.id.vol_1));
			}
		}
	}

	@Test
	public void leftButtonSwitchesGridAndBigListAndItsIcon() throws Exception {
		startPortal();
		ItemFlowAct act = follow(launch());
		ItemFlowView page = page(act);
		View left = navButton(act, R.id.nav_btn_left);
		assertTrue(page.adapter_curr instanceof ItemFlowAdapter_Grid);
		assertEquals(R.drawable.nav_vstyle_list_btn, shadowOf(left.getBackground()).getCreatedFromResId());

		left.performClick();
		assertTrue(page.adapter_curr instanceof ItemFlowAdapter_BigList);
		// The big list shows one item a row, so its count matches the 20 entries; the button now
		// shows the grid icon, the style a click switches to.
		assertEquals(20, page.adapter_curr.getCount());
		assertEquals(R.drawable.nav_vstyle_grid_btn, shadowOf(left.getBackground()).getCreatedFromResId());
		View row = page.adapter_curr.getView(3, null, findAll(page, ListView.class).get(0));
		assertEquals(portal.itemsOf(0, 3, 1).get(0).name, text(row, R.id.txt));

		left.performClick();
		assertTrue(page.adapter_curr instanceof ItemFlowAdapter_Grid);
		assertEquals(R.drawable.nav_vstyle_list_btn, shadowOf(left.getBackground()).getCreatedFromResId());
	}

	static int topColour(ImageView pic) {
		Bitmap b = ((BitmapDrawable) pic.getDrawable()).getBitmap();
		// Alpha is masked off so only the RGB of a pixel near the top middle is compared with the
		// portal's fill colour.
		return b.getPixel(b.getWidth() / 2, 2) & 0xFFFFFF;
	}

	@Test
	public void gridCellsShowTheItemPicturesFromThePortal() throws Exception {
		startPortal();
		ItemFlowAct act = follow(launch());
		// Each cell is tagged with its item index; the parent of cell 0 is the first grid row,
		// holding items 0 and 1.
		View firstRow = (View) findAll(page(act), ListView.class).get(0).findViewWithTag(0).getParent();
		for (int i = 0; i < 2; i++) {
			int want = PortalServer.fillColour(portal.itemsOf(0, i, 1).get(0)) & 0xFFFFFF;
			ImageView pic = (ImageView) firstRow.findViewById(i == 0 ? R.id.img_0 : R.id.img_1);
			// Pictures arrive from background loads, so settle repeats until the colour shows, for
			// ten seconds at most, and the assert then reports a timeout.
			waitFor(() -> topColour(pic) == want);
			assertEquals(want, topColour(pic));
		}
	}

	@Test
	public void pullUpAppendsPagesUntilNoneAreLeftAndPullDownStartsOver() throws Exception {
		startPortal();
		ItemFlowAct act = follow(launch());
		ItemFlowView page = page(act);
		List<Item> first = page.adapter_curr.entries;
		pull(page, true);
		// Pulling up adds the next 20, yet the first list still has 20: a new list replaces it
		// rather than growing it.
		assertEquals(40, page.adapter_curr.entries.size());
		assertEquals(20, first.size());
		pull(page, true);
		assertEquals(portal.items.size(), page.adapter_curr.entries.size());
		assertEquals(portal.items.get(portal.items.size() - 1).name,
				page.adapter_curr.entries.get(portal.items.size() - 1).name);

		pull(page, true);
		// With nothing left, a pull up only toasts 暂时没有更多啦 ("no more for now") and leaves the list
		// alone; a pull down then starts again from one page.
		assertEquals("暂时没有更多啦", ShadowToast.getTextOfLatestToast());
		assertEquals(portal.items.size(), page.adapter_curr.entries.size());

		pull(page, false);
		assertEquals(20, page.adapter_curr.entries.size());
	}

	@Test
	public void failedFetchShowsTheLoadFailureDialogAndKeepsTheList() throws Exception {
		startPortal();
		ItemFlowAct act = follow(launch());
		ItemFlowView page = page(act);
		List<Item> shown = page.adapter_curr.entries;
		portal.stop();
		// Cleared so the @After step does not stop it a second time.
		portal = null;

		pull(page, false);
		assertEquals("加载失败", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		// The failed fetch keeps the very same list, still 20 entries in 10 rows.
		assertSame(shown, page.adapter_curr.entries);
		assertEquals(20, page.adapter_curr.getCount() * 2);

		startPortal();
		pull(page, true);
		// With the portal back, a pull up after the failure brings a fresh first page of 20 from
		// the first item rather than appending.
		assertNotSame(shown, page.adapter_curr.entries);
		assertEquals(portal.itemsOf(0, 0, 1).get(0).name, page.adapter_curr.entries.get(0).name);
		assertEquals(20, page.adapter_curr.entries.size());
	}

	private ActivityController<ItemFlowAct> itemFlow() throws Exception {
		startPortal();
		SplashAct splash = launch();
		ActivityController<ItemFlowAct> flow = Robolectric
				.buildActivity(ItemFlowAct.class, shadowOf(splash).getNextStartedActivity()).setup();
		settle();
		return flow;
	}

	/** Taps the title, and gives the chooser the screen as Android would. */
	private CtgryListAct openChooser(ActivityController<ItemFlowAct> flow) throws Exception {
		navButton(flow.get(), R.id.nav_title).performClick();
		// The flow is paused and stopped, as Android does when the chooser covers it, so returning
		// goes through restart, start and resume.
		flow.pause().stop();
		return follow(flow.get());
	}

	@Test
	public void chooserOpensOnTheCurrentCategoryAndReturnsToTheChosenOne() throws Exception {
		ActivityController<ItemFlowAct> flow = itemFlow();
		CtgryListAct chooser = openChooser(flow);
		ListView lv = findAll(chooser.getWindow().getDecorView(), ListView.class).get(0);
		// The list has one row more than the portal's categories, and row 0 is checked while all
		// items are shown.
		assertEquals(portal.categories.size() + 1, lv.getAdapter().getCount());
		assertEquals(0, lv.getCheckedItemPosition());

		lv.performItemClick(lv.getAdapter().getView(2, null, lv), 2, 2);
		assertTrue(chooser.isFinishing());
		// Tapping row 2 finishes the chooser; back in front, ItemFlowAct shows category 2, 厨房餐具,
		// and its first page.
		flow.restart().start().resume();
		settle();

		assertEquals("\u25BC厨房餐具", text(flow.get().getWindow().getDecorView(), R.id.nav_title));
		assertEquals(portal.itemsOf(2, 0, 20).size(), page(flow.get()).adapter_curr.entries.size());
		assertEquals(portal.itemsOf(2, 0, 20).get(0).name, page(flow.get()).adapter_curr.entries.get(0).name);

		chooser = openChooser(flow);
		lv = findAll(chooser.getWindow().getDecorView(), ListView.class).get(0);
		assertEquals(2, lv.getCheckedItemPosition());
		lv.setItemChecked(0, true);
		// Row 2 is checked on reopening; checking row 0 and leaving by the left nav button keeps
		// category 2.
		chooser.getWindow().getDecorView().findViewById(R.id.nav_btn_left).performClick();
		assertTrue(chooser.isFinishing());
		flow.restart().start().resume();
		settle();
		assertEquals("\u25BC厨房餐具", text(flow.get().getWindow().getDecorView(), R.id.nav_title));
	}

	@Test
	public void backAsksBeforeClosingEveryActivity() throws Exception {
		startPortal();
		ItemFlowAct act = follow(launch());
		navButton(act, R.id.nav_btn_right).performClick();
		FavListAct favs = follow(act);

		back(act);
		// Back asks first with an exit confirmation, 退出确认; the negative button keeps the screen
		// open.
		assertEquals("退出确认", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(act.isFinishing());

		back(act);
		ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(act.isFinishing());
		// Confirming finishes ItemFlowAct and also FavListAct, which was opened on top of it.
		assertTrue(favs.isFinishing());
	}
}
