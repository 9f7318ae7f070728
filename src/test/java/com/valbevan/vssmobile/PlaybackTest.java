/*
 * Drives playback through the Playback tab's search and through the device menu's remote and
 * zero-channel players, each time with a device added by DeviceListTest.addP2P. search fills the
 * Playback tab's form and returns its result list. Row texts, intent extras and Common's directory
 * list are checked against the files expected for the window asked. The recording test opens a
 * found file in BackPlayerActivity, gives it a surface and works its buttons and timeline. It
 * counts the files written to Common's picture and video folders. The zero-channel tests check the
 * split and page buttons and the message for a device that has none.
 */
package com.valbevan.vssmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.valbevan.obamobile.R;
import com.valbevan.vssmobile.common.Common;
import com.valbevan.vssmobile.common.ScrollListenerHorizontalScrollView;
import com.valbevan.vssmobile.entity.DevCart;
import com.valbevan.vssmobile.entity.DirInfo;
import com.valbevan.vssmobile.media.LocalVideosActivity;
import com.valbevan.vssmobile.playview.BackPlayerActivity;
import com.valbevan.vssmobile.playview.RemotePlayerActivity;
import com.valbevan.vssmobile.playview.ZeroPlayerActivity;
import com.valbevan.vssmobile.utils.TimeUtil;

/** Jobs 15 (zero-channel view), 16 (remote playback), 17 (search recordings) and 18 (play a recording). */
public class PlaybackTest extends AppTestCase {
    /**
     * The single day used by every search and timeline drag. pickDay gets the full year, while
     * dragTimeline's DirInfo writes it as 26.
     */
    private static final int YEAR = 2026, MONTH = 12, DAY = 1;

    /**
     * Starts the main screen and adds one device with the given serial and password through
     * DeviceListTest.
     */
    private MainActivity mainWithDevice(String serial, String password) throws Exception {
        MainActivity main = startMain();
        DeviceListTest.addP2P(main, serial, password);
        return main;
    }

    private static void pickDay(View day) throws InterruptedException {
        pickDay(day, YEAR, MONTH, DAY);
    }

    /**
     * Builds the row's view afresh from the adapter and returns its cell text, which the
     * assertions show as "yy-MM-dd HH:mm:ss - yy-MM-dd HH:mm:ss".
     */
    private static String row(ListView list, int position) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.playback_list_cell_text))
                .getText().toString();
    }

    /** Searches channel 2 of the first device on 2026-12-01, 09:30 to 13:30, in the Playback tab. */
    private ListView search(MainActivity main) throws Exception {
        // The search form is on the second tab; each spinner selection is followed by a short idle
        // before the next field is set.
        main.findViewById(R.id.main_tab_layout02).performClick();
        ((Spinner) main.findViewById(R.id.playback_search_device_spinner)).setSelection(1);
        // Lets work posted by the device selection run before the channel is chosen.
        idleFor(50);
        ((Spinner) main.findViewById(R.id.playback_search_channel_spinner)).setSelection(2);
        idleFor(50);
        pickDay(main.findViewById(R.id.playback_search_day_text));
        pickTime(main.findViewById(R.id.playback_search_starttime_text), 9, 30);
        pickTime(main.findViewById(R.id.playback_search_endtime_text), 13, 30);
        main.findViewById(R.id.playback_search_btn_text).performClick();
        // The half-second idle gives the search time to fill the list before it is returned.
        idleFor(500);
        return main.findViewById(R.id.playback_search_listview);
    }

    @Test
    public void searchFindsTheFilesOfTheDayAndWindowAsked() throws Exception {
        MainActivity main = mainWithDevice("VSS00001", "123456");
        main.findViewById(R.id.main_tab_layout02).performClick();
        // Searching before anything is picked shows alertMsg2 in a dialog instead of results.
        main.findViewById(R.id.playback_search_btn_text).performClick();
        assertEquals(app.getString(R.string.alertMsg2),
                shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());

        ListView list = search(main);
        // Within 9:30 to 13:30 two files are listed, 10:00 to 10:59:59 and 12:00 to 12:59:59, and
        // Common's directory list holds the same two entries.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("26-12-01 10:00:00 - 26-12-01 10:59:59", row(list, 0));
        assertEquals("26-12-01 12:00:00 - 26-12-01 12:59:59", row(list, 1));
        assertEquals(2, Common.getInstance().getDirList().size());
    }

    @Test
    public void remotePlaybackFindsTheDevicesFilesAndOpensOne() throws Exception {
        MainActivity main = mainWithDevice("VSS00001", "123456");
        // Menu item 7 on the first device row opens the remote player.
        DeviceListTest.menu(DeviceListTest.devices(main), 0, 7);
        Intent remote = shadowOf(main).getNextStartedActivity();
        assertEquals(RemotePlayerActivity.class.getName(), remote.getComponent().getClassName());
        Activity player = Robolectric.buildActivity(RemotePlayerActivity.class, remote).setup().get();
        Spinner channels = player.findViewById(R.id.playback_search_channel_spinner);
        // The added device has four channels, so the spinner lists four, and position 3 is picked.
        assertEquals(4, channels.getAdapter().getCount());
        channels.setSelection(3);
        pickDay(player.findViewById(R.id.playback_search_day_text));
        // Only a start time of 20:00 is set. Two files are found, and the second begins at 22:00.
        pickTime(player.findViewById(R.id.playback_search_starttime_text), 20, 0);
        player.findViewById(R.id.playback_search_btn_text).performClick();
        idleFor(500);
        ListView list = player.findViewById(R.id.playback_search_listview);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("26-12-01 22:00:00 - 26-12-01 22:59:59", row(list, 1));

        // Clicking row 1 opens BackPlayerActivity with the device, the clicked file and its index
        // as extras, while Common still holds both files of the search.
        clickRow(list, 1);
        Intent back = shadowOf(player).getNextStartedActivity();
        assertEquals(BackPlayerActivity.class.getName(), back.getComponent().getClassName());
        assertEquals(4, ((DevCart) back.getSerializableExtra("DevCart")).getChannelNum());
        assertEquals(22, ((DirInfo) back.getSerializableExtra("DirInfo")).getDirStartTime_hour());
        assertEquals(1, back.getIntExtra("FileIndex", -1));
        assertEquals(2, Common.getInstance().getDirList().size());
    }

    /** Drags the timeline to the time of day given and lets go, as the user does. */
    private static void dragTimeline(Activity back, int hour, int minute) throws InterruptedException {
        ScrollListenerHorizontalScrollView timeline = back.findViewById(R.id.time_horizontal_activity_backplayer);
        // Start and end are both the given hour and minute; only this time is used, to convert it
        // into a scroll offset.
        DirInfo at = new DirInfo(1, 1, 0, 26, MONTH, DAY, hour, minute, 0, 26, MONTH, DAY, hour, minute, 0, 0, 0, (byte) 0, (byte) 0);
        long now = SystemClock.uptimeMillis();
        // The down and move come before the scroll and the up after it, as in a user's drag, so
        // the timeline already sits at the target when the finger lifts.
        timeline.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 10, 0));
        timeline.dispatchTouchEvent(MotionEvent.obtain(now, now + 500, MotionEvent.ACTION_MOVE, 100, 10, 0));
        idleFor(200);
        // parseTimeToPx turns the DirInfo's time into the timeline's pixel offset.
        timeline.scrollTo(TimeUtil.parseTimeToPx(at, back), 0);
        timeline.dispatchTouchEvent(MotionEvent.obtain(now, now + 1000, MotionEvent.ACTION_UP, 100, 10, 0));
        idleFor(300);
    }

    private static File[] files(String dir) {
        // listFiles returns null when the folder does not exist, so the helper gives an empty
        // array and a count of 0 instead.
        File[] files = new File(dir).listFiles();
        return files == null ? new File[0] : files;
    }

    @Test
    public void aRecordingPlaysWithSnapshotRecordSeekAndClip() throws Exception {
        MainActivity main = mainWithDevice("VSS00001", "123456");
        ListView list = search(main);
        // Row 0 is the 10:00 file, opened in BackPlayerActivity from the intent main started.
        clickRow(list, 0);
        Intent intent = shadowOf(main).getNextStartedActivity();
        final Activity back = Robolectric.buildActivity(BackPlayerActivity.class, intent).setup().get();
        SurfaceView surface = back.findViewById(R.id.backplayer_surface);
        // The fake holder reports a 320 by 240 surface change, and after the idle the player's
        // detail text must be hidden.
        shadowOf(surface).getFakeSurfaceHolder().emitSurfaceChanged(0, 320, 240);
        idleFor(800);
        assertEquals(View.GONE, back.findViewById(R.id.backplayer_detailtext).getVisibility());

        // snapshot: the next frame is saved as a picture
        back.findViewById(R.id.backview_control_photo).performClick();
        idleFor(300);
        assertEquals(app.getString(R.string.playerview_HUDMsg_photoSuccess), ShadowToast.getTextOfLatestToast());
        // The picture folder then holds exactly one file.
        assertEquals(1, files(Common.getInstance().getPicturePath()).length);

        // paused, there is nothing to take; playing again there is
        back.findViewById(R.id.backview_control_pause).performClick();
        back.findViewById(R.id.backview_control_photo).performClick();
        // The fail toast is checked at once, with no idle in between.
        assertEquals(app.getString(R.string.playerview_HUDMsg_photoFail), ShadowToast.getTextOfLatestToast());
        back.findViewById(R.id.backview_control_play).performClick();
        // Slow and fast are only clicked; no result of theirs is checked.
        back.findViewById(R.id.backview_control_slow).performClick();
        back.findViewById(R.id.backview_control_fast).performClick();

        // record: the frames that arrive are written to a video that the local videos list
        back.findViewById(R.id.backview_control_record).performClick();
        // The 600 ms idle gives the recorder frames to write, which is why the saved file is later
        // required to be non-empty.
        idleFor(600);
        // while it records, Back and Clip say to stop recording first
        back.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The alert texts are read through DeviceListTest.lastAlert, first for Back and then for
        // Clip.
        assertEquals("Recording in progress; stop recording before leaving", DeviceListTest.lastAlert());
        back.findViewById(R.id.backview_control_cut).performClick();
        assertEquals("Recording in progress; stop recording first", DeviceListTest.lastAlert());
        // A second click on record stops it and shows videoSuccess.
        back.findViewById(R.id.backview_control_record).performClick();
        assertEquals(app.getString(R.string.playerview_HUDMsg_videoSuccess), ShadowToast.getTextOfLatestToast());
        File[] videos = files(Common.getInstance().getVideoPath());
        assertEquals(1, videos.length);
        // The name is "h264-" plus fourteen digits plus ".mp4", and a newly built
        // LocalVideosActivity lists it as its one row.
        assertTrue(videos[0].getName().matches("h264-\\d{14}\\.mp4"));
        assertTrue(videos[0].length() > 0);
        Activity local = Robolectric.buildActivity(LocalVideosActivity.class).setup().get();
        assertEquals(1, ((ListView) local.findViewById(R.id.localvideos_listview)).getAdapter().getCount());

        // a seek into the gap between two files stops playback; into the next file plays that one
        dragTimeline(back, 11, 30);
        assertFalse(back.findViewById(R.id.backview_control_photo).isEnabled());
        dragTimeline(back, 12, 30);
        assertTrue(back.findViewById(R.id.backview_control_photo).isEnabled());
        back.findViewById(R.id.backview_control_photo).performClick();
        idleFor(300);
        assertEquals(2, files(Common.getInstance().getPicturePath()).length);

        // clip: the seconds around now are downloaded into a second video
        back.findViewById(R.id.backview_control_cut).performClick();
        // The clip frame shows at once, and idleUntil waits for it to close by itself. On success
        // the video folder holds a second file.
        assertEquals(View.VISIBLE, back.findViewById(R.id.framelayout_cut_activity_backplayer).getVisibility());
        idleUntil(() -> back.findViewById(R.id.framelayout_cut_activity_backplayer).getVisibility() == View.GONE);
        assertEquals(app.getString(R.string.playback_cutsuccess), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, back.findViewById(R.id.framelayout_cut_activity_backplayer).getVisibility());
        assertEquals(2, files(Common.getInstance().getVideoPath()).length);

        // a clip cancelled leaves the button ready for the next clip
        back.findViewById(R.id.backview_control_cut).performClick();
        // Closing the frame cancels the clip, and the wait ends once the cut button is clickable
        // again.
        back.findViewById(R.id.iv_playback_cut_close).performClick();
        idleUntil(() -> back.findViewById(R.id.backview_control_cut).isClickable());
        assertTrue(back.findViewById(R.id.backview_control_cut).isClickable());
    }

    @Test
    public void zeroChannelViewPlaysInSplitsAndPages() throws Exception {
        MainActivity main = mainWithDevice("VSS00016", "666666");
        // Menu item 6 on the first device opens the zero-channel player for a device that has one.
        DeviceListTest.menu(DeviceListTest.devices(main), 0, 6);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ZeroPlayerActivity.class.getName(), intent.getComponent().getClassName());
        Activity zero = Robolectric.buildActivity(ZeroPlayerActivity.class, intent).setup().get();
        idleFor(500);
        // After half a second the progress view and the detail text are both hidden.
        assertEquals(View.GONE, zero.findViewById(R.id.zeroplayer_progress).getVisibility());
        assertEquals(View.GONE, zero.findViewById(R.id.zeroplayer_detailtext).getVisibility());
        // Each split and page button in turn must leave the detail text hidden.
        for (int button : new int[] {R.id.zeroview_control_4, R.id.zeroview_control_right, R.id.zeroview_control_left,
                R.id.zeroview_control_9, R.id.zeroview_control_1, R.id.zeroview_control_16}) {
            zero.findViewById(button).performClick();
            idleFor(300);
            assertEquals(View.GONE, zero.findViewById(R.id.zeroplayer_detailtext).getVisibility());
        }
    }

    @Test
    public void aDeviceWithoutZeroChannelSaysSo() throws Exception {
        MainActivity main = mainWithDevice("VSS00002", "888888");
        // The same menu item on a device without a zero channel still starts the player.
        DeviceListTest.menu(DeviceListTest.devices(main), 0, 6);
        Intent intent = shadowOf(main).getNextStartedActivity();
        Activity zero = Robolectric.buildActivity(ZeroPlayerActivity.class, intent).setup().get();
        idleFor(500);
        TextView detail = zero.findViewById(R.id.zeroplayer_detailtext);
        // The detail text shows devNoZero, and the 4-split button is disabled.
        assertEquals(View.VISIBLE, detail.getVisibility());
        assertEquals(app.getString(R.string.playerview_detailtext_devNoZero), detail.getText().toString());
        assertFalse(zero.findViewById(R.id.zeroview_control_4).isEnabled());

        // opened with the phone turned (no view buttons there), it says the same
        RuntimeEnvironment.setQualifiers("+land");
        zero = Robolectric.buildActivity(ZeroPlayerActivity.class, intent).setup().get();
        idleFor(500);
        assertEquals(app.getString(R.string.playerview_detailtext_devNoZero),
                ((TextView) zero.findViewById(R.id.zeroplayer_detailtext)).getText().toString());
    }
}
