/*
 * Callback that delivers a list of T; it declares no failure method.
 */
package com.eltetor.wuliubang.backtrip.listener;

import java.util.List;

public interface OnGetDataFromSqlListener<T> {
        /**
         * 获取数据成功
         */
        void onSuccess(List<T> list);

}
