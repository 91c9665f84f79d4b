/*
 * Entry screen with a single button: tapping it sends the user cid to the presenter through
 * commitUserInfo and opens the apply form. initViews creates the IWXAPI handle and registers
 * Constant.WX_APP_ID with it. shareText builds a text message for the timeline scene and sends it
 * through that handle.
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
import com.eltetor.wuliubang.backtrip.contract.BackTripMainContract;
import com.eltetor.wuliubang.backtrip.presenter.BackTripMainPresenterImpl;
import com.eltetor.wuliubang.backtrip.utils.UIUtils;
import com.eltetor.wuliubang.backtrip.utils.http.Constant;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class BackTripMainActivity extends BaseActivity implements BackTripMainContract.View, View.OnClickListener {

    private BackTripMainPresenterImpl mBackTripMainPresenter;
    private Button button;
    private IWXAPI iwxapi;

    @Override
    protected boolean isShowToolBar() {
        return false;
    }

    @Override
    protected void initSetting(Toolbar mToolbar, TextView mTvTitle, TextView mTvAdd) {

    }

    @Override
    protected void initData() {
        button.setOnClickListener(this);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_backtrip_main);
        // The handle created here is the one shareText later sends through, so initViews must run
        // before any share.
        iwxapi = WXAPIFactory.createWXAPI(this, Constant.WX_APP_ID);
        iwxapi.registerApp(Constant.WX_APP_ID);
        button = findViewById(R.id.btn);
    }

    @Override
    protected void initVariables() {

    }

    @Override
    protected BasePresenter createPresenter() {

        mBackTripMainPresenter = new BackTripMainPresenterImpl(this);
        return mBackTripMainPresenter;
    }


    @Override
    protected void onChildResume() {

    }

    @Override
    public void onClick(View v) {
        // The view id is not checked, so the action is tied to the one button that has this
        // listener.
        mBackTripMainPresenter.commitUserInfo(UIUtils.getUserCid());
        startActivity(BackTripApplyActivity.class);
    }

    private void shareText() {
        WXTextObject textObj = new WXTextObject();
        textObj.text = "微信文本分享测试";

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = textObj;
        msg.description = textObj.text;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("text");
        req.message = msg;
        // The timeline scene posts to the user's shared feed, not to a single chat.
        req.scene = SendMessageToWX.Req.WXSceneTimeline;

        iwxapi.sendReq(req);
    }

    private String buildTransaction(final String type) {
        // Builds a per-request transaction id from the type and the current millis, for example
        // "text" followed by the time; a null type gives the millis alone.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

}
