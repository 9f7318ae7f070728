/*
 * Tests the local device list that MainActivity shows in the local view, whose devices are stored
 * by DeviceInfoDBManager and reached through Zlvss. The add screen is opened from the list's add
 * button and saved through its navigation bar. Its result is then handed to MainActivity by hand,
 * after which the list reloads and logs into the devices. The first test walks the serial checks
 * and the QR scan path. The second test adds devices by IP and by domain, edits one, follows a
 * password change and deletes. Some of the static helpers here are also used by CloudDevicesTest.
 */
package com.valbevan.vssmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.valbevan.obamobile.R;
import com.valbevan.vssmobile.common.Common;
import com.valbevan.vssmobile.db.DeviceInfoDBManager;
import com.valbevan.vssmobile.entity.DeviceInfo;
import com.valbevan.vssmobile.home.AddDeviceActivity;
import com.valbevan.vssmobile.home.ModifyDeviceActivity;
import com.valbevan.vssmobile.libzlvss.Zlvss;
import com.zbar.lib.CaptureActivity;

/** Job 9: local devices: add by P2P serial, IP or domain (with its checks and QR scan), refresh, modify, delete. */
public class DeviceListTest extends AppTestCase {

    /**
     * This is the local view's list; CloudDevicesTest uses another id for the cloud list.
     */
    static ExpandableListView devices(Activity main) {
        return main.findViewById(R.id.home_devslist_refreshview);
    }

    /** Opens the device's "more" menu in the list and picks an item. */
    static void menu(ExpandableListView list, int group, int item) throws InterruptedException {
        // Builds the group's row view from the adapter and clicks its "more" area, which opens the
        // menu list. That list is found from the root view of the expandable list's grandparent.
        // After the row is clicked, 50 ms are idled so the action runs. As the tests use them,
        // item 2 opens ModifyDeviceActivity, item 3 asks to delete and item 5 toggles push.
        list.getExpandableListAdapter().getGroupView(group, false, null, list)
                .findViewById(R.id.home_devslist_cell_morelayout).performClick();
        ListView menu = ((android.view.View) list.getParent().getParent()).getRootView()
                .findViewById(R.id.home_devslist_menu_listview);
        clickRow(menu, item);
        idleFor(50);
    }

    /** Adds a device through AddDeviceActivity, started from the list's add button, as MainActivity does. */
    static Activity openAdd(MainActivity main) {
        main.findViewById(R.id.home_devslist_bottomlayout02).performClick();
        // The add button starts AddDeviceActivity for a result. The intent is taken from the
        // shadow and used to build the screen.
        Intent add = shadowOf(main).getNextStartedActivityForResult().intent;
        Activity activity = Robolectric.buildActivity(AddDeviceActivity.class, add).setup().get();
        shadowOf(activity).setCurrentFocus(activity.findViewById(R.id.home_adddevice_p2p_devuuid));
        return activity;
    }

    static void save(Activity add) throws InterruptedException {
        ((UINavigationBar) add.findViewById(R.id.navigation_adddevice)).getBtn_right().performClick();
        // Saving may contact the device, so 300 ms are idled for its reply and the toast or alert
        // that follows.
        idleFor(300);
    }

    static String lastAlert() {
        // Returns the message of the newest AlertDialog. Checks whose outcome appears in an alert
        // rather than a toast read it here.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /** Adds the simulated P2P device VSS00001 (4 channels) and lets the list log it in. */
    static void addP2P(MainActivity main, String serial, String password) throws InterruptedException {
        // Saves the given serial and password, then delivers result code 1 to MainActivity with a
        // new intent for AddDeviceActivity. The 500 ms idle lets the list reload and log in.
        Activity add = openAdd(main);
        ((EditText) add.findViewById(R.id.home_adddevice_p2p_devuuid)).setText(serial);
        ((EditText) add.findViewById(R.id.home_adddevice_p2p_passwd)).setText(password);
        save(add);
        shadowOf(main).receiveResult(new Intent(main, AddDeviceActivity.class), 1, null);
        idleFor(500);
    }

    /** The device's owner sets a new password on it (the stand-in's table). */
    static void setPassword(String address, String password) throws Exception {
        // Reaches the private table field of the Zlvss singleton by reflection, looks up the entry
        // for the address and overwrites that entry's password field. An address missing from the
        // table leaves device null, and the next line then throws.
        java.lang.reflect.Field table = Zlvss.class.getDeclaredField("table");
        table.setAccessible(true);
        Object device = ((java.util.Map<?, ?>) table.get(Zlvss.getInstance())).get(address);
        java.lang.reflect.Field field = device.getClass().getDeclaredField("password");
        field.setAccessible(true);
        field.set(device, password);
    }

    @Test
    public void addByP2PSerialWithItsChecksThenRefreshLogsIn() throws Exception {
        // startMain selects the local view, so this list is the one DeviceInfoDBManager backs.
        MainActivity main = startMain();
        Activity add = openAdd(main);
        EditText serial = add.findViewById(R.id.home_adddevice_p2p_devuuid);
        EditText password = add.findViewById(R.id.home_adddevice_p2p_passwd);
        // A blank form proposes the name "Device 01".
        assertEquals("Device 01", ((EditText) add.findViewById(R.id.home_adddevice_p2p_devname)).getText().toString());
        // Each save with another bad serial shows its own message, giving this order of checks:
        // empty, 7 characters, a space inside, then an unknown device in an alert. A known serial
        // with a wrong password gets a different alert, and nothing is stored along the way.
        save(add);
        assertEquals(app.getString(R.string.alertMsg2), ShadowToast.getTextOfLatestToast());
        serial.setText("VSS0001");
        save(add);
        assertEquals(app.getString(R.string.alertMsg49), ShadowToast.getTextOfLatestToast());
        serial.setText("VSS 0001");
        save(add);
        assertEquals(app.getString(R.string.alertMsg50), ShadowToast.getTextOfLatestToast());
        serial.setText("NOSUCHDV");
        save(add);
        assertEquals(app.getString(R.string.alertMsg5), lastAlert());
        serial.setText("VSS00001");
        password.setText("wrong");
        save(add);
        assertEquals(app.getString(R.string.alertMsg14), lastAlert());
        assertEquals(0, DeviceInfoDBManager.getDeviceInfoList().size());

        // the QR scanner fills serial and password
        add.findViewById(R.id.home_adddevice_p2p_2code).performClick();
        // The scan button starts CaptureActivity for a result. Child 0 of the content view's first
        // child is a text field and child 1 is a button, which let the scan text be entered and
        // submitted.
        Intent scan = shadowOf(add).getNextStartedActivityForResult().intent;
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        Activity capture = Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();
        android.view.ViewGroup scanner = (android.view.ViewGroup) ((android.view.ViewGroup) capture
                .findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) scanner.getChildAt(0)).setText("@VSS;;uid:VSS00001;;pwd:123456");
        // Submitting "@VSS;;uid:...;;pwd:..." sets CaptureActivity's result, which is passed to
        // the add screen by hand. The add screen fills serial and password from the uid and pwd
        // parts.
        scanner.getChildAt(1).performClick();
        shadowOf(add).receiveResult(scan, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        assertEquals("VSS00001", serial.getText().toString());
        assertEquals("123456", password.getText().toString());
        // A result without that form, here a bare serial, gives the codeError toast.
        shadowOf(add).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", "VSS00001"));
        assertEquals(app.getString(R.string.codeError), ShadowToast.getTextOfLatestToast());

        save(add);
        // With the scanned values, saving finishes the screen with result code 1. After the result
        // reaches MainActivity and 500 ms pass, the device is stored with 4 channels and online
        // status "1", and its group shows 4 child rows.
        assertTrue(add.isFinishing());
        assertEquals(1, shadowOf(add).getResultCode());
        shadowOf(main).receiveResult(new Intent(main, AddDeviceActivity.class), 1, null);
        idleFor(500);
        List<DeviceInfo> stored = DeviceInfoDBManager.getDeviceInfoList();
        assertEquals(1, stored.size());
        assertEquals("VSS00001", stored.get(0).getUuid());
        assertEquals("4", stored.get(0).getnChnNum());
        assertEquals("1", stored.get(0).getOnline());
        ExpandableListView list = devices(main);
        assertEquals(1, list.getExpandableListAdapter().getGroupCount());
        assertEquals(4, list.getExpandableListAdapter().getChildrenCount(0));

        // a second device with the same serial is refused
        add = openAdd(main);
        ((EditText) add.findViewById(R.id.home_adddevice_p2p_devuuid)).setText("VSS00001");
        ((EditText) add.findViewById(R.id.home_adddevice_p2p_passwd)).setText("123456");
        // A second add with a serial already stored is refused with the addDev_alertMsg2 toast.
        save(add);
        assertEquals(app.getString(R.string.addDev_alertMsg2), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void addByIpAndDomainThenModifyAndDelete() throws Exception {
        MainActivity main = startMain();
        Activity add = openAdd(main);
        // Switches the form to IP entry. Only address and password are filled, yet the save
        // succeeds with result code 1.
        add.findViewById(R.id.home_adddevice_p2ptoip).performClick();
        ((EditText) add.findViewById(R.id.home_adddevice_ip_ipaddr)).setText("127.0.0.1");
        ((EditText) add.findViewById(R.id.home_adddevice_ip_passwd)).setText("admin");
        shadowOf(add).setCurrentFocus(add.findViewById(R.id.home_adddevice_ip_devname));
        save(add);
        assertEquals(1, shadowOf(add).getResultCode());

        add = openAdd(main);
        add.findViewById(R.id.home_adddevice_p2ptodomain).performClick();
        ((EditText) add.findViewById(R.id.home_adddevice_domain_devname)).setText("Gate");
        ((EditText) add.findViewById(R.id.home_adddevice_domain_domain)).setText("dvr.example.com");
        ((EditText) add.findViewById(R.id.home_adddevice_domain_username)).setText("guest");
        ((EditText) add.findViewById(R.id.home_adddevice_domain_passwd)).setText("123456");
        shadowOf(add).setCurrentFocus(add.findViewById(R.id.home_adddevice_domain_devname));
        // For a domain device, username guest is refused with an alert; after the change to admin,
        // the save succeeds.
        save(add);
        assertEquals(app.getString(R.string.alertMsg36), lastAlert());
        ((EditText) add.findViewById(R.id.home_adddevice_domain_username)).setText("admin");
        save(add);
        assertEquals(1, shadowOf(add).getResultCode());
        // One result delivery reloads both added devices. In stored order, the IP device reports 8
        // channels and the domain device keeps the name Gate.
        shadowOf(main).receiveResult(new Intent(main, AddDeviceActivity.class), 1, null);
        idleFor(500);
        List<DeviceInfo> stored = DeviceInfoDBManager.getDeviceInfoList();
        assertEquals(2, stored.size());
        assertEquals("8", stored.get(0).getnChnNum());
        assertEquals("Gate", stored.get(1).getDevname());

        // modify the second device's name
        ExpandableListView list = devices(main);
        // Menu item 2 on group 1 opens ModifyDeviceActivity for the Gate device.
        menu(list, 1, 2);
        Intent modify = shadowOf(main).getNextStartedActivity();
        assertEquals(ModifyDeviceActivity.class.getName(), modify.getComponent().getClassName());
        Activity edit = Robolectric.buildActivity(ModifyDeviceActivity.class, modify).setup().get();
        shadowOf(edit).setCurrentFocus(edit.findViewById(R.id.home_modifydevice_domain_devname));
        type(edit, R.id.home_modifydevice_domain_domain, "cam.example.net");
        ((UINavigationBar) edit.findViewById(R.id.navigation_modifydevice)).getBtn_right().performClick();
        idleFor(500);
        // A domain with no device behind it gets the same unknown-device alert as a bad serial,
        // and the screen stays open. Restoring the domain and renaming then saves and finishes the
        // screen.
        assertEquals(app.getString(R.string.alertMsg5), lastAlert());
        type(edit, R.id.home_modifydevice_domain_domain, "dvr.example.com");
        ((EditText) edit.findViewById(R.id.home_modifydevice_domain_devname)).setText("Back gate");
        ((UINavigationBar) edit.findViewById(R.id.navigation_modifydevice)).getBtn_right().performClick();
        idleFor(500);
        assertTrue(edit.isFinishing());
        assertEquals("Back gate", DeviceInfoDBManager.getDeviceInfoList().get(1).getDevname());

        // the device's password changes and it drops its session: offline until the new one is entered
        setPassword("dvr.example.com:8000", "654321");
        // The device's Zlvss id is found from its stored DeviceInfo and its session is ended. The
        // following refresh must log in again and, with the old password, stores online "0".
        Zlvss.getInstance().devmanager_logoutFromDevice_devID(
                Zlvss.getInstance().devmanager_get_devID_fromDeviceInfo(DeviceInfoDBManager.getDeviceInfoList().get(1)));
        Common.getInstance().getDevicesListLayout().pullToRefreshListView();
        idleFor(500);
        assertEquals("0", DeviceInfoDBManager.getDeviceInfoList().get(1).getOnline());
        menu(list, 1, 2);
        edit = Robolectric.buildActivity(ModifyDeviceActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        shadowOf(edit).setCurrentFocus(edit.findViewById(R.id.home_modifydevice_domain_devname));
        // Entering the new password in the edit screen logs in again. 800 ms are idled so the
        // reconnect finishes before online reads "1".
        type(edit, R.id.home_modifydevice_domain_passwd, "654321");
        ((UINavigationBar) edit.findViewById(R.id.navigation_modifydevice)).getBtn_right().performClick();
        idleFor(800);
        assertEquals("1", DeviceInfoDBManager.getDeviceInfoList().get(1).getOnline());
        // The password is put back. Zlvss is not among the singletons AppTestCase resets, so the
        // changed password would otherwise reach later tests.
        setPassword("dvr.example.com:8000", "123456");

        // delete the first device
        menu(list, 0, 3);
        // Menu item 3 and then the positive button delete group 0, the IP device. The 50 ms idle
        // inside pressDialogButton is enough for both the database and the list to shrink.
        pressDialogButton(android.app.AlertDialog.BUTTON_POSITIVE);
        stored = DeviceInfoDBManager.getDeviceInfoList();
        assertEquals(1, stored.size());
        assertEquals("Back gate", stored.get(0).getDevname());
        assertEquals(1, list.getExpandableListAdapter().getGroupCount());
    }
}
