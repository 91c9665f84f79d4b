/*
 * Fetches shipper info. It posts through HttpUtil and, on code S, passes the reply's data field as
 * JSON text to OnLoadUserDataListener. Code F and transport errors produce the same fixed failure
 * message, and parse errors produce a network message.
 */
package com.eltetor.wuliubang.backtrip.model;

import com.eltetor.wuliubang.backtrip.contract.RequestSuccessContract;
import com.eltetor.wuliubang.backtrip.listener.OnLoadUserDataListener;
import com.eltetor.wuliubang.backtrip.utils.http.HttpUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestSuccessModelImpl implements RequestSuccessContract.Model {
    @Override
    public void getSlipperInfoFromServer(String url, Map<String, String> map,final OnLoadUserDataListener onLoadUserDataListener) {

        HttpUtil httpUtil = new HttpUtil();
        httpUtil.postMap(url, map, new HttpUtil.HttpCallBack() {
            @Override
            public void onSusscess(String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // A reply without "code" throws here and ends with the network message.
                    String code = jsonObject.getString("code");
                    if(code.equals("S")){
                        // Android's org.json getString turns a nested object or array into its
                        // JSON text, so an object under "data" comes out as a string for later
                        // parsing.
                        String userSlipperJson = jsonObject.getString("data");
                        onLoadUserDataListener.onSuccess(userSlipperJson);
                    }
                    else if(code.equals("F")){
                        // The server's msg is not read; every F gives this fixed text, and codes
                        // other than S and F give no callback.
                        onLoadUserDataListener.onFailture("获取货主失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    onLoadUserDataListener.onFailture("网络连接失败");
                }
            }
            // meg is ignored, and the message equals the F branch, so callers cannot tell a server
            // refusal from a failed connection.
            @Override
            public void onError(String meg) {
                //联网失败
                onLoadUserDataListener.onFailture("获取货主失败");

            }
        });
    }
}
