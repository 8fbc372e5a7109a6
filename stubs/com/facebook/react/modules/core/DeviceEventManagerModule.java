// Stand-in for the React Native runtime's DeviceEventManagerModule: here only the holder of the
// RCTDeviceEventEmitter script module, through which native code sends device events.
package com.facebook.react.modules.core;

import com.facebook.react.bridge.JavaScriptModule;

public class DeviceEventManagerModule {

    public interface RCTDeviceEventEmitter extends JavaScriptModule {
        void emit(String eventName, Object data);
    }
}
