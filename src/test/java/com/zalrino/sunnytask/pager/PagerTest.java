package com.zalrino.sunnytask.pager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zalrino.jazzyviewpager.JazzyViewPager;
import com.zalrino.sunnytask.AppTest;
import com.zalrino.sunnytask.activity.ManageDetailsClassDetailsActivity;
import com.zalrino.sunnytask.activity.TaskDetailActivity;
import com.zalrino.sunnytask.info.QuestionTypes;
import com.zalrino.sunnytask.utils.MediaPlayerUtil;
import com.zalrino.sunnytask.utils.QuestionUtil;
import com.zalrino.sunnytask.utils.Session;
import com.zalrino.sunnytask.widgets.QuesBaseHolder;
import com.zalrino.sunnytasktea.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.function.BooleanSupplier;

/** The question pager (TaskDetailActivity) in its two modes, and a student's answers opened from the report. */
public class PagerTest extends AppTest {

    /** Page positions of s101 (task t1): the questions sorted by Sort. */
    private static final int M5 = 1, M7 = 3, M13 = 7, Y20 = 13, Y21 = 14, Y22 = 15;

    @Before
    public void quietPlayerAndAnimations() {
        TaskDetailActivity.viewPagerListionerList.clear();
        // Robolectric plays a view animation to its end, frame by frame, when it is set; the letter cells of
        // QuesType3Holder blink a million times. So frames run only where show() lets them.
        ShadowChoreographer.setPaused(true);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000000000, 0));
    }

    @After
    public void stopPlayer() {
        MediaPlayerUtil.stop();
        TaskDetailActivity.viewPagerListionerList.clear();
    }

    /**
     * Issue 5: students' submitted tasks in TeaDetail, every model answered and shown with its verdict; the score
     * bands of the reading pages; the options marked on choice pages; the keys of each keyboard; the back key
     * leaves and clears the Session.
     */
    @Test
    public void teaDetailPagesThroughEveryModel() {
        Map<String, String> bands = new TreeMap<>();
        bands.put("s401 Y1", "72分  还不错，继续加油~" + Color.rgb(255, 148, 49));
        bands.put("s401 Y2", "100分  满分！真厉害~" + Color.rgb(100, 169, 53));
        bands.put("s402 S1", "45分  要多练习哦，加油~" + Color.rgb(221, 97, 71));
        bands.put("s402 S2", "90分  太棒了~" + Color.rgb(100, 169, 53));
        // the options marked in orange on the small questions shown: the right ones and the picks, also wrong ones
        record("stuTasks", "StuTaskID", "s401").getAsJsonObject("Answers").getAsJsonObject("qY5_1").addProperty("Answer", "3");
        bands.put("s401 Y5", "[七点][六点]");
        bands.put("s401 Y10", "[七点][八点][上学]");
        Set<String> answered = new TreeSet<>();
        for (String stuTaskId : new String[]{"s101", "s201", "s401", "s402"}) {
            TaskDetailActivity pager = open("TeaDetail", stuTaskId);
            int count = pagerOf(pager).getAdapter().getCount();
            for (int p = 0; p < count; p++) {
                QuesBaseHolder page = show(pager, p);
                String model = page.mQuestion.getQuestionModel();
                String text = texts(page.getContainer());
                assertTrue(text, text.startsWith("[" + (p + 1) + "、" + page.mQuestion.getQuestionTitle()));
                if (model.matches("[YSM](7|12|13|14)")) { // the true/false pages show their sentence
                    assertTrue(text, text.contains(page.mQuestion.getQuestionContent()));
                }
                if (page.mQuestion.getStuAnswer() != null) {
                    answered.add(model);
                    assertTrue(model + text, text.matches("(?s).*\\[(√|正确答案.*|恭喜你.*|\\d+分.*|分)].*"));
                }
                keysDrawnInOneCell(page.getContainer());
                String band = bands.remove(stuTaskId + " " + model);
                if (band != null && model.matches("Y(5|10)")) {
                    assertEquals(band, marked(page.getContainer()));
                } else if (band != null) {
                    assertEquals(band, page.getScore().getText().toString() + page.getScore().getCurrentTextColor());
                }
            }
            pager.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            frames(2);
            assertTrue(pager.isFinishing());
            assertNull(Session.getSession().get(0));
        }
        assertTrue(bands.isEmpty());
        assertEquals(allModels(), answered);
    }

    /** Issue 5: an ended task's questions of high wrong rate, every model; an unknown task is refused. */
    @Test
    public void hightWrongLookPagesThroughEveryModel() {
        TaskDetailActivity unknown = start(TaskDetailActivity.class, intent("hightWrongLook", "t9"));
        until(() -> "作业不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, unknown.findViewById(R.id.reload).getVisibility());
        unknown.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

        TaskDetailActivity pager = open("hightWrongLook", "t4");
        Set<String> models = new TreeSet<>();
        for (int p = 0; p < pagerOf(pager).getAdapter().getCount(); p++) {
            QuesBaseHolder page = show(pager, p);
            String model = page.mQuestion.getQuestionModel();
            models.add(model);
            if (!model.equals("Y20")) { // Y20 shows only its "not uploaded" picture here
                assertTrue(model, texts(page.getContainer()).matches("(?s).*错误率.*\\d+%.*"));
            }
        }
        assertTrue(texts(show(pager, 0).getContainer()).contains("错误率：100%"));
        assertEquals(allModels(), models);
    }

    /**
     * Issue 7 job 6: the report's button opens the student's answers; each page shows answer and verdict, the
     * question audio and the student's recording play, a picture enlarges, leaving stops playback and clears
     * the Session.
     */
    @Test
    public void studentAnswersFromReport() {
        ActivityController<ManageDetailsClassDetailsActivity> report = report("s101");
        TaskDetailActivity pager = openFrom(report);

        assertEquals("[1、听音拼写(1/17)][a][p][p][l][e][√]", texts(show(pager, 0).getContainer()));
        assertEquals("[4、听音判断(4/17)][This is a cat.][正确答案：√]", texts(show(pager, M7).getContainer()));

        QuesBaseHolder page = show(pager, M5);
        page.getPlayVoice().performClick();
        until(() -> player().getState() == ShadowMediaPlayer.State.STARTED);
        assertEquals(DataSource.toDataSource(QuestionUtil.cutUrlString("un1", page.mQuestion.getMp3Url())),
                player().getDataSource());
        show(pager, M5 + 1);
        assertEquals(ShadowMediaPlayer.State.IDLE, player().getState());
        show(pager, M5).getPlayVoice().performClick();
        until(() -> player().getState() == ShadowMediaPlayer.State.STARTED);
        // model 3's sound, once ended or left playing on another page, plays again with one tap
        View voice = show(pager, 0).getContainer().findViewById(R.id.imageButton_voice);
        voice.performClick();
        until(() -> player().getState() == ShadowMediaPlayer.State.STARTED);
        player().invokeCompletionListener();
        playsAgainAfterLeaving(pager, 0, voice);

        // the student's recording, also when left playing on another page
        playsAgainAfterLeaving(pager, Y21, show(pager, Y21).getContainer().findViewById(R.id.record));
        assertEquals(DataSource.toDataSource("http://files.example/files/answers/rec1.wav"), player().getDataSource());

        show(pager, M13).getContainer().findViewById(R.id.imageView_pic).performClick();
        frames(2);
        Fragment big = pager.getSupportFragmentManager().findFragmentById(android.R.id.content);
        assertEquals("http://files.example/files/pics/p2.png", big.getArguments().getString("imgUrl"));
        ImageView image = (ImageView) ((ViewGroup) big.getView()).getChildAt(0);
        until(() -> image.getDrawable() != null);
        image.performClick();
        frames(2);
        assertNull(pager.getSupportFragmentManager().findFragmentById(android.R.id.content));

        pager.findViewById(R.id.item_homework_public_layout_backimg).performClick();
        frames(2);
        assertTrue(pager.isFinishing());
        assertEquals(ShadowMediaPlayer.State.IDLE, player().getState());
        assertNull(Session.getSession().get("S_TaskDetailActivity"));
        assertNull(Session.getSession().get(0));

        // a pager the system closed leaves its pages kept by position; the next student's pages are his own
        ActivityController<TaskDetailActivity> closed = Robolectric.buildActivity(TaskDetailActivity.class,
                intent("TeaDetail", "s101")).setup();
        show(loaded(closed.get()), 2);
        closed.pause().stop().destroy();
        // model 1 (another student): the recording left playing on another page plays again with one tap
        TaskDetailActivity other = open("TeaDetail", "s201");
        assertTrue(texts(show(other, 0).getContainer()).startsWith("[1、跟读句子"));
        playsAgainAfterLeaving(other, 0, show(other, 0).getContainer().findViewById(R.id.play));
    }

    /**
     * Issue 21: the question sound plays with one tap after its download failed (the failure is told), and model
     * 11's sound after it ended or was left playing on another page.
     */
    @Test
    public void questionSoundPlaysAgainAfterFailureOrEnd() throws IOException {
        TaskDetailActivity pager = open("TeaDetail", "s101");
        View voice = show(pager, M5).getPlayVoice();
        offline(voice::performClick, () -> "播放音频URL出错".equals(ShadowToast.getTextOfLatestToast()));
        voice.performClick();
        until(() -> player().getState() == ShadowMediaPlayer.State.STARTED);

        int m11 = 6;
        View voice11 = show(pager, m11).getContainer().findViewById(R.id.imageButton_voice);
        voice11.performClick();
        until(() -> player().getState() == ShadowMediaPlayer.State.STARTED);
        player().invokeCompletionListener();
        playsAgainAfterLeaving(pager, m11, voice11);
    }

    /** A tap on the page's button plays; after the next page and back, one more tap plays again. */
    private static void playsAgainAfterLeaving(TaskDetailActivity pager, int page, View button) {
        button.performClick();
        until(() -> player().getState() == ShadowMediaPlayer.State.STARTED);
        show(pager, page + 1);
        show(pager, page);
        button.performClick();
        until(() -> player().getState() == ShadowMediaPlayer.State.STARTED);
    }

    /** Issue 7 job 6: the teacher scores Y20/Y21/Y22 (0-100; out of range refused); the report shows the new scores. */
    @Test
    public void teacherScoresReadingAndWriting() {
        ActivityController<ManageDetailsClassDetailsActivity> report = report("s101");
        assertEquals("86", ((TextView) report.get().findViewById(R.id.textView_score)).getText().toString());
        TaskDetailActivity pager = openFrom(report);

        QuesBaseHolder y20 = show(pager, Y20);
        assertEquals("[14、写一写，拍照上传(14/17)][太棒了~][90][分][修改分数]", texts(y20.getContainer()));
        setScore(y20, "150");
        until(() -> "请输入0-100的分数".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("[14、写一写，拍照上传(14/17)][太棒了~][90][分][修改分数]", texts(y20.getContainer()));
        setScore(y20, "100");
        until(() -> texts(y20.getContainer()).contains("[满分！真厉害~][100]"));
        QuesBaseHolder y21 = show(pager, Y21);
        setScore(y21, "59");
        until(() -> texts(y21.getContainer()).contains("[要多练习哦，加油~][59]"));
        QuesBaseHolder y22 = show(pager, Y22);
        setScore(y22, "60");
        until(() -> texts(y22.getContainer()).contains("[还不错，继续加油~][60]"));

        pager.findViewById(R.id.item_homework_public_layout_backimg).performClick();
        frames(2);
        report.restart().start().resume();
        ManageDetailsClassDetailsActivity shown = report.get();
        until(() -> "83".equals(((TextView) shown.findViewById(R.id.textView_score)).getText().toString()));
        ListView list = shown.findViewById(R.id.details_list);
        for (int[] row : new int[][]{{Y20, 100}, {Y21, 59}, {Y22, 60}}) {
            View item = list.getAdapter().getView(row[0], null, list);
            assertEquals(row[1] + "", ((TextView) item.findViewById(R.id.details_item_results)).getText().toString());
        }
    }

    /**
     * Issue 20: stored data that the fraction and reading pages show: a fraction with a given
     * denominator (S23), a right answer with a full-width comma and a saved answer with an empty last part
     * (S25), a heading that starts with a closing mark (Y22).
     */
    @Test
    public void fractionAndReadingPagesShowStoredData() {
        final int s23 = 10, s25 = 12;
        JsonObject fraction = record("questions", "QuestionID", "qS23");
        fraction.addProperty("SecondContent", "{（）/3}");
        fraction.getAsJsonArray("BlankAnswer").get(0).getAsJsonObject().addProperty("Answer", "1");
        record("questions", "QuestionID", "qS25").getAsJsonArray("BlankAnswer").get(0).getAsJsonObject()
                .addProperty("Answer", "1，3");
        JsonObject answers = record("stuTasks", "StuTaskID", "s103").getAsJsonObject("Answers");
        answers.getAsJsonObject("qS23").addProperty("Answer", "2");
        answers.getAsJsonObject("qS25").addProperty("Answer", "1,");
        answers.getAsJsonObject("qS25").addProperty("IsRight", 0);
        record("questions", "QuestionID", "qY22").getAsJsonArray("SmallQuestions").get(0).getAsJsonObject()
                .addProperty("QuestionContent", "……小草从地下探出头来。");
        TaskDetailActivity pager = open("TeaDetail", "s103");

        assertEquals("1/3", shownFraction(show(pager, s23).getContainer()));
        View s25Page = show(pager, s25).getContainer();
        assertEquals("", ((TextView) s25Page.findViewById(R.id.input_tv_mon)).getText().toString());
        assertEquals("1/3", shownFraction(s25Page));
        assertTrue(texts(show(pager, Y22).getContainer()).contains("[……小草从地下探出头来。]"));
    }

    /** Every key of a page's keyboard, drawn in one reused cell, shows its text; delete and ↑ show their icon. */
    private static void keysDrawnInOneCell(View page) {
        GridView keys = page.findViewById(R.id.gv_keyboard);
        View cell = null;
        for (int i = 0; keys != null && keys.getAdapter() != null && i < keys.getAdapter().getCount(); i++) {
            cell = keys.getAdapter().getView(i, cell, keys);
            TextView key = cell.findViewById(R.id.keyboard_tv);
            assertEquals(key.getText().toString(), !key.getText().toString().matches("delete|↑"),
                    key.getVisibility() == View.VISIBLE);
        }
    }

    /** The right answer a fraction page shows, as numerator/denominator. */
    private static String shownFraction(View page) {
        return ((TextView) page.findViewById(R.id.tv_result_son)).getText() + "/"
                + ((TextView) page.findViewById(R.id.tv_result_mon)).getText();
    }

    private static ActivityController<ManageDetailsClassDetailsActivity> report(String stuTaskId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ManageDetailsClassDetailsActivity.class)
                .putExtra("stuTaskID", stuTaskId).putExtra("name", "张小明");
        ActivityController<ManageDetailsClassDetailsActivity> report = Robolectric.buildActivity(
                ManageDetailsClassDetailsActivity.class, intent).setup();
        until(() -> ((ListView) report.get().findViewById(R.id.details_list)).getAdapter() != null);
        return report;
    }

    /** The report's button: the intent it starts, then that screen, with the report stopped behind it. */
    private static TaskDetailActivity openFrom(ActivityController<ManageDetailsClassDetailsActivity> report) {
        report.get().findViewById(R.id.class_fragment_item_datails_button).performClick();
        frames(2);
        Intent intent = nextStarted(report.get());
        assertEquals("TeaDetail", intent.getStringExtra("type"));
        report.pause().stop();
        return loaded(start(TaskDetailActivity.class, intent));
    }

    private static TaskDetailActivity open(String type, String id) {
        return loaded(start(TaskDetailActivity.class, intent(type, id)));
    }

    private static Intent intent(String type, String id) {
        return new Intent(RuntimeEnvironment.getApplication(), TaskDetailActivity.class).putExtra("type", type)
                .putExtra("id", id);
    }

    private static TaskDetailActivity loaded(TaskDetailActivity pager) {
        until(() -> pagerOf(pager).getAdapter() != null);
        return pager;
    }

    private static JazzyViewPager pagerOf(TaskDetailActivity pager) {
        return pager.findViewById(R.id.jazzy_pager);
    }

    private static QuesBaseHolder show(TaskDetailActivity pager, int position) {
        pagerOf(pager).setCurrentItem(position, false);
        frames(10);
        assertFalse("the page settles", pagerOf(pager).getRootView().isLayoutRequested());
        return (QuesBaseHolder) pagerOf(pager).findViewById(position).getTag();
    }

    private static void setScore(QuesBaseHolder page, String score) {
        page.getContainer().findViewById(R.id.setsorce).performClick();
        frames(2);
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edt_setsorce)).setText(score);
        dialog.findViewById(R.id.button_confirm).performClick();
        frames(2);
    }

    private static ShadowMediaPlayer player() {
        return shadowOf(MediaPlayerUtil.getInstance());
    }

    /** AppTest.waitFor for the paused frames here: each round also lets one frame's time pass. */
    private static void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("condition not met in time", System.currentTimeMillis() < end);
            frames(1);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private static void frames(int count) {
        for (int i = 0; i < count; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(ShadowChoreographer.getFrameDelay());
        }
    }

    private static Set<String> allModels() {
        Set<String> all = new TreeSet<>();
        for (QuestionTypes type : QuestionTypes.values()) {
            all.add(type.name());
        }
        return all;
    }

    /** The texts a person sees on a page, in order, each in brackets. */
    private static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        collect(view, sb);
        return sb.toString();
    }

    /** The option texts shown in orange, in order, each in brackets. */
    private static String marked(View view) {
        StringBuilder sb = new StringBuilder();
        if (view.getId() == R.id.textView_select && ((TextView) view).getCurrentTextColor() == Color.rgb(255, 148, 49)) {
            sb.append('[').append(((TextView) view).getText()).append(']');
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            sb.append(marked(((ViewGroup) view).getChildAt(i)));
        }
        return sb.toString();
    }

    private static void collect(View view, StringBuilder sb) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            sb.append('[').append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), sb);
            }
        }
    }
}
