/*
 * ScrollView whose height can be capped by the first attribute of the CustomScrollView styleable.
 * When the cap is positive, onMeasure limits the height to at most that many pixels; otherwise the
 * parent's spec is used unchanged.
 */
package com.mitevex.train.sdjnts.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

import com.mitevex.train.sdjnts.R;

public class CustomScrollView extends ScrollView {
    /**
     * Stays 0, meaning no cap, when the one-argument constructor is used.
     */
    private int mMaxHeight;

    public CustomScrollView(Context context) {
        super(context);
    }

    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context, attrs);
    }

    public CustomScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize(context, attrs);
    }

    private void initialize(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomScrollView);
        // getLayoutDimension also accepts match_parent and wrap_content, which are negative and so
        // disable the cap; without the attribute the current value 0 is kept.
        mMaxHeight = a.getLayoutDimension(0, mMaxHeight);
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With mMaxHeight 300, content 200 tall measures 200 while content 800 tall measures 300
        // and scrolls.
        heightMeasureSpec = mMaxHeight > 0 ? View.MeasureSpec.makeMeasureSpec(mMaxHeight, View.MeasureSpec.AT_MOST) : heightMeasureSpec;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}
