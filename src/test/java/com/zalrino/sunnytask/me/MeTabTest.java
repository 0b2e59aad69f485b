/*
 * Robolectric tests of the teacher's "me" tab, run against BackendServer's data, which several
 * tests edit before acting. Each test signs in through meTab and follows one flow through the
 * screens it starts: picking or shooting and cropping an avatar, the update check down to the
 * installer intent, the phone change, help, feedback and logout. Results for started activities
 * are fed back with shadowOf(main).receiveResult, and server-side effects are checked by reading
 * BackendServer.data() or fetching the uploaded file.
 */
package com.zalrino.sunnytask.me;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.zalrino.sunnytask.AppTest;
import com.zalrino.sunnytask.activity.S_AnswerActivity;
import com.zalrino.sunnytask.activity.S_CompleteUserInfoActivity;
import com.zalrino.sunnytask.activity.S_FeedBackActivity;
import com.zalrino.sunnytask.activity.S_HelpActivity;
import com.zalrino.sunnytask.activity.S_LoginActivity;
import com.zalrino.sunnytask.activity.S_MainActivity;
import com.zalrino.sunnytask.activity.S_SystemActivity;
import com.zalrino.sunnytask.activity.S_UserManageActivity;
import com.zalrino.sunnytask.utils.FileUtils;
import com.zalrino.sunnytask.utils.SharedPreferencesUtil;
import com.zalrino.sunnytask.widgets.MyProgressBar;
import com.zalrino.sunnytasktea.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import backend.BackendServer;

/** The "me" tab: profile, avatar, update check, account, help, feedback, logout. */
public class MeTabTest extends AppTest {
    /** Signs in and opens the "me" tab of the main screen. */
    private static S_MainActivity meTab(String account, String password) {
        // The tab is opened by clicking btn_me once the main screen is started signed in.
        S_MainActivity main = start(S_MainActivity.class, signIn(account, password));
        click(main, R.id.btn_me);
        return main;
    }

    /** Taps a row of the tab's menu and returns the screen it opened. */
    private static <T extends Activity> T openRow(S_MainActivity main, int row, Class<T> cls) {
        ListView list = main.findViewById(R.id.personalCenterlist);
        // The row is found by child index, so the menu must be laid out; the screen is then
        // started from the intent started(main, cls) returns.
        list.getChildAt(row).performClick();
        return start(cls, started(main, cls));
    }

    /**
     * The middle pixel is sampled because rounding the avatar changes only its edges.
     */
    private static int centrePixel(ImageView view) {
        Bitmap b = ((BitmapDrawable) view.getDrawable()).getBitmap();
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }

    private static File apk() {
        // The update flow's package file in the app's external files folder; tests write to it or
        // check that it was deleted.
        return new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null) + "/app/sunnytasktea.apk");
    }

    @Test
    public void profileShowsNamesVersionAndAvatar() {
        S_MainActivity main = meTab("teacher1", "abc123");
        assertEquals("王丽:", text(main, R.id.name_tv));
        assertEquals("teacher1", text(main, R.id.user_id));
        assertEquals("V1.0", text(main, R.id.version_tv));
        ImageView head = main.findViewById(R.id.head_image);
        File avatar = new File(FileUtils.getImageDir() + "teacher1.png");
        // The first visit stores the avatar as teacher1.png in the image folder and shows it 64
        // pixels wide; the wait covers the download.
        waitFor(() -> avatar.isFile() && head.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) head.getDrawable()).getBitmap().getWidth() == 64);
        assertEquals(Color.rgb(0x29, 0x80, 0xB9), centrePixel(head));
        // the next visit shows it from the image folder, rounded
        click(main, R.id.btn_me);
        ImageView again = main.findViewById(R.id.head_image);
        assertEquals(Color.rgb(0x29, 0x80, 0xB9), centrePixel(again));

        S_MainActivity other = meTab("teacher2", "def456");
        ImageView plain = other.findViewById(R.id.head_image);
        // teacher2 has no avatar; drawables from the same resource share one ConstantState, which
        // is how the default picture is recognised.
        assertSame(other.getDrawable(R.drawable.teacher).getConstantState(), plain.getDrawable().getConstantState());
        assertEquals("李强:", text(other, R.id.name_tv));
    }

    @Test
    public void newAvatarFromGalleryIsCroppedUploadedAndShown() throws Exception {
        S_MainActivity main = meTab("teacher1", "abc123");
        ImageView head = main.findViewById(R.id.head_image);
        waitFor(() -> head.getDrawable() instanceof BitmapDrawable);
        click(main, R.id.head_image);
        // Item 0 of the chooser is the gallery; the next test takes item 1, the camera.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // The picked image's content URI goes back as the result, and the app must then start the
        // crop on that URI.
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        ShadowActivity.IntentForResult crop = shadowOf(main).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals("content://media/external/images/media/7", crop.intent.getData().toString());
        // return-data asks the crop to hand the bitmap back in the result's "data" extra, which
        // the next result supplies.
        assertTrue(crop.intent.getBooleanExtra("return-data", false));
        Bitmap picture = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        shadowOf(main).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", picture));
        // The upload runs after the crop result; its toast marks the end.
        waitForToast("上传成功");

        // The stored avatar URL must change and equal the one the server now holds for users[0].
        String url = SharedPreferencesUtil.getAvatarUrl();
        assertNotEquals("http://files.example/files/avatars/teacher1.png", url);
        JsonObject u1 = BackendServer.data().getAsJsonArray("users").get(0).getAsJsonObject();
        assertEquals(url, u1.get("AvatarUrl").getAsString());
        // the new picture (saved where the crop result went) is what the server got, not the old avatar
        byte[] uploaded;
        // Fetching the URL reads back what the server stored; it must match head.jpg byte for
        // byte.
        try (InputStream in = new URL(url).openStream()) {
            uploaded = in.readAllBytes();
        }
        assertArrayEquals(Files.readAllBytes(new File(FileUtils.getImageDir() + "head.jpg").toPath()), uploaded);
        // The shown picture must turn red; the 200 and 60 bounds leave room for scaling and
        // rounding.
        waitFor(() -> head.getDrawable() instanceof BitmapDrawable && Color.red(centrePixel(head)) > 200
                && Color.blue(centrePixel(head)) < 60);
    }

    @Test
    public void failedAvatarUploadFromCameraGivesServerMessage() {
        S_MainActivity main = meTab("teacher1", "abc123");
        click(main, R.id.head_image);
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        ShadowActivity.IntentForResult capture = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        // The camera writes to EXTRA_OUTPUT, so this URI is what the crop has to open.
        Uri photo = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // the camera app puts the photo into the file it was given and returns no data
        shadowOf(main).receiveResult(capture.intent, Activity.RESULT_OK, null);
        ShadowActivity.IntentForResult crop = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(photo, crop.intent.getData());
        // Removing users[0] before the crop result makes the upload fail on the server's side.
        BackendServer.data().getAsJsonArray("users").remove(0);
        shadowOf(main).receiveResult(crop.intent, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888)));
        waitForToast("用户不存在");
        // A failed upload keeps the old avatar URL.
        assertEquals("http://files.example/files/avatars/teacher1.png", SharedPreferencesUtil.getAvatarUrl());
    }

    @Test
    public void updateCheckDownloadsCheckedApkForTheInstaller() throws Exception {
        S_MainActivity main = meTab("teacher1", "abc123");
        click(main, R.id.version);
        // With the server's version equal to the app's, no dialog opens.
        waitForToast("当前已是最新版本");

        JsonObject app = BackendServer.data().getAsJsonObject("app");
        app.addProperty("AppVersion", "1.1");
        click(main, R.id.version);
        Dialog later = dialog();
        assertEquals("目前不是最新版本，是否更新", text(later, R.id.textView_tips));
        // Cancel closes the dialog and starts nothing.
        later.findViewById(R.id.button_cancel).performClick();
        assertFalse(later.isShowing());
        assertNull(nextStarted(main));

        click(main, R.id.version);
        Dialog update = dialog();
        assertEquals("立即更新", text(update, R.id.button_confirm));
        update.findViewById(R.id.button_confirm).performClick();
        // The progress bar belongs to the download dialog shown after confirm; the wait ends when
        // the installer intent is queued.
        MyProgressBar bar = ShadowDialog.getLatestDialog().findViewById(R.id.progressbar2);
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(100, bar.getProgress());
        assertTrue(ShadowToast.showedToast("下载完成"));
        Intent install = nextStarted(main);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The installer gets the downloaded file as a file URI with the package MIME type, and the
        // main screen finishes.
        assertEquals(Uri.fromFile(apk()), install.getData());
        assertTrue(main.isFinishing());

        // the package complete from that download is checked and installed, not fetched again
        S_MainActivity again = meTab("teacher1", "abc123");
        click(again, R.id.version);
        dialog().findViewById(R.id.button_confirm).performClick();
        waitFor(() -> shadowOf(again).peekNextStartedActivity() != null);
        // The install intent points at the same file the first download left.
        assertEquals(Uri.fromFile(apk()), nextStarted(again).getData());
    }

    @Test
    public void versionCompareAndMd5Check() throws Exception {
        S_MainActivity main = meTab("teacher1", "abc123");
        // a check that fails is not told as up to date
        ShadowToast.reset();
        offline(() -> click(main, R.id.version), () -> !ShadowDialog.getLatestDialog().isShowing());
        idle();
        // A check that fails leaves no toast at all.
        assertEquals(0, ShadowToast.shownToastCount());

        JsonObject app = BackendServer.data().getAsJsonObject("app");
        // The server's version written with a leading V still counts as the current one.
        app.addProperty("AppVersion", "V1.0");
        click(main, R.id.version);
        waitForToast("当前已是最新版本");

        // a stale broken start of the package is resumed: the whole file then has another MD5
        app.addProperty("AppVersion", "1.1");
        apk().getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(apk())) {
            out.write("broken".getBytes());
        }
        click(main, R.id.version);
        dialog().findViewById(R.id.button_confirm).performClick();
        waitFor(() -> ShadowToast.showedToast("资源包数据不全,请重新下载。"));
        // After the MD5 mismatch the file is deleted, no installer starts and the main screen
        // stays open.
        assertFalse(apk().exists());
        assertNull(nextStarted(main));
        assertFalse(main.isFinishing());
    }

    @Test
    public void accountShowsPhoneAndChangesIt() {
        S_MainActivity main = meTab("teacher1", "abc123");
        ListView list = main.findViewById(R.id.personalCenterlist);
        list.getChildAt(0).performClick();
        // buildActivity keeps the controller so changePhone can pause and resume the screen later.
        ActivityController<S_UserManageActivity> manage =
                Robolectric.buildActivity(S_UserManageActivity.class, nextStarted(main)).setup();
        assertEquals("teacher1", text(manage.get(), R.id.user_name_tv));
        assertEquals("13812345678", text(manage.get(), R.id.user_phone_tv));

        // a free number: bound at once; a wrong code first is refused
        changePhone(manage, "13900001111", true);
        assertEquals("13900001111", text(manage.get(), R.id.user_phone_tv));
        // the number teacher2 still holds: the server asks, the change is confirmed
        changePhone(manage, "13812345678", false);
        assertEquals("13812345678", text(manage.get(), R.id.user_phone_tv));
        // The server record of u1 holds the number too, not only the screen.
        assertEquals("13812345678", record("users", "UserID", "u1").get("Phone").getAsString());
    }

    private static void changePhone(ActivityController<S_UserManageActivity> manage, String phone, boolean free) {
        click(manage.get(), R.id.btn_change_tel);
        Intent intent = nextStarted(manage.get());
        // The tag reSetTel makes S_CompleteUserInfoActivity act as the phone change screen: its
        // title changes and the skip button is hidden.
        assertEquals("reSetTel", intent.getStringExtra("tag"));
        S_CompleteUserInfoActivity tel = start(S_CompleteUserInfoActivity.class, intent);
        assertEquals("修改手机", text(tel, R.id.title_tv));
        assertEquals(View.GONE, tel.findViewById(R.id.btn_jumpthis).getVisibility());
        type(tel, R.id.edt_tel, phone);
        click(tel, R.id.validate_get);
        waitForToast("已发送验证码到手机，请查看");
        EditText code = tel.findViewById(R.id.edt_validate);
        // For a free number a wrong code, 0000, is tried first and must be refused.
        if (free) {
            code.setText("0000");
            click(tel, R.id.btn_set_tel);
            waitForToast("验证码错误");
        }
        // lastCode reads the code the server sent to that number.
        code.setText(BackendServer.lastCode(phone));
        click(tel, R.id.btn_set_tel);
        if (free) {
            waitForToast("绑定手机成功");
        } else {
            // For a number another account holds, the server answers with a dialog naming that
            // account, and confirming makes the change.
            Dialog ask = dialog();
            assertTrue(text(ask, R.id.textView_tips).contains("teacher2"));
            ask.findViewById(R.id.button_confirm).performClick();
            waitForToast("手机修改成功");
        }
        assertTrue(tel.isFinishing());
        assertNull(nextStarted(tel));
        // Pausing and resuming the account screen makes it show the phone again, which the callers
        // then check.
        manage.pause().resume();
    }

    @Test
    public void helpListsQuestionsAndOpensAnswer() {
        S_MainActivity main = meTab("teacher1", "abc123");
        S_HelpActivity help = openRow(main, 1, S_HelpActivity.class);
        ListView questions = help.findViewById(R.id.help_lv);
        assertEquals(3, questions.getAdapter().getCount());
        // The adapter's items are the question strings, so getItem returns the text shown.
        assertEquals("( 3 ) 联系客服？", questions.getAdapter().getItem(2));
        questions.getChildAt(2).performClick();
        // a quick second tap opens nothing more
        questions.getChildAt(0).performClick();
        // Only one intent is queued: the first tap's, with item 2.
        Intent intent = nextStarted(help);
        assertNull(nextStarted(help));
        assertEquals(2, intent.getIntExtra("item", -1));
        S_AnswerActivity answer = start(S_AnswerActivity.class, intent);
        assertEquals("( 3 ) 联系客服？", text(answer, R.id.ask_tv));
        // The answer screen shows the same question and an answer that contains 客服电话.
        assertTrue(text(answer, R.id.answer_tv).contains("客服电话"));
    }

    @Test
    public void feedbackIsSentAndKept() {
        S_MainActivity main = meTab("teacher1", "abc123");
        S_FeedBackActivity feedback = openRow(main, 2, S_FeedBackActivity.class);
        click(feedback, R.id.btn_send_feedback);
        // An empty message is refused with a toast and leaves the server's feedback list empty.
        waitForToast("请输入反馈内容");
        assertEquals(0, BackendServer.data().getAsJsonArray("feedback").size());
        ((EditText) feedback.findViewById(R.id.feedback_et)).setText("希望增加作业提醒");
        click(feedback, R.id.btn_send_feedback);
        waitForToast("反馈成功，感谢您的建议");
        // The kept entry carries the signed-in user's id u1 and the typed text.
        JsonObject kept = BackendServer.data().getAsJsonArray("feedback").get(0).getAsJsonObject();
        assertEquals("u1", kept.get("UserID").getAsString());
        assertEquals("希望增加作业提醒", kept.get("Content").getAsString());
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void logoutReturnsToLoginFormAlsoOnNextStart() {
        S_MainActivity main = meTab("teacher1", "abc123");
        click(main, R.id.system);
        S_SystemActivity system = start(S_SystemActivity.class, nextStarted(main));
        click(system, R.id.btn_loginout);
        // Logout finishes the settings screen and starts the login screen.
        assertTrue(system.isFinishing());
        started(system, S_LoginActivity.class);

        // A fresh login screen, as on the next start, must stay open without moving on to main and
        // keep teacher1 filled in.
        S_LoginActivity next = start(S_LoginActivity.class, new Intent(main, S_LoginActivity.class));
        assertFalse(next.isFinishing());
        assertNull(nextStarted(next));
        assertEquals("teacher1", text(next, R.id.et_account));
    }
}
