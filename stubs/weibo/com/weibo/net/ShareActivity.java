/*
 * Stand-in for the Weibo SDK (not served by any registry): the share screen, showing the text and
 * picture path that are to be posted.
 */
package com.weibo.net;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class ShareActivity extends Activity {
	public static final String EXTRA_ACCESS_TOKEN = "com.weibo.android.accesstoken";
	public static final String EXTRA_TOKEN_SECRET = "com.weibo.android.token.secret";
	public static final String EXTRA_WEIBO_CONTENT = "com.weibo.android.content";
	public static final String EXTRA_PIC_URI = "com.weibo.android.pic.uri";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		String content = getIntent().getStringExtra(EXTRA_WEIBO_CONTENT);
		String pic = getIntent().getStringExtra(EXTRA_PIC_URI);
		text.setText((content == null ? "" : content) + (pic == null ? "" : "\n" + pic));
		setContentView(text);
	}
}
