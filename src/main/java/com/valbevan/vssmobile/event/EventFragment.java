/*
 * Shows alarm events for the devices stored in the local P2P device database as a pull-to-refresh
 * list, loading them page by page through DynamoDBManager and turning each returned item map into
 * an Event. A pull refresh picks a device serial from the Profile or the first stored device and
 * runs MyAsyncTask for the first page. The query dialog, opened from the navigation bar, runs the
 * same kind of first-page query, optionally bounded by a chosen date and time range. A tap on the
 * footer row fetches the next page on a plain thread and hands the result to the main thread
 * through handler. The paths share devicesn, beginTime, endTime and lastKeyEvaluated, so a footer
 * load continues whatever query those fields describe, and the footer text tells whether more
 * pages remain; timers stop the refresh indicator if a query runs too long.
 */
package com.valbevan.vssmobile.event;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.amazonaws.services.dynamodbv2.model.AttributeValue;
import com.amazonaws.services.dynamodbv2.model.QueryResult;
import com.valbevan.obamobile.R;
import com.valbevan.vssmobile.MyUINavigationBar;
import com.valbevan.vssmobile.adapter.MyEventAdapter;
import com.valbevan.vssmobile.common.Common;
import com.valbevan.vssmobile.common.FLAlertView;
import com.valbevan.vssmobile.common.PullToRefreshListView;
import com.valbevan.vssmobile.db.P2PDBManger;
import com.valbevan.vssmobile.entity.DeviceInfo;
import com.valbevan.vssmobile.entity.Event;
import com.valbevan.vssmobile.push.EventDetailActivity;
import com.valbevan.vssmobile.push.PushSetupActivity;
import com.valbevan.vssmobile.s3.DynamoDBManager;
import com.valbevan.vssmobile.utils.Constants;
import com.valbevan.vssmobile.utils.DensityUtil;
import com.valbevan.vssmobile.utils.Profile;
import com.valbevan.vssmobile.utils.TimeUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Everything except the field initialisers and instance initialisers is set up in
 * onActivityCreated, so lv, footer, adapter, listEvent and listP2P are only usable after that
 * callback has run.
 */
public class EventFragment extends Fragment {
    private MyUINavigationBar navigation;
    /**
     * The event list. Its footer row doubles as the load-more button, and row positions are offset
     * by one against listEvent, as the item click listener at the end of the class shows.
     */
    private PullToRefreshListView lv;
    /**
     * Wraps listEvent itself, so every path that changes listEvent calls notifyDataSetChanged
     * afterwards to redraw.
     */
    private MyEventAdapter adapter;

    /**
     * Holds the most recent query dialog; each tap on the query button builds and stores a new
     * one.
     */
    private Dialog dialog;

    /**
     * Both handlers are built in the instance initialisers at the bottom of the class, during
     * construction, so they exist before any timer can fire. Timer tasks run on the Timer's own
     * thread and only post a message here, so the list itself is touched on the handler's thread.
     */
    private Handler refreshTimeoutHandler;
    private Handler queryTimeoutHandler;
    /**
     * Non-null only while a pull refresh is waiting for MyAsyncTask; cancelled and nulled either
     * by the task's onPostExecute or by the 30 second timeout.
     */
    private Timer refreshTimer;
    /**
     * Same role as refreshTimer for a query started from the dialog, with a 45 second limit.
     */
    private Timer queryTimer;

    /**
     * The saved state passed to onActivityCreated, kept only to call getLayoutInflater(bundle)
     * when a dialog is built.
     */
    private Bundle bundle = null;
    /**
     * The load-more row added to the list; a click on it is recognised by identity in
     * initLvListener.
     */
    private View footer;
    private TextView footer_text;
    /**
     * Visible exactly while a footer page load is running; the footer click handler checks it to
     * refuse a second, overlapping request.
     */
    private ProgressBar progressBar;

    /**
     * Filled once from the clock in onActivityCreated and never updated, so the date and time
     * pickers always open at the moment the fragment was set up. month is zero-based, as
     * Calendar.MONTH and DatePickerDialog both expect.
     */
    private int year;
    private int month;
    private int day;
    private int hour;
    private int minute;

    /**
     * Events shown by the adapter. First-page loads replace its contents; footer loads append to
     * it.
     */
    private List<Event> listEvent;
    /**
     * Device uuids read from p2pdb. It is reloaded before each pull refresh, in initLv and
     * whenever a dialog is built, and it is also the backing list of the dialog's device
     * ArrayAdapter.
     */
    private List<String> listP2P;
    private final int TIME_OUT = 0x00; // 查询超时

    /**
     * The raw items of the last page received; written on background threads.
     */
    private List<Map<String, AttributeValue>> items = null;
    /**
     * Serial of the device whose events are queried. An empty string means none is selected;
     * building a dialog blanks it until the user confirms or cancels.
     */
    private String devicesn = "";
    /**
     * beginTime and endTime hold the time-range filter. Every query path tests only beginTime:
     * when it is empty the unfiltered device query is used, so an endTime on its own has no
     * effect.
     */
    private String beginTime = "";
    private String endTime = "";


    private Profile profile;


    private P2PDBManger p2pdb;
    /**
     * Paging cursor from the last QueryResult. DynamoDB returns no LastEvaluatedKey when the query
     * has no further results, so null means the last page is loaded and a footer tap then only
     * shows a toast. It is written on background threads and read on the main thread.
     */
    private Map<String, AttributeValue> lastKeyEvaluated = null;
    /**
     * Receives footer page results from the loader thread: what 0 carries the item list in obj,
     * what 1 signals that the query returned nothing or threw.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // The cast holds because the only sender of what 0, the footer loader thread,
                    // puts the List of item maps in obj.
                    List<Map<String, AttributeValue>> items = (List<Map<String, AttributeValue>>) msg.obj;
                    // Events are appended, not cleared first, so successive footer loads
                    // accumulate below the earlier pages.
                    for (Map<String, AttributeValue> map : items) {
                        System.out.println("查询成功，处理数据");
                        Event event = new Event();
                        // Only items carrying all eleven attributes become events; an item missing
                        // any one of them is skipped without notice and leaves no row.
                        if (map.containsKey("status")
                                && map.containsKey("mediakey")
                                && map.containsKey("devicesn")
                                && map.containsKey("expiretime")
                                && map.containsKey("alarmtime")
                                && map.containsKey("alarmtype")
                                && map.containsKey("alarmlevel")
                                && map.containsKey("medianum")
                                && map.containsKey("channel")
                                && map.containsKey("alarmdata")
                                && map.containsKey("mediaext")
                                ) {
                            // 当map中含有所需字段时才进行处理
                            event.setStatus(map.get("status").getN());
                            System.out.println("status="
                                    + map.get("status").getN());
                            event.setMediakey(map.get("mediakey").getS());
                            System.out.println("mediakey="
                                    + map.get("mediakey").getS());
                            event.setDevicesn(map.get("devicesn").getS());
                            System.out.println("devicesn="
                                    + map.get("devicesn").getS());
                            event.setExpiretime(map.get("expiretime").getS());
                            System.out.println("expiretime="
                                    + map.get("expiretime").getS());
                            event.setAlarmtime(map.get("alarmtime").getS());
                            System.out.println("alarmtime="
                                    + map.get("alarmtime").getS());
                            // status, alarmtype, alarmlevel, medianum and channel are read with
                            // getN, the DynamoDB number form returned as a String; the other
                            // attributes use getS, so an attribute stored in the other type is
                            // passed on as null.
                            event.setAlarmtype(map.get("alarmtype").getN());
                            System.out.println("alarmtype="
                                    + map.get("alarmtype").getN());
                            event.setAlarmlevel(map.get("alarmlevel").getN());
                            System.out.println("alarmlevel="
                                    + map.get("alarmlevel").getN());
                            event.setMedianum(map.get("medianum").getN());
                            System.out.println("medianum="
                                    + map.get("medianum").getN());
                            event.setChannel(map.get("channel").getN());
                            System.out.println("channel="
                                    + map.get("channel").getN());
                            event.setMediaext(map.get("mediaext").getS());
                            System.out.println("mediaext="
                                    + map.get("mediaext").getS());
                            event.setAlarmdata(map.get("alarmdata").getS());
                            System.out.println("alarmdata="
                                            + map.get("alarmdata").getS()
                            );

                            listEvent.add(event);
                            System.out.println("listEvent.add(event);");
                            System.out.println("一次查询结束");
                        }
                    }
                    // Hiding the spinner again re-enables the footer, since the click handler
                    // refuses to start a load while progressBar is visible.
                    progressBar.setVisibility(View.GONE);
                    footer_text.setVisibility(View.VISIBLE);
                    // Unlike the first-page paths there is no empty-list case here; the text
                    // depends only on whether the cursor just returned by the server is null.
                    if (lastKeyEvaluated == null) {
                        footer_text.setText(getResources().getString(
                                R.string.p2refresh_footer_load_all));
                    } else {
                        footer_text
                                .setText(getResources()
                                        .getString(
                                                R.string.p2refresh_end_click_load_more));
                    }
                    // Required after the appends above; without it the adapter would not redraw
                    // the new rows.
                    adapter.notifyDataSetChanged();
                    break;
                // Failure path. lastKeyEvaluated was left untouched by the loader thread, so
                // tapping the footer again retries the same page rather than skipping it.
                case 1:
                    Toast.makeText(
                            getActivity(),
                            getResources().getString(
                                    R.string.network_error_server),
                            Toast.LENGTH_SHORT).show();
                    footer_text.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }

        ;
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_event, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // getView() is non-null from here on, which the findViewById calls below rely on.
        super.onActivityCreated(savedInstanceState);
        p2pdb = P2PDBManger.getInstance(getActivity());
        profile = Profile.getInstance(getActivity());

        // One snapshot of the current date and time seeds the pickers in every later dialog.
        Calendar c = Calendar.getInstance();
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        day = c.get(Calendar.DAY_OF_MONTH);
        hour = c.get(Calendar.HOUR_OF_DAY);
        minute = c.get(Calendar.MINUTE);
        bundle = savedInstanceState;
        listEvent = new ArrayList<>();
        // Both navigation buttons share onClick, which tells them apart by the integer in the
        // view's tag.
        navigation = (MyUINavigationBar) getView().findViewById(R.id.navigation_fragment_event);
        navigation.getBtn_left().setOnClickListener(onClick);
        navigation.getBtn_right().setOnClickListener(onClick);

        listP2P = new ArrayList<>();
        // The first stored device becomes the default serial; with no devices devicesn stays ""
        // and queries are not started from a pull refresh.
        List<DeviceInfo> listDevice = p2pdb.getP2PDeviceList();
        for (DeviceInfo deviceInfo : listDevice) {
            listP2P.add(deviceInfo.getUuid());
        }
        System.out.println(listP2P.size());
        if (listP2P.size() != 0) {
            devicesn = listP2P.get(0);
        }
        // Inflated with a null parent because ListView.addFooterView attaches it later.
        footer = LayoutInflater.from(getActivity()).inflate(
                R.layout.pull_to_refresh_load_more, null);
        footer_text = (TextView) footer.findViewById(R.id.load_more);
        progressBar = (ProgressBar) footer
                .findViewById(R.id.pull_to_refresh_progress);
        lv = (PullToRefreshListView) getView().findViewById(R.id.lv_fragment_event);
        adapter = new MyEventAdapter(getActivity(), listEvent, lv);


        // 给listView添加一个底部footerView
        lv.addFooterView(footer);
        // The footer starts with the no-data text until a query fills the list.
        footer_text.setText(getResources().getString(R.string.p2refresh_footer_nodata));

        // The footer is added before setAdapter, which older ListView versions require for footer
        // views to appear.
        lv.setAdapter(adapter);

        // Pull refresh: decides whether a query may run, picks the device, starts MyAsyncTask and
        // arms a 30 second timeout.
        lv.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // With any default view other than 0 the event list is not loaded, so the pull is
                // ended at once.
                if (profile.getDefaultView() != 0) {
                    lv.onRefreshComplete();
                } else {

                    // An empty Constants.token means not logged in; the user gets the login prompt
                    // and the pull is ended.
                    if (!Constants.token.equals("")) {
                        // Reloading the device list on each pull makes devices added since the
                        // last pull count.
                        listP2P.clear();
                        List<DeviceInfo> listDevice = p2pdb.getP2PDeviceList();
                        for (DeviceInfo deviceInfo : listDevice) {
                            listP2P.add(deviceInfo.getUuid());
                        }
                        if (listP2P.size() == 0) {
                            lv.onRefreshComplete();
                        } else {
                            // Clearing the range makes this refresh, and the footer loads that
                            // follow it, unfiltered by time.
                            beginTime = "";
                            endTime = "";
                            // Device choice: without unread messages, a profile serial of "" falls
                            // back to the first device and any other value is used as is; with
                            // unread messages the profile's serial is used and the flag is cleared
                            // and flushed, so the next pull follows the first rule.
                            if (!profile.getHasUnread()) {
                                // 不存在未读消息
                                System.out.println("不存在未读消息" + profile.getDevicesn());

                                if ("".equals(profile.getDevicesn())) {
                                    devicesn = listP2P.get(0);
                                } else {
                                    devicesn = profile.getDevicesn();
                                    System.out.println("不存在未读消息,刷新的时候，刷新当前设备的事件" + devicesn);
                                }
                            } else {
                                // 存在未读消息
                                devicesn = profile.getDevicesn();
                                System.out.println("存在未读消息，获取这个报警消息的设备序号 ①--devicesn=" + devicesn);
                                profile.setHasUnread(false);
                                profile.flush();
                            }
                            // MyAsyncTask reads the devicesn field when doInBackground runs, so
                            // the value chosen above must be set before this call.
                            new MyAsyncTask().execute();

                            //30秒超时
                            refreshTimer = new Timer();
                            // After 30 000 ms, if MyAsyncTask has not yet cancelled this timer,
                            // the refresh indicator is ended; the query keeps running and its
                            // result is still applied when it arrives.
                            refreshTimer.schedule(new TimerTask() {
                                               @Override
                                               public void run() {
                                                   // Posted rather than handled here because
                                                   // TimerTask.run executes on the Timer thread, not
                                                   // the handler's thread.
                                                   refreshTimeoutHandler.sendEmptyMessage(0);
                                               }
                                           }, 30 * 1000
                            );
                        }
                    } else {
                        Toast.makeText(getActivity(), R.string.sync_login_first,
                                Toast.LENGTH_SHORT).show();
                        lv.onRefreshComplete();
                    }


                }
            }
        });

        // Row and footer clicks are wired last, once lv, footer and listEvent exist.
        initLvListener();

        // Registers this instance with Common.getInstance() so that code holding that object can
        // reach this fragment, for example to call initLv or clearEventList.
        Common.getInstance().setEventFragment(this);

    }


    public void initLv() {
        // Only the default view 0 shows events here; for any other value the call does nothing.
        if (profile.getDefaultView() == 0) {
            // Not logged in: the login toast appears only while Constants.isInit is true, and the
            // flag is cleared right after, so repeated calls show it at most once until something
            // sets isInit again.
            if (Constants.token.equals("") && Constants.isInit) {
                Toast.makeText(getActivity(), R.string.sync_login_first,
                        Toast.LENGTH_SHORT).show();
                Constants.isInit = false;
            } else {
                // isInit is cleared on this branch as well, so after one call with a token present
                // the login toast is no longer shown.
                Constants.isInit = false;
                listP2P.clear();
                List<DeviceInfo> listDevice = p2pdb.getP2PDeviceList();
                for (DeviceInfo deviceInfo : listDevice) {
                    listP2P.add(deviceInfo.getUuid());
                }
                if (listP2P.size() != 0) {
                    // A manual pull is started only when at least one device is stored; with none
                    // the list is left as it is.
                    lv.pullToRefreshManually();
                }

            }
        }
    }

    /**
     * @param strItemKey 键
     */
    public boolean checkItemHasData(Map<String, AttributeValue> map, String strItemKey) {
        // Returns true only when the key exists and its value has a string (S) form; a key holding
        // a number-only value, or no key at all, gives false.
        boolean blnRet = false;

        //第一步 检查是否存在键值，第二步，检测是否存在value值
        if (map.containsKey(strItemKey) && (map.get(strItemKey).getS() != null)) {
            blnRet = true;
        }
        return blnRet;
    }

    public void clearEventList() {
        // Empties the rows and resets the footer to the no-data text; the paging cursor is left as
        // it is.
        listEvent.clear();
        footer_text.setText(R.string.p2refresh_footer_nodata);
        adapter.notifyDataSetChanged();
    }


    /**
     * 事件查询对话框
     */
    private Dialog createDialog() {
        // Builds a new dialog on each call with tabs for the device and for the time range, date
        // and time pickers, and cancel and confirm buttons; confirm runs a first-page query on its
        // own AsyncTask.
        View view = getLayoutInflater(bundle).inflate(
                R.layout.query_dialog, null);
        final TextView tvDevice = (TextView) view
                .findViewById(R.id.tv_devicesn_query_dialog);
        TextView tvTime = (TextView) view
                .findViewById(R.id.tv_time_query_dialog);
        final ListView lvDevice = (ListView) view
                .findViewById(R.id.lv_devicesn_query_dialog);
        final TextView tvDate = (TextView) view
                .findViewById(R.id.tv_date_query_dialog);
        final TextView tvBegin = (TextView) view
                .findViewById(R.id.tv_begin_query_dialog);
        final TextView tvEnd = (TextView) view
                .findViewById(R.id.tv_end_query_dialog);
        final TextView tvDevicesn = (TextView) view
                .findViewById(R.id.tv_devicesn_confirm_query_dialog);
        Button btnCancel = (Button) view
                .findViewById(R.id.button_cancel_query_dialog);
        Button btnConfirm = (Button) view
                .findViewById(R.id.button_confirm_query_dialog);
        final LinearLayout layout = (LinearLayout) view
                .findViewById(R.id.layout_time_query_dialog);
        // Constants.date keeps the last picked date across dialogs; while it is empty the current
        // date is shown.
        if (Constants.date.equals("")) {
            tvDate.setText(TimeUtil.getCurrentDate());
        } else {
            tvDate.setText(Constants.date);
        }
        // 取消查询时恢复上次查询的条件，加载更多仍接着上次的结果
        final String lastDevicesn = devicesn;
        // The filters are saved and then blanked while the dialog is open. Example: with devicesn
        // "A" and beginTime "" before opening, a cancel sets them back to "A" and "", so the
        // footer again continues the earlier device query.
        final String lastBeginTime = beginTime;
        final String lastEndTime = endTime;
        devicesn = "";
        beginTime = "";
        endTime = "";
        // This local shadows the dialog field; the listeners below close over the local, so they
        // act on this dialog even after the field is replaced.
        final Dialog dialog = new Dialog(getActivity(), R.style.query_dialog);
        dialog.setContentView(view);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                devicesn = lastDevicesn;
                beginTime = lastBeginTime;
                endTime = lastEndTime;
            }
        });
        // The window is pinned to the top edge with x 0 and a y offset of DensityUtil.dip2px for
        // 65, set on the attributes object taken from the window.
        Window win = dialog.getWindow();
        WindowManager.LayoutParams params = win.getAttributes();
        params.x = 0;
        params.gravity = Gravity.TOP;
        params.y = DensityUtil.dip2px(getActivity(), 65);

        // A single listener serves every clickable view in the dialog and dispatches on the view
        // id.
        View.OnClickListener onClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    // The device tab shows the device list and hides both the chosen-serial label
                    // and the time panel.
                    case R.id.tv_devicesn_query_dialog:
                        tvDevicesn.setVisibility(View.GONE);
                        lvDevice.setVisibility(View.VISIBLE);
                        layout.setVisibility(View.GONE);
                        break;
                    // Opening the time tab alone switches the time filter on: both bounds are
                    // computed at once from the current date, begin and end labels, with ":00"
                    // appended for seconds and passed through TimeUtil.transUTC.
                    case R.id.tv_time_query_dialog:
                        tvDevicesn.setVisibility(View.GONE);
                        lvDevice.setVisibility(View.GONE);
                        layout.setVisibility(View.VISIBLE);
                        // 将选好的查询时间段付给全局变量
                        String temp_beginTime = tvDate.getText().toString()
                                + " " + tvBegin.getText().toString();
                        String temp_endTime = tvDate.getText().toString()
                                + " " + tvEnd.getText().toString();
                        beginTime = TimeUtil.transUTC(temp_beginTime + ":00");
                        endTime = TimeUtil.transUTC(temp_endTime + ":00");
                        break;
                    case R.id.tv_date_query_dialog:
                        // Opens on the year, month and day captured in onActivityCreated, not on
                        // the date currently in tvDate.
                        DatePickerDialog date = new DatePickerDialog(
                                getActivity(),
                                new DatePickerDialog.OnDateSetListener() {

                                    @Override
                                    public void onDateSet(DatePicker view,
                                                          int year, int monthOfYear, int dayOfMonth) {
                                        // monthOfYear is zero-based. The addition runs before the
                                        // string concatenation, so monthOfYear 2 gives 3 and then
                                        // "03"; dayOfMonth 5 likewise becomes "05", giving a
                                        // year-MM-dd string.
                                        String monthStr = monthOfYear + 1 + "";
                                        if (monthOfYear + 1 < 10) {
                                            monthStr = "0" + monthStr;
                                        }
                                        String dayStr = dayOfMonth + "";
                                        if (dayOfMonth < 10) {
                                            dayStr = "0" + dayStr;
                                        }
                                        String date = year + "-" + monthStr + "-"
                                                + dayStr;
                                        tvDate.setText(date);
                                        // Stored in Constants.date so the next dialog shows this
                                        // date again.
                                        Constants.date = date;
                                        // Both bounds are rebuilt with the new date and the
                                        // current begin and end labels, so changing the date alone
                                        // also switches the time filter on.
                                        String temp_beginTime = date + " "
                                                + tvBegin.getText().toString();
                                        String temp_endTime = date + " "
                                                + tvEnd.getText().toString();
                                        beginTime = TimeUtil.transUTC(temp_beginTime
                                                + ":00");
                                        endTime = TimeUtil.transUTC(temp_endTime + ":00");
                                    }
                                }, year, month, day);
                        date.show();
                        break;
                    case R.id.tv_begin_query_dialog:
                        // Opens in 24-hour mode at the hour and minute captured in
                        // onActivityCreated.
                        TimePickerDialog beginTimePicker = new TimePickerDialog(
                                getActivity(), new TimePickerDialog.OnTimeSetListener() {

                            @Override
                            public void onTimeSet(TimePicker view,
                                                  int hourOfDay, int minute) {
                                // Zero padding keeps the HH:mm shape, e.g. hourOfDay 9 and minute
                                // 5 give "09:05".
                                String hourStr = hourOfDay + "";
                                if (hourOfDay < 10) {
                                    hourStr = "0" + hourStr;
                                }
                                String minuteStr = minute + "";
                                if (minute < 10) {
                                    minuteStr = "0" + minuteStr;
                                }
                                String temp_beginTime = hourStr + ":" + minuteStr;
                                // TimeUtil.compareTime receives the new begin and the current end
                                // label; only when it returns true are the label,
                                // Constants.begin_time and beginTime updated, otherwise a toast is
                                // shown and nothing changes.
                                boolean isOK = TimeUtil.compareTime(
                                        temp_beginTime, tvEnd.getText()
                                                .toString());
                                if (isOK) {
                                    tvBegin.setText(temp_beginTime);
                                    Constants.begin_time = temp_beginTime;
                                    beginTime = TimeUtil.transUTC(tvDate.getText()
                                            .toString()
                                            + " "
                                            + temp_beginTime
                                            + ":00");
                                } else {
                                    Toast.makeText(
                                            getActivity(),
                                            getResources().getString(
                                                    R.string.start_before_end),
                                            Toast.LENGTH_SHORT).show();
                                }
                            }
                        }, hour, minute, true);
                        beginTimePicker.show();
                        break;
                    case R.id.tv_end_query_dialog:
                        // Mirror of the begin picker: the current begin label and the new end time
                        // go to compareTime, and the end label, Constants.end_time and endTime
                        // change only when it returns true.
                        TimePickerDialog endTimePicker = new TimePickerDialog(
                                getActivity(), new TimePickerDialog.OnTimeSetListener() {

                            @Override
                            public void onTimeSet(TimePicker view,
                                                  int hourOfDay, int minute) {
                                String hourStr = hourOfDay + "";
                                if (hourOfDay < 10) {
                                    hourStr = "0" + hourStr;
                                }
                                String minuteStr = minute + "";
                                if (minute < 10) {
                                    minuteStr = "0" + minuteStr;
                                }
                                String temp_endTime = hourStr + ":"
                                        + minuteStr;
                                boolean isOK = TimeUtil.compareTime(tvBegin
                                        .getText().toString(), temp_endTime);
                                if (isOK) {
                                    tvEnd.setText(temp_endTime);
                                    Constants.end_time = temp_endTime;
                                    endTime = TimeUtil.transUTC(tvDate.getText()
                                            .toString()
                                            + " "
                                            + temp_endTime
                                            + ":00");
                                } else {
                                    Toast.makeText(
                                            getActivity(),
                                            getResources().getString(
                                                    R.string.end_after_start),
                                            Toast.LENGTH_SHORT).show();
                                }
                            }
                        }, hour, minute, true);
                        endTimePicker.show();
                        break;
                    case R.id.button_cancel_query_dialog:
                        // cancel(), unlike dismiss(), runs the OnCancelListener, which restores
                        // the filters saved when the dialog was built.
                        dialog.cancel();
                        break;
                    case R.id.button_confirm_query_dialog:

                        // Without a login token no query is started and the dialog just closes.
                        if (Constants.token.equals("")) {// 尚未登陆
                            Toast.makeText(getActivity(),
                                    getResources()
                                            .getString(R.string.sync_login_first),
                                    Toast.LENGTH_SHORT).show();
                            dialog.dismiss();
                            break;
                        }
                        // Constants.devicesn is either the serial tapped in the device list or the
                        // first stored device it was set to when the dialog was built; it stays ""
                        // only when there are no devices.
                        devicesn = Constants.devicesn;
                        if (!devicesn.equals("")) {
                            // Armed before the query starts; after 45 000 ms without a cancel it
                            // posts to queryTimeoutHandler, which ends the refresh indicator.
                            queryTimer = new Timer();
                            queryTimer.schedule(new TimerTask() {
                                                @Override
                                                public void run() {
                                                    queryTimeoutHandler.sendEmptyMessage(0);

                                                }
                                            }, 45 * 1000
                            );
                            lv.refreshWithTime();
                            // Runs a first-page query for the new filters; a null start key asks
                            // for the first page, whose cursor then serves later footer loads.
                            new AsyncTask<Void, Void, List<Map<String, AttributeValue>>>() {

                                @Override
                                protected List<Map<String, AttributeValue>> doInBackground(
                                        Void... params) {
                                    QueryResult queryResult = null;
                                    try {
                                        // Example: with beginTime "" the whole device history is
                                        // queried; after a time tab visit or a date or time pick
                                        // the range query with beginTime and endTime is used
                                        // instead.
                                        if (beginTime.equals("")) {
                                            queryResult = DynamoDBManager.getListByDevice(null, devicesn);
                                        } else {
                                            queryResult = DynamoDBManager
                                                    .getListWithTimeByDevice(devicesn,
                                                            beginTime, endTime, null);

                                        }
                                    } catch (Exception e) {
                                        // An exception leaves queryResult null, which makes the
                                        // method return null and sends onPostExecute down the
                                        // failure branch.
                                        e.printStackTrace();
                                    }
                                    if (queryResult != null) {
                                        // The cursor stored here is what the footer uses to
                                        // continue this query.
                                        items = queryResult.getItems();
                                        lastKeyEvaluated = queryResult.getLastEvaluatedKey();
                                        return items;
                                    } else {
                                        return null;
                                    }

                                }

                                protected void onPostExecute(List<Map<String, AttributeValue>> result) {
                                    // The list is cleared before the result is checked, so a
                                    // failed query leaves an empty list with the no-data footer
                                    // rather than the previous events.
                                    listEvent.clear();
                                    if (result != null) {
                                        for (Map<String, AttributeValue> map : result) {
                                            Event event = new Event();
                                            // Same attribute check and mapping as in the handler:
                                            // items lacking any of the eleven attributes are
                                            // skipped.
                                            if (map.containsKey("status")
                                                    && map.containsKey("mediakey")
                                                    && map.containsKey("devicesn")
                                                    && map.containsKey("expiretime")
                                                    && map.containsKey("alarmtime")
                                                    && map.containsKey("alarmtype")
                                                    && map.containsKey("alarmlevel")
                                                    && map.containsKey("medianum")
                                                    && map.containsKey("channel")
                                                    && map.containsKey("alarmdata")
                                                    && map.containsKey("mediaext")
                                                    ) {
                                                // 当map中含有所需字段时才进行处理
                                                event.setStatus(map.get("status").getN());
                                                System.out.println("status="
                                                        + map.get("status").getN());
                                                event.setMediakey(map.get("mediakey").getS());
                                                System.out.println("mediakey="
                                                        + map.get("mediakey").getS());
                                                event.setDevicesn(map.get("devicesn").getS());
                                                System.out.println("devicesn="
                                                        + map.get("devicesn").getS());
                                                event.setExpiretime(map.get("expiretime").getS());
                                                System.out.println("expiretime="
                                                        + map.get("expiretime").getS());
                                                event.setAlarmtime(map.get("alarmtime").getS());
                                                System.out.println("alarmtime="
                                                        + map.get("alarmtime").getS());
                                                event.setAlarmtype(map.get("alarmtype").getN());
                                                System.out.println("alarmtype="
                                                        + map.get("alarmtype").getN());
                                                event.setAlarmlevel(map.get("alarmlevel").getN());
                                                System.out.println("alarmlevel="
                                                        + map.get("alarmlevel").getN());
                                                event.setMedianum(map.get("medianum").getN());
                                                System.out.println("medianum="
                                                        + map.get("medianum").getN());
                                                event.setChannel(map.get("channel").getN());
                                                System.out.println("channel="
                                                        + map.get("channel").getN());
                                                event.setMediaext(map.get("mediaext").getS());
                                                System.out.println("mediaext="
                                                        + map.get("mediaext").getS());
                                                event.setAlarmdata(map.get("alarmdata").getS());
                                                System.out.println("alarmdata="
                                                                + map.get("alarmdata").getS()
                                                );


                                                listEvent.add(event);
                                                System.out.println("listEvent.add(event);");
                                                System.out.println("一次查询结束");
                                            }
                                        }
                                        Log.e("TAG", "success");
                                        // Footer text has three cases. Zero mapped events give
                                        // no-data even if the cursor is set, e.g. when every item
                                        // on the page lacked an attribute; otherwise a null cursor
                                        // gives load-all and a set cursor the click-to-load-more
                                        // text.
                                        if (listEvent.size() == 0) {
                                            footer_text.setText(getResources()
                                                    .getString(
                                                            R.string.p2refresh_footer_nodata));
                                        } else if (lastKeyEvaluated == null) {
                                            footer_text
                                                    .setText(getResources()
                                                            .getString(
                                                                    R.string.p2refresh_footer_load_all));
                                        } else {
                                            footer_text
                                                    .setText(getResources()
                                                            .getString(
                                                                    R.string.p2refresh_end_click_load_more));
                                        }

                                        // The footer is shown again in both outcomes; the no-data
                                        // text marks an empty or failed result.
                                        footer.setVisibility(View.VISIBLE);
                                        adapter.notifyDataSetChanged();
                                        // Cancelling here keeps the 45 second timeout from firing
                                        // after the result has been shown.
                                        if (queryTimer != null) {
                                            queryTimer.cancel();
                                            queryTimer = null;
                                        }
                                        // Ends the refresh display with the last-update label
                                        // followed by TimeUtil.getCurrentTime().
                                        lv.onRefreshComplete(getResources()
                                                .getString(
                                                        R.string.p2refresh_head_last_update)
                                                + TimeUtil.getCurrentTime());
                                    } else {
                                        // Failure branch: an empty list with the no-data footer, a
                                        // server error toast and the refresh display ended.
                                        footer_text.setText(getResources()
                                                .getString(R.string.p2refresh_footer_nodata));
                                        footer.setVisibility(View.VISIBLE);
                                        adapter.notifyDataSetChanged();
                                        Toast.makeText(
                                                getActivity(),
                                                getResources().getString(
                                                        R.string.network_error_server),
                                                Toast.LENGTH_SHORT).show();

                                        lv.onRefreshComplete(getResources()
                                                .getString(
                                                        R.string.p2refresh_head_last_update)
                                                + TimeUtil.getCurrentTime());
                                    }
                                }
                            }.execute();

                        } else {
                            // Reached only when no device serial is available, so no query or
                            // timer is started.
                            Toast.makeText(getActivity(),
                                    getResources()
                                            .getString(R.string.select_time_device),
                                    Toast.LENGTH_SHORT).show();
                        }

                        // Closes the dialog whether or not a query was launched.
                        dialog.dismiss();
                        break;
                    default:
                        break;
                }
            }
        };

        // Every tappable view shares the one listener; the begin and end labels are filled from
        // the values last accepted by the pickers.
        tvDevice.setOnClickListener(onClickListener);
        tvTime.setOnClickListener(onClickListener);
        tvDate.setOnClickListener(onClickListener);
        tvBegin.setOnClickListener(onClickListener);
        tvBegin.setText(Constants.begin_time);
        tvEnd.setOnClickListener(onClickListener);
        tvEnd.setText(Constants.end_time);
        btnCancel.setOnClickListener(onClickListener);
        btnConfirm.setOnClickListener(onClickListener);
        // Clearing and refilling listP2P in place also updates the dialog's device list below,
        // which uses this same list as its data.
        listP2P.clear();
        List<DeviceInfo> listDevice = p2pdb.getP2PDeviceList();
        for (DeviceInfo deviceInfo : listDevice) {
            listP2P.add(deviceInfo.getUuid());
        }
        // Defaults the dialog's device to the first stored one when none has been chosen yet, so
        // confirm can run without opening the device tab.
        if (listP2P.size() != 0) {
            if (Constants.devicesn.equals("")) {
                Constants.devicesn = listP2P.get(0);
            }
        }
        // This local adapter shadows the event adapter field and only feeds the dialog's device
        // list.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(),
                R.layout.item_devicesn, R.id.tv_item_devicesn, listP2P);
        lvDevice.setAdapter(adapter);

        lvDevice.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The serial is read from the tapped row's text, not from listP2P by position.
                TextView tv = (TextView) view
                        .findViewById(R.id.tv_item_devicesn);
                String temp_devicesn = tv.getText().toString();
                tvDevicesn.setText(temp_devicesn);
                // Storing the serial in both Constants.devicesn and the flushed Profile means a
                // later pull refresh without unread messages also targets this device.
                Constants.devicesn = temp_devicesn;
                System.out.println("选中的序列号==" + temp_devicesn);
                profile.setDevicesn(temp_devicesn);
                profile.flush();
                System.out.println("设置当前刷新显示的设备是选中的序列号=="
                        + profile.getDevicesn());

                // After a choice the list folds back to a single label showing the chosen serial.
                tvDevicesn.setVisibility(View.VISIBLE);
                lvDevice.setVisibility(View.GONE);
            }
        });
        return dialog;
    }

    private View.OnClickListener onClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The button's tag is parsed as an integer; a tag that is not a number string makes
            // Integer.valueOf throw.
            int tag = Integer.valueOf(v.getTag().toString());
            switch (tag) {
                case 1:
                    // Tag 1 opens the query dialog, and only for default view 0; any other view
                    // gets an alert instead.
                    if (profile.getDefaultView() != 0) {
                        FLAlertView.showAlertDialog(getActivity(), R.string.query_dialog_not_support);
                    } else {
                        dialog = createDialog();
                        dialog.show();
                    }

                    break;
                case 2:
                    // Tag 2 opens PushSetupActivity.
                    Intent intent = new Intent(getActivity(), PushSetupActivity.class);
                    startActivity(intent);
                    break;

            }
        }
    };


    /**
     * First-page loader for a pull refresh: it always queries the whole history of devicesn
     * without a time filter and replaces the list on success.
     */
    private class MyAsyncTask extends
            AsyncTask<Void, Void, List<Map<String, AttributeValue>>> {

        @Override
        protected List<Map<String, AttributeValue>> doInBackground(
                Void... params) {
            System.out.println("MyAsyncTask运行了");
            QueryResult queryResult = null;
            try {
                // A null start key asks for the first page; an exception is printed and leaves
                // queryResult null, which the code treats as a failure.
                queryResult = DynamoDBManager.getListByDevice(null,devicesn);
                System.out.println("数据初始化查询  devicesn" + devicesn);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (queryResult != null) {
                items = queryResult.getItems();
                // Sets the cursor that footer loads continue from; null here means this one page
                // holds all results.
                lastKeyEvaluated = queryResult.getLastEvaluatedKey();
                Log.e("LAST", "success");
                return items;
            } else {
                return null;
            }
        }

        protected void onPostExecute(List<Map<String, AttributeValue>> result) {
            System.out.println("onPostExecute查询异常运行了");
            if (result != null) {
                // Cleared only on success, so a failed refresh keeps the events already shown,
                // unlike a failed dialog query.
                listEvent.clear();
                for (Map<String, AttributeValue> map : result) {
                    Event event = new Event();
                    // Same eleven-attribute check as the other two mapping loops; incomplete items
                    // are dropped.
                    if (map.containsKey("status")
                            && map.containsKey("mediakey")
                            && map.containsKey("devicesn")
                            && map.containsKey("expiretime")
                            && map.containsKey("alarmtime")
                            && map.containsKey("alarmtype")
                            && map.containsKey("alarmlevel")
                            && map.containsKey("medianum")
                            && map.containsKey("channel")
                            && map.containsKey("alarmdata")
                            && map.containsKey("mediaext")
                            ) {
                        // 当map中含有所需字段时才进行处理
                        event.setStatus(map.get("status").getN());
                        System.out.println("status="
                                + map.get("status").getN());
                        event.setMediakey(map.get("mediakey").getS());
                        System.out.println("mediakey="
                                + map.get("mediakey").getS());
                        event.setDevicesn(map.get("devicesn").getS());
                        System.out.println("devicesn="
                                + map.get("devicesn").getS());
                        event.setExpiretime(map.get("expiretime").getS());
                        System.out.println("expiretime="
                                + map.get("expiretime").getS());
                        event.setAlarmtime(map.get("alarmtime").getS());
                        System.out.println("alarmtime="
                                + map.get("alarmtime").getS());
                        event.setAlarmtype(map.get("alarmtype").getN());
                        System.out.println("alarmtype="
                                + map.get("alarmtype").getN());
                        event.setAlarmlevel(map.get("alarmlevel").getN());
                        System.out.println("alarmlevel="
                                + map.get("alarmlevel").getN());
                        event.setMedianum(map.get("medianum").getN());
                        System.out.println("medianum="
                                + map.get("medianum").getN());
                        event.setChannel(map.get("channel").getN());
                        System.out.println("channel="
                                + map.get("channel").getN());
                        event.setMediaext(map.get("mediaext").getS());
                        System.out.println("mediaext="
                                + map.get("mediaext").getS());
                        event.setAlarmdata(map.get("alarmdata").getS());
                        System.out.println("alarmdata="
                                        + map.get("alarmdata").getS()
                        );

                        listEvent.add(event);
                        System.out.println("listEvent.add(event);");
                        System.out.println("一次查询结束");
                    }
                }
                Log.e("TAG", listEvent.size() + "");
                // Example: ten mapped events with a non-null cursor show click-to-load-more; the
                // same ten with a null cursor show load-all; zero events show no-data.
                if (listEvent.size() == 0) {
                    footer_text.setText(getResources().getString(R.string.p2refresh_footer_nodata));
                } else if (lastKeyEvaluated == null) {
                    footer_text.setText(getResources().getString(
                            R.string.p2refresh_footer_load_all));
                } else {
                    footer_text.setText(getResources().getString(
                            R.string.p2refresh_end_click_load_more));
                }

                footer.setVisibility(View.VISIBLE);
                adapter.notifyDataSetChanged();
                // Stops the 30 second timer so it does not end a later refresh by mistake.
                if (refreshTimer != null) {
                    refreshTimer.cancel();
                    refreshTimer = null;
                }
                lv.onRefreshComplete(getResources()
                        .getString(
                                R.string.p2refresh_head_last_update)
                        + TimeUtil.getCurrentTime());
            } else {
                System.out.println("result == null");
                // The timer is cancelled on failure too, before the error toast and the end of the
                // refresh display.
                if (refreshTimer != null) {
                    refreshTimer.cancel();
                    refreshTimer = null;
                }
                Toast.makeText(
                        getActivity(),
                        getResources().getString(
                                R.string.network_error_server),
                        Toast.LENGTH_SHORT).show();
                lv.onRefreshComplete(getResources()
                        .getString(
                                R.string.p2refresh_head_last_update)
                        + TimeUtil.getCurrentTime());
            }

        }
    }

    //30秒超时
    {
        // Built in an instance initialiser, so it exists from construction onward. It ends the
        // refresh indicator when the 30 second timer fires and drops that timer; the query result,
        // if it still arrives, is applied normally.
        refreshTimeoutHandler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        lv.onRefreshComplete();
                        if (refreshTimer != null) {
                            refreshTimer.cancel();
                            refreshTimer = null;
                        }
                        break;
                    default:
                        break;
                }
            }

            ;
        };
    }

    //45秒超时
    {
        // Counterpart of refreshTimeoutHandler for the 45 second dialog query timer.
        queryTimeoutHandler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        lv.onRefreshComplete();
                        if (queryTimer != null) {
                            queryTimer.cancel();
                            queryTimer = null;
                        }
                        break;
                    default:
                        break;
                }
            }

            ;
        };
    }

    private void initLvListener() {
        // Row clicks act only in default view 0: the footer loads the next page, any other row
        // except position 0 opens that event's detail.
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (profile.getDefaultView() == 0) {
                    // Identity comparison works because the footer view instance is the one added
                    // with addFooterView.
                    if (view == footer) {
                        if (progressBar.getVisibility() == View.VISIBLE) {
                            // 这一页正在加载，不再重复请求
                            return;
                        }
                        // Example: after a page that returned a cursor the next page is fetched;
                        // after a page with a null cursor the load-all toast is shown and no
                        // request is made.
                        if (lastKeyEvaluated != null) {
                            progressBar.setVisibility(View.VISIBLE);
                            footer_text.setVisibility(View.GONE);
                            // A plain thread does the network query, and all UI changes go through
                            // handler messages.
                            new Thread() {
                                public void run() {
                                    QueryResult queryResult = null;
                                    try {
                                        // Uses the same rule as the dialog query: an empty
                                        // beginTime means the whole device history, otherwise the
                                        // stored range.
                                        if (beginTime.equals("")) {
                                            queryResult = DynamoDBManager.getListByDevice(lastKeyEvaluated, devicesn);
                                        } else {
                                            queryResult = DynamoDBManager.getListWithTimeByDevice(devicesn, beginTime, endTime, lastKeyEvaluated);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    if (queryResult != null) {
                                        // The cursor advances only when a result arrives, so on
                                        // failure the same page can be requested again.
                                        lastKeyEvaluated = queryResult.getLastEvaluatedKey();
                                        items = queryResult.getItems();

                                        Message msg = new Message();
                                        msg.what = 0;
                                        msg.obj = items;
                                        handler.sendMessage(msg);
                                    } else {
                                        handler.sendEmptyMessage(1);
                                    }
                                }

                                ;
                            }.start();
                        } else {
                            Toast.makeText(getActivity(), getResources().getString(R.string.p2refresh_footer_load_all), Toast.LENGTH_SHORT).show();
                        }

                    } else if ((position != 0)) {
                        // Position 0 is never an event row, so positions map to listEvent one
                        // lower: position 3 reads listEvent.get(2).
                        final String devicesn = listEvent.get(position - 1)
                                .getDevicesn();
                        final String alarmtime = listEvent.get(position - 1)
                                .getAlarmtime();
                        // DynamoDBManager.updateStatus is called off the main thread with the
                        // event's serial and alarm time; its outcome is not checked.
                        new Thread() {
                            @Override
                            public void run() {

                                DynamoDBManager.updateStatus(
                                        devicesn, alarmtime);

                            }
                        }.start();

                        // 设置消息变为已读，界面消息条隐藏之前
                        ((LinearLayout) view
                                .findViewById(R.id.layout_unread_message_item_layout))
                                .setVisibility(View.INVISIBLE);

                        // Message and time are taken from the row's text views as displayed and
                        // passed on to the detail screen.
                        TextView tv_msg = (TextView) view
                                .findViewById(R.id.msgtext_message_item_layout);
                        TextView tv_time = (TextView) view
                                .findViewById(R.id.time_message_item_layout);
                        String time = tv_time.getText().toString();
                        String msg = tv_msg.getText().toString();
                        Event event = listEvent.get(position - 1);
                        // The picture key is mediakey, an underscore and medianum minus one.
                        // Example: mediakey "k:1", medianum "3" and mediaext ".jpg" give pic
                        // "k:1_2", url "k:1_2.jpg" and pic_local "k_1_2.png".
                        int num = Integer
                                .valueOf((event.getMedianum()));
                        String pic = event.getMediakey()
                                + "_"
                                + (num - 1);
                        String url = pic
                                + event.getMediaext();
                        // Colons in the key are replaced with underscores for the local file name,
                        // and ".png" is appended regardless of mediaext.
                        String pic_local = pic.replace(":", "_") + ".png";
                        Intent intent = new Intent(getActivity(),
                                EventDetailActivity.class);
                        intent.putExtra("alarmtime", event.getAlarmtime());
                        intent.putExtra("devicesn", event.getDevicesn());
                        intent.putExtra("alarmtype", event.getAlarmtype());
                        intent.putExtra("alarmdata", event.getAlarmdata());

                        // With medianum 0 the computed key would end in "_-1", so empty url and
                        // pic_local are passed instead.
                        if (num != 0) {
                            intent.putExtra("url", url);
                            intent.putExtra("pic_local", pic_local);
                        } else {
                            intent.putExtra("url", "");
                            intent.putExtra("pic_local", "");
                        }
                        intent.putExtra("msg", msg);
                        intent.putExtra("time", time);

                        startActivity(intent);
                        System.out.println("908position=" + position);
                    }
                }
            }
        });
    }

}
