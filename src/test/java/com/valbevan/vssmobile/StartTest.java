/*
 * Tests the app's start-up routing under Robolectric. Each test runs SplashActivity through
 * splash() and reads which activity it started. It then builds that activity from the same intent
 * and clicks its buttons to see where they lead. The route depends on the default view, the
 * password lock and the stored account, which are read through the Profile and LoginDBManager
 * singletons for app, and on the package's version code. Later splash() calls in a test see what
 * earlier steps wrote, so a test can check that a choice, or the guide being shown, holds on the
 * next start.
 */
package com.valbevan.vssmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.EditText;

import com.valbevan.obamobile.R;
import com.valbevan.vssmobile.db.LoginDBManager;
import com.valbevan.vssmobile.utils.Profile;

/** Job 1 (SplashActivity's routes, the guide and the password lock) and job 2 (view select). */
public class StartTest extends AppTestCase {

    /** Starts SplashActivity, lets its 2 s pass, and returns the activity it starts. */
    private Intent splash() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Runs every main-looper task that falls due within the next 2 seconds of simulated time,
        // so a start the splash screen posts with a delay of up to 2 s has happened before the
        // shadow is asked.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // Takes the next started intent off the shadow's queue, or null if none was started; each
        // splash() call builds a new SplashActivity, so a second call reads only that activity's
        // starts.
        return shadowOf(splash).getNextStartedActivity();
    }

    /**
     * If no activity was started, the intent is null and this throws a NullPointerException rather
     * than failing an assertion; the tests compare fully qualified class names.
     */
    private static String target(Intent intent) {
        return intent.getComponent().getClassName();
    }

    @Test
    public void newUserSelectsAViewAndLocalOpensMain() {
        Intent next = splash();
        assertEquals(ViewSelectActivity.class.getName(), target(next));
        // Before any choice the stored default view is -1, which sends the splash screen to the
        // view select.
        assertEquals(-1, Profile.getInstance(app).getDefaultView());

        // The view select is built from the splash screen's own intent, so it gets whatever extras
        // the splash screen put on it.
        Activity select = Robolectric.buildActivity(ViewSelectActivity.class, next).setup().get();
        select.findViewById(R.id.layout_cloud_activity_viewselect).performClick();
        // Choosing the cloud view only starts CloudviewActivity; the stored default view is
        // checked only after the local choice below.
        assertEquals(CloudviewActivity.class.getName(), target(shadowOf(select).getNextStartedActivity()));
        select.findViewById(R.id.layout_local_activity_viewselect).performClick();
        assertEquals(MainActivity.class.getName(), target(shadowOf(select).getNextStartedActivity()));
        // Choosing local stores 1 as the default view, which the next splash() call reads.
        assertEquals(1, Profile.getInstance(app).getDefaultView());

        // the local view is kept: the next start goes straight to the main screen
        assertEquals(MainActivity.class.getName(), target(splash()));
    }

    @Test
    public void storedAccountOpensMain() {
        LoginDBManager.getInstance(app).updateAccount("alice", "secret");
        // A stored account alone, with no view chosen in this test, skips the view select that a
        // new user sees.
        assertEquals(MainActivity.class.getName(), target(splash()));
    }

    @Test
    public void anUpgradeShowsTheGuideOnce() {
        // the first start keeps the installed version, so the next upgrade finds it older
        assertEquals(ViewSelectActivity.class.getName(), target(splash()));
        // The shadow package manager hands out the PackageInfo it keeps, so editing it changes
        // what the app reads; both the int versionCode field and the long version code are set to
        // 2, so either read sees the upgrade.
        PackageInfo upgraded = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        upgraded.versionCode = 2;
        upgraded.setLongVersionCode(2);
        // No looper idling here: the assertion expects the guide to be started during setup
        // itself, not after the 2 s delay.
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent guide = shadowOf(splash).getNextStartedActivity();
        assertEquals(LaunchActivity.class.getName(), target(guide));

        Activity launch = Robolectric.buildActivity(LaunchActivity.class, guide).setup().get();
        launch.findViewById(R.id.btn_start_activity_launch).performClick();
        assertEquals(ViewSelectActivity.class.getName(), target(shadowOf(launch).getNextStartedActivity()));
        // The version read at the upgraded start is now kept, so a further start skips the guide
        // and goes to the view select again, because no view was ever chosen.
        assertEquals(ViewSelectActivity.class.getName(), target(splash()));
    }

    @Test
    public void thePasswordLockLetsInOnlyWithThePassword() {
        Profile profile = Profile.getInstance(app);
        profile.setPassword("1234");
        profile.setIsPasswordOn(true);
        // The password and the lock are set and flushed before splash() runs, so they are in place
        // when SplashActivity reads the profile; with an account as well, the route goes to
        // VerifyActivity instead of MainActivity.
        profile.flush();
        LoginDBManager.getInstance(app).updateAccount("alice", "secret");
        Intent next = splash();
        assertEquals(VerifyActivity.class.getName(), target(next));

        Activity verify = Robolectric.buildActivity(VerifyActivity.class, next).setup().get();
        EditText password = verify.findViewById(R.id.password_activity_verify);
        verify.findViewById(R.id.btn_ok_activity_verify).performClick();
        // OK with an empty field shows the password error toast; the shadow reports the text of
        // the latest toast shown.
        assertEquals(app.getString(R.string.verify_password_error), ShadowToast.getTextOfLatestToast());
        password.setText("4321");
        verify.findViewById(R.id.btn_ok_activity_verify).performClick();
        // A wrong password starts nothing, so the shadow's queue stays empty.
        assertNull(shadowOf(verify).getNextStartedActivity());

        password.setText("1234");
        verify.findViewById(R.id.btn_ok_activity_verify).performClick();
        assertEquals(MainActivity.class.getName(), target(shadowOf(verify).getNextStartedActivity()));

        // without a stored account the right password leads to the view select
        LoginDBManager.getInstance(app).deleteAccount(1);
        // A new VerifyActivity is built from a fresh splash() intent, so it starts with an empty
        // field and no queued starts.
        verify = Robolectric.buildActivity(VerifyActivity.class, splash()).setup().get();
        ((EditText) verify.findViewById(R.id.password_activity_verify)).setText("1234");
        verify.findViewById(R.id.btn_ok_activity_verify).performClick();
        // With the account deleted and no default view chosen in this test, the right password
        // leads to the view select instead of the main screen.
        assertEquals(ViewSelectActivity.class.getName(), target(shadowOf(verify).getNextStartedActivity()));
    }
}
