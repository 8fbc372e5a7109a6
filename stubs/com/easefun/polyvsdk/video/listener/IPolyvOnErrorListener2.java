// Stand-in for the Polyv VOD SDK's error listener: called when the vid's media cannot be played; returns
// whether the error was handled.
package com.easefun.polyvsdk.video.listener;

public interface IPolyvOnErrorListener2 {
    boolean onError();
}
