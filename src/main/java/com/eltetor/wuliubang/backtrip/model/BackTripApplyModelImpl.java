package com.eltetor.wuliubang.backtrip.model;

import com.eltetor.wuliubang.backtrip.contract.BackTripApplyContract;
import com.eltetor.wuliubang.backtrip.listener.OnCommitDataListener;
import com.eltetor.wuliubang.backtrip.utils.http.HttpUtil;

import java.util.Map;

/**
 * Any HTTP success counts as committed. The response body and its code field are not read.
 */
public class BackTripApplyModelImpl implements BackTripApplyContract.Model {

    @Override
    public void commitData(String url, Map<String, String> map,final OnCommitDataListener onCommitDataListener) {
        HttpUtil httpUtil = new HttpUtil();
        httpUtil.postMap(url, map, new HttpUtil.HttpCallBack() {
            @Override
            public void onSusscess(String data) {
                onCommitDataListener.onSuccess();
            }

            @Override
            public void onError(String meg) {
                // Passes HttpUtil's error message through unchanged.
                onCommitDataListener.onFailure(meg);
            }
        });
    }
}
