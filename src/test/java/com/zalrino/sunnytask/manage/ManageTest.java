/*
 * Robolectric tests that drive the teacher's manage tab end to end against the backend data the
 * AppTest helpers sign in to and edit through record(...). Each test signs in, opens
 * S_MainActivity (or starts ManageDetailsActivity straight from detailsIntent), acts through
 * touches and clicks, and waits for rows, toasts or texts rather than assuming when a load ends.
 * The private helpers turn raw MotionEvents into pulls, swipes and taps, check rows by view id,
 * and read private fields such as a histogram's progress or a row's mText by reflection. Server
 * data a test changes is always changed before the screen that reads it is opened.
 */
package com.zalrino.sunnytask.manage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.zalrino.sunnytask.AppTest;
import com.zalrino.sunnytask.activity.MainActivity;
import com.zalrino.sunnytask.activity.ManageDetailsActivity;
import com.zalrino.sunnytask.activity.ManageDetailsClassDetailsActivity;
import com.zalrino.sunnytask.activity.S_MainActivity;
import com.zalrino.sunnytask.activity.TaskDetailActivity;
import com.zalrino.sunnytask.base.MyApplication;
import com.zalrino.sunnytask.fragment.AssignFragment;
import com.zalrino.sunnytask.fragment.ErrorAnalysisFragment;
import com.zalrino.sunnytask.fragment.ManageFragment;
import com.zalrino.sunnytasktea.R;

import java.util.List;
import java.time.Duration;
import java.util.Map;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Issue 7, jobs 1-5: the manage tab, withdrawing, a task's results, its error analysis and a student's report. */
public class ManageTest extends AppTest {

    /**
     * Job 1: the first class's tasks, the class picker, a failed load's retry, pulling to refresh, the empty class whose
     * text leads to the assign tab, a teacher without a class.
     */
    @Test
    public void manageTabListsTheTasksOfTheChosenClass() throws Exception {
        // The same signed-in intent is reused below to open MainActivity, so both screens start
        // from one session.
        Intent intent = signIn("teacher1", "abc123");
        S_MainActivity main = openMain(intent);
        assertEquals("三年级(1)班", text(main, R.id.manage_list_title_tv));
        ListView list = main.findViewById(R.id.m_list);
        // Rows are checked by child index, so they must already be laid out; "2/4" is handed-in
        // over class size, matching the withdraw dialog's count of two in the next test.
        assertRow(list, 0, "英语作业3月12日", "进行中", "2/4");
        assertRow(list, 1, "英语作业3月8日", "已截止", "3/4");

        // an ended task's title is bold; its row recycled for an ongoing task is not
        View ended = list.getAdapter().getView(1, null, list);
        // getView with a null convertView builds a fresh row, so this checks the bold flag an
        // ended task sets by itself.
        assertTrue(title(ended).getPaint().isFakeBoldText());
        // Passing the bold row back as convertView makes the adapter reuse it, so the ongoing task
        // passes only if the bold flag is cleared again.
        assertFalse(title(list.getAdapter().getView(0, ended, list)).getPaint().isFakeBoldText());

        // an answer without a list (Data null) does not stop the next class from loading
        ((ManageFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_ll))
                .getClassManagelListJSON("{\"Success\":true,\"Message\":\"\",\"Data\":null}");
        // Class 1 has a single task; waiting on the child count keeps the assertions from reading
        // the old list.
        pickClass(main, 1);
        waitFor(() -> list.getChildCount() == 1);
        assertEquals("三年级(2)班", text(main, R.id.manage_list_title_tv));
        assertRow(list, 0, "英语作业3月3日", "已截止", "1/2");
        // a failed load's retry loads the class again
        offline(() -> pickClass(main, 0), () -> "获取班级作业列表请求失败，重试".equals(text(main, R.id.tis_load_text)));
        click(main, R.id.btn_reload);
        waitFor(() -> list.getChildCount() == 2);
        assertRow(list, 1, "英语作业3月8日", "已截止", "3/4");
        // pulled down, the list loads again; pulled up with no network, the teacher is told so
        record("tasks", "TaskID", "t2").addProperty("TaskTitle", "英语作业3月13日");
        pull(main, 300);
        waitFor(() -> list.getChildCount() == 2 && "英语作业3月13日".equals(title(list.getChildAt(0)).getText().toString()));
        // Advancing the main looper by one second of fake time runs work the finished refresh
        // posted with a delay, before the next drag starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ConnectivityManager connectivity = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is kept so it can be put back right after the pull-up, because later
        // steps need to be online.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        ShadowConnectivityManager network = shadowOf(connectivity);
        network.setActiveNetworkInfo(null);
        pull(main, -300);
        network.setActiveNetworkInfo(online);
        assertEquals(main.getString(R.string.no_network), ShadowToast.getTextOfLatestToast());
        // The failed load-more leaves the rows already shown on screen.
        assertEquals(View.VISIBLE, list.getVisibility());

        // Class 2 has no tasks: the empty view replaces the refresh view, and tapping its text
        // switches the main_ll fragment to AssignFragment.
        pickClass(main, 2);
        View empty = main.findViewById(R.id.no_date);
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, main.findViewById(R.id.refreshview).getVisibility());
        click(main, R.id.no_tv);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main_ll) instanceof AssignFragment);

        // MainActivity, which nothing starts, opens the same manage tab.
        MainActivity old = start(MainActivity.class, intent);
        // Its list loads class 0 with the same two rows.
        ListView oldList = old.findViewById(R.id.m_list);
        waitFor(() -> oldList.getChildCount() == 2);
        assertRow(oldList, 1, "英语作业3月8日", "已截止", "3/4");

        // a teacher without a class is told so
        record("users", "UserName", "teacher2").add("Classes", new JsonArray());
        S_MainActivity none = start(S_MainActivity.class, signIn("teacher2", "def456"));
        assertEquals("您没有班级信息哦，请联系学校管理员创建班级吧！", text(none, R.id.tis_load_text));
        // The reload area stays visible because it carries the message.
        assertEquals(View.VISIBLE, none.findViewById(R.id.reload).getVisibility());
    }

    /** Job 2 and its rule: only an ongoing task's row opens on a swipe; back or cancel keeps it, confirm withdraws it for good. */
    @Test
    public void withdrawingIsOnlyOfferedWhileOngoing() {
        S_MainActivity main = openMain(signIn("teacher1", "abc123"));
        ListView list = main.findViewById(R.id.m_list);
        // Row 1 is the ended task; a swipe that does not open the row leaves its scrollX at zero.
        swipe(list, 1);
        assertEquals("an ended task's row stays shut", 0, list.getChildAt(1).getScrollX());

        swipe(list, 0);
        assertTrue(list.getChildAt(0).getScrollX() > 0);
        // tapDelete taps near row 0's right edge, where the opened row shows its delete button.
        Dialog dialog = tapDelete(list);
        assertEquals("已有2名学生提交了作业，撤销后这些作业记录将被删除，确定要撤销吗？", text(dialog, R.id.textView_tips));
        dialog.onBackPressed(); // closed by the back key: the next withdraw asks again
        idle();
        swipe(list, 0);
        dialog = tapDelete(list);
        // Cancel must close the dialog, scroll the row shut and keep both tasks.
        dialog.findViewById(R.id.button_cancel).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertEquals(0, list.getChildAt(0).getScrollX());
        assertEquals(2, list.getAdapter().getCount());

        swipe(list, 0);
        tapDelete(list).findViewById(R.id.button_confirm).performClick();
        // The adapter count is read only after the success toast, once t2 is gone and the ended
        // task is row 0.
        waitForToast("作业撤销成功");
        assertEquals(1, list.getAdapter().getCount());
        assertRow(list, 0, "英语作业3月8日", "已截止", "3/4");
        // Reloading class 0 from the server still gives one task, so the withdraw was kept by the
        // backend and not only dropped from the adapter.
        pickClass(main, 0);
        waitFor(() -> list.getAdapter().getCount() == 1 && list.getChildCount() == 1);
        assertRow(list, 0, "英语作业3月8日", "已截止", "3/4");
    }

    /** Job 3 and its rules: the ranked students of an ongoing task, the averages, no error analysis yet. */
    @Test
    public void resultsOfAnOngoingTaskAreRankedWithTheirAverages() {
        S_MainActivity main = openMain(signIn("teacher1", "abc123"));
        // Row 0 is the ongoing task, whose details open on the pager's first page.
        ManageDetailsActivity details = openTask(main, 0);
        assertEquals("英语作业3月12日", text(details, R.id.title_tv));
        ListView students = details.findViewById(R.id.class_list);
        waitFor(() -> students.getChildCount() == 4);
        // The expected order puts the two who handed in first, by score; each of the four ranks
        // has its own badge colour, and a student who did not hand in shows 00:00 and the image in
        // place of a score.
        assertStudent(students, 0, 0xFFF5B800, "张小明", true, "08:30", "95");
        assertStudent(students, 1, 0xFFB0BEC5, "刘芳", true, "11:40", "42");
        assertStudent(students, 2, 0xFFD08A4A, "陈浩", false, "00:00", null);
        assertStudent(students, 3, 0xFFE0E0E0, "杨洋", false, "00:00", null);
        // The averages count only the two who handed in: (95 + 42) / 2 = 68.5 shows as 69, and
        // (510 s + 700 s) / 2 = 605 s shows as 10分5秒.
        assertEquals("69", text(details, R.id.nanagedetails_message_results));
        assertEquals("10分5秒", text(details, R.id.nanagedetails_message_time));

        // An ongoing task refuses the analysis tab with a toast, and the pager stays on page 0.
        click(details, R.id.nanagedetails_error);
        assertEquals("还在进行中的作业，不能查看错点分析", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((ViewPager) details.findViewById(R.id.viewpager)).getCurrentItem());

        // the screens, once destroyed, leave the application's list of open screens
        List<Activity> open = ((MyApplication) details.getApplication()).activities;
        for (Activity screen : new Activity[] {details, main}) {
            assertTrue(open.contains(screen));
            InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(screen);
            assertFalse(open.contains(screen));
        }
    }

    /** Job 4: an ended task's wrong rates per knowledge point, and its high wrong-rate questions. */
    @Test
    public void errorAnalysisOfAnEndedTaskOpensItsHighWrongQuestions() {
        S_MainActivity main = openMain(signIn("teacher1", "abc123"));
        // Row 1 is the ended task t1, whose analysis can open.
        ManageDetailsActivity details = openTask(main, 1);
        click(details, R.id.nanagedetails_error);
        TextView summary = details.findViewById(R.id.textView_date);
        // The summary fills in only after the analysis answer arrives, so a non-empty summary is
        // the signal to read the histogram.
        waitFor(() -> summary.length() > 0);
        assertEquals("亲爱的老师，您好！该班级本次作业的错误点主要集中在语法,听力,阅读项。", summary.getText().toString());
        Object histogram = details.findViewById(R.id.histogram);
        // The bars come sorted from the highest wrong rate down. With 58, 53 and 50 at or above
        // 50, only those three are named in the summary and the two at 33 are left out.
        assertArrayEquals(new int[] {58, 53, 50, 33, 33}, (int[]) field(histogram, "progress"));
        assertArrayEquals(new String[] {"语法", "听力", "阅读", "词汇", "口语"}, (String[]) field(histogram, "xWeeks"));

        click(details, R.id.button1);
        // started(...) gives the intent the click queued for TaskDetailActivity, carrying the
        // high-wrong-questions type and the task id.
        Intent next = started(details, TaskDetailActivity.class);
        assertEquals("hightWrongLook", next.getStringExtra("type"));
        assertEquals("t1", next.getStringExtra("id"));
    }

    /** The summary's thresholds: 50 and more is high, above 20 is named, else all is well and the button only tells so. */
    @Test
    public void wrongRateSummaryThresholds() {
        // Every answer of the only student who handed in t3 is right: no rate is high.
        for (Map.Entry<String, JsonElement> answer : record("stuTasks", "StuTaskID", "s301").getAsJsonObject("Answers").entrySet()) {
            answer.getValue().getAsJsonObject().addProperty("IsRight", 1);
        }
        signIn("teacher1", "abc123");
        // Starting ManageDetailsActivity directly from detailsIntent skips the manage list for the
        // class-2 task t3.
        ManageDetailsActivity details = start(ManageDetailsActivity.class, detailsIntent("t3", true));
        click(details, R.id.nanagedetails_error);
        TextView summary = details.findViewById(R.id.textView_date);
        waitFor(() -> summary.length() > 0);
        assertEquals("亲爱的老师，您好！该班级本次作业表现良好，错误率占比均不高。", summary.getText().toString());
        // With no high rate, button1 starts no screen, shows a dialog and is left unclickable.
        click(details, R.id.button1);
        assertNull(nextStarted(details));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(details.findViewById(R.id.button1).isClickable());

        // The fragment held in twoFragment is fed an answer directly, so the summary and histogram
        // are rebuilt from these three rates without a request.
        ErrorAnalysisFragment analysis = (ErrorAnalysisFragment) field(details, "twoFragment");
        analysis.getGson(rates(20, 21, 49));
        // No rate reaches 50 here, so the rates above 20 are named: k21 and k49, while k20 is left
        // out.
        assertEquals("亲爱的老师，您好！该班级本次作业的错误点主要集中在k21,k49项。", summary.getText().toString());
        // three bars: the grid keeps its five steps of 20%, from the top down to the axis
        View histogram = details.findViewById(R.id.histogram);
        // Drawing into a bitmap runs the histogram's onDraw, which is where hPerHeight gets set.
        histogram.draw(new Canvas(Bitmap.createBitmap(histogram.getWidth(), histogram.getHeight(), Bitmap.Config.ARGB_8888)));
        // The five grid steps share the height less 70 pixels, with integer division: a 570-pixel
        // view gives (570 - 70) / 5 = 100.
        assertEquals((histogram.getHeight() - 70) / 5, field(histogram, "hPerHeight"));
    }

    /** Job 5: a student who handed in opens the report; one who did not is told so. */
    @Test
    public void reportOfAStudentWhoHandedIn() {
        S_MainActivity main = openMain(signIn("teacher1", "abc123"));
        ManageDetailsActivity details = openTask(main, 1);
        ListView students = details.findViewById(R.id.class_list);
        waitFor(() -> students.getChildCount() == 4);
        // Row 3 (杨洋) did not hand in, so the click only shows a toast and starts nothing.
        students.performItemClick(students.getChildAt(3), 3, 3);
        assertEquals("该学生没有提交", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted(details));

        // Row 1 (刘芳) handed in; her stuTaskID is passed on to the report.
        students.performItemClick(students.getChildAt(1), 1, 1);
        Intent next = nextStarted(details);
        assertEquals("s102", next.getStringExtra("stuTaskID"));
        ManageDetailsClassDetailsActivity report = start(ManageDetailsClassDetailsActivity.class, next);
        ListView questions = report.findViewById(R.id.details_list);
        waitFor(() -> questions.getChildCount() > 0);
        assertEquals("刘芳的作业", text(report, R.id.title_tv));
        assertEquals("47", text(report, R.id.textView_score));
        assertEquals("星期六  2024-03-09 19:12", text(report, R.id.textView_date_tv));
        assertEquals("10分15秒", text(report, R.id.textView_time_tv));
        // All 17 questions are in the adapter though not all are laid out, which is why
        // assertQuestion builds its rows with getView.
        assertEquals(17, questions.getAdapter().getCount());
        assertQuestion(questions, 0, "1、听音拼写", "100");
        assertQuestion(questions, 2, "3、短文默读", "0");
        // A question with no score shows the image, which assertScore checks through the null
        // score.
        assertQuestion(questions, 13, "14、写一写，拍照上传", null);
    }

    /** Score bands: -1 (nothing scored yet) shows the image in the averages, the ranking and the report. */
    @Test
    public void unscoredWorkShowsTheImageInsteadOfAScore() {
        // 黄磊 handed t3 in, and none of his answers is scored yet.
        for (Map.Entry<String, JsonElement> answer : record("stuTasks", "StuTaskID", "s301").getAsJsonObject("Answers").entrySet()) {
            // Every answer's StuScore becomes the string "-1", so neither the report nor the
            // averages have a scored answer.
            answer.getValue().getAsJsonObject().addProperty("StuScore", "-1");
        }
        signIn("teacher1", "abc123");
        ManageDetailsActivity details = start(ManageDetailsActivity.class, detailsIntent("t3", true));
        ListView students = details.findViewById(R.id.class_list);
        // Class 2 lists two students; only 黄磊 handed in, so he ranks first.
        waitFor(() -> students.getChildCount() == 2);
        assertEquals(View.VISIBLE, details.findViewById(R.id.img_score).getVisibility());
        // With one student handed in the average time is his own: 04:00 is 240 s, shown as 4分0秒.
        assertEquals("4分0秒", text(details, R.id.nanagedetails_message_time));
        assertStudent(students, 0, 0xFFF5B800, "黄磊", true, "04:00", null);

        students.performItemClick(students.getChildAt(0), 0, 0);
        ManageDetailsClassDetailsActivity report = start(ManageDetailsClassDetailsActivity.class, nextStarted(details));
        ListView questions = report.findViewById(R.id.details_list);
        waitFor(() -> questions.getChildCount() > 0);
        // The report hides its score text and shows the image in its place.
        assertEquals(View.GONE, report.findViewById(R.id.textView_score).getVisibility());
        assertEquals(View.VISIBLE, report.findViewById(R.id.img_sorce).getVisibility());
        assertQuestion(questions, 0, "1、情景交际", null);
    }

    // ------------------------------------------------------------------ helpers of these tests

    private static ManageDetailsActivity openTask(S_MainActivity main, int row) {
        // Clicks a task row and starts the details screen from the intent that click queued, as
        // the app would.
        ListView list = main.findViewById(R.id.m_list);
        list.performItemClick(list.getChildAt(row), row, row);
        return start(ManageDetailsActivity.class, nextStarted(main));
    }

    /** The extras ManageFragment gives a task of 三年级(2)班 (isIng is true for an ended task). */
    private static Intent detailsIntent(String taskId, boolean ended) {
        return new Intent(RuntimeEnvironment.getApplication(), ManageDetailsActivity.class)
                .putExtra("title", "英语作业3月3日").putExtra("taskID", taskId)
                .putExtra("className", "三年级(2)班").putExtra("isIng", ended).putExtra("stuNumber", false);
    }

    /**
     * Opens the class popup, checks it lists three classes, picks one and checks the popup closes;
     * idle() runs first so the popup list is laid out before its children are counted.
     */
    private static void pickClass(S_MainActivity main, int index) {
        click(main, R.id.manage_list_title_layout);
        assertTrue(popup().isShowing());
        ListView classes = popupList();
        idle();
        assertEquals(3, classes.getChildCount());
        classes.performItemClick(classes.getChildAt(index), index, index);
        assertFalse(popup().isShowing());
    }

    private static TextView title(View row) {
        return row.findViewById(R.id.manage_f_list_title);
    }

    /** Drags the task list down (positive) or up by the given distance and lets go. */
    private static void pull(S_MainActivity main, int distance) {
        // The first move goes 30 pixels in the drag's direction before the full distance; the sign
        // of distance picks down (positive y) or up.
        View refresh = main.findViewById(R.id.refreshview);
        touch(refresh, MotionEvent.ACTION_DOWN, 100, 200);
        touch(refresh, MotionEvent.ACTION_MOVE, 100, 200 + Integer.signum(distance) * 30);
        touch(refresh, MotionEvent.ACTION_MOVE, 100, 200 + Integer.signum(distance) * 30 + distance);
        touch(refresh, MotionEvent.ACTION_UP, 100, 200 + Integer.signum(distance) * 30 + distance);
    }

    /**
     * Drags from x 250 to 100 across the row's vertical middle in two moves, a leftward swipe that
     * opens an ongoing row.
     */
    private static void swipe(ListView list, int row) {
        View view = list.getChildAt(row);
        float y = view.getTop() + view.getHeight() / 2f;
        touch(list, MotionEvent.ACTION_DOWN, 250, y);
        touch(list, MotionEvent.ACTION_MOVE, 200, y);
        touch(list, MotionEvent.ACTION_MOVE, 100, y);
        touch(list, MotionEvent.ACTION_UP, 100, y);
    }

    /** Taps the first row's revealed delete button and returns the confirm dialog. */
    private static Dialog tapDelete(ListView list) {
        View row = list.getChildAt(0);
        // Ten pixels in from the list's right edge, at row 0's vertical middle.
        float x = list.getWidth() - 10, y = row.getTop() + row.getHeight() / 2f;
        touch(list, MotionEvent.ACTION_DOWN, x, y);
        touch(list, MotionEvent.ACTION_UP, x, y);
        return dialog();
    }

    /**
     * Each event goes through dispatchTouchEvent and then back to MotionEvent's pool through
     * recycle; idle() follows so the view has reacted before the next event.
     */
    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
        idle();
    }

    private static void assertRow(ListView list, int position, String title, String state, String submitted) {
        View row = list.getChildAt(position);
        assertEquals(title, ((TextView) row.findViewById(R.id.manage_f_list_title)).getText().toString());
        assertEquals(state, ((TextView) row.findViewById(R.id.manage_f_list_type)).getText().toString());
        // The submitted count is read from the sink view's private mText field by reflection, not
        // through a TextView.
        assertEquals(submitted, field(row.findViewById(R.id.sink), "mText"));
    }

    /** One ranked student: badge colour and rank, name, handed-in mark, time, and score (null: the image). */
    private static void assertStudent(ListView list, int position, int badge, String name, boolean handedIn, String time, String score) {
        View row = list.getChildAt(position);
        TextView rank = row.findViewById(R.id.manage_d_list_top);
        // The rank text is position plus one, so rows must be in rank order.
        assertEquals(String.valueOf(position + 1), rank.getText().toString());
        // The badge is a GradientDrawable background whose colour is compared as an ARGB int.
        assertEquals(badge, ((GradientDrawable) rank.getBackground()).getColor().getDefaultColor());
        assertEquals(name, ((TextView) row.findViewById(R.id.manage_d_list_name)).getText().toString());
        assertEquals(handedIn, row.findViewById(R.id.manage_d_list_type_img).getVisibility() == View.VISIBLE);
        TextView notHandedIn = row.findViewById(R.id.manage_d_list_type);
        assertEquals(!handedIn, notHandedIn.getVisibility() == View.VISIBLE);
        // The not-handed-in text is checked even when that view is hidden.
        assertEquals("未提交", notHandedIn.getText().toString());
        assertEquals(time, ((TextView) row.findViewById(R.id.manage_d_list_time)).getText().toString());
        assertScore(row, R.id.manage_d_list_results, R.id.img_sorce, score);
    }

    private static void assertQuestion(ListView list, int position, String title, String score) {
        // getView with a null convertView builds any position, whether laid out or not.
        View row = list.getAdapter().getView(position, null, list);
        assertEquals(title, ((TextView) row.findViewById(R.id.details_item_title)).getText().toString());
        assertScore(row, R.id.details_item_results, R.id.img_result, score);
    }

    private static void assertScore(View row, int textId, int imageId, String score) {
        // Exactly one of the text and the image is visible: the text with a score, the image when
        // score is null.
        assertEquals(score != null, row.findViewById(textId).getVisibility() == View.VISIBLE);
        assertEquals(score == null, row.findViewById(imageId).getVisibility() == View.VISIBLE);
        if (score != null) {
            assertEquals(score, ((TextView) row.findViewById(textId)).getText().toString());
        }
    }

    /** A GetWrongAnalysis answer with one knowledge point "k<rate>" per rate. */
    private static String rates(int... rates) {
        StringBuilder data = new StringBuilder();
        for (int rate : rates) {
            // Each rate becomes one item with id and name "k" plus the rate; a comma goes before
            // every item but the first, so rates(20, 21) gives two items, k20 then k21.
            data.append(data.length() == 0 ? "" : ",").append("{\"KnowledgeID\":\"k").append(rate)
                    .append("\",\"KnowldgeName\":\"k").append(rate).append("\",\"WrongRate\":\"").append(rate).append("\"}");
        }
        return "{\"Success\":true,\"Message\":\"\",\"Data\":[" + data + "]}";
    }

    private static Object field(Object owner, String name) {
        try {
            // getDeclaredField looks only in the runtime class itself, not its superclasses; a
            // missing field or denied access fails the test as an AssertionError.
            java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
