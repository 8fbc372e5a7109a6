// Stand-in for the React Native runtime's ReadableMap: a map of values read by native code.
package com.facebook.react.bridge;

public interface ReadableMap {

    String getString(String name);

    int getInt(String name);

    boolean getBoolean(String name);
}
