package com.valbevan.vssmobile;

import java.io.File;
import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import android.app.Application;
import android.os.Environment;

import com.valbevan.vssmobile.utils.Constants;

/**
 * Base of the app's tests. Each test starts as a fresh install: the app keeps its state in static
 * singletons (which the Robolectric sandbox keeps between tests) and in database files under
 * /data&lt;data dir&gt;/com.valbevan.obamobile/databases (DBManager), so both are cleared first.
 */
@RunWith(Runner.class)
public abstract class AppTestCase {
    protected Application app;

    @Before
    public void freshInstall() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Each entry is a class and one of its static fields, set to null below. If either is
        // renamed, Class.forName or getDeclaredField throws, and every test fails here.
        String[][] singletons = {
                {"com.valbevan.vssmobile.utils.Profile", "profile"},
                {"com.valbevan.vssmobile.utils.SelectFavorite", "profile"},
                {"com.valbevan.vssmobile.db.LoginDBManager", "ldb"},
                {"com.valbevan.vssmobile.db.P2PDBManger", "p2pDBmanger"},
                {"com.valbevan.vssmobile.db.PushDBManager", "pdb"},
                {"com.valbevan.vssmobile.db.MessageDBManager", "mdb"},
                {"com.valbevan.vssmobile.db.FavorChaDBManager", "instance"},
                {"com.valbevan.vssmobile.db.FavorDevDBManager", "instance"},
                {"com.valbevan.vssmobile.common.Common", "instance"},
                {"com.valbevan.vssmobile.MainActivity", "instance"},
                {"com.valbevan.vssmobile.MainActivity", "clientManager"},
        };
        for (String[] s : singletons) {
            setStatic(Class.forName(s[0]), s[1], null);
        }
        // These static flags are reset to what a first launch sees.
        MainActivity.inBackGround = false;
        Constants.token = "";
        Constants.isInit = true;
        Constants.devicesn = "";
        deleteTree(new File("/data" + Environment.getDataDirectory().getAbsolutePath() + "/" + app.getPackageName()));
    }

    protected static void setStatic(Class<?> c, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    private static void deleteTree(File f) {
        // listFiles gives null for a plain file or a missing path, which ends the recursion.
        // Children are deleted first because delete fails on a directory that is not empty.
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) {
                deleteTree(c);
            }
        }
        f.delete();
    }

    /** Starts the main screen in the local view, as after choosing it. */
    protected MainActivity startMain() throws Exception {
        // Stored before the activity is built, so that its setup reads view 1.
        com.valbevan.vssmobile.utils.Profile.getInstance(app).setDefaultView(1);
        com.valbevan.vssmobile.utils.Profile.getInstance(app).flush();
        MainActivity main = org.robolectric.Robolectric.buildActivity(MainActivity.class).setup().get();
        idleFor(300);
        return main;
    }

    /** A user registered on the cloud server, whose account the phone keeps, in the cloud view. */
    protected String cloudUser() {
        com.valbevan.vssmobile.entity.RegisterUser user = new com.valbevan.vssmobile.entity.RegisterUser();
        // A unique name is needed because registering the same name twice is refused
        // (sync_username_exist).
        user.setLoginname(unique("dave"));
        user.setPassword("pw");
        user.setEmail("dave@example.com");
        user.setCaptcha("KAPTCHA_SESSION_KEY");
        com.valbevan.vssmobile.http.HttpCenter.registerUser(user);
        // Keeping the account lets startCloudMain log in with it. View 0 is the cloud view.
        com.valbevan.vssmobile.db.LoginDBManager.getInstance(app).updateAccount(user.getLoginname(), "pw");
        com.valbevan.vssmobile.utils.Profile.getInstance(app).setDefaultView(0);
        com.valbevan.vssmobile.utils.Profile.getInstance(app).flush();
        return user.getLoginname();
    }

    /** Starts the main screen as it is kept: in the cloud view, the cloud list logs in and syncs. */
    protected MainActivity startCloudMain() throws Exception {
        MainActivity main = org.robolectric.Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits for login to set the token, then waits longer so the device list can sync.
        idleUntil(() -> com.valbevan.vssmobile.utils.Constants.token.length() > 0);
        idleFor(800);
        return main;
    }

    /** Types text into the EditText with that id. */
    protected static void type(android.app.Activity activity, int id, String text) {
        ((android.widget.EditText) activity.findViewById(id)).setText(text);
    }

    /** Clicks the list's row at position, as a tap on it does. */
    protected static void clickRow(android.widget.AbsListView list, int position) {
        // The adapter builds a new row view. The position is passed again as the id, so a listener
        // that reads the id gets the same number.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /** Presses a button of the dialog shown last and lets its click arrive. */
    protected static void pressDialogButton(int which) throws InterruptedException {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((android.app.AlertDialog) dialog).getButton(which).performClick();
        idleFor(50);
    }

    /** Picks a day in the date dialog that the view opens, as the user does. */
    protected static void pickDay(android.view.View day, int year, int month, int dayOfMonth) throws InterruptedException {
        day.performClick();
        ((android.app.DatePickerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).updateDate(year, month - 1, dayOfMonth);
        pressDialogButton(android.app.AlertDialog.BUTTON_POSITIVE);
    }

    /** Picks a time in the time dialog that the view opens, as the user does. */
    protected static void pickTime(android.view.View time, int hour, int minute) throws InterruptedException {
        time.performClick();
        ((android.app.TimePickerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).updateTime(hour, minute);
        pressDialogButton(android.app.AlertDialog.BUTTON_POSITIVE);
    }

    /** A name no earlier test has used on the stand-in servers, which keep their state for the whole run. */
    protected static String unique(String prefix) {
        // Takes nanoTime modulo 100000000 as 8 digits: a remainder of 4521 gives "dave00004521".
        return prefix + String.format("%08d", System.nanoTime() % 100000000);
    }

    /** Lets time pass, as idleFor does, until done holds (ten seconds at most): for what crosses the network. */
    protected static void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        // 500 rounds of 20 ms make up the ten-second cap. When it runs out, it returns without
        // failing, and the caller's assertions report the problem.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            idleFor(20);
        }
    }

    /** Lets ms pass, on the clock and on the main looper, running what falls due and what worker threads post. */
    protected static void idleFor(long ms) throws InterruptedException {
        // The time is taken in 20 ms steps, rounding up: 50 ms gives 3 steps, or 60 ms.
        for (long t = 0; t < ms; t += 20) {
            // The real sleep lets worker threads progress. The looper's clock then moves by the
            // same 20 ms, so delayed tasks fall due.
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
        // Runs what the last step posted, without moving the clock.
        ShadowLooper.idleMainLooper();
    }
}
