/*
 * Serves the stored shipper contacts and posts selections. The local read takes JSON from
 * SharePreUtils under "userSlipperInfo", parses it with Gson into UserContractBean and hands the
 * list straight to the listener. The commit path posts through HttpUtil and maps the reply code S
 * to onSuccess and F to onFailure with the server's msg. The last list read stays in mList.
 */
package com.eltetor.wuliubang.backtrip.model;

import com.eltetor.wuliubang.backtrip.bean.UserContractBean;
import com.eltetor.wuliubang.backtrip.contract.HavedShipperContract;
import com.eltetor.wuliubang.backtrip.listener.OnCommitDataListener;
import com.eltetor.wuliubang.backtrip.listener.OnLoadNewsListListener;
import com.eltetor.wuliubang.backtrip.utils.SharePreUtils;
import com.eltetor.wuliubang.backtrip.utils.UIUtils;
import com.eltetor.wuliubang.backtrip.utils.http.HttpUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HavedShipperModelImpl implements HavedShipperContract.Model {


    /**
     * Overwritten by every processData call.
     */
    private List<UserContractBean.UserBean> mList;

    /**
     * Runs synchronously: onSuccess fires before this method returns, and this path never calls
     * onFailure or onNetWorkException.
     */
    @Override
    public void getUserSlipperInfoFromSP(OnLoadNewsListListener onLoadUserDataListener) {
        //获取本地已存储的货主数据
        String userSlipperJson = SharePreUtils.getString(UIUtils.getContext(),
                "userSlipperInfo", "");
        //处理数据
        processData(userSlipperJson,onLoadUserDataListener);
    }

    @Override
    public void commitInfoToServer(String url, Map<String, String> map, final OnCommitDataListener onCommitDataListener) {
        HttpUtil httpUtil = new HttpUtil();
        httpUtil.postMap(url, map, new HttpUtil.HttpCallBack() {
            @Override
            public void onSusscess(String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    String code = jsonObject.getString("code");
                    // Codes other than S and F call neither listener method, and a missing "code"
                    // or F without "msg" throws into the catch.
                    if(code.equals("S")){
                        onCommitDataListener.onSuccess();
                    }else if(code.equals("F")){
                        onCommitDataListener.onFailure(jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    onCommitDataListener.onFailure("网络连接失败");
                }
            }
            @Override
            public void onError(String meg) {
                // meg is dropped in favour of a fixed message.
                onCommitDataListener.onFailure("网络连接失败!");
            }
        });
    }

    /**
     * 处理本地存储的数据
     * @param data
     * @param onLoadUserDataListener
     */
    private void processData(String data, OnLoadNewsListListener onLoadUserDataListener) {
        Gson gson = new Gson();
        // With nothing stored, the default string gives a null bean, which becomes an empty list
        // below; a bean with no "list" key still yields null.
        UserContractBean mUserContractBean = gson.fromJson(data, UserContractBean.class);
        //没有已存储的数据时返回空列表
        mList = mUserContractBean != null ? mUserContractBean.getList()
                : new ArrayList<UserContractBean.UserBean>();
         // The raw string, even when empty, is stored under a second key, getDataFromNet, before
         // the listener is told.
         SharePreUtils.saveString(UIUtils.getContext(), "getDataFromNet", data);
        onLoadUserDataListener.onSuccess(mList);
    }
}
