// Stand-in for the React Native runtime's LifecycleState: where the host's activity stands.
package com.facebook.react.common;

public enum LifecycleState {
    BEFORE_CREATE,
    BEFORE_RESUME,
    RESUMED,
}
