/*
 * Serializable and cloneable record of one question entry: a question ID with its round and sort
 * position. Equality depends on the ID alone.
 */
package com.zalrino.sunnytask.info;

import java.io.Serializable;

public class Task implements Serializable, Cloneable {
    /*
    * 题目id
    * */
    private String QuestionID;
    /*
    *
    * 题目轮次
    * */
    private int Round;
    /*
    * 题目排序
    * */
    private int Sort;

    public Task(String questionID, int round, int sort) {
        QuestionID = questionID;
        Round = round;
        Sort = sort;
    }

    public String getQuestionID() {
        return QuestionID;
    }

    public void setQuestionID(String questionID) {
        QuestionID = questionID;
    }

    public int getRound() {
        return Round;
    }

    public void setRound(int round) {
        Round = round;
    }

    public int getSort() {
        return Sort;
    }

    public void setSort(int sort) {
        Sort = sort;
    }

    /**
     * 按题目id比较
     *
     * @param other 目标bean
     * @return true 当前题目id与目标题目id相同
     */
    @Override
    public boolean equals(Object other) {
        // Round and Sort are ignored, so entries for the same question in different rounds count
        // as equal, and list.contains matches either one. other must be a Task and this QuestionID
        // non-null, or this throws.
        Task task = (Task) other;
        return this.QuestionID.equals(task.getQuestionID());
    }

    @Override
    protected Task clone() {
        Task clone = null;
        try {
            // A field-by-field copy is enough, since QuestionID is an immutable String and the two
            // ints are primitives. Because the class implements Cloneable, the catch only wraps
            // the checked exception.
            clone = (Task) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
        return clone;
    }
}
