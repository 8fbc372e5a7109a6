/*
 * Overlay for quiz questions raised by the player. setPolyvVideoView must run first: it stores the
 * video view and controller and registers the listener, and showQuestion relies on both fields.
 * Each question rebuilds one checkbox per choice in list order. On submit, the indices of the
 * checked boxes and the current question go to CheckAnswerRight, whose callback either shows the
 * wrong-answer tip or hides the overlay and restarts the video.
 */
package com.mitevex.train.sdjnts.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.easefun.polyvsdk.video.PolyvVideoView;
import com.easefun.polyvsdk.video.listener.IPolyvOnQuestionOutListener2;
import com.easefun.polyvsdk.vo.PolyvQuestionChoicesVO;
import com.easefun.polyvsdk.vo.PolyvQuestionVO;
import com.mitevex.train.sdjnts.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频中的问答：播放器弹出问题时暂停视频并显示问题和选项，答对后隐藏并继续播放，答错时提示。
 */
public class PolyvPlayerAnswerView extends FrameLayout {

    private PolyvVideoView videoView;
    private PolyvPlayerMediaController mediaController;
    private PolyvQuestionVO questionVO;
    private ScrollView svAnswer;
    private TextView tvQuestion;
    private LinearLayout llChoices;
    private TextView tvTip;
    /**
     * Kept in the same order as the question's choices, so position i here is choice i.
     */
    private final List<CheckBox> choiceViews = new ArrayList<>();

    public PolyvPlayerAnswerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // attachToRoot true makes the layout's views direct children of this FrameLayout.
        LayoutInflater.from(context).inflate(R.layout.polyv_player_answer_view, this, true);
        svAnswer = (ScrollView) findViewById(R.id.polyv_sv_answer);
        tvQuestion = (TextView) findViewById(R.id.polyv_tv_question);
        llChoices = (LinearLayout) findViewById(R.id.polyv_ll_choices);
        tvTip = (TextView) findViewById(R.id.polyv_tv_answer_wrong);
        findViewById(R.id.polyv_bt_answer_submit).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    /**
     * 绑定播放器：播放器弹出的问题由这里显示
     */
    public void setPolyvVideoView(PolyvVideoView videoView, PolyvPlayerMediaController mediaController) {
        this.videoView = videoView;
        this.mediaController = mediaController;
        videoView.setOnQuestionOutListener(new IPolyvOnQuestionOutListener2() {
            @Override
            public void onOutQuestion(PolyvQuestionVO questionVO) {
                showQuestion(questionVO);
            }
        });
    }

    private void showQuestion(PolyvQuestionVO questionVO) {
        this.questionVO = questionVO;
        videoView.pause();
        mediaController.hide();
        tvQuestion.setText(questionVO.getQuestion());
        // Both are cleared so boxes from the previous question are neither shown nor counted on
        // submit.
        llChoices.removeAllViews();
        choiceViews.clear();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (PolyvQuestionChoicesVO choice : questionVO.getChoicesList2()) {
            // Inflated without attaching so the parent's layout params apply; it is added two
            // lines below.
            CheckBox checkBox = (CheckBox) inflater.inflate(R.layout.polyv_player_answer_choice, llChoices, false);
            checkBox.setText(choice.getAnswer());
            llChoices.addView(checkBox);
            choiceViews.add(checkBox);
        }
        // The wrong-answer tip left over from the last question is hidden again.
        tvTip.setVisibility(GONE);
        svAnswer.scrollTo(0, 0);
        setVisibility(VISIBLE);
    }

    private void submit() {
        List<Integer> selectedIndexes = new ArrayList<>();
        // Example: with the first and third boxes checked, selectedIndexes is [0, 2]; with none
        // checked, an empty list is passed on.
        for (int i = 0; i < choiceViews.size(); i++) {
            if (choiceViews.get(i).isChecked()) {
                selectedIndexes.add(i);
            }
        }
        CheckAnswerRight.getInstance().checked(questionVO, selectedIndexes, new CheckAnswerRight.CheckedError() {
            // checked 传入的是“答案是否错误”
            @Override
            public void showTip(Boolean isError, List<Integer> mSelectedIndexes) {
                // The overlay stays up and the video stays paused, so the user can change the
                // selection and submit again.
                if (isError) {
                    tvTip.setVisibility(VISIBLE);
                } else {
                    hide();
                    videoView.start();
                }
            }
        });
    }

    public void hide() {
        // Only hides the overlay; playback is not resumed here.
        setVisibility(GONE);
    }
}
