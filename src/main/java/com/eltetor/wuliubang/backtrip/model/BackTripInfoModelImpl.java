/*
 * Fetches one page of trip entries. It posts the request through HttpUtil, checks the reply's
 * code, and parses the data part with Gson into BackvehicleBean. The results go to
 * OnLoadNewsListListener. The model keeps the last parsed bean, its list and the last callback in
 * fields, and each call overwrites them.
 */
package com.eltetor.wuliubang.backtrip.model;

import com.eltetor.wuliubang.backtrip.bean.BackvehicleBean;
import com.eltetor.wuliubang.backtrip.contract.BackTripInfoContract;
import com.eltetor.wuliubang.backtrip.listener.OnLoadNewsListListener;
import com.eltetor.wuliubang.backtrip.utils.UIUtils;
import com.eltetor.wuliubang.backtrip.utils.http.HttpUtil;
import com.google.gson.Gson;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BackTripInfoModelImpl implements BackTripInfoContract.Moudel {

    /**
     * Last parsed list and bean; processData replaces them on every successful reply.
     */
    private List<BackvehicleBean.ListBean> mList;
    private BackvehicleBean mBackvehicleBean;
    private HttpUtil.HttpCallBack mHttpCallBack;

    /**
     * 从服务器拿数据
     * @param url 请求地址
     * @param map  请求参数
     * @param onLoadNewsListListener 获取数据监听回调
     */
    @Override
    public void getDataFromNet(String url, Map<String,String> map,final OnLoadNewsListListener
            onLoadNewsListListener){
        HttpUtil httpUtil = new HttpUtil();
        // The callback is stored on the instance before the request starts, and each new call
        // replaces it.
        mHttpCallBack = new HttpUtil.HttpCallBack() {
            @Override
            public void onSusscess(String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    String code = jsonObject.getString("code");
                    if(code.equals("S")){
                        // If "data" is missing, getString throws before processData and the catch
                        // reports the parse failure.
                        processData(jsonObject.getString("data"),onLoadNewsListListener);
                        // The value read here is discarded, and it is read after the listener has
                        // already had onSuccess.
                        jsonObject.getString("data");
                    }else 
                        if(code.equals("F")){
                        // On "F" the message is toasted and the listener is told of the failure.
                        // Any other code gets neither.
                        UIUtils.showToast(jsonObject.getString("msg"));
                        // getString("msg") throws when "msg" is absent, before the toast, so that
                        // case goes to the catch branch instead.
                        onLoadNewsListListener.onFailure(jsonObject.getString("msg"), null);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // The JSONException is passed on with the fixed message, unlike the F branch,
                    // which passes null.
                    onLoadNewsListListener.onFailure("网络连接失败",e);
                }
            }
            @Override
            public void onError(String meg) {

                // meg is ignored; the listener gets a fixed network message.
                onLoadNewsListListener.onNetWorkException("网络连接失败!");
            }
        };
        httpUtil.postMap(url, map, mHttpCallBack);

    }

    /**
     * 处理网络请求的数据
     * @param data
     * @param onLoadNewsListListener
     */
    private void processData(String data,OnLoadNewsListListener onLoadNewsListListener) {
        Gson gson = new Gson();
        // Gson's parse errors are JsonSyntaxException, not JSONException, so the catch in
        // onSusscess does not cover them.
        mBackvehicleBean = gson.fromJson(data, BackvehicleBean.class);
        // A reply without a "list" key makes this null, and null is passed to onSuccess as is.
        mList = mBackvehicleBean.getList();
        onLoadNewsListListener.onSuccess(mList);
    }
}
