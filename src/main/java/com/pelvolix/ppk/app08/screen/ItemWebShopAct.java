/*
 * Shows one item's web page in a WebView, with buttons to add or remove it from favorites and to
 * share its picture. The url and name come from the launching intent and the Item from the static
 * Item.itemTemp. onCreate builds the views once, and onNewIntent reuses them when a different url
 * arrives. isItemInFav mirrors the stored favorite state and is re-read by setBtnAddDel after
 * every change. The back key first walks the WebView's history, which is cleared once the first
 * page of each new item has loaded.
 */
package com.pelvolix.ppk.app08.screen;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.novoda.imageloader.core.util.DirectLoader;
import com.albevex.kit.service.AppService;
import com.albevex.kit.ui.NavbarAct;
import com.albevex.kit.util.IExecInBkgrd;
import com.albevex.kit.util.Util;
import com.pelvolix.ppk.app08.R;
import com.pelvolix.ppk.app08.cfg_misc.Constants;
import com.pelvolix.ppk.app08.model.Fav;
import com.pelvolix.ppk.app08.model.Item;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 商品页面: 用WebView打开商品链接, 提供收藏与分享。
 */
public class ItemWebShopAct extends NavbarAct implements IExecInBkgrd {
	static final String	TAG = Constants.TAG;
	static final String	sTAG = ItemWebShopAct.class.getSimpleName();

	private WebView webv;
	private RelativeLayout lyt;
	private String url;
	private String name;
	private Item itemCur;
	private ImageView img_fav;
	private ImageView img_share;
	private boolean isItemInFav;
	private WebViewClient client;
	private ProgressDialog dialog;
	private ProgressBar prgs_loading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Item.itemTemp must be set before this activity starts, as leavforShopItemAct does.
		itemCur = Item.itemTemp;
		
		Intent itt = getIntent();
		url = itt.getStringExtra("url");
		name = itt.getStringExtra("name");
		initUI();
  }
	@Override
	protected void onNewIntent(Intent intent) {	//已经启动了后，调起此activity
		super.onNewIntent(intent);
		String urlNew = intent.getStringExtra("url");
		// The same url again leaves the page as it is, with no reload.
		if(!(urlNew.equals(url))){
			url = urlNew;
			name = intent.getStringExtra("name");
			itemCur = Item.itemTemp;
			setTitle(name);
			setBtnAddDel();
			// prepareWebview runs before the history flag is set and the page is loaded, so the
			// new url goes through freshly set clients.
			prepareWebview();
			clearWebView();
			gotoUrl();
		}
	}
	
	private void setBtnAddDel(){
		isItemInFav = Fav.isFav_Local(itemCur);
		img_fav.setOnClickListener(actionHandler_favadddel);
		if(isItemInFav) img_fav.setImageResource(R.drawable.fav_del);
		else img_fav.setImageResource(R.drawable.fav_add);
	}
	private void prepareWebview(){
		webv = (WebView)lyt.findViewById(R.id.webv);
		prgs_loading = (ProgressBar)lyt.findViewById(R.id.prgs_loading);
		client = new SimpleWebViewClient();
		webv.setWebViewClient(client);
		webv.setWebChromeClient(new SimpleWebChromeClient());

		WebSettings wbsettings = webv.getSettings();
		wbsettings.setDomStorageEnabled(true);
		wbsettings.setJavaScriptEnabled(true);
	}
	private void initUI(){
		//Setup title bar.
		    requestWindowFeature(Window.FEATURE_NO_TITLE);
		    setTitle(name);
		    setBtnVisible(true, ButtonLeft);
			setBtnDrawable(R.drawable.nav_back_btn ,ButtonLeft);
			setBtnVisible(true, ButtonRight);
			setBtnDrawable(R.drawable.nav_fav_btn ,ButtonRight);	setBtnAction(actionHandler_favlist, ButtonRight);
			setBtnText("", ButtonRight);
			
		// When this activity is embedded in a parent activity, the layout is inflated with the
		// parent's inflater.
		Context parent = getParent();
		LayoutInflater mInflater;
		if(parent == null)	mInflater = LayoutInflater.from(this);
		else mInflater = LayoutInflater.from(parent);
		lyt = (RelativeLayout)mInflater.inflate(R.layout.shopitemview, null);
		
		img_fav = (ImageView) lyt.findViewById(R.id.imgfav);
		img_share = (ImageView) lyt.findViewById(R.id.imgshare);
		img_share.setOnClickListener(actionHandler_share);

		setContentView(lyt);

		prepareWebview();
		clearWebView();
		// Needs img_fav, which is found above, and itemCur, which is set before initUI runs.
		setBtnAddDel();
		gotoUrl();
	}
	private void gotoUrl(){
		try {
			// Shown before loading; SimpleWebChromeClient hides it when progress reaches 100.
			prgs_loading.setVisibility(View.VISIBLE);
			webv.loadUrl(url);
		} catch (Exception e) {
			Util.showToast(this, "网络当前不可用. 请检查");
		}
	}
	private boolean clearHistoryWhenLoaded;
	/**
	 * The WebView keeps the page it shows in its history, so the pages of the item before go once
	 * the new item's page has loaded.
	 */
	private void clearWebView() {
		clearHistoryWhenLoaded = true;
	}
	private class SimpleWebViewClient extends WebViewClient {
	        @Override
	        public void onPageFinished(WebView view, String url) {
	            // The flag is dropped after the first finished page, so links followed later stay
	            // in the history for the back key.
	            if (clearHistoryWhenLoaded) view.clearHistory();
	            clearHistoryWhenLoaded = false;
	        }
	 
	        @Override
	        public void onReceivedError(WebView view, int errorCode,
	                                    String description, String failingUrl) {
	            Toast.makeText(ItemWebShopAct.this, "Oh no! " + description, Toast.LENGTH_SHORT).show();
	        }
	 
	    }
	  private static String share_subject = "个性创意家居";
		private static String share_text = "在“创意生活”看到这个东东，好特别好有爱呀  *^,^* \n觉得你也会喜欢噢~\nhttp://app.example/resources/8/8.apk";
	private class SimpleWebChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int progress) {	//progress, per `percent`
			// Progress runs from 0 to 100.
			prgs_loading.setProgress(progress);
			if(progress==100) prgs_loading.setVisibility(View.GONE);
		}
	}
	
	private View.OnClickListener actionHandler_share = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			startShare();
		}
	};
	private View.OnClickListener actionHandler_favadddel = new View.OnClickListener() {
		public void onClick(View v) {
			// Removing asks for confirmation, while adding happens at once.
			if(isItemInFav){	//移除收藏
				Dialog dg = new AlertDialog.Builder(ItemWebShopAct.this)
                .setMessage("确实要从收藏列表中除去这个宝贝吗?")
                .setTitle("去除收藏确认")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dlg, int which) {
                    	dlg.dismiss();
                    	Fav.delFromFav_Local(itemCur);
        				Util.showToast(ItemWebShopAct.this, "去除收藏成功");
        				// Re-reads the favorite state from Fav so the icon and isItemInFav match
        				// what was stored.
        				setBtnAddDel();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dlg, int which) {
                    	dlg.dismiss();
                    }
                })
                .create();
				dg.show();
			}
			else{	//添加收藏
				Fav.addToFav_Local(itemCur);
				Util.showToast(ItemWebShopAct.this, "添加收藏成功");
				setBtnAddDel();
			}
		}
	};
	private View.OnClickListener actionHandler_favlist = new View.OnClickListener() {
		public void onClick(View v) {
			Intent itt = new Intent(ItemWebShopAct.this, FavListAct.class);
			itt.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP );
			startActivity(itt);
		}
	};
	/**
	 * 分享当前商品的图片。
	 */
	private boolean startShare() {
		boolean result = true;
	    
		//取得文件
		Item itm = itemCur;
	    // Uses the image loader's cached file for the picture if there is one. Otherwise it
	    // downloads the picture and writes it as a PNG to the fixed file imgToShare in the cache
	    // directory, which is overwritten on each share.
	    File f = AppService.theAppService().theImgManager.getFileManager().getFile(itm.picurl);
	    if(f==null || !f.exists()){
	    	
	    	DirectLoader dl = new DirectLoader();
	    	Bitmap b = dl.download(itm.picurl);
	    	
	    	File theImgCacheDir = AppService.theAppService().theImgCacheDir;
	    	try {
	    		f = new File(theImgCacheDir.getAbsolutePath()+"/imgToShare");
				FileOutputStream out = new FileOutputStream(f);
				try {
					// PNG is lossless, so the quality value 90 has no effect.
					b.compress(Bitmap.CompressFormat.PNG, 90, out);
				} finally {
					out.close();
				}
				
			} catch (Exception e) {
				// Any failure in the download or write leads to the "share failed" toast below
				// instead of a share.
				f = null;
				Log.w(TAG, e.getMessage());
			} 
	    }
	    
	    if(f == null){
	      Toast.makeText(this, "分享未成功. 原因: 源文件读取失败", Toast.LENGTH_LONG).show();
	      Log.e(TAG, sTAG+"saveCurrentPhoto failed");
	      result = false;
	    }else{
	      Uri u = Uri.fromFile(f);
	      Intent i_share = new Intent();
	      i_share.setAction(Intent.ACTION_SEND);
	      // Sends the picture as a stream, with subject and text; "sms_body" repeats the text for
	      // messaging apps.
	      i_share.setType("image/*");	// set one of OS's shareIntentTypes
	      i_share.putExtra(Intent.EXTRA_STREAM, u);
	      i_share.putExtra(Intent.EXTRA_SUBJECT, share_subject);
	      i_share.putExtra(Intent.EXTRA_TEXT, share_text);
	      i_share.putExtra("sms_body", share_text);
	      // The chooser is titled with the activity title, which is the item name.
	      startActivity(Intent.createChooser(i_share, super.getTitle()));
	    }
	    return result;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back moves through pages inside the WebView before it leaves the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK && webv.canGoBack()) {	//网页内后退
			webv.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * No BkgrdTask is created in this activity; these two methods only fill the IExecInBkgrd
	 * interface.
	 */
	@Override
	public String doAsBgTask(String... param) {
		return null;
	}
	@Override
	public void doAfterBgTask(String result) {
	}
	
}
