/*
 * Runs a caller-supplied job off the UI thread through AsyncTask: the strings passed to execute go
 * to the callback's doAsBgTask on a worker thread, and its return value reaches doAfterBgTask on
 * the UI thread. When enabled, a ProgressDialog showing the given message appears before the work
 * starts and is dismissed before the callback receives the result.
 */
package com.albevex.kit.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

public class BkgrdTask extends AsyncTask<String, String, String> {
	private static final String sTAG = BkgrdTask.class.getSimpleName();
	private static final String TAG = "QWY_KIT";
	private ProgressDialog processDialog;
	private IExecInBkgrd main;
	private String errMsg = null;
	private Context context;
	private String msg;
	private boolean showDialog;

	public BkgrdTask(IExecInBkgrd main, Context context, String msg, boolean showProgressDialog) {
		this.main = main;
		this.context = context;
		this.msg = msg;
		showDialog = showProgressDialog;
		// Any non-null Context passes instanceof, so this logs only for a null context, and
		// construction continues either way.
		if (!(context instanceof Context))
			Log.e(TAG, sTAG + ":Instance of Context required");
	}

	public BkgrdTask(IExecInBkgrd main, Context context, String msg) {
		this(main, context, msg, true);
	}

	public BkgrdTask(IExecInBkgrd main, Context context) {
		this(main, context, "处理中，请稍候…");
	}

	/**
	 * The callback itself must be a Context, such as an Activity, or the cast throws
	 * ClassCastException; the default Chinese waiting message and a dialog are used.
	 */
	public BkgrdTask(IExecInBkgrd main) {
		this(main, (Context) main, "处理中，请稍候…");
	}

	public BkgrdTask(IExecInBkgrd main, String msg) {
		this(main, (Context) main, msg);
	}

	@Override
	protected void onPreExecute() {
		if (showDialog) {
			processDialog = new ProgressDialog(context);
			processDialog.setMessage(msg);
			processDialog.show();
		}
	}

	@Override
	protected String doInBackground(String... param) {
		return main.doAsBgTask(param);
	}

	@Override
	protected void onProgressUpdate(String... values) {
		super.onProgressUpdate(values);
	}

	@Override
	protected void onPostExecute(String result) {
		if (processDialog != null)
			processDialog.dismiss();
		if (errMsg != null) // Toast error info
			Toast.makeText(context, errMsg, Toast.LENGTH_LONG).show();
		main.doAfterBgTask(result);
	}
}
