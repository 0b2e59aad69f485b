/*
 * Renders one fill-in question: a WebView with the question content, a row of numbered input slots
 * (one per entry of myList), and an on-screen letter keyboard. It then saves the answers to the
 * server. The constructor inflates the layout and builds the key and slot lists, then uses the
 * mode string in type to show either the keyboard for answering or a result panel built from
 * stored answers. Tapping a slot selects it through updateAdapter. Tapping a key calls add, which
 * writes the letter and moves the selection on. In StuDoWork add posts that slot at once; in
 * reDone and Exercise it posts one verdict for the whole question once the slots together hold one
 * character per slot. The two adapters draw inputList and keyBoardList, and every change is handed
 * back through setList. DateDiff is restarted in the constructor and after saves, so SpendTime and
 * the letter-key gate both count from the latest of these.
 */
package com.zalrino.sunnytask.widgets;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.king.percent.support.PercentRelativeLayout;
import com.zalrino.sunnytask.adapter.S_ListItemAdapter;
import com.zalrino.sunnytask.bean.KeyBoardBean;
import com.zalrino.sunnytask.bean.Question;
import com.zalrino.sunnytask.config.Config;
import com.zalrino.sunnytask.info.QuestionTypes;
import com.zalrino.sunnytask.utils.DateDiff;
import com.zalrino.sunnytask.utils.MediaPlayerUtil;
import com.zalrino.sunnytask.utils.MyHttpUtils;
import com.zalrino.sunnytask.utils.MyLog;
import com.zalrino.sunnytask.utils.NetworkCallBack;
import com.zalrino.sunnytask.utils.SharedPreferencesUtil;
import com.zalrino.sunnytask.utils.StringUtils;
import com.zalrino.sunnytask.utils.Toast_Util;
import com.zalrino.sunnytask.utils.XUtilsNetwork;
import com.zalrino.sunnytasktea.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holder for question type M17 on top of the shared base holder; it reacts to page changes by
 * stopping audio and reports completion from the question's own done flag.
 */
public class QuesType17Holder  extends QuesBaseHolder implements
        View.OnClickListener, OnViewPagerListioner {

    private LayoutInflater inflater;
    private Context context;
    private String type;// 做作业、二次做题、强化练习、成绩查看、错题本等模式
    private Question question;
    /**
     * 1-based question number shown in the title; the constructor stores the incoming index plus
     * one, so index 0 is shown as 1.
     */
    private int position;
    /**
     * Total question count, shown after the slash in the title.
     */
    private int questionCout;
    private TextView title;
    private PercentRelativeLayout relativeLayout_result;
    private TextView item_homework_score_type4_score_text;
    private ImageView item_homework_score_type4_succeed;
    private GridView gv_keyboard, gv_input;
    private KeyBoardAdapter keyBoardAdapter;
    private InputAdapter inputAdapter;
    /**
     * Sub-questions, one per input slot: entry i holds the accepted answers, the stored student
     * answer and the IDs for slot i of inputList, so both lists must keep the same length.
     */
    private List<Question> myList;
    /**
     * Index of the slot that add last wrote to; add then reads this sub-question's accepted
     * answers and IDs from it.
     */
    private int myPosition = 0;

    private WebView m11_tv_content;
    /**
     * One bean per slot: name holds the typed text and isSelector is "1" for the selected slot and
     * "0" for the rest. initInput creates it; add, delete and updateAdapter change it in place.
     */
    private List<KeyBoardBean> inputList = null;
    /**
     * The keys built by initCapitalData, in the order the grid shows them.
     */
    private List<KeyBoardBean> keyBoardList = null;
    /**
     * Scratch reference reused while building slots and keys; after construction it points at
     * whichever bean was created last.
     */
    private KeyBoardBean bean;

    public QuesType17Holder(Context context, Question question, int position, int questionCout, String type, List<Question> myList, Activity activity) {
        super(context, question, position, activity);
        setType(QuestionTypes.M17.toString());
        this.inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        setContext(context);
        this.context = context;
        this.question = question;
        this.position = position + 1;
        this.questionCout = questionCout;
        this.type = type;
        this.myList = myList;
        // initView reads inflater, context, question, position, type and myList, so all of them
        // must be assigned before this call.
        initView();
        // Starts the timer that gates the letter keys and that submit reports as SpendTime.
        DateDiff.setStartTime();
    }

    /**
     * Inflates the layout with no parent, wires both adapters, and fills the title and the HTML
     * content. It then builds keys and slots, and finally picks visibility and result text by
     * mode.
     */
    private void initView() {
        setContainer(inflater.inflate(R.layout.s_holder17, null));
        title = (TextView) getContainer().findViewById(R.id.description_view);
        relativeLayout_result = (PercentRelativeLayout) getContainer().findViewById(R.id.relativeLayout_result);
        item_homework_score_type4_succeed = (ImageView) getContainer().findViewById(R.id.item_homework_score_type4_succeed);
        item_homework_score_type4_score_text = (TextView) getContainer().findViewById(R.id.item_homework_score_type4_score_text);
        gv_keyboard = (GridView) getContainer().findViewById(R.id.gv_keyboard);
        gv_input = (GridView) getContainer().findViewById(R.id.gv_input);
        m11_tv_content = (WebView) getContainer().findViewById(R.id.m11_tv_content);
        inputAdapter = new InputAdapter(context);
        gv_input.setAdapter(inputAdapter);
        keyBoardAdapter = new KeyBoardAdapter(context);
        gv_keyboard.setAdapter(keyBoardAdapter);
        // With position 3 and 10 questions the title reads 3、, then the question title, then
        // (3/10).
        title.setText(position + "、" + question.getQuestionTitle() + "(" + position + "/" + questionCout + ")");
        m11_tv_content.loadData(getHtmlData(question.getQuestionContent()), "text/html; charset=utf-8", "utf-8");
        // initInput must run here, before the mode branches, because the detail branch below walks
        // inputList and would find it null otherwise.
        initCapitalData();
        initInput(myList.size());
        // Answering modes show the keyboard and hide the result panel, while hightWrongLook and
        // the two detail modes do the reverse; a type matching no branch keeps the layout's own
        // visibility.
        if ("StuDoWork".equals(type)) {
            gv_keyboard.setVisibility(View.VISIBLE);
            relativeLayout_result.setVisibility(View.GONE);
            initCapitalData();
        }
        if ("reDone".equals(type) || "Exercise".equals(type)) {//二次做题或强化练习时隐藏结果、显示键盘
            relativeLayout_result.setVisibility(View.GONE);
            gv_keyboard.setVisibility(View.VISIBLE);
            initCapitalData();
        }
        if ("hightWrongLook".equals(type)) {//如果是错题本高错题率显示错误率
            gv_keyboard.setVisibility(View.GONE);
            item_homework_score_type4_succeed.setBackgroundResource(R.drawable.exercise_result_cry);
            item_homework_score_type4_score_text.setTextColor(Color.rgb(221, 97, 71));
            relativeLayout_result.setVisibility(View.VISIBLE);
            // One numbered rate per small question follows the red label; e.g. rates 30 and 50
            // give 1.30% 2.50% after it.
            StringBuffer sb = new StringBuffer();
            sb.append("<font color=red>错误率:</font>");
            for (int i = 0; i < question.getSmallQuestions().size(); i++) {
                sb.append("<font color=red>" + (i + 1) + "." + question.getSmallQuestions().get(i).getWrongRate() + "% " + "</font>");
            }
            item_homework_score_type4_score_text.setText(Html.fromHtml(sb.toString()));
        }
        // Read-only modes: a stored isRight of 0, or no stored answer at all, lists the accepted
        // answers; any other isRight shows a check mark with the smile image.
        if ("StuDetails".equals(type) || "TeaDetail".equals(type)) {
            if (question.getStuAnswer() != null) {
                int isRight = question.getStuAnswer().getIsRight();
                if (isRight == 0) {
                    StringBuffer sb = new StringBuffer();
                    sb.append("<font color=#DD6147>正确答案: </font>");
                    // Indexing myList by inputList's size works because initInput sized the slots
                    // from myList. Each accepted answer of slot i is listed green when it equals
                    // the slot's text and red otherwise; e.g. slot text "B" with accepted "A","B"
                    // shows red A then green B.
                    for (int i = 0; i < inputList.size(); i++) {
                        for (int j = 0; j < myList.get(i).getBlankAnswer().size(); j++) {
                            // Appending "" turns the answer into a String for equals, so a null
                            // answer compares as the text null.
                            if (!inputList.get(i).getName().equals(myList.get(i).getBlankAnswer().get(j).getAnswer() + "")) {
                                sb.append("<font color=#DD6147>" + myList.get(i).getBlankAnswer().get(j).getAnswer() + " " + "</font>");
                            } else {
                                sb.append("<font color=#64A935>" + myList.get(i).getBlankAnswer().get(j).getAnswer() + " " + "</font>");
                            }

                        }
                    }
                    item_homework_score_type4_score_text.setText(Html.fromHtml(sb.toString()));
                    item_homework_score_type4_score_text.setTextColor(context.getResources().getColor(R.color.s_red_DD6147));
                    item_homework_score_type4_succeed.setBackgroundResource(R.drawable.exercise_result_cry);

                } else {
                    item_homework_score_type4_score_text.setText("√");
                    item_homework_score_type4_score_text.setTextColor(context.getResources().getColor(R.color.s_green_64a935));
                    item_homework_score_type4_succeed.setBackgroundResource(R.drawable.exercise_result_smile);
                }
            } else {
                StringBuffer sb = new StringBuffer();
                sb.append("<font color=#DD6147>正确答案: </font>");
                for (int i = 0; i < inputList.size(); i++) {
                    for (int j = 0; j < myList.get(i).getBlankAnswer().size(); j++) {
                        if (!inputList.get(i).getName().equals(myList.get(i).getBlankAnswer().get(j).getAnswer() + "")) {
                            sb.append("<font color=#DD6147>" + myList.get(i).getBlankAnswer().get(j).getAnswer() + " " + "</font>");
                        } else {
                            sb.append("<font color=#64A935>" + myList.get(i).getBlankAnswer().get(j).getAnswer() + " " + "</font>");
                        }

                    }
                }
                item_homework_score_type4_score_text.setText(Html.fromHtml(sb.toString()));
                item_homework_score_type4_score_text.setTextColor(context.getResources().getColor(R.color.s_red_DD6147));
                item_homework_score_type4_succeed.setBackgroundResource(R.drawable.exercise_result_cry);
            }
            gv_keyboard.setVisibility(View.GONE);
            relativeLayout_result.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds myListSize empty slots with slot 0 selected, then copies each sub-question's stored
     * answer into its slot.
     */
    private void initInput(int myListSize) {
        inputList = new ArrayList<>();
        for (int i = 0; i < myListSize; i++) {
            bean = new KeyBoardBean();
            bean.setName("");
            if (i == 0) {
                bean.setIsSelector("1");
            } else {
                bean.setIsSelector("0");
            }
            inputList.add(bean);
        }
        for (int i = 0; i < myList.size(); i++) {
            // In reDone the slots stay empty so the student answers afresh; every other mode shows
            // a stored answer where one exists.
            if (myList.get(i).getStuAnswer() != null && !"reDone".equals(type)) {
                inputList.get(i).setName(myList.get(i).getStuAnswer().getAnswer());
            }
        }
        // Hands the new slot list to the input grid so it draws the prefilled texts and the
        // selection.
        inputAdapter.setList(inputList);
    }

    /**
     * 自定义Adapter
     */
    class KeyBoardAdapter extends S_ListItemAdapter<KeyBoardBean> {

        public KeyBoardAdapter(Context context) {
            super(context);
        }

        /**
         * Reuses the Holder kept in the view tag when convertView is recycled, so the child
         * lookups run only when a cell is first inflated.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Final so the click listener below acts on the key this cell was drawn for, even
            // after the cell is recycled for another key.
            final KeyBoardBean bean;
            Holder holder;
            if (convertView == null) {
                holder = new Holder();
                convertView = View.inflate(context, R.layout.s_m11_keyboard_item, null);
                holder.keyboard_tv = (TextView) convertView.findViewById(R.id.keyboard_tv);
                holder.keyboard_ll = (LinearLayout) convertView.findViewById(R.id.keyboard_ll);
                holder.keyboard_ll_iv = (LinearLayout) convertView.findViewById(R.id.keyboard_ll_iv);
                holder.keyboard_iv = (ImageView) convertView.findViewById(R.id.keyboard_iv);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            // the adapter's own list set through setList
            bean = myList.get(position);
            holder.keyboard_tv.setText(bean.getName());
            // a recycled cell that drew delete or ↑ shows its text again
            holder.keyboard_tv.setVisibility(View.VISIBLE);
            holder.keyboard_ll_iv.setVisibility(View.GONE);
            // delete, ’ and 一 get the orange key background; the remaining keys keep the
            // background the layout gives them.
            if (bean.getName().equals("delete") || bean.getName().equals("’") || bean.getName().equals("一")) {
                holder.keyboard_ll.setBackgroundResource(R.drawable.s_m11_bg_orange);
            }
            if (bean.getName().equals("delete")) {
                holder.keyboard_tv.setVisibility(View.GONE);
                holder.keyboard_ll_iv.setVisibility(View.VISIBLE);
                holder.keyboard_iv.setBackgroundResource(R.drawable.s_keyboard_delete);
            }
            // ↑ is drawn as an arrow icon on the pressed-orange background instead of text.
            if (bean.getName().equals("↑")) {
                holder.keyboard_ll.setBackgroundResource(R.drawable.s_bg_press_orange);
                holder.keyboard_tv.setVisibility(View.GONE);
                holder.keyboard_ll_iv.setVisibility(View.VISIBLE);
                holder.keyboard_iv.setBackgroundResource(R.drawable.s_keyboard_arrow);
            }
            holder.keyboard_ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Keys do nothing in the three read-only modes, where the keyboard is also
                    // hidden.
                    if (!"StuDetails".equals(type) && !"TeaDetail".equals(type) && !"hightWrongLook".equals(type)) {
                        if (bean.getName().equals("delete")) {
                            delete();
                        } else if (bean.getName().equals("↑")) {

                        } else {
                            // Letter keys take effect only once DateDiff.getSeconds() is above
                            // zero since the last setStartTime call, made in the constructor and
                            // after each successful save.
                            if (DateDiff.getSeconds() > 0) add(bean.getName());
                        }
                    }
                }
            });
            holder.keyboard_ll.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    if (bean.getName().equals("delete")) {

                    }
                    // Returning true marks the long press as handled, so it does not also fire the
                    // click listener.
                    return true;
                }
            });
            return convertView;
        }

        /**
         * Cached child views of one key cell.
         */
        class Holder {
            private TextView keyboard_tv;
            private LinearLayout keyboard_ll;
            private LinearLayout keyboard_ll_iv;
            private ImageView keyboard_iv;

        }
    }

    class InputAdapter extends S_ListItemAdapter<KeyBoardBean> {

        public InputAdapter(Context context) {
            super(context);
        }

        /**
         * Draws one slot with its 1-based label, its text and the selected or unselected colours;
         * tapping it moves the selection there.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            KeyBoardBean bean;
            Holder holder;
            if (convertView == null) {
                holder = new Holder();
                convertView = View.inflate(context, R.layout.s_m17_input_item, null);
                holder.m11_input_position = (TextView) convertView.findViewById(R.id.m11_input_position);
                holder.m11_input_ll = (LinearLayout) convertView.findViewById(R.id.m11_input_ll);
                holder.m11_input_name = (TextView) convertView.findViewById(R.id.m11_input_name);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            // the adapter's own list set through setList
            bean = myList.get(position);
            // Slot labels are 1-based, so position 0 shows ( 1 ).
            holder.m11_input_position.setText("( " + (position + 1) + " )");
            // Text is set in both the filled and the empty case, so a recycled cell never keeps
            // another slot's text.
            if (!StringUtils.isEmpty(bean.getName())) {
                holder.m11_input_name.setText(bean.getName());
            }
            if (StringUtils.isEmpty(bean.getName())) {
                holder.m11_input_name.setText("");
            }
            // Unselected slots use the gray frame and text; the selected slot uses the orange
            // frame and text.
            if ("0".equals(bean.getIsSelector())) {
                holder.m11_input_ll.setBackgroundResource(R.drawable.s_m11_input_bg);
                holder.m11_input_position.setTextColor(context.getResources().getColor(R.color.s_gray_5c));
                holder.m11_input_name.setTextColor(context.getResources().getColor(R.color.s_gray_5c));
            }
            if ("1".equals(bean.getIsSelector())) {
                holder.m11_input_ll.setBackgroundResource(R.drawable.s_m11_input_isselector_bg);
                holder.m11_input_position.setTextColor(context.getResources().getColor(R.color.s_orange_ff9431));
                holder.m11_input_name.setTextColor(context.getResources().getColor(R.color.s_orange_ff9431));
            }
            holder.m11_input_ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!"StuDetails".equals(type) && !"TeaDetail".equals(type) && !"hightWrongLook".equals(type)) {
                        // position is final, so the listener selects the slot this cell was drawn
                        // for.
                        updateAdapter(position);
                    }
                }
            });
            return convertView;
        }

        /**
         * Cached child views of one slot cell.
         */
        class Holder {
            private TextView m11_input_position;
            private TextView m11_input_name;
            private LinearLayout m11_input_ll;

        }
    }

    @Override
    public boolean onResult() {
        // Completion comes solely from question.isDone(); the slot contents are not checked here.
        boolean isDone = true;
        if (!question.isDone()) isDone = false;
        return isDone;
    }

    /**
     * Marks exactly the tapped slot "1" and every other slot "0", then hands the list back to the
     * input adapter so the colours are redrawn.
     */
    private void updateAdapter(int position) {
        for (int i = 0; i < myList.size(); i++) {
            if (i == position) {
                inputList.get(i).setIsSelector("1");
            } else {
                inputList.get(i).setIsSelector("0");
            }
        }
        inputAdapter.setList(inputList);
    }

    /**
     * Html image callback that reads the img source as a decimal drawable resource id; a source
     * that is not a number makes Integer.parseInt throw NumberFormatException.
     */
    Html.ImageGetter imageGetter = new Html.ImageGetter() {

        @Override
        public Drawable getDrawable(String source) {
            int id = Integer.parseInt(source);
            Drawable d = context.getResources().getDrawable(id);
            // Html lays a drawable out by its bounds, so they are set to its intrinsic width and
            // height.
            d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            return d;
        }
    };


    /**
     * Moving to another page stops any audio through the shared MediaPlayerUtil.
     */
    @Override
    public void onPageChange() {
        stopAudio();
    }

    /**
     * 停止音频播放
     */
    public void stopAudio() {
        MediaPlayerUtil.stop();//关闭音频
    }

    /**
     * Writes the key into the selected slot, replacing its whole content, then moves the selection
     * to the next slot, wrapping to slot 0 after the last. With 3 slots and slot 2 selected, slot
     * 2 takes the key and slot 0 becomes selected. If no slot is selected, nothing is written,
     * stuAnswer stays "" and myPosition keeps its previous value.
     */
    private void add(String value) {
        // stuAnswer holds the key just written, rightAnswer the accepted answer it is compared
        // with, and qingshu the joined text of all slots.
        String stuAnswer = "";
        String rightAnswer = "";
        String qingshu = "";
        // Only the first selected slot is written; the break ends the scan there, so a second "1"
        // would be left untouched.
        for (int i = 0; i < inputList.size(); i++) {
            if ("1".equals(inputList.get(i).getIsSelector())) {
                myPosition = i;
                inputList.get(i).setName(value);
                stuAnswer = inputList.get(i).getName();
                inputList.get(i).setIsSelector("0");
                if (i + 1 == inputList.size()) {
                    inputList.get(0).setIsSelector("1");
                } else {
                    inputList.get(i + 1).setIsSelector("1");
                }
                break;
            }
        }
        // rightAnswer stops at the accepted answer the slot matches, else it ends as the last one. An
        // empty answer list leaves rightAnswer as "".
        for (int i = 0; i < myList.get(myPosition).getBlankAnswer().size(); i++) {
            rightAnswer = myList.get(myPosition).getBlankAnswer().get(i).getAnswer();
            if (stuAnswer.equals(rightAnswer)) break;
        }
        // In StuDoWork every keystroke saves the written slot on its own, marked "1" only when its
        // text equals the accepted answer found above, using that sub-question's QuestionID and
        // ParentID.
        if ("StuDoWork".equals(type)) {
            if (stuAnswer.equals(rightAnswer)) {
                submit(inputList.get(myPosition).getName(), "1", myList.get(myPosition).getQuestionID(), myList.get(myPosition).getParentID());
            } else {
                submit(inputList.get(myPosition).getName(), "0", myList.get(myPosition).getQuestionID(), myList.get(myPosition).getParentID());
            }
        }
        if ("reDone".equals(type) || "Exercise".equals(type)) {
            // right counts the slots whose text equals any of their accepted answers; the inner
            // break stops one slot from counting twice.
            int right = 0;
            for (int j = 0; j < inputList.size(); j++) {
                // Joins every slot's text in slot order for the length test below.
                qingshu += inputList.get(j).getName();
                for (int k = 0; k < myList.get(j).getBlankAnswer().size(); k++) {
                    if (inputList.get(j).getName().equals(myList.get(j).getBlankAnswer().get(k).getAnswer())) {
                        right++;
                        break;
                    }
                }
            }
            // The joined length equals the slot count only when the slots together hold that many
            // characters, e.g. 3 slots "A","B","C" give 3 and submit, while "A","B","" give 2 and
            // wait. IsRight is 1 only when every slot holds one of its accepted answers.
            if (qingshu.length() == inputList.size()) {
                if (right == inputList.size()) {
                    submitReDone("1");
                } else {
                    submitReDone("0");
                }
            }
        }
        if ("StuDetails".equals(type)) {
        } else if ("TeaDetail".equals(type)) {
        }
        // Hands the slots back so the new letter and the moved selection are drawn.
        inputAdapter.setList(inputList);
    }

    /**
     * Removes the last character of the selected slot's text, e.g. "AB" becomes "A"; an empty slot
     * is left as is. Nothing is sent to the server here, so in StuDoWork a deletion is saved only
     * when a later key calls add.
     */
    private void delete() {
        for (int i = 0; i < inputList.size(); i++) {
            if ("1".equals(inputList.get(i).getIsSelector()) && inputList.get(i).getName().length() > 0) {
                inputList.get(i).setName(inputList.get(i).getName().substring(0, inputList.get(i).getName().length() - 1));
                inputAdapter.setList(inputList);
            }
        }
    }

    /**
     * 提交非跟读类型
     */
    private void submit(String stuanswer, String isright, String QuestionID, String ParentID) {
        // TreeMap orders the parameters by key name; the user and task IDs come from stored
        // preferences and the rest from the caller.
        Map<String, Object> map = new TreeMap<>();
        map.put("StudentID", SharedPreferencesUtil.getUserID());
        map.put("StuTaskID", SharedPreferencesUtil.getStuTaskID());
        map.put("ParentID", ParentID);
        map.put("QuestionID", QuestionID);
        // Seconds since the last setStartTime, read when the request is built.
        map.put("SpendTime", DateDiff.getSeconds() + "");
        map.put("IsRight", isright);
        map.put("StuAnswer", stuanswer);
        map.put("Award", "0");
        map.put("AnswerSystem", "android");

        // The request runs asynchronously, and the result arrives through one of the two callbacks
        // below.
        XUtilsNetwork.doPostRequest("http://homework.example//api/StudentTask/SaveStuAnswer", map, new NetworkCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                MyLog.i("保存非跟读题答案success=========" + result);
                // Restarting the timer on success makes the next SpendTime count from this save. A
                // failure is told to the student and the answer is not resent.
                DateDiff.setStartTime();
            }

            @Override
            public void onFailure(String error) {
                MyLog.i("保存非跟读题答案fail=========" + error);
                Toast_Util.ToastString(context, "网络连接失败，答案没有保存");
            }
        });
    }


    /**
     * Saves one verdict for the whole question under the holder's own QuestionID rather than a
     * slot's. When the server confirms the save, the keyboard is replaced by the result panel.
     */
    private void submitReDone(final String isright) {
        // If a put throws, the exception is printed and the request still goes out with the fields
        // put before it.
        JSONObject json = new JSONObject();
        try {
            json.put("StuTaskID", SharedPreferencesUtil.getStuTaskID());
            json.put("StudentID", SharedPreferencesUtil.getUserID());
            json.put("QuestionID", question.getQuestionID());
            json.put("IsRight", isright);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestParams params = new RequestParams();
        // The whole JSON object travels as the single form field FormData.
        params.addBodyParameter(new BasicNameValuePair("FormData", json.toString()));
        MyHttpUtils.getInstence(context).send(HttpRequest.HttpMethod.POST, Config.SaveStuWrongQue, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                MyLog.i("保存答案success=========" + responseInfo.result);
                try {
                    JSONObject object = new JSONObject(responseInfo.result);
                    String success = object.optString("Success");
                    // Only a response whose Success field is the string "true" changes the panel;
                    // any other response, or one that is not JSON, leaves the keyboard up.
                    if ("true".equals(success)) {
                        if ("1".equals(isright)) {//答对
                            item_homework_score_type4_score_text.setText("恭喜你,答对了~~");
                            item_homework_score_type4_score_text.setTextColor(context.getResources().getColor(R.color.s_green_64a935));
                            item_homework_score_type4_succeed.setBackgroundResource(R.drawable.exercise_result_smile);
                        } else {
                            String rightAn = "";
                            // Lists every accepted answer prefixed by its slot number; e.g. slot 1
                            // accepting A and slot 2 accepting B or C gives "1.A 2.B 2.C ".
                            for (int i = 0; i < myList.size(); i++) {
                                for (int j = 0; j < myList.get(i).getBlankAnswer().size(); j++) {
                                    rightAn += (i + 1) + "." + myList.get(i).getBlankAnswer().get(j).getAnswer() + " ";
                                }
                            }
                            item_homework_score_type4_score_text.setText("正确答案  : " + rightAn);
                            item_homework_score_type4_score_text.setTextColor(context.getResources().getColor(R.color.s_red_DD6147));
                            item_homework_score_type4_succeed.setBackgroundResource(R.drawable.exercise_result_cry);
                        }
                        // Hiding the keyboard ends input for this question once a verdict has been
                        // shown.
                        gv_keyboard.setVisibility(View.GONE);
                        relativeLayout_result.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The timer restarts after every response that reaches onSuccess, whatever it
                // contained.
                DateDiff.setStartTime();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // A failed request is only logged; the keyboard stays up, and the next key that
                // leaves the slots complete sends the verdict again.
                MyLog.i("保存答案fail=========" + s);
            }
        });
    }


    /**
     * Builds 30 keys in grid order: Q to P, A to L, delete, ↑, Z to M, ’ and 一. It then hands them
     * to the keyboard adapter. Only ↑ has type "1", while getView picks icons and colours by name
     * alone. Each call builds a fresh list and replaces the adapter's, so calling it more than
     * once leaves the same keys.
     */
    private void initCapitalData() {
        keyBoardList = new ArrayList<>();
        bean = new KeyBoardBean();
        bean.setName("Q");
        bean.setType("0");
        keyBoardList.add(bean);
        bean = new KeyBoardBean();
        bean.setName("W");
        bean.setType("0");
        keyBoardList.add(bean);
        bean = new KeyBoardBean();
        bean.setName("E");
        bean.setType("0");
        keyBoardList.add(bean);
        bean = new KeyBoardBean();
        bean.setName("R");
        bean.setType("0");
        keyBoardList.add(bean);
        bean = new KeyBoardBean();
        bean.setName("T");
        bean.setType("0");
        keyBoardList.add(bean);
        bean = new KeyBoardBean();
        bean.setName("Y");
        bean.setType("0");
        keyBoardList.add(bean);
        bean = new KeyBoardBean();
        bean.setName("U");
        bean.setType("0");
        keyBoardList.add(bean);
        bean = new KeyBoardBean();
        bean.setName("I");
        bean.setType("0");
        keyBoardList.add(bean);
        bean = new KeyBoardBean();
        bean.setName("O");
        bean.setType("0");
        keyBoardList.add(bean);
        bean = new KeyBoardBean();
        bean.setName("P");
        bean.setType("0");
        keyBoardList.add(bean);
        bean = new KeyBoardBean();
        bean.setName("A");
        bean.setType("0");
        keyBoardList.add(bean);
        bean = new KeyBoardBean();
        bean.setName("S");
        bean.setType("0");
        keyBoardList.add(bean);
        bean = new KeyBoardBean();
        bean.setName("D");
        bean.setType("0");
        keyBoardList.add(bean);
        bean = new KeyBoardBean();
        bean.setName("F");
        bean.setType("0");
        keyBoardList.add(bean);
        bean = new KeyBoardBean();
        bean.setName("G");
        bean.setType("0");
        keyBoardList.add(bean);
        bean = new KeyBoardBean();
        bean.setName("H");
        bean.setType("0");
        keyBoardList.add(bean);
        bean = new KeyBoardBean();
        bean.setName("J");
        bean.setType("0");
        keyBoardList.add(bean);
        bean = new KeyBoardBean();
        bean.setName("K");
        bean.setType("0");
        keyBoardList.add(bean);
        bean = new KeyBoardBean();
        bean.setName("L");
        bean.setType("0");
        keyBoardList.add(bean);
        bean = new KeyBoardBean();
        bean.setName("delete");
        bean.setType("0");
        keyBoardList.add(bean);
        bean = new KeyBoardBean();
        bean.setName("↑");
        bean.setType("1");
        keyBoardList.add(bean);
        bean = new KeyBoardBean();
        bean.setName("Z");
        bean.setType("0");
        keyBoardList.add(bean);
        bean = new KeyBoardBean();
        bean.setName("X");
        bean.setType("0");
        keyBoardList.add(bean);
        bean = new KeyBoardBean();
        bean.setName("C");
        bean.setType("0");
        keyBoardList.add(bean);
        bean = new KeyBoardBean();
        bean.setName("V");
        bean.setType("0");
        keyBoardList.add(bean);
        bean = new KeyBoardBean();
        bean.setName("B");
        bean.setType("0");
        keyBoardList.add(bean);
        bean = new KeyBoardBean();
        bean.setName("N");
        bean.setType("0");
        keyBoardList.add(bean);
        bean = new KeyBoardBean();
        bean.setName("M");
        bean.setType("0");
        keyBoardList.add(bean);
        bean = new KeyBoardBean();
        bean.setName("’");
        bean.setType("0");
        keyBoardList.add(bean);
        bean = new KeyBoardBean();
        bean.setName("一");
        bean.setType("0");
        keyBoardList.add(bean);
        keyBoardAdapter.setList(keyBoardList);
    }

    @Override
    public void onState(boolean isStay) {
        reduction();
        setStay(isStay);
    }


}
