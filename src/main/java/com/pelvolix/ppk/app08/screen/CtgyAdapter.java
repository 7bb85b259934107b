/*
 * Feeds category names into the selection list and draws each row as a checkable view, so
 * ListView's single-choice mode can switch the check icon and background. The data starts as the
 * shared Catgry.catgries list, captured at construction. updateListData can swap it and then asks
 * the list to redraw.
 */
package com.pelvolix.ppk.app08.screen;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albevex.kit.ui.AsyncAdapter;
import com.pelvolix.ppk.app08.R;
import com.pelvolix.ppk.app08.model.Catgry;

import java.util.ArrayList;

/**
 * The adapter for displaying the available shop categories
 * 
 */
class CtgyAdapter extends AsyncAdapter {
	/**
	 * Captured when the adapter is created; a later reassignment of Catgry.catgries is not seen
	 * unless it is passed through updateListData.
	 */
	private ArrayList<Catgry> ctgyData = Catgry.catgries;

	public CtgyAdapter(Context con) {
		super(con);
	}

	public void updateListData(ArrayList<Catgry> newData) {
		ctgyData = newData;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return ctgyData == null ? 0 : ctgyData.size();
	}

	@Override
	public Object getItem(int position) {
		return ctgyData == null ? null : ctgyData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return ctgyData == null ? 0 : position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Catgry ctg = ctgyData.get(position);

		// Note: this uses the underlying OptionView, so that the cell is a
		// custom view but still uses the built-in capabilities (e.g.,
		// single/multiple selection) of ListView.
		convertView = new OptionView(context);
		((ImageView) convertView.findViewById(R.id.check))
				.setImageResource(R.drawable.unchecked_single);
		((TextView) convertView.findViewById(R.id.ctgyname)).setText(ctg.name);
		// Only the row matching the caller's current page is checked here; a new OptionView is
		// built for every row, so every other row starts unchecked.
		if (position == CtgryListAct.pageNow) {
			((OptionView) convertView).setChecked(true);
		}

		return convertView;
	}

	/**
	 * the underlying OptionView
	 */
	class OptionView extends LinearLayout implements Checkable {
		boolean isChecked;

		public OptionView(Context context) {
			super(context);
			View v = View.inflate(context, R.layout.catgyitem, null);
			addView(v);
		}

		@Override
		public boolean isChecked() {
			return isChecked;
		}

		/**
		 * Checked rows get a translucent light grey background and the filled icon. Unchecked rows
		 * become fully transparent with the empty icon. The flag is stored last, so isChecked and
		 * toggle follow the drawn state.
		 */
		@Override
		public void setChecked(boolean checked) {
			if (checked) {
				this.setBackgroundColor(Color.argb(0x9f, 0xee, 0xee, 0xee));
				((ImageView) this.findViewById(R.id.check))
						.setImageResource(R.drawable.checked_single);
			} else {
				this.setBackgroundColor(Color.argb(0, 0, 0, 0));
				((ImageView) this.findViewById(R.id.check))
						.setImageResource(R.drawable.unchecked_single);
			}
			isChecked = checked;
		}

		@Override
		public void toggle() {
			if (isChecked) {
				setChecked(false);
			} else {
				setChecked(true);
			}
		}

	}

}
