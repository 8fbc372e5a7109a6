/*
 * Grades a multiple-choice answer against a question's choices, where a choice counts as right
 * when getRightAnswer() returns 1. The selection is wrong if any index lies beyond the choice
 * list, points at a choice not marked right, or if the number of selections differs from the
 * number of right choices. The result goes to a CheckedError callback together with the caller's
 * selections. One eagerly created instance is shared.
 */
package com.mitevex.train.sdjnts.player;

import com.mitevex.train.sdjnts.http.Choice;
import com.easefun.polyvsdk.vo.PolyvQuestionChoicesVO;
import com.easefun.polyvsdk.vo.PolyvQuestionVO;

import java.util.ArrayList;
import java.util.List;

public class CheckAnswerRight {
    private final static CheckAnswerRight checkAnswerRightInstance = new CheckAnswerRight();
    public static CheckAnswerRight getInstance() {
        return checkAnswerRightInstance;
    }

    public void checked(PolyvQuestionVO questionVO, List<Integer> mSelectedIndexes, CheckedError checkedError) {
        List<Integer> mSelectedIndex2 = new ArrayList<>();
        List<PolyvQuestionChoicesVO> choicesList2 = questionVO.getChoicesList2();
        for (int i = 0; i < choicesList2.size(); i++) {
            if (choicesList2.get(i).getRightAnswer() == 1) {
                mSelectedIndex2.add(i);
            }
        }
        // showTip receives true when the answer is wrong, along with the caller's own index list.
        checkedError.showTip(isErrorAnswer2(choicesList2,mSelectedIndexes)?true:false,mSelectedIndexes);
    }

    public void checked(String qesstionId ,String qesstion, List<Integer> mSelectedIndex2) {

    }

    /*判断所选答案是否错误*/
    private boolean isErrorAnswer2(List<PolyvQuestionChoicesVO> choicesList,List<Integer> selectedIndexes) {
        int countRight = 0;

        for (int i = 0; i < choicesList.size(); i++) {
            if (choicesList.get(i).getRightAnswer() == 1) {
                countRight++;
            }
        }

        for (int i = 0; i < selectedIndexes.size(); i++) {
            // Only the upper bound is checked; a negative index makes get() throw.
            if (selectedIndexes.get(i) >= choicesList.size()) {//选项下标超出范围,直接判题错误
                // wrong answer
                return true;
            }
            if (choicesList.get(selectedIndexes.get(i)).getRightAnswer() != 1) {// 选择了错误的选项.
                // wrong answer
                return true;
            }
        }

        // Duplicates are not detected, so [0, 0] against two right choices also passes this count
        // check.
        if (countRight != selectedIndexes.size()) {//选项数量不一致
            return true;// wrong answer
        }
        return false;
    }

    /*判断所选答案是否错误*/
    private boolean isErrorAnswer(List<Choice> choicesList,List<Integer> selectedIndexes) {
        int countRight = 0;

        for (int i = 0; i < choicesList.size(); i++) {
            if (choicesList.get(i).getRight_answer() == 1) {
                countRight++;
            }
        }

        for (int i = 0; i < selectedIndexes.size(); i++) {
            if (selectedIndexes.get(i) >= choicesList.size()) {//选项下标超出范围,直接判题错误
                // wrong answer
                return true;
            }
            if (choicesList.get(selectedIndexes.get(i)).getRight_answer() != 1) {// 选择了错误的选项.
                // wrong answer
                return true;
            }
        }

        if (countRight != selectedIndexes.size()) {//选项数量不一致
            return true;// wrong answer
        }
        return false;
    }

    /**
     * isError is true when the selected answer is wrong.
     */
    public interface CheckedError {
        public void showTip(Boolean isError, List<Integer> mSelectedIndexes);
    }
}
