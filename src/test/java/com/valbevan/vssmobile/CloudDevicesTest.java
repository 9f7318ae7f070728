/*
 * Tests the cloud device list and push settings against the cloud server. cloudUser registers an
 * account that the phone keeps, and startCloudMain logs it in and syncs. In the first test, a
 * second session of the same account adds and deletes devices through HttpCenter directly. The
 * test checks that MainActivity's list picks these up, that AddP2PDeviceActivity adds a device,
 * and that the row menu toggles push, deletes, and refuses an edit of a device gone from the
 * account. The second test sets the default zone to one on daylight time, saves quiet hours in
 * PushSetupActivity, and checks that they are stored in UTC and shown back in local time.
 */
package com.valbevan.vssmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.valbevan.obamobile.R;
import com.valbevan.vssmobile.common.SwitchButton;
import com.valbevan.vssmobile.db.P2PDBManger;
import com.valbevan.vssmobile.db.PushDBManager;
import com.valbevan.vssmobile.entity.DeviceInfo;
import com.valbevan.vssmobile.home.AddP2PDeviceActivity;
import com.valbevan.vssmobile.home.ModifyDeviceActivity;
import com.valbevan.vssmobile.http.HttpCenter;
import com.valbevan.vssmobile.push.PushSetupActivity;
import com.valbevan.vssmobile.utils.Constants;
import com.valbevan.vssmobile.utils.Profile;

/** Job 12 (cloud devices: sync, add, push on/off, delete) and job 20 (push setup). */
public class CloudDevicesTest extends AppTestCase {
    /**
     * Holds the default zone as it was when this test instance was made. restoreZone puts it back
     * after each test, because the push test changes the JVM-wide default.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    /** The UTC time of a local hour and minute today. */
    private static String utc(int hour, int minute) {
        // Takes today's date at the local hour in the default zone, moves to the same instant in
        // UTC and formats it. For example, 01:30 in Berlin on summer time (UTC+2) gives 23:30:00.
        // Today's date matters because the offset depends on it.
        return LocalDate.now().atTime(hour, minute).atZone(ZoneId.systemDefault()).withZoneSameInstant(ZoneOffset.UTC)
                .toLocalTime().format(DateTimeFormatter.ofPattern("HH:mm:ss"));
    }

    @Test
    public void cloudListSyncsAddsTogglesPushAndDeletes() throws Exception {
        String name = cloudUser();
        // another phone of the same account has added a device
        String token = new JSONObject(HttpCenter.login(name, "pw")).getString("token");
        assertEquals(0, HttpCenter.addDevice(token, "VSS00002", "Porch", "888888", 2));

        MainActivity main = startCloudMain();
        assertEquals(View.VISIBLE, main.findViewById(R.id.internetLayout_fragment_home).getVisibility());
        assertTrue(Constants.token.length() > 0);
        // After login, the sync copies the server's device into P2PDBManger with its name, one
        // channel and online status "1".
        List<DeviceInfo> stored = P2PDBManger.getInstance(app).getP2PDeviceList();
        assertEquals(1, stored.size());
        assertEquals("Porch", stored.get(0).getDevname());
        assertEquals("1", stored.get(0).getnChnNum());
        assertEquals("1", stored.get(0).getOnline());

        // add through AddP2PDeviceActivity
        main.findViewById(R.id.myhome_devslist_bottomlayout02).performClick();
        Intent addIntent = shadowOf(main).getNextStartedActivityForResult().intent;
        Activity add = Robolectric.buildActivity(AddP2PDeviceActivity.class, addIntent).setup().get();
        ((EditText) add.findViewById(R.id.home_addp2pdevice_p2p_devuuid)).setText("VSS00001");
        ((EditText) add.findViewById(R.id.home_addp2pdevice_p2p_passwd)).setText("bad");
        shadowOf(add).setCurrentFocus(add.findViewById(R.id.home_addp2pdevice_p2p_devuuid));
        ((UINavigationBar) add.findViewById(R.id.navigation_addp2pdevice)).getBtn_right().performClick();
        idleFor(300);
        // A wrong password is reported in an alert dialog, read through DeviceListTest.lastAlert,
        // not in a toast.
        assertEquals(app.getString(R.string.alertMsg14), DeviceListTest.lastAlert());
        ((EditText) add.findViewById(R.id.home_addp2pdevice_p2p_passwd)).setText("123456");
        ((UINavigationBar) add.findViewById(R.id.navigation_addp2pdevice)).getBtn_right().performClick();
        idleFor(500);
        assertEquals(2, shadowOf(add).getResultCode());
        // The add screen finishes with result code 2. That result is handed to MainActivity by
        // hand with receiveResult, which triggers the list reload.
        shadowOf(main).receiveResult(addIntent, 2, null);
        // The reload goes over the network, so the test idles until the database holds both
        // devices, then 100 ms more before reading the list.
        idleUntil(() -> P2PDBManger.getInstance(app).getP2PDeviceList().size() == 2);
        idleFor(100);
        stored = P2PDBManger.getInstance(app).getP2PDeviceList();
        assertEquals(2, stored.size());
        ExpandableListView list = main.findViewById(R.id.myhome_devslist_refreshview);
        assertEquals(2, list.getExpandableListAdapter().getGroupCount());
        // The added device's index is found by serial. The same index is then used as its group in
        // the expandable list.
        int added = "VSS00001".equals(stored.get(0).getUuid()) ? 0 : 1;
        assertEquals("4", stored.get(added).getnChnNum());

        // push on, then off, for the added device
        PushDBManager push = PushDBManager.getInstance(app);
        // A fresh device reports 1. Menu item 5 flips it to 0 with the push-open toast and back to
        // 1 with the push-close toast, so 0 marks push as on.
        assertEquals(1, push.getPush("VSS00001"));
        DeviceListTest.menu(list, added, 5);
        idleFor(300);
        assertEquals(app.getString(R.string.push_open_success), ShadowToast.getTextOfLatestToast());
        assertEquals(0, push.getPush("VSS00001"));
        DeviceListTest.menu(list, added, 5);
        idleFor(300);
        assertEquals(app.getString(R.string.push_close_success), ShadowToast.getTextOfLatestToast());
        assertEquals(1, push.getPush("VSS00001"));

        // delete it, from the phone and the server
        DeviceListTest.menu(list, added, 3);
        // Menu item 3 asks for confirmation. After the positive button, the device leaves both the
        // phone's database and the account's server list, leaving only VSS00002.
        pressDialogButton(AlertDialog.BUTTON_POSITIVE);
        idleFor(300);
        stored = P2PDBManger.getInstance(app).getP2PDeviceList();
        assertEquals(1, stored.size());
        assertEquals("VSS00002", stored.get(0).getUuid());
        assertEquals(1, HttpCenter.getUserDeviceList(Constants.token, "").size());

        // another phone removes Porch from the account: an edit here is refused, and its screen stays to try again
        assertEquals(0, HttpCenter.deleteDevice(token, "VSS00002"));
        DeviceListTest.menu(list, 0, 2);
        Activity edit = Robolectric.buildActivity(ModifyDeviceActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        shadowOf(edit).setCurrentFocus(edit.findViewById(R.id.home_modifydevice_p2p_devname));
        ((UINavigationBar) edit.findViewById(R.id.navigation_modifydevice)).getBtn_right().performClick();
        idleFor(500);
        assertEquals(app.getString(R.string.toast_save_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());
    }

    @Test
    public void pushSetupLoadsAndSavesTheConfig() throws Exception {
        // a zone on summer time today: the quiet hours are sent in UTC at today's offset
        TimeZone.setDefault(TimeZone.getTimeZone(
                TimeZone.getTimeZone("Europe/Berlin").inDaylightTime(new Date()) ? "Europe/Berlin" : "Australia/Sydney"));
        // The zone set just above makes today's UTC offset nonzero. Without that, a missing
        // conversion would go unnoticed.
        cloudUser();
        startCloudMain();
        Activity setup = Robolectric.buildActivity(PushSetupActivity.class).setup().get();
        idleFor(300);
        // Opening the setup screen downloads the saved config. The starting state is the success
        // toast, push switched on, and the quiet-hour rows hidden.
        assertEquals(app.getString(R.string.push_download_success), ShadowToast.getTextOfLatestToast());
        SwitchButton push = setup.findViewById(R.id.switchbutton_open_activity_pushsetup);
        SwitchButton quiet = setup.findViewById(R.id.switchbutton_time_activity_pushsetup);
        assertTrue(push.isChecked());
        assertEquals(View.GONE, setup.findViewById(R.id.layout_begin_time).getVisibility());

        // Turning quiet hours on shows the begin and end rows.
        quiet.performClick();
        assertEquals(View.VISIBLE, setup.findViewById(R.id.layout_begin_time).getVisibility());
        pickTime(setup.findViewById(R.id.layout_begin_time), 1, 30);
        pickTime(setup.findViewById(R.id.layout_end_time), 7, 0);
        // A begin of 22:30, later than the 07:00 end, is refused with a toast. Begin therefore
        // stays 01:30, as the saved value below confirms.
        pickTime(setup.findViewById(R.id.layout_begin_time), 22, 30);
        assertEquals(app.getString(R.string.start_before_end), ShadowToast.getTextOfLatestToast());
        // Push is switched off before saving, which the reopened screen shows as an unchecked
        // switch.
        push.performClick();
        ((UINavigationBar) setup.findViewById(R.id.navigation_activity_pushsetup)).getBtn_right().performClick();
        idleFor(300);
        assertEquals(app.getString(R.string.push_upload_success), ShadowToast.getTextOfLatestToast());
        // Reads the config back from the server by the profile's registration id. Both times come
        // back in UTC at today's offset, as utc computes them.
        JSONObject saved = new JSONObject(HttpCenter.downLoadConfig(Profile.getInstance(app).getRegistrationId(), Constants.token));
        assertEquals(utc(1, 30), saved.getString("bsleeptime"));
        assertEquals(utc(7, 0), saved.getString("esleeptime"));

        // A fresh screen downloads the config again. It shows the times converted back to local,
        // with quiet hours on and push off.
        setup = Robolectric.buildActivity(PushSetupActivity.class).setup().get();
        idleFor(300);
        assertEquals("01:30:00", ((TextView) setup.findViewById(R.id.tvbegin_activity_pushsetup)).getText().toString());
        assertEquals("07:00:00", ((TextView) setup.findViewById(R.id.tvend_activity_pushsetup)).getText().toString());
        assertTrue(((SwitchButton) setup.findViewById(R.id.switchbutton_time_activity_pushsetup)).isChecked());
        assertTrue(!((SwitchButton) setup.findViewById(R.id.switchbutton_open_activity_pushsetup)).isChecked());
    }
}
