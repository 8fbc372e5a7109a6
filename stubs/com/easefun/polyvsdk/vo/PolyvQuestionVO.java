// Stand-in for the Polyv VOD SDK's in-video question (com.easefun.polyvsdk.vo.PolyvQuestionVO): its id,
// text, the second of the video at which it shows, and its choices.
package com.easefun.polyvsdk.vo;

import java.util.ArrayList;
import java.util.List;

public class PolyvQuestionVO {
    private String examId;
    private String question;
    private int showTime;
    private List<PolyvQuestionChoicesVO> choicesList2;

    public PolyvQuestionVO(String examId, String question, int showTime, List<PolyvQuestionChoicesVO> choicesList2) {
        this.examId = examId;
        this.question = question;
        this.showTime = showTime;
        this.choicesList2 = choicesList2 == null ? new ArrayList<PolyvQuestionChoicesVO>() : choicesList2;
    }

    public String getExamId() {
        return examId;
    }

    public String getQuestion() {
        return question;
    }

    /**
     * The second of the video at which the question shows.
     */
    public int getShowTime() {
        return showTime;
    }

    public List<PolyvQuestionChoicesVO> getChoicesList2() {
        return choicesList2;
    }
}
