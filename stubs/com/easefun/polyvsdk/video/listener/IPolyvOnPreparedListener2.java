// Stand-in for the Polyv VOD SDK's prepared listener: called when the vid's media is ready, before it starts.
package com.easefun.polyvsdk.video.listener;

public interface IPolyvOnPreparedListener2 {
    void onPrepared();
}
