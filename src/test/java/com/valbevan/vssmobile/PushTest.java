/*
 * Feeds push messages into the app as broadcasts and checks the results in Profile, the event
 * tab's icon and the NotificationManager. Per-device push settings in PushDBManager decide which
 * messages get through. C2DM registration and message intents go through c2dm. The second test
 * binds the push library and then sends its notification-click broadcast.
 */
package com.valbevan.vssmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ImageButton;

import com.baidu.android.pushservice.PushManager;
import com.baidu.android.pushservice.PushMessageReceiver;
import com.valbevan.obamobile.R;
import com.valbevan.vssmobile.bdpush.Utils;
import com.valbevan.vssmobile.db.PushDBManager;
import com.valbevan.vssmobile.utils.Profile;

/** Job 21: push in, through the GCM (C2DM) receiver and the Baidu receiver. */
public class PushTest extends AppTestCase {

    /**
     * Sends a C2DM action, limited by category and package to this app, with one chosen extra plus
     * a fixed title. It then idles so the receiver runs before the caller checks.
     */
    private void c2dm(String action, String key, String value) throws InterruptedException {
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent." + action).addCategory(app.getPackageName())
                .setPackage(app.getPackageName()).putExtra(key, value).putExtra("title", "Motion at the gate"));
        idleFor(50);
    }

    private int eventIcon(MainActivity main) {
        // Reads which drawable resource the event tab's button was created from, to tell the plain
        // icon from the unread one.
        return shadowOf(((ImageButton) main.findViewById(R.id.main_tab_btn03)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void gcmRegistrationAndMessagesForDevicesWithPushOn() throws Exception {
        // The controller is kept so the activity can be paused and stopped later in the test.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        idleFor(300);
        // A registration intent replaces the stored registration id with the one sent.
        c2dm("REGISTRATION", "registration_id", "APA91-another-id");
        Profile profile = Profile.getInstance(app);
        assertEquals("APA91-another-id", profile.getRegistrationId());

        // push closed (or unknown) for the device: the message is dropped
        c2dm("RECEIVE", "mediakey", "VSS00001_1_260_20261201120000");
        assertFalse(profile.getHasUnread());
        assertEquals(R.drawable.main_event_default, eventIcon(main));

        // After updatePush with 0 for the serial, the same message gets through. It marks an
        // unread event, stores the device serial and switches the tab icon.
        PushDBManager.getInstance(app).updatePush("VSS00001", 0);
        c2dm("RECEIVE", "mediakey", "VSS00001_1_260_20261201120000");
        assertTrue(profile.getHasUnread());
        assertEquals("VSS00001", profile.getDevicesn());
        assertEquals(R.drawable.main_event_default_unread, eventIcon(main));

        // in the background it notifies instead
        controller.pause().stop();
        c2dm("RECEIVE", "mediakey", "VSS00001_2_260_20261201130000");
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // and each notification opens its own device
        PushDBManager.getInstance(app).updatePush("VSS00002", 0);
        c2dm("RECEIVE", "mediakey", "VSS00002_1_260_20261201130500");
        List<Notification> posted = shadowOf(notifications).getAllNotifications();
        assertEquals(2, posted.size());
        Set<String> opened = new HashSet<String>();
        // Each notification's content intent opens MainActivity with its own device's serial; the
        // serials are compared as a set, so their order does not matter.
        for (Notification notification : posted) {
            Intent open = shadowOf(notification.contentIntent).getSavedIntent();
            assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
            opened.add(open.getStringExtra("devicesn"));
        }
        assertEquals(new HashSet<String>(Arrays.asList("VSS00001", "VSS00002")), opened);
    }

    @Test
    public void baiduBindAndNotificationClick() throws Exception {
        // startWork takes the api_key meta-data value, and binding stores a token of two digit
        // runs joined by "|".
        PushManager.startWork(app, 0, Utils.getMetaValue(app, "api_key"));
        idleFor(50);
        String token = Profile.getInstance(app).getBdPushToken();
        assertTrue(token, token.matches("\\d+\\|\\d+"));

        // A click broadcast with a mediakey in its custom JSON sets the unread and click flags. It
        // stores the part before the first underscore as the device serial and starts MainActivity
        // with that serial.
        app.sendBroadcast(new Intent(PushMessageReceiver.ACTION_CLICK).setPackage(app.getPackageName())
                .putExtra(PushMessageReceiver.EXTRA_TITLE, "Alarm")
                .putExtra(PushMessageReceiver.EXTRA_CUSTOM, "{\"mediakey\":\"VSS00016_3_260_20261201120000\"}"));
        idleFor(50);
        Profile profile = Profile.getInstance(app);
        assertTrue(profile.getHasUnread());
        assertTrue(profile.getISCLICK());
        assertEquals("VSS00016", profile.getDevicesn());
        Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("VSS00016", main.getStringExtra("devicesn"));
    }
}
