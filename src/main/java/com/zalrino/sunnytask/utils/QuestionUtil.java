/*
 * Gathers helpers for the homework screens: formatting for option letters, times and scores, an
 * input filter for repeat counts, the assign-homework tree, and network calls that save, resave,
 * submit or assign work. Network calls go through MyHttpUtils and read user and task ids from
 * SharedPreferencesUtil. Their callbacks show a toast, update question objects or post handler
 * messages. encodeUrl and cutUrlString are shared with MediaPlayerUtil, so a question's audio is
 * cached and looked up at the same path in both. lastClickTime is the only changing state, and
 * every caller of isFastDoubleClick shares it.
 */
package com.zalrino.sunnytask.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.text.Html;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.Log;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.zalrino.sunnytask.activity.S_MainActivity;
import com.zalrino.sunnytask.bean.DeloadInfo;
import com.zalrino.sunnytask.bean.HomeworkBean;
import com.zalrino.sunnytask.bean.Question;
import com.zalrino.sunnytask.config.Config;
import com.zalrino.sunnytask.dao.DataBaseUtil;
import com.zalrino.sunnytask.info.BookInfo;
import com.zalrino.sunnytask.info.Task;
import com.zalrino.sunnytask.info.TreeBean;
import com.zalrino.sunnytask.info.UnitBean;
import com.zalrino.sunnytask.myview.MyProgressDialog;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 题目相关的工具：选项字母、时间格式、布置作业、学生作答的保存与提交、题目音频的来源。
 */
public class QuestionUtil {

	private static final String TAG = "QuestionUtil";
	/**
	 * Endpoints for saving one answer, submitting a task and assigning work; the wrong-question
	 * endpoint comes from Config instead.
	 */
	private static final String SAVE_STU_ANSWER = "http://homework.example//api/StudentTask/SaveStuAnswer";
	private static final String SUBMIT_STU_TASK = "http://homework.example//api/StudentTask/SubmitStuTask";
	private static final String ASSIGN_TASK = "http://api.school.example//api/TeacherTask/AssignTask";
	/** 跟读次数的范围(与次数对话框的加减按钮一致) */
	private static final int MIN_TIMES = 1;
	/**
	 * setRegion accepts only a single digit, so a MAX_TIMES above 9 would have no effect.
	 */
	private static final int MAX_TIMES = 9;

	/**
	 * Shared by every caller, so a tap in one place counts against the next tap anywhere. It
	 * starts at 0, so the first call returns false.
	 */
	private static long lastClickTime;

	/** 选项序号对应的字母：1 → "A" */
	public static String getABCDEFG(int sort) {
		// Works as an offset from 'A', so sort is 1-based: 3 gives "C".
		return String.valueOf((char) ('A' + sort - 1));
	}

	/** 秒数显示为 "X小时X分X秒"，不足一小时省略小时，不足一分钟只显示秒 */
	public static String transfationTime(int seconds) {
		// Example: 3725 s gives hour 1, minute 125 / 60 = 2 and second 5, so "1小时2分5秒". An hour
		// with zero minutes still prints "0分".
		int hour = seconds / 3600;
		int minute = seconds % 3600 / 60;
		int second = seconds % 60;
		if (hour > 0) {
			return hour + "小时" + minute + "分" + second + "秒";
		}
		if (minute > 0) {
			return minute + "分" + second + "秒";
		}
		return second + "秒";
	}

	/** 学生列表里的用时，秒数显示为 "分:秒"，例如 420 → "07:00" */
	public static String classFragmentTime(int seconds) {
		// Minutes are not capped at 59, so 3725 s gives "62:05".
		return String.format("%02d:%02d", seconds / 60, seconds % 60);
	}

	/** 选中题目的预计总用时(分钟，不足一分钟按一分钟)：每题预计用时(秒) × 跟读次数(没有次数的题算一次) */
	public static int SUMTime2(ArrayList<UnitBean.QuestionBean> questions) {
		int seconds = 0;
		for (UnitBean.QuestionBean question : questions) {
			// Example: one question of 30 s with 3 times plus one of 20 s with 0 times gives 90 +
			// 20 = 110 s.
			seconds += question.getRequireTime() * Math.max(question.getQuesTimes(), 1);
		}
		// Adding 59 rounds up: 110 s gives 169 / 60 = 2 minutes, and an empty list gives 0.
		return (seconds + 59) / 60;
	}

	/** "已选N题，预计用时M分钟" */
	public static void setSelectText(TextView textView, int totalTime, int count) {
		textView.setText(Html.fromHtml("已选<font color='#FA6E00'>" + count + "</font>题，预计用时<font color='#FA6E00'>"
				+ totalTime + "</font>分钟"));
	}

	/** 一次跟读的分数的颜色：80 分以上绿色，60 分以上橙色，其余红色 */
	public static void scoreSetTextColor(Context context, TextView textView, float score) {
		// The bounds are inclusive: 80 is green and 60 is orange.
		if (score >= 80) {
			textView.setTextColor(Color.rgb(100, 169, 53));
		} else if (score >= 60) {
			textView.setTextColor(Color.rgb(255, 148, 49));
		} else {
			textView.setTextColor(Color.rgb(221, 97, 71));
		}
	}

	/** 提示文字：服务器没有给出信息时提示登录失败 */
	public static CharSequence textHandle(Context context, String text) {
		return StringUtils.isEmpty(text) ? "登录失败" : text;
	}

	/** 距上一次点击不到 time 毫秒时返回 true */
	public static boolean isFastDoubleClick(long time) {
		long now = System.currentTimeMillis();
		// The time is stored on every call, fast or not, so a run of rapid taps keeps returning
		// true.
		boolean fast = now - lastClickTime < time;
		lastClickTime = now;
		return fast;
	}

	/** 跟读次数输入框只接受 1~9 */
	public static void setRegion(EditText editText) {
		editText.setFilters(new InputFilter[] { new InputFilter() {
			@Override
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
				// Builds the text the field would hold after this edit: what comes before the
				// change, the new characters, then what comes after.
				String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end)
						+ dest.subSequence(dend, dest.length());
				if (result.length() == 0) {
					// Empty is allowed (null keeps the edit), so the user can delete the digit
					// before typing another.
					return null;
				}
				if (result.length() == 1 && Character.isDigit(result.charAt(0))) {
					int value = result.charAt(0) - '0';
					if (value >= MIN_TIMES && value <= MAX_TIMES) {
						return null;
					}
				}
				// Anything else, such as "0", "10" or a letter, has its new characters dropped.
				return "";
			}
		} });
	}

	/** 属于教材版本 editionID 的书 */
	public static ArrayList<BookInfo> getBookListByEdID(String editionID, ArrayList<BookInfo> books) {
		ArrayList<BookInfo> list = new ArrayList<BookInfo>();
		if (books != null) {
			for (BookInfo book : books) {
				// A null editionID matches no book, and a null list gives an empty result.
				if (editionID != null && editionID.equals(book.getEditionID())) {
					list.add(book);
				}
			}
		}
		return list;
	}

	/** 布置作业树：每个单元一行(pId 0)，其下是它的题目 */
	public static List<TreeBean> initTreeDatas(ArrayList<UnitBean> units) {
		List<TreeBean> list = new ArrayList<TreeBean>();
		// Ids are 1-based and unique across units and questions. A question's pId is its unit
		// row's id, and 0 marks a unit row. Example: a unit with two questions gives ids 1, 2, 3
		// with pIds 0, 1, 1, and the next unit gets id 4.
		int id = 0;
		for (UnitBean unit : units) {
			TreeBean unitRow = new TreeBean(++id, 0, unit.getUnitName());
			unitRow.setUnitBean(unit);
			list.add(unitRow);
			if (unit.getQuestionList() != null) {
				for (UnitBean.QuestionBean question : unit.getQuestionList()) {
					TreeBean questionRow = new TreeBean(++id, unitRow.getId(), question.getQuestionTitle());
					questionRow.setQuestionInfo(question);
					list.add(questionRow);
				}
			}
		}
		return list;
	}

	/** 按 Sort 排序题目和每道题的小题 */
	public ArrayList<Question> SortQuestion(ArrayList<Question> questions) {
		Comparator<Question> bySort = new Comparator<Question>() {
			@Override
			public int compare(Question lhs, Question rhs) {
				return lhs.getSort() - rhs.getSort();
			}
		};
		// The outer list is copied, so the caller's order is unchanged. The small-question lists
		// belong to each question and are sorted in place.
		ArrayList<Question> list = new ArrayList<Question>(questions);
		Collections.sort(list, bySort);
		for (Question question : list) {
			if (question.getSmallQuestions() != null) {
				Collections.sort(question.getSmallQuestions(), bySort);
			}
		}
		return list;
	}

	/** 地址中的空格和非 ASCII 字符(如中文文件名)做 UTF-8 百分号编码，其余保持不变 */
	public static String encodeUrl(String url) {
		StringBuilder sb = new StringBuilder();
		// Steps by code point, so a character written as a surrogate pair is encoded as one
		// character rather than two halves.
		for (int i = 0; i < url.length(); i = url.offsetByCodePoints(i, 1)) {
			int c = url.codePointAt(i);
			if (c == ' ') {
				sb.append("%20");
			} else if (c > 127) {
				try {
					sb.append(URLEncoder.encode(new String(Character.toChars(c)), "UTF-8"));
				} catch (UnsupportedEncodingException e) {
					throw new IllegalStateException(e);
				}
			} else {
				sb.append((char) c);
			}
		}
		return sb.toString();
	}

	/** 网络资源在单元缓存目录里的本地路径(文件名取地址最后一段) */
	public static String cutUrlString(String unitID, String url) {
		String encoded = encodeUrl(url);
		// The name is the part after the last "/" of the encoded address, so the cached name
		// matches encodeUrl's output. An address without "/" uses the whole string (-1 + 1 = 0).
		return FileUtils.getUnitImageDir(unitID) + encoded.substring(encoded.lastIndexOf("/") + 1);
	}

	/** 给共用播放器设置题目音频：已完整下载到本地的用本地文件，否则用网络地址；准备好后由调用方的监听开始播放 */
	public static void selectMediaSource(Context context, String unitID, String url) {
		String path = cutUrlString(unitID, url);
		DeloadInfo info = DataBaseUtil.findFiristDeloaInfo(context, path);
		// Uses the same check as doalAudioFormIntenet2: a record exists, its tag is 1, and the
		// file is on disk.
		if (info != null && info.getTag() == 1 && new File(path).exists()) {
			// prepare resets the shared player, so any audio already playing stops here.
			MediaPlayerUtil.prepare(path);
		} else {
			MediaPlayerUtil.prepare(encodeUrl(url));
		}
	}

	/** 学生做作业时保存一道(小)题的选择(选项序号)，保存成功后该题算作已完成并刷新选项 */
	public static void SaveStuAnswer(final Context context, final Question question, int sort, int isRight,
			final BaseAdapter adapter) {
		// The option number is sent as the answer text. The Runnable runs only when the server
		// reports Success.
		postStuAnswer(context, question, String.valueOf(sort), isRight, new Runnable() {
			@Override
			public void run() {
				question.setDone(true);
				question.setFinish(true);
				adapter.notifyDataSetChanged();
			}
		});
	}

	/** 学生做作业时保存一道填空(数学)题的输入，有内容即算作已完成 */
	public static void submitBlankAnswer(Context context, final Question question, final String answer, int isRight) {
		postStuAnswer(context, question, answer, isRight, new Runnable() {
			@Override
			public void run() {
				// An empty answer clears finish, so erasing a blank marks the question unfinished
				// again.
				question.setFinish(!StringUtils.isEmpty(answer));
			}
		});
	}

	private static void postStuAnswer(final Context context, Question question, String answer, int isRight,
			final Runnable onSaved) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("StudentID", SharedPreferencesUtil.getUserID());
		params.addBodyParameter("StuTaskID", SharedPreferencesUtil.getStuTaskID());
		params.addBodyParameter("ParentID", question.getParentID());
		params.addBodyParameter("QuestionID", question.getQuestionID());
		// SpendTime is whatever DateDiff.getSeconds returns at the moment of saving.
		params.addBodyParameter("SpendTime", DateDiff.getSeconds() + "");
		params.addBodyParameter("IsRight", isRight + "");
		params.addBodyParameter("StuAnswer", answer);
		params.addBodyParameter("Award", "0");
		params.addBodyParameter("AnswerSystem", "android");
		MyHttpUtils.getInstence(context).send(HttpRequest.HttpMethod.POST, SAVE_STU_ANSWER, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							// A reply that is not JSON or lacks Success throws JSONException and
							// shows the same toast.
							if (new JSONObject(responseInfo.result).getBoolean("Success")) {
								onSaved.run();
							} else {
								Toast_Util.ToastString(context, "答案保存失败");
							}
						} catch (JSONException e) {
							Toast_Util.ToastString(context, "答案保存失败");
						}
					}

					@Override
					public void onFailure(HttpException e, String msg) {
						Toast_Util.ToastString(context, "网络连接失败，答案没有保存");
					}
				});
	}

	/** 错题重做：保存这道题这次是否做对 */
	public static void SavaReDoAnswer(Context context, String questionID, int isRight) {
		JSONObject formData = new JSONObject();
		try {
			formData.put("StuTaskID", SharedPreferencesUtil.getStuTaskID());
			formData.put("StudentID", SharedPreferencesUtil.getUserID());
			formData.put("QuestionID", questionID);
			// Any isRight other than 1 is sent as "0".
			formData.put("IsRight", isRight == 1 ? "1" : "0");
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		RequestParams params = new RequestParams();
		// The whole record goes as one JSON string in the FormData field, not as separate form
		// fields.
		params.addBodyParameter("FormData", formData.toString());
		MyHttpUtils.getInstence(context).send(HttpRequest.HttpMethod.POST, Config.SaveStuWrongQue, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// The reply is only logged; the caller is not told whether the save
						// worked.
						Log.i(TAG, "SaveStuWrongQue: " + responseInfo.result);
					}

					@Override
					public void onFailure(HttpException e, String msg) {
						Log.e(TAG, "SaveStuWrongQue: " + msg);
					}
				});
	}

	/**
	 * 提交作业：连同本地保存、还没提交的作答(录音、照片、听音遍数)一起提交当前学生任务。
	 * 成功发 17895697，服务器表示已经提交过时发 17895698。
	 */
	public static void SubmitStuAnswer(final Context context, final Handler handler) {
		// Only rows not yet uploaded are read. The same list is kept for the callback, so exactly
		// these rows are saved again afterwards.
		final List<HomeworkBean> beans = DataBaseUtil.findUnUploadQuestionBeans(context,
				SharedPreferencesUtil.getStuTaskID());
		JSONArray answers = new JSONArray();
		try {
			for (HomeworkBean bean : beans) {
				JSONObject answer = new JSONObject();
				answer.put("QuestionID", bean.getQuestionID());
				answer.put("ParentID", bean.getParentID());
				answer.put("StuAnswer", bean.getAnswer());
				answer.put("StuScore", bean.getScore());
				answer.put("SpendTime", bean.getSpendTime());
				answer.put("IsRight", bean.getIsRight());
				answer.put("AnswerDate", bean.getAnswerDate());
				answers.put(answer);
			}
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		RequestParams params = new RequestParams();
		params.addBodyParameter("StuTaskID", SharedPreferencesUtil.getStuTaskID());
		params.addBodyParameter("StudentID", SharedPreferencesUtil.getUserID());
		// An empty list still submits the task, with AnswerList "[]".
		params.addBodyParameter("AnswerList", answers.toString());
		MyHttpUtils.getInstence(context).send(HttpRequest.HttpMethod.POST, SUBMIT_STU_TASK, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							if (new JSONObject(responseInfo.result).getBoolean("Success")) {
								for (HomeworkBean bean : beans) {
									// Each bean is saved again with its own values and "1" as the
									// last argument, and only after the server reported Success.
									bean.setHomeworkBean(bean.getAnswer(), bean.getScore(), bean.getSpendTime(),
											bean.getIsRight(), "1");
									DataBaseUtil.insertQuestionBean(context, bean);
								}
								// The two message codes named in the method comment tell success
								// from already submitted. JSON errors and network failures only
								// show a toast and send no message.
								handler.sendEmptyMessage(17895697);
							} else {
								handler.sendEmptyMessage(17895698);
							}
						} catch (JSONException e) {
							Toast_Util.ToastString(context, "提交作业失败");
						}
					}

					@Override
					public void onFailure(HttpException e, String msg) {
						Toast_Util.ToastString(context, "网络连接失败，作业没有提交");
					}
				});
	}

	/**
	 * 布置作业：把选中的题目(按选择顺序排序)布置给 classIDs(逗号分隔)的班级，截止时间 taskDate。
	 * 成功后提示并回到主界面的作业管理(该学科)，结束布置页面。
	 */
	public static void assignWork(final Activity activity, ArrayList<Task> tasks, String classIDs,
			final String subjectId, String taskDate) {
		JSONObject body = new JSONObject();
		try {
			JSONArray taskArray = new JSONArray();
			// Sort follows list order and is 1-based: the first chosen task gets 1.
			for (int i = 0; i < tasks.size(); i++) {
				JSONObject task = new JSONObject();
				task.put("QuestionID", tasks.get(i).getQuestionID());
				task.put("Round", tasks.get(i).getRound());
				task.put("Sort", i + 1);
				taskArray.put(task);
			}
			body.put("UserID", SharedPreferencesUtil.getUserID());
			body.put("SubjectID", subjectId);
			body.put("ClassIDs", classIDs);
			body.put("EndDate", taskDate);
			body.put("Tasks", taskArray);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		RequestParams params = new RequestParams();
		// Sent as a raw UTF-8 JSON body with a JSON content type, unlike the form fields of the
		// student calls.
		params.setBodyEntity(new StringEntity(body.toString(), "UTF-8"));
		params.setContentType("application/json");
		final MyProgressDialog dialog = new MyProgressDialog(activity, "正在布置作业...");
		// The dialog cannot be cancelled, so it stays up until a callback dismisses it.
		dialog.setCancelable(false);
		dialog.show();
		MyHttpUtils.getInstence(activity).send(HttpRequest.HttpMethod.POST, ASSIGN_TASK, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						dialog.dismiss();
						try {
							JSONObject result = new JSONObject(responseInfo.result);
							if (result.getBoolean("Success")) {
								Toast_Util.ToastString(activity, result.optString("Message", "布置作业成功"));
								Intent intent = new Intent(activity, S_MainActivity.class);
								intent.putExtra("mSubjectId", subjectId);
								activity.startActivity(intent);
								activity.finish();
								// Clears all Session data only after the main screen has been
								// started and this activity finished.
								Session.getSession().cleanUpSession();
							} else {
								Toast_Util.ToastTisString(activity, result.optString("Message", "布置作业失败"));
							}
						} catch (JSONException e) {
							Toast_Util.ToastTisString(activity, "布置作业失败");
						}
					}

					@Override
					public void onFailure(HttpException e, String msg) {
						dialog.dismiss();
						// The library reports a timeout through msg, so the exception's class name
						// is compared to pick the message.
						if ("java.net.SocketTimeoutException".equals(msg)) {
							Toast_Util.ToastTisString(activity, "网络连接超时");
						} else {
							Toast_Util.ToastTisString(activity, "网络连接失败");
						}
					}
				});
	}
}
