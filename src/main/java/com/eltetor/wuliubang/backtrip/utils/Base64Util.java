/*
 * Encodes text as UTF-8 bytes in Base64 without line breaks, so "ab" becomes "YWI=".
 */
package com.eltetor.wuliubang.backtrip.utils;

import android.util.Base64;

import java.nio.charset.Charset;

public class Base64Util {

    //UTF-8 文本转 Base64
    public static String getBase64(String str) {
        return Base64.encodeToString(str.getBytes(Charset.forName("UTF-8")), Base64.NO_WRAP);
    }
}
