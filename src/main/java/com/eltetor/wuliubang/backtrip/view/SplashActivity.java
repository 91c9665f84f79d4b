/*
 * Opening screen that checks the server for a newer app version before entering the main screen.
 * connet fetches the update info; an "S" reply goes to processData, which compares the installed
 * version name with the server's and either enters the main screen or starts UploadApp with a
 * force flag. An "F" reply, a parse error or a network error all lead to the main screen after a
 * toast or a stack trace. onPause finishes the activity, and both callbacks return early once it
 * is finishing.
 */
package com.eltetor.wuliubang.backtrip.view;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.eltetor.wuliubang.backtrip.R;
import com.eltetor.wuliubang.backtrip.bean.AppInfoBean;
import com.eltetor.wuliubang.backtrip.update.UploadApp;
import com.eltetor.wuliubang.backtrip.utils.UIUtils;
import com.eltetor.wuliubang.backtrip.utils.http.BranchPath;
import com.eltetor.wuliubang.backtrip.utils.http.Constant;
import com.eltetor.wuliubang.backtrip.utils.http.HttpUtil;
import com.google.gson.Gson;

import org.json.JSONObject;

/**
 * @描述 欢迎界面
 */

public class SplashActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Log tag, used only in onError.
     */
    private String TAG = "miao";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //进入主活动
        setContentView(R.layout.activity_backtrip_main);
        Button mBtn = findViewById(R.id.btn);
        mBtn.setOnClickListener(this);
        // The version check starts at once. The button lets the user go to the main screen without
        // waiting for it; an answer that comes after the screen has finished is dropped.
        connet();

    }

    /**
     * 名字是登陆,其实是主界面
     */
    private void loginMain() {
        Intent intent = new Intent(UIUtils.getContext(), BackTripMainActivity.class);
        // NEW_TASK lets the start succeed when the context from UIUtils is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        UIUtils.getContext().startActivity(intent);
        overridePendingTransition(R.anim.activity_open, R.anim.activity_close);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The splash finishes whenever it is paused, so back from the next screen does not return
        // here, and isFinishing then turns late network answers into a no-op.
        finish();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * 检查更新
     */
    private void connet() {
        HttpUtil httpUtil = new HttpUtil();
        httpUtil.getJson(Constant.ROOTPATH + BranchPath.UPDATE_APP, new HttpUtil.HttpCallBack() {
            @Override
            public void onSusscess(String data) {
                // 已经点按钮离开了欢迎界面，不再处理结果
                if (isFinishing()) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    String code = jsonObject.getString("code");
                    if (code.equals("S")) {
                        processData(jsonObject.getString("data"));
                    } else if(code.equals("F")){
                        UIUtils.showToast(jsonObject.getString("msg"));
                        loginMain();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    loginMain();
                }
            }

            @Override
            public void onError(String meg) {
                if (isFinishing()) {
                    return;
                }
                UIUtils.showToast("服务器连接失败!");
                Log.i(TAG, "onError: " + Constant.ROOTPATH + BranchPath.UPDATE_APP);
                loginMain();
                finish();
            }
        });

    }

    /**
     * 过滤数据,检查更新
     *
     * @param data
     */
    private void processData(String data) throws Exception {
        Gson gson = new Gson();
        AppInfoBean appInfoBean = gson.fromJson(data, AppInfoBean.class);
        // The names must match exactly as strings; installed "1.2" against server "1.2.0" counts
        // as different and takes the update path.
        if (getVersionName().equals(appInfoBean.getVersion_name())) {
            loginMain();
        } else {
            // A non-numeric status makes Integer.valueOf throw, which the caller's catch turns
            // into entering the main screen.
            int upgrade_status = Integer.valueOf(appInfoBean.getUpgrade_status());
            boolean forceUpdate = checkUpDateIsStatus(upgrade_status);
            UploadApp uploadApp = new UploadApp(forceUpdate);
            uploadApp.uploadApp(this, UIUtils.getString(R.string.update_download_new_version), appInfoBean.getUrl());
        }
    }

    /**
     * 查询是否要强制更新
     *
     * @param upgrade_status
     * @return
     */
    private boolean checkUpDateIsStatus(int upgrade_status) {

        // Only status 1 forces the update; 0, 2 or any other value gives false.
        if (upgrade_status == 1) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 获取当前的版本号
     *
     * @return
     * @throws Exception
     */
    private String getVersionName() throws Exception {
        PackageManager packageManager = getPackageManager();
        // Flag 0 asks for no extra package details; an unknown package name throws and propagates
        // to the caller.
        PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(), 0);
        return packInfo.versionName;
    }

    @Override
    public void onClick(View v) {
        loginMain();
    }
}
