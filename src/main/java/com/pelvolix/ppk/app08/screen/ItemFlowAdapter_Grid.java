/*
 * Binds a list of items to a two-column layout by packing two consecutive items into each row,
 * showing each item's picture, price and sales volume. Row index position maps to entries
 * position*2 and position*2+1; when the count is odd, the last row hides its right cell. Like the
 * single-column adapter, it reuses rows through a ViewHolder and tags each cell with its entry
 * index for ItemFlowAct's click handler. It also logs timing statistics for every getView call.
 */
package com.pelvolix.ppk.app08.screen;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.novoda.imageloader.core.model.ImageTagFactory;
import com.albevex.kit.ui.AsyncAdapter;
import com.pelvolix.ppk.app08.R;
import com.pelvolix.ppk.app08.model.Item;
import com.pelvolix.ppk.app08.service.AppCurr_PPK;

import java.util.ArrayList;

class ItemFlowAdapter_Grid extends AsyncAdapter<Item>
{
    /**
     * Half of the screen width after a 30-pixel allowance. On a 720-pixel screen each cell is
     * (720-30)/2 = 345 wide, and rows are set to 355 tall.
     */
    static int WIDTH = (AppCurr_PPK.ScreenMetrics.x - 30) / 2; 

    public ItemFlowAdapter_Grid(Context con, ImageTagFactory imageTagFactory)
    {
        super(con, imageTagFactory);
    }

    /**
     * Running timing figures for getView, accumulated over the adapter's lifetime and used only
     * for the log line at the end of getView.
     */
    long ms_end, ms_start;
    long timedur, timeall;
    long max;
    long getViewCount = 0;

    public void updateListData(ArrayList<Item> newData)
    {
        this.entries = newData;
        notifyDataSetChanged();
    }

    @Override
    public int getCount()
    {
        // Rounds up so a leftover item gets its own row: 5 entries give (5+1)/2 = 3 rows, and 4
        // entries give 2.
        return entries == null ? 0 : (entries.size() + 1) / 2;
    }

    @Override
    public Object getItem(int position)
    {
        return null;
    }

    @Override
    public long getItemId(int position)
    {
        return 0;
    }

    static class ViewHolder
    {
        ImageView imgv0, imgv1;
        TextView txtv_price0, txtv_price1;
        TextView txtv_vol0, txtv_vol1;
        RelativeLayout lyt_item0, lyt_item1;
    }

    private ViewHolder populateView(ViewHolder holder, Item itm0, Item itm1)
    {
        holder.lyt_item0.getLayoutParams().height = WIDTH + 10;
        holder.lyt_item1.getLayoutParams().height = WIDTH + 10;

        holder.imgv0.setTag(imgTagFctry.build(itm0.picurl, context));
        imgMgr.getLoader().load(holder.imgv0);
        holder.txtv_price0.setText("\u00A5" + itm0.price);
        holder.txtv_vol0.setText("\u5DF2\u552E" + itm0.volume);

        // itm1 is null only on the final row of an odd-sized list. INVISIBLE keeps the cell's
        // space in the row, and a hidden view receives no taps.
        if (itm1 != null)
        {
            holder.lyt_item1.setVisibility(View.VISIBLE);
            holder.imgv1.setTag(imgTagFctry.build(itm1.picurl, context));
            imgMgr.getLoader().load(holder.imgv1);
            holder.txtv_price1.setText("\u00A5" + itm1.price);
            holder.txtv_vol1.setText("\u5DF2\u552E" + itm1.volume);
        } else
        {
            holder.lyt_item1.setVisibility(View.INVISIBLE);
        }

        return holder;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ms_start = System.currentTimeMillis();
        ViewHolder holder = null;

        Item item0, item1 = null;
        // Example: row 2 covers entries 4 and 5. With 5 entries, pos1 is 5, which is not below the
        // size, so item1 stays null.
        int pos0 = position * 2;
        int pos1 = pos0 + 1;
        item0 = entries.get(pos0);
        if (pos1 < entries.size())
        {
            item1 = entries.get(pos1);
        }

        if (convertView == null)
        {
            convertView = inflater.inflate(R.layout.itemview_grid, null);
            holder = new ViewHolder();
            holder.imgv0 = (ImageView) convertView.findViewById(R.id.img_0);
            holder.imgv1 = (ImageView) convertView.findViewById(R.id.img_1);
            holder.txtv_price0 = (TextView) convertView.findViewById(R.id.price_0);
            holder.txtv_price1 = (TextView) convertView.findViewById(R.id.price_1);
            holder.txtv_vol0 = (TextView) convertView.findViewById(R.id.vol_0);
            holder.txtv_vol1 = (TextView) convertView.findViewById(R.id.vol_1);

            holder.lyt_item0 = (RelativeLayout) convertView.findViewById(R.id.lyt_item0);
            holder.lyt_item1 = (RelativeLayout) convertView.findViewById(R.id.lyt_item1);

            // Uses the plain tag, unlike the single-column adapter's keyed tag; the cell layouts
            // carry their own separate tags.
            convertView.setTag(holder);
            holder.lyt_item0.setOnClickListener(((ItemFlowAct) context).gotoItemDetailHndlr);
            holder.lyt_item1.setOnClickListener(((ItemFlowAct) context).gotoItemDetailHndlr);
        } else
        {
            holder = (ViewHolder) convertView.getTag();
        }
        
        // pos1 is tagged even when it is past the end of the list, because that cell is then
        // hidden and cannot be tapped.
        holder.lyt_item0.setTag(pos0);
        holder.lyt_item1.setTag(pos1);        

        holder = populateView(holder, item0, item1);

        // Logs the mean, count, last and maximum duration of getView so far, in milliseconds.
        timedur = System.currentTimeMillis() - ms_start;
        timeall += timedur;
        max = timedur > max ? timedur : max;
        ++getViewCount;
        Log.d(ItemFlowView.TAG, "Grid + setSize: AVG = " + (float) timeall / getViewCount + "; Cnt = " + getViewCount + "; Last = "
                + timedur + "; Max = " + max);

        return convertView;
    }
}
