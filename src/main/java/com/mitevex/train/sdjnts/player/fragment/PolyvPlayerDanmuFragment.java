/*
 * The pause, resume and seek methods that the player calls are all empty, so those calls return
 * without doing anything. The no-argument constructor lets the fragment manager re-create the
 * fragment.
 */
package com.mitevex.train.sdjnts.player.fragment;

import androidx.fragment.app.Fragment;

/**
 * 弹幕：跟随视频暂停、继续和跳转。本版本不显示弹幕，这些调用没有要做的事。
 */
public class PolyvPlayerDanmuFragment extends Fragment {

    public PolyvPlayerDanmuFragment() {
    }

    /**
     * @param fromUser false 表示缓冲引起的暂停
     */
    public void pause(boolean fromUser) {
    }

    public void pause() {
    }

    /**
     * @param fromUser false 表示缓冲结束
     */
    public void resume(boolean fromUser) {
    }

    public void resume() {
    }

    /**
     * 视频跳转后弹幕从新位置继续。
     */
    public void seekTo() {
    }
}
