/*
 * Shows the categories as a single-choice list with the current page pre-checked, and returns the
 * chosen position to the caller. The caller passes the current page as the PAGENOW extra. The
 * chosen row goes back as PAGENO with RESULT_OK, while the back button returns RESULT_CANCELED.
 * Tapping a row and pressing the OK button both end the activity the same way.
 */
package com.pelvolix.ppk.app08.screen;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.albevex.kit.ui.NavbarAct;
import com.pelvolix.ppk.app08.R;

/**
 * The activity through which users choose a shop category
 * 
 */
public class CtgryListAct extends NavbarAct implements AdapterView.OnItemClickListener {
	static int pageToSelected = 0;
	/**
	 * Static so that CtgyAdapter.getView can read it and draw the current page's row as checked.
	 */
	static int pageNow = 0;

	private ListView lv;
	private CtgyAdapter adapter;

	// NavBar button click handling
	private View.OnClickListener cancelHdlr = new View.OnClickListener() {
		public void onClick(View v) {

			Intent returnIntent = new Intent();
			setResult(RESULT_CANCELED, returnIntent);
			finish();
		}
	};
	private View.OnClickListener okHdlr = new View.OnClickListener() {
		public void onClick(View v) {
			gotoCtgry();
		}
	};

	private void gotoCtgry() {
		// return the selected page number to the caller
		Intent returnIntent = new Intent();
		// getCheckedItemPosition gives ListView.INVALID_POSITION (-1) when nothing is checked;
		// because initUI pre-checks pageNow, pressing OK without a new pick returns the same page.
		pageToSelected = lv.getCheckedItemPosition();
		returnIntent.putExtra("PAGENO", pageToSelected);
		setResult(RESULT_OK, returnIntent);

		// animation
		overridePendingTransition(R.anim.slide_in_from_top,
				R.anim.slide_in_from_bottom);

		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras();
		// The launching intent must carry extras; if PAGENOW is missing, getInt reads it as 0 and
		// the first row is pre-checked.
		pageNow = extras.getInt("PAGENOW");
		initUI();
	}

	private void initUI() {
		// 让title栏隐藏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// navigation bar:
		setBtnVisible(true, ButtonLeft);// left btn:
		setBtnDrawable(R.drawable.nav_back_btn, ButtonLeft);
		setBtnVisible(true, ButtonRight);// right btn:
		setBtnDrawable(R.drawable.nav_ok_btn, ButtonRight);
		setBtnAction(okHdlr, ButtonRight);
		setBtnAction(cancelHdlr, ButtonLeft);
		setTitle("请选分类");
		// 显示分类列表
		LinearLayout lyt = (LinearLayout) mInflater.inflate(
				R.layout.mainlist_plain, null);
		setContentView(lyt);

		lv = (ListView) lyt.findViewById(R.id.lst);
		lv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		adapter = new CtgyAdapter(this);
		lv.setAdapter(adapter);
		lv.setDivider(new ColorDrawable(Color.rgb(240, 238, 238)));
		lv.setDividerHeight(1);
		lv.setOnItemClickListener(this);
		lv.setItemChecked(pageNow, true);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		gotoCtgry();
	}

}
