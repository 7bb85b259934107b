package com.albevex.kit.example;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.albevex.kit.service.AppCurr;
import com.albevex.kit.service.AppDBHelper;
import com.albevex.kit.service.AppService;
import com.albevex.kit.ui.AuthAct;
import com.albevex.kit.ui.WebViewAct;
import com.albevex.kit.util.BkgrdTask;
import com.albevex.kit.util.IExecInBkgrd;

/**
 * Example caller of the kit's OAuth 1.0a sign-in: gets a request token, opens WebViewAct on the
 * authorisation page, and lets AuthAct swap the verifier that comes back for the access token. A
 * caller declares it singleTask in its manifest, so that the callback reaches this instance.
 */
public class ExampleAuthAct extends AuthAct implements IExecInBkgrd {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((AppCurr) getApplication()).initService(this, AppDBHelper.class);
		AppService.theAppService();
		new BkgrdTask(this, this, "连接中…", false).execute();
	}

	@Override
	public String doAsBgTask(String... params) {
		try {
			return AppService.AccountHelper_v10.httpOauthprovider.retrieveRequestToken(
					AppService.AccountHelper_v10.httpOauthConsumer, AppService.AccountHelper_v10.callBackActUri);
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	public void doAfterBgTask(String authUrl) {
		if (authUrl == null) {
			actionForWeiboLoginFail();
			return;
		}
		Intent i = new Intent(this, WebViewAct.class);
		i.putExtra("TITLE", "新浪微博登录");
		i.putExtra("URL", authUrl);
		i.putExtra("YourAuthActClassName", getClass().getName());
		startActivity(i);
	}

	@Override
	protected void actionForWeiboLoginOK() {
		AppService.AccountHelper_common.setCurrentUID(sinaUser_id);
		Toast.makeText(this, "登录成功", Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void actionForWeiboLoginFail() {
		Toast.makeText(this, "登录失败", Toast.LENGTH_SHORT).show();
	}
}
