package com.valbevan.vssmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.valbevan.obamobile.R;
import com.valbevan.vssmobile.common.SwitchButton;
import com.valbevan.vssmobile.db.DeviceInfoDBManager;
import com.valbevan.vssmobile.entity.DevCart;
import com.valbevan.vssmobile.entity.DeviceInfo;
import com.valbevan.vssmobile.home.MyDeviceSettingActivity;
import com.valbevan.vssmobile.http.HttpCenter;
import com.valbevan.vssmobile.playview.RealPlayerActivity;
import com.valbevan.vssmobile.playview.ZeroPlayerActivity;
import com.valbevan.vssmobile.push.PushSetupActivity;
import com.valbevan.vssmobile.utils.Constants;
import com.valbevan.vssmobile.utils.Profile;

/** The error paths the jobs rest on: the cloud server out of reach, a device that refuses its password, a device out of reach. */
public class ErrorPathTest extends AppTestCase {

    /**
     * Clears the server override set below so later tests do not inherit the unreachable address.
     */
    @After
    public void serverBack() throws Exception {
        setStatic(HttpCenter.class, "server", null);
    }

    @Test
    public void anUnreachableServerIsAServerErrorNotACrash() throws Exception {
        // HttpCenter is pointed at a local address that is expected to refuse connections. Login,
        // register, the device list and the push download must each turn that into a message
        // instead of throwing.
        setStatic(HttpCenter.class, "server", "http://127.0.0.1:1");
        Robolectric.buildActivity(ViewSelectActivity.class).setup();
        Activity cloud = Robolectric.buildActivity(CloudviewActivity.class).setup().get();
        type(cloud, R.id.loginname_activity_cloudview, "erin");
        type(cloud, R.id.password_activity_cloudview, "pw");
        cloud.findViewById(R.id.login_activity_cloudview).performClick();
        idleFor(500);
        assertEquals(app.getString(R.string.network_error_server), ShadowToast.getTextOfLatestToast());

        Activity register = Robolectric.buildActivity(CloudregisterActivity.class).setup().get();
        type(register, R.id.edittext_loginname_activity_cloudregister, "erin");
        type(register, R.id.edittext_password_activity_cloudregister, "pw");
        type(register, R.id.edittext_confirm_password_activity_cloudregister, "pw");
        type(register, R.id.edittext_email_activity_cloudregister, "erin@example.com");
        register.findViewById(R.id.btn_register_activity_cloudregister).performClick();
        idleFor(500);
        assertEquals(app.getString(R.string.network_error_server), ShadowToast.getTextOfLatestToast());

        // The device list comes back empty on a failed request rather than throwing.
        assertTrue(HttpCenter.getUserDeviceList("a-token", "").isEmpty());
        // A token is needed for PushSetupActivity to try its download at all; the failure then
        // shows as push_download_fail.
        Constants.token = "a-token";
        Robolectric.buildActivity(PushSetupActivity.class).setup();
        idleFor(500);
        assertEquals(app.getString(R.string.push_download_fail), ShadowToast.getTextOfLatestToast());
    }

    /** A P2P device as the phone keeps it. */
    private static DeviceInfo device(String djLsh, String serial, String password) {
        // Every field the player and settings screens read is filled: P2P flag "1", a user name,
        // one channel.
        DeviceInfo device = new DeviceInfo();
        device.setDjLsh(djLsh);
        device.setIsP2P("1");
        device.setUuid(serial);
        device.setUserName("genius");
        device.setPasswd(password);
        device.setnChnNum("1");
        return device;
    }

    @Test
    public void aDeviceThatRefusesThePasswordSaysSoOnItsTile() throws Exception {
        // The password differs from the "123456" the device accepts elsewhere, so login is
        // refused.
        DeviceInfo device = device("7", "VSS00003", "changed");
        DevCart cart = new DevCart();
        cart.setDeviceInfo(device);
        cart.setChannelNum(1);
        List<DevCart> carts = new ArrayList<DevCart>();
        carts.add(cart);
        RealPlayerActivity player = Robolectric.buildActivity(RealPlayerActivity.class,
                new Intent().putExtra("RealPlayer_devices", (Serializable) carts)).setup().get();
        idleFor(500);
        // The first tile's text must be visible and name the password error, not a generic
        // failure.
        android.widget.TextView text = LiveViewTest.tileTexts(player).get(0);
        assertEquals(View.VISIBLE, text.getVisibility());
        assertEquals(app.getString(R.string.playerview_detailtext_pwdError), text.getText().toString());
    }

    @Test
    public void aDeviceOutOfReachSaysSoAndItsScreensKeepWorking() throws Exception {
        // This serial is not used by any other test; here it stands for a device that never
        // answers.
        DeviceInfo device = device("9", "VSS00099", "123456");
        // the zero-channel view gets no answer to its queries: it says so, with the refresh button, instead of waiting on
        Activity zero = Robolectric.buildActivity(ZeroPlayerActivity.class, new Intent().putExtra("ZeroDeviceInfo", device))
                .setup().get();
        idleFor(500);
        assertEquals(app.getString(R.string.playerview_detailtext_devFailed),
                ((TextView) zero.findViewById(R.id.zeroplayer_detailtext)).getText().toString());
        assertEquals(View.VISIBLE, zero.findViewById(R.id.zeroplayer_refresh).getVisibility());
        assertEquals(View.VISIBLE, zero.findViewById(R.id.zeroplayer_refresh_text).getVisibility());

        // its settings can't be read, and the switches still work
        Activity settings = Robolectric.buildActivity(MyDeviceSettingActivity.class,
                new Intent().putExtra("SettingDeviceInfo", device)).setup().get();
        idleFor(400);
        assertEquals(app.getString(R.string.toast_query_failed), ShadowToast.getTextOfLatestToast());
        SwitchButton audio = settings.findViewById(R.id.switchbutton_audio_activity_devicesetting);
        // With no configs read, the switch must still toggle locally.
        audio.performClick();
        assertTrue(audio.isChecked());

        // a search of its recordings in the Playback tab waits five seconds for an answer; the user has left before
        Profile.getInstance(app).setDefaultView(1);
        // The default view is flushed before MainActivity is built, because the activity reads the
        // profile when it starts.
        Profile.getInstance(app).flush();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // The device is added after setup; the Playback spinners pick it up when the tab is
        // opened.
        DeviceInfoDBManager.addItem(device);
        main.findViewById(R.id.main_tab_layout02).performClick();
        ((Spinner) main.findViewById(R.id.playback_search_device_spinner)).setSelection(1);
        idleFor(50);
        ((Spinner) main.findViewById(R.id.playback_search_channel_spinner)).setSelection(1);
        idleFor(50);
        main.findViewById(R.id.playback_search_btn_text).performClick();
        // The activity is destroyed while the search still waits for its answer.
        controller.pause().stop().destroy();
        // Idling past the five-second wait lets the timeout fire on a destroyed activity; the test
        // passes if that does not crash.
        idleFor(5500);
    }
}
