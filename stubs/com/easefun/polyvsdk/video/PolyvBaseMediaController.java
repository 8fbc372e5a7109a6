// Stand-in for the Polyv VOD SDK's media controller base (com.easefun.polyvsdk.video.PolyvBaseMediaController):
// the view the app's controller extends; PolyvVideoView.setMediaController hands the player to it through
// setMediaPlayer.
package com.easefun.polyvsdk.video;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public abstract class PolyvBaseMediaController extends FrameLayout {
    protected PolyvVideoView mediaPlayer;

    public PolyvBaseMediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Called by PolyvVideoView.setMediaController with the player the controller drives.
     */
    public void setMediaPlayer(PolyvVideoView player) {
        this.mediaPlayer = player;
    }
}
