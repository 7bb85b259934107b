/*
 * Shows a loading screen, loads the product category list and registers the device, then moves on
 * to ItemFlowAct. onCreate sets the layout first. prepare then sets up the application service,
 * stores version and device details in AppGlobal, and starts a BkgrdTask with this activity as its
 * IExecInBkgrd. doAsBgTask does the network work and doAfterBgTask picks the outcome. State is
 * shared through statics: Catgry.catgries holds the loaded categories, errMsg the last error, and
 * AppGlobal the values the registration sends.
 */
package com.pelvolix.ppk.app08.screen;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.albevex.kit.service.AppService;
import com.albevex.kit.service.QryMethod;
import com.albevex.kit.service.SaxHandler;
import com.albevex.kit.ui.NavbarAct;
import com.albevex.kit.util.BkgrdTask;
import com.albevex.kit.util.IExecInBkgrd;
import com.pelvolix.ppk.app08.R;
import com.pelvolix.ppk.app08.cfg_misc.AppGlobal;
import com.pelvolix.ppk.app08.model.Catgry;
import com.pelvolix.ppk.app08.service.AppCurr_PPK;
import com.pelvolix.ppk.app08.service.PPK_DBHelper;
import com.pelvolix.ppk.app08.service.PPK_MethodFactory;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.UUID;

public class SplashAct extends NavbarAct implements IExecInBkgrd {
    private static final String sTAG = SplashAct.class.getSimpleName();
    private static final String TAG = "QWY_KIT";

    /**
     * Set when the category service answers with an "ERR:" string or when the background work
     * throws, and returned as the task's result; null means no error was recorded.
     */
    private static String errMsg = null;

    /**
     * Parser handed to requestAndFetchResponse, whose result fetchCtgryList casts to a list of
     * Catgry.
     */
    private SaxHandler<?> xmlCtgryHndlr = new Catgry.CtgryHandler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Layout and tap handler are in place before prepare starts the task, so the screen exists
        // before the task can finish.
        initUI();
        prepare();
    }

    private void prepare() {
        // Runs before anything else in prepare: it calls initService with the DB helper class and
        // the base URL, and the task's queries go through AppService.theAppService(); it also
        // loads the shared typeface.
        initAppGlobally();
        // Version and device info go out with the registration that the task sends.
        getAppVerInfo();
        getDeviceInfo();
        // This activity is passed as the IExecInBkgrd whose doAsBgTask and doAfterBgTask the task
        // works with.
        new BkgrdTask(this, this, "启动中...", false).execute();
    }

    /**
     * Builds a REGUSER query, fills it with the app and device values gathered in prepare, and
     * sends it. It returns false only when fetch_Send throws. doAsBgTask ignores the result, so a
     * failed registration does not keep the app from moving on.
     */
    private boolean postRegisterAppUser() {
        boolean ok = true;
        QryMethod mtd = AppCurr_PPK.AppShared.QryMtdFactory.createQryMethod(PPK_MethodFactory.PPK_QryType.REGUSER);
        // Keys match the names the factory lists for REGUSER in PPK_QryParam, down to the spelling
        // of "develpment"; appending "" turns appid into a string.
        mtd.params.put("appid", AppGlobal.appid + "");
        mtd.params.put("task", "register");
        // Values go as they are: fetch_Send URL-encodes each one.
        mtd.params.put("appname", AppGlobal.AppName);
        mtd.params.put("appversion", AppGlobal.VersionName);
        mtd.params.put("devicetoken", AppGlobal.dev_token);
        mtd.params.put("devicename", AppGlobal.dev_name);
        mtd.params.put("devicemodel", AppGlobal.dev_model);
        mtd.params.put("deviceversion", AppGlobal.dev_OSVersion);

        // Push flags and the mode and status values are fixed strings, not read from the device.
        mtd.params.put("pushbadge", "disabled");
        mtd.params.put("pushalert", "disabled");
        mtd.params.put("pushsound", "disabled");

        mtd.params.put("develpment", "production");
        mtd.params.put("status", "active");
        try {
            AppService.theAppService().fetch_Send(mtd, true);
        } catch (Exception e) {
            // The exception is printed and turned into false; nothing is rethrown.
            e.printStackTrace();
            ok = false;
        }

        return ok;
    }



    private void initAppGlobally() {
        ((AppCurr_PPK)getApplication()).initService(this, PPK_DBHelper.class,
                "http://www.portal.example/xml/", "baseurllocalserver", "baseurllocaldir", "baseurllocalast");
        ((AppCurr_PPK)getApplication()).initPublicRes();
    }


    private void initUI() {
        // Navbar hidden on the splash; the whole loader layout is the tap target.
        this.setNavbarVisible(View.GONE);
        this.setContentView(R.layout.act_loader);
        findViewById(R.id.lyt_loader).setOnClickListener(enterHldr);
    }

    private View.OnClickListener enterHldr = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            leavforItemFlowAct();
        }
    };

    public void leavforItemFlowAct() {
        // Leaves once, whether a tap or the finished task comes first, and only with categories.
        if (isFinishing() || Catgry.catgries == null) return;
        this.startActWithAnimation(new Intent(this, ItemFlowAct.class), true,
                R.anim.alpha_enter, R.anim.alpha_exit);
    }
    /**
     * Fills the device fields of AppGlobal; if a step throws, the fields after it stay unset and
     * it returns false, which prepare ignores.
     */
    private boolean getDeviceInfo() {
        try {
            AppGlobal.dev_OSVersion = "" + Build.VERSION.SDK_INT;
            AppGlobal.dev_token = generateUUID();
            AppGlobal.dev_name = "" + Build.MANUFACTURER + " - " + Build.MODEL;
            int realWidth = AppCurr_PPK.ScreenMetrics.x;
            // A width above 700 counts as a pad: 800 gives "ANDROID PAD", while 700 or 480 gives
            // "ANDROID PHONE".
            AppGlobal.dev_model = (realWidth > 700) ? "ANDROID PAD" : "ANDROID PHONE";
            return true;
        } catch (Exception err) {
            Log.e(TAG, sTAG + ":" + err.getClass().getName());
        }
        return false;
    }

    /**
     * Builds a token from three device identifiers, so the same device yields the same token on
     * each launch as long as those values stay the same.
     */
    private String generateUUID() {
        TelephonyManager tm = (TelephonyManager) getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);

        // A null id or serial becomes the text "null", so hashCode still gets a non-null string.
        // Without phone-state permission, or on newer systems, reading them throws: they count as
        // null then.
        String tmDevice = "null", tmSerial = "null";
        try {
            tmDevice = "" + tm.getDeviceId();
            tmSerial = "" + tm.getSimSerialNumber();
        } catch (Exception e) {
        }
        // Like the ids above, a null ANDROID_ID becomes the text "null".
        final String androidId = "" +
                Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

        // The high 64 bits come from the ANDROID_ID hash; the low 64 bits take the device-id hash
        // shifted left 32 and OR in the serial hash.
        UUID deviceUuid = new UUID(androidId.hashCode(), ((long)tmDevice.hashCode() << 32) | tmSerial.hashCode());
        String uniqueId = deviceUuid.toString();

        return uniqueId;
    }

    //读取app版本相关信息
    private boolean getAppVerInfo() {
        // Reads version code and name from the package and the app name from resources, then
        // derives VersionDate from the first eight digits of the version code read as yyyyMMdd.
        boolean ok = false;
        try {
            PackageManager pm = getPackageManager();
            PackageInfo info = pm.getPackageInfo(getPackageName(), 0);
            AppGlobal.VersionCode = "" + info.versionCode;
            AppGlobal.VersionName = info.versionName;
            AppGlobal.AppName = getResources().getString(R.string.app_name);
            // A version code shorter than eight digits makes substring throw, and digits that are
            // no date make parse throw; ok then stays false, but the three fields above are
            // already set.
            AppGlobal.VersionDate = new SimpleDateFormat("yyyyMMdd").parse(
                    AppGlobal.VersionCode.substring(0, 8));
            ok = true;
        } catch (Exception err) {
            Log.e(TAG, sTAG + ":" + err.getClass().getName());
        }
        return ok;
    }



    /**
     * Requests the CATEGORY list for this appid and parses it with xmlCtgryHndlr; returns null
     * when the answer is an "ERR:" string, otherwise the list with one extra first entry.
     */
    public ArrayList<Catgry> fetchCtgryList() {
        QryMethod mtd = AppCurr_PPK.AppShared.QryMtdFactory.createQryMethod(PPK_MethodFactory.PPK_QryType.CATEGORY);
        mtd.params.put("appid", AppGlobal.appid + "");
        Object rval = AppService.theAppService().requestAndFetchResponse(mtd, null, xmlCtgryHndlr, true);

        if (rval instanceof String && ((String)rval).startsWith("ERR:")) {
            errMsg = rval.toString();
            rval = null;
        } else {
            // A category with cid 0 named "全部" goes in at index 0, so three categories from the
            // server come back as four. A null response also reaches this branch and throws on
            // add, which doAsBgTask catches.
            Catgry all = new Catgry();
            all.cid = 0;
            all.name = "全部";
            ((ArrayList<Catgry>)rval).add(0, all);
        }

        return (ArrayList<Catgry>) rval;
    }


    /**
     * Categories are fetched before registering; if fetching throws, registration is skipped and
     * catgries keeps its previous value. Returns errMsg, null when nothing failed.
     */
    @Override
    public String doAsBgTask(String... param) {
        try {
            Catgry.catgries = fetchCtgryList();
            postRegisterAppUser();
        } catch (Exception e) {
            errMsg = e.getMessage();
            // An exception without a message falls back to its class name, so the result is
            // non-null whenever something threw.
            if (errMsg == null) errMsg = e.getClass().getSimpleName();
        }
        return errMsg;
    }


    /**
     * Three outcomes: with no categories, a dialog whose button ends all activities through
     * finishAll; with a recorded error and a result of exactly "FAIL", a toast; otherwise, leaving
     * for ItemFlowAct.
     */
    @Override
    public void doAfterBgTask(String result) {
        if (Catgry.catgries == null) {
            Dialog dg = new AlertDialog.Builder(this).setMessage("无法获取基础数据，请检查网络。").
                    setTitle("读取失败").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dgg, int which) {
                    dgg.dismiss();
                    AppCurr_PPK appState = ((AppCurr_PPK) getApplicationContext());
                    appState.finishAll();
                }
            }).create();
            dg.show();
        } else if (errMsg != null && result.equals("FAIL")) {
            // Categories exist at this point, so the screen stays after the toast and a tap on the
            // loader can still leave.
            Toast.makeText(this, "当前网络不可用, 麻烦下检查网络.", Toast.LENGTH_SHORT).show();
        } else {
            leavforItemFlowAct();
        }
    }


}
