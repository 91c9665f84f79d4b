/*
 * Interfaces for picking contacts to add as shippers. The Model reads contacts locally and posts
 * selections. The Presenter fetches the contacts and sends the chosen ones, and the View shows the
 * list and the send result.
 */
package com.eltetor.wuliubang.backtrip.contract;

import com.eltetor.wuliubang.backtrip.bean.UserContractBean;
import com.eltetor.wuliubang.backtrip.listener.OnCommitDataListener;
import com.eltetor.wuliubang.backtrip.listener.OnGetDataFromSqlListener;

import java.util.List;
import java.util.Map;

public class UserCheckAndAddShipperContract {


    /**
     * Same View calls as HavedShipperContract.View; only the data source differs.
     */
    public interface View{
        //联系人信息按照本地数据
        void addData(List<UserContractBean.UserBean> list);
        //提交数据成功
        void showSendInfoToServerSuccess();
        //提交数据失败
        void showSendInfoToServerFailed(String msg);

    }
    public interface Presenter{
        //获取用户联系人信息
        void getUserContact();
        //发送选中的数据到服务器
        void sendMsgListToServer(List<UserContractBean.UserBean> userBeanList);
    }

    /**
     * UserCheckAndAddShipperModelImpl implements this; getUserContactFromSql gets no failure
     * callback because OnGetDataFromSqlListener has none.
     */
    public interface Model{
        //从本地获取用户联系人信息
        void getUserContactFromSql(OnGetDataFromSqlListener onGetDataFromSqlListener);
        //提交数据至服务器
        void commitInfoToServer(String url, Map<String,String> map,OnCommitDataListener
                onGetDataListener);

    }

}
