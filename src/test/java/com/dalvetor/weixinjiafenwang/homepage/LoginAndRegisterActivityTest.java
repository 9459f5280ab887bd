/*
 * Exercises the sign-in and register form against the backend: open() builds it with the
 * login_register extra its callers send, and submit() types a number and password and taps submit.
 * A success saves the account's userId, mobile and cookie to default preferences and finishes the
 * screen; a refusal only toasts and keeps the form open. backend() resets the store first, so
 * every test starts from the seed's single account.
 */
package com.dalvetor.weixinjiafenwang.homepage;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.EditText;

import com.dalvetor.weixinjiafenwang.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import standin.Backend;
import standin.Store;

import static com.dalvetor.weixinjiafenwang.Wait.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

// NATIVE as the start and the other backend tests: one sandbox, so one copy of the stand-in backend in the JVM
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LoginAndRegisterActivityTest {

    @Before
    public void backend() {
        Backend.start();
        // Restores the seed, so the number the register test adds is not there in the next test.
        Store.reset();
    }

    /** Opened as the callers open it (Bundle login_register=login); "register" is any other value. */
    private LoginAndRegisterActivity open(String mode) {
        Bundle bundle = new Bundle();
        bundle.putString("login_register", mode);
        // setup() runs the full start, so the form's views exist when submit() fills them.
        return Robolectric.buildActivity(LoginAndRegisterActivity.class, new Intent().putExtras(bundle)).setup().get();
    }

    private static void submit(LoginAndRegisterActivity a, String phone, String password) {
        ((EditText) a.findViewById(R.id.et_phone)).setText(phone);
        ((EditText) a.findViewById(R.id.et_password)).setText(password);
        a.findViewById(R.id.btn_submit).performClick();
    }

    @Test
    public void signsInAndRefusesAWrongPassword() throws Exception {
        LoginAndRegisterActivity a = open("login");
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(a);

        submit(a, "13800000001", "wrong");
        until(() -> ShadowToast.getLatestToast() != null);
        // The refusal comes back as a toast; the form stays open and no userId is saved.
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        assertEquals("", sp.getString("userId", ""));

        submit(a, "13800000001", "123456");
        until(a::isFinishing);
        assertTrue(a.isFinishing());
        // The seed account's id is 1.
        assertEquals("1", sp.getString("userId", ""));
        assertEquals("13800000001", sp.getString("mobile", ""));
        // The saved cookie is the one the store holds for that account.
        assertEquals(Store.find("accounts", "id", "1").get("cookie").getAsString(), sp.getString("cookie", ""));
    }

    @Test
    public void registersANewNumberOnce() throws Exception {
        LoginAndRegisterActivity a = open("register");
        submit(a, "13900000002", "abcdef");
        until(a::isFinishing);
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(a);
        // The new account gets id 2, next after the seed's 1.
        assertEquals("2", sp.getString("userId", ""));
        // A new account starts as a non-member.
        assertEquals(0, Store.find("accounts", "mobile", "13900000002").get("is_member").getAsInt());

        // the same number again, and the switch to the sign-in form
        LoginAndRegisterActivity again = open("register");
        submit(again, "13900000002", "abcdef");
        // The same number a second time is refused with a toast, and the form stays open.
        until(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(again.isFinishing());
        // tv_switch turns the same screen into the sign-in form, where the number and password
        // just registered are accepted.
        again.findViewById(R.id.tv_switch).performClick();
        submit(again, "13900000002", "abcdef");
        until(again::isFinishing);
        assertTrue(again.isFinishing());
    }
}
