// Stand-in for the Polyv VOD SDK's in-video question (com.easefun.polyvsdk.vo.PolyvQuestionVO): its text, the
// second of the video at which it shows, and its choices, as read from the vid's question list.
package com.easefun.polyvsdk.vo;

import java.util.ArrayList;
import java.util.List;

public class PolyvQuestionVO {
    private String question;
    private int showTime;
    private List<PolyvQuestionChoicesVO> choicesList2 = new ArrayList<>();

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
