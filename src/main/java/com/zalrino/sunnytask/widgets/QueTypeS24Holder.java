/*
 * Shows one fill-in-the-blank math question and takes the answer from an on-screen key grid
 * instead of the system keyboard. The constructor runs initialize, which inflates the layout and
 * finds the views, and then logic, which fills the texts and sets up the views for the mode held
 * in type. In answering modes each key press in KeyBoardAdapter changes the text of input_tv,
 * compares it with the first blank answer and may submit or save the result. The holder and the
 * key listeners share input_tv, answerString, the isRight flag and the finish flag of
 * smallQuestion.
 */
package com.zalrino.sunnytask.widgets;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrino.sunnytask.adapter.S_ListItemAdapter;
import com.zalrino.sunnytask.bean.M3_KeyBoardBean;
import com.zalrino.sunnytask.bean.Question;
import com.zalrino.sunnytask.info.QuestionTypes;
import com.zalrino.sunnytask.utils.DateDiff;
import com.zalrino.sunnytask.utils.QuestionUtil;
import com.zalrino.sunnytask.utils.StringUtils;
import com.zalrino.sunnytasktea.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the pager callbacks onPageChange, onResult and onState, and the click handler for the
 * input box. The question is treated as a single blank whose answer is plain text.
 */
public class QueTypeS24Holder extends QuesBaseHolder implements OnViewPagerListioner,View.OnClickListener {
    
    private TextView title,questionContent,secoudContent;
    private TextView tv_result;
    private Context context;
    /**
     * One-based display number, because the constructor adds 1 to the index it is given.
     */
    private int position;
    private ImageView img_result;
    private Question question;
    /**
     * Refers to the same object as question. All answer reads and finish-flag writes in this class
     * go through this reference.
     */
    private Question smallQuestion;
    private Button submit;
    private boolean isSubmitWork;
    public EditText input_edt;
    private int questionCout;
    private LayoutInflater inflater;
    private GridView gv_keyboard;
    /**
     * Mode string. The values tested here are "TeaDetail", "StuDetails", "Exercise", "StuDoWork",
     * "reDone" and "hightWrongLook"; any other value gets none of the mode-specific setup.
     */
    private String type;
    private KeyBoardAdapter keyBoardAdapter;
    private List<M3_KeyBoardBean> keyBoardList = null;
    private M3_KeyBoardBean bean;
    /**
     * Holds 1 if the last isRight() comparison matched and 0 otherwise. It is passed unchanged to
     * the submit and save helpers, so isRight() must run before each of those calls.
     */
    private int isRight;
    private RelativeLayout rl_input , resultRelativeLayout;
    private TextView input_tv;
    private View s24_tv_position;
    /**
     * Created only in logic for the answering modes, and reused by onPageChange and onClick to
     * restart the cursor blink.
     */
    public Animation animation;
    /**
     * Correct answer taken from the first blank answer. Grading compares the input to it by exact
     * string equality.
     */
    private String answerString;
    private String stuAnswerString;
    
    public QueTypeS24Holder(Context context, Question question, int position,
            int questionCout, String type, Activity activity){
        super(context, question, position, activity);
        setType(QuestionTypes.S24.toString());
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.setContext(context);
        this.context = context;
        this.question = question;
        this.smallQuestion = question;
        // For example, index 0 gives display number 1, which shows as "1、" in the title.
        this.position = position + 1;
        this.questionCout = questionCout;
        this.type = type;
        // The order matters. type has to be set before initialize because the border is chosen by
        // mode, and logic uses the views that initialize finds.
        initialize();
        logic();
    }
    
    private void initialize() {
        setContainer(inflater.inflate(R.layout.item_homework_types24, null));
        title = (TextView) getContainer().findViewById(R.id.description_view);
        questionContent = (TextView) getContainer().findViewById(
                R.id.tv_father);
        secoudContent = (TextView) getContainer().findViewById(
                R.id.secoudcontent);
        input_tv = (TextView) getContainer().findViewById(R.id.input_tv);
        s24_tv_position = getContainer().findViewById(R.id.s24_tv_position);
        rl_input = (RelativeLayout) getContainer().findViewById(R.id.rl_input);
        // Detail modes get a black border and answering modes an orange one. The two conditions
        // cannot both be true, and any other mode keeps the layout's default background.
        if(type.equals("TeaDetail") || type.equals("StuDetails")){
            rl_input.setBackgroundResource(R.drawable.s_bg_edt_shape_black_corner);
        }if(type.equals("Exercise") || type.equals("StuDoWork") || type.equals("reDone")){
            rl_input.setBackgroundResource(R.drawable.s_bg_edt_shape_oringe_corner);
        }
        gv_keyboard = (GridView) getContainer().findViewById(R.id.gv_keyboard);
        
        resultRelativeLayout = (RelativeLayout) getContainer().findViewById(
                R.id.relativeLayout_result);
        img_result = (ImageView) getContainer().findViewById(
                R.id.item_homework_score_type4_succeed);
        tv_result = (TextView) getContainer().findViewById(
                R.id.item_homework_score_type4_score_text);
    }
    
    private void logic() {
        DateDiff.setStartTime();
        // For example, display number 3, 10 questions and the title "T" give "3、T(3/10)".
        title.setText(position + "、" + question.getQuestionTitle() + "("
                + position + "/" + questionCout + ")");
        if (isSubmitWork  && type.equals("StuDoWork")) {
            submit.setVisibility(View.VISIBLE);
        }
        
        questionContent.setText(smallQuestion.getQuestionContent());
        secoudContent.setText(smallQuestion.getSecondContent());
        // The adapter has to exist before initCapitalData, because that method ends by handing its
        // key list to this adapter.
        keyBoardAdapter = new KeyBoardAdapter(context);
        initCapitalData();
        gv_keyboard.setAdapter(keyBoardAdapter);
        // A saved student answer is shown and the question is marked finished, so onResult reports
        // true for it straight away.
        if((type.equals("TeaDetail") || type.equals("StuDetails") || type.equals("StuDoWork")) && smallQuestion.getStuAnswer() != null ){
            stuAnswerString = smallQuestion.getStuAnswer().getAnswer();
            input_tv.setText(stuAnswerString);
            smallQuestion.setFinish(true);
        }
        // Reads element 0 of the blank-answer list in every mode, so the question has to carry at
        // least one blank answer.
        getAnwserString();
        if(type.equals("TeaDetail") || type.equals("StuDetails")){
            gv_keyboard.setVisibility(View.INVISIBLE);
            resultRelativeLayout.setVisibility(View.VISIBLE);
            if (smallQuestion.getStuAnswer() != null) {
                if (smallQuestion.getStuAnswer().getIsRight() == 1){
                    img_result.setBackgroundResource(R.drawable.exercise_result_smile);
                    tv_result.setTextColor(Color.rgb(100, 169, 53));
                    if(type.equals("TeaDetail")){
                        tv_result.setText("√");
                    }else if(type.equals("StuDetails")){
                        tv_result.setText(context.getResources().getString(R.string.tis_answer_true));
                    }
                    
                }else{
                    tv_result.setTextColor(Color.rgb(221, 97, 71));
                    tv_result.setText("正确答案：" + answerString);
                    
                }
            }else{
                tv_result.setTextColor(Color.rgb(221, 97, 71));
                tv_result.setText("正确答案：" + answerString);
            }
        }
        
        // Review of questions with a high wrong rate shows the sad icon and the rate; for example,
        // a rate of 35 shows "错误率：35%".
        if(type.equals("hightWrongLook")){
            gv_keyboard.setVisibility(View.INVISIBLE);
            resultRelativeLayout.setVisibility(View.VISIBLE);
            img_result.setBackgroundResource(R.drawable.exercise_result_cry);
            tv_result.setTextColor(Color.rgb(221, 97, 71));
            tv_result.setText("错误率：" + smallQuestion.getWrongRate() + "%");
        }
        
        if(type.equals("Exercise") || type.equals("StuDoWork") || type.equals("reDone")){
            // Only answering modes make the input box clickable; onClick then restarts the cursor
            // blink.
            rl_input.setOnClickListener(this);
            // blinking cursor in the input box
            animation = new AlphaAnimation(0,1);  
            // The view fades from transparent to opaque over 1000 ms and repeats 1,000,000 times,
            // which keeps the cursor blinking for as long as the page is in use.
            animation.setDuration(1000);  
            animation.setRepeatCount(1000000);
            s24_tv_position.setAnimation(animation);
            s24_tv_position.startAnimation(animation);
            s24_tv_position.setVisibility(View.VISIBLE);
            gv_keyboard.setVisibility(View.VISIBLE);
        }
    }
    
    private void getAnwserString() {
        answerString = smallQuestion.getBlankAnswer().get(0).getAnswer();
    }
    
    /**
     * Builds 29 keys in the order the grid shows them: ten digits, then symbols, the "delete" key
     * as the twentieth, more symbols, and "确定" last. Every key has type "0". The adapter
     * recognises "delete" and "确定" only by their names, so renaming either one changes its
     * behaviour.
     */
    private void initCapitalData() {
        keyBoardList = new ArrayList<M3_KeyBoardBean>();
        
        bean = new M3_KeyBoardBean();
        bean.setName("0");
        bean.setType("0");
        keyBoardList.add(bean);
        
        bean = new M3_KeyBoardBean();
        bean.setName("1");
        bean.setType("0");
        keyBoardList.add(bean);
        
        bean = new M3_KeyBoardBean();
        bean.setName("2");
        bean.setType("0");
        keyBoardList.add(bean);
        
        bean = new M3_KeyBoardBean();
        bean.setName("3");
        bean.setType("0");
        keyBoardList.add(bean);
        
        bean = new M3_KeyBoardBean();
        bean.setName("4");
        bean.setType("0");
        keyBoardList.add(bean);
        
        bean = new M3_KeyBoardBean();
        bean.setName("5");
        bean.setType("0");
        keyBoardList.add(bean);
        
        bean = new M3_KeyBoardBean();
        bean.setName("6");
        bean.setType("0");
        keyBoardList.add(bean);
        
        bean = new M3_KeyBoardBean();
        bean.setName("7");
        bean.setType("0");
        keyBoardList.add(bean);
        
        bean = new M3_KeyBoardBean();
        bean.setName("8");
        bean.setType("0");
        keyBoardList.add(bean);
        
        bean = new M3_KeyBoardBean();
        bean.setName("9");
        bean.setType("0");
        keyBoardList.add(bean);
        
        bean = new M3_KeyBoardBean();
        bean.setName(".");
        bean.setType("0");
        keyBoardList.add(bean);
        
        bean = new M3_KeyBoardBean();
        bean.setName("+");
        bean.setType("0");
        keyBoardList.add(bean);
        
        bean = new M3_KeyBoardBean();
        bean.setName("-");
        bean.setType("0");
        keyBoardList.add(bean);
        
        bean = new M3_KeyBoardBean();
        bean.setName("×");
        bean.setType("0");
        keyBoardList.add(bean);
        
        bean = new M3_KeyBoardBean();
        bean.setName("÷");
        bean.setType("0");
        keyBoardList.add(bean);
        
        bean = new M3_KeyBoardBean();
        bean.setName(">");
        bean.setType("0");
        keyBoardList.add(bean);
        
        bean = new M3_KeyBoardBean();
        bean.setName("<");
        bean.setType("0");
        keyBoardList.add(bean);
        
        bean = new M3_KeyBoardBean();
        bean.setName("=");
        bean.setType("0");
        keyBoardList.add(bean);
        
        bean = new M3_KeyBoardBean();
        bean.setName("：");
        bean.setType("0");
        keyBoardList.add(bean);
        
        bean = new M3_KeyBoardBean();
        bean.setName("delete");
        bean.setType("0");
        keyBoardList.add(bean);
        
        bean = new M3_KeyBoardBean();
        bean.setName("（");
        bean.setType("0");
        keyBoardList.add(bean);
        
        bean = new M3_KeyBoardBean();
        bean.setName("）");
        bean.setType("0");
        keyBoardList.add(bean);
        
        bean = new M3_KeyBoardBean();
        bean.setName("……");
        bean.setType("0");
        keyBoardList.add(bean);
        
        bean = new M3_KeyBoardBean();
        bean.setName("%");
        bean.setType("0");
        keyBoardList.add(bean);
        
        bean = new M3_KeyBoardBean();
        bean.setName("≈");
        bean.setType("0");
        keyBoardList.add(bean);
        
        bean = new M3_KeyBoardBean();
        bean.setName("x²");
        bean.setType("0");
        keyBoardList.add(bean);
        
        bean = new M3_KeyBoardBean();
        bean.setName("x³");
        bean.setType("0");
        keyBoardList.add(bean);
        
        bean = new M3_KeyBoardBean();
        bean.setName("°");
        bean.setType("0");
        keyBoardList.add(bean);
        
        bean = new M3_KeyBoardBean();
        bean.setName("确定");
        bean.setType("0");
        keyBoardList.add(bean);
        
        keyBoardAdapter.setList(keyBoardList);
    }
    
    @Override
    public void onPageChange() {
        // When the page comes back into view in StuDoWork, or in reDone before the question is
        // finished, focus returns to the cursor and its blink restarts.
        if((type.equals("reDone") && !smallQuestion.isFinish()) || type.equals("StuDoWork")){
            s24_tv_position.requestFocus();
            s24_tv_position.setAnimation(animation);
            s24_tv_position.startAnimation(animation);
        }
    }
    
    @Override
    public boolean onResult() {
        // The pager reads this to learn whether the question has been answered. It becomes true
        // when a saved answer is loaded or when a reDone answer is confirmed.
        return smallQuestion.isFinish();
    }
    
    @Override
    public void onState(boolean isStay) {
        setStay(isStay);
    }
    
    /**
     * Draws the key grid from the list set by initCapitalData and attaches the press logic for
     * each key.
     */
    class KeyBoardAdapter extends S_ListItemAdapter<M3_KeyBoardBean> {

        public KeyBoardAdapter(Context context) {
            super(context);
        }
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            // Cell views are reused: a new cell is inflated only when none is passed in, and its
            // looked-up children are cached in a Holder stored as the view's tag.
            if (convertView == null) {
                holder = new Holder();
                convertView = View.inflate(context, R.layout.s_m3_keyboard_item,
                        null);
                holder.keyboard_tv = (TextView) convertView
                        .findViewById(R.id.keyboard_tv);
                holder.keyboard_ll = (LinearLayout) convertView
                        .findViewById(R.id.keyboard_ll);
                holder.keyboard_ll_iv = (LinearLayout) convertView
                        .findViewById(R.id.keyboard_ll_iv);
                holder.keyboard_iv = (ImageView) convertView
                        .findViewById(R.id.keyboard_iv);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            final M3_KeyBoardBean bean = myList.get(position);
            holder.keyboard_tv.setText(bean.getName());
            // The background and the visibility of the text and icon are set on every call, in
            // both branches, because a reused cell may have shown the other kind of key before.
            if(bean.getName().equals("delete") || bean.getName().equals("确定")){
                holder.keyboard_ll.setBackgroundResource(R.drawable.s_m3_bg_orange);
            }else{
                holder.keyboard_ll.setBackgroundResource(R.drawable.s_m11_bg_green);
            }
            if(bean.getName().equals("delete")){
                holder.keyboard_tv.setVisibility(View.GONE);
                holder.keyboard_ll_iv.setVisibility(View.VISIBLE);
                holder.keyboard_iv.setBackgroundResource(R.drawable.s_keyboard_delete);
            }else{
                holder.keyboard_tv.setVisibility(View.VISIBLE);
                holder.keyboard_ll_iv.setVisibility(View.GONE);
            }
            
            // A new listener is attached on each call, and it captures the bean for this position,
            // so a reused cell always acts on its current key.
            holder.keyboard_ll.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    String mTemInputString = "";
                    // Detail modes ignore key presses.
                    if(type.equals("StuDetails") || type.equals("TeaDetail")){
                        
                    }else{
                        // The "delete" key removes the last character, except in "hightWrongLook"
                        // mode. In that mode the press falls through to the append branch, which
                        // adds the text "delete".
                        if(bean.getName().equals("delete") && !"hightWrongLook".equals(type)){
                            delete();
                        }else if(bean.getName().equals("确定")){
                            if(isRight()){
                                img_result.setBackgroundResource(R.drawable.exercise_result_smile);
                                tv_result.setTextColor(Color.rgb(100, 169, 53));
                                tv_result.setText(context.getResources().getString(R.string.tis_answer_true));
                            }else{
                                img_result.setBackgroundResource(R.drawable.exercise_result_cry);
                                tv_result.setTextColor(Color.rgb(221, 97, 71));
                                tv_result.setText("正确答案：" + answerString);
                            }
                            if(type.equals("StuDoWork")){
                                resultRelativeLayout.setVisibility(View.INVISIBLE);
                                QuestionUtil.submitBlankAnswer(context, smallQuestion, input_tv.getText().toString().trim(), isRight);
                            }
                            if(type.equals("reDone") && !smallQuestion.isFinish()){
                                rl_input.setBackgroundResource(R.drawable.s_bg_edt_shape_black_corner);
                                rl_input.setOnClickListener(null);
                                resultRelativeLayout.setVisibility(View.VISIBLE);
                                gv_keyboard.setVisibility(View.INVISIBLE);
                                s24_tv_position.setAnimation(null);
                                s24_tv_position.setVisibility(View.GONE);
                                QuestionUtil.SavaReDoAnswer(context, smallQuestion.getQuestionID(), isRight);
                                smallQuestion.setFinish(true);
                            }
                        }else{
                            // The x² and x³ keys add only the superscript digit, without the x;
                            // for example, "3" followed by x² gives "3²".
                            if(bean.getName().equals("x²")){
                                mTemInputString = "\u00B2";
                            }else if(bean.getName().equals("x³")){
                                mTemInputString = "\u00B3";
                            }else{
                                mTemInputString = bean.getName();
                            }
                            // Appends to the text already shown, so keys build the answer from
                            // left to right with no cursor movement.
                            input_tv.setText(input_tv.getText() + mTemInputString);
                        }
                        // In StuDoWork every press, including delete and confirm, grades the input
                        // again and submits the trimmed text, so the saved answer always follows
                        // what is on screen.
                        if(type.equals("StuDoWork")){
                            isRight();
                            QuestionUtil.submitBlankAnswer(context, smallQuestion, input_tv.getText().toString().trim(), isRight);
                        }
                    }
                    
                }

                // Sets the shared isRight field as a side effect and returns the same result. For
                // example, with the answer "12", the input "12" gives 1 and "012" gives 0.
                private boolean isRight() {
                    if(answerString.equals(input_tv.getText().toString())){
                        isRight = 1;
                        return true;
                    }
                    isRight = 0;
                    return false;
                }

                // Does nothing when the input is empty, and otherwise drops the last character.
                // For example, "3²" becomes "3". The "……" key adds two characters, so it takes two
                // deletes to remove it.
                private void delete() {
                    String currentString = input_tv.getText().toString();
                    if (StringUtils.isEmpty(currentString)) {
                        return;
                    }
                    input_tv.setText(currentString.substring(0,
                            currentString.length() - 1));
                }
            });
            
            return convertView;
        }
        
        /**
         * Caches the four child views of a key cell so that reused cells skip findViewById.
         */
        class Holder {
            private TextView keyboard_tv;
            private LinearLayout keyboard_ll;
            private LinearLayout keyboard_ll_iv;
            private ImageView keyboard_iv;
        }
    }

    @Override
    public void onClick(View v) {
        // Only the input box is handled here. A tap on it gives focus to the cursor view and
        // restarts the blink.
        switch (v.getId()) {
        case R.id.rl_input:
            s24_tv_position.requestFocus();
            s24_tv_position.setAnimation(animation);
            s24_tv_position.startAnimation(animation);
            break;

        default:
            break;
        }
    }
}
