// Stand-in for the React Native runtime's ReactApplicationContext: the React context made on the
// application context, handed to every native module.
package com.facebook.react.bridge;

import android.content.Context;

public class ReactApplicationContext extends ReactContext {

    public ReactApplicationContext(Context context) {
        super(context.getApplicationContext());
    }
}
