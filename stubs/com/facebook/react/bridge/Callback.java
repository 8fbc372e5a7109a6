// Stand-in for the React Native runtime's Callback: a script-side function that native code answers once.
package com.facebook.react.bridge;

public interface Callback {

    void invoke(Object... args);
}
