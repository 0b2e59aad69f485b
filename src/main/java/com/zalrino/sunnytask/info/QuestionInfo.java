package com.zalrino.sunnytask.info;

/**
 * 学生作业详情中的一道题 (GetStuTaskReport "QuestionList"). Field names are the JSON keys.
 */
public class QuestionInfo {
    private String QuestionTitle;
    /** 得分 (a number as text) */
    private String QuestionScore;
    /** 答题截至状态: "0" 进行中, "1" 已截至 */
    private String IsFinish;

    public String getQuestionTitle() {
        return QuestionTitle;
    }

    public String getQuestionScore() {
        return QuestionScore;
    }

    public String getIsFinish() {
        return IsFinish;
    }
}
