// Stand-in for the Polyv VOD SDK's gesture listener IPolyvOnGestureRightDownListener: a vertical slide down on the right half of the player (volume down).
// start is true on the move that begins the gesture, end is true once, when the finger is released.
package com.easefun.polyvsdk.video.listener;

public interface IPolyvOnGestureRightDownListener {
    void callback(boolean start, boolean end);
}
