// Stand-in for the React Native runtime's ViewManager: the type of the native views a package offers.
// No package of this app offers one, and this host has no UI manager to use them.
package com.facebook.react.uimanager;

public abstract class ViewManager {

    public abstract String getName();
}
