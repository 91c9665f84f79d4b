package com.eltetor.wuliubang.backtrip.listener;

/**
 * 提交数据监听回调
 */

public interface OnCommitDataListener  {
    /**
     * 提交数据成功
     */
    void onSuccess();
    /**
     * 提交数据失败
     */
    void onFailure(String msg);
}
