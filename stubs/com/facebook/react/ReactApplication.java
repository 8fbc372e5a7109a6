// Stand-in for the React Native runtime's ReactApplication: an application that owns a ReactNativeHost.
package com.facebook.react;

public interface ReactApplication {

    ReactNativeHost getReactNativeHost();
}
