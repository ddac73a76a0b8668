/*
 * Robolectric tests of login by email and by Weibo, the form's checks, and logout, all run from
 * the inherited main activity against the test server. Each login opens LoginActivity from the
 * intent that the setting button's click recorded, fills and submits the form, and takes the
 * screen finishing as the sign of success. Login state and the user name are then read back from
 * UserData, which the main screen's lists follow.
 */
package com.ralsadex.rideoapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.ralsadex.rideoapp.activity.LoginActivity;
import com.ralsadex.rideoapp.activity.SettingActivity;
import com.ralsadex.rideoapp.utils.UserData;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Login by email and by Weibo, the form's refusals, and logout from the settings screen; every tab
 * follows the login state.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AppTestSupport {


    /** Opens the login screen the way the My tab's setting button does while logged out. */
    private LoginActivity openLogin() {
        // The class check fails the test if the button leads to any other screen; the activity is
        // then built by hand because Robolectric only records the intent.
        main.findViewById(R.id.button_setting).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    private void typeAndSignIn(LoginActivity login, String email, String password) {
        ((EditText) login.findViewById(R.id.email)).setText(email);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.sign_in_button).performClick();
    }

    /**
     * The flag is read inside a Callable so the wait can check it again on each try.
     */
    private void waitFinished(final Activity activity) throws Exception {
        AppTestSupport.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return activity.isFinishing();
            }
        });
    }

    @Test
    public void emailLoginFillsTheUserListsAndLogoutEmptiesThem() throws Exception {
        // The My tab's object list is empty while logged out.
        final android.widget.ListView myObjects = (android.widget.ListView) main.findViewById(R.id.object_listview);
        assertEquals(0, AppTestSupport.itemCount(myObjects));

        LoginActivity login = openLogin();
        typeAndSignIn(login, "alice@example.com", "alice123");
        waitFinished(login);
        assertTrue(UserData.isUserLogin());
        assertEquals("Alice", UserData.getStringValue(UserData.UserDataFields.user_name));
        // UserLogin reloads the tabs: Alice's liked objects appear on the My tab.
        AppTestSupport.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return AppTestSupport.itemCount(myObjects) == 2;
            }
        });

        // Once logged in, the same setting button opens the settings screen instead of login,
        // showing the user's name and a non-empty account line.
        main.findViewById(R.id.button_setting).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), intent.getComponent().getClassName());
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
        assertEquals("Alice", ((TextView) setting.findViewById(R.id.user_name)).getText().toString());
        assertFalse(((TextView) setting.findViewById(R.id.user_accout)).getText().toString().isEmpty());

        // Logout finishes the settings screen at once and clears the stored name to an empty
        // string; after half a second the My tab list must be empty again.
        setting.findViewById(R.id.logout_btn).performClick();
        assertTrue(setting.isFinishing());
        assertFalse(UserData.isUserLogin());
        assertEquals("", UserData.getStringValue(UserData.UserDataFields.user_name));
        AppTestSupport.settle(500);
        assertEquals(0, AppTestSupport.itemCount(myObjects));
    }

    @Test
    public void anEmailAndPasswordWithReservedCharactersLogIn() throws Exception {
        LoginActivity login = openLogin();
        // The plus in the email and the ampersand in the password would change a URL query if sent
        // unescaped, so a finished screen and the right name show they reached the server intact.
        typeAndSignIn(login, "carol+home@example.com", "carol&123");
        waitFinished(login);
        assertEquals("Carol", UserData.getStringValue(UserData.UserDataFields.user_name));
    }

    @Test
    public void weiboLoginRunsThroughThePlatformAndTheServer() throws Exception {
        LoginActivity login = openLogin();
        // The Weibo button needs no typed fields, and success is judged only by the login state
        // and a non-empty name, not a fixed one.
        login.findViewById(R.id.button_login_weibo).performClick();
        waitFinished(login);
        assertTrue(UserData.isUserLogin());
        assertFalse(UserData.getStringValue(UserData.UserDataFields.user_name).isEmpty());
    }

    @Test
    public void emptyFieldsAreRefusedOnTheForm() throws Exception {
        LoginActivity login = openLogin();
        EditText email = (EditText) login.findViewById(R.id.email);
        EditText password = (EditText) login.findViewById(R.id.password);

        // Each empty field sets an error on its own EditText; the settle then gives any request
        // that did start time to finish, and the screen must still be open and logged out.
        typeAndSignIn(login, "", "alice123");
        assertNotNull(email.getError());

        typeAndSignIn(login, "alice@example.com", "");
        assertNotNull(password.getError());

        AppTestSupport.settle(300);
        assertFalse(login.isFinishing());
        assertFalse(UserData.isUserLogin());
    }

    @Test
    public void wrongPasswordShowsAnErrorAndStays() throws Exception {
        LoginActivity login = openLogin();
        // A wrong password brings the failure toast, leaves the screen open and logged out, and
        // starts no other activity.
        typeAndSignIn(login, "alice@example.com", "wrong");
        AppTestSupport.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.getTextOfLatestToast() != null;
            }
        });
        assertEquals("登录失败", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertFalse(UserData.isUserLogin());
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
