/*
 * Supplies contacts for selection and posts the chosen ones. The contact read calls
 * ContactEngine.getAllContact on the calling thread and passes the list to the listener at once.
 * The commit posts through HttpUtil and maps the reply codes S and F to OnCommitDataListener the
 * same way HavedShipperModelImpl does.
 */
package com.eltetor.wuliubang.backtrip.model;

import com.eltetor.wuliubang.backtrip.bean.UserContractBean;
import com.eltetor.wuliubang.backtrip.contract.UserCheckAndAddShipperContract;
import com.eltetor.wuliubang.backtrip.listener.OnCommitDataListener;
import com.eltetor.wuliubang.backtrip.listener.OnGetDataFromSqlListener;
import com.eltetor.wuliubang.backtrip.utils.UIUtils;
import com.eltetor.wuliubang.backtrip.utils.engine.ContactEngine;
import com.eltetor.wuliubang.backtrip.utils.http.HttpUtil;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserCheckAndAddShipperModelImpl implements UserCheckAndAddShipperContract.Model {
    @Override
    public void getUserContactFromSql(OnGetDataFromSqlListener onGetDataFromSqlListener) {
        // ContactEngine gets the app context from UIUtils, not a caller's context.
        List<UserContractBean.UserBean> userContractList = ContactEngine.getAllContact(UIUtils
                .getContext());
        // The listener is raw, so the typed list passes without a conversion; whatever
        // ContactEngine returns, even null, goes through unchanged.
        onGetDataFromSqlListener.onSuccess(userContractList);
    }

    @Override
    public void commitInfoToServer(String url, Map<String, String> map, final OnCommitDataListener onCommitDataListener) {

        // A new HttpUtil per call; this model holds no state.
        HttpUtil httpUtil = new HttpUtil();
        httpUtil.postMap(url, map, new HttpUtil.HttpCallBack() {
            @Override
            public void onSusscess(String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    String code = jsonObject.getString("code");
                    // Any code other than S or F calls neither listener method.
                    if(code.equals("S")){
                        onCommitDataListener.onSuccess();
                    }else if(code.equals("F")){
                        // A reply with F but no "msg" throws here, and the catch reports the
                        // network message instead.
                        String msg = jsonObject.getString("msg");
                        onCommitDataListener.onFailure(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    onCommitDataListener.onFailure("网络连接失败");
                }
            }
            @Override
            public void onError(String meg) {
                // The transport error text meg is dropped for a fixed message.
                onCommitDataListener.onFailure("网络连接失败!");
            }
        });
    }
}
