// Stand-in for the React Native runtime's NativeModule: a native object the script side reaches by name.
package com.facebook.react.bridge;

public interface NativeModule {

    String getName();
}
