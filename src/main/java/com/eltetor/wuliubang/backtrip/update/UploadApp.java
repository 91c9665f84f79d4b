/*
 * Offers an app update and, if accepted, downloads the package from a given URL and hands it to
 * the system installer. uploadApp shows the prompt, and its confirm button starts a background
 * thread that streams the file to external storage. After each chunk the thread posts a message to
 * a main-looper Handler, which shows progress from fields both sides share. When the download
 * completes, it opens the main screen and calls installAPK, which starts the installer only if the
 * package name and signatures match the running app. A declined (non-forced) prompt or a failed
 * download goes straight to the main screen.
 */
package com.eltetor.wuliubang.backtrip.update;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.format.Formatter;

import com.eltetor.wuliubang.backtrip.R;
import com.eltetor.wuliubang.backtrip.ui.MyProgressDialog;
import com.eltetor.wuliubang.backtrip.utils.UIUtils;
import com.eltetor.wuliubang.backtrip.view.BackTripMainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

/***
 * 版本更新类
 */
public class UploadApp {
    /**
     * Both are set by uploadApp, so it has to run before installAPK or loginMain, which use them.
     */
    private Context mContext;
    private Activity mActivity;
    /**
     * Set from Content-Length, which HttpURLConnection reports as -1 when the server sends no
     * length.
     */
    private int fileSize;
    private int downLoadFileSize;
    private MyProgressDialog mpDialog;
    private static final String savePath = Environment.getExternalStorageDirectory() + "/update/";
    /**
     * Every download writes to this same path, replacing any earlier file.
     */
    private static final String saveFileName = savePath + "Update.apk";
    /**
     * Replaced by the constructor argument. When true, the prompt has no decline button and cannot
     * be cancelled.
     */
    private boolean forceUpdate = true;

    // 设置是否强制更新
    public UploadApp(boolean isForce) {
        this.forceUpdate = isForce;
    }

    /***
     * 升级版本
     * @param context       上下文
     * @param versionName   版本名称信息
     * @param fileURL       文件下载路径
     */
    public void uploadApp(final Context context, String versionName, final String fileURL) {
        mContext = context;
        // The context must be an Activity, or this cast throws before any dialog is shown.
        mActivity = (Activity) mContext;

        // 创建信息提示对话框
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        // 设置不可被点击框以外的地方取消对话框
        builder.setCancelable(false);
        builder.setMessage("有新的版本升级，是否下载安装？\n" + versionName);
        builder.setTitle("系统版本更新");
        // Only this button starts a download. With forced updates it is the only way out of the
        // prompt.
        builder.setPositiveButton("马上更新", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                //先实例化Dialog
                mpDialog = new MyProgressDialog(mContext);
                //设置进度条风格，风格为长形
                mpDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                // 设置ProgressDialog 标题图标
                mpDialog.setIcon(R.mipmap.logo_small);
                // 设置ProgressDialog 最大进度
                mpDialog.setMax(100);
                // 设置ProgressDialog 的标题
                mpDialog.setTitle("更新中...");
                //设置ProgressDialog 提示信息
                mpDialog.setMessage("正在下载中，请稍后!");
                // 设置ProgressDialog 的进度条是否不明确
                mpDialog.setIndeterminate(false);
                //设置ProgressDialog 是否可以被取消
                mpDialog.setCancelable(false);
                //设置点击空白区域对话框不消失
                mpDialog.setCanceledOnTouchOutside(false);
                // 设置ProgressDialog 增加进度条的大小
                mpDialog.incrementProgressBy(1);
                // 让ProgressDialog显示
                mpDialog.show();
                // Starts at 0 of a maximum of 100, because the handler reports progress as a
                // percentage.
                mpDialog.setProgress(0);
                // Runs the network and file I/O off the main thread. Only the error path is posted
                // back through UIUtils.runInMainThread.
                new Thread() {
                    public void run() {
                        try {
                            /* 打开网络连接 */
                            URL url = new URL(fileURL);
                            /* 实例化网络连接 */
                            HttpURLConnection con = (HttpURLConnection) url.openConnection();
                            /* 创建网络流 */
                            InputStream in = con.getInputStream();
                            /* 获得文件的长度 */
                            fileSize = con.getContentLength();
                            /* 声明APK存储路径 */
                            File file = new File(savePath);
                            /* 如果不存在 则创建 */
                            file.mkdir();
                            /* 实例化apk的存取路径 */
                            File ApkFile = new File(saveFileName);
                            /* 创建文件输出流 */
                            FileOutputStream out = new FileOutputStream(ApkFile);
                            /* 声明每次接收的大小 */
                            byte[] bytes = new byte[1024 * 100];
                            /* 声明每次接收文件的大小 */
                            int c;
                            /* 读取直到流结束，并累计已下载大小 */
                            downLoadFileSize = 0;
                            // Each read returns up to 100 KB, and returns -1 only at the end of
                            // the stream, which ends the loop.
                            while ((c = in.read(bytes)) != -1) {
                                /* 读取流 */
                                out.write(bytes, 0, c);
                                downLoadFileSize = Math.abs(downLoadFileSize);
                                downLoadFileSize += c;
                                // One message per chunk. The handler reads the shared counters
                                // when it runs, so it shows the size at that moment, not at
                                // posting time.
                                sendMsg(1);
                            }
                            // Installation only starts when the byte count equals the reported
                            // Content-Length, or at the stream's end when no length was sent (-1).
                            if (fileSize < 0 || downLoadFileSize == fileSize) {
                                // The order is close the progress dialog, open the main screen,
                                // then launch the installer. When the counts differ, only the
                                // streams are closed.
                                mpDialog.dismiss();
                                loginMain();
                                installAPK();
                                mpDialog.dismiss();
                            }
                            /* 关闭数据流 */
                            in.close();
                            /* 关闭文件输出流 */
                            out.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Any exception while connecting, reading or writing lands here. The
                            // progress dialog closes, a toast is shown and the main screen opens.
                            UIUtils.runInMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    mpDialog.dismiss();
                                    UIUtils.showToast("网络连接失败!");
                                    loginMain();
                                }
                            });

                        }
                    }
                }.start();
                // The prompt closes right away while the download runs on in the background.
                dialog.dismiss();
            }
        });
        // 强制更新不能取消
        if (forceUpdate) {
            // 创建对话框
            AlertDialog ad = builder.create();
            // 显示更新提示
            ad.show();
        } else {    // 非强制更新可以取消
            // The decline path skips the download and opens the main screen.
            builder.setNegativeButton("下次再说", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    loginMain();
                }
            });
            AlertDialog ad = builder.create();
            // 显示更新提示
            ad.show();
        }
    }

    /**
     * 在主线程中更新下载进度
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            /* 判断线程是否被中断 */
            if (!Thread.currentThread().isInterrupted()) {
                switch (msg.what) {
                    // Example: fileSize 2,000,000 and downLoadFileSize 500,000 give
                    // 500000*100/2000000 = 25 percent. An unknown length (-1) or a length of 0
                    // shows 0.
                    case 1:
                        /* 显示百分比 */
                        int result = fileSize > 0 ? (int) (downLoadFileSize * 100.0f / fileSize) : 0;
                        /* 显示已下载的百分比 */
                        String fileSize_rs = Formatter.formatFileSize(UIUtils.getContext(), downLoadFileSize) + " / " + Formatter.formatFileSize(UIUtils.getContext(), fileSize);
                        // Replaces the progress dialog's default number text with formatted sizes,
                        // such as downloaded size over total size.
                        mpDialog.setProgressNumberFormat(fileSize_rs);
                        mpDialog.setProgress(result);
                        break;
                    // Expects an error string under "error" in the message's data bundle and shows
                    // it as the dialog message.
                    case -1:
                        /* 出现异常 */
                        String error = msg.getData().getString("error");
                        mpDialog.setMessage(error);
                        break;
                }
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Because the handler is bound to the main looper, progress updates run on the UI thread even
     * though this is called from the download thread.
     */
    private void sendMsg(int flag) {
        /* 声明Message */
        Message msg = new Message();
        /* 赋值给信息 */
        msg.what = flag;
        /* 发送信息 */
        handler.sendMessage(msg);
    }

    // 安装已下载的update文件
    public void installAPK() {
        // Returns quietly when no downloaded file exists.
        File apkfile = new File(saveFileName);
        if (!apkfile.exists()) {
            return;
        }
        // A package that fails the check is deleted, so it is not installed and will not be
        // offered again.
        if (!isSignedLikeThisApp(apkfile)) {
            apkfile.delete();
            return;
        }
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.setDataAndType(Uri.parse("file://" + apkfile.toString()), "application/vnd.android.package-archive");
        mContext.startActivity(i);
    }

    // 校验安装包的包名和签名与当前应用一致
    private boolean isSignedLikeThisApp(File apkfile) {
        // Reads the package name and signatures from the downloaded archive. An archive it cannot
        // parse, one with no signatures, or one with a different package name is rejected.
        try {
            PackageManager pm = mContext.getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apkfile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || !mContext.getPackageName().equals(archive.packageName)) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(mContext.getPackageName(), PackageManager.GET_SIGNATURES);
            // Arrays.equals compares the signature arrays element by element and in order, so the
            // signer sets must match exactly.
            return installed.signatures != null && Arrays.equals(installed.signatures, archive.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private void loginMain() {
        // Starting from the application context needs FLAG_ACTIVITY_NEW_TASK. The transition is
        // then applied through the activity that called uploadApp.
        Intent intent = new Intent(UIUtils.getContext(), BackTripMainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        UIUtils.getContext().startActivity(intent);
        //启动程序的动画效果
        mActivity.overridePendingTransition(R.anim.activity_open, R.anim.activity_close);
    }

}
