// Stand-in for the Polyv VOD SDK's auxiliary video view (the view that plays ads and teasers beside the main
// video): the app never creates one; the stand-in plays no ads, so it is a plain view.
package com.easefun.polyvsdk.video.auxiliary;

import android.content.Context;
import android.widget.FrameLayout;

public class PolyvAuxiliaryVideoView extends FrameLayout {
    public PolyvAuxiliaryVideoView(Context context) {
        super(context);
    }
}
