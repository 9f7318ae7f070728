/*
 * Drives the device settings screen under Robolectric: a P2P device is added, the first device's
 * menu starts the settings activity, and the checks cover the query result, the clock sync, the
 * switches and the save. The same start intent then builds a fresh activity, so the last checks
 * read back what the device stored rather than the views that were clicked.
 */
package com.valbevan.vssmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.widget.Spinner;

import com.valbevan.obamobile.R;
import com.valbevan.vssmobile.common.SwitchButton;
import com.valbevan.vssmobile.home.MyDeviceSettingActivity;

/** Job 13: a device's settings: read its configs, set its clock, change audio, push and cloud storage. */
public class DeviceSettingTest extends AppTestCase {

    /**
     * Builds the activity through setup() and then calls idleFor(400); the first checks after each
     * open read the query toast and the switch states, so these must have arrived by then.
     */
    private Activity open(Intent settings) throws InterruptedException {
        Activity activity = Robolectric.buildActivity(MyDeviceSettingActivity.class, settings).setup().get();
        idleFor(400);
        return activity;
    }

    private static SwitchButton button(Activity a, int id) {
        return a.findViewById(id);
    }

    @Test
    public void readChangeAndReadBack() throws Exception {
        MainActivity main = startMain();
        DeviceListTest.addP2P(main, "VSS00001", "123456");
        DeviceListTest.menu(DeviceListTest.devices(main), 0, 8);
        Intent intent = shadowOf(main).getNextStartedActivity();
        Activity settings = open(intent);
        assertEquals(app.getString(R.string.toast_query_success), ShadowToast.getTextOfLatestToast());
        assertEquals(4, ((Spinner) settings.findViewById(R.id.spinner1_activity_devicesetting)).getAdapter().getCount());
        assertTrue(button(settings, R.id.switchbutton_push_activity_devicesetting).isEnabled());
        assertFalse(button(settings, R.id.switchbutton_push_activity_devicesetting).isChecked());
        assertFalse(button(settings, R.id.switchbutton_audio_activity_devicesetting).isChecked());
        assertFalse(button(settings, R.id.switchbutton_detection_activity_devicesetting).isChecked());

        // The toast count is taken before the click so idleUntil waits for a new toast; reading
        // only the latest text would still see the query's success toast.
        int toasts = ShadowToast.shownToastCount();
        settings.findViewById(R.id.time_activity_devicesetting).performClick();
        idleUntil(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals(app.getString(R.string.deviceset_synchronize_success), ShadowToast.getTextOfLatestToast());

        button(settings, R.id.switchbutton_audio_activity_devicesetting).performClick();
        button(settings, R.id.switchbutton_push_activity_devicesetting).performClick();
        button(settings, R.id.switchbutton_detection_activity_devicesetting).performClick();
        Spinner channels = settings.findViewById(R.id.spinner1_activity_devicesetting);
        // Audio is held per channel: it was switched on while entry 0 was selected, entry 1 shows
        // it off, and entry 0 shows it on again.
        channels.setSelection(1);
        idleFor(50);
        assertFalse(button(settings, R.id.switchbutton_audio_activity_devicesetting).isChecked());
        channels.setSelection(0);
        idleFor(50);
        assertTrue(button(settings, R.id.switchbutton_audio_activity_devicesetting).isChecked());
        ((UINavigationBar) settings.findViewById(R.id.navigation_activity_devicesetting)).getBtn_right().performClick();
        // The save is triggered by the navigation bar's right button just above; the save toast is
        // read only after idleFor(400).
        idleFor(400);
        assertEquals(app.getString(R.string.toast_save_success), ShadowToast.getTextOfLatestToast());

        // A second activity from the same intent queries again, so these checks see what the save
        // stored; the lose switch was never clicked and stays off.
        settings = open(intent);
        assertTrue(button(settings, R.id.switchbutton_audio_activity_devicesetting).isChecked());
        assertTrue(button(settings, R.id.switchbutton_push_activity_devicesetting).isChecked());
        assertTrue(button(settings, R.id.switchbutton_detection_activity_devicesetting).isChecked());
        assertFalse(button(settings, R.id.switchbutton_lose_activity_devicesetting).isChecked());
    }
}
