package com.mitevex.train.sdjnts.js;

import com.mitevex.train.sdjnts.uitl.CompressorUtil;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

/**
 * Exposes {@link CompressorUtil} to JS under the module name "Storage"; results go back through the
 * script's two callbacks (call, error).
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
     * @param filePath file URI of the image
     * @param size     wanted size in KB
     */
    @ReactMethod
    public void toCompress(String filePath, int size, Callback call, Callback error) {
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
