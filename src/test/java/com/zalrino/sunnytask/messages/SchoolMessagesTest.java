/*
 * Robolectric tests of the teacher's school-message tab, the screen that sends one message to
 * several classes, and SendMessageActivity. openTab signs in and opens the tab, submit spaces out
 * taps on the send button, and toggleClasses flips the first two rows of the class picker. The
 * tests read and change the shared backend data, so one test's effect on messages can be seen by
 * the next. lastSubmit is static and stays set between tests, so each submit waits against the
 * last tap in the whole run.
 */
package com.zalrino.sunnytask.messages;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrino.sunnytask.AppTest;
import com.zalrino.sunnytask.activity.S_MainActivity;
import com.zalrino.sunnytask.activity.SchoolConnectDetailsActivty;
import com.zalrino.sunnytask.activity.SendMessageActivity;
import com.zalrino.sunnytasktea.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import backend.BackendServer;

/** Issue 9: the school-message tab, sending a message to several classes, and SendMessageActivity. */
public class SchoolMessagesTest extends AppTest {

    /** Signs teacher1 in and opens the school-message tab of the main screen the login started. */
    private static ActivityController<S_MainActivity> openTab() {
        // setup() runs create, start and resume, so the tab button exists and can take the click.
        ActivityController<S_MainActivity> main = Robolectric.buildActivity(S_MainActivity.class, signIn("teacher1", "abc123")).setup();
        click(main.get(), R.id.btn_schoolConnect);
        return main;
    }

    /**
     * Starts at 0, so the first submit never waits.
     */
    private static long lastSubmit;

    /** The send button ignores a tap within 1 s (wall clock) of the one before: waits that out, then taps. */
    private static void submit(SchoolConnectDetailsActivty details) {
        // The extra 100 ms is a margin over the 1 s window: after a tap at t=5000 the next one
        // waits until the clock passes 6100.
        waitFor(() -> System.currentTimeMillis() - lastSubmit > 1100);
        // Stored before the click, so the next call measures from this tap.
        lastSubmit = System.currentTimeMillis();
        click(details, R.id.s_c_submit);
    }

    /** Opens the class picker, taps the first two classes (each tap selects or deselects) and confirms. */
    private static void toggleClasses(SchoolConnectDetailsActivty details) {
        click(details, R.id.s_c_no_layout_iv2);
        ListView rows = popupList();
        // Each getView builds a new row, and its click runs the row's handler; rows are picked by
        // position, in the order the server lists the classes.
        rows.getAdapter().getView(0, null, rows).performClick();
        rows.getAdapter().getView(1, null, rows).performClick();
        // This control confirms the picker and writes the chosen classes into the label.
        popup().getContentView().findViewById(R.id.wrap_text).performClick();
    }

    @Test
    public void tabListsMessages() {
        S_MainActivity main = openTab().get();
        ListView list = (ListView) main.findViewById(R.id.s_c_list);
        // The adapter is set only when the asynchronous load answers, so the checks below must
        // wait for it.
        waitFor(() -> list.getAdapter() != null);
        assertEquals(View.VISIBLE, list.getVisibility());
        // These are the two messages the backend starts with; sendMessageToSeveralClasses later
        // expects three after adding one.
        assertEquals(2, list.getAdapter().getCount());
        ViewGroup row = (ViewGroup) list.getAdapter().getView(0, null, list);
        assertEquals("三年级(1)班,三年级(2)班", ((TextView) row.findViewById(R.id.title)).getText().toString());
        assertEquals("2024-03-14 09:00", ((TextView) row.findViewById(R.id.time)).getText().toString());
        // The message group holds the text first and the more/collapse toggle second.
        ViewGroup content = (ViewGroup) row.findViewById(R.id.message);
        assertEquals("明天春游，请带好水和午餐。", ((TextView) content.getChildAt(0)).getText().toString());
    }

    @Test
    public void networkFailureShowsReloadWhoseButtonRetries() throws Exception {
        S_MainActivity main = start(S_MainActivity.class, signIn("teacher1", "abc123"));
        // The click runs while the network fails, and the wait ends when the reload view appears.
        offline(() -> click(main, R.id.btn_schoolConnect), () -> main.findViewById(R.id.reload).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, main.findViewById(R.id.s_c_list).getVisibility());
        // no messages on the server now: the retry answers and shows the empty view
        BackendServer.data().getAsJsonArray("messages").asList().clear();
        click(main, R.id.btn_reload);
        waitFor(() -> main.findViewById(R.id.s_c_no_layout).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, main.findViewById(R.id.reload).getVisibility());
    }

    @Test
    public void sendMessageToSeveralClasses() throws Exception {
        ActivityController<S_MainActivity> main = openTab();
        waitFor(() -> ((ListView) main.get().findViewById(R.id.s_c_list)).getAdapter() != null);
        click(main.get(), R.id.right_ll);
        Intent open = nextStarted(main.get());
        assertEquals(SchoolConnectDetailsActivty.class.getName(), open.getComponent().getClassName());
        // The main screen is stopped so the details screen is the resumed one; restarting it later
        // triggers the reload that is checked.
        main.pause().stop();
        SchoolConnectDetailsActivty details = start(SchoolConnectDetailsActivty.class, open);
        // Waits for the loading dialog to close so that taps reach the form.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());

        // nothing entered, then content without a class
        submit(details);
        waitForToast("请输入你要发送的内容");
        EditText content = (EditText) details.findViewById(R.id.editText1);
        content.setText("本周五下午开家长会。\n请准时参加。\n地点：三楼会议室。\n带好笔记本。\n谢谢配合！");
        submit(details);
        waitForToast("请先选择班级");

        // the picker lists the teacher's classes; the class without students refuses
        click(details, R.id.s_c_no_layout_iv2);
        assertTrue(popup().isShowing());
        ListView rows = popupList();
        ListAdapter adapter = rows.getAdapter();
        // The teacher has three classes, and the third has no students.
        assertEquals(3, adapter.getCount());
        assertEquals("三年级(3)班", adapter.getItem(2));
        adapter.getView(2, null, rows).performClick();
        waitForToast("当前班级没有学生");
        adapter.getView(0, null, rows).performClick();
        adapter.getView(1, null, rows).performClick();
        popup().getContentView().findViewById(R.id.wrap_text).performClick();
        // The label joins the chosen classes, each followed by a semicolon.
        assertEquals("三年级(1)班;三年级(2)班;", text(details, R.id.s_c_no_layout_iv1));

        // a send that fails, then both classes taken off: a class must be chosen again
        offline(() -> submit(details), () -> (Boolean) content.getTag());
        // Tapping both rows again deselects them, so the label becomes empty.
        toggleClasses(details);
        assertEquals("", text(details, R.id.s_c_no_layout_iv1));
        submit(details);
        waitForToast("请先选择班级");
        // This second toggle selects both classes again, so the next send goes to both.
        toggleClasses(details);

        submit(details);
        Dialog done = dialog();
        assertEquals("发送成功", text(done, R.id.textView_tips));
        done.findViewById(R.id.button_confirm).performClick();
        // Confirming the success dialog finishes the screen.
        assertTrue(details.isFinishing());

        // back on the tab: the new message comes first, for the chosen classes, collapsed
        main.start().resume();
        ListView list = (ListView) main.get().findViewById(R.id.s_c_list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        ViewGroup row = (ViewGroup) list.getAdapter().getView(0, null, list);
        assertEquals("三年级(1)班,三年级(2)班", ((TextView) row.findViewById(R.id.title)).getText().toString());
        ViewGroup message = (ViewGroup) row.findViewById(R.id.message);
        TextView text = (TextView) message.getChildAt(0);
        TextView more = (TextView) message.getChildAt(1);
        assertEquals(content.getText().toString(), text.getText().toString());
        // A fixed 480 px width lets the five-line text lay out past its three-line limit, which
        // makes the more toggle visible.
        row.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        assertEquals(View.VISIBLE, more.getVisibility());
        assertEquals(3, text.getMaxLines());
        more.performClick();
        // After expanding, the toggle's text changes to collapse.
        assertEquals("收起", more.getText().toString());
    }

    @Test
    public void sendMessageActivityOpensFromManifestAndPosts() {
        signIn("teacher1", "abc123");
        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), SendMessageActivity.class.getName());
        // A non-null resolve shows that the activity is declared in the manifest.
        assertNotNull(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0));
        SendMessageActivity send = start(SendMessageActivity.class, intent);
        // the class chooser lists the classes
        click(send, R.id.chooseClass);
        // On this screen the popup's content view is the list itself.
        ListView rows = (ListView) popup().getContentView();
        assertEquals(5, rows.getAdapter().getCount());
        assertEquals("一年级1班", ((TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.login_item_lv)).getText().toString());
        // the classes and the message are sent; the screen only logs the server's answer
        type(send, R.id.et_class, "一年级1班");
        type(send, R.id.et_text, "明天放假。");
        click(send, R.id.btn_send);
        // The screen logs the server's reply under this tag; a message starting with "{" means a
        // JSON answer arrived.
        waitFor(() -> ShadowLog.getLogsForTag("SendMessage").stream().anyMatch(l -> l.msg.startsWith("{")));
        // Finds the stored message by its content; the class text entered is saved as its Title.
        assertEquals("一年级1班", record("messages", "MsgContent", "明天放假。").get("Title").getAsString());
    }
}
