/*
 * Drives the cloud account screens against the cloud server and checks toasts, started intents,
 * the account LoginDBManager keeps and Constants.token. One test walks CloudregisterActivity's
 * field checks, registers a fresh name, shows that a repeat is refused, then logs in through
 * CloudviewActivity. The other test registers through the sync RegisterActivity, logs out on
 * LogoutActivity and logs back in on LoginActivity. After each network step the looper is idled so
 * that replies reach the main thread before the asserts run.
 */
package com.valbevan.vssmobile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import com.valbevan.obamobile.R;
import com.valbevan.vssmobile.db.LoginDBManager;
import com.valbevan.vssmobile.sync.LoginActivity;
import com.valbevan.vssmobile.sync.LogoutActivity;
import com.valbevan.vssmobile.sync.RegisterActivity;
import com.valbevan.vssmobile.utils.Constants;
import com.valbevan.vssmobile.utils.Profile;

/** Job 3 (cloud login and registration) and job 5 (account sync: login, register, logout). */
public class CloudAccountTest extends AppTestCase {

    /**
     * Returns the text of the newest toast. Each check reads it right after the click that should
     * have raised it, so an older toast cannot satisfy a later check unless no new toast appears.
     */
    private String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void cloudRegistrationThenLogin() throws Exception {
        Robolectric.buildActivity(ViewSelectActivity.class).setup();
        CloudviewActivity cloud = Robolectric.buildActivity(CloudviewActivity.class).setup().get();
        cloud.findViewById(R.id.register_activity_cloudview).performClick();
        // The register button starts CloudregisterActivity for a result. Its intent is passed to
        // the built activity so that the activity sees the same extras.
        Intent toRegister = shadowOf(cloud).getNextStartedActivityForResult().intent;
        Activity register = Robolectric.buildActivity(CloudregisterActivity.class, toRegister).setup().get();

        String name = unique("bob");
        int button = R.id.btn_register_activity_cloudregister;
        // Each click is made with one more field filled, and each shows the next complaint. This
        // pins the order of the checks: name, password confirmation, email present, passwords
        // match, then email format.
        register.findViewById(button).performClick();
        assertEquals(app.getString(R.string.sync_username_null), lastToast());
        type(register, R.id.edittext_loginname_activity_cloudregister, name);
        type(register, R.id.edittext_password_activity_cloudregister, "pw1");
        register.findViewById(button).performClick();
        assertEquals(app.getString(R.string.sync_confirm_password_null), lastToast());
        type(register, R.id.edittext_confirm_password_activity_cloudregister, "pw2");
        register.findViewById(button).performClick();
        assertEquals(app.getString(R.string.sync_email_null), lastToast());
        type(register, R.id.edittext_email_activity_cloudregister, "bob@example.com");
        register.findViewById(button).performClick();
        assertEquals(app.getString(R.string.sync_password_donot_match), lastToast());
        type(register, R.id.edittext_confirm_password_activity_cloudregister, "pw1");
        type(register, R.id.edittext_email_activity_cloudregister, "not-an-email");
        register.findViewById(button).performClick();
        assertEquals(app.getString(R.string.toast_email_error), lastToast());

        type(register, R.id.edittext_email_activity_cloudregister, "bob@example.com");
        register.findViewById(button).performClick();
        // Registration goes over the network, so 500 ms are idled before checking that the screen
        // closed with result code 1.
        idleFor(500);
        assertTrue(register.isFinishing());
        assertEquals(1, shadowOf(register).getResultCode());
        // Slot 1 of LoginDBManager stays empty: registering on this screen keeps no account on the
        // phone, unlike the login at the end.
        assertNull("registration stores no account", LoginDBManager.getInstance(app).getAccount(1));

        // the same name again is taken
        Activity again = Robolectric.buildActivity(CloudregisterActivity.class).setup().get();
        // The second screen is built without an intent. All fields pass the local checks, so the
        // click reaches the server and gets the name-taken reply.
        type(again, R.id.edittext_loginname_activity_cloudregister, name);
        type(again, R.id.edittext_password_activity_cloudregister, "pw1");
        type(again, R.id.edittext_confirm_password_activity_cloudregister, "pw1");
        type(again, R.id.edittext_email_activity_cloudregister, "bob@example.com");
        again.findViewById(button).performClick();
        idleFor(500);
        assertEquals(app.getString(R.string.sync_username_exist), lastToast());

        // login: empty, unknown name, wrong password, then right
        cloud.findViewById(R.id.login_activity_cloudview).performClick();
        // An empty name is refused before any network call, which is why no idling precedes this
        // check.
        assertEquals(app.getString(R.string.sync_username_null), lastToast());
        // The registered name with one letter appended is unknown to the server, so the name error
        // is shown, not the password error.
        type(cloud, R.id.loginname_activity_cloudview, name + "x");
        type(cloud, R.id.password_activity_cloudview, "pw1");
        cloud.findViewById(R.id.login_activity_cloudview).performClick();
        idleFor(500);
        assertEquals(app.getString(R.string.sync_loginname_error), lastToast());
        type(cloud, R.id.loginname_activity_cloudview, name);
        type(cloud, R.id.password_activity_cloudview, "wrong");
        cloud.findViewById(R.id.login_activity_cloudview).performClick();
        idleFor(500);
        assertEquals(app.getString(R.string.sync_password_error), lastToast());
        type(cloud, R.id.password_activity_cloudview, "pw1");
        cloud.findViewById(R.id.login_activity_cloudview).performClick();
        idleFor(500);
        // A good login starts MainActivity with extra CloudviewActivity set to 0. It also keeps
        // name and password in slot 1, holds a 32-character token and sets the default view to 0,
        // the value cloudUser uses for the cloud view.
        Intent main = shadowOf(cloud).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(0, main.getIntExtra("CloudviewActivity", -1));
        assertArrayEquals(new String[] {name, "pw1"}, LoginDBManager.getInstance(app).getAccount(1));
        assertEquals(32, Constants.token.length());
        assertEquals(0, Profile.getInstance(app).getDefaultView());
    }

    @Test
    public void accountSyncRegisterLogoutAndLogin() throws Exception {
        // LoginActivity's register button starts RegisterActivity without asking for a result.
        // That intent is used to build the register screen.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.register_activity_login).performClick();
        Activity register = Robolectric.buildActivity(RegisterActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();
        String name = unique("carol");
        type(register, R.id.edittext_loginname_activity_register, name);
        type(register, R.id.edittext_password_activity_register, "pw");
        type(register, R.id.edittext_confirm_password_activity_register, "pw");
        type(register, R.id.edittext_email_activity_register, "carol@example.com");
        register.findViewById(R.id.btn_register_activity_register).performClick();
        idleFor(500);
        // registered and logged in: the account page
        Intent account = shadowOf(register).getNextStartedActivity();
        assertEquals(LogoutActivity.class.getName(), account.getComponent().getClassName());
        assertTrue(login.isFinishing());
        assertArrayEquals(new String[] {name, "pw"}, LoginDBManager.getInstance(app).getAccount(1));
        assertTrue(Constants.token.length() > 0);

        Activity logout = Robolectric.buildActivity(LogoutActivity.class, account).setup().get();
        // The register-success toast is read once LogoutActivity is built from the intent
        // RegisterActivity started. Its name label joins the sync_loginname string, ": " and the
        // name.
        assertEquals(app.getString(R.string.sync_register_success), lastToast());
        assertEquals(app.getString(R.string.sync_loginname) + ": " + name,
                ((android.widget.TextView) logout.findViewById(R.id.tv_loginname_activity_logout)).getText().toString());
        logout.findViewById(R.id.tv_logout_activity_logout).performClick();
        // Logout asks for confirmation. Pressing the positive button of the latest alert clears
        // slot 1, empties the token and starts LoginActivity.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleFor(50);
        assertNull(LoginDBManager.getInstance(app).getAccount(1));
        assertEquals("", Constants.token);
        Intent back = shadowOf(logout).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), back.getComponent().getClassName());

        login = Robolectric.buildActivity(LoginActivity.class, back).setup().get();
        // The logout-success toast is read after LoginActivity is rebuilt from the intent
        // LogoutActivity sent.
        assertEquals(app.getString(R.string.sync_logout_success), lastToast());
        type(login, R.id.loginname_activity_login, name);
        type(login, R.id.password_activity_login, "bad");
        // A known name with a wrong password gives the password error, not the name error.
        login.findViewById(R.id.login_activity_login).performClick();
        idleFor(500);
        assertEquals(app.getString(R.string.sync_password_error), lastToast());
        type(login, R.id.password_activity_login, "pw");
        login.findViewById(R.id.login_activity_login).performClick();
        idleFor(500);
        // The right password leads to LogoutActivity again and stores the account in slot 1 once
        // more.
        assertEquals(LogoutActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertArrayEquals(new String[] {name, "pw"}, LoginDBManager.getInstance(app).getAccount(1));
    }
}
