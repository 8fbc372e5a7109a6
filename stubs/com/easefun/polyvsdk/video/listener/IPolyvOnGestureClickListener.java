// Stand-in for the Polyv VOD SDK's tap listener: start is true when the tap is taken (always, for a tap),
// isDoubleClick is true for the second tap of a double tap.
package com.easefun.polyvsdk.video.listener;

public interface IPolyvOnGestureClickListener {
    void callback(boolean start, boolean isDoubleClick);
}
