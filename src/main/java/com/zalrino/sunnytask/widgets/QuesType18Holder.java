/*
 * Shows one question made of a stem and several small multiple-choice questions, and handles
 * selecting, scoring and reviewing answers for it. The constructor inflates the layout, looks up
 * its views, then runs Logic, which loads the stem into a WebView, binds a ListAdapter over the
 * small questions and prepares the view for the current mode string in type. Each list row binds a
 * QuesType18Adapter grid over that row's choices. Tapping a grid cell changes the select and done
 * flags on the shared Question model, then refreshes the rows so the grids show the new flags.
 * onResult reads those done flags back.
 */
package com.zalrino.sunnytask.widgets;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zalrino.sunnytask.activity.TaskDetailActivity;
import com.zalrino.sunnytask.adapter.QuesType18Adapter;
import com.zalrino.sunnytask.bean.Question;
import com.zalrino.sunnytask.myview.MyGridView;
import com.zalrino.sunnytask.utils.DateDiff;
import com.zalrino.sunnytask.utils.QuestionUtil;
import com.zalrino.sunnytask.utils.Session;
import com.zalrino.sunnytask.utils.StringUtils;
import com.zalrino.sunnytasktea.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 题型18类
 */
public class QuesType18Holder extends QuesBaseHolder implements
		OnPublicBackResultListioner, OnViewPagerListioner {

	/**
	 * Used by initialize for the page layout and by ListAdapter.getView for each row.
	 */
	private LayoutInflater inflater;
	/**
	 * The question being shown; the select and done flags of its small questions are changed here
	 * and read back when rows are rebuilt.
	 */
	private Question pages;
	private String type;
	int maxPagesSize;
	/**
	 * Zero-based index shown one-based in the title; position 0 with maxPagesSize 5 gives
	 * "1、<title>(1/5)".
	 */
	int position;
	private ListView listview;
	private ListAdapter listAdapter;
	/**
	 * Replaced on each row bind, so it only refers to the grid adapter of the row bound most
	 * recently.
	 */
	private QuesType18Adapter selectAdapter;
	private RelativeLayout titleLayout;
	int defaultDescripLine = 1;
	int maxDescripLine = 12;
	float tiny = new Float(0.245);

	private ScrollView scrollView;
	private WebView webView;
	private TextView title;


	/**
	 * initialize must run before Logic because Logic uses the views it looks up; setStartTime is
	 * called only after the page is built.
	 */
	public QuesType18Holder(Context context, Question mPages,
                            int mPosition, int mMaxPagessize, String mType, Activity activity) {
		super(context, mPages, mPosition, activity);
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.setContext(context);
		pages = mPages;
		type = mType;
		position = mPosition;
		maxPagesSize = mMaxPagessize;
		type = mType;
		initialize();
		Logic();
		DateDiff.setStartTime();
	}

	/**
	 * 初始化响应
	 */
	private void initialize() {
		this.setContainer(inflater.inflate(R.layout.item_homework_type18, null));
		titleLayout = (RelativeLayout) getContainer().findViewById(
				R.id.relativeLayout_title);
		title = (TextView) getContainer().findViewById(R.id.description_view);
		listview = (ListView) getContainer().findViewById(
				R.id.item_homework_type18_listview);
		scrollView = (ScrollView) getContainer().findViewById(R.id.item_homework_type18_scrollview);
		webView = (WebView) getContainer().findViewById(R.id.item_homework_type18_scrollview_wv);

// 公共部分
		setBackImg((ImageView) getContainer().findViewById(
				R.id.item_homework_public_backimg));

		setResult((RelativeLayout) getContainer().findViewById(
				R.id.relativeLayout_result));
		setEvaluate((ImageView) getContainer().findViewById(
				R.id.item_homework_score_type4_succeed));
		setScore((TextView) getContainer().findViewById(
				R.id.item_homework_score_type4_score_text));

		// The result area stays hidden until a later branch sets it VISIBLE.
		ResultGone();
	}

	/**
	 * 逻辑编写
	 */
	public void Logic() {
		// A null or empty stem hides the stem area and loads nothing into the WebView.
		if(pages.getQuestionContent()==null || "".equals(pages.getQuestionContent())) {
			scrollView.setVisibility(View.GONE);
		} else {
			// Short stems (under 60 chars) get a fixed height of a third of the screen width and
			// 3% margins, e.g. width 1080 gives 360 px height and 32 px margins. Applied once, at the
			// first layout while the session holds a TaskDetailActivity.
			if(pages.getQuestionContent().length()<60) {
				// 内容较短时，将题干区域高度固定为屏幕宽度的三分之一
				scrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						// The activity comes from the shared Session map; if it is absent, the
						// listener stays registered and tries again on the next layout pass.
						TaskDetailActivity _TaskDetailActivity = (TaskDetailActivity)Session.getSession().get("S_TaskDetailActivity");
						if(_TaskDetailActivity!=null) {
							Display display = _TaskDetailActivity.getWindowManager().getDefaultDisplay();
							RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,display.getWidth()/3);
							layoutParams.addRule(RelativeLayout.BELOW,R.id.relativeLayout_title);
							layoutParams.topMargin = (int) (display.getWidth()*0.03);
							layoutParams.bottomMargin = (int) (display.getWidth()*0.03);
							layoutParams.leftMargin = (int) (display.getWidth()*0.03);
							layoutParams.rightMargin = (int) (display.getWidth()*0.03);
							scrollView.setLayoutParams(layoutParams);
							// Removed after the first successful run so the params are not rebuilt
							// on every layout pass.
							scrollView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
						}
					}
				});
			}
			// The stem is loaded as HTML text built by getHtmlData.
			webView.loadData(getHtmlData(pages.getQuestionContent()), "text/html; charset=utf-8", "utf-8");
		}

		// One list row per small question; getCount takes its size from this list.
		listAdapter = new ListAdapter(getContext(),
				pages.getSmallQuestions());
		listview.setAdapter(listAdapter);
		// Registers this holder as its own back-result listener through the base class.
		setmOnPublicBackResultListioner(this);
		title.setText(position+1 + "、"
				+ pages.getQuestionTitle() + "(" + (position + 1) + "/"
				+ maxPagesSize + ")");
		// A switch on a String throws NullPointerException if type is null; modes with no case
		// here get only the row handling in getView.
		switch (type) {
		case "StuDoWork":// 学生做作业
			// Restores saved student answers. getAnswer is parsed as a 1-based choice index, so
			// "2" selects index 1. The choice is only marked when the small question has a choice
			// with isAnswer 1. A non-numeric answer throws NumberFormatException.
			for (int i = 0; i < pages.getSmallQuestions().size(); i++) {
				for (int j = 0; j < pages.getSmallQuestions().get(i)
						.getSelectList().size(); j++) {
					if (pages.getSmallQuestions().get(i).getStuAnswer() != null
							&& 1 == pages.getSmallQuestions().get(i)
									.getSelectList().get(j).getIsAnswer()) {
						pages.getSmallQuestions()
								.get(i)
								.getSelectList()
								.get(Integer.parseInt(pages.getSmallQuestions()
										.get(i).getStuAnswer().getAnswer()) - 1)
								.setSelect(true);
					}
				}
			}
			break;
		// Shows the wrong-rate summary; two small questions at 30 and 50 give "错误率：1.30% 2.50% "
		// in red, next to the cry image.
		case "hightWrongLook":// 错题速览
			getResult().setVisibility(View.VISIBLE);
			getEvaluate().setBackgroundResource(
					R.drawable.exercise_result_cry);

			StringBuffer buffer = new StringBuffer();
			buffer.append("<font color=red>错误率：</font>");
			for (int i = 0; i < pages.getSmallQuestions().size(); i++) {
				buffer.append("<font color=red>" + (i + 1) + "."
						+ pages.getSmallQuestions().get(i).getWrongRate()
						+ "% " + "</font>");
			}
			getScore().setText(Html.fromHtml(buffer.toString()));
			break;
		}

	}
	
	@Override
	public void onState(boolean isStay) {
		// Calls reduction first, then stores the stay flag.
		this.reduction();
		this.setStay(isStay);
	}

	@Override
	public void onMediaPlayer() {

	}

	@Override
	public void onBack() {

	}

	@Override
	public void onPageChange() {

	}

	@Override
	public boolean onResult() {
		// True only when every small question is done; an empty list also gives true.
		boolean isok = true;
		for (int i = 0; i < pages.getSmallQuestions().size(); i++) {
			if (!pages.getSmallQuestions().get(i).isDone()) {
				isok = false;
				break;
			}
		}
		return isok;
	}

	@Override
	public void onResult(View view) {
	}

	/**
	 * Builds one row per small question. Each row holds a numbered label, the question text and a
	 * grid of choices.
	 */
	class ListAdapter extends BaseAdapter {
		private Context context;
		private List<Question> selections;

		public ListAdapter(Context context, List<Question> selections) {
			super();
			this.context = context;
			this.selections = selections;
		}

		@Override
		public int getCount() {
			return selections.size();
		}

		@Override
		public Object getItem(int position) {
			return selections.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public boolean areAllItemsEnabled() {
			// All rows are disabled so the list rows take no clicks; taps go to the choice grid
			// inside each row.
			return false;
		}

		@Override
		public boolean isEnabled(int position) {
			return false;
		}

		@Override
		public View getView(final int listPosition, View convertView, ViewGroup parent) {
			ViewHolder_List viewHolder_List;
			if (convertView == null) {
				viewHolder_List = new ViewHolder_List();
				convertView = inflater.inflate(
						R.layout.item_homework_type18_listview, null);
				viewHolder_List.tv_abcfefg = (TextView) convertView
						.findViewById(R.id.item_homework_type18_listview_sort_abcdefg);
				
				viewHolder_List.tv_sotr = (TextView) convertView
						.findViewById(R.id.item_homework_type18_listview_sort_title);

				viewHolder_List.selects = (MyGridView) convertView
						.findViewById(R.id.item_homework_type18_listview_gridView_selects);

				// The typeface is set only when a row is inflated; recycled rows keep it.
				StringUtils.setTextSHFace(viewHolder_List.tv_abcfefg, null,
				pages.getQuestionModel());
				
				viewHolder_List.selects.setSelector(new ColorDrawable(Color.TRANSPARENT));
				System.out.println("listview当前是"+listPosition);
				convertView.setTag(viewHolder_List);
			} else {
				viewHolder_List = (ViewHolder_List) convertView.getTag();
			}
			// Row label, e.g. listPosition 0 gives "(1) ".
			viewHolder_List.tv_abcfefg.setText("("+ (listPosition + 1) + ") ");
			StringUtils.setTextSHPYFace(viewHolder_List.tv_sotr, pages
					.getSmallQuestions().get(listPosition).getQuestionContent(), pages.getQuestionModel());

			if (pages.getSmallQuestions().get(listPosition).getSelectList() != null) {
				// A new grid adapter on every bind, so the grid reflects the current select flags
				// after notifyDataSetChanged.
				selectAdapter = new QuesType18Adapter(pages
						.getQuestionModel(), getContext(),
						pages.getUnitID(), pages
								.getSmallQuestions().get(listPosition)
								.getSelectList(), type,
						viewHolder_List.selects);
				viewHolder_List.selects.setAdapter(selectAdapter);
				// Choice taps are handled only in these three modes; the row is captured so the
				// StuDoWork branch can reach its grid adapter.
				if(type.equals("Exercise")||type.equals("StuDoWork")||type.equals("reDone")){
				final ViewHolder_List rowHolder = viewHolder_List;
				viewHolder_List.selects.setOnItemClickListener( new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int gridViewPosition, long id) {
						/**
						 * 课间练习、重做
						 */
						System.out.println("listview当前选中的是"+listPosition);
						System.out.println("GridView当前选中的是"+gridViewPosition);
						// Practice and redo: the answer is scored as soon as every small question
						// has a selection.
						if (type.equals("Exercise")||type.equals("reDone")) {
							// True means this small question is locked, so further taps are
							// ignored. Only the Exercise branch sets the lock, so reDone answers
							// can be changed.
							if (pages.getSmallQuestions().get(listPosition).isLayoutClickable()) {
								return;
							}
							// Clears the other choices so only the tapped one stays selected.
							for (int i = 0; i < pages.getSmallQuestions()
									.get(listPosition).getSelectList().size(); i++) {
								pages.getSmallQuestions().get(listPosition).getSelectList().get(i).setSelect(false);
							}
							if (type.equals("Exercise")) {
								for (int i = 0; i < pages.getSmallQuestions()
										.get(listPosition).getSelectList().size(); i++) {
									pages.getSmallQuestions().get(listPosition).setLayoutClickable(true);
								}
							}
							pages.getSmallQuestions().get(listPosition).getSelectList().get(gridViewPosition).setSelect(true);
							// Rebuilds the rows so the grids show the new selection.
							notifyDataSetChanged();
							int oksize = 0;
							// Collects one entry per small question, holding the selected sort and
							// the correct sort. If several choices are marked, the last one found
							// wins.
							List<selectAnswer> answers = new ArrayList<selectAnswer>(pages.getSmallQuestions().size());
							for (int i = 0; i < pages.getSmallQuestions().size(); i++) {
								selectAnswer answer = new selectAnswer();
								for (int j = 0; j < pages.getSmallQuestions().get(i).getSelectList().size(); j++) {
									if (pages.getSmallQuestions().get(i).getSelectList().get(j).isSelect()) {
										answer.setSelectAnswer(pages.getSmallQuestions().get(i).getSelectList().get(j).getSort());
									}
									if (1 == pages.getSmallQuestions().get(i).getSelectList().get(j).getIsAnswer()) {
										answer.setIsAnswer(pages.getSmallQuestions().get(i).getSelectList().get(j).getSort());
									}
								}
								answers.add(answer);
							}
							// True means at least one small question is still unanswered.
							boolean hasUnanswered = false;
							StringBuffer buffer = new StringBuffer();
							buffer.append("<font color=red>正确答案:</font>");
							for (int i = 0; i < answers.size(); i++) {
								if (answers.get(i).getSelectAnswer() == 0) {
									hasUnanswered = true;
									System.out.println("第" + i + "道题未完成");
								}

								// An entry counts as right when both sorts match; e.g. correct 2
								// and selected 2 adds to oksize and is written in green, while any
								// other selection is written in red.
								if (answers.get(i).getIsAnswer() == answers
										.get(i).getSelectAnswer()) {
									oksize++;
									buffer.append("<font color=#64A935>"
											+ (i + 1)
											+ "."
											+ QuestionUtil.getABCDEFG(answers
													.get(i).getIsAnswer())
											+ " " + "</font>");
								} else {
									buffer.append("<font color=red>"
											+ (i + 1)
											+ "."
											+ QuestionUtil.getABCDEFG(answers
													.get(i).getIsAnswer())
											+ " " + "</font>");
								}
							}
							// Set after scoring, so the done flag does not affect this round's
							// summary.
							pages.getSmallQuestions().get(listPosition).setDone(true);
							System.out.println(buffer.toString());
							// Only when no entry is unanswered: marks the question finished. For
							// reDone it saves 1 if every small question is right, otherwise 0. It
							// then shows either the success text or the coloured answer list.
							if (!hasUnanswered) {
								pages.setQuestionWorkOK(true);
								if (type.equals("reDone")) {
									if (oksize == pages.getSmallQuestions().size()) {
										QuestionUtil.SavaReDoAnswer(getContext(), pages.getQuestionID(), 1);
									} else {
										QuestionUtil.SavaReDoAnswer(getContext(), pages.getQuestionID(), 0);
									}
								}
								getResult().setVisibility(View.VISIBLE);
								if (oksize == pages.getSmallQuestions().size()) {
									getScore().setText("恭喜你，答对了");
									getEvaluate().setBackgroundResource(R.drawable.exercise_result_smile);
								} else {
									getScore().setText(Html.fromHtml(buffer.toString()));
									getEvaluate().setBackgroundResource(R.drawable.exercise_result_cry);
								}
							}
						}
						/**
						 * 学生做作业
						 */
						if (type.equals("StuDoWork")) {
							// Homework: saves each tap at once. IsRight is 1 when the tapped
							// choice's sort equals the sort of a choice with isAnswer 1, e.g.
							// tapping sort 3 when sort 3 is correct.
							pages.getSmallQuestions().get(listPosition).setDone(true);
							int IsRight = 0;
							for (int i = 0; i < pages.getSmallQuestions().get(listPosition).getSelectList().size(); i++) {
								pages.getSmallQuestions().get(listPosition).getSelectList().get(i).setSelect(false);
								if (1 == pages.getSmallQuestions().get(listPosition).getSelectList().get(i).getIsAnswer() 
										&& pages.getSmallQuestions().get(listPosition).getSelectList().get(i).getSort() 
										==pages.getSmallQuestions().get(listPosition).getSelectList().get(gridViewPosition).getSort()) {
									IsRight = 1;
								}
							}
							pages.getSmallQuestions().get(listPosition).getSelectList().get(gridViewPosition).setSelect(true);
							// The row's grid adapter is passed along with the small question and
							// the chosen sort.
							QuestionUtil.SaveStuAnswer(getContext(), pages.getSmallQuestions().get(listPosition), 
									pages.getSmallQuestions().get(listPosition).getSelectList().get(gridViewPosition).getSort(), 
									IsRight,(BaseAdapter) rowHolder.selects.getAdapter());
							// Calls setStartTime again, as the constructor does.
							DateDiff.setStartTime();
						}
						
					}
				});
				}
				/**
				 * 查看批改详情
				 */
				if (type.equals("StuDetails")||type.equals("TeaDetail")) {
					for (int i = 0; i < pages.getSmallQuestions().size(); i++) {
						for (int j = 0; j < pages.getSmallQuestions().get(i)
								.getSelectList().size(); j++) {
							if (1 == pages.getSmallQuestions().get(i)
									.getSelectList().get(j).getIsAnswer()
									&& pages.getSmallQuestions().get(i)
											.getStuAnswer() != null) {
								pages.getSmallQuestions()
										.get(i)
										.getSelectList()
										.get(Integer.parseInt(pages
												.getSmallQuestions().get(i)
												.getStuAnswer().getAnswer()) - 1)
												.setSelect(true);
							}
						}
					}
					// Set when any small question is answered wrong or has no saved answer.
					boolean hasWrong = false;
					StringBuffer buffer = new StringBuffer();
					buffer.append("<font color=red>正确答案:</font>");
					for (int i = 0; i < pages.getSmallQuestions().size(); i++) {
						if ( pages.getSmallQuestions().get(i).getStuAnswer() != null) {
							for (int j = 0; j < pages.getSmallQuestions()
									.get(i).getSelectList().size(); j++) {
								if (1 == pages.getSmallQuestions().get(i).getSelectList().get(j).getIsAnswer()) {
									// Right when the saved isRight equals the correct choice's
									// isAnswer, which is 1.
									if (pages.getSmallQuestions().get(i).getStuAnswer().getIsRight()
											== pages.getSmallQuestions().get(i).getSelectList().get(j).getIsAnswer()) {
										buffer.append("<font color=#64A935>"
												+ (i + 1)
												+ "."
												+ QuestionUtil.getABCDEFG(pages
														.getSmallQuestions().get(i).getSelectList().get(j)
														.getSort())
												+ " " + "</font>");
									} else {
										hasWrong = true;
										buffer.append("<font color=red>"+ (i + 1)
												+ "."+ QuestionUtil.getABCDEFG(pages
														.getSmallQuestions().get(i).getSelectList().get(j)
														.getSort())+ " " + "</font>");
									}
								}
							}
						} else {
							// A small question with no saved answer counts as wrong, and its
							// correct choice is listed in red.
							hasWrong = true;
							for (int j = 0; j < pages.getSmallQuestions().get(i).getSelectList().size(); j++) {
								if (1 == pages.getSmallQuestions().get(i).getSelectList().get(j).getIsAnswer()) {
									buffer.append("<font color=red>" + (i + 1)
											+ "."
											+ QuestionUtil.getABCDEFG(pages
													.getSmallQuestions().get(i)
													.getSelectList().get(j).getSort())
											+ " " + "</font>");
								}
							}
						}
					}
					if (!hasWrong) {
						// The teacher view shows only a check mark when everything is right.
						if(type.equals("TeaDetail")){
							getScore().setText("√");
						}else{
							getScore().setText("恭喜你，答对了");
						}
						getEvaluate()
								.setBackgroundResource(
										R.drawable.exercise_result_smile);
					} else {
						getScore().setText(Html.fromHtml(buffer.toString()));
						getEvaluate().setBackgroundResource(
								R.drawable.exercise_result_cry);
					}
					// Refreshes the rows so the restored selections show, and then reveals the
					// result area.
					notifyDataSetChanged();
					getResult().setVisibility(View.VISIBLE);
					convertView.setClickable(false);
				}
			}
			return convertView;
		}

	}

	/**
	 * Caches a row's views through setTag so recycled rows skip findViewById.
	 */
	class ViewHolder_List {
		MyGridView selects;
		TextView tv_sotr;
		TextView tv_abcfefg;
	}
}
