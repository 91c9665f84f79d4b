/*
 * Posts form data with HttpUtil and turns the JSON reply into success or failure on
 * OnCommitDataListener. Parse errors and transport errors also become failures.
 */
package com.eltetor.wuliubang.backtrip.model;

import com.eltetor.wuliubang.backtrip.contract.BackTripApplyContract;
import com.eltetor.wuliubang.backtrip.listener.OnCommitDataListener;
import com.eltetor.wuliubang.backtrip.utils.http.HttpUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Only code "S" in the answer counts as committed; any other code fails with the server's msg.
 */
public class BackTripApplyModelImpl implements BackTripApplyContract.Model {

    @Override
    public void commitData(String url, Map<String, String> map,final OnCommitDataListener onCommitDataListener) {
        // A new HttpUtil per call; no state is kept on this model.
        HttpUtil httpUtil = new HttpUtil();
        httpUtil.postMap(url, map, new HttpUtil.HttpCallBack() {
            @Override
            public void onSusscess(String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // getString throws when "code" is missing, so a reply like {"msg":"x"} ends in
                    // the catch branch and its fixed message, not in the else branch.
                    if (jsonObject.getString("code").equals("S")) {
                        onCommitDataListener.onSuccess();
                    } else {
                        // optString returns "" when "msg" is absent, so a failure can carry an
                        // empty message.
                        onCommitDataListener.onFailure(jsonObject.optString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    onCommitDataListener.onFailure("网络连接失败");
                }
            }

            @Override
            public void onError(String meg) {
                // The transport error text is passed on unchanged, while the other models replace
                // it with fixed text.
                onCommitDataListener.onFailure(meg);
            }
        });
    }
}
