/*
 * Brightness indicator built on PolyvPlayerValueView with the label passed to its constructor;
 * setViewLightValue forwards the gesture's value and end flag to setValue unchanged.
 */
package com.mitevex.train.sdjnts.player;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 亮度手势的提示：显示手势设定的亮度，手势结束后隐藏。
 */
public class PolyvPlayerLightView extends PolyvPlayerValueView {

    public PolyvPlayerLightView(Context context, AttributeSet attrs) {
        super(context, attrs, "亮度");
    }

    /**
     * @param brightness 0-100
     * @param end        手势是否结束
     */
    public void setViewLightValue(int brightness, boolean end) {
        setValue(brightness, end);
    }
}
