package com.zalrino.sunnytask;

import static org.robolectric.Shadows.shadowOf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import com.zalrino.sunnytask.activity.S_LoginActivity;
import com.zalrino.sunnytask.activity.S_MainActivity;
import com.zalrino.sunnytask.fragment.ManageFragment;
import com.zalrino.sunnytask.utils.Session;
import com.zalrino.sunnytask.utils.SharedPreferencesUtil;

import com.zalrino.sunnytasktea.R;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/** Base of the job tests: the backend replacement answers from fresh data, and the app starts signed out. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @Before
    public void startBackend() {
        BackendServer.start();
        BackendServer.reset();
        Session.getSession().cleanUpSession();
        SharedPreferencesUtil.preferences = null; // each test's application has its own preferences
        SharedPreferencesUtil.initPreferences(RuntimeEnvironment.getApplication());
    }

    /** Runs the main looper until the condition holds: the app's requests answer on worker threads. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits until the given toast text has been shown. */
    public static void waitForToast(String text) {
        waitFor(() -> text.equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
    }

    /** Runs what is due on the main looper. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The activity the given one started last, or null. */
    public static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    public static <T extends Activity> T start(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /**
     * Signs in through the login form (user name or phone, and password) and returns the intent of the
     * screen the login opened (the main screen, or the phone binding for an account without a phone).
     */
    public static Intent signIn(String account, String password) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), S_LoginActivity.class);
        S_LoginActivity login = start(S_LoginActivity.class, intent.putExtra("outlog", "outlog"));
        type(login, R.id.et_account, account);
        type(login, R.id.et_password, password);
        click(login, R.id.btn_login);
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        return nextStarted(login);
    }

    /** Opens teacher1's main screen: the manage tab comes first and lists the two tasks of the first class. */
    public static S_MainActivity openMain(Intent intent) {
        S_MainActivity main = start(S_MainActivity.class, intent);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main_ll) instanceof ManageFragment);
        ListView tasks = main.findViewById(R.id.m_list);
        waitFor(() -> tasks.getAdapter() != null && tasks.getChildCount() == 2);
        return main;
    }

    /** Waits for the activity to start the given screen and returns its intent. */
    public static Intent started(Activity activity, Class<?> cls) {
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = nextStarted(activity);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }

    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** Waits for the app's shown dialog with a text (textView_tips) and returns it. */
    public static Dialog dialog() {
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.textView_tips) != null);
        return ShadowDialog.getLatestDialog();
    }

    public static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** The list of the popup menu shown last. */
    public static ListView popupList() {
        return popup().getContentView().findViewById(R.id.popup_listView);
    }

    /** Runs the action with the backend unreachable (a closed port as its proxy) until the condition holds. */
    public static void offline(Runnable action, BooleanSupplier until) throws IOException {
        String port = System.getProperty("http.proxyPort");
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        }
        try {
            action.run();
            waitFor(until);
        } finally {
            System.setProperty("http.proxyPort", port);
        }
    }

    /** The record of the server's live data list whose key has the given value. */
    public static JsonObject record(String list, String key, String value) {
        for (JsonElement e : BackendServer.data().getAsJsonArray(list)) {
            if (value.equals(e.getAsJsonObject().get(key).getAsString())) {
                return e.getAsJsonObject();
            }
        }
        throw new AssertionError(value);
    }
}
