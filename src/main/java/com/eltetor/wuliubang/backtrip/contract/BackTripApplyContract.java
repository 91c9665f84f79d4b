/*
 * Interfaces for the apply screen. The View hands over the form values as strings and shows commit
 * results or a data error. The Presenter reads those values and commits them. The Model posts a
 * string map to a URL and reports through OnCommitDataListener.
 */
package com.eltetor.wuliubang.backtrip.contract;

import com.eltetor.wuliubang.backtrip.listener.OnCommitDataListener;

import java.util.Map;

public class BackTripApplyContract {
    public interface View{
        //获取出发地
        String getStartAddress();
        //获取目的地
        String getEndAddress();
        //获取返空时间
        String getReturnTime();
        //获取载重量
        String getWeight();
        //获取手机号
        String getPhoneNum();
        //获取userCid
        String getUserCid();
        //获取数据失败
        void getdataFalse(String msg);
        //提交数据成功
        void showCommitSuccess();
        //提交数据失败
        void shwoCommitFailure(String msg);
    }

    public interface Presenter{
        //获取View中的数据
        void getData();
        //将数据提交给服务器
        void commitDataToNet();
    }

    /**
     * BackTripApplyModelImpl implements this.
     */
    public interface Model {
        //提交数据至服务器
        void commitData(String url, Map<String, String> map, OnCommitDataListener onCommitDataListener);
    }
}
