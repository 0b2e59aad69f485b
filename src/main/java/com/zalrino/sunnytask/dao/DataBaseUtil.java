/*
 * A single SQLiteOpenHelper sits behind static helpers. Each call gets the shared writable
 * database through getDb, which builds the helper once on the application context. The deloadinfo
 * table is keyed by path and the homework table by stuTaskID plus questionID. Both writers use
 * replace, so saving the same key again overwrites the row instead of failing. Reads rebuild
 * DeloadInfo or HomeworkBean objects column by column.
 */
package com.zalrino.sunnytask.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zalrino.sunnytask.bean.DeloadInfo;
import com.zalrino.sunnytask.bean.HomeworkBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地数据库：音频下载记录(deloadinfo)和学生本地保存的作答(homework)。
 */
public class DataBaseUtil extends SQLiteOpenHelper {

	private static final String DB_NAME = "sunnytask.db";
	private static final String TABLE_DELOAD = "deloadinfo";
	private static final String TABLE_HOMEWORK = "homework";
	private static DataBaseUtil helper;

	private DataBaseUtil(Context context) {
		// Schema version 1. Raising it runs onUpgrade, which drops both tables and so loses stored
		// download records and unsent answers.
		super(context, DB_NAME, null, 1);
	}

	private static synchronized SQLiteDatabase getDb(Context context) {
		if (helper == null) {
			// synchronized keeps two threads from creating two helpers, and the application
			// context keeps the helper from holding on to an activity.
			helper = new DataBaseUtil(context.getApplicationContext());
		}
		return helper.getWritableDatabase();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE_DELOAD + " (path TEXT PRIMARY KEY, url TEXT, tag INTEGER)");
		db.execSQL("CREATE TABLE " + TABLE_HOMEWORK + " (stuTaskID TEXT, questionID TEXT, parentID TEXT, answer TEXT,"
				+ " score INTEGER, spendTime INTEGER, isRight INTEGER, answerDate TEXT, isUpload TEXT,"
				+ " PRIMARY KEY (stuTaskID, questionID))");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_DELOAD);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_HOMEWORK);
		onCreate(db);
	}

	/** 本地文件 path 的下载记录，没有时返回 null */
	public static DeloadInfo findFiristDeloaInfo(Context context, String path) {
		// The limit "1" stops after the first match; since path is the primary key there is at
		// most one anyway.
		Cursor c = getDb(context).query(TABLE_DELOAD, new String[] { "path", "url", "tag" }, "path=?",
				new String[] { path }, null, null, null, "1");
		try {
			// Column indexes follow the projection order: 0 path, 1 url, 2 tag.
			return c.moveToFirst() ? new DeloadInfo(c.getString(0), c.getString(1), c.getInt(2)) : null;
		} finally {
			c.close();
		}
	}

	/** 保存下载记录(同一 path 的记录被替换) */
	public static void updateDeloadInfo(Context context, DeloadInfo info) {
		ContentValues values = new ContentValues();
		values.put("path", info.getPath());
		values.put("url", info.getUrl());
		values.put("tag", info.getTag());
		// replace removes any row with the same path and inserts this one, so url and tag are
		// rewritten together.
		getDb(context).replace(TABLE_DELOAD, null, values);
	}

	/** 保存一道题的作答(同一任务同一题的记录被替换) */
	public static void insertQuestionBean(Context context, HomeworkBean bean) {
		ContentValues values = new ContentValues();
		values.put("stuTaskID", bean.getStuTaskID());
		values.put("questionID", bean.getQuestionID());
		values.put("parentID", bean.getParentID());
		values.put("answer", bean.getAnswer());
		values.put("score", bean.getScore());
		values.put("spendTime", bean.getSpendTime());
		values.put("isRight", bean.getIsRight());
		values.put("answerDate", bean.getAnswerDate());
		values.put("isUpload", bean.getIsUpload());
		// Saving an edited answer for the same task and question therefore keeps a single, updated
		// row.
		getDb(context).replace(TABLE_HOMEWORK, null, values);
	}

	/** 学生任务 stuTaskID 中还没提交(isUpload "0")的作答 */
	public static List<HomeworkBean> findUnUploadQuestionBeans(Context context, String stuTaskID) {
		List<HomeworkBean> list = new ArrayList<HomeworkBean>();
		Cursor c = getDb(context).query(TABLE_HOMEWORK, new String[] { "stuTaskID", "questionID", "parentID", "answer",
				"score", "spendTime", "isRight", "answerDate", "isUpload" }, "stuTaskID=? AND isUpload=?",
				new String[] { stuTaskID, "0" }, null, null, null);
		try {
			while (c.moveToNext()) {
				// The indexes follow the column array above and the order of the nine-argument
				// constructor.
				list.add(new HomeworkBean(c.getString(0), c.getString(1), c.getString(2), c.getString(3), c.getInt(4),
						c.getInt(5), c.getInt(6), c.getString(7), c.getString(8)));
			}
		} finally {
			c.close();
		}
		return list;
	}
}
