/*
 * Reports a release click for a user by sending the user's cid to the server through the model.
 * The result is ignored: both callbacks are empty, so the view is never notified.
 */
package com.eltetor.wuliubang.backtrip.presenter;

import com.eltetor.wuliubang.backtrip.base.BasePresenter;
import com.eltetor.wuliubang.backtrip.contract.BackTripMainContract;
import com.eltetor.wuliubang.backtrip.listener.OnCommitDataListener;
import com.eltetor.wuliubang.backtrip.model.BackTripMainModelImpl;
import com.eltetor.wuliubang.backtrip.utils.http.BranchPath;
import com.eltetor.wuliubang.backtrip.utils.http.Constant;

/**
 * 描述：回程车主页面控制器层实现类
 */
public class BackTripMainPresenterImpl extends BasePresenter implements BackTripMainContract.Presenter, OnCommitDataListener {
    private final BackTripMainContract.View mReturnView;
    private final BackTripMainModelImpl mBackTripMainModelImpl;

    public BackTripMainPresenterImpl(BackTripMainContract.View returnView) {
        this.mReturnView = returnView;
        this.mBackTripMainModelImpl = new BackTripMainModelImpl();
    }

    //提交用户cid给服务器，记录发布点击
    @Override
    public void commitUserInfo(String cid) {
        // Clearing first leaves cid as the only parameter sent.
        map.clear();
        map.put("cid", cid);
        mBackTripMainModelImpl.commitData(Constant.ROOTPATH + BranchPath.CLICKRELEASE, map, this);
    }

    //提交结果不做处理
    @Override
    public void onSuccess() {

    }

    @Override
    public void onFailure(String msg) {

    }
}
