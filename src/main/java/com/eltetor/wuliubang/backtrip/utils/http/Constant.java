/*
 * Holds the WX app id and the server root URL, which getRootPath picks from two hosts by isText.
 */
package com.eltetor.wuliubang.backtrip.utils.http;

public class Constant {

    private static boolean isText = false;

    public static String WX_APP_ID = "YOUR_WX_APP_ID";

    /**
     * Computed once at class load, so isText must be set before this line runs.
     */
    public static String ROOTPATH = getRootPath();

    private static String getRootPath() {
        String path = "";
        if (isText) {
            path = "http://203.0.113.2:8081/index.php/";
        } else {
            path = "http://city.example/";
        }
        return path;
    }


}
