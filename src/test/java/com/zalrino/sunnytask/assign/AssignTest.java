package com.zalrino.sunnytask.assign;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrino.sunnytask.AppTest;
import com.zalrino.sunnytask.activity.AssignWorkActivity;
import com.zalrino.sunnytask.activity.S_MainActivity;
import com.zalrino.sunnytask.fragment.AssignFragment;
import com.zalrino.sunnytask.fragment.UnitListFragment;
import com.zalrino.sunnytask.info.ClassInfo;
import com.zalrino.sunnytask.info.ClassTasksInfo;
import com.zalrino.sunnytask.info.UnitBean;
import com.zalrino.sunnytask.myview.WheelView;
import com.zalrino.sunnytask.utils.QuestionUtil;
import com.zalrino.sunnytask.utils.Util;
import com.zalrino.sunnytasktea.R;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/** Issue 8: the assign tab, choosing questions (covers and unit tree), assigning, and the rules they rest on. */
public class AssignTest extends AppTest {

    /** teacher1's main screen switched to the assign tab, with the class grid loaded. */
    private static S_MainActivity assignTab() {
        S_MainActivity main = start(S_MainActivity.class, signIn("teacher1", "abc123"));
        click(main, R.id.btn_homeworkAssign);
        GridView grid = main.findViewById(R.id.class_gv);
        waitFor(() -> grid.getAdapter() != null && grid.getChildCount() == grid.getAdapter().getCount());
        return main;
    }

    private static void tapClass(Activity main, int position) {
        GridView grid = main.findViewById(R.id.class_gv);
        grid.getChildAt(position).findViewById(R.id.assign_item_icon).performClick();
        idle();
    }

    /** Drags a wheel of the date picker by whole items (positive: to later values) and lets go. */
    private static void turn(View picker, int wheelId, int items) {
        WheelView wheel = picker.findViewById(wheelId);
        Paint paint = new Paint();
        paint.setTextSize(18 * wheel.getResources().getDisplayMetrics().scaledDensity);
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        float y = 100;
        float to = y - items * (fm.descent - fm.ascent) * 2;
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 1000, MotionEvent.ACTION_MOVE, 10, to, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 2000, MotionEvent.ACTION_UP, 10, to, 0));
        idle();
    }

    private static View openPicker(Activity main) {
        click(main, R.id.datalayout);
        return popup().getContentView();
    }

    /** Through the assign tab: the given classes selected, next, and the question choice it opens. */
    private static AssignWorkActivity chooseQuestions(int... classes) {
        S_MainActivity main = assignTab();
        for (int position : classes) {
            tapClass(main, position);
        }
        click(main, R.id.publish_tv);
        AssignWorkActivity work = start(AssignWorkActivity.class, nextStarted(main));
        waitFor(() -> work.findViewById(R.id.gv_cover) != null && ((GridView) work.findViewById(R.id.gv_cover)).getChildCount() == 4);
        return work;
    }

    /** Taps a unit cover and returns the question list it opens. */
    private static ListView openUnit(AssignWorkActivity work, int position) {
        ((GridView) work.findViewById(R.id.gv_cover)).getChildAt(position).performClick();
        waitFor(() -> work.findViewById(R.id.lv_question) != null && ((ListView) work.findViewById(R.id.lv_question)).getChildCount() > 3);
        return work.findViewById(R.id.lv_question);
    }

    /** Taps the repeat count of a row, steps it with the dialog's buttons (+ for up, - for down) and confirms. */
    private static void setTimes(View row, int countId, String steps) {
        row.findViewById(countId).performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        for (char step : steps.toCharArray()) {
            dialog.findViewById(step == '+' ? R.id.imagebutton_add : R.id.imagebutton_reduce).performClick();
        }
        dialog.findViewById(R.id.button_confirm).performClick();
        idle();
    }

    @Test
    public void assignTabPicksClassesAndDeadline() throws Exception {
        S_MainActivity main = assignTab();
        GridView grid = main.findViewById(R.id.class_gv);
        assertEquals(3, grid.getCount());
        assertEquals("三年级(1)班", ((TextView) grid.getChildAt(0).findViewById(R.id.assign_item_icon)).getText());

        // the deadline starts at tomorrow 23:59 with its weekday
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        String day = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(tomorrow.getTime());
        String weekday = new SimpleDateFormat("EEEE", Locale.CHINA).format(tomorrow.getTime());
        assertEquals(day + " 23:59", text(main, R.id.date_tv));
        assertEquals(weekday, text(main, R.id.weekday));

        // next with no class selected does nothing; taps select and deselect, the button follows
        Button next = main.findViewById(R.id.publish_tv);
        next.performClick();
        assertNull(nextStarted(main));
        tapClass(main, 0);
        assertEquals(1, next.getTag());
        tapClass(main, 0);
        assertEquals(0, next.getTag());
        tapClass(main, 2);
        tapClass(main, 1);
        tapClass(main, 2);
        assertEquals(1, next.getTag());

        // the hour wheel one back: tomorrow 22:59 is taken
        View picker = openPicker(main);
        turn(picker, R.id.min, -1);
        assertEquals(day + " 22:59", text(main, R.id.date_tv));
        // a date in the past (yesterday, or last month when tomorrow is the 1st or 2nd) is refused
        // with its message; on 31 December and 1 January the wheels reach no past date
        int date = tomorrow.get(Calendar.DATE);
        if (date > 2 || tomorrow.get(Calendar.MONTH) > 0) {
            turn(picker, date > 2 ? R.id.day : R.id.month, date > 2 ? -2 : -1);
            assertEquals("选择作业截止时间至少应大于当前时间三小时", ShadowToast.getTextOfLatestToast());
            assertEquals(day + " 22:59", text(main, R.id.date_tv));
        }
        // the picker opens again at the deadline taken: a year later, then an hour earlier
        String later = (tomorrow.get(Calendar.YEAR) + 1) + day.substring(4).replace("-02-29", "-02-01");
        turn(openPicker(main), R.id.year, 1);
        assertEquals(later + " 22:59", text(main, R.id.date_tv));
        turn(openPicker(main), R.id.min, -1);
        assertEquals(later + " 21:59", text(main, R.id.date_tv));
        assertEquals(new SimpleDateFormat("EEEE", Locale.CHINA).format(
                new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(later)), text(main, R.id.weekday));

        // next opens the question choice with the selected class, the deadline and the subject
        next.performClick();
        Intent intent = started(main, AssignWorkActivity.class);
        List<ClassInfo> classes = (List<ClassInfo>) intent.getSerializableExtra("list");
        assertEquals(1, classes.size());
        assertEquals("c2", classes.get(0).getClassID());
        assertEquals(later + " 21:59", intent.getStringExtra("mDate"));
        assertEquals("3", intent.getStringExtra("mSubjectId"));
    }

    @Test
    public void coversSelectQuestionsWithRepeatCounts() {
        // books of the edition: a long name, a short one, a middle one
        record("books", "BookID", "102").addProperty("BookName", "下册");
        JsonObject third = record("books", "BookID", "102").deepCopy();
        third.addProperty("BookID", 103);
        third.addProperty("BookName", "三年级下");
        BackendServer.data().getAsJsonArray("books").add(third);
        AssignWorkActivity work = chooseQuestions(0);
        assertEquals("人教版", text(work, R.id.edition_name));
        assertEquals("三年级上册", text(work, R.id.book));
        // the book menu is as wide as its longest name
        click(work, R.id.book);
        assertEquals("三年级上册", ((TextView) popup().getContentView().findViewById(R.id.wrap_text)).getText().toString());
        popup().dismiss();
        assertFalse(work.findViewById(R.id.assign_work).isEnabled());

        ListView questions = openUnit(work, 0);
        assertEquals(10, questions.getCount());
        // the repeat count of a question not selected does not open
        Dialog before = ShadowDialog.getLatestDialog();
        questions.getChildAt(0).findViewById(R.id.tv_num_read).performClick();
        idle();
        assertSame(before, ShadowDialog.getLatestDialog());
        questions.getChildAt(0).performClick();
        idle();
        // 1 up to 9 at most, then down to 3
        setTimes(questions.getChildAt(0), R.id.tv_num_read, "++++++++++------");
        assertEquals("跟读3次", ((TextView) questions.getChildAt(0).findViewById(R.id.tv_num_read)).getText().toString());
        questions.getChildAt(2).performClick();
        questions.getChildAt(1).performClick();
        questions.getChildAt(1).performClick();
        idle();
        assertEquals("已选2题，预计用时4分钟", text(work, R.id.tv_selectresult));

        click(work, R.id.assign_sure);
        assertNull(work.findViewById(R.id.lv_question));
        GridView covers = work.findViewById(R.id.gv_cover);
        waitFor(() -> covers.getChildAt(0).findViewById(R.id.tv_num_select).getVisibility() == View.VISIBLE);
        assertEquals("已选2道题", ((TextView) covers.getChildAt(0).findViewById(R.id.tv_num_select)).getText().toString());
        assertEquals(View.INVISIBLE, covers.getChildAt(1).findViewById(R.id.tv_num_select).getVisibility());
        assertEquals("2", text(work, R.id.sum_ques));
        assertEquals("4", text(work, R.id.time_sum));
        assertTrue(work.findViewById(R.id.assign_work).isEnabled());
        // the screen paused and resumed keeps the covers with their choice
        Fragment shown = work.getSupportFragmentManager().findFragmentById(R.id.contain);
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(work);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(work);
        idle();
        assertNotEquals(View.VISIBLE, work.findViewById(R.id.loading).getVisibility());
        assertSame(shown, work.getSupportFragmentManager().findFragmentById(R.id.contain));

        // a question picked in a unit left by 返回 is not counted; a second unit adds to the totals
        openUnit(work, 2).getChildAt(0).performClick();
        click(work, R.id.back_iv);
        questions = openUnit(work, 1);
        questions.getChildAt(0).performClick();
        idle();
        click(work, R.id.assign_sure);
        assertEquals("3", text(work, R.id.sum_ques));
        assertEquals("5", text(work, R.id.time_sum));
        waitFor(() -> covers.getChildAt(1).findViewById(R.id.tv_num_select).getVisibility() == View.VISIBLE);
        assertEquals(View.INVISIBLE, covers.getChildAt(2).findViewById(R.id.tv_num_select).getVisibility());

        // a volume key keeps the screen; back returns to the main screen on the assign tab
        work.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertNull(nextStarted(work));
        click(work, R.id.back_btn);
        S_MainActivity main = start(S_MainActivity.class, nextStarted(work));
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main_ll) instanceof AssignFragment);

        // the screen rebuilt by the system (e.g. turned) still takes a unit's chosen questions
        ActivityController<AssignWorkActivity> turned = Robolectric.buildActivity(AssignWorkActivity.class, work.getIntent()).setup();
        waitFor(() -> turned.get().findViewById(R.id.gv_cover) != null);
        turned.recreate();
        GridView again = turned.get().findViewById(R.id.gv_cover);
        waitFor(() -> again.getChildCount() == 4);
        again.getChildAt(0).performClick();
        waitFor(() -> turned.get().findViewById(R.id.lv_question) != null
                && ((ListView) turned.get().findViewById(R.id.lv_question)).getChildCount() > 3);
        ((ListView) turned.get().findViewById(R.id.lv_question)).getChildAt(0).performClick();
        idle();
        click(turned.get(), R.id.assign_sure);
        assertEquals("1", text(turned.get(), R.id.sum_ques));
    }

    @Test
    public void listBookTreeReloadAndEditionChange() throws Exception {
        // opened without network: the reload panel loads the first book
        S_MainActivity main = assignTab();
        tapClass(main, 0);
        click(main, R.id.publish_tv);
        ConnectivityManager net = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = net.getActiveNetworkInfo();
        shadowOf(net).setActiveNetworkInfo(null);
        AssignWorkActivity work = start(AssignWorkActivity.class, nextStarted(main));
        assertEquals(View.VISIBLE, work.findViewById(R.id.reload).getVisibility());
        shadowOf(net).setActiveNetworkInfo(network);
        click(work, R.id.reload);
        waitFor(() -> work.findViewById(R.id.gv_cover) != null && ((GridView) work.findViewById(R.id.gv_cover)).getChildCount() == 4);

        // the book menu holds the books of the first edition; the list book fails to load first
        click(work, R.id.book);
        ListView books = popupList();
        assertEquals(2, books.getCount());
        assertEquals("三年级下册", books.getAdapter().getItem(1));
        offline(() -> books.performItemClick(null, 1, 1), () -> work.findViewById(R.id.reload).getVisibility() == View.VISIBLE);
        assertEquals("网络连接失败", text(work, R.id.tis_load_text));
        assertEquals(View.INVISIBLE, work.findViewById(R.id.loading).getVisibility());
        // the screen left and shown again keeps the panel of the book that failed
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(work);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(work);
        assertEquals(View.VISIBLE, work.findViewById(R.id.reload).getVisibility());
        click(work, R.id.reload);
        waitFor(() -> work.getSupportFragmentManager().findFragmentById(R.id.contain) instanceof UnitListFragment);
        assertEquals(View.GONE, work.findViewById(R.id.reload).getVisibility());
        assertFalse(work.findViewById(R.id.gv_cover).isShown());

        // the unit tree: a tap on a unit opens its questions, a tap on a question selects it
        ListView tree = work.getSupportFragmentManager().findFragmentById(R.id.contain).getView()
                .findViewById(R.id.lv_unit_info);
        waitFor(() -> tree.getChildCount() == 2);
        tree.performItemClick(tree.getChildAt(0), 0, 0);
        waitFor(() -> tree.getChildCount() > 3);
        assertEquals(13, tree.getCount());
        tree.performItemClick(tree.getChildAt(1), 1, 1);
        idle();
        setTimes(tree.getChildAt(1), R.id.question_times, "+");
        tree.performItemClick(tree.getChildAt(2), 2, 2);
        idle();
        assertEquals("已选2题", ((TextView) tree.getChildAt(0).findViewById(R.id.num_selected)).getText().toString());
        assertEquals("2", text(work, R.id.sum_ques));
        assertEquals("3", text(work, R.id.time_sum));
        tree.performItemClick(tree.getChildAt(2), 2, 2);
        idle();
        assertEquals("已选1题", ((TextView) tree.getChildAt(0).findViewById(R.id.num_selected)).getText().toString());
        assertEquals("跟读2次", ((TextView) tree.getChildAt(1).findViewById(R.id.question_times)).getText().toString());
        assertEquals("1", text(work, R.id.sum_ques));
        assertEquals("2", text(work, R.id.time_sum));
        tree.performItemClick(tree.getChildAt(0), 0, 0);
        assertEquals(2, tree.getCount());

        // changing the edition asks first: cancel keeps the choice, confirm clears it and loads its
        // only book, which here has no questions
        JsonArray units = BackendServer.data().getAsJsonArray("units");
        for (int i = units.size() - 1; i >= 0; i--) {
            if (units.get(i).getAsJsonObject().get("BookID").getAsInt() == 201) {
                units.remove(i);
            }
        }
        for (int button : new int[]{R.id.button_cancel, R.id.button_confirm}) {
            click(work, R.id.edition_name);
            popupList().performItemClick(null, 1, 1);
            Dialog ask = dialog();
            assertEquals("您确定要更换版本吗？当前选择的题目将会被清空！", text(ask, R.id.textView_tips));
            ask.findViewById(button).performClick();
            idle();
            assertFalse(ask.isShowing());
            assertEquals(button == R.id.button_cancel ? "1" : "0", text(work, R.id.sum_ques));
        }
        assertEquals("外研版", text(work, R.id.edition_name));
        assertEquals("三年级起点上册", text(work, R.id.book));
        click(work, R.id.book);
        assertEquals(1, popupList().getCount());
        assertEquals("0", text(work, R.id.time_sum));
        assertFalse(work.findViewById(R.id.assign_work).isEnabled());
        waitFor(() -> work.findViewById(R.id.ll_isnull).getVisibility() == View.VISIBLE);
        assertEquals("没有题目信息", text(work, R.id.tv_fail));
        assertNull(work.getSupportFragmentManager().findFragmentById(R.id.contain));

        // the screen rebuilt by the system (e.g. turned) keeps counting the questions chosen in the tree
        ActivityController<AssignWorkActivity> turned = Robolectric.buildActivity(AssignWorkActivity.class, work.getIntent()).setup();
        click(turned.get(), R.id.book);
        popupList().performItemClick(null, 1, 1);
        waitFor(() -> turned.get().getSupportFragmentManager().findFragmentById(R.id.contain) instanceof UnitListFragment);
        turned.recreate();
        ListView again = turned.get().getSupportFragmentManager().findFragmentById(R.id.contain).getView()
                .findViewById(R.id.lv_unit_info);
        waitFor(() -> again.getChildCount() == 2);
        again.performItemClick(again.getChildAt(0), 0, 0);
        waitFor(() -> again.getChildCount() > 3);
        again.performItemClick(again.getChildAt(1), 1, 1);
        idle();
        assertEquals("1", text(turned.get(), R.id.sum_ques));
    }

    @Test
    public void assignSendsTheTaskToEachClass() {
        AssignWorkActivity work = chooseQuestions(0, 1);
        String deadline = work.getIntent().getStringExtra("mDate");
        ListView questions = openUnit(work, 0);
        questions.getChildAt(0).performClick();
        idle();
        setTimes(questions.getChildAt(0), R.id.tv_num_read, "++");
        questions.getChildAt(2).performClick();
        idle();
        click(work, R.id.assign_sure);
        click(work, R.id.assign_work);
        waitForToast("作业布置成功");
        assertTrue(work.isFinishing());

        // one task per class, with the questions, their repeat counts and the deadline
        List<String> classes = new ArrayList<>();
        for (JsonElement e : BackendServer.data().getAsJsonArray("tasks")) {
            JsonObject task = e.getAsJsonObject();
            if (!deadline.equals(task.get("Deadline").getAsString())) {
                continue;
            }
            classes.add(task.get("ClassID").getAsString());
            String chosen = task.get("Questions").toString(); // in order, with their repeat counts
            assertTrue(chosen, chosen.matches("\\[\\{\"QuestionID\":\"qM1\",\"Round\":3[^}]*},\\{\"QuestionID\":\"qM3\",\"Round\":1[^}]*}]"));
        }
        assertEquals(Arrays.asList("c1", "c2"), classes);

        // the manage tab lists it first, with none of the 4 students of 三年级(1)班 handed in
        S_MainActivity main = start(S_MainActivity.class, nextStarted(work));
        ListView list = main.findViewById(R.id.m_list);
        waitFor(() -> list.getAdapter() != null && list.getCount() > 0);
        ClassTasksInfo task = (ClassTasksInfo) list.getAdapter().getItem(0);
        assertEquals("英语作业" + new SimpleDateFormat("M月d日", Locale.CHINA).format(new java.util.Date()), task.getTaskTitle());
        assertEquals("0/4", task.getSubmitCount() + "/" + task.getTotalCount());
        assertFalse(task.isEnd());
    }

    @Test
    public void timeBookAndDeadlineRules() {
        // times: seconds as text; the sum of the chosen questions in whole minutes, a question
        // without a repeat count counted once
        assertEquals("45秒", QuestionUtil.transfationTime(45));
        assertEquals("1小时2分5秒", QuestionUtil.transfationTime(3725));
        ArrayList<UnitBean.QuestionBean> chosen = new Gson().fromJson(
                "[{QuestionID:a,RequireTime:45,QuesTimes:0},{QuestionID:b,RequireTime:30,QuesTimes:3}]",
                new TypeToken<ArrayList<UnitBean.QuestionBean>>() {}.getType());
        assertEquals(3, QuestionUtil.SUMTime2(chosen));
        assertEquals(0, QuestionUtil.SUMTime2(new ArrayList<>()));

        // books of an edition: none without a list
        assertTrue(QuestionUtil.getBookListByEdID("e1", null).isEmpty());

        // the deadline check as the picker makes it: at least three hours ahead
        SimpleDateFormat minute = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        long now = System.currentTimeMillis();
        long min = Long.parseLong(Util.addDateMinut(3));
        assertTrue(Long.parseLong(Util.getCurrentChuoLong(minute.format(now + 182 * 60000L))) >= min);
        assertTrue(Long.parseLong(Util.getCurrentChuoLong(minute.format(now + 178 * 60000L))) < min);
    }
}
