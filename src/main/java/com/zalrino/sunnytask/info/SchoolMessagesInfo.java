package com.zalrino.sunnytask.info;

/**
 * 校讯通消息 (GetSchoolMessages "Data"). Field names are the JSON keys.
 */
public class SchoolMessagesInfo {
    private String Title;
    private String MsgContent;
    /** 发送时间 */
    private String SendDate;

    public String getTitle() {
        return Title;
    }

    public String getMsgContent() {
        return MsgContent;
    }

    public String getSendDate() {
        return SendDate;
    }
}
