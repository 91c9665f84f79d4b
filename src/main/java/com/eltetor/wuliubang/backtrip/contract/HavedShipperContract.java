/*
 * Interfaces for choosing among shipper contacts already on record. The Model loads them from
 * local storage and posts selections. The Presenter drives both steps, and the View shows the list
 * and the result of sending.
 */
package com.eltetor.wuliubang.backtrip.contract;

import com.eltetor.wuliubang.backtrip.bean.UserContractBean;
import com.eltetor.wuliubang.backtrip.listener.OnCommitDataListener;
import com.eltetor.wuliubang.backtrip.listener.OnLoadNewsListListener;

import java.util.List;
import java.util.Map;

public class HavedShipperContract {
    /**
     * addData takes the list the Model delivers through the listener's onSuccess.
     */
    public interface View{
        //显示联系人信息
        void addData(List<UserContractBean.UserBean> list);
        //提交数据成功
        void showSendInfoToServerSuccess();
        //提交数据失败
        void showSendInfoToServerFailed(String msg);

    }
    /**
     * sendMsgListToServer takes the entries the user selected; the list type matches the View's.
     */
    public interface Presenter{
        //获取已有的货主信息
        void getUserSlipperInfo();
        //发送选中的数据到服务器
        void sendMsgListToServer(List<UserContractBean.UserBean> userBeanList);
    }

    /**
     * HavedShipperModelImpl implements this; the local read reports through OnLoadNewsListListener
     * even though no network is involved.
     */
    public interface Model{
        //从本地获取已有的货主信息
        void getUserSlipperInfoFromSP(OnLoadNewsListListener onLoadUserDataListener);
        //提交数据至服务器
        void commitInfoToServer(String url, Map<String,String> map, OnCommitDataListener
                onGetDataListener);

    }
}
