/*
 * Starts process-wide services and offers shared helpers to the rest of the app. onCreate stores
 * the static instance first, since createDataBase and the video SDK's storage callback reach the
 * application through getInstance. It then loads native libraries and sets up preferences, a
 * shared OkHttp client, the video SDK, the greenDAO session and two analytics SDKs. The React
 * Native host lists every native package JavaScript can reach, and the helpers at the end load
 * images through ImageUtil and report to JavaScript, or return paths and sessions built during
 * startup.
 */
package com.mitevex.train.sdjnts;

import android.text.TextUtils;
import android.util.Log;

import androidx.multidex.MultiDexApplication;

import com.RNFetchBlob.RNFetchBlobPackage;
import com.baidu.mobstat.StatService;
import com.mitevex.train.sdjnts.greendao.DaoMaster;
import com.mitevex.train.sdjnts.greendao.DaoSession;
import com.mitevex.train.sdjnts.greendao.MySQLiteOpenHelper;
import com.mitevex.train.sdjnts.js.ActivityStarterReactPackage;
import com.mitevex.train.sdjnts.js.BlankActivityReactPackage;
import com.mitevex.train.sdjnts.js.ImReactPackage;
import com.mitevex.train.sdjnts.js.JsEventSender;
import com.mitevex.train.sdjnts.js.MainActivityReactPackage;
import com.mitevex.train.sdjnts.js.PlayVideoActivityReactPackage;
import com.mitevex.train.sdjnts.js.StorageReactPackage;
import com.mitevex.train.sdjnts.js.VideoActivityReactPackage;
import com.mitevex.train.sdjnts.uitl.ImageUtil;
import com.mitevex.train.sdjnts.uitl.SharedPrefUtil;
import com.easefun.polyvsdk.PolyvDevMountInfo;
import com.easefun.polyvsdk.PolyvDownloaderManager;
import com.easefun.polyvsdk.PolyvSDKClient;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.shell.MainReactPackage;
import com.facebook.soloader.SoLoader;
import com.reactnative.ivpusic.imagepicker.PickerPackage;
import com.reactnativecommunity.asyncstorage.AsyncStoragePackage;
import com.rnfs.RNFSPackage;
import com.swmansion.gesturehandler.react.RNGestureHandlerPackage;
import com.umeng.commonsdk.UMConfigure;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.log.LoggerInterceptor;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.greenrobot.greendao.database.Database;
import org.reactnative.camera.RNCameraPackage;

import ui.fileselector.RNFileSelectorPackage;

public class MainApplication extends MultiDexApplication implements ReactApplication {
    /**
     * Session built by createDataBase during onCreate; null before that and shared by every
     * getDaoSession caller.
     */
    private DaoSession daoSession;
    /**
     * Database file name given to MySQLiteOpenHelper.
     */
    private static final String DATA_BASE_NAME = "download";
    private ImageUtil imageUtil;
    /**
     * Set in onCreate and returned by getInstance; reads before the application is created get
     * null.
     */
    private static MainApplication mainApplication;
    private String aeskey = "YOUR_POLYV_AES_KEY";
    private String iv = "YOUR_POLYV_IV";
    private final String UM_appkey = "YOUR_UMENG_APP_KEY";

    /**
     * Single host owning the React instance; MainActivity and the helpers below take the current
     * React context from it to send events.
     */
    private final ReactNativeHost mReactNativeHost = new ReactNativeHost(this) {
        @Override
        public boolean getUseDeveloperSupport() {
            // Developer support is off, so the JavaScript bundle shipped with the app is used
            // rather than a development server.
            return false;
        }

        @Override
        protected List<ReactPackage> getPackages() {
            // Every native module JavaScript calls must appear in this list; a package left out is
            // not registered with the React instance.
            return Arrays.<ReactPackage>asList(
                    new MainReactPackage(),
                    new AsyncStoragePackage(),
                    new RNFileSelectorPackage(),
                    new RNCameraPackage(),
                    new RNFSPackage(),
                    new RNFetchBlobPackage(),
                    new PickerPackage(),
                    new RNGestureHandlerPackage(),
                    new StorageReactPackage(),
                    new MainActivityReactPackage(),
                    new BlankActivityReactPackage(),
                    new VideoActivityReactPackage(),
                    new ActivityStarterReactPackage(),
                    new PlayVideoActivityReactPackage(),
                    new ImReactPackage()
            );
        }

        @Override
        protected String getJSMainModuleName() {
            //JS入口模块名称
            return "index";
        }
    };

    @Override
    public ReactNativeHost getReactNativeHost() {
        return mReactNativeHost;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mainApplication = this;
        // SoLoader has to be initialised before React Native loads its native libraries.
        SoLoader.init(this, /* native exopackage */ false);
        imageUtil = ImageUtil.getInstance(this);
        // Initialised here so later getInstance calls, such as the one in MainActivity.checkAPK,
        // find preferences ready.
        SharedPrefUtil.init(this);
        initOkHttp();
        initPolyvCilent();
        createDataBase();

        /* 初始化友盟 SDK
         *  @param deviceType 设备类型，只能为 UMConfigure#DEVICE_TYPE_PHONE，UMConfigure#DEVICE_TYPE_BOX
         *  @param pushSecret 推送密钥
         */
        UMConfigure.init(this, UMConfigure.DEVICE_TYPE_PHONE, "");

        // 百度统计接入
        StatService.start(this);
        // 百度统计 调试开关。不希望输出日志时，请传入False
        StatService.setDebugOn(false);
    }

    private void initOkHttp() {
        // One client with 15-second connect and read timeouts and a logging interceptor, installed
        // as the default for OkHttpUtils requests, including the update check in MainActivity.
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new LoggerInterceptor("aaa", true))
                .connectTimeout(15000L, TimeUnit.MILLISECONDS)
                .readTimeout(15000, TimeUnit.MILLISECONDS)
                .build();

        OkHttpUtils.initClient(client);
    }

    public static MainApplication getInstance() {
        return mainApplication;
    }

    public void initPolyvCilent() {
        PolyvSDKClient client = PolyvSDKClient.getInstance();
        // The SDK gets its config, key and IV before initSetting and the storage probe below.
        client.setConfig("YOUR_POLYV_CONFIG", aeskey, iv, getApplicationContext());

        client.initSetting(getApplicationContext());

        // The callback runs once mount information has loaded; without usable storage it returns
        // early and no download directory is set.
        PolyvDevMountInfo.getInstance().init(this, new PolyvDevMountInfo.OnLoadCallback() {

            @Override
            public void callback() {
                if (!PolyvDevMountInfo.getInstance().isSDCardAvaiable()) {
                    // 没有可用的存储设备
                    Log.e("保利", "没有可用的存储设备,后续不能使用视频缓存功能");
                    return;
                }
                String sdPath_external = PolyvDevMountInfo.getInstance().getExternalSDCardPath();
                // 检查外部路径是否可用,否则使用内部路径
                if (!TextUtils.isEmpty(sdPath_external)) {
                    File dir = new File(sdPath_external + File.separator + "Android" + File.separator + "data" + File.separator + getPackageName() + File.separator + "polyvdownload");
                    if (!dir.exists()) {
                        // getExternalFilesDir(null) is called first so the app's external data
                        // directory exists before mkdirs builds the folder inside it.
                        getExternalFilesDir(null);

                        dir.mkdirs();
                    }
                    File dir1 = new File(MainApplication.getInstance().getApplicationContext().getFilesDir().getAbsolutePath() + "/polyvdownload");
                    if (!dir1.exists()) {
                        dir1.mkdirs();
                    }
                    Log.e("保利视频", "目录1" + dir1.toString());
                    PolyvSDKClient.getInstance().setDownloadDir(dir1);
                } else {
                    // Without an external path, the internal card's polyvdownload folder is
                    // created instead, again followed by the internal filesDir download directory.
                    File dir = new File(PolyvDevMountInfo.getInstance().getInternalSDCardPath() + File.separator + "polyvdownload");
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                    File dir1 = new File(MainApplication.getInstance().getApplicationContext().getFilesDir().getAbsolutePath() + "/polyvdownload");
                    if (!dir1.exists()) {
                        dir1.mkdirs();
                    }
                    Log.e("保利视频", "目录2" + dir1.toString());
                    PolyvSDKClient.getInstance().setDownloadDir(dir1);
                }
            }
        });

        //设置最大同时下载的数量为1
        PolyvDownloaderManager.setDownloadQueueCount(1);
    }

    /**
     * Opens the download database writable on the calling thread during onCreate and keeps one
     * session for the app's lifetime; it reads the static instance, so it must run after
     * mainApplication is assigned.
     */
    private void createDataBase() {
        MySQLiteOpenHelper helper = new MySQLiteOpenHelper(MainApplication.getInstance(), DATA_BASE_NAME, null);
        Database db = helper.getWritableDb();
        daoSession = new DaoMaster(db).newSession();
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }

    /**
     * Null or empty URLs return at once; otherwise ImageUtil loads the image at the given dp size,
     * and JavaScript gets sendLoadImage with the original url and local path only when that path
     * is non-empty.
     */
    public void loadImage(String urlStr, int widthDp, int heightDp) {

        Log.d("test", "loadImage.." + urlStr);
        if (urlStr == null || urlStr.length() <= 0) {
            return;
        }

        imageUtil.loadImage(urlStr, widthDp, heightDp, new ImageUtil.ImageCallback() {
            @Override
            public void loadFinish(ImageUtil.Load load) {
                Log.d("test", "loadFinish.." + load.url);
                Log.d("test", "loadFinish.." + load.newPath);
                if (load.newPath != null && !load.newPath.equals("")) {
                    JsEventSender.getInstance().sendLoadImage(load.url, load.newPath,
                            mReactNativeHost.getReactInstanceManager().getCurrentReactContext());
                }
            }
        });
    }

    /**
     * Sends the H5 payment check event to JavaScript through the host's current React context.
     */
    public void sendCheckH5Pay() {
        JsEventSender.getInstance().sendCheckH5Pay(mReactNativeHost.getReactInstanceManager().getCurrentReactContext());
    }

    /**
     * Prefers the external cache directory and falls back to internal cache when external returns
     * null; MainActivity builds its APK download path on this.
     */
    public String getCache() {
        return getExternalCacheDir() == null ? getCacheDir().getAbsolutePath() : getExternalCacheDir().getAbsolutePath();
    }

    /**
     * Passes the string straight to ImageUtil.saveBase64 with no checks here.
     */
    public void saveBase64(String url) {
        imageUtil.saveBase64(url);
    }
}
