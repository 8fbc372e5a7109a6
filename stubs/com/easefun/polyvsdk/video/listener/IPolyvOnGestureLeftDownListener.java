// Stand-in for the Polyv VOD SDK's gesture listener IPolyvOnGestureLeftDownListener: a vertical slide down on the left half of the player (brightness down).
// start is true on the move that begins the gesture, end is true once, when the finger is released.
package com.easefun.polyvsdk.video.listener;

public interface IPolyvOnGestureLeftDownListener {
    void callback(boolean start, boolean end);
}
