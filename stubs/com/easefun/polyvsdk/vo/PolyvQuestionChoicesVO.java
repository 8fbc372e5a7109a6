// Stand-in for the Polyv VOD SDK's question choice (com.easefun.polyvsdk.vo.PolyvQuestionChoicesVO): the
// choice's text and whether it is a right answer (1 right, 0 wrong), as read from the vid's question list.
package com.easefun.polyvsdk.vo;

public class PolyvQuestionChoicesVO {
    private String answer;
    private int rightAnswer;

    public String getAnswer() {
        return answer;
    }

    public int getRightAnswer() {
        return rightAnswer;
    }
}
