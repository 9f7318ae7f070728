/*
 * Tests the More tab's list, the settings screen and the local videos screen by building
 * activities with Robolectric and reading what they start, show and store. Started activities are
 * read from each shadow's queue through started, so each check consumes one start. The lock row is
 * read through lockRow, and splashAsksForPassword builds a fresh splash to see whether the saved
 * lock takes effect. Settings are read back from SettingDBManager and Profile, and local videos
 * are real empty files in the app's video folder.
 */
package com.valbevan.vssmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.valbevan.obamobile.R;
import com.valbevan.vssmobile.common.Common;
import com.valbevan.vssmobile.db.SettingDBManager;
import com.valbevan.vssmobile.entity.SettingInfo;
import com.valbevan.vssmobile.media.LocalVideosActivity;
import com.valbevan.vssmobile.push.PushSetupActivity;
import com.valbevan.vssmobile.setting.SettingActivity;
import com.valbevan.vssmobile.sync.LoginActivity;
import com.valbevan.vssmobile.sync.LogoutActivity;
import com.valbevan.vssmobile.utils.Constants;
import com.valbevan.vssmobile.utils.MediaPlayer;
import com.valbevan.vssmobile.utils.Profile;

/** Job 6 (the More tab and the password lock), job 7 (settings) and job 8 (local videos). */
public class MoreTest extends AppTestCase {

    /**
     * Opens the fourth tab and returns its list; each call clicks the tab again.
     */
    private ListView moreList(MainActivity main) {
        main.findViewById(R.id.main_tab_layout04).performClick();
        return main.findViewById(R.id.lv_fragment_more);
    }

    /**
     * Takes the next started intent off the activity's shadow, so each call must follow exactly
     * one start; with none queued the chained call throws.
     */
    private static String started(Activity from) {
        return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * getView gets no recycled view, so the row is rebuilt from the adapter's current state and
     * shows "On" or "Off" as now stored.
     */
    private String lockRow(ListView more) {
        return ((TextView) more.getAdapter().getView(4, null, more).findViewById(R.id.password_more_list_item)).getText().toString();
    }

    private boolean splashAsksForPassword() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The main looper is advanced by two seconds before the splash's started activity is read,
        // so a delayed start has time to fire.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        return VerifyActivity.class.getName().equals(started(splash));
    }

    @Test
    public void rowsOpenTheirScreensAndRowFourLocks() throws Exception {
        MainActivity main = startMain();
        ListView more = moreList(main);
        String[] screens = {LoginActivity.class.getName(), LocalVideosActivity.class.getName(),
                SettingActivity.class.getName(), PushSetupActivity.class.getName()};
        // Rows 0 to 3 map in order to the screens array; row 4 is the lock and is tested below.
        for (int row = 0; row < 4; row++) {
            clickRow(more, row);
            assertEquals(screens[row], started(main));
        }
        // With a token set, row 0 opens the logout screen instead of the login screen.
        Constants.token = "a-token";
        clickRow(more, 0);
        assertEquals(LogoutActivity.class.getName(), started(main));

        assertEquals("Off", lockRow(more));
        // Confirming the dialog with no password typed only shows more_password_null, and the lock
        // stays off.
        clickRow(more, 4);
        pressDialogButton(AlertDialog.BUTTON_POSITIVE);
        assertEquals(app.getString(R.string.more_password_null), ShadowToast.getTextOfLatestToast());
        assertFalse(Profile.getInstance(app).getIsPasswordOn());

        clickRow(more, 4);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) shadowOf(dialog).getView()).setText("2468");
        pressDialogButton(AlertDialog.BUTTON_POSITIVE);
        assertEquals("On", lockRow(more));
        assertEquals("2468", Profile.getInstance(app).getPassword());
        // Once a password is saved with the lock on, a newly built splash starts VerifyActivity.
        assertTrue(splashAsksForPassword());

        // With the lock on, a click on row 4 turns it off at once with no dialog to confirm, and a
        // new splash then starts something other than VerifyActivity.
        clickRow(more, 4);
        assertEquals("Off", lockRow(more));
        assertFalse(splashAsksForPassword());
    }

    @Test
    public void settingsAreKeptInTheSettingDatabase() throws Exception {
        startMain();
        Activity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        ToggleButton view = setting.findViewById(R.id.setting_toggle_view);
        // Without a token the default-view toggle starts disabled.
        assertFalse("the default view needs an account", view.isEnabled());
        ToggleButton audio = setting.findViewById(R.id.setting_toggle_audio);
        assertTrue(audio.isChecked());
        audio.performClick();
        ((ToggleButton) setting.findViewById(R.id.setting_toggle_album)).performClick();
        ((ToggleButton) setting.findViewById(R.id.setting_toggle_stream)).performClick();
        // Each toggle is written to the setting row as it is clicked. Audio, checked by default,
        // now reads 0; album and stream read 1; remote, never clicked, reads 1.
        SettingInfo info = SettingDBManager.getItem();
        assertEquals(0, info.getMonitorAudio());
        assertEquals(1, info.getSaveAlbum());
        assertEquals(1, info.getStream());
        assertEquals(1, info.getRemote());

        Constants.token = "a-token";
        // A new screen is built so it reads the token and the stored default view. The toggle is
        // unchecked for default view 1, and each click flips the stored value, giving 0 then 1.
        Profile.getInstance(app).setDefaultView(1);
        setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        view = setting.findViewById(R.id.setting_toggle_view);
        assertFalse(view.isChecked());
        view.performClick();
        assertEquals(0, Profile.getInstance(app).getDefaultView());
        view.performClick();
        assertEquals(1, Profile.getInstance(app).getDefaultView());
    }

    @Test
    public void localVideosPlayAndDelete() throws Exception {
        startMain();
        File dir = new File(Common.getInstance().getVideoPath());
        // The files are empty; only their names' prefixes decide what the list and the player do
        // with them.
        File h264 = new File(dir, "h264-20261210120000.mp4");
        File h265 = new File(dir, "h265-20261210130000.mp4");
        assertTrue(h264.createNewFile() && h265.createNewFile());
        Activity videos = Robolectric.buildActivity(LocalVideosActivity.class).setup().get();
        ListView list = videos.findViewById(R.id.localvideos_listview);
        assertEquals(2, list.getAdapter().getCount());
        // The test does not fix the list's order, so the h264 row is found from row 0's text: row
        // 0 if it starts with "h264", otherwise row 1.
        int h264Row = ((TextView) list.getAdapter().getView(0, null, list)
                .findViewById(R.id.cell_singleline_textview)).getText().toString().startsWith("h264") ? 0 : 1;

        clickRow(list, h264Row);
        Intent play = shadowOf(videos).getNextStartedActivity();
        assertEquals(MediaPlayer.class.getName(), play.getComponent().getClassName());
        // The player gets the file's absolute path in the "path" extra.
        assertEquals(h264.getAbsolutePath(), play.getStringExtra("path"));
        android.content.res.Configuration turned = new android.content.res.Configuration(app.getResources().getConfiguration());
        turned.orientation = android.content.res.Configuration.ORIENTATION_LANDSCAPE;
        // The player is built from the same intent and turned to landscape, so it must survive a
        // configuration change without throwing.
        Robolectric.buildActivity(MediaPlayer.class, play).setup().configurationChange(turned);
        clickRow(list, 1 - h264Row);
        // The h265 file starts no player and shows alertMsg59 instead.
        assertEquals(app.getString(R.string.alertMsg59), ShadowToast.getTextOfLatestToast());

        // The listener is called directly with a null view and the position as id. The confirmed
        // dialog deletes that one file, and the list drops to one row.
        list.getOnItemLongClickListener().onItemLongClick(list, null, h264Row, h264Row);
        pressDialogButton(AlertDialog.BUTTON_POSITIVE);
        assertFalse(h264.exists());
        assertEquals(1, list.getAdapter().getCount());

        ((UINavigationBar) videos.findViewById(R.id.navigation_localvideos)).getBtn_right().performClick();
        // The navigation bar's right button, once confirmed, deletes every remaining file and
        // empties the list.
        pressDialogButton(AlertDialog.BUTTON_POSITIVE);
        assertFalse(h265.exists());
        assertEquals(0, list.getAdapter().getCount());
    }
}
