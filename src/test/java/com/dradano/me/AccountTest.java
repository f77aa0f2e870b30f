/*
 * Runs account flows end to end against the stub server that TestEnv starts before each test:
 * login with a wrong and then the right password, registration by SMS code and password, editing
 * the profile and avatar, changing the password and binding a new phone. Screens open through the
 * Me helpers, and results between activities are delivered by hand with receiveResult. Each server
 * round trip is awaited with TestEnv.waitUntil or a toast check. Every change is checked on the
 * client through UserPref and, where it matters, on the server by reading its table rows.
 */
package com.dradano.me;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.dradano.R;
import com.dradano.TestEnv;
import com.dradano.activity.AuthPwdActivity;
import com.dradano.activity.AuthcodeActivity;
import com.dradano.activity.BindPhoneActivity;
import com.dradano.activity.ChangePwdActivity;
import com.dradano.activity.EditTextActivity;
import com.dradano.activity.LoginActivity;
import com.dradano.activity.MainActivity;
import com.dradano.activity.RegisterActivity;
import com.dradano.activity.UserInfoActivity;
import com.dradano.helper.UserPref;
import com.dradano.net.Api;
import com.easemob.chat.EMChatManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Login, registration, the profile, the password and the phone. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @Before
    public void setUp() {
        TestEnv.start();
    }

    @Test
    public void loginWrongPasswordThenRightReturnsToTheMeTab() {
        // The main activity is built first, on the Me tab, so it can be brought back after login
        // and its fragment checked.
        ActivityController<MainActivity> c = Me.main();
        // With a wrong password the login screen stays open and no login is stored.
        LoginActivity bad = Me.login(TestEnv.SEED_PHONE, "654321");
        Me.waitToast("手机号或密码错误");
        assertFalse(bad.isFinishing());
        assertFalse(UserPref.isLogin());

        LoginActivity a = Me.login(TestEnv.SEED_PHONE, TestEnv.SEED_PASSWORD);
        // The right password finishes LoginActivity with RESULT_OK, stores the login and signs the
        // chat manager in as the seeded user's chat account.
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertTrue(UserPref.isLogin());
        assertEquals("dradano1", EMChatManager.getInstance().getCurrentUser());
        // Restarting the main activity stands for coming back from login: the fragment must then
        // show the name, hide the logged-out panel and load the avatar.
        Me.back(c);
        View v = Me.me(c.get()).getView();
        assertEquals("多拉多", ((android.widget.TextView) v.findViewById(R.id.tv_name)).getText().toString());
        assertEquals(View.GONE, v.findViewById(R.id.ll_log_out).getVisibility());
        TestEnv.waitUntil(() -> Me.loaded((ImageView) v.findViewById(R.id.iv_ic)));
    }

    @Test
    public void registerWithCodeThenPassword() throws Exception {
        String phone = "13900000001";
        // intent_type 11 is the same value the Me tab's register button sends, as MeTabTest
        // checks.
        AuthcodeActivity a = Me.open(AuthcodeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AuthcodeActivity.class).putExtra("intent_type", 11));
        Me.type(a, R.id.et_phone, phone);
        // Requesting a code makes the stub server store one per phone, which Me.code reads back.
        Me.click(a, R.id.tv_authcode_get);
        Me.waitToast("验证码已发送");
        // Prefixing "x" makes the code wrong, yet the app still moves on to RegisterActivity and
        // passes the phone along.
        Me.type(a, R.id.et_authcode, "x" + Me.code(phone));
        Me.click(a, R.id.btn_next);
        Intent reg = Me.next(RegisterActivity.class);
        assertEquals(phone, reg.getStringExtra("intent_phone"));

        RegisterActivity r = Me.open(RegisterActivity.class, reg);
        // The checks fire in order before anything is sent: empty password, a password under six
        // characters, then the unchecked agreement box, each with its own toast.
        Me.click(r, R.id.btn_next);
        Me.waitToast("请输入密码");
        Me.type(r, R.id.et_pwd, "123");
        Me.click(r, R.id.btn_next);
        Me.waitToast("密码不足6位");
        Me.type(r, R.id.et_pwd, "abcdef");
        Me.click(r, R.id.btn_next);
        Me.waitToast("同意服务协议后才能完成注册");
        ((CheckBox) r.findViewById(R.id.cb_treaty)).setChecked(true);
        Me.click(r, R.id.btn_next);
        Me.waitToast("验证码错误");   // the server, not the app, checks the code it sent
        assertFalse(UserPref.isLogin());

        // The code screen is still open, so entering the right code there produces a new
        // RegisterActivity intent.
        Me.type(a, R.id.et_authcode, Me.code(phone));
        Me.click(a, R.id.btn_next);
        reg = Me.next(RegisterActivity.class);
        r = Me.open(RegisterActivity.class, reg);
        Me.type(r, R.id.et_pwd, "abcdef");
        ((CheckBox) r.findViewById(R.id.cb_treaty)).setChecked(true);
        Me.click(r, R.id.btn_next);
        // Success finishes the register screen and starts MainActivity, with the new user logged
        // in under the registered phone.
        TestEnv.waitUntil(r::isFinishing);
        Me.next(MainActivity.class);
        assertTrue(UserPref.isLogin());
        assertEquals(phone, UserPref.readUserInfo().getPhone());
        // Delivering RESULT_OK back to the code screen must close it as well.
        shadowOf(a).receiveResult(reg, Activity.RESULT_OK, null);
        assertTrue(a.isFinishing());
    }

    @Test
    public void profileGenderBirthdayNicknameAndAvatar() throws Exception {
        TestEnv.login();
        UserInfoActivity a = Me.open(UserInfoActivity.class);
        // The seeded phone is shown masked, with the middle four digits hidden.
        assertEquals("138****0000", Me.text(a, R.id.tv_user_name));
        assertEquals("男", Me.text(a, R.id.tv_gender));
        assertEquals("1990-01-01", Me.text(a, R.id.tv_age));

        Me.click(a, R.id.ll_gender);
        // Item 1 of the gender dialog stores sex value 2, checked both in UserPref and in users
        // row 1 on the server.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        TestEnv.waitUntil(() -> UserPref.readUserInfo().getSex() == 2);
        assertEquals("女", Me.text(a, R.id.tv_gender));
        assertEquals(2, Me.row("users", 1).get("sex").getAsInt());

        Me.click(a, R.id.ll_age);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months start at zero, so (2000, 1, 2) is February 2nd and the stored birthday
        // becomes 2000-02-02.
        date.updateDate(2000, 1, 2);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestEnv.waitUntil(() -> "2000-02-02".equals(UserPref.readUserInfo().getBirthday()));
        assertEquals("2000-02-02", Me.row("users", 1).get("birthday").getAsString());
        // Saving the birthday must leave the other fields, here the name, unchanged.
        assertEquals("多拉多", UserPref.readUserInfo().getName());

        Me.click(a, R.id.ll_nickname);
        Intent edit = Me.next(EditTextActivity.class);
        EditTextActivity e = Me.open(EditTextActivity.class, edit);
        assertEquals("多拉多", Me.text(e, R.id.et));
        // An eight-character name typed in leaves six characters in the field, so the editor caps
        // input at six.
        Me.type(e, R.id.et, "新的名字好长好长");
        assertEquals("新的名字好长", Me.text(e, R.id.et));
        Me.click(e, R.id.btn_save);
        assertEquals(Activity.RESULT_OK, shadowOf(e).getResultCode());
        // The editor's result intent is handed to the profile screen by hand, and the profile
        // screen then saves the name to the server.
        shadowOf(a).receiveResult(edit, Activity.RESULT_OK, shadowOf(e).getResultIntent());
        TestEnv.waitUntil(() -> "新的名字好长".equals(UserPref.readUserInfo().getName()));
        assertEquals("新的名字好长", Me.row("users", 1).get("name").getAsString());

        Me.click(a, R.id.ll_ic);
        // Item 1 of the avatar dialog must start an ACTION_PICK intent. The picked file is a PNG
        // copied from the test resources into the cache directory.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent pick = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "me.png");
        try (InputStream in = getClass().getResourceAsStream("/stubserver/images/avatar.png")) {
            Files.copy(in, png.toPath());
        }
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        // The upload counts as done once the stored avatar URL contains avatar_1_, and the name
        // saved earlier must survive it.
        TestEnv.waitUntil(() -> UserPref.readUserInfo().getAvatar().get(0).contains("avatar_1_"));
        assertEquals("新的名字好长", UserPref.readUserInfo().getName());
        TestEnv.waitUntil(() -> Me.loaded((ImageView) a.findViewById(R.id.iv_ic)));

        // With the server down, delivering the same picked image again must end in the
        // network-failure toast.
        TestEnv.serverDown();
        Api.getApi();
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        Me.waitToast("网络连接失败");
    }

    @Test
    public void changePasswordOnlyTheNewOneLogsIn() {
        TestEnv.login();
        ChangePwdActivity a = Me.open(ChangePwdActivity.class);
        // The old-password field gets a wrong value first; the server rejects it and the screen
        // stays open.
        Me.type(a, R.id.et_pwd, "654321");
        Me.type(a, R.id.et_pwd_new, "abcdef");
        Me.click(a, R.id.btn_next);
        Me.waitToast("原密码错误");
        assertFalse(a.isFinishing());
        Me.type(a, R.id.et_pwd, TestEnv.SEED_PASSWORD);
        Me.click(a, R.id.btn_next);
        TestEnv.waitUntil(a::isFinishing);

        // After logout the old password must no longer log in and the new one must. Me.login
        // returns the activity, so isFinishing shows which attempt succeeded.
        UserPref.logout();
        assertFalse(Me.login(TestEnv.SEED_PHONE, TestEnv.SEED_PASSWORD).isFinishing());
        assertTrue(Me.login(TestEnv.SEED_PHONE, "abcdef").isFinishing());
    }

    @Test
    public void changePhoneWithPasswordAndCode() throws Exception {
        String phone = "13700000001";
        TestEnv.login();
        UserInfoActivity info = Me.open(UserInfoActivity.class);
        Me.click(info, R.id.ll_phone);
        // The password check on AuthPwdActivity is the gate that leads on to BindPhoneActivity.
        AuthPwdActivity auth = Me.open(AuthPwdActivity.class, Me.next(AuthPwdActivity.class));
        Me.type(auth, R.id.et_pwd, TestEnv.SEED_PASSWORD);
        Me.click(auth, R.id.btn_next);
        BindPhoneActivity a = Me.open(BindPhoneActivity.class, Me.next(BindPhoneActivity.class));
        Me.type(a, R.id.et_phone, phone);
        Me.click(a, R.id.tv_authcode_get);
        // Waiting for the code button's label to change shows that the request went out.
        TestEnv.waitUntil(() -> !"获取验证码".equals(Me.text(a, R.id.tv_authcode_get)));
        // A wrong code must leave the seeded phone in users row 1. The right code finishes with
        // RESULT_OK and writes the new phone there.
        Me.type(a, R.id.et_authcode, "x" + Me.code(phone));
        Me.click(a, R.id.btn_next);
        Me.waitToast("验证码错误");
        assertEquals(TestEnv.SEED_PHONE, Me.row("users", 1).get("phone").getAsString());
        Me.type(a, R.id.et_authcode, Me.code(phone));
        Me.click(a, R.id.btn_next);
        TestEnv.waitUntil(a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals(phone, Me.row("users", 1).get("phone").getAsString());
    }
}
