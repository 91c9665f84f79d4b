/*
 * Interfaces for the main screen: the Presenter commits user info to a URL, the View declares
 * nothing, and the Model posts a string map.
 */
package com.eltetor.wuliubang.backtrip.contract;

import com.eltetor.wuliubang.backtrip.listener.OnCommitDataListener;

import java.util.Map;

public class BackTripMainContract {

    public interface Presenter{

        //将用户信息提交至服务器
        void commitUserInfo(String url);


    }
    public interface View{

    }

    public interface Model{
        //提交数据至服务器
        void commitData(String url, Map<String,String> map,OnCommitDataListener onCommitDataListener);

    }
}
