/*
 * Shows the items of one category in a pull-to-refresh list that can switch between a grid adapter
 * and a big-list adapter. Pulling down calls refresh and pulling up calls appendNextPage. Each
 * starts a BkgrdTask whose background step, doAsBgTask, fetches pages of 20 through fetchData and
 * returns a status string. doAfterBgTask then takes that string and either shows an error dialog
 * or hands the shared theItems list to the current adapter. pageNoCur and theItems carry the
 * paging state between these calls.
 */
package com.pelvolix.ppk.app08.screen;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.novoda.imageloader.core.model.ImageTagFactory;
import com.albevex.kit.service.AppCurr;
import com.albevex.kit.service.AppService;
import com.albevex.kit.service.QryMethod;
import com.albevex.kit.service.SaxHandler;
import com.albevex.kit.ui.AsyncAdapter;
import com.albevex.kit.ui.NavbarAct;
import com.albevex.kit.util.BkgrdTask;
import com.albevex.kit.util.IExecInBkgrd;
import com.albevex.kit.util.Util;
import com.pelvolix.ppk.app08.R;
import com.pelvolix.ppk.app08.cfg_misc.AppGlobal;
import com.pelvolix.ppk.app08.cfg_misc.Constants;
import com.pelvolix.ppk.app08.model.Catgry;
import com.pelvolix.ppk.app08.model.Item;
import com.pelvolix.ppk.app08.service.AppCurr_PPK;
import com.pelvolix.ppk.app08.service.PPK_MethodFactory;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * 负责显示分类下面的商品。
 */
public class ItemFlowView extends LinearLayout implements IExecInBkgrd{
	static final String	TAG = Constants.TAG;
	static final String	sTAG = ItemFlowAct.class.getSimpleName();
	
	static final int VIEWSTYLE_GRID = 0;
	static final int VIEWSTYLE_BIGLIST = 1;
	static final int[] VIEWSTYLES = new int[]{VIEWSTYLE_GRID, VIEWSTYLE_BIGLIST};
	/**
	 * Static, so every instance shares it and a newly built view opens in the style last chosen.
	 */
	static int ViewStyleCurr = VIEWSTYLE_GRID;	//0:grid view;  1:BigList view
	/**
	 * Starts at -1 so the first switchViewStyleTo call always installs an adapter.
	 */
	int viewStyleCurrPage = -1;
	AsyncAdapter<Item> adapter_curr;
	/**
	 * Indexed by the VIEWSTYLE constants, as is btnRes.
	 */
	private AsyncAdapter<Item>[] adapters = new AsyncAdapter[VIEWSTYLES.length];
	private int[] btnRes = new int[VIEWSTYLES.length];

	LinearLayout loadmore;
	private PullToRefreshListView lv_PTRefresh;
	private ListView lv;

	private NavbarAct conx;
	private SaxHandler<?> xmlItemHndlr;
	private final int pagesize = 20;
	private int nextPageNo = 0;
	private int pageNoCur = 0;
	
	private ArrayList<Item> theItems, theItems_nextpage;
	/** 当前显示的商品分类 */
	Catgry theCtgry;
	
	/** 异步载入action Opt */
	private String resultMsg;
	private static final String ACT_LOADDATA = "ACT_LOADDATA";
	private static final String ACT_LOADDATA_MORE = "ACT_LOADDATA_MORE";
	private String ACTION_NOW;
	
	private int IMGLOAD_W_BigList = ItemFlowAdapter_BigList.WIDTH;
	private int IMGLOAD_H_BigList = ItemFlowAdapter_BigList.WIDTH + 100;	//给textview显示留个位置
	/**
	 * Divides before multiplying, so a 720-pixel-wide screen gives 720/5*3 = 432.
	 */
	private int IMGLOAD_W_Grid = AppCurr.ScreenMetrics.x / 5 * 3;
	private int IMGLOAD_H_Grid = IMGLOAD_W_Grid;
	
	
	/**
	 * 需要一个Catgry参数 theCtgry, 表示页面上显示的商品Catgry
	 * @param context
	 * @param ctg 显示的目标category
	 */
	public ItemFlowView(NavbarAct context, Catgry ctg,SaxHandler<?> hndl) {
		super(context);
		theCtgry = ctg;
		conx = context;
		xmlItemHndlr = hndl;
		initUI();
		initAdapters();
		// switchViewStyleTo acts on the static ViewStyleCurr, not on its argument.
		switchViewStyleTo(ViewStyleCurr);
	}
	public void leavforShopItemAct(Item itm){
		// The intent carries only the url and name, so the whole Item goes through the static
		// Item.itemTemp, which ItemWebShopAct reads in onCreate and onNewIntent.
		Item.itemTemp = itm;
		Intent itt = new Intent(conx, ItemWebShopAct.class);
		itt.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP );
		itt.putExtra("url", itm.taobaokeurl);
		itt.putExtra("name", itm.name);
		conx.startActivity(itt);
	}
	
	
	/**
	 * 在后台线程上调用此方法,
	 * 去取回此Catgry下属的Item.
	 */
	private ArrayList<Item> fetchData(boolean aggressivelyGetFresh, int toPage){
		QryMethod mtd = AppCurr_PPK.AppShared.QryMtdFactory.createQryMethod(PPK_MethodFactory.PPK_QryType.ITEM);
		Hashtable<String, String> pars = new Hashtable<String, String>();
		pars.put("appid", AppGlobal.appid+"");
		pars.put("cid", theCtgry.cid+"");
		// Pages are zero-based offsets: page 2 asks for start 40, limit 20.
		pars.put("start", (toPage*pagesize)+"");
		pars.put("limit", pagesize+"");
		// The service returns either the parsed item list or a String describing a network result.
		Object rval = AppService.theAppService().requestAndFetchResponse(mtd, pars, xmlItemHndlr, aggressivelyGetFresh);
		//由于要显示网络情况给用户. 子类的返回值就不能统一到ArrayList<Item>.
		if(rval instanceof String){	//Network Error
			String sv = (String)rval;
			// Only strings starting with "ERR:" become null, with the message kept in resultMsg
			// for the failure dialog.
			if(sv.startsWith("ERR:")) {
				resultMsg = rval.toString();
				rval = null;
			}
		}
		return (ArrayList<Item>)rval;
	}
	
	
	/**
	 * 从第一页重新载入数据.
	 */
	public void refresh(){
		new BkgrdTask(this, conx, "刷新中,请稍候...", true).execute(ACT_LOADDATA);
	}

	/**
	 * 切换到ViewStyleCurr指定的ItemView-Display-Style. (grid <-> listview) <br>
	 * 轮换到下一风格，请用switchViewStyle()
	 */
	public void switchViewStyleTo(int style) {
		// Leaves the adapter alone when the page already shows the chosen style.
		if(!(viewStyleCurrPage==ViewStyleCurr)){	//避免不必要的重复载入.
			viewStyleCurrPage = ViewStyleCurr;
			adapter_curr = adapters[ViewStyleCurr];
			conx.setBtnDrawable(btnRes[ViewStyleCurr], NavbarAct.ButtonLeft); 
			lv.setAdapter(adapter_curr);
			adapter_curr.updateListData(theItems);
		}
	}

	/**
	 * 轮换到下一个显示风格。
	 */
	public void switchViewStyle() {
		int len = VIEWSTYLES.length;
		ViewStyleCurr++;
		// Wraps around, so with two styles 1+1 = 2 becomes 0.
		ViewStyleCurr = ViewStyleCurr%len;
		switchViewStyleTo(ViewStyleCurr);
	}

	/**
	 * 获取下一页数据并追加到listview.
	 */
	public void appendNextPage() {
		new BkgrdTask(this, conx, "加载中,请稍候...", true).execute(ACT_LOADDATA_MORE);
	}
	
	/**
	 * 新建所有的可选的listview-adapters.
	 */
	private void initAdapters(){
		adapters[VIEWSTYLE_BIGLIST] = new ItemFlowAdapter_BigList(conx, ImageTagFactory.newInstance(
				IMGLOAD_W_BigList, IMGLOAD_H_BigList, R.drawable.placeholder));
		adapters[VIEWSTYLE_GRID] = new ItemFlowAdapter_Grid(conx, ImageTagFactory.newInstance(
				IMGLOAD_W_Grid, IMGLOAD_H_Grid, R.drawable.placeholder));
		
		btnRes[VIEWSTYLE_BIGLIST] = R.drawable.nav_vstyle_grid_btn;
		// The button shows the style the next press switches to, so the grid style gets the list
		// icon.
		btnRes[VIEWSTYLE_GRID] = R.drawable.nav_vstyle_list_btn;	//在ViewStyle转换成功后，用作切换下一状态的按钮显示.
	}


	/**
	 * 初始化下拉刷新列表.
	 */
	private void initUI() {
		//ptr-listview-inflater
		LinearLayout lytPTRefresh = (LinearLayout)conx.mInflater.inflate(R.layout.mainlist_ptrefreh, this);
		lv_PTRefresh = (PullToRefreshListView)lytPTRefresh.findViewById(R.id.lst);
		lv_PTRefresh.setDisableScrollingWhileRefreshing(true);
		// BOTH turns on pulling down (refresh) and pulling up (next page).
		lv_PTRefresh.setMode(PullToRefreshBase.Mode.BOTH);
		
		lv_PTRefresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			// Pull Down, Refresh from start
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				lv_PTRefresh.setLastUpdatedLabel("最后更新时间:"+
					DateUtils.formatDateTime(conx.getApplicationContext(),
							 System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME |
							 DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL));
				refresh();
			}
			// Pull Up, Append next page
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				lv_PTRefresh.setLastUpdatedLabel("最后更新时间:"+
                DateUtils.formatDateTime(conx.getApplicationContext(),
                         System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME |
                         DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL));
				appendNextPage();
			}
		});
		lv = lv_PTRefresh.getRefreshableView();
		lv.setDividerHeight(0);
	}
	
	private View.OnClickListener actionHandler_loadmore = new View.OnClickListener(){
		public void onClick(View v){
			appendNextPage();
		}
	};
	/**
	 * 未被调用.
	 */
	@SuppressWarnings("unused")
	private void addListFooter_LoadMore(){
		loadmore = (LinearLayout)conx.mInflater.inflate(R.layout.loadmorebutton, null);
		lv.addFooterView(loadmore);
		loadmore.findViewById(R.id.loadmore).setOnClickListener(actionHandler_loadmore);
	}
	private void setFooterLoadMoreVisible(boolean isVis){
		//空实现.
	}

	
	/**
	 * must implements method inherited. <br>
	 * 分多个action在此: <br>
	 * 	- 1. 刷新 <br>
	 * 	- 2. 加载下一页 <br>
	 */
	@Override
	public String doAsBgTask(String... param) {
		// Preset so any action name other than the two known ones returns "PARAM_ERROR", which
		// doAfterBgTask shows as a failure.
		resultMsg = "PARAM_ERROR";
		String s = null;
		int fetchedSize;
		if(ACT_LOADDATA.equals(param[0])){
			// Resets to the first page before fetching, so a failed refresh leaves theItems null
			// and pageNoCur at 0.
			pageNoCur = 0;
			ACTION_NOW = ACT_LOADDATA;
			theItems = fetchData(true, pageNoCur);
			if(theItems==null)	s = "FETCHED_NULL";
			else{
				fetchedSize = theItems.size();
				// A full page of 20 gives "MORE_NEXT", 7 gives "NOMORE_NEXT", 0 gives "ZERO_NOW".
				if(fetchedSize==0)	s = "ZERO_NOW";
				else if(fetchedSize<pagesize)	s = "NOMORE_NEXT";
				else	s = "MORE_NEXT";
			}
		}
		else if(ACT_LOADDATA_MORE.equals(param[0])){
			// With no items loaded, as after a failed refresh, the first page is loaded instead.
			if(theItems==null)	return doAsBgTask(ACT_LOADDATA);
			ACTION_NOW = ACT_LOADDATA_MORE;
			// pageNoCur advances only when items arrive, so a failed or empty fetch asks for the
			// same page on the next pull.
			theItems_nextpage = fetchData(true, pageNoCur+1);
			if(theItems_nextpage==null)	s = "FETCHED_NULL";
			else{
				fetchedSize = theItems_nextpage.size();
				if(fetchedSize>0){
					// A new list: the adapter's own list is replaced on the UI thread, in doAfterBgTask.
					ArrayList<Item> items = new ArrayList<Item>(theItems);
					items.addAll(theItems_nextpage);
					theItems = items;
					pageNoCur++;
				}
				if(fetchedSize==0)	s = "ZERO_NOW";
				else if(fetchedSize<pagesize)	s = "NOMORE_NEXT";
				else	s = "MORE_NEXT";
			}
		}
		else s = resultMsg;
		return s;
	}
	/**
	 * method for BkgrdTask. Inherited. Must implement
	 */
	@Override
	public void doAfterBgTask(String result) {
		// Ends the pull animation first, since scrolling is disabled while refreshing.
		lv_PTRefresh.onRefreshComplete();
		// "PARAM_ERROR" also reaches this dialog, and then resultMsg shows that string itself.
		if(result.equals("FETCHED_NULL") || result.equals("PARAM_ERROR")) {
			new AlertDialog.Builder(conx)
			.setTitle("加载失败")
			.setMessage(resultMsg+"\n请检查网络")
			.setPositiveButton("是", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			})
			.create().show();
		}
		else{
			// An empty page keeps the list already shown and only shows a toast.
			if(!(result.equals("ZERO_NOW"))) {
				adapter_curr.updateListData(theItems);
				// Scrolls by half the grid item width over 1500 ms.
				lv.smoothScrollBy(ItemFlowAdapter_Grid.WIDTH/2, 1500);
			}
			else Util.showToast(conx, "暂时没有更多啦");
			
			if(result.equals("MORE_NEXT"))	setFooterLoadMoreVisible(true);
			else	setFooterLoadMoreVisible(false);
			// Goes back to the top after a refresh, and also after an empty append while only the
			// first page is loaded.
			if(pageNoCur==0)	lv.setSelectionFromTop(0, 5);
		}
	}
}
