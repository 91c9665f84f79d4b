/*
 * Static helpers resting on the context BaseApplication stores in onCreate: toasts, resource
 * strings, the device id and phone number, posting work to the main thread, and a per-view guard
 * against repeated taps.
 */
package com.eltetor.wuliubang.backtrip.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.eltetor.wuliubang.backtrip.base.BaseApplication;

/**
 * 界面工具类
 */
public class UIUtils {

    private static final Handler sHandler = new Handler(Looper.getMainLooper());
    private static long sLastClickTime;
    private static int sLastClickViewId;

    public static Context getContext() {
        return BaseApplication.getContext();
    }

    public static void showToast(String msg) {
        Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    //在主线程执行
    public static void runInMainThread(Runnable runnable) {
        // Always posts, so even when called on the main thread the runnable runs later, not
        // inline.
        sHandler.post(runnable);
    }

    public static String getString(int resId) {
        return getContext().getString(resId);
    }

    //本机用户标识
    public static String getUserCid() {
        return Settings.Secure.getString(getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    //本机号码
    public static String getLocalNumber() {
        TelephonyManager tm = (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getLine1Number();
    }

    /**
     * True for a second click of the same view within ms of the last one that counted.
     */
    public static boolean isFastDoubleClick(int viewId, long ms) {
        // With ms = 3000, taps on one view at 1000 and 2500 give false then true; the second does
        // not refresh the time, so a tap at 4000 gives false. With ms = 0 nothing is blocked and
        // the view is just recorded.
        long now = SystemClock.elapsedRealtime();
        if (viewId == sLastClickViewId && now - sLastClickTime < ms) {
            return true;
        }
        sLastClickViewId = viewId;
        sLastClickTime = now;
        return false;
    }
}
