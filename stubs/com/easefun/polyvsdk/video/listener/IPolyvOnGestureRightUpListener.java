// Stand-in for the Polyv VOD SDK's gesture listener IPolyvOnGestureRightUpListener: a vertical slide up on the right half of the player (volume up).
// start is true on the move that begins the gesture, end is true once, when the finger is released.
package com.easefun.polyvsdk.video.listener;

public interface IPolyvOnGestureRightUpListener {
    void callback(boolean start, boolean end);
}
