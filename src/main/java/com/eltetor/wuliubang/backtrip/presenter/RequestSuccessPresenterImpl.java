/*
 * Backs the page shown after a return trip is applied for. It forwards navigation requests to the
 * view and fetches the user's shipper contacts from the server. The model returns either the raw
 * JSON string through onSuccess, which the view receives unparsed, or an error message through
 * onFailture.
 */
package com.eltetor.wuliubang.backtrip.presenter;

import com.eltetor.wuliubang.backtrip.base.BasePresenter;
import com.eltetor.wuliubang.backtrip.contract.RequestSuccessContract;
import com.eltetor.wuliubang.backtrip.listener.OnLoadUserDataListener;
import com.eltetor.wuliubang.backtrip.model.RequestSuccessModelImpl;
import com.eltetor.wuliubang.backtrip.utils.http.BranchPath;
import com.eltetor.wuliubang.backtrip.utils.http.Constant;

/**
 * 描述：申请成功页面控制器实现类
 */
public class RequestSuccessPresenterImpl extends BasePresenter implements RequestSuccessContract.Presenter, OnLoadUserDataListener {
    private final RequestSuccessContract.View mRequestSuccessView;
    private final RequestSuccessModelImpl mRequestSuccessModel;

    public RequestSuccessPresenterImpl(RequestSuccessContract.View requestSuccessView) {
        this.mRequestSuccessView = requestSuccessView;
        mRequestSuccessModel = new RequestSuccessModelImpl();
    }

    //进入回程车记录列表页面
    @Override
    public void loadActivity() {
        // Navigation is left entirely to the view, and nothing is loaded here.
        mRequestSuccessView.startListActivity();
    }

    //进入发送信息给货主页面
    @Override
    public void loadSendMsgActivity() {
        mRequestSuccessView.sendMsgActivity();
    }

    //从服务器获取货主联系人
    public void getSlipperInfo(String userCid) {
        // The user cid is the only value this method adds to the request map.
        map.put("cid", userCid);
        mRequestSuccessModel.getSlipperInfoFromServer(Constant.ROOTPATH + BranchPath.GETHAVEDSLIPPERINFO, map, this);
    }

    //获取数据成功的方法
    @Override
    public void onSuccess(String userSlipperJson) {
        // The JSON is passed on as received, without any parsing here.
        mRequestSuccessView.requestUserSlipperSuccess(userSlipperJson);
    }

    //获取数据失败的方法
    @Override
    public void onFailture(String msg) {
        // The error text is forwarded unchanged.
        mRequestSuccessView.requestUserSlipperFailture(msg);
    }


}
