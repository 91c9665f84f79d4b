package com.eltetor.wuliubang.backtrip.listener;

import java.util.List;

/**
 * Three outcomes: a parsed list, a parse or server failure, or a network error.
 */
public interface OnLoadNewsListListener<T>{
    /**
     * 请求数据返回
     * @param newsList 列表数据
     */
    void onSuccess(List<T> newsList);

    /**
     * 请求数据失败
     * @param msg
     */
    void onFailure(String msg,Exception e);

    /**
     * 网络连接异常
     * @param msg
     */
    void onNetWorkException(String msg);

}
