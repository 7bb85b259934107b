/*
 * Lists the user's locally stored favorites. They are loaded on a background task at creation and
 * again on every later resume, and the adapter, title count and background are refreshed after
 * each load or delete. Tapping a row, its picture or its name opens the item's shop page. The
 * delete button asks for confirmation first, then removes the item and shows the re-read list. The
 * row's Item comes from the tag FavAdapter sets on the row view.
 */
package com.pelvolix.ppk.app08.screen;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.novoda.imageloader.core.model.ImageTagFactory;
import com.albevex.kit.service.AppCurr;
import com.albevex.kit.ui.NavbarAct;
import com.albevex.kit.util.BkgrdTask;
import com.albevex.kit.util.IExecInBkgrd;
import com.pelvolix.ppk.app08.R;
import com.pelvolix.ppk.app08.model.Fav;
import com.pelvolix.ppk.app08.model.Item;

import java.util.ArrayList;

/**
 * The activity to browse user favorites
 */
public class FavListAct extends NavbarAct implements AdapterView.OnItemClickListener,
		IExecInBkgrd {

	private static final String ACT_LOADDATA = "ACT_LOADDATA";

	// the items of user favorites
	private ListView lv;
	private FavAdapter adapter;

	// data container
	private ArrayList<Item> theFavs;

	/**
	 * The behavior to open the shop page on clicking one of the favorite
	 * items.
	 */
	View.OnClickListener hdlr_intoFavItem = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// v is a child of the row, so its parent is the row view that FavAdapter tagged with
			// the Item.
			Item itm = (Item) ((View) v.getParent())
					.getTag(R.id.tagged_objval);
			leavforShopItemAct(itm);
		}
	};

	/**
	 * 
	 * The behavior to delete one of the favorite items.
	 */
	View.OnClickListener hdlr_delFavItem = new View.OnClickListener() {
		@Override
		public void onClick(final View v) {

			Dialog dg = new AlertDialog.Builder(FavListAct.this)
					.setMessage("确实要从收藏列表中除去这个宝贝吗?")
					.setTitle("去除收藏确认")
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									// The Item is looked up only after confirmation, from the row
									// of the button captured in the final parameter.
									Item itm = (Item) ((View) v.getParent())
											.getTag(R.id.tagged_objval);
									delFav(itm);
								}
							})
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							}).create();
			dg.show();

		}
	};

	/**
	 * 
	 * Delete one of the favorite items.
	 */
	private void delFav(Item item) {
		// The returned list is the whole favorites table re-read after the delete, so it replaces
		// theFavs outright.
		theFavs = Fav.delFromFav_Local(item);
		adapter.updateListData(theFavs);
		setTitle_n_Bgrd_viaFavsize();
	}

	LinearLayout lyt;

	/**
	 * Update title and background after the favorite list change.
	 * 
	 * @return the updated title string
	 */
	private String setTitle_n_Bgrd_viaFavsize() {
		String title;
		// An empty list shows the nofav drawable as background and the plain title, while three
		// items give the title 我的收藏(3) on white.
		if (theFavs == null || theFavs.size() == 0) {
			title = "";
			lyt.setBackgroundResource(R.drawable.nofav);
		} else {
			int size = theFavs.size();
			title = "(" + size + ")";
			lyt.setBackgroundColor(Color.WHITE);
		}
		title = "我的收藏" + title;
		setTitle(title);
		return title;
	}

	private int onResumeCalledCnt = 0;

	@Override
	protected void onResume() {
		super.onResume();
		// Later resumes, such as returning from the shop page, reload the list so that favorites
		// changed elsewhere appear.
		onResumeCalledCnt++;
		// the first resume follows onCreate, which already loads the data
		if (onResumeCalledCnt != 1) {
			new BkgrdTask(this, this, "加载中,请稍候...", true)
					.execute(ACT_LOADDATA);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initUI();

		new BkgrdTask(this, this, "加载中,请稍候...", true).execute(ACT_LOADDATA);
	}

	private void initUI() {

		// Placed before setContentView below, which Android requires when requesting window
		// features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setBtnVisible(true, ButtonLeft);
		setBtnDrawable(R.drawable.nav_back_btn, ButtonLeft);
		setBtnVisible(false, ButtonRight);
		setBtnText("", ButtonRight);

		// list
		lyt = (LinearLayout) mInflater.inflate(R.layout.mainlist_plain, null);
		setContentView(lyt);
		lv = (ListView) lyt.findViewById(R.id.lst);
		// Thumbnails are a quarter of ScreenMetrics.x on each side; a value of 720 gives 180 by
		// 180.
		int W = AppCurr.ScreenMetrics.x / 4;
		adapter = new FavAdapter(this, ImageTagFactory.newInstance(W, W,
				R.drawable.placeholder));

		lv.setAdapter(adapter);
		lv.setDivider(new ColorDrawable(Color.rgb(240, 238, 238)));
		lv.setDividerHeight(1);
		lv.setOnItemClickListener(this);
	}

	/**
	 * Fetch the user favorites locally
	 * 
	 * @return the fetched favorites
	 */
	private ArrayList<Item> fetchFav_local() {
		return Fav.readFav_Local();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position indexes theFavs, which is the same list last handed to the adapter.
		Item itm = theFavs.get(position);
		Item.itemTemp = itm;
		leavforShopItemAct(itm);
	}

	/**
	 * Open the web shop page of the item.
	 * 
	 * @param itm
	 *            the favorite item to be shown to the user.
	 */
	public void leavforShopItemAct(Item itm) {
		Item.itemTemp = itm;
		Intent intent = new Intent(FavListAct.this, ItemWebShopAct.class);
		// CLEAR_TOP reuses an existing shop page in the task and closes the activities above it,
		// rather than stacking another one.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("url", itm.taobaokeurl);
		intent.putExtra("name", itm.name);
		this.startActivity(intent);
	}

	@Override
	public String doAsBgTask(String... param) {

		// 加载收藏
		if (ACT_LOADDATA.equals(param[0])) {
			// Only theFavs is filled here; the adapter and the title are updated afterwards in
			// doAfterBgTask.
			theFavs = fetchFav_local();
		} else {
			// unsupported action
			errMsg = "参数错误";
		}

		return errMsg;
	}

	@Override
	public void doAfterBgTask(String result) {

		// An unset or empty errMsg counts as a successful load.
		if (errMsg == null || errMsg.length() <= 0) {
			adapter.updateListData(theFavs);

			setTitle_n_Bgrd_viaFavsize();
		} else {
			new AlertDialog.Builder(this)
					.setTitle("加载失败")
					.setMessage(errMsg + "\n请检查网络")
					.setPositiveButton("是",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									dialog.dismiss();
								}
							}).create().show();
		}

	}

}
