// Stand-in for the Polyv VOD SDK's listener layer of its video view
// (com.easefun.polyvsdk.video.PolyvVideoViewListenerEvent): a plain view that keeps the player's listeners
// and calls them; PolyvVideoView extends it and decides when.
package com.easefun.polyvsdk.video;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.easefun.polyvsdk.video.listener.IPolyvOnErrorListener2;
import com.easefun.polyvsdk.video.listener.IPolyvOnGestureClickListener;
import com.easefun.polyvsdk.video.listener.IPolyvOnGestureLeftDownListener;
import com.easefun.polyvsdk.video.listener.IPolyvOnGestureLeftUpListener;
import com.easefun.polyvsdk.video.listener.IPolyvOnGestureRightDownListener;
import com.easefun.polyvsdk.video.listener.IPolyvOnGestureRightUpListener;
import com.easefun.polyvsdk.video.listener.IPolyvOnGestureSwipeLeftListener;
import com.easefun.polyvsdk.video.listener.IPolyvOnGestureSwipeRightListener;
import com.easefun.polyvsdk.video.listener.IPolyvOnInfoListener2;
import com.easefun.polyvsdk.video.listener.IPolyvOnPlayPauseListener;
import com.easefun.polyvsdk.video.listener.IPolyvOnPreparedListener2;
import com.easefun.polyvsdk.video.listener.IPolyvOnQuestionOutListener2;
import com.easefun.polyvsdk.vo.PolyvQuestionVO;

public class PolyvVideoViewListenerEvent extends FrameLayout {
    private IPolyvOnPreparedListener2 onPreparedListener;
    private IPolyvOnInfoListener2 onInfoListener;
    private IPolyvOnErrorListener2 onErrorListener;
    private IPolyvOnPlayPauseListener onPlayPauseListener;
    private IPolyvOnQuestionOutListener2 onQuestionOutListener;
    private IPolyvOnGestureClickListener onGestureClickListener;
    private IPolyvOnGestureLeftUpListener onGestureLeftUpListener;
    private IPolyvOnGestureLeftDownListener onGestureLeftDownListener;
    private IPolyvOnGestureRightUpListener onGestureRightUpListener;
    private IPolyvOnGestureRightDownListener onGestureRightDownListener;
    private IPolyvOnGestureSwipeLeftListener onGestureSwipeLeftListener;
    private IPolyvOnGestureSwipeRightListener onGestureSwipeRightListener;

    public PolyvVideoViewListenerEvent(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPreparedListener(IPolyvOnPreparedListener2 l) {
        onPreparedListener = l;
    }

    public void setOnInfoListener(IPolyvOnInfoListener2 l) {
        onInfoListener = l;
    }

    public void setOnErrorListener(IPolyvOnErrorListener2 l) {
        onErrorListener = l;
    }

    public void setOnPlayPauseListener(IPolyvOnPlayPauseListener l) {
        onPlayPauseListener = l;
    }

    public void setOnQuestionOutListener(IPolyvOnQuestionOutListener2 l) {
        onQuestionOutListener = l;
    }

    public void setOnGestureClickListener(IPolyvOnGestureClickListener l) {
        onGestureClickListener = l;
    }

    public void setOnGestureLeftUpListener(IPolyvOnGestureLeftUpListener l) {
        onGestureLeftUpListener = l;
    }

    public void setOnGestureLeftDownListener(IPolyvOnGestureLeftDownListener l) {
        onGestureLeftDownListener = l;
    }

    public void setOnGestureRightUpListener(IPolyvOnGestureRightUpListener l) {
        onGestureRightUpListener = l;
    }

    public void setOnGestureRightDownListener(IPolyvOnGestureRightDownListener l) {
        onGestureRightDownListener = l;
    }

    public void setOnGestureSwipeLeftListener(IPolyvOnGestureSwipeLeftListener l) {
        onGestureSwipeLeftListener = l;
    }

    public void setOnGestureSwipeRightListener(IPolyvOnGestureSwipeRightListener l) {
        onGestureSwipeRightListener = l;
    }

    protected void callOnPrepared() {
        if (onPreparedListener != null) {
            onPreparedListener.onPrepared();
        }
    }

    protected boolean callOnInfo(int what, int extra) {
        return onInfoListener != null && onInfoListener.onInfo(what, extra);
    }

    protected boolean callOnError() {
        return onErrorListener != null && onErrorListener.onError();
    }

    protected void callOnPlay() {
        if (onPlayPauseListener != null) {
            onPlayPauseListener.onPlay();
        }
    }

    protected void callOnPause() {
        if (onPlayPauseListener != null) {
            onPlayPauseListener.onPause();
        }
    }

    protected void callOnCompletion() {
        if (onPlayPauseListener != null) {
            onPlayPauseListener.onCompletion();
        }
    }

    protected boolean hasQuestionOutListener() {
        return onQuestionOutListener != null;
    }

    protected void callOnQuestionOut(PolyvQuestionVO questionVO) {
        if (onQuestionOutListener != null) {
            onQuestionOutListener.onOutQuestion(questionVO);
        }
    }

    protected void callOnGestureClick(boolean start, boolean isDoubleClick) {
        if (onGestureClickListener != null) {
            onGestureClickListener.callback(start, isDoubleClick);
        }
    }

    protected void callOnGestureLeftUp(boolean start, boolean end) {
        if (onGestureLeftUpListener != null) {
            onGestureLeftUpListener.callback(start, end);
        }
    }

    protected void callOnGestureLeftDown(boolean start, boolean end) {
        if (onGestureLeftDownListener != null) {
            onGestureLeftDownListener.callback(start, end);
        }
    }

    protected void callOnGestureRightUp(boolean start, boolean end) {
        if (onGestureRightUpListener != null) {
            onGestureRightUpListener.callback(start, end);
        }
    }

    protected void callOnGestureRightDown(boolean start, boolean end) {
        if (onGestureRightDownListener != null) {
            onGestureRightDownListener.callback(start, end);
        }
    }

    protected void callOnGestureSwipeLeft(boolean start, boolean end) {
        if (onGestureSwipeLeftListener != null) {
            onGestureSwipeLeftListener.callback(start, end);
        }
    }

    protected void callOnGestureSwipeRight(boolean start, boolean end) {
        if (onGestureSwipeRightListener != null) {
            onGestureSwipeRightListener.callback(start, end);
        }
    }
}
