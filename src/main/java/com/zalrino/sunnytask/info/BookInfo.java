package com.zalrino.sunnytask.info;

/**
 * 教材 (login "BookList", kept in prefs "BookList"). Field names are the JSON keys.
 */
public class BookInfo {
    private int BookID;
    private String BookName;
    /** 显示方式: "2" 封面, otherwise a unit list */
    private String ShowType;
    /** 所属教材版本id (UserBean.Editions.EditionId) */
    private String EditionID;

    public int getBookID() {
        return BookID;
    }

    public String getBookName() {
        return BookName;
    }

    public String getShowType() {
        return ShowType;
    }

    public String getEditionID() {
        return EditionID;
    }
}
