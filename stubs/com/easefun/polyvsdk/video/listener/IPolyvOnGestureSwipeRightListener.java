// Stand-in for the Polyv VOD SDK's gesture listener IPolyvOnGestureSwipeRightListener: a horizontal swipe to the right (seek forward).
// start is true on the move that begins the gesture, end is true once, when the finger is released.
package com.easefun.polyvsdk.video.listener;

public interface IPolyvOnGestureSwipeRightListener {
    void callback(boolean start, boolean end);
}
