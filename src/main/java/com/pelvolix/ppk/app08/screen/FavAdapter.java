/*
 * Draws each favorite as a row with a thumbnail, a name and a delete button, reusing recycled rows
 * through a ViewHolder kept in a view tag. Each row also carries its Item under tagged_objval, so
 * FavListAct's click handlers can find it from the clicked child's parent. The context must be a
 * FavListAct, because populateView casts it to reach those handlers.
 */
package com.pelvolix.ppk.app08.screen;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.novoda.imageloader.core.model.ImageTagFactory;
import com.albevex.kit.ui.AsyncAdapter;
import com.pelvolix.ppk.app08.R;
import com.pelvolix.ppk.app08.model.Item;

/**
 * The adapter for displaying user favorites
 * 
 */
class FavAdapter extends AsyncAdapter<Item> {

	public FavAdapter(Context con, ImageTagFactory imageTagFactory) {
		super(con, imageTagFactory);
	}

	@Override
	public int getCount() {
		return entries == null ? 0 : entries.size();
	}

	@Override
	public Object getItem(int position) {
		return entries == null ? null : entries.get(position);
	}

	@Override
	public long getItemId(int position) {
		return entries == null ? 0 : position;
	}

	private ViewHolder populateView(ViewHolder holder, Item itm) {

		// populate cell child views
		holder.imgv.setTag(imgTagFctry.build(itm.picurl, context));
		imgMgr.getLoader().load(holder.imgv);

		holder.txtv_name.setText(itm.name);

		holder.imgv.setOnClickListener(((FavListAct) context).hdlr_intoFavItem);
		holder.txtv_name
				.setOnClickListener(((FavListAct) context).hdlr_intoFavItem);
		holder.del.setOnClickListener(((FavListAct) context).hdlr_delFavItem);

		return holder;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Item theItm = entries.get(position);

		View cellView = convertView;
		ViewHolder holder;
		if (cellView == null) {
			cellView = inflater.inflate(R.layout.favitem, null);

			holder = new ViewHolder();
			holder.imgv = (ImageView) cellView.findViewById(R.id.img);
			holder.txtv_name = (TextView) cellView.findViewById(R.id.name);
			holder.del = (ImageButton) cellView.findViewById(R.id.del);

			cellView.setTag(R.id.tagged_viewholder, holder);
		} else {
			holder = (ViewHolder) cellView.getTag(R.id.tagged_viewholder);
		}
		// Set on every call, not only when the row is inflated, because a recycled row may now
		// show a different item.
		cellView.setTag(R.id.tagged_objval, theItm);

		// populate cell child views
		holder = populateView(holder, theItm);

		return cellView;
	}

	static class ViewHolder {
		ImageView imgv;
		TextView txtv_name;
		ImageButton del;
	}

}
