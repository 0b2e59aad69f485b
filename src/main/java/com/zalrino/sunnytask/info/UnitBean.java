/*
 * A unit from the server with its question list, plus client-side selection state: SelectNum on
 * the unit and isSelect on each question. Both classes are Serializable, so a unit can be written
 * with Java serialization together with its questions.
 */
package com.zalrino.sunnytask.info;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 单元信息 (one unit of a book, from GetUnitsByBook "Data"), with its questions.
 * Field names are the JSON keys.
 */
public class UnitBean implements Serializable {
    private String UnitID;
    private String UnitName;
    /** 单元封面图片地址 */
    private String Cover;
    /**
     * Has no initializer, so it is null when the JSON omits it and until setQuestionList runs.
     */
    private ArrayList<QuestionBean> QuestionList;
    /** 已选题目数 (kept on the client) */
    private int SelectNum;

    public String getUnitID() {
        return UnitID;
    }

    public String getUnitName() {
        return UnitName;
    }

    public String getCover() {
        return Cover;
    }

    public ArrayList<QuestionBean> getQuestionList() {
        return QuestionList;
    }

    public void setQuestionList(ArrayList<QuestionBean> questionList) {
        QuestionList = questionList;
    }

    public int getSelectNum() {
        return SelectNum;
    }

    /**
     * Nothing here ties this count to the questions' isSelect flags; callers keep the two in step.
     */
    public void setSelectNum(int selectNum) {
        SelectNum = selectNum;
    }

    /**
     * 单元下的题目
     */
    public static class QuestionBean implements Serializable, Cloneable {
        private String QuestionID;
        private String QuestionTitle;
        /** 题型, e.g. "M1" */
        private String QuestionModel;
        private String UnitID;
        /** 预计用时 (one round) */
        private int RequireTime;
        /** 跟读次数 */
        private int QuesTimes;
        /** 是否选中 (kept on the client) */
        private boolean isSelect;

        public String getQuestionID() {
            return QuestionID;
        }

        public String getQuestionTitle() {
            return QuestionTitle;
        }

        public String getQuestionModel() {
            return QuestionModel;
        }

        public String getUnitID() {
            return UnitID;
        }

        public int getRequireTime() {
            return RequireTime;
        }

        public int getQuesTimes() {
            return QuesTimes;
        }

        public void setQuesTimes(int quesTimes) {
            QuesTimes = quesTimes;
        }

        public boolean isSelect() {
            return isSelect;
        }

        public void setSelect(boolean select) {
            isSelect = select;
        }

        /** 按题目id比较, like Task: a copy of a question equals the question. */
        @Override
        public boolean equals(Object other) {
            // Equality uses only QuestionID, so a clone with different isSelect or QuesTimes still
            // equals the original and list lookups find it. A null id equals nothing, not even the
            // same object.
            return other instanceof QuestionBean && QuestionID != null
                    && QuestionID.equals(((QuestionBean) other).QuestionID);
        }

        @Override
        public int hashCode() {
            // Consistent with equals: equal ids give equal hashes, and a null id hashes to 0.
            return QuestionID == null ? 0 : QuestionID.hashCode();
        }

        @Override
        public QuestionBean clone() {
            try {
                // A shallow field copy whose fields are all strings or primitives, so changing the
                // copy's selection or times leaves the original unchanged.
                return (QuestionBean) super.clone();
            } catch (CloneNotSupportedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
