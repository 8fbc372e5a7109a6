// Stand-in for the React Native runtime's JavaScriptModule: marks an interface whose calls go to the script side.
package com.facebook.react.bridge;

public interface JavaScriptModule {
}
