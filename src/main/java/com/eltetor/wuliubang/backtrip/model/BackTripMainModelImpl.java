/*
 * Posts user info through HttpUtil for the main screen.
 */
package com.eltetor.wuliubang.backtrip.model;

import com.eltetor.wuliubang.backtrip.contract.BackTripMainContract;
import com.eltetor.wuliubang.backtrip.listener.OnCommitDataListener;
import com.eltetor.wuliubang.backtrip.utils.http.HttpUtil;

import java.util.Map;

public class BackTripMainModelImpl implements BackTripMainContract.Model {

    @Override
    public void commitData(String url, Map<String, String> map,OnCommitDataListener onCommitDataListener){
        HttpUtil httpUtil = new HttpUtil();
        // The success callback has an empty body, so here neither the reply nor
        // onCommitDataListener is used.
        httpUtil.postMap(url, map, new HttpUtil.HttpCallBack() {
            @Override
            public void onSusscess(String data) {
            }

        });
    }
}
