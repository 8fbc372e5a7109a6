// Stand-in for the Polyv VOD SDK's info listener: the media player's info codes (701 buffering start,
// 702 buffering end, ...); returns whether the info was handled.
package com.easefun.polyvsdk.video.listener;

public interface IPolyvOnInfoListener2 {
    boolean onInfo(int what, int extra);
}
