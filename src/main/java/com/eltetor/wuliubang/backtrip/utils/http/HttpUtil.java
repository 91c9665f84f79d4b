/*
 * Sends form POSTs and GETs on a new thread per call and hands the outcome back on the main
 * thread. postMap URL-encodes the map into a body; request opens the connection, writes that body
 * if there is one, reads a 2xx reply as UTF-8 text, and posts exactly one of onSusscess or onError
 * through UIUtils.
 */
package com.eltetor.wuliubang.backtrip.utils.http;

import com.eltetor.wuliubang.backtrip.utils.UIUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 网络请求工具类：请求在子线程执行，结果回调在主线程
 */
public class HttpUtil {

    private static final int TIMEOUT = 10000;

    //以 UTF-8 表单提交
    public void postMap(String url, Map<String, String> map, HttpCallBack callBack) {
        StringBuilder form = new StringBuilder();
        try {
            // Pairs are joined with '&' in the map's iteration order; {"a": "x y"} becomes
            // "a=x+y", and a null value is sent as the text "null".
            for (Map.Entry<String, String> entry : map.entrySet()) {
                if (form.length() > 0) {
                    form.append('&');
                }
                form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
            }
        } catch (Exception e) {
            // An encoding failure is reported on the caller's thread and nothing is sent.
            callBack.onError(e.toString());
            return;
        }
        request(url, form.toString(), callBack);
    }

    public void getJson(String url, HttpCallBack callBack) {
        request(url, null, callBack);
    }

    // form 为 null 时发 GET 请求
    private void request(final String url, final String form, final HttpCallBack callBack) {
        new Thread() {
            @Override
            public void run() {
                String body = null;
                String error = null;
                try {
                    HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
                    con.setConnectTimeout(TIMEOUT);
                    con.setReadTimeout(TIMEOUT);
                    if (form != null) {
                        con.setDoOutput(true);
                        con.setRequestMethod("POST");
                        con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                        OutputStream out = con.getOutputStream();
                        out.write(form.getBytes("UTF-8"));
                        out.close();
                    }
                    int code = con.getResponseCode();
                    // Statuses 200 to 299 count as success; any other, such as 404, gives the
                    // error "HTTP 404" without reading a body.
                    if (code / 100 == 2) {
                        body = read(con.getInputStream());
                    } else {
                        error = "HTTP " + code;
                    }
                    con.disconnect();
                } catch (Exception e) {
                    // Timeouts, refused connections and read failures all end here as the
                    // exception's text.
                    error = e.toString();
                }
                // Copied into finals so the main-thread runnable can capture them; msg being null
                // means success.
                final String data = body;
                final String msg = error;
                UIUtils.runInMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (msg == null) {
                            callBack.onSusscess(data);
                        } else {
                            callBack.onError(msg);
                        }
                    }
                });
            }
        }.start();
    }

    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        // Reads to the end in 4 KB chunks and decodes once at the end, so a UTF-8 character split
        // across two reads still decodes whole.
        while ((n = in.read(buffer)) != -1) {
            bytes.write(buffer, 0, n);
        }
        in.close();
        return bytes.toString("UTF-8");
    }

    public abstract static class HttpCallBack {
        public abstract void onSusscess(String data);

        /**
         * Empty by default; only subclasses that override it see failures.
         */
        public void onError(String meg) {
        }
    }
}
