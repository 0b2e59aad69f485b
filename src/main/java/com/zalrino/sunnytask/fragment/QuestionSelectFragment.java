/*
 * Lets the user pick questions of one unit for an assignment, working on a copy of the unit's
 * question list that is shown through AssigQueAdapter. The adapter is given myHandler, and select
 * (17895718) and deselect (17895720) messages arrive in handleMessage with the question as obj.
 * questionInfos and tasks hold the current selection in step, one Task per selected question,
 * while DOquestionInfos collects every question whose state was changed either way. Confirm writes
 * the list and count back into the UnitBean, passes DOquestionInfos to the CoverFragment tagged
 * editionID + bookID, then removes this fragment and shows that one; back does the same swap
 * without writing anything.
 */
package com.zalrino.sunnytask.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrino.sunnytask.adapter.AssigQueAdapter;
import com.zalrino.sunnytask.base.LoadingPager;
import com.zalrino.sunnytask.base.MyApplication;
import com.zalrino.sunnytask.info.Task;
import com.zalrino.sunnytask.info.UnitBean;
import com.zalrino.sunnytask.utils.QuestionUtil;
import com.zalrino.sunnytask.utils.StringUtils;
import com.zalrino.sunnytasktea.R;

import java.util.ArrayList;

/**
 * 题目具体信息列表
 */
public class QuestionSelectFragment extends com.zalrino.sunnytask.base.BaseFragment implements View.OnClickListener {

    ImageView iv_cover;
    TextView tv_selectresult;
    Button btn_sure;
    ListView lv_question;

    ArrayList<UnitBean.QuestionBean> questionList;
    View view;
    UnitBean unitBean;
    /**
     * The currently selected questions, kept the same length as tasks.
     */
    private ArrayList<UnitBean.QuestionBean> questionInfos = new ArrayList<>();
    /**
     * Every question touched by a select or deselect, handed to CoverFragment on confirm.
     */
    private ArrayList<UnitBean.QuestionBean> DOquestionInfos = new ArrayList<>();
    ArrayList<Task> tasks = new ArrayList<>();
    private AssigQueAdapter assigQueApter;
    private int bookID;
    String editionID;
    Handler assignActHandler;

    public QuestionSelectFragment() {
    }

    /**
     * A fragment re-created by the system uses the no-argument constructor, so assignActHandler is
     * then null.
     */
    public QuestionSelectFragment(Handler assignActHandler) {
        this.assignActHandler = assignActHandler;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated against the container for its layout params but not attached, as onCreateView
        // requires.
        view = inflater.inflate(R.layout.activity_question_select, container, false);
        initViews();
        return view;
    }


    @Override
    protected LoadingPager.LoadedResult initData() {
        return null;
    }

    @Override
    protected View initSuccessView() {
        return null;
    }

    protected void initViews() {
        // The arguments must carry "unitQuestionInfo" as a serialized UnitBean, "bookID" as an int
        // and "editionID" as a string.
        unitBean = (UnitBean) getArguments().getSerializable("unitQuestionInfo");
        // Edits go to this list; unitBean gets it back only in the confirm branch.
        questionList = StringUtils.copyList(unitBean.getQuestionList());
        bookID = getArguments().getInt("bookID");
        editionID = getArguments().getString("editionID");
        ((TextView) view.findViewById(R.id.title_tv)).setText("布置作业");
        LinearLayout back_iv = (LinearLayout) view.findViewById(R.id.back_iv);
        back_iv.setOnClickListener(this);

        btn_sure = (Button) view.findViewById(R.id.assign_sure);
        btn_sure.setOnClickListener(this);

        lv_question = (ListView) view.findViewById(R.id.lv_question);

        tv_selectresult = (TextView) view.findViewById(R.id.tv_selectresult);
        iv_cover = (ImageView) view.findViewById(R.id.iv_cover);
        MyApplication.imageLoader.displayImage(unitBean.getCover(), iv_cover, MyApplication.options);
        // Seeds the selection from questions already marked selected, each with a Task of question
        // ID, times and 0.
        for (int i = 0; i < questionList.size(); i++) {
            if (questionList.get(i).isSelect()) {
                Task task = new Task(questionList.get(i).getQuestionID(), questionList.get(i).getQuesTimes(), 0);
                tasks.add(task);
                questionInfos.add(questionList.get(i));
            }
        }
        // Summary text takes the total time of the selected questions and the selection count.
        QuestionUtil.setSelectText(tv_selectresult, QuestionUtil.SUMTime2(questionInfos), tasks.size());
        assigQueApter = new AssigQueAdapter(getActivity(), questionList, myHandler);
        lv_question.setAdapter(assigQueApter);
    }


    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            //选择
            case 17895718:
                UnitBean.QuestionBean questionInfo = (UnitBean.QuestionBean) msg.obj;
                Task task = new Task(questionInfo.getQuestionID(), questionInfo.getQuesTimes(), 0);
                // A repeat selection replaces both entries in place; tasks.indexOf relies on
                // Task.equals matching the Task built earlier.
                if (!questionInfos.contains(questionInfo)) {
                    questionInfos.add(questionInfo);
                    tasks.add(task);
                } else {
                    tasks.set(tasks.indexOf(task), task);
                    questionInfos.set(questionInfos.indexOf(questionInfo), questionInfo);
                }

                // Recorded as touched whether new or repeated, so CoverFragment sees the latest
                // object.
                if (!DOquestionInfos.contains(questionInfo)) {
                    DOquestionInfos.add(questionInfo);
                } else {
                    DOquestionInfos.set(DOquestionInfos.indexOf(questionInfo), questionInfo);
                }
                QuestionUtil.setSelectText(tv_selectresult, QuestionUtil.SUMTime2(questionInfos), tasks.size());
                assigQueApter.notifyDataSetChanged();
                break;
            //取消选择
            case 17895720:
                UnitBean.QuestionBean questionInfo1 = (UnitBean.QuestionBean) msg.obj;
                Task task1 = new Task(questionInfo1.getQuestionID(), questionInfo1.getQuesTimes(), 0);
                if (questionInfos.contains(questionInfo1)) {
                    // tasks and questionInfos are removed together, keeping their sizes equal:
                    // three selected and one deselected leaves two in each.
                    tasks.remove(task1);
                    questionInfos.remove(questionInfo1);
                }

                // Deselections are recorded too, so CoverFragment also learns of removed
                // questions.
                if (!DOquestionInfos.contains(questionInfo1)) {
                    DOquestionInfos.add(questionInfo1);
                } else {
                    DOquestionInfos.set(DOquestionInfos.indexOf(questionInfo1), questionInfo1);
                }
                QuestionUtil.setSelectText(tv_selectresult, QuestionUtil.SUMTime2(questionInfos), questionInfos.size());
                assigQueApter.notifyDataSetChanged();
                break;
        }
    }


    @Override
    public void onClick(View v) {
        FragmentManager fragmentManager;
        switch (v.getId()) {
            case R.id.back_iv:
                fragmentManager = getActivity().getSupportFragmentManager();
                // The tag is string concatenation, e.g. editionID "7" and bookID 12 give "712",
                // the tag CoverFragment must be found under.
                Fragment fragment = fragmentManager.findFragmentByTag(editionID + bookID);
                // commitAllowingStateLoss commits even after state was saved, at the cost of the
                // change being lost if the activity is restored.
                fragmentManager.beginTransaction().remove(this).show(fragment).commitAllowingStateLoss();
                break;
            case R.id.assign_sure:
                fragmentManager = getActivity().getSupportFragmentManager();
                CoverFragment coverFragment = (CoverFragment) fragmentManager.findFragmentByTag(editionID + bookID);
                // questionList and the selected count are written back into unitBean only on
                // confirm. Going back leaves the unit's list and count as they were.
                unitBean.setQuestionList(questionList);
                unitBean.setSelectNum(questionInfos.size());
                // CoverFragment receives every touched question together with this unit's ID.
                coverFragment.setTaskState(DOquestionInfos, unitBean.getUnitID());

                fragmentManager.beginTransaction().remove(this).show(coverFragment).commitAllowingStateLoss();
                break;
        }
    }

}
