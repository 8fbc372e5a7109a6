// Stand-in for the React Native runtime's PermissionAwareActivity: an activity that asks for permissions
// on a module's behalf and reports the result to its listener.
package com.facebook.react.modules.core;

public interface PermissionAwareActivity {

    void requestPermissions(String[] permissions, int requestCode, PermissionListener listener);
}
