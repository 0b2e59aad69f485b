package com.zalrino.sunnytask.info;

/**
 * 科目信息 (login "SubjectList", kept in prefs "SUBJECT"). Field names are the JSON keys.
 */
public class SubjectInfo {
    private String SubjectID;
    private String SubjectName;

    public String getSubjectID() {
        return SubjectID;
    }

    public String getSubjectName() {
        return SubjectName;
    }
}
