/*
 * Callback for a result string or a failure message.
 */
package com.eltetor.wuliubang.backtrip.listener;

public interface OnLoadUserDataListener  {
    /**
     * 请求数据返回
     */
    void onSuccess(String data);

    void onFailture(String msg);
}
