// Stand-in for the React Native runtime's WritableArray: a list that native code fills for the script side.
package com.facebook.react.bridge;

public interface WritableArray extends ReadableArray {

    void pushNull();

    void pushString(String value);

    void pushInt(int value);

    void pushBoolean(boolean value);

    void pushDouble(double value);

    void pushMap(ReadableMap value);

    void pushArray(ReadableArray value);
}
