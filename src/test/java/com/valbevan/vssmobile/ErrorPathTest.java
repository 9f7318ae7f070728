package com.valbevan.vssmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.valbevan.obamobile.R;
import com.valbevan.vssmobile.entity.DevCart;
import com.valbevan.vssmobile.entity.DeviceInfo;
import com.valbevan.vssmobile.http.HttpCenter;
import com.valbevan.vssmobile.playview.RealPlayerActivity;
import com.valbevan.vssmobile.push.PushSetupActivity;
import com.valbevan.vssmobile.utils.Constants;

/** The error paths the jobs rest on: the cloud server out of reach, a device that refuses its password. */
public class ErrorPathTest extends AppTestCase {

    @After
    public void serverBack() throws Exception {
        setStatic(HttpCenter.class, "server", null);
    }

    @Test
    public void anUnreachableServerIsAServerErrorNotACrash() throws Exception {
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

        assertTrue(HttpCenter.getUserDeviceList("a-token", "").isEmpty());
        Constants.token = "a-token";
        Robolectric.buildActivity(PushSetupActivity.class).setup();
        idleFor(500);
        assertEquals(app.getString(R.string.push_download_fail), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aDeviceThatRefusesThePasswordSaysSoOnItsTile() throws Exception {
        DeviceInfo device = new DeviceInfo();
        device.setDjLsh("7");
        device.setIsP2P("1");
        device.setUuid("VSS00003");
        device.setUserName("genius");
        device.setPasswd("changed");
        device.setnChnNum("1");
        DevCart cart = new DevCart();
        cart.setDeviceInfo(device);
        cart.setChannelNum(1);
        List<DevCart> carts = new ArrayList<DevCart>();
        carts.add(cart);
        RealPlayerActivity player = Robolectric.buildActivity(RealPlayerActivity.class,
                new Intent().putExtra("RealPlayer_devices", (Serializable) carts)).setup().get();
        idleFor(500);
        android.widget.TextView text = LiveViewTest.tileTexts(player).get(0);
        assertEquals(View.VISIBLE, text.getVisibility());
        assertEquals(app.getString(R.string.playerview_detailtext_pwdError), text.getText().toString());
    }
}
