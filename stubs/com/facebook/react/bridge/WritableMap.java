// Stand-in for the React Native runtime's WritableMap: a map that native code fills for the script side.
package com.facebook.react.bridge;

public interface WritableMap extends ReadableMap {

    void putNull(String key);

    void putString(String key, String value);

    void putInt(String key, int value);

    void putBoolean(String key, boolean value);

    void putDouble(String key, double value);

    void putMap(String key, ReadableMap value);

    void putArray(String key, ReadableArray value);
}
