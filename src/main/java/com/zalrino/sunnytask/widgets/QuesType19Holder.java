/*
 * Builds a page of TRUE/FALSE sub-questions. The constructor inflates the layout and restores
 * earlier choices. Depending on type, it shows the verdict or the error rates. It then fills a
 * list whose rows each hold an option grid. A tap calls choose(), which marks the option and, by
 * type, either saves it at once or, once all sub-questions are done, shows the verdict. Selection
 * and done flags live on the sub-question objects that the row adapters draw from, so notifying an
 * adapter redraws from that state.
 */
package com.zalrino.sunnytask.widgets;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrino.sunnytask.adapter.QuesType19Adapter;
import com.zalrino.sunnytask.adapter.S_ListItemAdapter;
import com.zalrino.sunnytask.bean.Question;
import com.zalrino.sunnytask.bean.Question.SelectList;
import com.zalrino.sunnytask.myview.MyGridView;
import com.zalrino.sunnytask.utils.DateDiff;
import com.zalrino.sunnytask.utils.QuestionUtil;
import com.zalrino.sunnytasktea.R;

import java.util.List;

/**
 * 判断正误 (Y19/S19/M19)：每个小题一句话，选 TRUE 或 FALSE(QuesType19Adapter)。
 * 做作业时每选一次保存这一小题；练习、错题重做时选完所有小题给出结果(练习每小题只判第一次)；
 * 老师、学生查看时显示学生的选择和结果；高频错题显示每小题的错误率。
 */
public class QuesType19Holder extends QuesBaseHolder {

	/**
	 * Mode string. The values checked here are StuDoWork, Exercise, reDone, TeaDetail, StuDetails
	 * and hightWrongLook.
	 */
	private String type;
	private List<Question> smallQuestions;

	public QuesType19Holder(Context context, Question question, int position, int count, String type,
			Activity activity) {
		super(context, question, position, activity);
		this.type = type;
		smallQuestions = question.getSmallQuestions();
		setContainer(inflater.inflate(R.layout.item_homework_type19, null));
		((TextView) getContainer().findViewById(R.id.description_view)).setText((position + 1) + "、"
				+ question.getQuestionTitle() + "(" + (position + 1) + "/" + count + ")");
		setResult((RelativeLayout) getContainer().findViewById(R.id.relativeLayout_result));
		setEvaluate((ImageView) getContainer().findViewById(R.id.item_homework_score_type4_succeed));
		setScore((TextView) getContainer().findViewById(R.id.item_homework_score_type4_score_text));
		// The result area starts hidden; only the detail and error-rate branches below show it.
		ResultGone();
		// 学生的答案是所选选项的序号(从 1 起)
		if (!type.equals("reDone") && !type.equals("hightWrongLook")) {
			// Skipped for redo and error-rate views, so those start with nothing selected.
			for (Question small : smallQuestions) {
				if (small.getStuAnswer() != null) {
					// A stored answer of "2" selects get(1). A non-numeric answer throws
					// NumberFormatException.
					small.getSelectList().get(Integer.parseInt(small.getStuAnswer().getAnswer()) - 1).setSelect(true);
					// Marking done lets onResult() count restored sub-questions as answered.
					small.setDone(true);
				}
			}
		}
		if (type.equals("TeaDetail") || type.equals("StuDetails")) {
			showVerdict();
		} else if (type.equals("hightWrongLook")) {
			StringBuffer sb = new StringBuffer("<font color=red>错误率：</font>");
			for (int i = 0; i < smallQuestions.size(); i++) {
				// Rates 30 and 10 produce "1.30% 2.10% " after the label, all in red.
				sb.append("<font color=red>" + (i + 1) + "." + smallQuestions.get(i).getWrongRate() + "% </font>");
			}
			getEvaluate().setBackgroundResource(R.drawable.exercise_result_cry);
			getScore().setText(Html.fromHtml(sb.toString()));
			ResultVisible();
		}
		ListAdapter listAdapter = new ListAdapter(context);
		((ListView) getContainer().findViewById(R.id.item_homework_type19_listview)).setAdapter(listAdapter);
		// The adapter draws rows from this list, so each row's grid works on the same sub-question
		// objects.
		listAdapter.setList(smallQuestions);
	}

	/** 小题所选的选项是正确选项 */
	private boolean isRight(Question small) {
		// Only the first selected option counts. With nothing selected, the sub-question is judged
		// wrong.
		for (SelectList select : small.getSelectList()) {
			if (select.isSelect()) {
				return select.getIsAnswer() == 1;
			}
		}
		return false;
	}

	/** 全对："√"(学生看到"恭喜你答对了")；否则各小题的正确答案，做对的绿色、做错的红色。返回是否全对 */
	private boolean showVerdict() {
		boolean allRight = true;
		StringBuffer sb = new StringBuffer("<font color=red>正确答案:</font>");
		for (int i = 0; i < smallQuestions.size(); i++) {
			boolean right = isRight(smallQuestions.get(i));
			// One wrong sub-question makes the whole verdict wrong, but the loop still lists every
			// sub-question's correct answer.
			allRight = allRight && right;
			for (SelectList select : smallQuestions.get(i).getSelectList()) {
				if (select.getIsAnswer() == 1) {
					// Sub-question 1 answered right with TRUE correct adds a green "1.√".
					// Sub-question 2 answered wrong with FALSE correct adds a red "2.x".
					sb.append("<font color=" + (right ? "#64A935" : "red") + ">" + (i + 1) + "."
							+ ("TRUE".equals(select.getSelectItem()) ? "√" : "x") + " </font>");
				}
			}
		}
		if (allRight) {
			// Teachers see only the tick; everyone else sees the congratulation.
			setScoreTextivewContent(type.equals("TeaDetail") ? "√" : "恭喜你答对了", true);
			getScore().setTextColor(Color.rgb(100, 169, 53));
		} else {
			getEvaluate().setBackgroundResource(R.drawable.exercise_result_cry);
			getScore().setText(Html.fromHtml(sb.toString()));
		}
		ResultVisible();
		return allRight;
	}

	/** 选中 small 的第 index 个选项 */
	private void choose(Question small, int index, BaseAdapter selectAdapter) {
		// 练习时每小题只判第一次
		if (small.isLayoutClickable()) {
			// layoutClickable is set after the first choice in Exercise mode, so later taps on
			// that sub-question return here.
			return;
		}
		// Clearing every flag first keeps one selection per sub-question, which isRight relies on.
		for (SelectList select : small.getSelectList()) {
			select.setSelect(false);
		}
		SelectList chosen = small.getSelectList().get(index);
		chosen.setSelect(true);
		small.setDone(true);
		selectAdapter.notifyDataSetChanged();
		if (type.equals("StuDoWork")) {
			// Homework saves each choice immediately, with the option's sort value and 1 or 0 for
			// correctness. No verdict is shown in this mode.
			QuestionUtil.SaveStuAnswer(context, small, chosen.getSort(), chosen.getIsAnswer() == 1 ? 1 : 0, selectAdapter);
			DateDiff.setStartTime();
			return;
		}
		if (type.equals("Exercise")) {
			// Set after the selection, so the first choice is recorded and later ones are ignored.
			small.setLayoutClickable(true);
		}
		// The verdict appears only once every sub-question has a choice.
		if (onResult()) {
			boolean allRight = showVerdict();
			// The finish flag limits the redo save to once per question, even if choices change
			// after everything is done.
			if (type.equals("reDone") && !mQuestion.isFinish()) {
				QuestionUtil.SavaReDoAnswer(context, mQuestion.getQuestionID(), allRight ? 1 : 0);
				mQuestion.setFinish(true);
			}
		}
	}

	/** 每个小题都选过 */
	@Override
	public boolean onResult() {
		for (Question small : smallQuestions) {
			if (!small.isDone()) {
				return false;
			}
		}
		return true;
	}

	/** 一行一个小题："(n) 句子" 和它的 TRUE/FALSE 选项 */
	class ListAdapter extends S_ListItemAdapter<Question> {

		public ListAdapter(Context context) {
			super(context);
		}

		@Override
		public boolean isEnabled(int position) {
			// Rows themselves are disabled, so taps reach only the option grid inside each row.
			return false;
		}

		@Override
		public View getView(int listPosition, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_homework_type19_listview, parent, false);
			}
			final Question small = myList.get(listPosition);
			((TextView) convertView.findViewById(R.id.item_homework_type19_listview_sort)).setText("(" + (listPosition + 1) + ") ");
			((TextView) convertView.findViewById(R.id.item_homework_type19_listview_title)).setText(small.getQuestionContent());
			MyGridView selects = (MyGridView) convertView.findViewById(R.id.item_homework_type19_listview_gridView_selects);
			selects.setSelector(new ColorDrawable(Color.TRANSPARENT));
			// Recycled row views get a fresh adapter and listener on every bind, so they never
			// keep another sub-question's options.
			final QuesType19Adapter selectAdapter = new QuesType19Adapter(context, mQuestion.getUnitID(), small.getSelectList(), type);
			selects.setAdapter(selectAdapter);
			// Only answering modes attach the listener; viewing modes leave the grid read-only.
			if (type.equals("Exercise") || type.equals("StuDoWork") || type.equals("reDone")) {
				selects.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// position is the option's index within this sub-question's select list.
						choose(small, position, selectAdapter);
					}
				});
			}
			return convertView;
		}
	}
}
