/*
 * Reads and writes strings in the private preference file "config"; saveString uses commit, which
 * writes to disk before returning rather than in the background.
 */
package com.eltetor.wuliubang.backtrip.utils;

import android.content.Context;

/**
 * 本地存储工具类，所有值存放在同一个文件中
 */
public class SharePreUtils {

    private static final String NAME = "config";

    public static String getString(Context context, String key, String defValue) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getString(key, defValue);
    }

    public static void saveString(Context context, String key, String value) {
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }
}
