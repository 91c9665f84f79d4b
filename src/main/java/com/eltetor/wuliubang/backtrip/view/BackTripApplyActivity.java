/*
 * Form screen where the user enters start and end address, return time, load and phone number and
 * submits them. On commit the presenter reads each field back through the View getters and answers
 * through showCommitSuccess, shwoCommitFailure or getdataFalse. The return time is chosen in
 * TimePickerDialogActivity, comes back in onActivityResult, and getReturnTime turns the shown text
 * into Unix seconds.
 */
package com.eltetor.wuliubang.backtrip.view;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.eltetor.wuliubang.backtrip.R;
import com.eltetor.wuliubang.backtrip.base.BaseActivity;
import com.eltetor.wuliubang.backtrip.base.BasePresenter;
import com.eltetor.wuliubang.backtrip.contract.BackTripApplyContract;
import com.eltetor.wuliubang.backtrip.presenter.BackTripApplyPresenterImpl;
import com.eltetor.wuliubang.backtrip.ui.CustomProgressDialog;
import com.eltetor.wuliubang.backtrip.ui.TimePickerDialogActivity;
import com.eltetor.wuliubang.backtrip.utils.TimeUtil;
import com.eltetor.wuliubang.backtrip.utils.UIUtils;

public class BackTripApplyActivity extends BaseActivity implements BackTripApplyContract.View, View.OnClickListener {


    private BackTripApplyPresenterImpl mBackTripApplyPresenter;
    private EditText mEtStartAdress;
    private EditText mEtEndAdress;
    private EditText mEtLoad;
    private EditText mEtPhoneNumber;
    private Button mBtnCommit;
    private EditText mEtReturnTime;
    private String mStrTime;
    private String userCid;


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
                // The navigation icon starts BackTripMainActivity rather than calling finish on
                // this screen.
                startActivity(BackTripMainActivity.class);
            }
        });

    }

    @Override
    protected void initData() {
        mBtnCommit.setOnClickListener(this);
        mEtReturnTime.setOnClickListener(this);

    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.back_info);
        mEtStartAdress = findViewById(R.id.et_startadress);
        mEtEndAdress = findViewById(R.id.et_endadress);
        mEtReturnTime = findViewById(R.id.et_returntime);
        mEtLoad = findViewById(R.id.et_load);
        mEtPhoneNumber = findViewById(R.id.et_phone);
        mBtnCommit = findViewById(R.id.btn_commit);
//        设置电话号码仅为数字
        mEtLoad.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        mEtPhoneNumber.setInputType(InputType.TYPE_CLASS_NUMBER);

    }

    @Override
    protected void initVariables() {

    }

    @Override
    protected BasePresenter createPresenter() {
        mBackTripApplyPresenter = new BackTripApplyPresenterImpl(this);
        return mBackTripApplyPresenter;
    }


    @Override
    protected void onChildResume() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.et_returntime:
                Intent intent = new Intent(getApplicationContext(), TimePickerDialogActivity.class);
                // Request code 1 is sent, but onActivityResult ignores requestCode and checks only
                // the result code.
                startActivityForResult(intent, 1);
                break;
            case R.id.btn_commit:
                // Proceeds only when UIUtils.isFastDoubleClick reports false for this view id with
                // a 3000 window, so rapid repeat taps do not submit twice.
                if (!UIUtils.isFastDoubleClick(v.getId(), 3000)) {

                    // The progress dialog opened next is closed only in showCommitSuccess or
                    // shwoCommitFailure.
                    mBackTripApplyPresenter.getData();
                    CustomProgressDialog.showDialog(this, "正在玩命加载中...");
                    mBackTripApplyPresenter.commitDataToNet();
                }
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The stored strTime in the "user" preferences is the fallback: any result other than 2,
        // such as backing out of the picker, shows that stored value, so the field is rewritten
        // even when nothing new was picked.
        SharedPreferences sharedPreferences = getSharedPreferences("user", Context.MODE_PRIVATE);
        mStrTime = sharedPreferences.getString("strTime", "");
        if (resultCode == 2) {
            // Result code 2 carries the newly picked time in the "strTime" extra.
            mStrTime = data.getStringExtra("strTime");
        }
        mEtReturnTime.setText(mStrTime);
    }


    @Override
    public String getUserCid() {
        return UIUtils.getUserCid();
    }

    @Override
    public String getStartAddress() {
        return mEtStartAdress.getText().toString();
    }

    @Override
    public String getEndAddress() {
        return mEtEndAdress.getText().toString();
    }

    @Override
    public String getReturnTime() {
        // Parses with the same pattern TimeUtil.getStrTime formats with; an empty or malformed
        // field gives "0".
        return String.valueOf(TimeUtil.getTimeStamp(mEtReturnTime.getText().toString(), "yyyy-MM-dd HH:mm:ss"));
    }

    @Override
    public String getWeight() {
        return mEtLoad.getText().toString();
    }

    @Override
    public String getPhoneNum() {
        return mEtPhoneNumber.getText().toString();
    }

    //    提交成功跳转到成功页面
    @Override
    public void showCommitSuccess() {
        CustomProgressDialog.closeDialog();
        // The dialog is closed before the success screen opens.
        startActivity(RequestSuccessActivity.class);
    }

    //提交失败
    @Override
    public void shwoCommitFailure(String msg) {
        CustomProgressDialog.closeDialog();
        // The presenter's msg is not shown; a fixed network-failure toast is used instead.
        UIUtils.showToast("网络连接失败,请稍后重试!");
    }

    @Override
    public void getdataFalse(String msg) {
        // Shows the presenter's message as is, without touching the progress dialog.
        UIUtils.showToast(msg);

    }

}
