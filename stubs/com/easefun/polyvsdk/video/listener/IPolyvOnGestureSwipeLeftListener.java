// Stand-in for the Polyv VOD SDK's gesture listener IPolyvOnGestureSwipeLeftListener: a horizontal swipe to the left (seek back).
// start is true on the move that begins the gesture, end is true once, when the finger is released.
package com.easefun.polyvsdk.video.listener;

public interface IPolyvOnGestureSwipeLeftListener {
    void callback(boolean start, boolean end);
}
