/*
 * Tests live playback and the play history under Robolectric, through MainActivity,
 * RealPlayerActivity and AddChannelActivity. Channels are picked by clicking children of the
 * device list's expandable groups with selectChannel, which FavoriteTest also uses, and playing
 * starts RealPlayerActivity with a RealPlayer_devices cart list. The player's tiles are checked
 * through tileTexts, and after the player is destroyed the thumbnail files are checked. The
 * history test checks the order of played channels, replay from a history row and deleting a row.
 */
package com.valbevan.vssmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.valbevan.obamobile.R;
import com.valbevan.vssmobile.common.Common;
import com.valbevan.vssmobile.entity.DevCart;
import com.valbevan.vssmobile.media.ThumbnailsManager;
import com.valbevan.vssmobile.playview.AddChannelActivity;
import com.valbevan.vssmobile.playview.RealPlayerActivity;

/** Job 14 (live view, with channels added) and job 11 (history of played channels). */
public class LiveViewTest extends AppTestCase {

    /**
     * Expands the group so the child gets a flat position, packs group and child, converts that to
     * a flat index and clicks it with a null view; group 0, child 2 is flat index 3, after the
     * group row.
     */
    static void selectChannel(ExpandableListView list, int group, int child) {
        list.expandGroup(group);
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child)), 0);
    }

    /** The tiles' status texts: a tile hides its text once frames are drawn on it. */
    static List<TextView> tileTexts(RealPlayerActivity player) {
        // Walks each row of realplayer_tiles and each tile in it; a tile with fewer than two
        // children is skipped, otherwise child 1 is taken as its text.
        List<TextView> texts = new ArrayList<TextView>();
        ViewGroup rows = player.findViewById(R.id.realplayer_tiles);
        for (int r = 0; r < rows.getChildCount(); r++) {
            ViewGroup row = (ViewGroup) rows.getChildAt(r);
            for (int t = 0; t < row.getChildCount(); t++) {
                ViewGroup tile = (ViewGroup) row.getChildAt(t);
                if (tile.getChildCount() > 1) {
                    texts.add((TextView) tile.getChildAt(1));
                }
            }
        }
        return texts;
    }

    /**
     * tiles is the number of texts expected; each must be GONE.
     */
    static void assertAllDrawn(RealPlayerActivity player, int tiles) {
        List<TextView> texts = tileTexts(player);
        assertEquals(tiles, texts.size());
        for (TextView text : texts) {
            assertEquals(View.GONE, text.getVisibility());
        }
    }

    @Test
    public void selectedChannelsPlayAndChannelsCanBeAdded() throws Exception {
        MainActivity main = startMain();
        DeviceListTest.addP2P(main, "VSS00001", "123456");
        ExpandableListView list = DeviceListTest.devices(main);
        selectChannel(list, 0, 0);
        selectChannel(list, 0, 2);
        main.findViewById(R.id.home_devslist_bottomlayout03).performClick();
        Intent play = shadowOf(main).getNextStartedActivity();
        @SuppressWarnings("unchecked")
        List<DevCart> carts = (List<DevCart>) play.getSerializableExtra("RealPlayer_devices");
        assertEquals(2, carts.size());

        ActivityController<RealPlayerActivity> controller = Robolectric.buildActivity(RealPlayerActivity.class, play).setup();
        RealPlayerActivity player = controller.get();
        // Right after setup the first tile still shows the connecting text; after idleFor(600)
        // both tiles have been drawn.
        assertEquals(app.getString(R.string.playerview_detailtext_connecting), tileTexts(player).get(0).getText().toString());
        idleFor(600);
        assertAllDrawn(player, 2);

        ((UINavigationBar) player.findViewById(R.id.navigation_realplayer)).getBtn_right().performClick();
        // The right button starts AddChannelActivity for a result; the test builds it from that
        // intent, picks child 3, and passes its result code 1 and result intent back to the player
        // by hand, after which three tiles are drawn.
        Intent addIntent = shadowOf(player).getNextStartedActivityForResult().intent;
        AddChannelActivity add = Robolectric.buildActivity(AddChannelActivity.class, addIntent).setup().get();
        selectChannel((ExpandableListView) add.findViewById(R.id.lv_activity_addchannel), 0, 3);
        add.findViewById(R.id.play_addchannel_activity).performClick();
        assertEquals(1, shadowOf(add).getResultCode());
        shadowOf(player).receiveResult(addIntent, 1, shadowOf(add).getResultIntent());
        idleFor(600);
        assertAllDrawn(player, 3);

        // closing saves each channel's last picture as its thumbnail, shown in the device list
        controller.pause().stop().destroy();
        String djLsh = carts.get(0).getDeviceInfo().getDjLsh();
        for (int chn : new int[] {1, 3, 4}) {
            assertTrue(new File(ThumbnailsManager.getThumbnailpath(Integer.valueOf(djLsh), chn)).exists());
        }
    }

    @Test
    public void historyListsPlayedChannelsNewestFirst() throws Exception {
        MainActivity main = startMain();
        DeviceListTest.addP2P(main, "VSS00001", "123456");
        ExpandableListView list = DeviceListTest.devices(main);
        selectChannel(list, 0, 1);
        main.findViewById(R.id.home_devslist_bottomlayout03).performClick();
        // Sleeping 1100 ms puts the two plays more than a second apart, so the newer one sorts
        // first.
        Thread.sleep(1100);
        selectChannel(list, 0, 1);
        selectChannel(list, 0, 3);
        main.findViewById(R.id.home_devslist_bottomlayout03).performClick();

        ListView history = Common.getInstance().getHistoryLayout().findViewById(R.id.home_historylist_listview);
        // After plays of {2} and then {2, 4}, the history holds two rows, channel 4 first.
        assertEquals(2, history.getAdapter().getCount());
        assertEquals(app.getString(R.string.home_chn) + " 4", chn(history, 0));
        assertEquals(app.getString(R.string.home_chn) + " 2", chn(history, 1));

        // play again from the history
        Thread.sleep(1100);
        // Clearing earlier starts makes the next started activity the replay from history.
        shadowOf(main).clearNextStartedActivities();
        clickRow(history, 1);
        Common.getInstance().getHistoryLayout().findViewById(R.id.home_historylist_bottomlayout02).performClick();
        Intent play = shadowOf(main).getNextStartedActivity();
        assertEquals(RealPlayerActivity.class.getName(), play.getComponent().getClassName());
        @SuppressWarnings("unchecked")
        List<DevCart> carts = (List<DevCart>) play.getSerializableExtra("RealPlayer_devices");
        assertEquals(1, carts.size());
        assertEquals(2, carts.get(0).getChannelNum());
        // Replaying channel 2 from row 1 moves it to row 0.
        assertEquals(app.getString(R.string.home_chn) + " 2", chn(history, 0));

        // delete one
        clickRow(history, 1);
        Common.getInstance().getHistoryLayout().findViewById(R.id.home_historylist_bottomlayout01).performClick();
        assertEquals(1, history.getAdapter().getCount());
        assertEquals(app.getString(R.string.home_chn) + " 2", chn(history, 0));
    }

    /**
     * Renders a history row and reads its channel label, whose view id is the favourites cell's.
     */
    private static String chn(ListView history, int row) {
        return ((TextView) history.getAdapter().getView(row, null, history)
                .findViewById(R.id.home_favorlist_cell_chnlabel)).getText().toString();
    }
}
