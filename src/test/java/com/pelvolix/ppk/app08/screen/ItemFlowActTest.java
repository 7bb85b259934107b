package com.pelvolix.ppk.app08.screen;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.pelvolix.ppk.app08.AppTestBase;
import com.pelvolix.ppk.app08.R;
import com.pelvolix.ppk.app08.model.Item;

import java.util.List;

import org.junit.Test;

import portalstub.PortalServer;

public class ItemFlowActTest extends AppTestBase {
	static ItemFlowView page(ItemFlowAct act) {
		return (ItemFlowView) findAll(act.getWindow().getDecorView(), ViewFlipper.class).get(0)
				.getCurrentView();
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void firstPageShowsTheCategorysItemsInTheGrid() throws Exception {
		startPortal();
		ItemFlowAct act = follow(launch());

		assertEquals("\u25BC全部", text(act.getWindow().getDecorView(), R.id.nav_title));
		ItemFlowView page = page(act);
		List<PortalServer.Row> expected = portal.itemsOf(0, 0, 20);
		assertEquals(20, page.adapter_curr.entries.size());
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
}
