package com.zalrino.sunnytask.info;

/**
 * 布置作业树的一行: a unit (pId 0, with its UnitBean) or one of its questions (pId = the unit
 * row's id, with its QuestionBean). For a unit row this bean is also the node's "unit info":
 * the selected count is the unit's own SelectNum.
 */
public class TreeBean {
    private int id;
    private int pId;
    private String name;
    private UnitBean unitBean;
    private UnitBean.QuestionBean questionInfo;

    public TreeBean(int id, int pId, String name) {
        this.id = id;
        this.pId = pId;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public int getpId() {
        return pId;
    }

    public String getName() {
        return name;
    }

    public void setUnitBean(UnitBean unitBean) {
        this.unitBean = unitBean;
    }

    public UnitBean.QuestionBean getQuestionInfo() {
        return questionInfo;
    }

    public void setQuestionInfo(UnitBean.QuestionBean questionInfo) {
        this.questionInfo = questionInfo;
    }

    public String getUnitId() {
        return unitBean.getUnitID();
    }

    public String getUnitName() {
        return unitBean.getUnitName();
    }

    public int getNumSelected() {
        return unitBean.getSelectNum();
    }

    public void setNumSelected(int numSelected) {
        unitBean.setSelectNum(numSelected);
    }
}
