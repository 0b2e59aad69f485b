package com.zalrino.sunnytask.bean;

/**
 * 一次跟读的记录: held only as the element type of QuesBaseHolder.readRecordList, which nothing fills.
 */
public class ReadRecord {
}
