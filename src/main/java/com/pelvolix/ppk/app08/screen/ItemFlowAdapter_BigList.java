/*
 * Binds a list of items to a single-column list, with one large picture and a name per row.
 * Pictures are fetched asynchronously through the image loader provided by AsyncAdapter. Rows are
 * reused through a ViewHolder, and each row's clickable layout carries its position so ItemFlowAct
 * can look up the item when it is tapped.
 */
package com.pelvolix.ppk.app08.screen;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.novoda.imageloader.core.model.ImageTagFactory;
import com.albevex.kit.ui.AsyncAdapter;
import com.pelvolix.ppk.app08.R;
import com.pelvolix.ppk.app08.model.Item;
import com.pelvolix.ppk.app08.service.AppCurr_PPK;

import java.util.ArrayList;

class ItemFlowAdapter_BigList extends AsyncAdapter<Item>
{
    /**
     * Computed once when the class loads. On a 720-pixel-wide screen the picture is 700 wide and
     * 800 tall.
     */
    static int WIDTH = AppCurr_PPK.ScreenMetrics.x - 20;

    public ItemFlowAdapter_BigList(Context con, ImageTagFactory imageTagFactory)
    {
        super(con, imageTagFactory);
    }

    /**
     * Replaces the list reference rather than copying the list; the list view then rebinds every
     * visible row.
     */
    public void updateListData(ArrayList<Item> newData)
    {
        this.entries = newData;
        notifyDataSetChanged();
    }
    
    @Override
    public int getCount()
    {
        return entries == null ? 0 : entries.size();
    }

    @Override
    public Object getItem(int position)
    {
        return entries == null ? null : entries.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return entries == null ? 0 : position;
    }

    private ViewHolder populateView(ViewHolder holder, Item itm)
    {
        holder.imgv.getLayoutParams().width = WIDTH;
        holder.imgv.getLayoutParams().height = WIDTH + 100;
        holder.imgv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The loader reads the URL from this tag and fills the view when the picture arrives, so
        // the tag must be set before load is called.
        holder.imgv.setTag(imgTagFctry.build(itm.picurl, context));
        imgMgr.getLoader().load(holder.imgv);

        holder.txtv_name.setText(itm.name);

        return holder;
    }

    static class ViewHolder
    {
        ImageView imgv;
        TextView txtv_name;
        LinearLayout lyt_item;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder = null;
        // Not null-checked because the list only calls getView for positions below getCount, which
        // is 0 while entries is null.
        Item theItm = entries.get(position);

        if (convertView == null)
        {
            convertView = inflater.inflate(R.layout.itemview, null);
            holder = new ViewHolder();
            holder.imgv = (ImageView) convertView.findViewById(R.id.img);
            holder.txtv_name = (TextView) convertView.findViewById(R.id.txt);
            holder.lyt_item = (LinearLayout) convertView.findViewById(R.id.lyt_item);
            // Stored under a keyed tag, which leaves the plain tag free.
            convertView.setTag(R.id.tagged_viewholder, holder);
            // The listener is attached once per inflated row; the context must be an ItemFlowAct
            // or this cast throws.
            holder.lyt_item.setOnClickListener(((ItemFlowAct) context).gotoItemDetailHndlr);
        } else
        {
            holder = (ViewHolder) convertView.getTag(R.id.tagged_viewholder);
        }
        // Set on every bind, including reused rows, so a recycled row reports its new position
        // when tapped.
        holder.lyt_item.setTag(position);        

        holder = populateView(holder, theItm);

        return convertView;
    }
}
