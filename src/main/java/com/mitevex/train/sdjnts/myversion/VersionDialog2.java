/*
 * Shows an app-update dialog that offers to download a new APK, reports download progress, and
 * hands the finished file to the system package installer. The constructor builds the view and
 * wires both buttons. show() first checks whether an earlier download matches a stored MD5, and if
 * so switches straight to the install state. DownUtil reports progress as Messages to MyHandeler,
 * which updates the button and sets isSuccess and isDownloading. The click listener reads
 * isSuccess to choose between installing and starting a download.
 */
package com.mitevex.train.sdjnts.myversion;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.mitevex.train.sdjnts.R;
import com.mitevex.train.sdjnts.js.JsEventSender;
import com.mitevex.train.sdjnts.uitl.DownUtil;
import com.mitevex.train.sdjnts.uitl.MD5Util;
import com.mitevex.train.sdjnts.uitl.SPUtils;
import com.mitevex.train.sdjnts.uitl.SharedPrefUtil;
import com.facebook.react.bridge.ReactContext;

import java.io.File;

public class VersionDialog2 {
    /**
     * Blocks a second download while one is running; only MSG_FAILURE clears it again.
     */
    private boolean isDownloading = false;
    /**
     * When true, the main button installs the file instead of downloading it; set by MSG_FINISH or
     * by a matching MD5 in show().
     */
    private boolean isSuccess = false;
    private boolean isForceUpdate = false;
    private final TextView tvTitle, tvContent;
    private final Button button,button_after;
    private final Dialog dialog;
    private final String versionName;
    private Context context;
    private final DownUtil down;
    private String mFileName;
    private ReactContext reactContext;

    public VersionDialog2(final Context context, final Version version, final String fileName,
                          int icoId, Boolean forceUpdate, ReactContext reactContext) {
        this.context = context;
        this.reactContext = reactContext;
        // forceUpdate is unboxed here, so passing a null Boolean throws NullPointerException.
        isForceUpdate = forceUpdate;
        versionName = version.getVersionName(); //得到Json中的versionName
        dialog = new Dialog(context, R.style.Theme_System_Alert); //对话框
        final MyHandeler myHandeler = new MyHandeler();//自建的handler
        mFileName = fileName;
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_update_new, null); //修改dialog样式文件
        tvTitle = (TextView) view.findViewById(R.id.tv_title);
        tvContent = (TextView) view.findViewById(R.id.tv_content);
        button = (Button) view.findViewById(R.id.button_update);
        button_after = (Button)view.findViewById(R.id.button_after);
        // In forced mode the "later" button starts hidden, and show() makes the dialog
        // non-cancelable, so updating is the only way out until a failure shows the button again.
        if (forceUpdate) {
            button_after.setVisibility(View.GONE);
        }
        button_after.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss(); //关闭升级对话框
                // Postponing stores the current time and the offered version name in shared
                // preferences before the dialog is left.
                SharedPrefUtil.getInstance().setUpAppTime(); //持续化一个升级时间
                SharedPrefUtil.getInstance().setUpdateVersion(version.getVersionName()); //持续化一个升级版本号
            }
        });
        tvTitle.setText("版本更新");
        tvContent.setText("发现新版本 V" + versionName + " 是否更新?");
        button.setText("立即更新");
        //下载工具
        down = new DownUtil(context, myHandeler, version.getUrl(), fileName, icoId);
        button.setOnClickListener(new View.OnClickListener() {//按钮设置监听
            public void onClick(View v) {
                if (isSuccess) {//更新
                    dialog.dismiss();
                    File file = new File(fileName);
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        Uri apkUri =
                                FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
                        // NEW_TASK is required because context may not be an Activity.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
                    } else {
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                    }
                    context.startActivity(intent);
                } else {//下载
                    // Taps during a download are ignored; isDownloading stays true after
                    // MSG_FINISH, but by then isSuccess routes taps to the install branch.
                    if (isDownloading) {
                        return;
                    }
                    isDownloading = true;
                    // Each download starts a new DownUtil that posts its progress to myHandeler.
                    new DownUtil(context, myHandeler, version.getUrl(), fileName, icoId).start();
                }
            }
        });
        dialog.setContentView(view);
    }

    public void show() {
        try {
            // An existing file is treated as complete only if its MD5 equals the non-empty
            // "apk_md5" preference; otherwise the dialog keeps its download state.
            File file=new File(mFileName);
            if(file.exists()){
                //获取已下载文件MD5码
                String md5=(String)SPUtils.get(context,"apk_md5","");
                if(!TextUtils.isEmpty(md5)&&MD5Util.getFileMD5(file).equals(md5)){
                    isSuccess = true;
                    tvContent.setText("新版本已下载完成");
                    button.setText("点击安装");
                    //手动更新应用 直接调用清除登录信息时的操作，  避免用户安装完进行登录操作
                    JsEventSender.getInstance().cleanLoginInfo(reactContext);
                }
            }else {
                file.delete();
            }
            // Back presses and touches outside the dialog do not close it; only the buttons
            // dismiss it.
            dialog.setCancelable(false);
            dialog.show();
        } catch (Exception e) {
            throw new IllegalArgumentException("Required '<uses-permission android:name=\"android.permission.SYSTEM_ALERT_WINDOW\" />' !", e);
        }
    }
    /**
     * The no-argument Handler binds to the Looper of the thread that builds the dialog, so
     * construction must happen on a Looper thread for these UI updates to run there.
     */
    private class MyHandeler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DownUtil.MSG_UPDATE:
                    //下载中
                    button.setText("下载中("+ msg.arg1+"%)");
                    break;
                case DownUtil.MSG_FINISH:
                    //下载成功
                    isSuccess = true;
                    button.setBackground(context.getResources().getDrawable(R.drawable.shape_button));
                    button.setEnabled(true);
                    button.setText("点击安装");
                    if(!isForceUpdate){
                        button_after.setVisibility(View.GONE);
                    }
                    break;
                case DownUtil.MSG_FAILURE:
                    //下载失败
                    isSuccess = false;
                    isDownloading = false;
                    button.setBackground(context.getResources().getDrawable(R.drawable.shape_button));
                    button.setEnabled(true);
                    button.setText("重新下载");
                    button_after.setVisibility(View.VISIBLE);
                    break;
                case DownUtil.MSG_STAR_DOWNING:
                    //开始下载
                    if(!isForceUpdate){
                        button_after.setVisibility(View.GONE);
                    }
                    button.setText("正在下载");
                    tvTitle.setText("版本更新 v" + versionName);
                    tvContent.setText("若无法更新，请至官网重新下载");
                    button.setBackground(context.getResources().getDrawable(R.drawable.shape_button_disable));
                    // Disabling the button stops taps from reaching the listener while the
                    // download runs.
                    button.setEnabled(false);
                    break;
            }
        }
    }
}
