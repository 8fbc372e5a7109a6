package com.mitevex.train.sdjnts.player;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easefun.polyvsdk.video.PolyvVideoView;
import com.easefun.polyvsdk.video.listener.IPolyvOnQuestionOutListener2;
import com.easefun.polyvsdk.vo.PolyvQuestionChoicesVO;
import com.easefun.polyvsdk.vo.PolyvQuestionVO;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频中的问答：播放器弹出问题时暂停视频并显示问题和选项，答对后隐藏并继续播放，答错时提示。
 */
public class PolyvPlayerAnswerView extends FrameLayout {

    private PolyvVideoView videoView;
    private PolyvPlayerMediaController mediaController;
    private PolyvQuestionVO questionVO;
    private TextView tvQuestion;
    private LinearLayout llChoices;
    private TextView tvTip;
    private final List<CheckBox> choiceViews = new ArrayList<>();

    public PolyvPlayerAnswerView(Context context) {
        this(context, null);
    }

    public PolyvPlayerAnswerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xCC000000);
        // 显示问题时挡住下面播放器的手势
        setClickable(true);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(padding, padding, padding, padding);
        tvQuestion = new TextView(context);
        tvQuestion.setTextColor(Color.WHITE);
        content.addView(tvQuestion);
        llChoices = new LinearLayout(context);
        llChoices.setOrientation(LinearLayout.VERTICAL);
        content.addView(llChoices);
        tvTip = new TextView(context);
        tvTip.setTextColor(Color.RED);
        tvTip.setVisibility(GONE);
        content.addView(tvTip);
        Button btSubmit = new Button(context);
        btSubmit.setText("提交");
        btSubmit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        content.addView(btSubmit);
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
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
        llChoices.removeAllViews();
        choiceViews.clear();
        for (PolyvQuestionChoicesVO choice : questionVO.getChoicesList2()) {
            CheckBox checkBox = new CheckBox(getContext());
            checkBox.setTextColor(Color.WHITE);
            checkBox.setText(choice.getAnswer());
            llChoices.addView(checkBox);
            choiceViews.add(checkBox);
        }
        tvTip.setVisibility(GONE);
        setVisibility(VISIBLE);
    }

    private void submit() {
        List<Integer> selectedIndexes = new ArrayList<>();
        for (int i = 0; i < choiceViews.size(); i++) {
            if (choiceViews.get(i).isChecked()) {
                selectedIndexes.add(i);
            }
        }
        CheckAnswerRight.getInstance().checked(questionVO, selectedIndexes, new CheckAnswerRight.CheckedError() {
            // checked 传入的是“答案是否错误”
            @Override
            public void showTip(Boolean isError, List<Integer> mSelectedIndexes) {
                if (isError) {
                    tvTip.setText("回答错误，请重新选择");
                    tvTip.setVisibility(VISIBLE);
                } else {
                    hide();
                    videoView.start();
                }
            }
        });
    }

    public void hide() {
        setVisibility(GONE);
    }
}
