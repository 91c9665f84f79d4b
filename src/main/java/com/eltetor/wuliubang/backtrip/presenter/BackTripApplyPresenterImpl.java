/*
 * Collects a return-trip application from its view, checks it, and submits it to the server
 * through the model, then reports the outcome back to the view. getData must run before
 * commitDataToNet. It clears the inherited request map and copies the five form fields into
 * members, and commitDataToNet validates and sends only those copies. Before submitting, it also
 * builds the message later sent to shippers and stores it under "sendMsg" in shared preferences,
 * where the shipper presenters read it back.
 */
package com.eltetor.wuliubang.backtrip.presenter;

import com.eltetor.wuliubang.backtrip.base.BasePresenter;
import com.eltetor.wuliubang.backtrip.contract.BackTripApplyContract;
import com.eltetor.wuliubang.backtrip.listener.OnCommitDataListener;
import com.eltetor.wuliubang.backtrip.model.BackTripApplyModelImpl;
import com.eltetor.wuliubang.backtrip.ui.CustomProgressDialog;
import com.eltetor.wuliubang.backtrip.utils.SharePreUtils;
import com.eltetor.wuliubang.backtrip.utils.StringUtils;
import com.eltetor.wuliubang.backtrip.utils.UIUtils;
import com.eltetor.wuliubang.backtrip.utils.http.BranchPath;
import com.eltetor.wuliubang.backtrip.utils.http.Constant;

/**
 * 描述：申请回程车页面控制器层实现类
 */
public class BackTripApplyPresenterImpl extends BasePresenter implements BackTripApplyContract.Presenter, OnCommitDataListener {

    /**
     * The view supplies the form values and receives the validation and submit results; it is
     * fixed at construction.
     */
    private final BackTripApplyContract.View mReturnView;
    private final BackTripApplyModelImpl mBackTripApplyModelImpl;
    //出发地点
    private String mStartAddress;
    //目的地
    private String mEndAddress;
    //回程时间
    private String mReturnTime;
    //可装载量
    private String mWeight;
    //联系电话
    private String mPhoneNum;

    public BackTripApplyPresenterImpl(BackTripApplyContract.View returnView) {
        mReturnView = returnView;
        mBackTripApplyModelImpl = new BackTripApplyModelImpl();
    }


    //获取数据
    @Override
    public void getData() {
        map.clear();
        // Values are read once here, so later edits in the view are not seen until getData is
        // called again.
        mStartAddress = mReturnView.getStartAddress();
        mEndAddress = mReturnView.getEndAddress();
        mReturnTime = mReturnView.getReturnTime();
        mWeight = mReturnView.getWeight();
        mPhoneNum = mReturnView.getPhoneNum();
    }

    //提交数据到网络
    @Override
    public void commitDataToNet() {
        CustomProgressDialog.closeDialog();
        // All five copied fields must be non-empty, otherwise nothing is sent and the view gets
        // the incomplete-form message. The user cid is not part of this check.
        if (!StringUtils.isEmpty(mStartAddress)
                && !StringUtils.isEmpty(mEndAddress)
                && !StringUtils.isEmpty(mReturnTime)
                && !StringUtils.isEmpty(mWeight)
                && !StringUtils.isEmpty(mPhoneNum)
            ) {
            map.put("cid", mReturnView.getUserCid());
            map.put("begin_adrs", mStartAddress);
            map.put("end_adrs", mEndAddress);
            map.put("back_time", mReturnTime);
            map.put("car_weight", mWeight);
            map.put("mt", mPhoneNum);
            /** 使用SharePreUtils保存发送给货主的消息 */
            String selectDate = SharePreUtils.getString(UIUtils.getContext(), "selectDate", "");
            SharePreUtils.saveString(UIUtils.getContext(), "sendMsg",
                    "您好,我\"" + selectDate + "点\"左右,从\""
                            + mStartAddress + "\"返\""
                            + mEndAddress + "\"的回程车,可装货\""
                            + mWeight + "吨\"。联系电话:"
                            + mPhoneNum + ",如有需要请联系!"

            );
            // This presenter is passed as the listener, so the model's result arrives in onSuccess
            // or onFailure below.
            mBackTripApplyModelImpl.commitData(Constant.ROOTPATH+BranchPath.BACKINFOPATH,map,this);
        }else {
            mReturnView.getdataFalse("您填写的信息不完整,请检查并填写完整之后提交!");
        }
    }


    //提交数据成功的方法
    @Override
    public void onSuccess() {
        mReturnView.showCommitSuccess();
    }

    //提交数据失败的方法
    @Override
    public void onFailure(String msg) {
        mReturnView.shwoCommitFailure(msg);
    }


}
