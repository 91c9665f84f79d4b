/*
 * Interfaces for the screen that fetches shipper info. The Model posts to the server, and the View
 * gets either the raw JSON text or a failure message, plus two navigation calls.
 */
package com.eltetor.wuliubang.backtrip.contract;

import com.eltetor.wuliubang.backtrip.listener.OnLoadUserDataListener;

import java.util.Map;

public class RequestSuccessContract {


    /**
     * requestUserSlipperSuccess receives the data field as unparsed JSON text.
     */
    public interface View{
        //从服务器获取userslipperInfo成功
        void requestUserSlipperSuccess(String userSlipperJson);
        //从服务器获取userslipperInfo失败
        void requestUserSlipperFailture(String msg);
        //启动用户联系方式填写页面
        void sendMsgActivity();
        //启动用户列表页面
        void startListActivity();

    }

    /**
     * Each Presenter method leads to one of the View's two navigation calls.
     */
    public interface Presenter{
        void loadActivity();

        void loadSendMsgActivity();

    }

    /**
     * RequestSuccessModelImpl implements this.
     */
    public interface Model{
        //从服务器上获取货主信息
        void getSlipperInfoFromServer(String url, Map<String,String> map, OnLoadUserDataListener
                onLoadUserDataListener);
    }
}
