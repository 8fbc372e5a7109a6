/*
 * Volume hint that gives the shared value view a fixed title and forwards each volume update, with
 * its gesture-end flag, to setValue.
 */
package com.mitevex.train.sdjnts.player;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 音量手势的提示：显示手势设定的音量，手势结束后隐藏。
 */
public class PolyvPlayerVolumeView extends PolyvPlayerValueView {

    public PolyvPlayerVolumeView(Context context, AttributeSet attrs) {
        super(context, attrs, "音量");
    }

    /**
     * @param volume 0-100
     * @param end    手势是否结束
     */
    public void setViewVolumeValue(int volume, boolean end) {
        setValue(volume, end);
    }
}
