/*
 * Lets the user pick classes from a popup list and post a text message for them to a server.
 * onCreate wires the views and starts a GET for the class list. getGson turns the reply into
 * class_list, whose per-entry isOclick flags are the selection state shared by the popup adapter,
 * the popup's confirm button and the send step. setSchoolMessage posts a JSON body built from the
 * selected classes. On success it shows a confirm dialog that closes the screen. The Boolean tag
 * on mEdit blocks a second send until a request fails.
 */
package com.zalrino.sunnytask.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalrino.sunnytask.info.ClassInfo;
import com.zalrino.sunnytask.myview.MyProgressDialog;
import com.zalrino.sunnytask.utils.MyHttpUtils;
import com.zalrino.sunnytask.utils.QuestionUtil;
import com.zalrino.sunnytask.utils.SharedPreferencesUtil;
import com.zalrino.sunnytask.utils.Toast_Util;
import com.zalrino.sunnytasktea.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SchoolConnectDetailsActivty extends BaseActivity implements
        OnClickListener {
    private LinearLayout mBack_iv;
    private Context mContext;
    private MyProgressDialog dialog;
    private View view_pop;
    // 班级
    private ImageView mClass_iv;
    private TextView mClassEd, mTitle;
    private Button mSubmit;
    private PopupWindow popupWindow;
    PopAdapter adapter;
    private ListView listView = null;
    private List<ClassInfo> class_list = new ArrayList<ClassInfo>();
    /**
     * Holds the result of the last selection scan in onClick.
     */
    private Boolean isSelectClass = false;
    private EditText mEdit;
    // 监听输入框中内容
    private CharSequence textEditTemString, classEditTemString;
    private Button wrapText;
    private PopupWindow pop;
    private ArrayList<String> itemList;
    /**
     * Set when the menu is asked for while class_list is empty. It makes getGson open the menu
     * after the reload, and nothing here resets it, so later successful loads also open the menu.
     */
    boolean isOff = false;
    private String popMaxString = null;
    private AlertDialog dlg;

    // 监听班级选择框是否有输入内容
    TextWatcher classWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // 每次输入字符后执行
            classEditTemString = s;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            // 输入前执行
        }

        // Both watchers use the same test, so a change in either field re-evaluates the button.
        // Blue needs a non-blank message after replaceBlank and non-empty class text; anything
        // else stays gray.
        @Override
        public void afterTextChanged(Editable s) {
            // 输入结束执行
            if (textEditTemString != null && classEditTemString != null
                    && !TextUtils.isEmpty(replaceBlank(mEdit.getText().toString())) && classEditTemString.length() > 0) {
                mSubmit.setBackgroundResource(R.drawable.selector_bg_btn_corner_blue);
            } else {
                mSubmit.setBackgroundResource(R.drawable.selector_bg_btn_corner_gray);
            }
        }
    };

    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // 每次输入字符后执行
            textEditTemString = s;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            // 输入前执行
        }

        @Override
        public void afterTextChanged(Editable s) {
            // 输入结束执行
            if (classEditTemString != null && textEditTemString != null
                    && !TextUtils.isEmpty(replaceBlank(mEdit.getText().toString()))
                    && classEditTemString.length() > 0) {
                mSubmit.setBackgroundResource(R.drawable.selector_bg_btn_corner_blue);
            } else {
                mSubmit.setBackgroundResource(R.drawable.selector_bg_btn_corner_gray);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate so that any callback the base class triggers already sees
        // a usable context.
        mContext = this;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_school_edit);
        // Keeps the keyboard hidden on entry and pans rather than resizes when it appears.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        mTitle = (TextView) findViewById(R.id.title_tv);
        mTitle.setText(getString(R.string.school_title_edit));

        mBack_iv = (LinearLayout) findViewById(R.id.back_iv);

        mClass_iv = (ImageView) findViewById(R.id.s_c_no_layout_iv2);
        mClassEd = (TextView) findViewById(R.id.s_c_no_layout_iv1);
        mClassEd.addTextChangedListener(classWatcher);
        mClassEd.setOnClickListener(this);

        mSubmit = (Button) findViewById(R.id.s_c_submit);

        mEdit = (EditText) findViewById(R.id.editText1);
        mEdit.addTextChangedListener(textWatcher);
        mClass_iv.setOnClickListener(this);
        mSubmit.setOnClickListener(this);
        mBack_iv.setOnClickListener(this);
        // Fetches the classes up front with isOff false, so the list is ready but the popup is not
        // opened automatically.
        getClassDate();
        // A true tag means sending is allowed; onClick casts it to boolean, so it must be set
        // before any submit click.
        mEdit.setTag(true);

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.s_c_submit) {
            // Clicks reported as too quick are dropped without any message.
            if (QuestionUtil.isFastDoubleClick(1000)) {

            } else {
                if (TextUtils.isEmpty(replaceBlank(mEdit.getText().toString()))) {
                    Toast_Util.ToastTisString(getApplicationContext(),
                            "请输入你要发送的内容");
                } else {
                    // The flag is recomputed on every click from the isOclick flags, so
                    // deselecting every class in the popup blocks sending again.
                    isSelectClass = false;
                    for (int j = 0; j < class_list.size(); j++) {
                        if (class_list.get(j).isOclick) {
                            isSelectClass = true;
                        }
                    }
                    // The tag is cleared before the request, so further clicks show the
                    // select-class toast until a failure resets it to true.
                    if (isSelectClass && (boolean) mEdit.getTag()) {
                        mEdit.setTag(false);
                        setSchoolMessage(mEdit.getText().toString());
                    } else {
                        Toast_Util.ToastTisString(getApplicationContext(),
                                "请先选择班级");
                    }

                }

            }

        } else if (v.getId() == R.id.s_c_no_layout_iv2) {
            loading();
        } else if (v.getId() == R.id.s_c_no_layout_iv1) {
            loading();
        } else if (v.getId() == R.id.back_iv) {
            finish();
        } else if (v.getId() == R.id.wrap_text) {
            StringBuffer str = new StringBuffer();
            for (int j = 0; j < class_list.size(); j++) {
                if (class_list.get(j).isOclick) {
                    str = str.append(class_list.get(j).getClassName() + ";");
                }
            }
            mClassEd.setText(str);
            dismiss();
        }

    }

    // 过滤输入的内容
    public static String replaceBlank(String str) {
        // Returns an empty string for null input, so callers can test the result with isEmpty
        // without a null check.
        String dest = "";
        if (str != null) {
            // The \s* alternative already removes every whitespace run, so for example "a b\n"
            // becomes "ab". A message of only spaces or newlines therefore counts as empty.
            Pattern p = Pattern.compile("\\s*|\t|\r|\n");
            Matcher m = p.matcher(str);
            dest = m.replaceAll("");
        }
        return dest;
    }

    private void loading() {
        ArrayList<String> itemList = new ArrayList<String>();
        for (int i = 0; i < class_list.size(); i++) {
            itemList.add(class_list.get(i).getClassName());
        }
        // Drops the previous popup reference so PopMenu always builds a fresh window and adapter.
        popupWindow = null;
        // With no classes loaded yet, it refetches instead of showing an empty menu; isOff makes
        // getGson call back into loading() once data arrives.
        if (itemList.size() == 0) {
            isOff = true;
            getClassDate();
        } else {
            PopMenu(itemList);
        }

    }

    private void getClassDate() {
        // The progress dialog stays up until getGson or onFailure dismisses it.
        Loading("正在加载班级信息...");
        // 获取班级信息
        RequestParams timeParams = new RequestParams();
        timeParams.addQueryStringParameter("UserID",
                SharedPreferencesUtil.getUserID());
        HttpUtils httpUtils = MyHttpUtils.getInstence(getApplicationContext());
        httpUtils
                .send(HttpRequest.HttpMethod.GET,
                        "http://homework-server.example//api/TeacherTask/GetClassesByTeaID",
                        timeParams, new RequestCallBack<String>() {

                            @Override
                            public void onSuccess(ResponseInfo<String> responseInfo) {
                                Log.i("Fragment_Assign", " " + responseInfo);
                                String result = responseInfo.result;
                                Log.i("Fragment_Assign", " " + result);
                                try {
                                    // getGson catches its own exceptions, so this catch only
                                    // covers anything thrown outside that try.
                                    getGson(result);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFailure(HttpException error,
                                                  String msg) {
                                Log.i("Fragment_Assign", " Failure");
                                Toast_Util.ToastTisString(getApplicationContext(), "获取班级信息失败！");
                                disMissDialog();
                            }
                        });
    }

    /**
     * 发送消息到学校
     */
    private void setSchoolMessage(String msgContent) {
        Loading("发送中...");

        // One map per selected class, each holding ClassID, ClassName and GradeID.
        ArrayList<Object> objects = new ArrayList<>();

        StringBuffer title = new StringBuffer();

        // Names are joined with ',' here, unlike the ';' used in the class text field.
        for (int j = 0; j < class_list.size(); j++) {

            if (class_list.get(j).isOclick) {
                title = title.append(class_list.get(j).getClassName() + ",");
                HashMap<String, Object> objectHashMap1 = new HashMap<>();
                objectHashMap1.put("ClassID", class_list.get(j).getClassID());
                objectHashMap1.put("ClassName", class_list.get(j).getClassName());
                objectHashMap1.put("GradeID", class_list.get(j).getGradeID());
                objects.add(objectHashMap1);
            }

        }


        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("UserID",
                    SharedPreferencesUtil.getUserID());
            jsonObject.put("Title",
                    title.toString().substring(0, title.toString().length() - 1));
            // Each map in the list becomes a JSON object inside the "Classes" array.
            jsonObject.put("Classes", new JSONArray(objects));
            jsonObject.put("MsgContent", msgContent);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }


        RequestParams params = new RequestParams();
        StringEntity entity;
        try {
            // The body is jsonObject in UTF-8, sent with an application/json content type.
            entity = new StringEntity(jsonObject.toString(), "application/json", "UTF-8");
            params.setContentType("application/json");
            params.setBodyEntity(entity);

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        HttpUtils httpUtils = MyHttpUtils.getInstence(getApplicationContext());
        httpUtils
                .send(HttpRequest.HttpMethod.POST, "http://homework-server.example//api/Account/AndroidSendSchoolMessage", params, new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            // The reply must be a JSON object with a boolean "Success". A missing
                            // key or invalid body lands in the catch, which shows a failure toast
                            // and, unlike the other failure paths, leaves the send tag false.
                            JSONObject ret_Date = new JSONObject(responseInfo.result);
                            boolean success = ret_Date.getBoolean("Success");
                            if (success) {
                                MobclickAgent.onEvent(getApplicationContext(),
                                        "teacher_use_schoolmessage");

                                String str = "发送成功";
                                // The confirm button both dismisses the progress dialog and
                                // finishes the activity. The tag stays false, so nothing can be
                                // resent in between.
                                MyDialog(str, new OnClickListener() {
                                    public void onClick(View v) {
                                        disMissDialog();
                                        finish();
                                    }
                                });

                            } else {
                                // Re-enables sending after the server reports failure.
                                mEdit.setTag(true);
                                Toast_Util.ToastTisString(getApplicationContext(), "发送失败！");
                            }
                            // Runs on both branches, so the progress dialog is gone by the time
                            // the success dialog is shown.
                            disMissDialog();
                        } catch (Exception e) {
                            Toast_Util.ToastTisString(getApplicationContext(), "发送失败");
                            disMissDialog();
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailure(HttpException e, String msg) {
                        disMissDialog();
                        // A transport failure also re-enables sending.
                        mEdit.setTag(true);
                        // A timeout message or exception code 0 gets the unstable-network toast;
                        // any other failure gets the generic one.
                        if (msg.equals("java.net.SocketTimeoutException")) {
                            Toast_Util.ToastString(getApplicationContext(), "网络不稳定发送失败，请稍后再试");
                        } else {
                            if (e.getExceptionCode() == 0) {
                                Toast_Util.ToastString(getApplicationContext(), "网络不稳定发送失败，请稍后再试");
                            } else {
                                Toast_Util.ToastTisString(getApplicationContext(), "发送失败");
                            }

                        }
                    }
                });
    }

    /**
     * Parses the class-list reply, for example {"Success":true,"Data":"{\"Classes\":[...]}"}. Data
     * is read as a string and parsed again as a JSON object, then "Classes" is mapped by Gson into
     * ClassInfo objects.
     */
    public void getGson(String result) {
        // Dismisses the loading dialog first, so every exit below, including the early return,
        // leaves no progress dialog on screen.
        disMissDialog();
        Log.i("Fragment_Assign", "=========================== " + result);

        if (result == null || result.length() == 0) {
            Toast_Util.ToastString(SchoolConnectDetailsActivty.this, "网络连接失败");
            return;
        }
        try {
            JSONObject json = new JSONObject(result);
            JSONObject ret_Date;
            JSONArray ret_Date2 = new JSONArray();
            boolean success = json.getBoolean("Success");
            if (success) {
                ret_Date = new JSONObject(json.getString("Data"));
                // The list is cleared before parsing, so a reply that fails later in this block
                // still leaves class_list empty rather than stale.
                class_list.clear();
                Gson gson = new Gson();
                // Throws when "Classes" is not a JSON array, and the catch below then shows the
                // parse-failure toast.
                JSONArray jaArray = ret_Date.getJSONArray("Classes");
                if (ret_Date.getString("Classes") != null && jaArray != null && !ret_Date.getString("Classes").equals("null")) {
                    class_list = gson.fromJson(ret_Date.getString("Classes"),
                            new TypeToken<List<ClassInfo>>() {
                            }.getType()
                    );

                    if (class_list != null && class_list.size() != 0) {
                        // Reopens the menu only when the user had asked for it while the list was
                        // empty.
                        if (isOff) {
                            loading();
                        }
                    } else {
                        Toast_Util.ToastTisString(getApplicationContext(), "获取班级信息失败！");
                    }
                }
            } else {
                Toast_Util.ToastTisString(getApplicationContext(), "您没有班级信息哦，请联系学校管理员创建班级吧！");
            }
        } catch (Exception e1) {
            Toast_Util.ToastTisString(getApplicationContext(), "解析失败，请返回重试");
        }
    }

    /**
     * 提示对话框代码
     */
    public void MyDialog(String prompt_content, OnClickListener bt1) {
        // The dialog is shown before its window content is replaced, because the dialog builds its
        // own content when first shown and would otherwise overwrite the custom layout.
        dlg = new AlertDialog.Builder(mContext).create();
        dlg.show();
        // Back and outside taps cannot close it, so bt1 is the only way out.
        dlg.setCancelable(false);
        dlg.setCanceledOnTouchOutside(false);
        Window window = dlg.getWindow();
        window.setContentView(R.layout.s_dialog_removebinding);
        // The title and cancel button are hidden, leaving the message text and a single confirm
        // button.
        window.findViewById(R.id.textView_title).setVisibility(View.GONE);
        TextView textView_tips = (TextView) window.findViewById(R.id.textView_tips);
        Button button_confirm = (Button) window.findViewById(R.id.button_confirm);
        Button button_cancel = (Button) window.findViewById(R.id.button_cancel);
        button_cancel.setVisibility(View.GONE);
        if (prompt_content != null) {
            textView_tips.setText(prompt_content);
        }
        button_confirm.setOnClickListener(bt1);
    }

    /**
     * Left empty; this activity does its setup in onCreate.
     */
    @Override
    protected void initVariables() {

    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void initViews(Bundle savedInstanceState) {

    }

    private void Loading(String str) {
        // Each call creates a new progress dialog and replaces the reference, so disMissDialog
        // only reaches the most recent one.
        dialog = new MyProgressDialog(this, str);
        dialog.show();
        dialog.setCancelable(false);
    }

    // progress_dialog dialog
    private void disMissDialog() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    /**
     * 判断非空
     *
     * @param input
     * @return
     */
    public static boolean isEmpty(String input) {
        // Unlike replaceBlank, this treats a string of spaces as non-empty.
        return input == null || "".equals(input);
    }

    @SuppressWarnings("unchecked")
    public void PopMenu(ArrayList<String> gradeBooks) {

        // popMaxString moves to element i+1 whenever that element is longer than element i. For
        // lengths 2, 3, 2 it ends on the second element.
        if (gradeBooks != null && gradeBooks.size() > 0) {
            itemList = gradeBooks;
            int count = gradeBooks.size();
            popMaxString = gradeBooks.get(0);
            // 得到数组坐标
            for (int i = 0; i < count - 1; i++) {
                // 找到数组中最长的一个元素
                if (gradeBooks.get(i).length() < gradeBooks.get(i + 1).length()) {

                    // 解决popuwindow宽度带来的问题
                    popMaxString = gradeBooks.get(i + 1);

                }
            }
        } else {
            // A null or empty list still gets a menu, with no rows.
            itemList = new ArrayList<String>(5);
        }
        // 加载弹出菜单的布局
        View view = LayoutInflater.from(mContext).inflate(R.layout.select_popmenu, null);
        // 设置Button监听事件
        wrapText = (Button) view.findViewById(R.id.wrap_text);
        // Uses the same blue as selected rows in the adapter.
        wrapText.setBackgroundColor(Color.rgb(75, 210, 243));

        wrapText.setOnClickListener(this);

        listView = (ListView) view.findViewById(R.id.popup_listView);
        adapter = new PopAdapter();
        listView.setAdapter(adapter);

        popupWindow = new PopupWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // 设置popWindow的背景
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        // Anchored to the arrow image, whichever view was clicked.
        showAsDropRight(mClass_iv);
    }

    /**
     * Both add methods append to itemList, which stays null until PopMenu has run once.
     */
    public void addItems(String[] items) {
        for (String s : items)
            itemList.add(s);
    }

    public void addItem(String item) {
        itemList.add(item);
    }

    /**
     * 显示在控件的下方
     *
     * @param parent
     */
    public void showAsDropLeft(View parent) {
        // Focus and outside-touch flags are changed after the window is already showing; update()
        // is what applies them to the visible window.
        popupWindow.showAsDropDown(parent);
        // 使其聚集 ，要想监听菜单里控件的事件就必须要调用此方法

        popupWindow.setFocusable(true);
        // 设置允许在外点击消失

        popupWindow.setOutsideTouchable(true);

        popupWindow.update();

    }

    /**
     * 显示在控件的下方，与控件左边对齐
     *
     * @param parent
     */

    public void showAsDropDown(View parent) {
        int[] location = new int[2];
        // 将控件坐标轴 存入 location数组

        parent.getLocationOnScreen(location);

        // 获取控件高度
        int height = parent.getHeight();

        // Screen coordinates are used, so the popup's left edge meets the anchor's left edge and
        // its top sits just below the anchor's bottom.
        popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, location[0],
                location[1] + parent.getHeight());
        popupWindow.setFocusable(true);
        // 设置允许在外点击消失

        popupWindow.setOutsideTouchable(true);

        popupWindow.update();

    }

    public void showAsDropRight(View parent) {
        int[] location = new int[2];
        // 将控件坐标轴 存入 location数组

        parent.getLocationOnScreen(location);

        // 获取控件高度
        int height = parent.getHeight();

        // Subtracting the popup width from the anchor's right edge aligns the two right edges, as
        // far as popupWindow.getWidth() reports the window's size.
        popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, location[0]
                        + parent.getWidth() - popupWindow.getWidth(),
                location[1] + parent.getHeight());
        popupWindow.setFocusable(true);
        // 设置允许在外点击消失

        popupWindow.setOutsideTouchable(true);

        popupWindow.update();

    }

    /**
     * popMenu消失
     */

    public void dismiss() {
        // Safe to call before any popup exists, since loading() may leave popupWindow null.
        if (popupWindow != null) {
            popupWindow.dismiss();
        }

    }


    /**
     * Rows index class_list with the same position as itemList, so the two must stay in the same
     * order and length.
     */
    private final class PopAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return itemList.size();
        }

        @Override
        public Object getItem(int position) {
            return itemList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        @SuppressLint("ResourceAsColor")
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.pomenu_item, null);
                holder = new ViewHolder();
                convertView.setTag(holder);
                holder.groupItem = (TextView) convertView
                        .findViewById(R.id.textView);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // 每次绑定时重设监听，避免复用的条目指向旧的位置
            holder.groupItem.setOnClickListener(new OnClickListener() {
                @SuppressLint("ResourceAsColor")
                @Override
                public void onClick(View v) {
                    // Rows whose getIsEmpty() value is "1" cannot be selected; tapping one only
                    // shows a toast.
                    if (class_list.get(position).getIsEmpty().equals("1")) {
                        Toast_Util.ToastStringLong(mContext, "当前班级没有学生");
                    } else if (class_list.get(position).isOclick) {
                        class_list.get(position).isOclick = false;
                        ((TextView) v).setTextColor(Color.BLACK);
                    } else {
                        class_list.get(position).isOclick = true;
                        ((TextView) v).setTextColor(Color.rgb(75, 210, 243));
                    }
                    // The confirm button is recoloured to the same blue after any row tap.
                    wrapText.setBackgroundColor(Color.rgb(75, 210, 243));
                }
            });
            // Colour is reapplied from the flag on every bind, so a recycled view never keeps the
            // colour of a different class.
            if (class_list.get(position).isOclick) {
                holder.groupItem.setTextColor(Color.rgb(75, 210, 243));
            } else {
                holder.groupItem.setTextColor(Color.BLACK);
            }

            holder.groupItem.setText(itemList.get(position));

            return convertView;
        }

        /**
         * Caches the row's TextView so findViewById runs only when a row view is first inflated.
         */
        private final class ViewHolder {
            TextView groupItem;
        }
    }

}
