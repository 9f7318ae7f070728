/*
 * Lets the user pick a device, a channel, a day and a start and end time, asks the Zlvss library
 * for recorded video files in that window, lists them and opens BackPlayerActivity for a tapped
 * file. A search runs on a worker thread that sends the request, then polls the volatile
 * m_isRevFile flag until the file-result callback fills m_list or about five seconds pass, and
 * then posts to searchHandler, which reports on the main thread. The picker and spinner listeners
 * write the shared date, time and selection fields that the search and the adapters read. Position
 * 0 of both spinners is a prompt row, so each stored index is the position minus one. The device
 * list comes from the P2P database or from DeviceInfoDBManager, depending on the stored P2P state.
 */
package com.valbevan.vssmobile.playback;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import com.valbevan.obamobile.R;
import com.valbevan.vssmobile.common.Common;
import com.valbevan.vssmobile.common.FLAlertView;
import com.valbevan.vssmobile.db.DeviceInfoDBManager;
import com.valbevan.vssmobile.db.LoginDBManager;
import com.valbevan.vssmobile.db.P2PDBManger;
import com.valbevan.vssmobile.entity.DevCart;
import com.valbevan.vssmobile.entity.DeviceAudioConfig;
import com.valbevan.vssmobile.entity.DeviceCloudStorageConfig;
import com.valbevan.vssmobile.entity.DeviceInfo;
import com.valbevan.vssmobile.entity.DevicePushConfig;
import com.valbevan.vssmobile.entity.DirInfo;
import com.valbevan.vssmobile.libzlvss.DevConfigListener;
import com.valbevan.vssmobile.libzlvss.DevManagerListener;
import com.valbevan.vssmobile.libzlvss.Zlvss;
import com.valbevan.vssmobile.playview.BackPlayerActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Registered with Zlvss as both device-manager and device-config listener in onStart; only the
 * video-file result and sub-stream ability callbacks do any work, and the rest are empty.
 */
public class PlaybackFragment extends Fragment implements DevManagerListener, DevConfigListener {

    private Zlvss m_zlvss = null;
    private Bundle m_bundle = null;

    List<DeviceInfo> m_devicesList = null;
    private View m_rootView = null;
    private TextView m_dayView = null;
    private TextView m_startTimeView = null;
    private TextView m_endTimeView = null;
    private Spinner m_deviceSpinner = null;
    /**
     * Index into m_devicesList of the chosen device, or -1 while the prompt row is chosen; the
     * channel spinner's row count depends on it.
     */
    private int m_selectedIndex = -1;
    private Spinner m_channelsSpinner = null;
    /**
     * Zero-based channel, or -1 for the prompt row; the channel number sent to the device is this
     * value plus one.
     */
    private int m_selectedChannelIndex = -1;
    SpinnerAdapter deviceAdapter,m_spinnerAdapter = null;

    private TextView m_searchView = null;
    private ListView m_listView = null;
    private ListViewAdapter m_listViewAdapter = null;
    /**
     * Search results shown by the list view; the file-result callback replaces the whole list, so
     * the adapter reads this field instead of keeping its own copy.
     */
    private List<DirInfo> m_list = null;

    ProgressDialog m_dialog = null;
    /**
     * Search day with a 1-based month; the start and end times below default to the whole day,
     * 00:00:00 to 23:59:59.
     */
    private int m_year = 0;
    private int m_month = 0;
    private int m_day = 0;
    private int m_start_hour = 0;
    private int m_start_minute = 0;
    private int m_start_second = 0;
    private int m_end_hour = 23;
    private int m_end_minute = 59;
    private int m_end_second = 59;

    private int m_login_state = 0;
    /**
     * Return value of the last search request; a negative value makes searchHandler show the
     * failure alert.
     */
    private int m_search_state = 0;
    /**
     * Written by the file-result callback and read by the polling search thread, hence volatile;
     * btnSearchClick clears it before each search.
     */
    private volatile boolean m_isRevFile = false;
    /**
     * Last sub-stream ability reported by the config callback; it chooses the final argument of
     * the search call and is passed on to the player.
     */
    private boolean subAbility = false;

    private P2PDBManger p2pdb;
    private LoginDBManager ldb;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Kept only so SpinnerAdapter can call getLayoutInflater with it.
        m_bundle = savedInstanceState;
        return inflater.inflate(R.layout.fragment_playback, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // onActivityCreated runs before onStart, so m_zlvss, ldb and p2pdb are already set here;
        // the listeners are registered again each time the fragment starts, so callbacks reach
        // this instance.
        m_zlvss.setDevManagerListener(this);
        m_zlvss.setDevConfigListener(this);
        // A stored P2P state of "1" selects the P2P device table; any other value uses the regular
        // device list.
        if (ldb.getP2PState(1).equals("1")) {
            m_devicesList = p2pdb.getP2PDeviceList();
        } else {
            m_devicesList = DeviceInfoDBManager.getDeviceInfoList();

        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        m_zlvss = Zlvss.getInstance();
        OnSearchClickListener listener = new OnSearchClickListener();
        p2pdb = P2PDBManger.getInstance(getActivity());
        ldb = LoginDBManager.getInstance(getActivity());
        // The first list always comes from DeviceInfoDBManager; onStart swaps in the P2P list when
        // that mode is on.
        m_devicesList = DeviceInfoDBManager.getDeviceInfoList();
        m_list = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        m_year = calendar.get(Calendar.YEAR);
        // Calendar months are 0-based, so one is added here and subtracted again before the date
        // picker opens.
        m_month = calendar.get(Calendar.MONTH) + 1;
        m_day = calendar.get(Calendar.DAY_OF_MONTH);
        m_rootView = getView();
        m_dayView = (TextView) m_rootView.findViewById(R.id.playback_search_day_text);
        m_startTimeView = (TextView) m_rootView.findViewById(R.id.playback_search_starttime_text);
        m_endTimeView = (TextView) m_rootView.findViewById(R.id.playback_search_endtime_text);
        m_deviceSpinner = (Spinner) m_rootView.findViewById(R.id.playback_search_device_spinner);
        m_channelsSpinner = (Spinner) m_rootView.findViewById(R.id.playback_search_channel_spinner);
        m_searchView = (TextView) m_rootView.findViewById(R.id.playback_search_btn_text);
        m_listView = (ListView) m_rootView.findViewById(R.id.playback_search_listview);
        m_dayView.setOnClickListener(listener);
        m_startTimeView.setOnClickListener(listener);
        m_endTimeView.setOnClickListener(listener);
        m_searchView.setOnClickListener(listener);
        // One adapter class and one listener class serve both spinners; mode 0 is the device
        // spinner and mode 1 the channel spinner.
        deviceAdapter = new SpinnerAdapter(0);
        m_deviceSpinner.setAdapter(deviceAdapter);
        m_deviceSpinner.setOnItemSelectedListener(new OnSpinnerSelectListener(0));
        m_spinnerAdapter = new SpinnerAdapter(1);
        m_channelsSpinner.setAdapter(m_spinnerAdapter);
        m_channelsSpinner.setOnItemSelectedListener(new OnSpinnerSelectListener(1));
        m_dayView.setText(String.format("%d-%02d-%02d", m_year, m_month, m_day));
        initPlayBackListView();
        Common.getInstance().setPlaybackFragment(this);
    }

    private void initPlayBackListView() {
        m_listViewAdapter = new ListViewAdapter();
        m_listView.setAdapter(m_listViewAdapter);
        m_listView.setOnItemClickListener(new OnClickListItemListener());
        m_listViewAdapter.notifyDataSetChanged();
    }

    /**
     * Reloads devices from the same source onStart chooses and drops the device selection if it
     * now points past the end, e.g. index 3 with a list of 3 devices becomes -1; the spinner's own
     * selected position is left as it is.
     */
    public void initDeviceList() {
        if (ldb.getP2PState(1).equals("1")) {
            m_devicesList = p2pdb.getP2PDeviceList();
        } else {
            m_devicesList = DeviceInfoDBManager.getDeviceInfoList();

        }
        if(m_selectedIndex>=m_devicesList.size())
            m_selectedIndex = -1;
        deviceAdapter.notifyDataSetChanged();
    }

    /**
     * Empties the results in place, and the adapter, which reads m_list, then shows no rows.
     */
    public void clearList() {
        m_list.clear();
        m_listViewAdapter.notifyDataSetChanged();
    }

    public void btnSearchClick() {
        // Position 0 of either spinner is the prompt row, so a search needs a real device and
        // channel; otherwise an alert is shown and nothing is sent.
        if (m_deviceSpinner.getSelectedItemPosition() == 0
                || m_channelsSpinner.getSelectedItemPosition() == 0) {
            FLAlertView.showAlertDialog(getActivity(), R.string.alertMsg2);
            return;
        }
        // The shared directory list and the result flag are cleared first, so the polling loop
        // only stops on a callback that arrives after this point.
        Common.getInstance().setDirList(null);
        m_isRevFile = false;
        m_list.clear();
        m_listViewAdapter.notifyDataSetChanged();

        // Device and channel are captured on the UI thread before the worker starts; e.g. channel
        // spinner position 3 gives m_selectedChannelIndex 2 and channelNum 3.
        final DeviceInfo devInfo = m_devicesList.get(m_selectedIndex);
        final int channelNum = m_selectedChannelIndex + 1;
        m_dialog = ProgressDialog.show(getActivity(), getActivity().getResources().getString(R.string.HUDTitle), getActivity().getResources().getString(R.string.HUDMsg2));
        new Thread() {
            @Override
            public void run() {
                // Resolves the library's device ID, then asks the device for its abilities before
                // searching.
                int devID = m_zlvss.devmanager_get_devID_fromDeviceInfo(devInfo);
                m_zlvss.deviceSetting_searchDeviceAbilityFromDevice_devID(devID);
                m_login_state = 1;
                if (m_login_state <= 0)
                    return;
                // Start and end both use the one chosen day and only the times differ, so a search
                // never spans midnight.
                int starYear = m_year;
                int starMonth = m_month;
                int starDay = m_day;
                int starHour = m_start_hour;
                int starMinute = m_start_minute;
                int starSecond = m_start_second;
                int endYear = m_year;
                int endMonth = m_month;
                int endDay = m_day;
                int endHour = m_end_hour;
                int endMinute = m_end_minute;
                int endSecond = m_end_second;
                // The last argument is 1 when the sub-stream ability was reported as true, else 0.
                if (subAbility) {
                    m_search_state = m_zlvss.playback_searchVideoFile_devID(devID, channelNum,
                            starYear, starMonth, starDay, starHour, starMinute, starSecond,
                            endYear, endMonth, endDay, endHour, endMinute, endSecond,1);
                } else {
                    m_search_state = m_zlvss.playback_searchVideoFile_devID(devID, channelNum,
                            starYear, starMonth, starDay, starHour, starMinute, starSecond,
                            endYear, endMonth, endDay, endHour, endMinute, endSecond,0);
                }
                // poll up to 50 times, 100 ms apart, for the file list callback
                int tryCount = 0;
                // Because of the post-increment, a timeout leaves tryCount at 51 while a break
                // leaves it at 50 or less, so the check below fires only on timeout; the longest
                // wait is about 50 × 100 ms = 5 seconds.
                while((tryCount++) < 50) {
                    if (m_isRevFile)
                    {
                        System.out.println("m_isRevFile==>"+m_isRevFile);
                        break;
                    }
                    try {
                        sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                if (tryCount > 50)
                    System.out.println("tryCount==>"+tryCount);
                // Results are reported through the handler on the main thread, because views and
                // dialogs must not be touched from this worker.
                searchHandler.sendEmptyMessage(0);
            }
        }.start();
    }

    /**
     * Created as a field, so it binds to the looper of the thread that constructs the fragment,
     * and handleMessage runs there.
     */
    private Handler searchHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (!isAdded()) {
                // 查找结束前已离开（界面已销毁），不再显示结果
                return;
            }
            m_dialog.dismiss();
            // A failed request takes precedence; a request that succeeded but got no callback
            // within the wait shows the no-result alert; otherwise the list is redrawn from the
            // m_list the callback stored.
            if (m_search_state < 0) {
                FLAlertView.showAlertDialog(getActivity(), R.string.alertMsg9);
            } else if(m_isRevFile == false){
                FLAlertView.showAlertDialog(getActivity(), R.string.alertMsg25);
            }else
            {
                m_listViewAdapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    public void devManager_didReceivedVideoData(int devID, int channelNum, byte[] data, int dataSize, int screenWidth, int screenHeight, int frameRate, int isIFrame, int bandWidth, long timeStamp, int frameType) {

    }

    @Override
    public void devManager_didReceivedAudioData(int devID, int channelNum, byte[] data, int dataSize, int frameRate) {

    }

    @Override
    public void devManager_didReceivedAlarmInfo(int devID, int alarmType, byte[] data, int len) {

    }

    @Override
    public void devManager_didReceivedVideoFileData(int devID, byte[] data, int len, int screenWidth, int screenHeight, double percent, int codectype) {

    }

    @Override
    public void devManager_didReceivedAudioFileData(int devID, byte[] data, int len, int frameRate) {

    }

    @Override
    public void devManager_didReceivedVideoFileResult(int devID, ArrayList<DirInfo> list) {
        if (m_isRevFile) {
            return;     // 本次查找已有结果（可能已显示），迟到的结果不再替换列表
        }
        // The callback's list object becomes the adapter's data directly and is shared through
        // Common; the volatile flag is written after the assignment, so a poller that sees it true
        // also sees the new list.
        m_list = list;
        m_isRevFile = true;
        Common.getInstance().setDirList(m_list);
    }

    @Override
    public void devManager_didReceivedRecordData(int devID, int channelNum, byte[] data, int dataSize, int screenWidth, int screenHeight, int frameRate) {

    }

    @Override
    public void devManager_didReceivedVoiceTalkData(int devID, byte[] data, int dataSize, int frameRate) {

    }

    @Override
    public void devManager_didReceivedVideoDownData(int devID, byte[] data, int len, int screenWidth, int screenHeight, int rate, double percent) {

    }

    @Override
    public void devConfig_didReceivedDeviceVersion(int devID, byte[] version) {

    }

    @Override
    public void devConfig_didReceivedBuildDate(int devID, byte[] date) {

    }

    @Override
    public void devConfig_didReceivedAudioInCaps(int devID, int num) {

    }

    @Override
    public void devConfig_didReceivedExternAlarmAbility(int devID, boolean ability) {

    }

    @Override
    public void devConfig_didReceivedMobilePushAbility(int devID, boolean ability) {

    }

    @Override
    public void devConfig_didReceivedZeroAbility(int devID, boolean ability) {

    }

    @Override
    public void devConfig_didReceivedSubAbility(int devID, boolean ability) {
        // Stored for the next search and passed on when a file is opened.
        subAbility = ability;
    }

    @Override
    public void devConfig_didReceivedDeviceBaseConfig(int devID, DeviceAudioConfig config) {

    }

    @Override
    public void devConfig_didReceivedMobilePushEnable(int devID, boolean enable) {

    }

    @Override
    public void devConfig_didReceivedCloudStorageConfig(int devID, DeviceCloudStorageConfig config) {

    }

    @Override
    public void devConfig_didReceivedMotionEventPushEnable(int devID, DevicePushConfig config) {

    }

    @Override
    public void devConfig_didReceivedLostEventPushEnable(int devID, DevicePushConfig config) {

    }

    @Override
    public void devConfig_didReceivedOcclusionEventPushEnable(int devID, DevicePushConfig config) {

    }

    @Override
    public void devConfig_didReceivedLocalEventPushEnable(int devID, DevicePushConfig config) {

    }

    /**
     * Adapter over m_list in which each row shows one file's start and end time.
     */
    private class ListViewAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return m_list.size();
        }

        @Override
        public Object getItem(int position) {
            return m_list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row view is inflated on every call, and convertView is not reused.
            View v = LayoutInflater.from(getActivity()).inflate(R.layout.layout_playback_list_cell, null);
            DirInfo info = m_list.get(position);
            // Month, day and time parts are zero-padded to two digits, e.g. hour 9, minute 5,
            // second 0 becomes 09:05:00, while the year is printed as it is.
            String title = String.format("%d-%02d-%02d %02d:%02d:%02d - %d-%02d-%02d %02d:%02d:%02d",
                    info.getDirStartTime_year(), info.getDirStartTime_month(), info.getDirStartTime_day(),
                    info.getDirStartTime_hour(), info.getDirStartTime_minute(), info.getDirStartTime_second(),
                    info.getDirEndTime_year(), info.getDirEndTime_month(), info.getDirEndTime_day(),
                    info.getDirEndTime_hour(), info.getDirEndTime_minute(), info.getDirEndTime_second());
            TextView titleView = (TextView) v.findViewById(R.id.playback_list_cell_text);
            titleView.setText(title);
            return v;
        }
    }

    private class OnSearchClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.playback_search_day_text:
                    MyDatePickerDialog myDatePickerDialog = new MyDatePickerDialog();
                    // The stored month is 1-based and DatePickerDialog takes a 0-based month, so a
                    // stored 3 opens as 2; a stored 0 is passed unchanged.
                    int month = m_month == 0 ? m_month : m_month - 1;
                    DatePickerDialog dateDialog = new DatePickerDialog(getActivity(), myDatePickerDialog, m_year, month, m_day);
                    dateDialog.show();
                    break;
                case R.id.playback_search_starttime_text:
                    MyTimePickerDialog myStartTimepickerDialog = new MyTimePickerDialog(0);
                    // Both time pickers open at the current values in 24-hour mode.
                    TimePickerDialog startTimeDialog = new TimePickerDialog(getActivity(), myStartTimepickerDialog, m_start_hour, m_start_minute, true);
                    startTimeDialog.show();
                    break;
                case R.id.playback_search_endtime_text:
                    MyTimePickerDialog myEndTimepickerDialog = new MyTimePickerDialog(1);
                    TimePickerDialog endTimeDialog = new TimePickerDialog(getActivity(), myEndTimepickerDialog, m_end_hour, m_end_minute, true);
                    endTimeDialog.show();
                    break;
                case R.id.playback_search_btn_text:
                    btnSearchClick();
                    break;
            }
        }
    }

    private class MyDatePickerDialog implements DatePickerDialog.OnDateSetListener {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // The picker's month is 0-based, so one is added for both the label and the stored
            // field.
            String day = String.format("%d-%02d-%02d", year, monthOfYear + 1, dayOfMonth);
            m_year = year;
            m_month = monthOfYear + 1;
            m_day = dayOfMonth;
            m_dayView.setText(day);
        }
    }

    private class MyTimePickerDialog implements TimePickerDialog.OnTimeSetListener {

        private int mIndex = 0;

        MyTimePickerDialog(int index) {
            mIndex = index;
        }

        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            // Index 0 edits the start time and any other index the end time; seconds are reset to
            // 0, so picking 23:59 as the end gives 23:59:00 rather than the default 23:59:59.
            if (mIndex == 0) {
                String time = String.format("%02d:%02d:%02d", hourOfDay, minute, 0);
                m_start_hour = hourOfDay;
                m_start_minute = minute;
                m_start_second = 0;
                m_startTimeView.setText(time);
            } else {
                String time = String.format("%02d:%02d:%02d", hourOfDay, minute, 0);
                m_end_hour = hourOfDay;
                m_end_minute = minute;
                m_end_second = 0;
                m_endTimeView.setText(time);
            }
        }
    }

    private class OnSpinnerSelectListener implements Spinner.OnItemSelectedListener {

        private int mIndex = 0;

        OnSpinnerSelectListener(int index) {
            mIndex = index;
        }

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Mode 0 is the device spinner: position 0 clears the selection and position n picks
            // index n-1, e.g. position 3 picks index 2; the channel adapter is then notified
            // because its row count depends on the device.
            if (mIndex == 0) {
                if (position == 0) {
                    m_selectedIndex = -1;
                } else {
                    m_selectedIndex = position - 1;
                }
                m_spinnerAdapter.notifyDataSetChanged();
            } else {
                // Mode 1 maps channel positions the same way.
                if (position == 0) {
                    m_selectedChannelIndex = -1;
                } else {
                    m_selectedChannelIndex = position - 1;
                }
            }
            // Any change of device or channel clears the results on screen.
            m_list.clear();
            m_listViewAdapter.notifyDataSetChanged();
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    }

    private class SpinnerAdapter extends BaseAdapter {

        private int mIndex = 0;
        SpinnerAdapter(int index) {
            mIndex = index;
        }

        @Override
        public int getCount() {
            // Device rows are the devices plus one prompt row; channel rows are the prompt alone
            // until a device is picked, then the device's channel count plus one, e.g. a count of
            // "4" gives 5 rows.
            if (mIndex == 0) {
                return m_devicesList.size() + 1;
            } else {
                if (m_selectedIndex == -1) {
                    return 1;
                } else {
                    // The channel count is stored as a string, and Integer.parseInt throws
                    // NumberFormatException if it is not a decimal integer.
                    int channelCount = Integer.parseInt(m_devicesList.get(m_selectedIndex).getnChnNum());
                    return channelCount + 1;
                }
            }
        }

        @Override
        public Object getItem(int position) {
            return 0;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates through the fragment's inflater, using the state kept in onCreateView.
            View v = getLayoutInflater(m_bundle).inflate(R.layout.layout_spinner_cell, null);
            if (v != null) {
                TextView textView = (TextView) v.findViewById(R.id.spinner_cell_text);
                if (mIndex == 0) {
                    if (position == 0) {
                        textView.setText(R.string.playback_search_device);
                    } else {
                        textView.setText(m_devicesList.get(position - 1).getDevname());
                    }
                } else {
                    if (position == 0) {
                        textView.setText(R.string.playback_search_channel);
                    } else {
                        // Channel rows are labelled with their spinner position, which equals the
                        // 1-based channel number.
                        textView.setText("" + position);
                    }

                }

            }
            return v;
        }
    }

    /**
     * Opens BackPlayerActivity for the tapped file, passing the current device and channel, the
     * file's DirInfo, its index in the result list and the sub-stream flag.
     */
    class OnClickListItemListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            DevCart devCart = new DevCart();
            // Device and channel come from the current selections; changing either one clears the
            // list, so any row that can be tapped comes from a later search.
            devCart.setDeviceInfo(m_devicesList.get(m_selectedIndex));
            devCart.setChannelNum(m_selectedChannelIndex + 1);
            DirInfo dirInfo = m_list.get(position);
            Bundle bundle = new Bundle();
            bundle.putSerializable("DevCart", devCart);
            bundle.putSerializable("DirInfo", dirInfo);
            bundle.putInt("FileIndex", position);
            bundle.putBoolean("subAbility", subAbility);
            Intent intent = new Intent();
            intent.setClass(getActivity(), BackPlayerActivity.class);
            intent.putExtras(bundle);
            getActivity().startActivity(intent);
        }
    }
}
