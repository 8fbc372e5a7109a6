// Stand-in for the Polyv VOD SDK's gesture listener IPolyvOnGestureLeftUpListener: a vertical slide up on the left half of the player (brightness up).
// start is true on the move that begins the gesture, end is true once, when the finger is released.
package com.easefun.polyvsdk.video.listener;

public interface IPolyvOnGestureLeftUpListener {
    void callback(boolean start, boolean end);
}
