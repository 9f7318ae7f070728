/*
 * Exercises the favourites pane for device folders and channel folders, reaching it through the
 * Common singleton's getFavoriteLayout(). Each test adds a P2P device, creates and fills folders
 * through dialogs, plays a selection and reads the cart list from the started activity's
 * RealPlayer_devices extra, then deletes a folder by long click and checks what remains.
 * deviceFolders also starts the main activity a second time to check that folders and their
 * contents are kept.
 */
package com.valbevan.vssmobile;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.valbevan.obamobile.R;
import com.valbevan.vssmobile.common.Common;
import com.valbevan.vssmobile.entity.DevCart;
import com.valbevan.vssmobile.home.FavoriteLayout;

/** Job 10: device and channel favourite folders: create, add, open, play, delete. */
public class FavoriteTest extends AppTestCase {

    /**
     * getNextStartedActivity consumes the start, so each call reads the play started most recently
     * after the last call; the extra is read as Serializable, hence the unchecked cast.
     */
    @SuppressWarnings("unchecked")
    private static List<DevCart> played(MainActivity main) {
        Intent play = shadowOf(main).getNextStartedActivity();
        return (List<DevCart>) play.getSerializableExtra("RealPlayer_devices");
    }

    @Test
    public void deviceFolders() throws Exception {
        MainActivity main = startMain();
        DeviceListTest.addP2P(main, "VSS00001", "123456");
        FavoriteLayout favorites = Common.getInstance().getFavoriteLayout();
        favorites.findViewById(R.id.home_favorselect_dvc).performClick();
        ListView folders = favorites.findViewById(R.id.home_favordevice_lv);
        // Only the default folder exists at first.
        assertEquals(1, folders.getAdapter().getCount());

        // This button opens a dialog whose text field names the new folder; the positive button
        // creates it, giving two rows.
        favorites.findViewById(R.id.home_devfavorlist_bottomlayout02).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.home_addfavorite_et)).setText("Garage");
        pressDialogButton(AlertDialog.BUTTON_POSITIVE);
        assertEquals(2, folders.getAdapter().getCount());

        // favour the device into Garage from its menu
        DeviceListTest.menu(DeviceListTest.devices(main), 0, 4);
        // The chooser lists the folders in order, so row 1 is Garage, after the default at row 0.
        AlertDialog choose = (AlertDialog) ShadowDialog.getLatestDialog();
        clickRow(choose.getListView(), 1);
        pressDialogButton(AlertDialog.BUTTON_POSITIVE);
        assertEquals(app.getString(R.string.alertMsg30), ShadowToast.getTextOfLatestToast());

        // the app starts again: the folders stay as they are (Default stays empty, see below)
        main = startMain();
        // Views are looked up again after the restart, since the earlier references came from the
        // first activity.
        favorites = Common.getInstance().getFavoriteLayout();
        favorites.findViewById(R.id.home_favorselect_dvc).performClick();
        folders = favorites.findViewById(R.id.home_favordevice_lv);
        clickRow(folders, 1);
        ExpandableListView devices = favorites.findViewById(R.id.home_favorlist_listview);
        // Garage holds one device, listed with four channels.
        assertEquals(1, devices.getExpandableListAdapter().getGroupCount());
        assertEquals(4, devices.getExpandableListAdapter().getChildrenCount(0));
        // Children 1 and 3 are picked, giving two carts; cart 1 is channel 4, so channel numbers
        // are one more than child positions.
        LiveViewTest.selectChannel(devices, 0, 1);
        LiveViewTest.selectChannel(devices, 0, 3);
        favorites.findViewById(R.id.home_favorlist_bottomlayout03).performClick();
        List<DevCart> carts = played(main);
        assertEquals(2, carts.size());
        assertEquals(4, carts.get(1).getChannelNum());

        // back to the folders, and delete Garage with what it holds
        favorites.findViewById(R.id.home_favorlist_bottomlayout01).performClick();
        favorites.findViewById(R.id.home_favorselect_dvc).performClick();
        // The long-click listener is called directly with position and id 1, Garage's row;
        // confirming removes the folder and its device, and the default folder then shows no
        // groups.
        folders.getOnItemLongClickListener().onItemLongClick(folders, null, 1, 1);
        pressDialogButton(AlertDialog.BUTTON_POSITIVE);
        assertEquals(1, folders.getAdapter().getCount());
        clickRow(folders, 0);
        assertEquals(0, devices.getExpandableListAdapter().getGroupCount());
    }

    @Test
    public void channelFolders() throws Exception {
        MainActivity main = startMain();
        DeviceListTest.addP2P(main, "VSS00001", "123456");
        ExpandableListView list = DeviceListTest.devices(main);
        main.findViewById(R.id.home_devslist_bottomlayout01).performClick();
        // With nothing selected, the bottom button only shows the home_select_chn toast.
        assertEquals(app.getString(R.string.home_select_chn), ShadowToast.getTextOfLatestToast());
        LiveViewTest.selectChannel(list, 0, 0);
        LiveViewTest.selectChannel(list, 0, 2);
        // With children 0 and 2 selected, the same button opens a dialog, and confirming it stores
        // channels 1 and 3 in the one channel folder.
        main.findViewById(R.id.home_devslist_bottomlayout01).performClick();
        pressDialogButton(AlertDialog.BUTTON_POSITIVE);
        assertEquals(app.getString(R.string.alertMsg30), ShadowToast.getTextOfLatestToast());

        FavoriteLayout favorites = Common.getInstance().getFavoriteLayout();
        favorites.findViewById(R.id.home_favorselect_cha).performClick();
        ListView folders = favorites.findViewById(R.id.home_favorchannel_lv);
        assertEquals(1, folders.getAdapter().getCount());
        clickRow(folders, 0);
        ListView channels = favorites.findViewById(R.id.home_favorchalist_listview);
        assertEquals(2, channels.getAdapter().getCount());
        // Row 1 reads channel 3, from child 2.
        assertEquals(app.getString(R.string.home_chn) + " 3", ((TextView) channels.getAdapter().getView(1, null, channels)
                .findViewById(R.id.home_favorlist_cell_chnlabel)).getText().toString());
        // Selecting row 1 and playing yields a single cart for channel 3.
        clickRow(channels, 1);
        favorites.findViewById(R.id.home_favorchalist_bottomlayout03).performClick();
        List<DevCart> carts = played(main);
        assertEquals(1, carts.size());
        assertEquals(3, carts.get(0).getChannelNum());

        // delete the selected channel from the folder
        favorites.findViewById(R.id.home_favorchalist_bottomlayout02).performClick();
        pressDialogButton(AlertDialog.BUTTON_POSITIVE);
        assertEquals(1, channels.getAdapter().getCount());

        // a second folder gets channel 2; the open folder still shows only its own, after a refresh too
        favorites.findViewById(R.id.home_chafavorlist_bottomlayout02).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.home_addfavor_et)).setText("Back");
        pressDialogButton(AlertDialog.BUTTON_POSITIVE);
        // Child 1 is channel 2; in the chooser, row 1 is the new folder Back, after the first
        // folder at row 0.
        LiveViewTest.selectChannel(list, 0, 1);
        main.findViewById(R.id.home_devslist_bottomlayout01).performClick();
        clickRow(((AlertDialog) ShadowDialog.getLatestDialog()).getListView(), 1);
        pressDialogButton(AlertDialog.BUTTON_POSITIVE);
        // The open folder keeps one row after the add and again after pullToRefreshListView on the
        // device list, so Back's channel never shows in it.
        assertEquals(1, channels.getAdapter().getCount());
        Common.getInstance().getDevicesListLayout().pullToRefreshListView();
        idleFor(500);
        assertEquals(1, channels.getAdapter().getCount());

        // back to the folders, and delete Back with what it holds
        favorites.findViewById(R.id.home_favorchalist_bottomlayout01).performClick();
        favorites.findViewById(R.id.home_chafavorlist_bottomlayout01).performClick();
        favorites.findViewById(R.id.home_favorselect_cha).performClick();
        // Position and id 1 is Back; once it is deleted, the first folder is reopened and still
        // shows channel 1.
        folders.getOnItemLongClickListener().onItemLongClick(folders, null, 1, 1);
        pressDialogButton(AlertDialog.BUTTON_POSITIVE);
        assertEquals(1, folders.getAdapter().getCount());
        clickRow(folders, 0);
        assertEquals(app.getString(R.string.home_chn) + " 1", ((TextView) channels.getAdapter().getView(0, null, channels)
                .findViewById(R.id.home_favorlist_cell_chnlabel)).getText().toString());
    }
}
