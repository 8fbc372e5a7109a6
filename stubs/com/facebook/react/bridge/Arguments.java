// Stand-in for the React Native runtime's Arguments: makes the maps handed to the script side.
package com.facebook.react.bridge;

public class Arguments {

    public static WritableMap createMap() {
        return new JavaOnlyMap();
    }
}
