package com.mitevex.train.sdjnts.player.fragment;

import androidx.fragment.app.Fragment;

/**
 * 弹幕：跟随视频暂停、继续和跳转。
 * 用户（或页面）的暂停只由不带参数的 resume 解除；缓冲引起的暂停由 resume(false) 解除。
 */
public class PolyvPlayerDanmuFragment extends Fragment {

    // 弹幕是否暂停
    private boolean paused = false;
    // 是否由用户（或页面）暂停
    private boolean pausedByUser = false;

    public PolyvPlayerDanmuFragment() {
    }

    /**
     * @param fromUser false 表示缓冲引起的暂停
     */
    public void pause(boolean fromUser) {
        paused = true;
        if (fromUser) {
            pausedByUser = true;
        }
    }

    public void pause() {
        pause(true);
    }

    /**
     * @param fromUser false 表示缓冲结束，用户暂停时不继续
     */
    public void resume(boolean fromUser) {
        if (!fromUser && pausedByUser) {
            return;
        }
        paused = false;
        pausedByUser = false;
    }

    public void resume() {
        resume(true);
    }

    /**
     * 视频跳转后弹幕从新位置继续，暂停状态不变。
     */
    public void seekTo() {
    }
}
