/*
 * Shows one photo-answer question and runs its answer and grading flows, with the mode picked by
 * the type string ("StuDoWork", "reDone", "Exercise", "TeaDetail", "StuDetails" or
 * "hightWrongLook"). In answering modes the student picks a gallery image or takes a photo; the
 * holder is stored in Session before the picker opens, and the result returns through postImage,
 * then getImageToView, then imgeUploadForHttp. The upload reply reaches onSuccess, which saves a
 * local record for StuDoWork, or for reDone posts a message whose handler sends the wrong-question
 * save. In TeaDetail the teacher enters a 0–100 score that is posted to the server and then drawn
 * by setSorceResult. writeImageUrlString and ImageStuUrl carry the local photo path and the
 * uploaded image URL between these steps.
 */
package com.zalrino.sunnytask.widgets;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zalrino.sunnytask.bean.HomeworkBean;
import com.zalrino.sunnytask.bean.Question;
import com.zalrino.sunnytask.bean.UploadHomeworkBean;
import com.zalrino.sunnytask.callback.MyHandlerCallBack;
import com.zalrino.sunnytask.callback.MyRequestCallBack;
import com.zalrino.sunnytask.config.Config;
import com.zalrino.sunnytask.dao.DataBaseUtil;
import com.zalrino.sunnytask.myview.MyProgressDialog;
import com.zalrino.sunnytask.utils.BitmapUtil;
import com.zalrino.sunnytask.utils.DateDiff;
import com.zalrino.sunnytask.utils.FileUtils;
import com.zalrino.sunnytask.utils.FormatTools;
import com.zalrino.sunnytask.utils.ImageLoaderUtils;
import com.zalrino.sunnytask.utils.MyHttpUtils;
import com.zalrino.sunnytask.utils.NetWorkHelper;
import com.zalrino.sunnytask.utils.Session;
import com.zalrino.sunnytask.utils.SharedPreferencesUtil;
import com.zalrino.sunnytask.utils.StringUtils;
import com.zalrino.sunnytask.utils.Toast_Util;
import com.zalrino.sunnytasktea.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QueTypeY20Holder extends QuesBaseHolder implements OnViewPagerListioner, View.OnClickListener, MyHandlerCallBack, MyRequestCallBack {

    private TextView title;
    /**
     * Starts with a local placeholder, then shows the student's uploaded answer image once
     * ImageStuUrl is known.
     */
    private SimpleDraweeView picture;
    private Button submit;
    private TextView tv_sorce; //批改分数
    private RelativeLayout rl_sorce; //页面需要显示得分的区域
    private ImageView imageButton_voice;
    private ImageView talkPhotoImg;//拍照上传按钮
    // 返回结果  笑脸，哭脸。
    private ImageView imageView_expression;
    private TextView tv_tlakphoto;
    private RelativeLayout relativeLayout_result;
    /**
     * Opens the teacher's score dialog; logic makes it visible only in TeaDetail when an answer
     * exists.
     */
    private Button setsorce;
    // 鼓励评语
    private TextView textView_encourage;

    /**
     * Server URL of the student's answer image, taken from the stored answer in logic or from the
     * upload reply; empty means the question was not answered.
     */
    private String ImageStuUrl;
    /**
     * question and smallQuestion are both set to the same constructor argument, so changes made
     * through either name are shared.
     */
    private Question question;
    private Question smallQuestion;
    /**
     * Compared with equals in every branch, so it must not be null.
     */
    private String type;
    public EditText input_edt;

    private boolean isSubmitWork; //完成作业界面,判断子题是否被完成


    /**
     * One-based, because the constructor adds 1 to the index it receives.
     */
    private int position;       //当前第几题
    private int questionCout;   //一共多少题

    // 请求相机
    private static final int CAMERA_REQUEST_CODE = 1;
    // 请求图库
    private static final int IMAGE_REQUEST_CODE = 0;
    // 结果
    private static final int RESULT_REQUEST_CODE = 2;
    /**
     * Order matters: Dialog_Image treats index 0 as the gallery and index 1 as the camera.
     */
    private String[] items = {"选择本地图片", "拍照"};
    /**
     * Holds only the most recent progress dialog, because Loading replaces this reference each
     * time.
     */
    private MyProgressDialog dialog;
    private Session session;
    /**
     * Built with this holder as its callback; onSuccess posts the reDone follow-up through it.
     */
    private MyHandler mHandler = new MyHandler(this);
    public Animation animation;

    FormatTools ft = new FormatTools();
    // 保存图片的位置
    private String writeImageUrlString = FileUtils.getImageDir() + "write.jpg";
    /**
     * Passed to BitmapUtil.minBitMap as the second path, next to the source image path.
     */
    private String writeImageUrlStringForZoom = FileUtils.getImageDir() + "write2.jpg";

    /**
     * initialize must run before logic, because logic writes to the views that initialize looks
     * up.
     */
    public QueTypeY20Holder(Context context, Question question, int position, int questionCout, String type, Activity mActivity) {
        super(context, question, position, mActivity);
        this.question = question;
        this.smallQuestion = question;
        this.position = position + 1;
        this.questionCout = questionCout;
        this.type = type;
        initialize();
        logic();
    }

    /**
     * Inflates the layout and binds the views. The score button's listener is always attached
     * here, and logic decides whether the button is visible.
     */
    private void initialize() {
        setContainer(this.inflater.inflate(R.layout.item_homework_typey20, null, false));
        title = (TextView) getContainer().findViewById(R.id.description_view);
        picture = (SimpleDraweeView) getContainer().findViewById(R.id.imageView_pic);
        ImageLoaderUtils.loadLoacalImg(picture, R.drawable.write);
        imageButton_voice = (ImageView) getContainer().findViewById(R.id.imageButton_voice);
        setPlayVoice(imageButton_voice);
        picture.setVisibility(View.VISIBLE);
        talkPhotoImg = (ImageView) getContainer().findViewById(R.id.tlakphoto);
        tv_tlakphoto = (TextView) getContainer().findViewById(R.id.tv_tlakphoto);
        session = Session.getSession();
        relativeLayout_result = (RelativeLayout) getContainer().findViewById(R.id.relativeLayout_result);
        rl_sorce = (RelativeLayout) getContainer().findViewById(R.id.rl_sorce);
        tv_sorce = (TextView) getContainer().findViewById(R.id.sorce);
        imageView_expression = (ImageView) getContainer().findViewById(R.id.imageView_expression);
        textView_encourage = (TextView) getContainer().findViewById(R.id.textView_encourage);
        setsorce = (Button) getContainer().findViewById(R.id.setsorce);
        setsorce.setOnClickListener(this);
    }


    /**
     * The timer started here is read by DateDiff.getSeconds when the spend time is sent or stored.
     */
    private void logic() {
        DateDiff.setStartTime();
        if (isSubmitWork && type.equals("StuDoWork")) {
            submit.setVisibility(View.VISIBLE);
        }
        // With position 3 and questionCout 10 the title reads "3、<title>(3/10)".
        title.setText(position + "、" + question.getQuestionTitle() + "(" + position + "/" + questionCout + ")");

        if ((type.equals("TeaDetail") || type.equals("StuDetails")) || type.equals("StuDoWork")) { //完成作业界面 与批改作业界面共存
            if (smallQuestion.getStuAnswer() != null) {
                ImageStuUrl = smallQuestion.getStuAnswer().getAnswer();
                // Uses the base holder's mQuestion for the unit ID that the image loader needs to
                // build the image address.
                ImageLoaderUtils.loadImg(picture, mQuestion.getUnitID(), ImageStuUrl);
                setQuestionImg(picture);
                setImgUrl(ImageStuUrl);
            }
        }

        if (type.equals("TeaDetail") || type.equals("StuDetails")) {
            tv_tlakphoto.setVisibility(View.GONE);
            if (type.equals("TeaDetail")) { //只有老师端批改页面显示修改按钮
                if (smallQuestion.getStuAnswer() != null) {
                    setsorce.setVisibility(View.VISIBLE);
                }

            }

            // ImageStuUrl is set only when getStuAnswer is non-null, so the else branch below can
            // read the stored answer.
            if (StringUtils.isEmpty(ImageStuUrl)) {  //如果有问题没有做 默认显示这张 未做 图片
                ImageLoaderUtils.loadLoacalImg(picture, R.drawable.unuploadimg);
                rl_sorce.setVisibility(View.GONE);
                relativeLayout_result.setVisibility(View.GONE);
            } else {
                // A score of -1 means not graded yet. "75" gives setSorceResult(75). A string that
                // is not an integer makes parseInt throw NumberFormatException.
                if (Integer.parseInt(smallQuestion.getStuAnswer().getStuScore()) != -1) {// 批改过后的分数
                    setSorceResult(Integer.parseInt(smallQuestion.getStuAnswer().getStuScore()));
                } else {
                    imageView_expression.setImageResource(R.drawable.exercise_result_smile);
                    textView_encourage.setText("太棒了~");
                    relativeLayout_result.setVisibility(View.VISIBLE);
                }
            }
        }

        if (type.equals("hightWrongLook")) {  //每题的错题精析默认显示这张 未拍照样子图片
            tv_tlakphoto.setVisibility(View.GONE);
            ImageLoaderUtils.loadLoacalImg(picture, R.drawable.unuploadimg);
        }
        // Only these three modes make the photo button clickable; the detail and wrong-question
        // views stay read-only.
        if (type.equals("Exercise") || type.equals("StuDoWork") || type.equals("reDone")) {
            talkPhotoImg.setOnClickListener(this);
            // With an answer already uploaded the question counts as finished, so onResult returns
            // true without a new photo.
            if (type.equals("StuDoWork") && !StringUtils.isEmpty(ImageStuUrl)) {
                // 已上传过答案时直接显示结果，不再提示拍照
                imageView_expression.setImageResource(R.drawable.exercise_result_smile);
                relativeLayout_result.setVisibility(View.VISIBLE);
                textView_encourage.setText(context.getResources().getString(R.string.more_than_eighty));
                textView_encourage.setTextColor(Color.rgb(141, 191, 122));
                tv_tlakphoto.setVisibility(View.GONE);
                smallQuestion.setFinish(true);
                // uploadHomeworkBean is the base holder's record; onSuccess adds the upload URL
                // and spend time to it later.
                uploadHomeworkBean = UploadHomeworkBean.getNoNullUploadHomeworkBean(question);
            } else {
                relativeLayout_result.setVisibility(View.GONE);
                tv_tlakphoto.setVisibility(View.VISIBLE);
                if (type.equals("StuDoWork")) {
                    uploadHomeworkBean = UploadHomeworkBean.getNullUploadHomeworkBean(question);
                }
            }
        }
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 17895714: // 图片上传完成
                if (type.equals("StuDoWork")) {
                    if (!NetWorkHelper.IsHaveInternet(context)) {
                        Toast_Util.ToastTisString(context, "当前没有网络无法保持作业记录，请连接网络后再重试");
                    } else {
                        RequestParams params = new RequestParams();
                        params.addBodyParameter("StudentID", SharedPreferencesUtil.getUserID());
                        params.addBodyParameter("StuTaskID", SharedPreferencesUtil.getStuTaskID());
                        params.addBodyParameter("ParentID", smallQuestion.getParentID());
                        params.addBodyParameter("QuestionID", smallQuestion.getQuestionID());
                        // Spend time is whole seconds since the last setStartTime; 0 is raised to
                        // 1, so the server never receives zero.
                        int answerTime = DateDiff.getSeconds();
                        if (answerTime == 0) {
                            answerTime = 1;
                        }
                        params.addBodyParameter("SpendTime", String.valueOf(answerTime));
                        params.addBodyParameter("IsRight", "1");
                        params.addBodyParameter("StuAnswer", ImageStuUrl);
                        // Saved as ungraded (-1), matching the -1 check in logic that shows the
                        // smile instead of a score.
                        params.addBodyParameter("StuScore", "-1");
                        params.addBodyParameter("Award", String.valueOf(smallQuestion.getAward()));
                        params.addBodyParameter("AnswerSystem", "android");

                        // The endpoint address string is also the tag that onSuccess and onFail
                        // switch on, so the strings must match exactly.
                        MyHttpUtils.getMyHttpUtils(context).send(context, "http://homework.example//api/StudentTask/SaveStuAnswer", params, "http://homework.example//api/StudentTask/SaveStuAnswer", this);
                    }
                } else if (type.equals("reDone")) {
                    if (!NetWorkHelper.IsHaveInternet(context)) {
                        Toast_Util.ToastTisString(context, "当前没有网络无法保持错题记录，请连接网络后再重试");
                    }
                    // Wrong-question redo sends one FormData field holding JSON, with the uploaded
                    // image URL from the message bundle in UrlList.
                    RequestParams params = new RequestParams();
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("StudentID", SharedPreferencesUtil.getUserID());
                        jsonObject.put("StuTaskID", SharedPreferencesUtil.getStuTaskID());
                        jsonObject.put("QuestionID", smallQuestion.getQuestionID());
                        jsonObject.put("IsRight", "1");
                        JSONArray jsonArray = new JSONArray();
                        jsonArray.put(((Bundle) msg.obj).getString("url"));
                        jsonObject.put("UrlList", jsonArray);
                        params.addBodyParameter(new BasicNameValuePair("FormData",jsonObject.toString()));
                    } catch (JSONException e) {
                        Log.e("SavaReDoAnswer", "错题重做解析出错");
                    }

                     MyHttpUtils myHttpUtils = MyHttpUtils.getMyHttpUtils(context);
                        myHttpUtils.send(context, "http://homework.example//api/StudentTask/SaveStuWrongQue", params, "http://homework.example//api/StudentTask/SaveStuWrongQue", this);

                }
                break;
        }
    }

    //提交老师给出的分数
    private void setSorce(final int score) {
        Loading("");
        RequestParams params = new RequestParams();
        params.addBodyParameter("StuTaskID", SharedPreferencesUtil.getStuTaskID());
        params.addBodyParameter("QuestionID", question.getQuestionID());
        params.addBodyParameter("ParentID", smallQuestion.getParentID());
        params.addBodyParameter("StuScore", String.valueOf(score));
        MyHttpUtils.getInstence(context).send(HttpRequest.HttpMethod.POST, Config.CorrectQuestion, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        disMissDialog();
                        // Timeouts are recognized by comparing the failure message string, so any
                        // other message falls through to the generic failure toast.
                        if (arg1.equals("java.net.SocketTimeoutException")) {
                            Toast_Util.ToastTisString(context, "网络连接超时");
                            return;
                        }
                        Toast_Util.ToastTisString(context, "网络连接失败");
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        disMissDialog();
                        try {
                            JSONObject jsonObject = new JSONObject(arg0.result);
                            if (jsonObject.getBoolean("Success")) {
                                setSorceResult(score);
                            } else {
                                Toast_Util.ToastString(context, jsonObject.get("Message").toString());
                            }
                        } catch (JSONException e) {
                            // A reply that is not valid JSON, or has no Success key, lands here
                            // and asks the teacher to submit again.
                            Toast_Util.ToastString(context, "网络不好，重新提交一次");
                        }
                    }
                });
    }

    /**
     * @param score 设置分数样式。
     */
    public void setSorceResult(float score) {
        relativeLayout_result.setVisibility(View.VISIBLE);
        rl_sorce.setVisibility(View.VISIBLE);
        tv_sorce.setText("" + Math.round(score));
        textView_encourage.setTextColor(Color.rgb(141, 191, 122));
        if (score >= 0 && score < 60) {
            imageView_expression.setBackgroundResource(R.drawable.exercise_result_cry);
            textView_encourage.setText(getContext().getResources().getString(R.string.below_sixty));
        } else if (score >= 60 && score < 80) {
            imageView_expression.setBackgroundResource(R.drawable.exercise_result_smile);
            textView_encourage.setText(getContext().getResources().getString(R.string.sixty_to_eighty));
        } else if (score >= 80 && score < 100) {
            imageView_expression.setBackgroundResource(R.drawable.exercise_result_smile);
            textView_encourage.setText(getContext().getResources().getString(R.string.more_than_eighty));
        } else if (score == 100) {
            imageView_expression.setBackgroundResource(R.drawable.exercise_result_smile);
            textView_encourage.setText(getContext().getResources().getString(R.string.full_marks));
        }
    }


    /**
     * 处理选图或拍照的返回结果。
     *
     * @param requestCode 请求
     */
    public void postImage(int requestCode, int resultCode,
                          Intent data) {

        // Any result other than RESULT_CANCELED is processed; a cancel only drops the Session
        // entry that Dialog_Image stored.
        if (resultCode != Activity.RESULT_CANCELED) {
            getImageToView(requestCode, data);
        } else {
            session.remove("QueTypeY20Holder");
        }
    }

    /**
     * Starts a crop activity that writes into a new timestamped file. writeImageUrlString is
     * replaced first, so a later upload reads the cropped file. The result comes back under
     * RESULT_REQUEST_CODE.
     */
    public void startPhotoZoom(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "false");

        SimpleDateFormat dateformat1 = new SimpleDateFormat("yyyyMMddhhmmss", Locale.getDefault());
        Date date1 = new Date();
        dateformat1.format(date1);

        writeImageUrlString = FileUtils.getImageDir() + dateformat1.format(date1).toString() + "write.jpg";


        File tempFile = new File(writeImageUrlString);
        Uri imageUri = Uri.fromFile(tempFile);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);

        WindowManager wm = this.mActivity.getWindowManager();
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        // The crop output is fixed at 300 by 300 pixels.
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("return-data", true);
        intent.putExtra("noFaceDetection", true);
        this.mActivity.startActivityForResult(intent, RESULT_REQUEST_CODE);
    }

    /**
     * Removes the Session entry first, so the holder is referenced only while a picker is open.
     */
    private void getImageToView(int requestCode, Intent data) {
        session.remove("QueTypeY20Holder");
        switch (requestCode) {
            case IMAGE_REQUEST_CODE:
                // 从图库选择时取出图片的实际路径
                Uri uri = data.getData();
                // A gallery URI with an authority is resolved to a file path through the media
                // DATA column. Without an authority the current writeImageUrlString is kept.
                if (!StringUtils.isEmpty(uri.getAuthority())) {
                    Cursor cursor = mActivity.getContentResolver().query(uri,
                            new String[]{MediaStore.Images.Media.DATA}, null, null, null);
                    // A null cursor ends the method, so nothing is uploaded and no result is
                    // shown.
                    if (cursor == null) {
                        return;
                    }
                    cursor.moveToFirst();
                    String imagePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    writeImageUrlString = imagePath;
                }
                break;
        }
        // Only StuDoWork and reDone upload the photo. Exercise mode just shows the encouraging
        // result on the device.
        if (type.equals("StuDoWork") || type.equals("reDone")) {
            imgeUploadForHttp();
        } else {
            tv_tlakphoto.setVisibility(View.INVISIBLE);
            relativeLayout_result.setVisibility(View.VISIBLE);
            imageView_expression.setImageResource(R.drawable.exercise_result_smile);
            textView_encourage.setText(context.getResources().getString(R.string.more_than_eighty));
            textView_encourage.setTextColor(Color.rgb(141, 191, 122));
        }
    }

    //学生上传图片
    private void imgeUploadForHttp() {
        Loading("上传照片中...");
        RequestParams params = new RequestParams();
        try {
            // If the image file is not found, the stack trace is printed and the request is still
            // sent without a File part.
            params.addBodyParameter("File", BitmapUtil.minBitMap(writeImageUrlString, writeImageUrlStringForZoom));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        {
            MyHttpUtils myHttpUtils = MyHttpUtils.getMyHttpUtils(context);
            myHttpUtils.send(context, "http://homework.example//api/Account/UploadAvatar", params, "http://homework.example//api/Account/UploadAvatar", this);
        }
    }

    @Override
    public boolean onResult() {
        return smallQuestion.isFinish();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tlakphoto:
                // 拍照
                Dialog_Image();
                break;
            case R.id.setsorce:
                // The button stays disabled while the dialog is open, and the confirm and cancel
                // handlers re-enable it, so only one score dialog opens at a time.
                setsorce.setEnabled(false);
                final Dialog dialog = new Dialog(mActivity);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                // The dialog cannot be cancelled, so only the two buttons close it.
                dialog.setCancelable(false);
                dialog.show();
                final Window window = dialog.getWindow();
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                WindowManager windowManager = mActivity.getWindowManager();
                DisplayMetrics displayMetrics = new DisplayMetrics();
                windowManager.getDefaultDisplay().getMetrics(displayMetrics);
                WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
                // Stretches the dialog to the full screen width taken from the display metrics.
                lp.width = displayMetrics.widthPixels;
                dialog.getWindow().setAttributes(lp);
                window.setContentView(R.layout.s_dialog_tea_setscore);
                final EditText setSorceEdt = (EditText) window.findViewById(R.id.edt_setsorce);  //编辑分数
                setSorceEdt.requestFocus();
                Button confirmBtn = (Button) window.findViewById(R.id.button_confirm);
                confirmBtn.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        setsorce.setEnabled(true);
                        dialog.dismiss();
                        // Empty input just closes the dialog. "85" is sent with setSorce(85), "-5"
                        // fails the digit check, and "120" passes it but fails the range check. A
                        // digit string beyond int range, such as eleven nines, makes
                        // Integer.valueOf throw NumberFormatException.
                        if (!StringUtils.isEmpty(setSorceEdt.getText().toString())) {
                            if (!isNumeric(setSorceEdt.getText().toString())) {
                                Toast_Util.ToastString(context, "请输入整数分数");
                            } else {
                                if (0 <= Integer.valueOf(setSorceEdt.getText().toString()) && 100 >= Integer.valueOf(setSorceEdt.getText().toString())) {
                                    setSorce(Integer.valueOf(setSorceEdt.getText()
                                            .toString()));
                                } else {
                                    Toast_Util.ToastString(context, "请输入0-100的分数");
                                }
                            }
                        }
                    }

                    // The pattern also matches an empty string, which is why emptiness is checked
                    // before this is called.
                    private boolean isNumeric(String string) {
                        Pattern pattern = Pattern.compile("[0-9]*");
                        Matcher mMatcher = pattern.matcher(string);
                        return mMatcher.matches();
                    }
                });
                Button cancelBtn = (Button) window.findViewById(R.id.button_cancel);
                cancelBtn.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        setsorce.setEnabled(true);
                        dialog.dismiss();
                    }
                });
                break;
        }
    }

    //拍照上传作业dialog
    private void Dialog_Image() {
        new AlertDialog.Builder(mActivity).setTitle("选择方式上传作业").setItems(items, new DialogInterface.OnClickListener() {

            @Override
            @SuppressLint("SimpleDateFormat")
            public void onClick(DialogInterface dialog, int which) {
                // Stored before either picker starts, so the returning result can find this
                // holder. postImage or getImageToView removes it.
                session.put("QueTypeY20Holder", QueTypeY20Holder.this);
                switch (which) {
                    // 打开图片
                    case 0:
                        Intent intentFromGallery = new Intent(Intent.ACTION_PICK,
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        mActivity.startActivityForResult(intentFromGallery, IMAGE_REQUEST_CODE);
                        break;
                    // 拍照
                    case 1:
                        Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        SimpleDateFormat dateformat1 = new SimpleDateFormat("yyyyMMddhhmmss");
                        Date date1 = new Date();
                        // The camera writes the photo to this new timestamped path through
                        // EXTRA_OUTPUT, so getImageToView needs no data from the result intent for
                        // the camera case.
                        writeImageUrlString = FileUtils.getImageDir() + dateformat1.format(date1).toString() + "write.jpg";
                        File tempFile = new File(writeImageUrlString);
                        Uri imageUri = Uri.fromFile(tempFile);
                        intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                        mActivity.startActivityForResult(intentFromCapture, CAMERA_REQUEST_CODE);
                        break;
                }
            }

        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }

    // 同一显示Dialog
    private void Loading(String Tis) {
        dialog = new MyProgressDialog(mActivity, Tis);
        dialog.show();
        dialog.setCancelable(false);
    }

    // 隐藏Dialog
    private void disMissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void onFail(HttpException arg0, String arg1, String tag) {
        switch (tag) {
            case "http://homework.example//api/StudentTask/SaveStuAnswer":
                // No progress dialog is open for the answer-save request, so none is dismissed
                // here; the photo prompt changes to a retake message.
                Log.e(smallQuestion.getQuestionModel().toString(), "保存作业失败");
                tv_tlakphoto.setText("重新拍照上传作业");
                break;
            case "http://homework.example//api/Account/UploadAvatar":
                // Closes the upload dialog opened by imgeUploadForHttp before the toast is shown.
                disMissDialog();
                if (arg1.equals("java.net.SocketTimeoutException")) {
                    Toast_Util.ToastTisString(context, "网络连接超时，请重试");
                    return;
                }
                Toast_Util.ToastTisString(context, "网络连接失败，请重试");
                break;
            case "http://homework.example//api/StudentTask/SaveStuWrongQue":
                Log.e("SavaReDoAnswer", "错题重做提交失败:" + arg1);
                tv_tlakphoto.setText("重新拍照上传作业");
                break;
        }
    }

    @Override
    public void onSuccess(String arg0, String tag) {
        JSONObject json;
        switch (tag) {
            case "http://homework.example//api/StudentTask/SaveStuAnswer":
                Log.e(smallQuestion.getQuestionModel().toString(), "保存作业" + arg0);
                Log.e(smallQuestion.getQuestionModel().toString(), "保存作业成功");
                smallQuestion.setFinish(true); //判断提交答案成功
                tv_tlakphoto.setVisibility(View.INVISIBLE);
                relativeLayout_result.setVisibility(View.VISIBLE);
                imageView_expression.setImageResource(R.drawable.exercise_result_smile);
                textView_encourage.setText(context.getResources().getString(R.string.more_than_eighty));
                textView_encourage.setTextColor(Color.rgb(141, 191, 122));
                break;
            // The upload reply's Data field holds the stored image URL, which becomes the answer
            // shown and saved.
            case "http://homework.example//api/Account/UploadAvatar":
                try {
                    json = new JSONObject(arg0);
                    if (json.getBoolean("Success")) {
                        disMissDialog();
                        String imageUrl = json.getString("Data");
                        ImageStuUrl = imageUrl;
                        setQuestionImg(picture);
                        setImgUrl(ImageStuUrl);
                        ImageLoaderUtils.loadImg(picture, mQuestion.getUnitID(), ImageStuUrl);
                        //加载图片
                        if (type.equals("StuDoWork")) {
                            question.setFinish(true);
                            // Spend time adds up across uploads: a stored "30" plus 12 seconds
                            // since the last start gives 42. setStartTime below restarts the count
                            // for any later upload.
                            uploadHomeworkBean.setUploadHomeworkBean(ImageStuUrl, "-1", Integer.parseInt(uploadHomeworkBean.getSpendTime()) + DateDiff.getSeconds(), 1);
                            // localHomeworkBean is the base holder's local answer record. It is
                            // created the first time and updated after that, then written to the
                            // database.
                            if (localHomeworkBean == null)//本地尚无作答记录则新建
                            {
                                localHomeworkBean = new HomeworkBean(question.getQuestionID(), question.getParentID(), ImageStuUrl, "-1", uploadHomeworkBean.getSpendTime(), 1, uploadHomeworkBean.getAnswerDate(),"0");
                            } else localHomeworkBean.setHomeworkBean(ImageStuUrl, "-1", uploadHomeworkBean.getSpendTime(), 1,"0");
                            DateDiff.setStartTime();
                            DataBaseUtil.insertQuestionBean(context, localHomeworkBean);
                        } else {
                            // For reDone the image URL is passed in a Bundle under "url", which
                            // handleMessage reads to build the wrong-question save.
                            if (type.equals("reDone")) {
                                Message msg = Message.obtain();
                                msg.what = 17895714;
                                Bundle bundle = new Bundle();
                                bundle.putString("url", imageUrl);
                                msg.obj = bundle;
                                mHandler.sendMessage(msg);
                            }
                        }
                        // Marks the question finished and shows the smile result for all modes
                        // that upload.
                        smallQuestion.setFinish(true);
                        tv_tlakphoto.setVisibility(View.INVISIBLE);
                        relativeLayout_result.setVisibility(View.VISIBLE);
                        imageView_expression.setImageResource(R.drawable.exercise_result_smile);
                        textView_encourage.setText(context.getResources().getString(R.string.more_than_eighty));
                        textView_encourage.setTextColor(Color.rgb(141, 191, 122));
                    } else {
                        disMissDialog();
                        Toast_Util.ToastString(context, json.getString("Message").toString());
                        // A failed upload leaves the question unfinished and the photo prompt
                        // visible, so the student can try again.
                        return;
                    }
                } catch (JSONException e) {
                    disMissDialog();
                    Toast_Util.ToastTisString(context, "上传作业图片失败");
                    return;
                }
                break;
            // The result of a wrong-question save only changes the prompt text; the finish flag
            // was already set after the upload.
            case "http://homework.example//api/StudentTask/SaveStuWrongQue":
                try {
                    JSONObject jsonObject = new JSONObject(arg0);
                    if (jsonObject.getBoolean("Success")) {
                        Log.e("SavaReDoAnswer", "错题重做提交成功" + jsonObject.get("Message"));
                        tv_tlakphoto.setText("上传成功");
                    } else {
                        Log.e("SavaReDoAnswer", "错题重做提交失败" + jsonObject.get("Message"));
                        tv_tlakphoto.setText("重新拍照上传答案");
                    }
                } catch (JSONException e) {
                    Log.e("SavaReDoAnswer", "错题重做提交异常");
                    tv_tlakphoto.setText("重新拍照上传作业");
                }
                break;
        }
    }
}
