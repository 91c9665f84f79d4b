/*
 * Interfaces for the paged trip list. The Presenter loads one page, the Model posts to the server
 * and answers through OnLoadNewsListListener, and the View toggles progress and appends
 * BackvehicleBean entries or shows a load or network error.
 */
package com.eltetor.wuliubang.backtrip.contract;

import com.eltetor.wuliubang.backtrip.bean.BackvehicleBean;
import com.eltetor.wuliubang.backtrip.listener.OnLoadNewsListListener;

import java.util.List;
import java.util.Map;

public class BackTripInfoContract {
    public interface View{
            void showProgress();
            void hideProgress();
            void addData(List<BackvehicleBean.ListBean> list);
        void showLoadFailMsg();
        void showNetWorkException();

    }

    public interface Presenter{
        void loadData(int page);

    }
    /**
     * BackTripInfoModelImpl implements this; the listener is used raw, without a type argument.
     */
    public interface Moudel{
        //从服务器获取数据
        void getDataFromNet(String url, Map<String,String> map, OnLoadNewsListListener
                onLoadNewsListListener);

    }
}
