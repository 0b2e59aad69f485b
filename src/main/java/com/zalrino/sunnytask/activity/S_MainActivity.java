/*
 * Hosts four bottom tabs (homework assignment, homework management, school connection and personal
 * centre) and swaps a newly built fragment into main_ll on each selection. Each select method
 * gives one tab's icon and label the selected style (rgb 75,207,240) and the other three the
 * unselected gray, then replaces the container's fragment. At start the "selectClass" extra opens
 * the assign tab; otherwise the manage tab opens with an optional subject ID. The manage fragment
 * receives a callback that switches to the assign tab, and two back presses within two seconds log
 * out and exit.
 */
package com.zalrino.sunnytask.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrino.sunnytask.fragment.AssignFragment;
import com.zalrino.sunnytask.fragment.ManageFragment;
import com.zalrino.sunnytask.fragment.PersonCenterFragment;
import com.zalrino.sunnytask.fragment.SchoolConnectFragment;
import com.zalrino.sunnytask.myview.NoScrollViewPager;
import com.zalrino.sunnytask.utils.Session;
import com.zalrino.sunnytask.utils.StringUtils;
import com.zalrino.sunnytasktea.R;

@SuppressLint("NewApi")
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class S_MainActivity extends BaseActivity implements View.OnClickListener {
    private final String TAG = "MainActivity";
    private RadioGroup mBtn_rg;
    private NoScrollViewPager mMainViewpager;
    private RadioButton rb_assign;
    private PersonCenterFragment personCenterFragment;
    private TextView mMainTitle, mMainTvRight, mMainTvLeft;
    ImageView img_homework_assign, img_homework_manage, img_schhool_connect, img_me;
    TextView tv_homework_manage, tv_homework_assign, tv_school_connect, tv_me;
    private TextView mMain_title;
    private ImageButton mMainIbRight, mMainIbLeft;
    private LinearLayout ll_main;

    /**
     * Handed to ManageFragment so that calling update() switches both the bottom bar and the
     * content to the assign tab.
     */
    S_MainCallBack callback = new S_MainCallBack() {

        @Override
        public void update() {
            selectAssign();
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main);
        // initView also selects the first tab, so the layout must be set before it runs.
        initView();
        initData();
        // main_ll is the same container that each tab fragment replaces into.
        ll_main = (LinearLayout) findViewById(R.id.main_ll);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
    }

    @Override
    protected void loadData() {
    }

    @Override
    protected void initVariables() {
    }

    public void initData() {
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initView() {
        findViewById(R.id.btn_homeworkAssign).setOnClickListener(this);
        findViewById(R.id.btn_homeworkManage).setOnClickListener(this);
        findViewById(R.id.btn_schoolConnect).setOnClickListener(this);
        findViewById(R.id.btn_me).setOnClickListener(this);
        //找到图片
        img_homework_assign = (ImageView) findViewById(R.id.img_homework_assign);
        img_homework_manage = (ImageView) findViewById(R.id.img_homework_manage);
        img_schhool_connect = (ImageView) findViewById(R.id.img_schhool_connect);
        img_me = (ImageView) findViewById(R.id.img_me);
        //改变文字的颜色
        tv_homework_assign = (TextView) findViewById(R.id.tv_homework_assign);
        tv_homework_manage = (TextView) findViewById(R.id.tv_homework_manage);
        tv_school_connect = (TextView) findViewById(R.id.tv_school_connect);
        tv_me = (TextView) findViewById(R.id.tv_me);
        // The "selectClass" extra must equal "selectClass" exactly to open the assign tab; any
        // other value, or none, opens the manage tab with the passed subject ID.
        String mSubjectId = getIntent().getStringExtra("mSubjectId");
        if (getIntent().getStringExtra("selectClass") != null && getIntent().getStringExtra("selectClass").equals("selectClass")) {
            selectAssign();
        } else {
            selectManage(mSubjectId);
        }


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_homeworkManage:
                // A tap on the manage tab passes an empty ID, so the fragment gets no subject
                // argument.
                selectManage("");
                break;
            case R.id.btn_homeworkAssign:
                selectAssign();
                break;
            case R.id.btn_schoolConnect:
                selectSchoolNet();
                break;
            case R.id.btn_me:
                selectPersenCenter();
                break;
            default:
                break;
        }
    }

    /**
     * Highlights the personal-centre tab and replaces the content with a new PersonCenterFragment
     * kept in personCenterFragment. Every select method uses replace, so main_ll holds one tab
     * fragment at a time.
     */
    private void selectPersenCenter() {
        img_homework_manage.setImageResource(R.drawable.work_manager_unsigned);
        img_homework_assign.setImageResource(R.drawable.work_unsigned);
        img_schhool_connect.setImageResource(R.drawable.school_connect_unsigned);
        img_me.setImageResource(R.drawable.me_signed);

        tv_homework_manage.setTextColor(Color.rgb(129, 129, 129));
        tv_homework_assign.setTextColor(Color.rgb(129, 129, 129));
        tv_school_connect.setTextColor(Color.rgb(129, 129, 129));
        tv_me.setTextColor(Color.rgb(75, 207, 240));
        FragmentManager fm4 = getSupportFragmentManager();
        personCenterFragment = new PersonCenterFragment();
        FragmentTransaction ft_forth = fm4.beginTransaction();
        ft_forth.replace(R.id.main_ll, personCenterFragment);
        ft_forth.commit();
    }

    /**
     * 点击填哥学网，修改颜色
     */
    private void selectSchoolNet() {
        img_homework_manage.setImageResource(R.drawable.work_manager_unsigned);
        img_homework_assign.setImageResource(R.drawable.work_unsigned);
        img_schhool_connect.setImageResource(R.drawable.school_connect_signed);
        img_me.setImageResource(R.drawable.me_unsigned);

        tv_homework_manage.setTextColor(Color.rgb(129, 129, 129));
        tv_homework_assign.setTextColor(Color.rgb(129, 129, 129));
        tv_school_connect.setTextColor(Color.rgb(75, 207, 240));
        tv_me.setTextColor(Color.rgb(129, 129, 129));
        FragmentManager fm3 = getSupportFragmentManager();
        SchoolConnectFragment FragmentConnect = new SchoolConnectFragment();
        FragmentTransaction ft_three = fm3.beginTransaction();
        ft_three.replace(R.id.main_ll, FragmentConnect);
        ft_three.commit();
    }

    /**
     * 管理作业点击事件
     * 改变管理作业图片和布账
     */
    private void selectManage(final String mSubjectId) {
        // Builds the manage fragment with callback. A non-empty subject ID is attached as the
        // "mSubjectId" argument before the transaction commits.
        img_homework_manage.setImageResource(R.drawable.work_manager_signed);
        img_homework_assign.setImageResource(R.drawable.work_unsigned);
        img_schhool_connect.setImageResource(R.drawable.school_connect_unsigned);
        img_me.setImageResource(R.drawable.me_unsigned);

        tv_homework_manage.setTextColor(Color.rgb(75, 207, 240));
        tv_homework_assign.setTextColor(Color.rgb(129, 129, 129));
        tv_school_connect.setTextColor(Color.rgb(129, 129, 129));
        tv_me.setTextColor(Color.rgb(129, 129, 129));

        FragmentManager fm2 = getSupportFragmentManager();
        ManageFragment fragmentManage = new ManageFragment(callback);
        if (!StringUtils.isEmpty(mSubjectId)) {//传数据
            Bundle bundle = new Bundle();
            bundle.putString("mSubjectId", mSubjectId);
            fragmentManage.setArguments(bundle);
        }
        FragmentTransaction ft_two = fm2.beginTransaction();
        ft_two.replace(R.id.main_ll, fragmentManage);
        ft_two.commit();
    }

    /**
     * 布置作业点击事件
     * 改变布置作业的文字颜色和图片
     */
    private void selectAssign() {
        // Also reached through callback.update(), so a fragment can switch to this tab without a
        // tap.
        img_homework_manage.setImageResource(R.drawable.work_manager_unsigned);
        img_homework_assign.setImageResource(R.drawable.work_signed);
        img_schhool_connect.setImageResource(R.drawable.school_connect_unsigned);
        img_me.setImageResource(R.drawable.me_unsigned);

        tv_homework_manage.setTextColor(Color.rgb(129, 129, 129));
        tv_homework_assign.setTextColor(Color.rgb(75, 207, 240));
        tv_school_connect.setTextColor(Color.rgb(129, 129, 129));
        tv_me.setTextColor(Color.rgb(129, 129, 129));

        FragmentManager fm5 = getSupportFragmentManager();
        AssignFragment fragment_Assign = new AssignFragment();
        FragmentTransaction ft_forth5 = fm5.beginTransaction();
        ft_forth5.replace(R.id.main_ll, fragment_Assign);
        ft_forth5.commit();
    }

    /**
     * Only logs here; the super call still passes results on to the fragments.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e(TAG, "onActivityResult: 回调头像");
    }

    private long exitTime = 0;

    /**
     * The first back press shows a hint and records the time, and a second press within 2000 ms
     * clears the session, logs out and exits. Example: presses at 10000 ms and 11500 ms exit, but
     * presses at 10000 and 12500 only show the hint again. Returning true blocks the default back
     * behaviour, and other keys fall through to super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                Session ss = Session.getSession();
                ss.cleanUpSession();
                StringUtils.loginout("S_MainActivity", false, null, "");
                StringUtils.exitApplication();
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
