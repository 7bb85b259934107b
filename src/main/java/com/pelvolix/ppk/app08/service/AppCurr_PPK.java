/*
 * Application class on top of AppCurr that reports login state, adds the digital font to the base
 * public resources, and keeps app-wide statics in AppShared. SplashAct calls initPublicRes after
 * initService and builds its queries with AppShared.QryMtdFactory.
 */
package com.pelvolix.ppk.app08.service;

import android.graphics.Typeface;

import com.albevex.kit.service.AppCurr;
import com.albevex.kit.service.AppService;
import com.pelvolix.ppk.app08.cfg_misc.AppGlobal;

import java.text.SimpleDateFormat;

public class AppCurr_PPK extends AppCurr {
    public static final String DownloadLink = "http://portal.example/resources/8/8.apk";
    private static final String TAG = AppGlobal.TAG;
    private static final String sTAG = AppCurr_PPK.class.getSimpleName();

    public static boolean isLoggedIn() {
        // A UID above 0 counts as logged in; 0 or a negative value does not.
        return (AppService.AccountHelper_common.getLoggedInUID() > 0);
    }


    @Override
    public void initPublicRes() {
        super.initPublicRes();
        // myTypeface stays null until this runs.
        AppShared.myTypeface = Typeface.createFromAsset(
                getApplicationContext().getAssets(), "font/digital_7_mono.ttf");
    }


    /**
     * 应用程序级单例对象, 结构体-class 单例: 核心通用服务.
     */
    public static class AppShared {
        public static Typeface myTypeface;

        public static SimpleDateFormat SDF_ymd_hms_zone = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z");
        public static SimpleDateFormat SDF_ymd_hms      = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        // 特定于本应用自身的类实例 (如: 功能服务及相关常量/共享资源 等)
        public static PPK_MethodFactory     QryMtdFactory;

        static {
            // Created when AppShared is first loaded, so the factory exists before any
            // createQryMethod call through it.
            QryMtdFactory       = new PPK_MethodFactory();
        }
    }


}
