/*
 * Base for the app's MVP screens. onCreate gets the subclass's presenter, attaches this activity
 * to it as the view, then runs the subclass hooks initVariables, initViews and initData. When
 * isShowToolBar is true it also hands the toolbar views to initSetting. The presenter is attached
 * again on every resume and detached on destroy. Back presses share one timestamp, so only a
 * second press within two seconds finishes the activity and ends the process.
 */
package com.eltetor.wuliubang.backtrip.base;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.eltetor.wuliubang.backtrip.R;
import com.eltetor.wuliubang.backtrip.utils.UIUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * V is the view interface the subclass must implement itself, because this is passed to the
 * presenter through an unchecked (V) cast; T is the presenter bound to that V.
 */
public abstract class BaseActivity<V,T extends BasePresenter<V>> extends AppCompatActivity {

    /**
     * Simple name of the runtime subclass, not of BaseActivity.
     */
    protected final String TAG = getClass().getSimpleName();
    protected T mPresenter;
    //创建Presenter对象
    protected abstract T createPresenter();
    //设置ToolBar
    protected abstract void initSetting(Toolbar toolbar,TextView mTvTitle,TextView mTvAdd);
    //是否显示ToolBar
    protected abstract boolean isShowToolBar();
    //初始化MVP中变量
    protected abstract void initVariables();
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //从子类中获取mPresenter
        mPresenter = createPresenter();
        //将MVP中的variable与mPresenter进行关联
        mPresenter.attachView((V)this);
        //初始化MVP中的所有变量
        initVariables();

        // initToolBar runs after initViews, so the layout with toolbar, tv_title and tv_add must
        // be set by then or the lookups return null.
        initViews(savedInstanceState);
        initData();
        initToolBar(isShowToolBar());

        //设置状态栏透明
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // FLAG_TRANSLUCENT_STATUS exists from API 19 (KITKAT), hence the version check;
            // content then draws under the status bar.
            Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        //关闭debug模式
        MobclickAgent.setDebugMode(false);
    }
    //初始化具体页面元素
    protected abstract void initViews(@Nullable Bundle savedInstanceState);
    //初始化数据
    protected abstract void initData();
    /**
     * 初始化ToolBar
     */
    private void initToolBar(boolean isShow) {
        // When isShow is false, no lookups happen and initSetting is never called.
        if(isShow){

            TextView mTvTitle = findViewById(R.id.tv_title);
            Toolbar mToolBar = findViewById(R.id.toolbar);
            TextView mTvAdd = findViewById(R.id.tv_add);
            initSetting(mToolBar,mTvTitle,mTvAdd);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(mPresenter!=null){
            mPresenter.detachView();
        }
    }

    /**
     * Two-second window in milliseconds, shared by onKeyDown and onBackPressed; lastBackPressed
     * starts at 0, so the first press always falls outside it.
     */
    private static final int QUIT_INTERVAL = 2000;
    private long lastBackPressed ;

    /**
     * 实物键
     * @param keyCode
     * @param event
     * @return
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first down event of the back key is handled; held-key repeats and other keys go
        // to super. Example: presses at 10000 and 11500 ms differ by 1500, within 2000, so the
        // second exits; a second press at 12500 ms differs by 2500, shows the toast again and
        // restarts the window.
        if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0){
            long current = System.currentTimeMillis();
            if(current -lastBackPressed > QUIT_INTERVAL){
                //两次在短时间内点击，才返回
                lastBackPressed = current;
                Toast.makeText(this,"再按一次退出",Toast.LENGTH_SHORT).show();
            }else{
                //关闭所有Activity
                finish();
                // onKillProcess is called before System.exit(0) ends the whole process, taking
                // every activity with it.
                MobclickAgent.onKillProcess(this);
                System.exit(0);
            }
            // Returning true consumes the key without calling super, so the default back handling
            // does not start for this event.
            return true;
        }else{
            return super.onKeyDown(keyCode, event);
        }

    }

    /**
     * 实体键
     */
    @Override
    public void onBackPressed() {
        // Same two-press rule as onKeyDown, with a longer toast.
        long current = System.currentTimeMillis();
        if(current -lastBackPressed > QUIT_INTERVAL){
            lastBackPressed = current;
            Toast.makeText(this,"再按一次退出",Toast.LENGTH_LONG).show();
        }else{
            //关闭所有Activity
            finish();
            MobclickAgent.onKillProcess(this);
            System.exit(0);
        }
    }

    /**
     * 跳转到其他界面
     * @param clazz
     */
    protected void startActivity(Class clazz){
        // The intent uses UIUtils.getContext() instead of this activity; finish() drops this
        // screen from the back stack, and overridePendingTransition after both replaces the
        // default animations.
        Intent intent = new Intent(UIUtils.getContext(),clazz);
        startActivity(intent);
        finish();

        overridePendingTransition(R.anim.activity_open, R.anim.activity_close);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reattaches on every resume, not only in onCreate; onChildResume runs last, after
        // analytics.
        mPresenter.attachView((V) this);
        MobclickAgent.onResume(this);
        onChildResume();
    }

    /**
     * Subclass hook run at the end of each onResume.
     */
    protected abstract void onChildResume();


    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
