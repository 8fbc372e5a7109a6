// Stand-in for the React Native runtime's IllegalViewOperationException: thrown for a bad view operation.
package com.facebook.react.uimanager;

public class IllegalViewOperationException extends RuntimeException {

    public IllegalViewOperationException(String msg) {
        super(msg);
    }
}
