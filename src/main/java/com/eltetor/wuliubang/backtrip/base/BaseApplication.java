package com.eltetor.wuliubang.backtrip.base;

import android.app.Application;
import android.content.Context;

/**
 * The app's Application (named in the manifest): keeps the context that UIUtils hands out.
 */
public class BaseApplication extends Application {

    private static Context sContext;

    @Override
    public void onCreate() {
        super.onCreate();
        sContext = getApplicationContext();
    }

    public static Context getContext() {
        return sContext;
    }
}
