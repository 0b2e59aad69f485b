package com.zalrino.sunnytask.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrino.sunnytask.activity.S_LoginActivity;
import com.zalrino.sunnytask.base.MyApplication;
import com.zalrino.sunnytask.info.UnitBean;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 字符串与应用工具
 */
public class StringUtils {
    private static final HashMap<String, Typeface> faces = new HashMap<String, Typeface>();

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /** 是否全为英文字母 */
    public static boolean isLetter(String s) {
        return s != null && s.matches("[a-zA-Z]+");
    }

    /** 题目列表的副本: each question is copied, so changes stay in the copy until it is kept */
    public static ArrayList<UnitBean.QuestionBean> copyList(ArrayList<UnitBean.QuestionBean> list) {
        ArrayList<UnitBean.QuestionBean> copy = new ArrayList<UnitBean.QuestionBean>();
        for (UnitBean.QuestionBean bean : list) {
            copy.add(bean.clone());
        }
        return copy;
    }

    /**
     * 退出登录: the saved login no longer signs in by itself and the Session is cleared. With
     * backToLogin the given activity opens the login form (extra outlog) and closes. A non-empty
     * msg is shown.
     */
    public static void loginout(String activityName, boolean backToLogin, Activity activity, String msg) {
        Log.i("loginout", "from " + activityName);
        SharedPreferencesUtil.saveIsOutLogin(false);
        Session.getSession().cleanUpSession();
        if (!isEmpty(msg)) {
            Toast_Util.ToastString(MyApplication.getContext(), msg);
        }
        if (backToLogin) {
            Intent intent = new Intent(activity, S_LoginActivity.class);
            intent.putExtra("outlog", "outlog");
            activity.startActivity(intent);
            activity.finish();
        }
    }

    /** 退出程序: finishes every activity that was opened */
    public static void exitApplication() {
        MyApplication app = (MyApplication) MyApplication.getContext();
        for (Activity activity : app.activities) {
            activity.finish();
        }
        app.activities.clear();
    }

    /** 汉字题目文字 (语文 models "Y…" use the font of assets/fonts) */
    public static void setTextSHFace(TextView view, String text, String model) {
        setFace(view, text, model, "SH.ttf");
    }

    /** 汉字与拼音混排的文字 */
    public static void setTextSHPYFace(TextView view, String text, String model) {
        setFace(view, text, model, "SHPY.ttf");
    }

    /** 拼音文字 */
    public static void setTextPYFace(TextView view, String text, String model) {
        setFace(view, text, model, "PY.ttf");
    }

    /** Sets the model's typeface; a null text only sets the face (for views filled later). */
    private static void setFace(TextView view, String text, String model, String font) {
        if (model != null && model.startsWith("Y")) {
            Typeface face = faces.get(font);
            if (face == null) {
                face = Typeface.createFromAsset(view.getContext().getAssets(), "fonts/" + font);
                faces.put(font, face);
            }
            view.setTypeface(face);
        }
        if (text != null) {
            view.setText(text);
        }
    }

    /**
     * 查看大图: the question image (the unit's cached copy if there is one) over the whole screen
     * of the activity; a tap closes it.
     */
    public static void addImageFragment(String unitID, String imgUrl, Activity activity) {
        ImageFragment fragment = new ImageFragment();
        Bundle args = new Bundle();
        args.putString("unitID", unitID);
        args.putString("imgUrl", imgUrl);
        fragment.setArguments(args);
        ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment).addToBackStack(null).commit();
    }

    /** 大图 */
    public static class ImageFragment extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            String url = getArguments().getString("imgUrl");
            String name = url == null ? "" : url.substring(url.lastIndexOf("/") + 1);
            String local = FileUtils.getQuesImgFilePath(getArguments().getString("unitID"), name);
            Context context = getActivity();
            ImageView imageView = new ImageView(context);
            imageView.setBackgroundColor(Color.BLACK);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setClickable(true);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getFragmentManager().popBackStack();
                }
            });
            MyApplication.imageLoader.displayImage(!isEmpty(local) && new File(local).isFile() ? "file://" + local : url,
                    imageView, MyApplication.options);
            return imageView;
        }
    }
}
