/*
 * After a return-trip request succeeds, shows the message text saved earlier and offers two
 * choices. Both buttons are forwarded to the presenter, and the view methods then either look up
 * the user's shippers or go back to the list. The lookup result picks the next screen: a non-empty
 * answer leads to the already-added shippers screen, an empty one to contact selection.
 */
package com.eltetor.wuliubang.backtrip.view;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.eltetor.wuliubang.backtrip.R;
import com.eltetor.wuliubang.backtrip.base.BaseActivity;
import com.eltetor.wuliubang.backtrip.base.BasePresenter;
import com.eltetor.wuliubang.backtrip.contract.RequestSuccessContract;
import com.eltetor.wuliubang.backtrip.presenter.RequestSuccessPresenterImpl;
import com.eltetor.wuliubang.backtrip.ui.CustomProgressDialog;
import com.eltetor.wuliubang.backtrip.utils.SharePreUtils;
import com.eltetor.wuliubang.backtrip.utils.StringUtils;
import com.eltetor.wuliubang.backtrip.utils.UIUtils;

/**
 * @描述 申请成功之后的界面活动
 */

public class RequestSuccessActivity extends BaseActivity implements RequestSuccessContract.View, View.OnClickListener {

    private Button mBtnSend;
    private RequestSuccessPresenterImpl mRequestSuccessPresenter;
    private Button mBtnRefuse;

    @Override
    protected boolean isShowToolBar() {
        return true;
    }

    @Override
    protected void initSetting(Toolbar mToolbar, TextView mTvTitle, TextView mTvAdd) {
        mToolbar.setTitle("");
        mTvTitle.setText("返程信息");
        mToolbar.setNavigationIcon(R.mipmap.back_arrows);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(BackTripListActivity.class);
            }
        });

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initViews(Bundle savedInstanceState) {

        setContentView(R.layout.activity_sccess);
        mBtnSend = findViewById(R.id.btn_send);
        mBtnRefuse = findViewById(R.id.btn_refuse);
        TextView tvMsgContact = findViewById(R.id.tv_msg_contact);
        // Reads the text stored under "sendMsg"; with nothing stored the view shows an empty
        // string.
        String sendMsg = SharePreUtils.getString(UIUtils.getContext(), "sendMsg", "");
        tvMsgContact.setText(sendMsg);
        mBtnSend.setOnClickListener(this);
        mBtnRefuse.setOnClickListener(this);
    }

    @Override
    protected void initVariables() {

    }

    @Override
    protected BasePresenter createPresenter() {
        mRequestSuccessPresenter = new RequestSuccessPresenterImpl(this);
        return mRequestSuccessPresenter;
    }

    @Override
    protected void onChildResume() {

    }

    @Override
    public void sendMsgActivity() {
        // The progress dialog is closed in both lookup callbacks, on success and on failure.
        CustomProgressDialog.showDialog(this,"正在玩命加载中...");
        // The lookup is keyed by the current user's id from UIUtils.
        mRequestSuccessPresenter.getSlipperInfo(UIUtils.getUserCid());
    }

    @Override
    public void startListActivity() {
        startActivity(BackTripListActivity.class);
    }

    @Override
    public void requestUserSlipperSuccess(String userSlipperInfo) {
        CustomProgressDialog.closeDialog();
        // A non-empty answer is stored under "userSlipperInfo" before the existing-shippers screen
        // opens; an empty one means none are known, so the contact selection screen opens instead.
        if(!StringUtils.isEmpty(userSlipperInfo)){
            SharePreUtils.saveString(this,"userSlipperInfo",userSlipperInfo);
            startActivity(HavedShipperActivity.class);
        }else{
            startActivity(UserCheckAndAddShipperActivity.class);
        }
    }

    @Override
    public void requestUserSlipperFailture(String msg) {
        CustomProgressDialog.closeDialog();
        UIUtils.showToast(msg);
    }

    @Override
    public void onClick(View v) {
        // Clicks are only passed on to the presenter; neither button navigates directly.
        switch (v.getId()){
            case R.id.btn_send:
                mRequestSuccessPresenter.loadSendMsgActivity();
                break;
            case R.id.btn_refuse:
                mRequestSuccessPresenter.loadActivity();
                break;
            default:
                break;
        }
    }
}
