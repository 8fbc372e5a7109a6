// Stand-in for the Polyv VOD SDK's play state listener: playback paused, playback (re)started, media played
// to its end.
package com.easefun.polyvsdk.video.listener;

public interface IPolyvOnPlayPauseListener {
    void onPause();

    void onPlay();

    void onCompletion();
}
