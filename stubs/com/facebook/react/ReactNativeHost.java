// Stand-in for the React Native runtime's ReactNativeHost: builds the application's one
// ReactInstanceManager from its packages.
package com.facebook.react;

import android.app.Application;

import java.util.List;

public abstract class ReactNativeHost {

    private final Application mApplication;
    private ReactInstanceManager mReactInstanceManager;

    protected ReactNativeHost(Application application) {
        mApplication = application;
    }

    public ReactInstanceManager getReactInstanceManager() {
        if (mReactInstanceManager == null) {
            // Unlike React Native, which passes getUseDeveloperSupport to the instance manager
            // builder, this stub never reads it.
            mReactInstanceManager = new ReactInstanceManager(mApplication, getPackages(), getJSMainModuleName());
        }
        return mReactInstanceManager;
    }

    public abstract boolean getUseDeveloperSupport();

    protected abstract List<ReactPackage> getPackages();

    protected abstract String getJSMainModuleName();
}
