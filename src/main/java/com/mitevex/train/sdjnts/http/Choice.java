/*
 * Data holder for one quiz option; right_answer is read through a getter only.
 */
package com.mitevex.train.sdjnts.http;

/**
 * 问答题的一个选项（接口返回的数据），right_answer 为 1 时是正确选项。
 */
public class Choice {

    private int right_answer;

    public int getRight_answer() {
        return right_answer;
    }
}
