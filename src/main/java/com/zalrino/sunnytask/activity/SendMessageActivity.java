/*
 * Lets a user pick a school class from a dropdown list and send a text message to a server.
 * initViews binds the two text fields, the chooser icon and the send button, and makes the
 * activity their click handler. loadData fills the shared list with four fixed class names
 * followed by a final confirm entry. A click on the icon shows that list in a popup under the icon
 * through ChooseAdapter. A click on send posts the user id, the class field and the message field
 * as a form, then logs the JSON reply.
 */
package com.zalrino.sunnytask.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zalrino.sunnytask.utils.MyHttpUtils;
import com.zalrino.sunnytask.utils.SharedPreferencesUtil;
import com.zalrino.sunnytasktea.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SendMessageActivity extends BaseActivity implements View.OnClickListener {

    private EditText et_class,et_text;
    private ImageView class_choose;
    private Button btn_send;
    /**
     * Raw list shared by loadData and ChooseAdapter. The adapter casts every entry to String, so
     * only strings may be added.
     */
    private ArrayList datas;
    private LayoutInflater inflater;
    private PopupWindow pop;
    ListView listView=null;
    private ChooseAdapter chooseAdapter;

    @Override
    protected void initVariables() {

    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_connect);
       et_class= (EditText) findViewById(R.id.et_class);
        et_text= (EditText) findViewById(R.id.et_text);
      class_choose= (ImageView) findViewById(R.id.chooseClass);
        btn_send= (Button) findViewById(R.id.btn_send);
        inflater = LayoutInflater.from(this);
        chooseAdapter = new ChooseAdapter();

        class_choose.setOnClickListener(this);

        btn_send.setOnClickListener(this);

    }

    @Override
    protected void loadData() {
        datas = new ArrayList();
        datas.add("一年级1班");
        datas.add("一年级2班");
        datas.add("二年级1班");
        datas.add("二年级2班");
        datas.add("确定");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.chooseClass:{
                // The ListView and popup are built on the first click only and reused afterwards.
                // The popup width is fixed to the icon's width at that moment, and the focusable
                // flag lets the popup take touch focus.
                if(pop==null){
                    listView = new ListView(SendMessageActivity.this);
                    listView.setDividerHeight(1);

                    listView.setCacheColorHint(Color.TRANSPARENT);//去掉拖动时变黑色
                    pop = new PopupWindow(listView, class_choose.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, true);
                }

                // Setting the adapter on every click makes the list redraw from the current
                // contents of datas.
                listView.setAdapter(chooseAdapter);

                // Rows sit on a white background, and the popup opens directly below the icon with
                // no offset.
                pop.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
                pop.showAsDropDown(class_choose, 0,0);

            }break;

            case R.id.btn_send:{

                Log.i("SendMessage","Button的点击事件");

                post();
            }

        }
    }

    class ViewHolder {
        TextView tv;
    }

    /**
     * Shows each entry of datas as one text row, inflated from the login item layout.
     */
    class ChooseAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Null or empty datas yields 0 rows, so the popup opens empty instead of failing.
            return (datas != null && datas.size() > 0) ? datas.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return datas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A row is inflated only when no recycled view is offered. The ViewHolder stored as
            // the tag saves the lookup when a view is reused.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.s_login_item, null);
                holder.tv = (TextView) convertView
                        .findViewById(R.id.login_item_lv);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.tv.setText((String) datas.get(position));
            return convertView;
        }
    }

    private void post() {

        RequestParams params = new RequestParams();
        // The stored user id, the classes and the message are sent as form body fields.
        params.addBodyParameter("UserID", SharedPreferencesUtil.getUserID());
        params.addBodyParameter("Title", et_class.getText().toString());
        params.addBodyParameter("MsgContent", et_text.getText().toString());
        HttpUtils httpUtils = MyHttpUtils.getInstence(getApplicationContext());
        Log.i("SendMessage","已拼接请求体获取http对象");
        // The callback is typed Object, so onSuccess casts the result to String before parsing it.
        httpUtils.send(HttpRequest.HttpMethod.POST, "http://api.school.example//api/Account/AndroidSendSchoolMessage", params, new RequestCallBack<Object>() {
            @Override
            public void onSuccess(ResponseInfo<Object> objectResponseInfo) {

                String result = (String) objectResponseInfo.result;
                Log.i("SendMessage","获取响应result字符串");

                try {
                    // A reply that is not valid JSON throws JSONException, which is caught and
                    // printed, so the user sees nothing.
                    JSONObject jsonObject = new JSONObject(result);
                    Log.i("SendMessage",""+jsonObject);

                    Gson gson = new Gson();



                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {

            }
        });
    }
}
