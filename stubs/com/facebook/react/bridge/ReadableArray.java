// Stand-in for the React Native runtime's ReadableArray: a list of values read by native code.
package com.facebook.react.bridge;

import java.util.ArrayList;

public interface ReadableArray {

    int size();

    boolean isNull(int index);

    String getString(int index);

    int getInt(int index);

    boolean getBoolean(int index);

    double getDouble(int index);

    ReadableMap getMap(int index);

    ReadableArray getArray(int index);

    ArrayList<Object> toArrayList();
}
