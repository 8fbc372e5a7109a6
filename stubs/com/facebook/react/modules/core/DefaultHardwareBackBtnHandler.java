// Stand-in for the React Native runtime's DefaultHardwareBackBtnHandler: the back handling the host
// falls back to when no script handles back.
package com.facebook.react.modules.core;

public interface DefaultHardwareBackBtnHandler {

    void invokeDefaultOnBackPressed();
}
