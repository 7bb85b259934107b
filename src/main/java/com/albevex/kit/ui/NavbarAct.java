/*
 * Base activity that wraps every screen in a navigation-bar layout with a title and left and right
 * buttons. onCreate registers the activity with the application, inflates the bar container and
 * wires both buttons to overridable hooks. setContentView then places the subclass layout below
 * the bar, so content can only be set after super.onCreate. It also offers animated navigation and
 * dialogs. Its login request starts an AuthAct subclass for a result and reads the returned uid
 * back into result_uid.
 */
package com.albevex.kit.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.albevex.kit.R;
import com.albevex.kit.service.AppCurr;
import com.albevex.kit.service.AppService;

public abstract class NavbarAct extends FragmentActivity {

	public static final int ButtonRight = 2;
	public static final int ButtonLeft = 1;

	public String title;

	protected String errMsg;
	protected int result_uid;
	private static final String TAG = "QWY_KIT";
	private static final String sTAG = NavbarAct.class.getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Paired with eraseActRecordForExit in onDestroy, so the application's activity list stays
		// in step with live screens.
		this.recordActForExit();
		// Must run before the real content view is set, which only happens later through
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		mInflater = LayoutInflater.from(getApplicationContext());
		lyt_container = (RelativeLayout) mInflater.inflate(
				R.layout.navbarview, null);
		lyt_container.findViewById(R.id.nav_btn_right).setOnClickListener(
				actionHandler_Stub);
		lyt_container.findViewById(R.id.nav_btn_left).setOnClickListener(
				actionHandler_Stub);

		// The right button starts hidden; the left one defaults to closing the screen.
		setBtnVisible(false, ButtonRight);
		setNavbarVisible(View.VISIBLE);
	}

	protected void setNavbarVisible(int vis) {
		lyt_container.findViewById(R.id.navbar).setVisibility(vis);
	}

	/**
	 * Routes both button clicks to btnActionLeft or btnActionRight until a subclass replaces a
	 * handler with setBtnAction.
	 */
	private View.OnClickListener actionHandler_Stub = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.nav_btn_left) {
				btnActionLeft();
			} else if (v.getId() == R.id.nav_btn_right) {
				btnActionRight();
			}
		}
	};

	protected void btnActionRight() {
	};

	protected void btnActionLeft() {
		// 子类未自定义动作(未在初始化后重新设置btn事件时);执行默认动作;即关闭当前ACT
		closeThisAct();
	}

	private View.OnClickListener closeHandler = new View.OnClickListener() {
		@Override
		public void onClick(View paramView) {
			closeThisAct();
		}
	};

	private void closeThisAct() {
		finish();
	}

	public boolean startActWithAnimation(Intent i, boolean closeCurrent,
			int AnimaIn, int AnimaOut) {
		boolean st = false;
		try {
			this.startActivity(i); // 打开其他ACT
			// Zero for both keeps the platform's default transition.
			if (AnimaIn != 0 || AnimaOut != 0) {
				overridePendingTransition(AnimaIn, AnimaOut);
			}
			if (closeCurrent) {// 关闭本ACT
				finish();
			}
			st = true;
		} catch (Exception e) {
			Log.e(TAG, sTAG + ": startAct faile.");
		}
		return st;
	};

	public final void setBtnVisible(boolean isvisible, int leftright) {
		// Any value other than ButtonLeft selects the right button.
		int btnId = leftright == ButtonLeft ? R.id.nav_btn_left
				: R.id.nav_btn_right;
		int vis = isvisible ? View.VISIBLE : View.GONE;
		View btn = lyt_container.findViewById(btnId);
		btn.setVisibility(vis);
	}

	public final void setBtnText(String text, int leftright) {
		int btnId = leftright == ButtonLeft ? R.id.nav_btn_left
				: R.id.nav_btn_right;
		TextView btn = (TextView) lyt_container.findViewById(btnId);

		btn.setText(text);

	}

	public final void setBtnDrawable(Drawable dra, int leftright) {
		int btnId = leftright == ButtonLeft ? R.id.nav_btn_left
				: R.id.nav_btn_right;
		TextView btn = (TextView) lyt_container.findViewById(btnId);

		btn.setBackgroundDrawable(dra);

	}

	public final void setBtnDrawable(int draResId, int leftright) {
		Drawable dra = getResources().getDrawable(draResId);
		setBtnDrawable(dra, leftright);

	}

	public final void setBtnAction(View.OnClickListener actionHandler, int leftright) {
		int btnId = leftright == ButtonLeft ? R.id.nav_btn_left
				: R.id.nav_btn_right;
		View btn = lyt_container.findViewById(btnId);
		btn.setOnClickListener(actionHandler);

	}

	public final void setTitleAction(View.OnClickListener actionHandler) {
		lyt_container.findViewById(R.id.nav_title).setOnClickListener(
				actionHandler);
	}

	@Override
	public final void setContentView(int layoutResID) {
		// Inflated with no parent, so the layout's root params are replaced by the fill-parent
		// params set in setContentView(View).
		View view = mInflater.inflate(layoutResID, null);
		setContentView(view);
	}

	@Override
	public final void setContentView(View view) {
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		lp.addRule(RelativeLayout.BELOW, R.id.navbar);
		// Each call adds another child to the same container, so a second call stacks a second
		// content view rather than replacing the first.
		lyt_container.addView(view, lp);
		super.setContentView(lyt_container);
	}

	@Override
	public final void setTitle(CharSequence title) {
		TextView titleview = (TextView) lyt_container
				.findViewById(R.id.nav_title);
		// The title must not be null, since toString is called on it.
		titleview.setText(title.toString());
		titleview.setTextColor(Color.rgb(10, 10, 10));
		titleview.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
	}

	public final void showMsgBox(String title, String msg, String positiveBtn,
			DialogInterface.OnClickListener positiveHandler, String negativeBtn,
			DialogInterface.OnClickListener negativeHander) {
		AlertDialog.Builder abuilder = new AlertDialog.Builder(
				this).setTitle(title).setMessage(msg);// 标题
		// A null or empty label leaves that button out of the dialog.
		if (positiveBtn != null && positiveBtn.length() > 0) {
			abuilder = abuilder.setPositiveButton(positiveBtn, positiveHandler);
		}
		if (negativeBtn != null && negativeBtn.length() > 0) {
			abuilder = abuilder.setNegativeButton(negativeBtn, negativeHander);
		}
		abuilder.create().show();
	}

	protected DialogInterface.OnClickListener dialogCloseHandler = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface paramDialogInterface,
				int paramInt) {
			paramDialogInterface.dismiss();
		}
	};

	// 如用户未登录,则要求登录。返回用户id.
	public final int getUserToLogIn(Class<?> AuthAct_derived) {

		// A positive id means a user is already logged in; zero or less opens the login screen
		// instead.
		int id = AppService.AccountHelper_common.getLoggedInUID();
		if (id > 0) {
			result_uid = id;
			return id;
		} else {
			Intent intent = new Intent(this, AuthAct_derived);
			intent.putExtra(AuthAct.ISFORRESULT, true);
			// The method returns 0 at once; the real uid arrives later through onActivityResult
			// into result_uid.
			startActivityForResult(intent, AuthAct.RESULTCODE_GETUSERLOGIN);
			overridePendingTransition(R.anim.grow_from_bottom,
					R.anim.shrink_from_bottom);
			return 0;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (resultCode) {
		case AuthAct.RESULTCODE_GETUSERLOGIN:
			// Matched on the result code AuthAct sets, whatever the request code. A null uid extra
			// yields the "0" default, so result_uid becomes 0.
			result_uid = Integer.parseInt(data.getExtras().getString(AuthAct.RESULTBUNDLE_UID, "0"));
			break;

		default:
			break;
		}
	}

	private RelativeLayout lyt_container;
	public LayoutInflater mInflater;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		this.eraseActRecordForExit();
	}

	private void eraseActRecordForExit() {
		AppCurr appState = (AppCurr) getApplication();
		appState.removeActivity(this);
	}

	private void recordActForExit() {
		AppCurr appState = (AppCurr) getApplication();
		appState.addActivity(this);
	}
}
