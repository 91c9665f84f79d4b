package com.eltetor.wuliubang.backtrip.ui;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltetor.wuliubang.backtrip.R;
import com.eltetor.wuliubang.backtrip.utils.UIUtils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 自定义dialog
 */
public class CustomAlertDialog extends AlertDialog {
    /**
     * These fields are static, so only one dialog's views, timer and task are held at a time. Each
     * showDialog call first closes the dialog still showing and then replaces them, and the static
     * helpers below always act on the latest dialog.
     */
    private static LinearLayout mLayout;
    private static TextView mDialogTitle, mDialogContent;
    private static TextView mCancelBtn;
    //倒计时文本框和单位
    private static TextView mDialogTimer, mDialogUnit;
    // 自定义dialog
    private static CustomAlertDialog mCustomAlertDialog;

    public CustomAlertDialog(Context context) {
        super(context);
    }


    public CustomAlertDialog(Context context, int theme) {
        super(context, theme);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View vDialog = LayoutInflater.from(getContext()).inflate(R.layout.custom_alertdialog, null);
        mLayout = vDialog.findViewById(R.id.ll_alert_dialog_match);
        mDialogTitle = vDialog.findViewById(R.id.dialog_title);
        mDialogContent = vDialog.findViewById(R.id.dialog_content);
        mDialogTimer = vDialog.findViewById(R.id.tv_timetrask);
        mDialogUnit = vDialog.findViewById(R.id.tv_unit);
        mCancelBtn = vDialog.findViewById(R.id.btn_cancel);

        //去掉窗口默认背景
        getWindow().setBackgroundDrawable(new BitmapDrawable());
        setContentView(mLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // This only builds the timer and the task. They are scheduled in showDialog, and only when
        // no listener is given. Because onCreate runs inside show(), show() has to come before
        // mTimer.schedule.
        dialogCountdown();
    }

    private static Timer mTimer;
    private static TimerTask mTimerTask;
    private int count = 3;

    /**
     * count starts at 3 and the task runs every 1000 ms, so the text reads 3, 2, 1, 0. The close
     * is posted on the fourth run, about 3 s after showing.
     */
    private void dialogCountdown() {
        mTimer = new Timer();
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                // This runs on the Timer thread, so every view change is posted to the main
                // thread, with the number as it is now. On the final run the text "0" is still
                // posted after the close.
                final int shown = count;
                if (count <= 0) {
                    //倒计时结束，在主线程关闭对话框和计时器
                    UIUtils.runInMainThread(new Runnable() {
                        @Override
                        public void run() {
                            closeDialogAndTimer();
                        }
                    });
                }
                UIUtils.runInMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // 先将数字转换为字符串
                        mDialogTimer.setText(shown + "");

                    }
                });
                count--;
            }
        };
    }


    /***
     * 弹出通知dialog
     * @param title             对话框标题
     * @param msg               对话框内容
     * @param btnName           按钮名（传空为只在自定时间后消失对话框）
     * @param onDialogListener  按钮点击监听
     */
    public static void showDialog(Context context, String title, String msg, String btnName, final OnDialogListener onDialogListener) {
        // 去掉字符串中的空格
        String dialogTitle = title.replaceAll(" ", "");
        // title, msg and btnName must be non-null, because replaceAll is called on each of them
        // before any check.
        String dialogMsg = msg.replaceAll(" ", "");
        String dialogBtnName = btnName.replaceAll(" ", "");
        // 关闭上一个还在显示的对话框和它的计时器
        closeDialog();
        mCustomAlertDialog = new CustomAlertDialog(context, R.style.dialogBoxTheme);
        // 不允许手动取消
        mCustomAlertDialog.setCancelable(false);
        // onCreate runs during show() and fills the view fields used below, so nothing may touch
        // them before this call.
        mCustomAlertDialog.show();


        // 当按钮名字符串为空
        if (dialogBtnName == null || dialogBtnName.isEmpty()) {
            // 隐藏取消按钮
            mCustomAlertDialog.mCancelBtn.setVisibility(View.INVISIBLE);
            // 整个界面点击可以取消对话框
            mCustomAlertDialog.mLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    closeDialogAndTimer();
                }
            });
        }
        // 当 onDialogListener 为空则显示对话框倒计时
        if (onDialogListener == null) {
            //显示单位和时间文本框
            mCustomAlertDialog.mDialogUnit.setVisibility(View.VISIBLE);
            mCustomAlertDialog.mDialogTimer.setVisibility(View.VISIBLE);

            // The first run has no delay, and later runs come once per second until
            // closeDialogAndTimer cancels them.
            mTimer.schedule(mTimerTask, 0, 1000);
        }


        // 设置标题
        mCustomAlertDialog.mDialogTitle.setText(dialogTitle);
        // 设置内容
        mCustomAlertDialog.mDialogContent.setText(dialogMsg);
        // 取消按钮文字
        mCustomAlertDialog.mCancelBtn.setText(dialogBtnName);


        mCustomAlertDialog.mCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeDialogAndTimer();
                // 当 onDialogListener 监听被实例化，就调用自定义监听方法
                if (onDialogListener != null) {
                    onDialogListener.myClick();
                }
            }
        });

    }


    /**
     * This dismisses the dialog and stops the countdown. The next onCreate creates a new Timer and
     * task.
     */
    private static void closeDialogAndTimer() {
        mCustomAlertDialog.dismiss();
        mTimerTask.cancel();
        mTimer.cancel();
        mTimer = null;
    }

    /***
     * 关闭对话框
     */
    public static void closeDialog() {
        // The countdown timer is cancelled along with the dialog.
        if (mCustomAlertDialog != null && mCustomAlertDialog.isShowing()) {
            // 销毁对话框和计时器
            closeDialogAndTimer();
            mCustomAlertDialog = null;
        }
    }


    //按钮点击回调
    public interface OnDialogListener {
        public void myClick();
    }

}
