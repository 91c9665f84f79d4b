/*
 * Loads pages of return-trip records from the server and passes them to the list view, showing
 * progress while a request runs. loadData starts the request, and the model answers through the
 * three listener callbacks on this object.
 */
package com.eltetor.wuliubang.backtrip.presenter;

import com.eltetor.wuliubang.backtrip.base.BasePresenter;
import com.eltetor.wuliubang.backtrip.contract.BackTripInfoContract;
import com.eltetor.wuliubang.backtrip.listener.OnLoadNewsListListener;
import com.eltetor.wuliubang.backtrip.model.BackTripInfoModelImpl;
import com.eltetor.wuliubang.backtrip.utils.http.BranchPath;
import com.eltetor.wuliubang.backtrip.utils.http.Constant;

import java.util.List;

/**
 * 描述：回程车信息页面控制器实现类
 */
public class BackTripInfoPresenterImpl extends BasePresenter implements BackTripInfoContract.Presenter, OnLoadNewsListListener {

    private final BackTripInfoModelImpl mBackTripInfoModelImpl;
    private BackTripInfoContract.View returnView;

    public BackTripInfoPresenterImpl(BackTripInfoContract.View returnView) {
        this.returnView = returnView;
        this.mBackTripInfoModelImpl = new BackTripInfoModelImpl();
    }

    //加载数据
    @Override
    public void loadData(int page) {
        map.clear();
        // The map is cleared first, so only the page number is sent, as a string: page 2 becomes
        // "2".
        map.put("page", String.valueOf(page));
        mBackTripInfoModelImpl.getDataFromNet(Constant.ROOTPATH+BranchPath.SELECTBACKINFO,map,this);
        // Progress is shown after the request is handed to the model, and both success and failure
        // hide it.
        returnView.showProgress();
    }
    //获取网络数据成功方法
    @Override
    public void onSuccess(List list) {
        returnView.addData(list);
        returnView.hideProgress();
    }
    //获取网络数据失败方法
    @Override
    public void onFailure(String msg, Exception e) {
        returnView.showLoadFailMsg();
        returnView.hideProgress();
    }

    @Override
    public void onNetWorkException(String msg) {
        // Unlike the other two callbacks, this one does not hide progress.
        returnView.showNetWorkException();
    }

}
