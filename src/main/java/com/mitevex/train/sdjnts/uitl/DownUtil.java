/*
 * Downloads a file over HTTP on its own thread and reports progress and outcome to a Handler as
 * Message codes. run checks that external storage is mounted, signals the start, and downloads the
 * file. On success it stores the file's MD5 through SPUtils under apk_md5. It always sends a final
 * finish or failure message. downloadUpdateFile streams into the target file and throttles
 * progress messages to roughly every five percent. On read timeouts it calls itself to resume with
 * a Range header from the bytes already written. Until the first bytes arrive, a timer sends
 * slowly rising placeholder progress.
 */
package com.mitevex.train.sdjnts.uitl;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;

public class DownUtil extends Thread {

    //0 未下载 1下载完成 2下载失败 3更新进度 4开始下载
    public static final int MSG_UNDOWN = 0;
    public static final int MSG_FINISH = 1;
    public static final int MSG_FAILURE = 2;
    public static final int MSG_UPDATE = 3;
    public static final int MSG_STAR_DOWNING = 4;
    /**
     * Bytes written to the file so far, including any resumed offset; the timer task reads this
     * value to decide whether to keep sending placeholder progress.
     */
    private long totalSize;
    private RemoteViews mContentView;
    private PendingIntent mDownPendingIntent;
    private Notification mDownNotification;
    String channelId = "my_channel_01";
    String name = "我是渠道名字";
    private int notificationId = 102;
    private NotificationManager mNotifManager;
    //下载路径
    private String mDownloadUrl;
    //下载文件保存路径
    private String mFileName;
    private Handler mHandler;
    private Context mContext;
    /**
     * A single result message, sent once from the finally block in run.
     */
    private Message msg;
    private int mIcoId ;
    private boolean isStop=false;

    private final Timer timer;
    private int fakePrecent=0;
    private final TimerTask timerTask;
    public DownUtil(Context context, Handler handler, String downloadUrl, String savePath,int icoId) {
        this.mContext = context;
        this.mHandler = handler;
        this.mDownloadUrl = downloadUrl;
        this.mFileName = savePath;
        mNotifManager = (NotificationManager) mContext.getSystemService(mContext.NOTIFICATION_SERVICE);
        mIcoId = icoId ;
        msg = new Message();
        timer =new Timer();
        // Every 500 ms while no bytes have been written, the task sends MSG_UPDATE with a counter
        // that grows by one each tick. Once bytes exist, it cancels the timer and sets isStop.
        timerTask=new TimerTask() {
            public void run() {
                Log.e("运用更新", "run:totalSize " +totalSize );
                if(totalSize<=0){
                    fakePrecent++;
                    Message message = new Message();
                    message.what = MSG_UPDATE;
                    message.arg1 = fakePrecent;
                    mHandler.sendMessage(message);
                    Log.e("运用更新", "run: "+fakePrecent );
                }else{
                    timer.cancel();
                    isStop=true;
                }
            }
        };
    }

    public long getTotalSize(){
        return totalSize;
    }
    @Override
    public void run() {
        try {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                Message message = new Message();
                message.what = MSG_STAR_DOWNING;
                mHandler.sendMessage(message);
                File file = new File(mFileName);
                boolean downloaded = downloadUpdateFile(0,0,mDownloadUrl, file);
                if (downloaded){
                    String md5 = MD5Util.getFileMD5(file);
                    if (!TextUtils.isEmpty(md5)) {
                        SPUtils.put(mContext, "apk_md5", md5);
                    }
                    msg.what = MSG_FINISH;
                }else{
                    Log.e("aaa", "run: " );
                    msg.what = MSG_FAILURE;
                }

            } else {
                Toast.makeText(mContext, Environment.getExternalStorageState(),
                        Toast.LENGTH_SHORT).show();
                msg.what = MSG_FAILURE;
            }
        } catch (Exception e) {
            Log.e("aaa", "AppFileDownUtils catch Exception:" + e.getMessage());
            msg.what = MSG_FAILURE;
        } finally {
            // Cancelling here stops the placeholder ticks even when the download failed before any
            // bytes arrived.
            timer.cancel();
            mHandler.sendMessage(msg);
        }

    }

public boolean downloadUpdateFile(int reTryTime,long temSize, String down_url, File file) throws Exception {
        // temSize is the count of bytes already in the file, so progress continues from that point
        // on a resumed attempt.
        this.totalSize=temSize;
        int updateTotalSize = 0;
        HttpURLConnection c = null;
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            URL url = new URL(down_url);
            c = (HttpURLConnection) url.openConnection();
            c.setRequestProperty("User-Agent", "PacificHttpClient"); // 浏览器
            if (temSize > 0 ) {
                // 设置断点续传的开始位置
                c.setRequestProperty("RANGE", "bytes=" + temSize + "-");
            }
            c.setConnectTimeout(10*1000);
            c.setReadTimeout(30 * 1000); // 超时时间为30秒
            // On a ranged request the content length covers only the remaining bytes, so adding
            // temSize gives the full file size used as the percentage base.
            updateTotalSize = (int) temSize + c.getContentLength();
            Log.d("运用更新", "总大小updateTotalSize: "+updateTotalSize);
            if (c.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND) {
                return false;
            }
            is = c.getInputStream();
            // 仅首次下载时删除旧文件并创建目录
            if(reTryTime==0) {
                // Only the first attempt deletes old data and creates parent directories. Retries
                // append to what earlier attempts wrote, matching the Range offset.
                if (file.exists())
                    file.delete();
                file.getParentFile().mkdirs();
            }
            fos = new FileOutputStream(file, temSize > 0);
            byte[] buffer = new byte[4096];
            int readsize = 0,num=0;
            // Placeholder progress is scheduled only once, on the first attempt, since a TimerTask
            // cannot be scheduled twice.
            if(!isStop && reTryTime == 0){
                timer.schedule(timerTask, 100, 500);
            }
            while ((readsize = is.read(buffer)) > 0) {
                fos.write(buffer, 0, readsize);
                totalSize+= readsize;
                double finish = totalSize;
                int precent = (int) (finish * 100 / updateTotalSize);
                // The first chunk always reports, after which num steps by 5. With num at 5, the
                // next report waits until the percentage exceeds 10, at 11, then until it passes
                // 15, and so on, plus whenever the percentage reaches 100.
                if ((num == 0 || (int) (totalSize * 100 / updateTotalSize) - 5 > num )|| precent == 100) {
                    num = num + 5;
                    Message msg1 = new Message();
                    msg1.what = MSG_UPDATE;
                    msg1.arg1 = precent;
                    mHandler.sendMessage(msg1);
                    Logger.e("aaa", "下载进度改变" + precent);
                }
                if (totalSize >= updateTotalSize) {
                    Log.d("aaa", "下载完成"+ file.length());
                }
            }
            return true;
        }catch (SocketTimeoutException es) {
            Log.e("aaa", "SocketTimeoutException: "+es.getMessage() );
            // reTryTime counts from 0, so at most MAX_RETRY_TIME attempts run in total, each
            // resuming from totalSize.
            if (reTryTime + 1 < MAX_RETRY_TIME) {
                // 从已下载的位置续传
                return downloadUpdateFile(reTryTime + 1, totalSize, down_url, file);
            }else {
                return false;
            }
        } catch (Exception e) {
            Log.e("aaa", "Exception: "+e.getMessage() );
            // Other errors send MSG_FAILURE here and return false, so run then sends a second
            // MSG_FAILURE.
            Message msg = new Message();
            msg.what = MSG_FAILURE;
            mHandler.sendMessage(msg);
        }finally {
            if (c != null) {
                c.disconnect();
            }
            if (is != null) {
                is.close();
            }
            if(fos!=null){
                fos.close();
            }
        }
        return false;
    }

    private final static int MAX_RETRY_TIME = 5;

}
