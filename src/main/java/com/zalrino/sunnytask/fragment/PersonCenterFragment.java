/*
 * Shows the signed-in user's profile page: true name, user name, the app version from package
 * info, an avatar and a fixed four-entry list. The avatar path comes from the stored avatar URL: a
 * cached file in the image directory is shown rounded, otherwise it is downloaded and the download
 * callbacks post 4097 or 4098 to the main-thread handler, which sets the image.
 * HeadImafileNameString is the shared state here: setHeadImage and onActivityResult assign it, and
 * the 4097 case and the upload read it. Message 17895728 starts the multipart upload, whose JSON
 * reply stores the new avatar URL. The version row creates an UpdataVersionDialog with the same
 * handler and gets its result back as handler messages.
 */
package com.zalrino.sunnytask.fragment;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zalrino.sunnytask.activity.S_SystemActivity;
import com.zalrino.sunnytask.adapter.PersonalCenterAdapter;
import com.zalrino.sunnytask.base.LoadingPager;
import com.zalrino.sunnytask.base.MyApplication;
import com.zalrino.sunnytask.myview.CircleImageView;
import com.zalrino.sunnytask.myview.MyProgressDialog;
import com.zalrino.sunnytask.utils.AdapterPageUtil;
import com.zalrino.sunnytask.utils.BitmapUtil;
import com.zalrino.sunnytask.utils.DialogUtils;
import com.zalrino.sunnytask.utils.FileUtils;
import com.zalrino.sunnytask.utils.FormatTools;
import com.zalrino.sunnytask.utils.MyHttpUtils;
import com.zalrino.sunnytask.utils.Session;
import com.zalrino.sunnytask.utils.SharedPreferencesUtil;
import com.zalrino.sunnytask.utils.Toast_Util;
import com.zalrino.sunnytask.utils.UpdataVersionDialog;
import com.zalrino.sunnytask.utils.Values;
import com.zalrino.sunnytasktea.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * [个人中心]
 */
public class PersonCenterFragment extends BaseFragment implements View.OnClickListener {
    // 标题条目
    private List<String> titleList = new ArrayList<String>();

    private AdapterPageUtil adapterPageUtil;
    protected ListView listView;
    TextView userId;
    //系统设置的 Layout
    RelativeLayout systemRL;
    //检查新版本的 Layout
    RelativeLayout updateVersionRL;
    //头像
    CircleImageView head_image;
    TextView trueName;
    TextView version;
    private String fileName;
    private MyProgressDialog dialog;
    //适配器
    PersonalCenterAdapter personLvAdapter;
    private UpdataVersionDialog updataVersionDialog;
    private LinearLayout linearLayout;
    private ScrollView scrollView;

    /**
     * Built by initVariables before initView runs, because setHeadImage may start a download whose
     * callbacks post to it at once.
     */
    private Handler handler;
    //格式化的工具类
    FormatTools ft = new FormatTools();


    public final String TAG = "PersonCenterFragment";

    public final int UPLOAD_IMAGE_SUCCESS = 1;
    /**
     * Default target path; setHeadImage replaces it with image dir plus the avatar URL's file
     * name, and onActivityResult resets it to head.jpg.
     */
    private String HeadImafileNameString = FileUtils.getImageDir() + "head.jpg";


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's layout_ attributes from the XML are not
        // applied.
        View view = inflater.inflate(R.layout.s_fragment_center_person, null);
        ViewUtils.inject(getActivity());
        // Order matters: preferences must be initialized before initView reads name, user name and
        // avatar URL, and the handler must exist before setHeadImage.
        initVariables();
        initView(view);
        initData();
        return view;
    }

    /**
     * Called once from onCreateView, which ignores the returned value; the four titles are bound
     * through PersonalCenterAdapter.
     */
    protected LoadingPager.LoadedResult initData() {
        titleList.add("账号管理");
        titleList.add("版本选择");
        titleList.add("帮助中心");
        titleList.add("建议反馈");
        personLvAdapter = new PersonalCenterAdapter(getActivity(), titleList);
        listView.setAdapter(personLvAdapter);
        return null;
    }

    private void initVariables() {
        SharedPreferencesUtil.initPreferences(getActivity());
        //存在session里面
        Session.getSession().put("PersonCenterFragment", this);
        adapterPageUtil = new AdapterPageUtil(getActivity());
        initHandler();
    }

    private void initView(View view) {
        listView = (ListView) view.findViewById(R.id.personalCenterlist);
        updateVersionRL = (RelativeLayout) view.findViewById(R.id.version);
        updateVersionRL.setOnClickListener(this);

        systemRL = (RelativeLayout) view.findViewById(R.id.system);
        systemRL.setOnClickListener(this);

        trueName = (TextView) view.findViewById(R.id.name_tv);
        // The true name is shown with a trailing colon, and the user name goes in the next view.
        trueName.setText(SharedPreferencesUtil.getTrueName() + ":");

        userId = (TextView) view.findViewById(R.id.user_id);
        userId.setText(SharedPreferencesUtil.getUserName());

        version = (TextView) view.findViewById(R.id.version_tv);
        // getVersion falls back to "2.0" when the package lookup fails, so this shows "V2.0" in
        // that case.
        version.setText("V" + getVersion());


        head_image = (CircleImageView) view.findViewById(R.id.head_image);

        adapterPageUtil.SetSquareViewAdpater(head_image, 0.28f, false);

        // Must follow the findViewById for head_image, since every branch of setHeadImage writes
        // to it.
        setHeadImage();
        head_image.setOnClickListener(this);
    }


    private void initHandler() {
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message arg0) {
                // Returning false lets Handler.handleMessage run as well; this plain Handler adds
                // nothing there.
                switch (arg0.what) {
                    case Values.STOP_EVALUATE_EXERCISE:
                        // also sent when the check or the download failed: only arg1 1 means up to date
                        if (arg0.arg1 == 1) {
                            Toast_Util.ToastString(getActivity(), "当前已是最新版本");
                        }
                        break;
                    // updataVersionDialog is assigned only in onClick's version case, so this
                    // prompt needs the version row to have been tapped first.
                    case Values.VOICE_PLAY_EXERCISE_TYPE2:
                        updataVersionDialog.MyDialog("updateVersion", "目前不是最新版本，是否更新", getActivity());
                        break;
                    // Posted by the download's onSuccess; the file is decoded from
                    // HeadImafileNameString as is, without the rounding used for a cached file.
                    case 4097:
                        head_image.setImageBitmap(BitmapFactory.decodeFile(HeadImafileNameString));
                        break;
                    // Posted by the download's onFailure: the bundled teacher picture is shown
                    // instead.
                    case 4098:
                        head_image.setImageResource(R.drawable.teacher);
                        break;
                    // Uploads whatever file HeadImafileNameString names at the moment the message
                    // arrives.
                    case 17895728:
                        imgeUploadForHttp();
                        break;
                    default:
                        break;
                }

                return false;
            }
        });
    }

    private void setHeadImage() {
        Log.e(TAG, "=========" + SharedPreferencesUtil.getAvatarUrl());
        String url = SharedPreferencesUtil.getAvatarUrl();
        if (url != null) {
            // Takes the text after the last slash, e.g. "a/b/42.jpg" gives index 3, substring from
            // 4, so fileName is "42.jpg" and the path becomes image dir + "42.jpg".
            fileName = url.substring(url.lastIndexOf("/") + 1, url.length());
            Log.e(TAG, "文件名：=============" + fileName);
            HeadImafileNameString = FileUtils.getImageDir() + fileName;
            Log.e(TAG, "图片路径：=============" + HeadImafileNameString);
            // The cache check uses only the file name, so a new URL with a different last segment
            // triggers a fresh download.
            if (FileUtils.isExsitImage(fileName)) {
                Bitmap bitmap = BitmapFactory.decodeFile(HeadImafileNameString);
                // If decoding fails, nothing is set and head_image keeps what the layout gave it.
                if (bitmap != null) {
                    Drawable drawable = new BitmapDrawable(getResources(), bitmap);
                    // Goes Bitmap to Drawable and back through FormatTools before rounding the
                    // corners with radius 2f.
                    Bitmap bitmap1 = ft.drawableToBitmap(drawable);
                    head_image.setImageBitmap(BitmapUtil.getRoundedCornerBitmap(bitmap1, 2f));
                    Log.e(TAG, "setHeadImage: 从本地中中获取图片");
                }
            } else {
                Log.e(TAG, "从网络下载");
                HttpUtils httpUtils = MyHttpUtils.getInstence(getActivity());
                // The callbacks only post message codes; the image itself is set in the handler.
                httpUtils.download(SharedPreferencesUtil.getAvatarUrl(), HeadImafileNameString, true, true, new RequestCallBack<File>() {
                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {
                        Log.e(TAG, "正在下载");
                    }

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        Log.e(TAG, "下载失败");
                        handler.sendEmptyMessage(4098);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<File> arg0) {
                        handler.sendEmptyMessage(4097);
                    }
                });
            }

        } else {
            // With no stored URL the path falls back to head.jpg and the bundled picture is shown.
            HeadImafileNameString = FileUtils.getImageDir() + "head.jpg";
            head_image.setImageResource(R.drawable.teacher);
        }


    }


    /**
     * Same target as the R.id.system case in onClick, which is the listener initView sets on that
     * row.
     */
    @OnClick({R.id.system})
    private void system(View view) {
        Intent intent = new Intent(getActivity(), S_SystemActivity.class);
        getActivity().startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.head_image:
                // This fragment is passed to DialogUtils; onActivityResult below hands results
                // back to DialogUtils with the handler.
                DialogUtils.getHeadImageDialog(getActivity(), this);
                break;
            case R.id.version:
                // A new dialog per tap, given the handler so its outcome comes back as messages;
                // the field is what the update-prompt case uses.
                updataVersionDialog = new UpdataVersionDialog("MainActivity", getActivity(), handler);
                /**
                 * 检查服务器的APP版本
                 */
                updataVersionDialog.Check_APPVersion(true);
                break;
            case R.id.system:
                Intent intent = new Intent(getActivity(), S_SystemActivity.class);
                startActivity(intent);
                break;
        }
    }

    private void imgeUploadForHttp() {
        // The progress dialog cannot be cancelled, so each callback path below closes it through
        // disMissDialog.
        Loading("正在上传...");
        HttpUtils httpUtils = MyHttpUtils.getInstence(getActivity());
        com.lidroid.xutils.http.RequestParams params = new com.lidroid.xutils.http.RequestParams();
        // Sent as the multipart field "File" from the current HeadImafileNameString.
        params.addBodyParameter("File", new File(HeadImafileNameString));
        // The user ID is appended to the path, so the server gets the user from the URL, not the
        // body.
        httpUtils.send(HttpRequest.HttpMethod.POST, "http://tasks.example//api/Account/UploadAvatar/" + SharedPreferencesUtil.getUserID(), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e(TAG, "onSuccess: 上传图片成功返回图片地址" + responseInfo.result);
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(responseInfo.result);
                    // A missing or non-boolean "Success" throws JSONException and ends in the
                    // "上传失败" toast.
                    boolean success = jsonObject.getBoolean("Success");
                    if (success) {
                        // The next setHeadImage derives its cached file name from this returned
                        // URL.
                        SharedPreferencesUtil.saveAvatarUrl(jsonObject.getString("Data"));
                        // Shows the local file just uploaded rather than loading the returned URL.
                        MyApplication.imageLoader.displayImage("file://" + HeadImafileNameString, head_image);
                        disMissDialog();
                        Toast_Util.ToastString(getActivity(), "上传成功");
                    } else {
                        disMissDialog();
                        Toast_Util.ToastString(getActivity(), jsonObject.get("Message").toString());
                    }
                } catch (JSONException e) {
                    disMissDialog();
                    Toast_Util.ToastString(getActivity(), "上传失败");
                }


            }

            @Override
            public void onFailure(HttpException e, String s) {
                disMissDialog();
                // Only an error string exactly equal to "java.net.SocketTimeoutException" gets the
                // timeout toast; all others get the generic failure toast.
                if (s.equals("java.net.SocketTimeoutException")) {
                    Toast_Util.ToastTisString(getActivity(), "网络连接超时");
                } else {
                    Toast_Util.ToastTisString(getActivity(), "网络连接失败");
                }
            }
        });
    }

    /*
     *获取当前程序的版本号
     */
    public String getVersion() {
        // Returned unchanged if the package lookup throws.
        String version = "2.0";
        try {
            // 获取packagemanager的实例
            PackageManager packageManager = getActivity().getPackageManager();
            // 按当前应用的包名获取包信息
            PackageInfo packInfo = packageManager.getPackageInfo(getActivity().getPackageName(), 0);
            version = packInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * 对话框
     */
    private void Loading(String msg) {
        // Each call replaces the field, so disMissDialog can close only the latest dialog.
        dialog = new MyProgressDialog(getActivity(), msg);
        dialog.show();
        dialog.setCancelable(false);
    }

    private void disMissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent result) {
        // The cropped picture goes to head.jpg, and the upload (17895728) sends HeadImafileNameString: point it there.
        HeadImafileNameString = FileUtils.getImageDir() + "head.jpg";
        // DialogUtils gets the head.jpg path, the handler and this fragment along with the result
        // codes.
        DialogUtils.My_ActivityResult(requestCode, resultCode, result, getActivity(), HeadImafileNameString,
                handler, this);
    }




}
