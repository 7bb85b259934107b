/*
 * Shows one swipeable page per category, each an ItemFlowView holding its own item list, and lets
 * the user switch pages, change the list style, open favourites, open an item's shop page or leave
 * the app. onCreate builds every page up front in the order of Catgry.catgries, so a page index
 * doubles as a category index. pageGoTo is the one place that changes the visible page. It also
 * updates pageCur and pageCurNo, which the navbar and item click handlers read, and it loads a
 * page's data only the first time that page is shown.
 */
package com.pelvolix.ppk.app08.screen;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ViewFlipper;

import com.albevex.kit.service.SaxHandler;
import com.albevex.kit.ui.NavbarAct;
import com.pelvolix.ppk.app08.R;
import com.pelvolix.ppk.app08.model.Catgry;
import com.pelvolix.ppk.app08.model.Item;
import com.pelvolix.ppk.app08.service.AppCurr_PPK;

public class ItemFlowAct extends NavbarAct
{
    private static final String TAG = "QWY_KIT";
    private static final String sTAG = ItemFlowAct.class.getSimpleName();

    /**
     * Holds the pages in the same order as Catgry.catgries, so the child index is the category
     * index that pageGoTo uses.
     */
    private ViewFlipper pages;
    private ItemFlowView pageCur;
    /**
     * One flag per page, set once that page has been refreshed, so a revisited page keeps its
     * loaded data instead of fetching it again.
     */
    private boolean[] alreadyInited;
    private int pageCntTotal = 0, pageCurNo = 0;
    private boolean inited;

    /**
     * A single parser instance handed to every page.
     */
    private SaxHandler<?> xmlItemHndlr = new Item.ItemHandler();

    /**
     * Acts on whichever page pageGoTo last made current.
     */
    private OnClickListener actionHandler_switchViewStyle = new OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            pageCur.switchViewStyle();
        }
    };

    private OnClickListener actionHandler_reload = new OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            pageCur.refresh();
        }
    };

    private OnClickListener actionHandler_fav = new OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            leavforFavListAct();
        }
    };

    /**
     * Opens the category list with the current page number in the PAGENOW extra; CLEAR_TOP removes
     * any activities above an existing instance of that screen instead of stacking another on top.
     */
    private OnClickListener pageJumpHdlr = new OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            Intent itt = new Intent(ItemFlowAct.this, CtgryListAct.class);
            itt.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            itt.putExtra("PAGENOW", pageCurNo);
            startActWithAnimation(itt, false, R.anim.slide_in_from_top, R.anim.slide_in_from_bottom);
        }
    };

    @Override
    protected void onResume()
    {
        // Page changes made on the category list come back through CtgryListAct.pageToSelected;
        // the inited check skips this until onCreate has built the pages.
        if (inited)
        {
            super.onResume();
            pageGoTo(CtgryListAct.pageToSelected);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Request 999 returns the chosen page in the PAGENO extra.
        if (requestCode == 999)
        {
            if (resultCode == RESULT_OK) // 回调的时候判断是否是我们需要的回调
            {
                int pageNODest = data.getExtras().getInt("PAGENO");
                pageGoTo(pageNODest);
            }
        }
    }

    private void pageDown()
    {
        pageGoTo(pageCurNo + 1);
    }

    /**
     * pageNo must be a valid index into Catgry.catgries, since the title is read from that list
     * and the pages were built one per category.
     */
    private void pageGoTo(int pageNo)
    {
        pages.setDisplayedChild(pageNo);

        setTitle("\u25BC" + Catgry.catgries.get(pageNo).name);

        pageCur = (ItemFlowView) pages.getChildAt(pageNo);
        pageCurNo = pageNo;
        // A page shows the style chosen last, whichever page it was chosen on.
        pageCur.switchViewStyleTo(ItemFlowView.ViewStyleCurr);
        // Only the first visit to a page triggers a refresh. For example, going 0 → 2 → 0
        // refreshes page 0 once and page 2 once.
        if (!alreadyInited[pageNo])
        {
            pageCur.refresh();
            alreadyInited[pageNo] = true;
        }
    }

    public void leavforShopItemAct(Item itm)
    {
        // The full item is left in Item.itemTemp for the shop screen, which receives only the url
        // and name as extras.
        Item.itemTemp = itm;
        Intent itt = new Intent(this, ItemWebShopAct.class);
        itt.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        itt.putExtra("url", itm.taobaokeurl);
        itt.putExtra("name", itm.name);
        startActivity(itt);
    }

    protected void leavforFavListAct()
    {
        Intent itt = new Intent(this, FavListAct.class);
        itt.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(itt);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // inited is set only after the pages exist, so onResume does not touch pages while they
        // are still null.
        initUI();
        inited = true;
    }

    private void initUI()
    {
        // Android requires window features to be requested before setContentView, which is called
        // further down.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        {
            // The left button changes the current page's view style; the right button opens
            // favourites.
            setBtnVisible(true, ButtonLeft);
            setBtnDrawable(R.drawable.nav_reload_btn, ButtonLeft);
            setBtnAction(actionHandler_switchViewStyle, ButtonLeft);

            setBtnVisible(true, ButtonRight);
            setBtnDrawable(R.drawable.nav_fav_btn, ButtonRight);
            setBtnAction(actionHandler_fav, ButtonRight);
            setBtnText("", ButtonRight);
        }

        pages = new ViewFlipper(getApplicationContext());
        pageCntTotal = Catgry.catgries.size();
        alreadyInited = new boolean[pageCntTotal];
        for (int i = 0; i < pageCntTotal; i++)
        {
            Catgry ctg = Catgry.catgries.get(i);
            ItemFlowView pageCur = new ItemFlowView(this, ctg, xmlItemHndlr);
            pages.addView(pageCur);
        }

        setContentView(pages);
        setTitleAction(pageJumpHdlr);
        // Shows the first category and sets pageCur, which every navbar handler dereferences; this
        // needs at least one category.
        pageGoTo(0);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean handled;
        // Back is consumed, so the activity is not simply finished; the user confirms leaving in a
        // dialog instead.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            Log.d(TAG, "Back key pressed");
            exitTheApp();
            handled = true;
        } else
        {
            handled = super.onKeyDown(keyCode, event);
        }

        return handled;
    }

    private boolean exitTheApp()
    {
        Dialog dg =
                new AlertDialog.Builder(this)
                        .setMessage(R.string.byebye_msg).setTitle("退出确认")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                dialog.dismiss();
                                // Confirming asks the application object, which must be an
                                // AppCurr_PPK, to finish all of its activities.
                                AppCurr_PPK appState = ((AppCurr_PPK) ItemFlowAct.this.getApplicationContext());
                                appState.finishAll();
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                dialog.dismiss();
                            }
                        })
                        .create();
        dg.show();
        return false;
    }

    View.OnClickListener gotoItemDetailHndlr = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {            
            // Both adapters store an index into the current page's entries as the tag of each
            // clickable cell, so this lookup works for the single-column and two-column layouts
            // alike.
            int pos = (Integer)v.getTag();

            Item itm = pageCur.adapter_curr.entries.get(pos);
            leavforShopItemAct(itm);
        }
    };

}
