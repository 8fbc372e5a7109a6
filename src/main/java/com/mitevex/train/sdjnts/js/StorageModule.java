/*
 * Bridge module that delegates both calls to the CompressorUtil singleton, passing the application
 * context, the JS arguments and both callbacks unchanged. Which callback fires, and with what
 * values, is decided by CompressorUtil, so this class does no checking or error handling of its
 * own.
 */
package com.mitevex.train.sdjnts.js;

import com.mitevex.train.sdjnts.uitl.CompressorUtil;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

/**
 * 以模块名 "Storage" 向 JS 提供 {@link CompressorUtil}；结果通过 JS 传入的两个回调（call, error）返回。
 */
public class StorageModule extends ReactContextBaseJavaModule {

    public StorageModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "Storage";
    }

    /**
     * 压缩图片
     *
     * @param filePath 图片的 file URI
     * @param size     目标大小（KB）
     */
    @ReactMethod
    public void toCompress(String filePath, int size, Callback call, Callback error) {
        // size is not validated here; zero or negative values go straight to CompressorUtil.
        CompressorUtil.getInstance().toCompress(getReactApplicationContext(), filePath, size, call, error);
    }

    /**
     * base64 图片存为文件
     */
    @ReactMethod
    public void base64ToFile(String base64Code, Callback call, Callback error) {
        CompressorUtil.getInstance().base64ToFile(getReactApplicationContext(), base64Code, call, error);
    }
}
