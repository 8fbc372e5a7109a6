// Stand-in for the React Native runtime's ReactActivityDelegate: what a ReactActivity does with the host
// (root view and main component at create, host resume / pause / destroy, back).
package com.facebook.react;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;

public class ReactActivityDelegate {

    private final Activity mActivity;
    private final String mMainComponentName;
    private ReactRootView mReactRootView;

    public ReactActivityDelegate(Activity activity, String mainComponentName) {
        mActivity = activity;
        mMainComponentName = mainComponentName;
    }

    protected ReactRootView createRootView() {
        return new ReactRootView(mActivity);
    }

    private ReactInstanceManager getReactInstanceManager() {
        return ((ReactApplication) mActivity.getApplication()).getReactNativeHost().getReactInstanceManager();
    }

    protected void onCreate(Bundle savedInstanceState) {
        mReactRootView = createRootView();
        mReactRootView.startReactApplication(getReactInstanceManager(), mMainComponentName, null);
        mActivity.setContentView(mReactRootView);
    }

    protected void onResume() {
        getReactInstanceManager().onHostResume(mActivity, (DefaultHardwareBackBtnHandler) mActivity);
    }

    protected void onPause() {
        getReactInstanceManager().onHostPause(mActivity);
    }

    protected void onDestroy() {
        mReactRootView.unmountReactApplication();
        getReactInstanceManager().onHostDestroy(mActivity);
    }

    /**
     * Returns nothing in this stub; React Native's returns false when the host has no instance,
     * and ReactActivity then runs its own default back.
     */
    public void onBackPressed() {
        getReactInstanceManager().onBackPressed();
    }
}
