/*
 * Serializable holder for a class's name and IDs, so it can travel in Intent or Bundle extras. It
 * also carries a mutable isOclick flag, false by default, which can be reached both directly as a
 * public field and through its accessors.
 */
package com.zalrino.sunnytask.info;

import java.io.Serializable;

/**
 * 班级列表数据
 *
 */
public class ClassInfo implements Serializable {
    /**
     * 班级名称
     */
    private String ClassName;

    /**
     * 班级ID
     */
    private String ClassId;

    /**
     * 年级ID
     */
    private String GradeID;

    /**
     * 学校ID
     */
    private String SchoolID;

    /**
     * 学年
     */
    private String CurrentTerm;
    
    /**
     * Kept as a String rather than a boolean, so callers compare its text.
     */
    private String IsEmpty;
    /**
     * 是否点击
     */
    public boolean isOclick = false;

    /**
     * The accessors are named ClassID, but the field is ClassId. Anything that maps by field name,
     * as Gson does, reads and writes the key ClassId.
     */
    public String getClassID() {
        return ClassId;
    }

    public void setClassID(String classID) {
        ClassId = classID;
    }

    public String getClassName() {
        return ClassName;
    }

    public void setClassName(String className) {
        ClassName = className;
    }

    public String getGradeID() {
        return GradeID;
    }

    public void setGradeID(String gradeID) {
        GradeID = gradeID;
    }

    public String getSchoolID() {
        return SchoolID;
    }

    public void setSchoolID(String schoolID) {
        SchoolID = schoolID;
    }

    public String getCurrentTerm() {
        return CurrentTerm;
    }

    public void setCurrentTerm(String currentTerm) {
        CurrentTerm = currentTerm;
    }

	public String getIsEmpty() {
		return IsEmpty;
	}

	public void setIsEmpty(String isEmpty) {
		IsEmpty = isEmpty;
	}

	public boolean isOclick() {
		return isOclick;
	}

	public void setOclick(boolean isOclick) {
		this.isOclick = isOclick;
	}
    
    
}
