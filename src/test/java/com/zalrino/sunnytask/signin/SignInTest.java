/*
 * Drives the app's sign-in screens under Robolectric against a local backend and checks the
 * screens they open, the toasts they show and what they save in preferences. Each test starts
 * activities from intents, types into fields, clicks, and then reads the next started intent or
 * the latest toast. The local backend keeps only the last code sent to each phone and drops it
 * once used, so every phone verification first sends a new code and then reads it back through
 * BackendServer.lastCode. The helpers at the end wrap the repeated steps: the form launch, the
 * back key, the refused phone and the code round trip.
 */
package com.zalrino.sunnytask.signin;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.ListView;

import com.zalrino.sunnytask.AppTest;
import com.zalrino.sunnytask.activity.S_CompleteUserInfoActivity;
import com.zalrino.sunnytask.activity.S_ForgetPsdByUserActivity;
import com.zalrino.sunnytask.activity.S_ForgetPsdForResetPsd;
import com.zalrino.sunnytask.activity.S_LoginActivity;
import com.zalrino.sunnytask.activity.S_LoginTruthActivity;
import com.zalrino.sunnytask.activity.S_LoginTruthActivityDetails;
import com.zalrino.sunnytask.activity.S_MainActivity;
import com.zalrino.sunnytask.activity.S_PwdForgetVerifyTelActivity;
import com.zalrino.sunnytask.base.MyApplication;
import com.zalrino.sunnytask.utils.Session;
import com.zalrino.sunnytask.utils.SharedPreferencesUtil;
import com.zalrino.sunnytasktea.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;

/** Jobs of [signin]: logins, auto sign-in, real-name login, password reset, phone binding, leaving. */
public class SignInTest extends AppTest {

    /**
     * No account holds this number until a test gives it to one, either through a bind or through
     * the record edit in the reset test.
     */
    private static final String FREE_PHONE = "13900001111";
    private static final String SHARED_PHONE = "13812345678"; // teacher1 and teacher2

    @Test
    public void loginByUserNameChecksTheFormAndRoutesByPhone() {
        S_LoginActivity login = loginForm();
        Button btn = login.findViewById(R.id.btn_login);
        // The button stays disabled until both fields are non-empty, and length is not part of
        // that check: a three-character password already enables it, and the short-password toast
        // only comes on submit.
        assertFalse(btn.isEnabled());
        type(login, R.id.et_account, "teacher1");
        assertFalse(btn.isEnabled());
        type(login, R.id.et_password, "abc");
        assertTrue(btn.isEnabled());
        // A blank account and a blank password are both refused, so the form is expected to trim
        // its input before checking it.
        assertFormToast(login, " ", "abc123", "请输入账号");
        assertFormToast(login, "teacher1", " ", "请输入密码");
        assertFormToast(login, "teacher1", "abc", "密码不能少于6位");

        type(login, R.id.et_password, "wrong1");
        click(login, R.id.btn_login);
        waitForToast("账号或密码错误");
        // A failed login must leave no user id saved.
        assertNull(SharedPreferencesUtil.getUserID());

        type(login, R.id.et_password, "abc123");
        click(login, R.id.btn_login);
        Intent main = started(login, S_MainActivity.class);
        assertEquals("u1", SharedPreferencesUtil.getUserID());
        assertEquals("abc123", SharedPreferencesUtil.getPassWord());
        assertTrue(SharedPreferencesUtil.getSubjectAndClass().contains("c3"));
        // The saved book list must be a non-empty JSON array of objects, which is the list the
        // backend builds from the books of the account's subjects.
        assertTrue(SharedPreferencesUtil.getBookList().startsWith("[{"));
        assertEquals("userLogin", SharedPreferencesUtil.getLoginType());
        openMain(main);

        // The same form sends teacher3 to the info-completion screen rather than the main screen,
        // which is the routing by phone that the test name refers to.
        Intent complete = signIn("teacher3", "ghi789");
        assertEquals(S_CompleteUserInfoActivity.class.getName(), complete.getComponent().getClassName());
        assertEquals("CompleteUserInfo", complete.getStringExtra("tag"));
    }

    @Test
    public void elevenDigitsLogInByPhone() {
        // the phone of teacher1 and teacher2: the password picks teacher2
        assertEquals(S_MainActivity.class.getName(), signIn(SHARED_PHONE, "def456").getComponent().getClassName());
        assertEquals("teacher2", SharedPreferencesUtil.getUserName());

        S_LoginActivity login = loginForm();
        // The form sends a phone login only for exactly eleven digits. Ten digits go to the
        // user-name login, where no name matches, so the backend answers with the missing-account
        // message.
        type(login, R.id.et_account, "1381234567"); // ten digits: a user name
        type(login, R.id.et_password, "def456");
        click(login, R.id.btn_login);
        waitForToast("账号不存在");
    }

    @Test
    public void startingAgainSignsInBySavedLogin() {
        signIn("teacher1", "abc123");
        // The plain launcher intent carries no outlog extra, so a saved login signs in straight
        // away and the form finishes itself.
        S_LoginActivity again = start(S_LoginActivity.class, launcher());
        started(again, S_MainActivity.class);
        assertTrue(again.isFinishing());
    }

    @Test
    public void realNameLoginPicksTheSchool() {
        S_LoginActivity login = loginForm();
        click(login, R.id.login_l1);
        S_LoginTruthActivity schools = start(S_LoginTruthActivity.class, started(login, S_LoginTruthActivity.class));
        ListView list = schools.findViewById(R.id.school_lv);
        waitFor(() -> list.getAdapter() != null);
        // The list is filled asynchronously, so the test waits for the adapter before counting;
        // the backend data holds two schools.
        assertEquals(2, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);
        Intent pick = started(schools, S_LoginTruthActivityDetails.class);
        assertEquals("1", pick.getStringExtra("id"));
        assertEquals("阳光实验小学", pick.getStringExtra("s"));

        S_LoginTruthActivityDetails details = start(S_LoginTruthActivityDetails.class, pick);
        assertEquals("阳光实验小学", text(details, R.id.login_d_school_tv));
        type(details, R.id.et_account, "王丽");
        type(details, R.id.et_password, "abc124");
        click(details, R.id.btn_login);
        // The backend sends the same message for an unknown name and for a wrong password, so the
        // toast does not reveal which one failed.
        waitForToast("姓名或密码错误");
        type(details, R.id.et_password, "abc123");
        click(details, R.id.btn_login);
        openMain(started(details, S_MainActivity.class)); // with the lists of this account
        assertEquals("trueNameLogin", SharedPreferencesUtil.getLoginType());

        // its forgotten password verifies the phone first
        pick.putExtra("id", "2").putExtra("s", "江南第二小学");
        details = start(S_LoginTruthActivityDetails.class, pick);
        click(details, R.id.forget_psd);
        S_ForgetPsdForResetPsd reset = start(S_ForgetPsdForResetPsd.class, started(details, S_ForgetPsdForResetPsd.class));
        started(reset, S_PwdForgetVerifyTelActivity.class);

        // no phone: phone binding; back from the schools is the login form
        type(details, R.id.et_account, "赵敏");
        type(details, R.id.et_password, "ghi789");
        click(details, R.id.btn_login);
        assertEquals("CompleteUserInfo", started(details, S_CompleteUserInfoActivity.class).getStringExtra("tag"));
        // Going back from the school list reopens the login form with the outlog extra, so no
        // saved-login sign-in happens there.
        back(schools);
        assertEquals("outlog", started(schools, S_LoginActivity.class).getStringExtra("outlog"));
    }

    @Test
    public void forgottenPasswordVerifiesThePhoneAndResets() {
        S_LoginActivity login = loginForm();
        click(login, R.id.forget_psd);
        S_PwdForgetVerifyTelActivity verify = start(S_PwdForgetVerifyTelActivity.class,
                started(login, S_PwdForgetVerifyTelActivity.class));
        // These phones are refused by the screen itself before any code is requested, each with
        // its own toast: empty, non-digit, wrong length and a bad prefix.
        assertPhoneRefused(verify, "", "请输入手机号码");
        assertPhoneRefused(verify, "1381234567a", "请输入正确的手机号码");
        assertPhoneRefused(verify, "1381234567", "非法手机号码");
        assertPhoneRefused(verify, "12012345678", "非法手机号码"); // 120 is no mobile prefix
        sendCode(verify, SHARED_PHONE);
        Button send = verify.findViewById(R.id.validate_get);
        // After sending, the button stays disabled during the countdown, and its text later turns
        // into the resend label.
        assertFalse(send.isEnabled());
        waitFor(() -> send.getText().toString().startsWith("重新发送"));
        type(verify, R.id.edt_validate, "12");
        click(verify, R.id.btn_set_tel);
        // The backend's codes run from 1000 to 9999, always four digits, and the screen refuses
        // any other length before asking the backend.
        assertEquals("请输入4位验证码", ShadowToast.getTextOfLatestToast());
        type(verify, R.id.edt_validate, BackendServer.lastCode(SHARED_PHONE));
        click(verify, R.id.btn_set_tel);

        // two accounts on the phone: pick teacher2
        Intent several = started(verify, S_ForgetPsdByUserActivity.class);
        // The backend joins the names of the phone's accounts with commas in data order, and the
        // app passes that string on to the account chooser.
        assertEquals("teacher1,teacher2", several.getStringExtra("userName"));
        S_ForgetPsdByUserActivity users = start(S_ForgetPsdByUserActivity.class, several);
        ListView list = users.findViewById(R.id.user_lv);
        assertEquals(2, list.getAdapter().getCount());
        // Position 1 is the second name in that list, teacher2.
        list.performItemClick(null, 1, 1);
        S_ForgetPsdForResetPsd reset = start(S_ForgetPsdForResetPsd.class, started(users, S_ForgetPsdForResetPsd.class));
        type(reset, R.id.et_new_psd, "newpw2");
        type(reset, R.id.et_new_psd_again, "newpw3");
        click(reset, R.id.btn_reset_psd);
        // The mismatch is caught on the screen, so the backend password stays unchanged until
        // resetTo.
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        resetTo(reset, "newpw2");
        assertEquals(S_MainActivity.class.getName(), signIn("teacher2", "newpw2").getComponent().getClassName());

        // one account on the phone: straight to the reset
        record("users", "UserID", "u3").addProperty("Phone", FREE_PHONE);
        verify = start(S_PwdForgetVerifyTelActivity.class, new Intent());
        verifyCode(verify, FREE_PHONE);
        Intent one = started(verify, S_ForgetPsdForResetPsd.class);
        assertEquals("u3", one.getStringExtra("userId"));
        resetTo(start(S_ForgetPsdForResetPsd.class, one), "newpw9");
        assertEquals(S_MainActivity.class.getName(), signIn("teacher3", "newpw9").getComponent().getClassName());

        // no account on the phone; back leads to the login form
        verify = start(S_PwdForgetVerifyTelActivity.class, new Intent());
        // No account holds this phone, so the backend reports zero users and the app shows a toast
        // instead of opening a next screen.
        verifyCode(verify, "15000000000");
        waitForToast("此手机号没有被绑定过，请输入正确的手机号!");
        back(verify);
        assertEquals("outlog", started(verify, S_LoginActivity.class).getStringExtra("outlog"));
    }

    @Test
    public void bindingAFreePhoneLeadsToTheMainScreenFromNowOn() {
        S_CompleteUserInfoActivity bind = start(S_CompleteUserInfoActivity.class, signIn("teacher3", "ghi789"));
        assertEquals("完善信息", text(bind, R.id.title_tv));
        // The format check runs first, so the trailing letter is refused before the prefix is
        // looked at.
        assertPhoneRefused(bind, "1201234567x", "请输入正确的手机号码");
        // No other account holds the free phone, so the backend binds it at once without asking
        // for confirmation.
        verifyCode(bind, FREE_PHONE);
        waitForToast("绑定手机成功");
        started(bind, S_MainActivity.class);
        assertEquals(FREE_PHONE, record("users", "UserID", "u3").get("Phone").getAsString());
        assertEquals(FREE_PHONE, SharedPreferencesUtil.getUserPhone());

        // the next start goes straight to the main screen
        started(start(S_LoginActivity.class, launcher()), S_MainActivity.class);
    }

    @Test
    public void bindingAHeldPhoneAsksFirstAndSkipOrBackLeave() {
        S_CompleteUserInfoActivity bind = start(S_CompleteUserInfoActivity.class, signIn("teacher3", "ghi789"));
        // Two accounts already hold this phone, so the backend keeps the bind pending and returns
        // a question that names them joined by the Chinese list comma. The dialog shows that
        // question.
        verifyCode(bind, SHARED_PHONE);
        Dialog dialog = dialog();
        assertTrue(text(dialog, R.id.textView_tips).contains("teacher1、teacher2"));
        // Confirming clears the phone from every account that held it and then gives it to u3.
        dialog.findViewById(R.id.button_confirm).performClick();
        waitForToast("手机号绑定成功");
        started(bind, S_MainActivity.class);
        assertEquals(SHARED_PHONE, record("users", "UserID", "u3").get("Phone").getAsString());

        Intent again = signIn("teacher2", "def456"); // teacher2 lost the phone
        assertEquals(S_CompleteUserInfoActivity.class.getName(), again.getComponent().getClassName());
        bind = start(S_CompleteUserInfoActivity.class, again);
        // Skipping the bind still enters the main screen.
        click(bind, R.id.btn_jumpthis);
        started(bind, S_MainActivity.class);

        // The same intent opens another bind screen so that the other way out can be checked.
        bind = start(S_CompleteUserInfoActivity.class, again);
        click(bind, R.id.rightBack);
        assertEquals("outlog", started(bind, S_LoginActivity.class).getStringExtra("outlog"));
        // Leaving through the title's back button opens the login form without marking the user as
        // logged out.
        assertFalse(SharedPreferencesUtil.IsOutLogin());
    }

    @Test
    public void doubleBackLeavesTheApp() {
        signIn("teacher1", "abc123");
        S_MainActivity main = openMain(new Intent(RuntimeEnvironment.getApplication(), S_MainActivity.class));
        Session.getSession().put("ManageDetailsActivity", main);
        // The list is copied before going back so that the check covers every activity that was
        // open before leaving, even if the app's own list changes as they finish.
        List<Activity> open = new ArrayList<Activity>(((MyApplication) main.getApplication()).activities);
        back(main);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        // The first back only shows the press-again toast; only a second back leaves.
        assertFalse(main.isFinishing());
        back(main);
        for (Activity activity : open) {
            assertTrue(activity.isFinishing());
        }
        // Leaving also clears this session entry.
        assertNull(Session.getSession().get("ManageDetailsActivity"));
        assertFalse(SharedPreferencesUtil.IsOutLogin());

        // the next start shows the form, filled with the saved login; leaving it works the same way
        S_LoginActivity login = start(S_LoginActivity.class, launcher());
        assertEquals("teacher1", text(login, R.id.et_account));
        assertEquals("abc123", text(login, R.id.et_password));
        // After leaving, the plain start shows the filled form and starts nothing, unlike the
        // automatic sign-in that follows a fresh login.
        assertNull(shadowOf(login).peekNextStartedActivity());
        back(login);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        back(login);
        assertTrue(login.isFinishing());
    }

    @Test
    public void preferenceKeysKeepTheirOwnValues() {
        SharedPreferencesUtil.saveSelectClassId("c2");
        SharedPreferencesUtil.saveStuTaskID("st1");
        SharedPreferencesUtil.saveSelectgradeid("2");
        assertEquals("c2", SharedPreferencesUtil.getSelectClassId());
        assertEquals("st1", SharedPreferencesUtil.getStuTaskID());
        // The grade getter is expected to return a converted text rather than the raw "2", while
        // the other keys read back exactly what was stored.
        assertEquals("一", SharedPreferencesUtil.getSelectgradeid());
    }

    // ---------------------------------------------------------------- steps

    private static Intent launcher() {
        // Carries no extras, which is the path that signs in from a saved login.
        return new Intent(RuntimeEnvironment.getApplication(), S_LoginActivity.class);
    }

    private static S_LoginActivity loginForm() {
        // The outlog extra keeps the form open even when a login is saved, as in the phone test
        // where the form follows an earlier sign-in.
        return start(S_LoginActivity.class, launcher().putExtra("outlog", "outlog"));
    }

    private static void back(Activity activity) {
        // Sends a back key-down to the activity's own key handler, then idles before the caller
        // checks the outcome.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
    }

    /**
     * Each refused submit must show the given toast and start no activity.
     */
    private static void assertFormToast(S_LoginActivity login, String account, String password, String toast) {
        type(login, R.id.et_account, account);
        type(login, R.id.et_password, password);
        click(login, R.id.btn_login);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).peekNextStartedActivity());
    }

    /**
     * Works on both the verify and the bind screens because they share the phone field and
     * send-button ids.
     */
    private static void assertPhoneRefused(Activity screen, String phone, String toast) {
        type(screen, R.id.edt_tel, phone);
        click(screen, R.id.validate_get);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    private static void sendCode(Activity screen, String phone) {
        type(screen, R.id.edt_tel, phone);
        click(screen, R.id.validate_get);
        waitForToast("已发送验证码到手机，请查看");
    }

    private static void verifyCode(Activity screen, String phone) {
        // The code is read right after sending because the backend keeps only the latest code per
        // phone and drops it once used.
        sendCode(screen, phone);
        type(screen, R.id.edt_validate, BackendServer.lastCode(phone));
        click(screen, R.id.btn_set_tel);
    }

    /**
     * The backend accepts the new password only if it has at least six characters and the phone
     * matches the account's bound phone.
     */
    private static void resetTo(S_ForgetPsdForResetPsd reset, String password) {
        type(reset, R.id.et_new_psd, password);
        type(reset, R.id.et_new_psd_again, password);
        click(reset, R.id.btn_reset_psd);
        waitForToast("密码重置成功，请重新登录");
        assertEquals("outlog", started(reset, S_LoginActivity.class).getStringExtra("outlog"));
    }
}
