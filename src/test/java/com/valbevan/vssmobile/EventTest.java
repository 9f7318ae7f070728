/*
 * Tests the event list against the cloud: a user logs in over HTTP, a device is registered, seven
 * events for it and one for another serial are written straight into the DynamoDB table, and one
 * PNG is uploaded to S3 under the newest event's media key. The main activity's event tab then
 * loads the list five events at a time, opens an event, deletes events from the detail screen and
 * from the list, and filters by device and time. After each change the table is read directly, so
 * the checks see stored state and not only the screen.
 */
package com.valbevan.vssmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.services.dynamodbv2.model.AttributeValue;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.S3ClientOptions;
import com.amazonaws.services.s3.model.ObjectMetadata;
import com.valbevan.obamobile.R;
import com.valbevan.vssmobile.http.HttpCenter;
import com.valbevan.vssmobile.push.EventDetailActivity;
import com.valbevan.vssmobile.s3.AmazonClientManager;
import com.valbevan.vssmobile.s3.PropertyLoader;

/**
 * Job 19: the event centre. Events are written by cameras in the real cloud; here the test puts them
 * into the stand-in table, and a picture into the stand-in bucket.
 */
public class EventTest extends AppTestCase {
    /**
     * Table name, bucket name, credentials and S3 endpoint all come from this loader; cloud
     * supplies the DynamoDB client through ddb().
     */
    private final PropertyLoader settings = PropertyLoader.getInstance();
    private final AmazonClientManager cloud = new AmazonClientManager();

    /**
     * The lookups by getItem use just devicesn and alarmtime, both strings, so this pair is the
     * item's key; putEvent extends the same map with the other attributes.
     */
    private Map<String, AttributeValue> key(String sn, String alarmtime) {
        Map<String, AttributeValue> key = new HashMap<String, AttributeValue>();
        key.put("devicesn", new AttributeValue().withS(sn));
        key.put("alarmtime", new AttributeValue().withS(alarmtime));
        return key;
    }

    /**
     * Writes one event with status 0, which the detail view turns to 1 once opened; mediakey joins
     * the serial, a fixed middle and the alarm time with its space turned into an underscore, the
     * same form as the newest key built in the test.
     */
    private void putEvent(String sn, String alarmtime, int medianum) {
        Map<String, AttributeValue> item = key(sn, alarmtime);
        String mediakey = sn + "_2_260_" + alarmtime.replace(" ", "_");
        item.put("status", new AttributeValue().withN("0"));
        item.put("mediakey", new AttributeValue().withS(mediakey));
        item.put("expiretime", new AttributeValue().withS("2027-01-01 00:00:00"));
        item.put("alarmtype", new AttributeValue().withN("260"));
        item.put("alarmlevel", new AttributeValue().withN("1"));
        item.put("medianum", new AttributeValue().withN(String.valueOf(medianum)));
        item.put("channel", new AttributeValue().withN("1"));
        item.put("mediaext", new AttributeValue().withS(".png"));
        item.put("alarmdata", new AttributeValue().withS("{\"data\":{\"channelMask\":2}}"));
        cloud.ddb().putItem(settings.getTableName(), item);
    }

    /**
     * Encodes a blank 64 by 48 RGB image as PNG with ImageIO, then uploads it through a client set
     * to the configured endpoint with path-style access; the content length is set from the
     * encoded bytes so the SDK knows the size before sending.
     */
    private void putPicture(String key) throws Exception {
        AmazonS3Client s3 = new AmazonS3Client(new BasicAWSCredentials(settings.getAccessKey(), settings.getSecretKey()));
        s3.setEndpoint(settings.getS3Endpoint());
        s3.setS3ClientOptions(new S3ClientOptions().withPathStyleAccess(true));
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new java.awt.image.BufferedImage(64, 48, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", png);
        ObjectMetadata meta = new ObjectMetadata();
        meta.setContentLength(png.size());
        s3.putObject(settings.getBucketName(), key, new ByteArrayInputStream(png.toByteArray()), meta);
    }

    /**
     * Renders the row through the adapter with no recycled view and reads its time text; row 0 is
     * the header, so row 1 is the newest event.
     */
    private static String time(ListView list, int row) {
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.time_message_item_layout))
                .getText().toString();
    }

    @Test
    public void eventsOfADeviceListLoadFilterOpenAndDelete() throws Exception {
        String name = cloudUser();
        String token = new JSONObject(HttpCenter.login(name, "pw")).getString("token");
        String sn = unique("E").substring(0, 8);
        // addDevice must return 0 for the device to count as added.
        assertEquals(0, HttpCenter.addDevice(token, sn, "Yard", "x", 1));
        // Minutes 1 to 7 give seven events one minute apart; only minute 7 gets medianum 1,
        // matching the single picture uploaded below.
        for (int minute = 1; minute <= 7; minute++) {
            putEvent(sn, "2026-12-01 10:0" + minute + ":00", minute == 7 ? 1 : 0);
        }
        // This event belongs to another serial and is newer than all seven, yet row 1 still shows
        // 10:07, so it never appears in the list.
        putEvent(unique("F").substring(0, 8), "2026-12-01 10:08:00", 0);
        String newestKey = sn + "_2_260_2026-12-01_10:07:00";
        putPicture(newestKey + "_0.png");

        MainActivity main = startCloudMain();
        main.findViewById(R.id.main_tab_layout03).performClick();
        final ListView list = main.findViewById(R.id.lv_fragment_event);
        TextView footer = main.findViewById(R.id.load_more);
        // A count above 2 means rows beyond the header and footer have arrived.
        idleUntil(() -> list.getAdapter().getCount() > 2);
        // a header row, the five newest, the footer
        assertEquals(7, list.getAdapter().getCount());
        assertEquals(app.getString(R.string.p2refresh_end_click_load_more), footer.getText().toString());
        String newest = time(list, 1);
        assertTrue(newest, newest.contains(":07:00 "));
        assertTrue(time(list, 5).contains(":03:00 "));

        // a query opened and cancelled leaves the list's own: load more brings the other two
        ((MyUINavigationBar) main.findViewById(R.id.navigation_fragment_event)).getBtn_left().performClick();
        // footer.getParent() is the footer's row view, and position 6 follows the header and five
        // events; the two older events, 10:02 and 10:01, raise the count to nine.
        ShadowDialog.getLatestDialog().findViewById(R.id.button_cancel_query_dialog).performClick();
        idleFor(50);
        list.performItemClick((View) footer.getParent(), 6, 0);
        idleUntil(() -> list.getAdapter().getCount() > 7);
        assertEquals(9, list.getAdapter().getCount());
        assertTrue(time(list, 7).contains(":01:00 "));
        assertEquals(app.getString(R.string.p2refresh_footer_load_all), footer.getText().toString());

        // open the newest: it is marked read, and the detail shows its picture
        clickRow(list, 1);
        idleFor(500);
        // Opening the row changes the stored status from 0 to 1.
        assertEquals("1", cloud.ddb().getItem(settings.getTableName(), key(sn, "2026-12-01 10:07:00")).getItem().get("status").getN());
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(EventDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail activity is built from the captured intent; its image view turns visible only
        // after the uploaded picture for the 10:07 key has loaded.
        final Activity event = Robolectric.buildActivity(EventDetailActivity.class, detail).setup().get();
        idleUntil(() -> event.findViewById(R.id.iv_activity_eventdetail).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, event.findViewById(R.id.iv_activity_eventdetail).getVisibility());
        assertEquals(View.VISIBLE, event.findViewById(R.id.lv_activity_eventdetail).getVisibility());
        event.findViewById(R.id.delete_activity_eventdetail).performClick();
        idleFor(500);
        assertEquals(app.getString(R.string.toast_delete_success), ShadowToast.getTextOfLatestToast());
        // A getItem result with no item means the row is gone from the table.
        assertNull(cloud.ddb().getItem(settings.getTableName(), key(sn, "2026-12-01 10:07:00")).getItem());

        // delete from the list (the detail's delete is not reported back, so 10:07 still shows first)
        list.getAdapter().getView(2, null, list).findViewById(R.id.delete_message_item_layout).performClick();
        idleFor(800);
        assertEquals(app.getString(R.string.toast_delete_success), ShadowToast.getTextOfLatestToast());
        assertNull(cloud.ddb().getItem(settings.getTableName(), key(sn, "2026-12-01 10:06:00")).getItem());
        // Nine rows less the one deleted here leave eight.
        assertEquals(8, list.getAdapter().getCount());

        // filter by device and time: 10:02 to 10:04 local
        ((MyUINavigationBar) main.findViewById(R.id.navigation_fragment_event)).getBtn_left().performClick();
        Dialog query = ShadowDialog.getLatestDialog();
        query.findViewById(R.id.tv_devicesn_query_dialog).performClick();
        clickRow((ListView) query.findViewById(R.id.lv_devicesn_query_dialog), 0);
        // Event times are UTC, so the query's local day, begin and end come from converted
        // strings; in "yyyy-MM-dd HH:mm" the substrings 0-4, 5-7, 8-10, 11-13 and 14 on are year,
        // month, day, hour and minute.
        String[] local = {utc2local("10:02"), utc2local("10:04")};
        pickDay(query.findViewById(R.id.tv_date_query_dialog), Integer.parseInt(local[0].substring(0, 4)),
                Integer.parseInt(local[0].substring(5, 7)), Integer.parseInt(local[0].substring(8, 10)));
        pickTime(query.findViewById(R.id.tv_end_query_dialog), Integer.parseInt(local[1].substring(11, 13)), Integer.parseInt(local[1].substring(14)));
        pickTime(query.findViewById(R.id.tv_begin_query_dialog), Integer.parseInt(local[0].substring(11, 13)), Integer.parseInt(local[0].substring(14)));
        query.findViewById(R.id.button_confirm_query_dialog).performClick();
        idleUntil(() -> list.getAdapter().getCount() < 8);
        // Header, 10:04, 10:03, 10:02 and footer make five; 10:05 and 10:01 fall outside the
        // range, and 10:06 and 10:07 are deleted.
        assertEquals(5, list.getAdapter().getCount());
        assertTrue(time(list, 1).contains(":04:00 "));
        assertTrue(time(list, 3).contains(":02:00 "));
    }

    /** The local yyyy-MM-dd HH:mm of a UTC HH:mm on 2026-12-01 (the app shows and asks local times). */
    private static String utc2local(String hhmm) {
        // Parses with a UTC formatter and formats with one in the default zone, so in a UTC+2 zone
        // "10:02" becomes 12:02 the same day; near midnight the day itself can change, which is
        // why the picked day is taken from this result.
        java.text.SimpleDateFormat utc = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm");
        utc.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
        try {
            return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(utc.parse("2026-12-01 " + hhmm));
        } catch (java.text.ParseException e) {
            // A malformed hhmm is the only way to reach this; the ParseException is rethrown
            // unchecked.
            throw new IllegalStateException(e);
        }
    }
}
