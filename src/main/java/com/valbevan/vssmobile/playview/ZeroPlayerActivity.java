/*
 * An activity that, given a DeviceInfo from its intent, asks the device for its version, build
 * date and zero-channel ability and waits for them to arrive through the DevConfigListener
 * callbacks. It then logs in, opens a sub connection and one video connection per channel. Last,
 * it asks the Zlvss library for a zero-channel video laid out in 1, 4, 9 or 16 views at a given
 * page. Blocking library work runs on new threads, which report each step by posting messages to
 * controlHandler; the handler updates the progress bar, status text and refresh button on the UI
 * thread. Frames from devManager_didReceivedVideoFileData are decoded by H264Dec into one shared
 * buffer and drawn, scaled to m_rect, on the SurfaceView. The layout switches between portrait and
 * landscape, and mirror fields let the new layout show the same status.
 */
package com.valbevan.vssmobile.playview;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valbevan.obamobile.R;
import com.valbevan.vssmobile.UINavigationBar;
import com.valbevan.vssmobile.common.FLAlertView;
import com.valbevan.vssmobile.db.DeviceInfoDBManager;
import com.valbevan.vssmobile.decoder.H264Dec;
import com.valbevan.vssmobile.entity.DeviceAudioConfig;
import com.valbevan.vssmobile.entity.DeviceCloudStorageConfig;
import com.valbevan.vssmobile.entity.DeviceInfo;
import com.valbevan.vssmobile.entity.DevicePushConfig;
import com.valbevan.vssmobile.entity.DirInfo;
import com.valbevan.vssmobile.libzlvss.DevConfigListener;
import com.valbevan.vssmobile.libzlvss.DevManagerListener;
import com.valbevan.vssmobile.libzlvss.Zlvss;

import java.nio.ByteBuffer;
import java.util.ArrayList;

/**
 * Gets device and config callbacks from the Zlvss singleton once onCreate registers this instance
 * as both listeners.
 */
public class ZeroPlayerActivity extends Activity implements DevManagerListener, DevConfigListener  {
    String m_devVersion;
    String m_buildDate;
    /**
     * Process-wide library instance; every request and connection call in this activity goes
     * through it, keyed by m_devID.
     */
    Zlvss m_zlvss = Zlvss.getInstance();
    private UINavigationBar m_navigationBar = null;
    View m_playView = null;
    SurfaceView m_surface = null;
    TextView m_devnameText = null;
    TextView m_detailText = null;
    ImageButton m_refreshButton = null;
    TextView m_refreshText = null;
    ProgressBar m_progressBar = null;
    ImageButton m_oneButton = null;
    ImageButton m_fourButton = null;
    ImageButton m_nineButton = null;
    ImageButton m_sixteenButton = null;
    ImageButton m_turnLeftButton = null;
    ImageButton m_turnRightButton = null;

    /**
     * Read from the intent extra "ZeroDeviceInfo" in onCreate; its channel count, P2P flag and
     * record key drive the connect steps.
     */
    DeviceInfo m_devInfo = null;
    int m_devChnNum = 0;
    /**
     * One-based first channel of the current page; set to 1 after each full request and stepped by
     * 1, 4, 8 or 16 by the paging buttons.
     */
    int m_curChnNum = 0;
    /**
     * Holds a ZL_ZERO_VIEWS_TYPE code (1 to 4), not the view count; it stays 0 until a request
     * succeeds.
     */
    int m_viewsNum = 0;
    /**
     * Resolved from m_devInfo at the start of each login run; the paging and switch threads reuse
     * it.
     */
    int m_devID;
    /**
     * Reused for the results of several library calls in turn, so its meaning depends on the last
     * call that wrote it.
     */
    int m_status;
    boolean m_isplay_status = false;
    boolean m_isZeroAbility;
    /**
     * These three flags are reset before the queries and set by the config callbacks; volatile so
     * the polling thread sees the callback's write.
     */
    volatile boolean m_isRev_devVersion;
    volatile boolean m_isRev_buildDate;
    volatile boolean m_isRev_zeroAbility;
    /**
     * False while a request thread runs; the view and paging buttons show alertMsg1 instead of
     * starting another request.
     */
    boolean m_isCanChangeChn = true;
    boolean m_isRecord = false;
    /**
     * Set on exit so a login run still in progress does not go on to request video.
     */
    volatile boolean m_isExit = false;

    /**
     * Layout codes, not counts: runSwitchViewsThread maps 1, 2, 3 and 4 to 1, 4, 9 and 16 views.
     */
    private static final int ZL_ZERO_VIEWS_TYPE_1 = 1;
    private static final int ZL_ZERO_VIEWS_TYPE_4 = 2;
    private static final int ZL_ZERO_VIEWS_TYPE_9 = 3;
    private static final int ZL_ZERO_VIEWS_TYPE_16 = 4;

    /**
     * Message codes handled by controlHandler; worker threads send them instead of touching views.
     */
    private static final int INIT_CONTROLS = 1;
    private static final int PLAYING_CONTROLS = 2;
    private static final int SHOW_ZEROVIDEOABILITY = 3;
    private static final int SHOW_LOGINTODEVICE_STATE = 4;
    private static final int SHOW_CONNECTSUBTODEVICE_STATE = 5;
    private static final int SHOW_REQUESTZEROVIDEOTODEVICE_STATE = 6;

    private static final String VSSMOBILE = "VssMobile";
    /** 系统原来的未捕获异常处理 */
    private static final Thread.UncaughtExceptionHandler SYSTEM_HANDLER = Thread.getDefaultUncaughtExceptionHandler();

    /**
     * -1 until onCreate creates the decoder; exitDeleteDevice releases it.
     */
    long m_decoder = -1;
    Rect m_rect = null;
    /**
     * 1024 * 990 = 1,013,760 bytes. At 2 bytes per RGB_565 pixel this fits frames up to 506,880
     * pixels: 704x576 needs 811,008 bytes and is drawn, while 1280x720 needs 1,843,200 bytes and
     * is skipped by the size check.
     */
    private static final int MAX_IMG_BUFFER_SIZE = 1024 * 990;
    byte[] m_imageData = new byte[MAX_IMG_BUFFER_SIZE];

    /**
     * Mirrors of the status views' visibility and last text id, kept by the show/hide helpers so
     * onConfigurationChanged can restore them; all four start at 0, the value of View.VISIBLE.
     */
    private int proVisible;
    private int reVisible;
    private int textVisible;
    private int textID;

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        /* 系统崩溃日志：记下后交给系统原来的处理（结束进程） */
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {

            @Override
            public void uncaughtException(Thread thread, Throwable ex) {
                Log.e("@", "Crash dump", ex);
                if (SYSTEM_HANDLER != null) {
                    SYSTEM_HANDLER.uncaughtException(thread, ex);
                }
            }
        });

        // The extra must be present. The channel count is a string, and Integer.valueOf throws
        // NumberFormatException if it is not numeric.
        m_devInfo = (DeviceInfo) getIntent().getExtras().get("ZeroDeviceInfo");
        m_devChnNum = Integer.valueOf(m_devInfo.getnChnNum());


        // Must come before setContentView, because a window feature can't be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 设置UI布局
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {//竖屏
            setContentView(R.layout.activity_zeroplayer_port);
            findViewPort();
            initListenerPort();

        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {//横屏
            setContentView(R.layout.activity_zeroplayer_land);
            findViewLand();
            initListenerLand();
        }
        // 接口回调
        m_zlvss.setDevManagerListener(this);
        m_zlvss.setDevConfigListener(this);
        // 初始化解码器
        m_decoder = H264Dec.InitDecoder();
        // 获得视图宽和高
        m_surface.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {
                int eventwidth = m_surface.getMeasuredWidth();
                int eventheight = m_surface.getMeasuredHeight();
                /** 实例化Rect信息 */
                m_rect = new Rect(0, 0, eventwidth, eventheight);
                return true;
            }
        });

        // 设备验证，查询能力
        startLoginRequestZeroVideoThread(0);


    }

    private void findViewPort() {
        m_navigationBar = (UINavigationBar)findViewById(R.id.navigation_zeroplayer);
        m_playView = findViewById(R.id.zeroplayer_playview);			//播放视图
        m_surface = (SurfaceView)findViewById(R.id.zeroplayer_surface);
        m_devnameText = (TextView)findViewById(R.id.zeroplayer_deviceinfo_txt);
        m_detailText = (TextView)findViewById(R.id.zeroplayer_detailtext);
        m_refreshButton = (ImageButton)findViewById(R.id.zeroplayer_refresh);
        m_refreshText = (TextView)findViewById(R.id.zeroplayer_refresh_text);
        m_progressBar = (ProgressBar)findViewById(R.id.zeroplayer_progress);
        m_oneButton = (ImageButton)findViewById(R.id.zeroview_control_1);
        m_fourButton = (ImageButton)findViewById(R.id.zeroview_control_4);
        m_nineButton = (ImageButton)findViewById(R.id.zeroview_control_9);
        m_sixteenButton = (ImageButton)findViewById(R.id.zeroview_control_16);
        m_turnLeftButton = (ImageButton)findViewById(R.id.zeroview_control_left);
        m_turnRightButton = (ImageButton)findViewById(R.id.zeroview_control_right);
    }

    /**
     * The navigation bar, name text and control buttons are not looked up here; those fields keep
     * their earlier values, or stay null if the activity started in landscape.
     */
    private void findViewLand() {
        m_playView = findViewById(R.id.zeroplayer_playview);			//播放视图
        m_surface = (SurfaceView)findViewById(R.id.zeroplayer_surface);
        m_detailText = (TextView)findViewById(R.id.zeroplayer_detailtext);
        m_refreshButton = (ImageButton)findViewById(R.id.zeroplayer_refresh);
        m_refreshText = (TextView)findViewById(R.id.zeroplayer_refresh_text);
        m_progressBar = (ProgressBar)findViewById(R.id.zeroplayer_progress);
    }

    private void initListenerPort() {
        // Both navigation buttons share one listener that branches on the view's tag.
        m_navigationBar.getBtn_left().setOnClickListener(new NavigationClickListener());
        m_navigationBar.getBtn_right().setOnClickListener(new NavigationClickListener());
        OnControlsClickListener onControlsClickListener = new OnControlsClickListener();
        m_oneButton.setOnClickListener(onControlsClickListener);
        m_fourButton.setOnClickListener(onControlsClickListener);
        m_nineButton.setOnClickListener(onControlsClickListener);
        m_sixteenButton.setOnClickListener(onControlsClickListener);
        m_turnLeftButton.setOnClickListener(onControlsClickListener);
        m_turnRightButton.setOnClickListener(onControlsClickListener);
        m_refreshButton.setOnClickListener(new OnRefreshButtonClickListener());

        m_devnameText.setText(m_devInfo.getDevname());
    }

    private void initListenerLand() {
        m_refreshButton.setOnClickListener(new OnRefreshButtonClickListener());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {// 捕捉返回事件按钮
        // Back is routed through exitDeleteDevice so the recording check and the cleanup both run;
        // super is not called for it.
        boolean ret = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.exitDeleteDevice();

        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }


    /**
     * Each call starts a new thread; the thread reports to the UI only through controlHandler.
     */
    public void startLoginRequestZeroVideoThread(final int sender) {

        new Thread() {
            @Override
            public void run() {
                runLoginRequestZeroVideoThread(sender);
            }
        }.start();
    }

    public void startSwitchViewsThread(final int viewsNum) {

        new Thread() {
            @Override
            public void run() {
                runSwitchViewsThread(viewsNum);
            }
        }.start();
    }


    /**
     * m_isExit is set first so a login thread still polling stops before playback. Then the zero
     * video stops, the decoder is released and the activity finishes. While recording, only an
     * alert is shown.
     */
    public void exitDeleteDevice() {

        if (m_isRecord) {
            FLAlertView.showAlertDialog(this, R.string.alertMsg13);
        } else {
            m_isExit = true;
            int zero = m_zlvss.zeroVideo_stopZeroVideo_devID(m_devID);
            System.out.println("zero  = "+zero);
            H264Dec.UninitDecoder(m_decoder);
            this.finish();
        }
    }

    /**
     * The four layout buttons follow one pattern: refuse while a request runs, clear
     * m_isplay_status, then request page 0 of the new layout on a thread.
     */
    public void btnSingleViewClick() {

        if (!m_isCanChangeChn) {
            FLAlertView.showAlertDialog(this, R.string.alertMsg1);
        } else {
            m_isplay_status = false;
            startSwitchViewsThread(ZL_ZERO_VIEWS_TYPE_1);
        }
    }

    public void btnFourViewClick() {

        if (!m_isCanChangeChn) {
            FLAlertView.showAlertDialog(this, R.string.alertMsg1);
        } else {
            m_isplay_status = false;
            startSwitchViewsThread(ZL_ZERO_VIEWS_TYPE_4);
        }
    }
    public void btnNineViewClick() {

        if (!m_isCanChangeChn) {
            FLAlertView.showAlertDialog(this, R.string.alertMsg1);
        } else {
            m_isplay_status = false;
            startSwitchViewsThread(ZL_ZERO_VIEWS_TYPE_9);
        }
    }

    public void btnSixteenViewClick() {

        if (!m_isCanChangeChn) {
            FLAlertView.showAlertDialog(this, R.string.alertMsg1);
        } else {
            m_isplay_status = false;
            startSwitchViewsThread(ZL_ZERO_VIEWS_TYPE_16);
        }
    }

    /**
     * Pages back only when m_curChnNum > 1. A trace: with 4 views at channel 5 the new value is 1
     * and the page is 1 / 4 = 0; with 1 view at channel 3 it becomes 2 and channel index 1 is
     * requested.
     */
    public void btnTurnLeftClick() {

        if (m_curChnNum > 1) {
            if (!m_isCanChangeChn) {
                FLAlertView.showAlertDialog(this, R.string.alertMsg1);
            } else {
                m_isplay_status = false;
                new Thread() {
                    @Override
                    public void run() {
                        controlHandler.sendEmptyMessage(INIT_CONTROLS);
                        m_isCanChangeChn = false;
                        int nRet = 0;
                        // Works on a copy so m_curChnNum changes only if the request succeeds.
                        int curChnNum = m_curChnNum;
                        switch (m_viewsNum) {
                            case ZL_ZERO_VIEWS_TYPE_1:
                                curChnNum = curChnNum - 1;
                                nRet = m_zlvss.zeroVideo_requestZeroVideo_devID(m_devID, 1, curChnNum-1);
                                break;
                            case ZL_ZERO_VIEWS_TYPE_4:
                                curChnNum = curChnNum - 4;
                                nRet = m_zlvss.zeroVideo_requestZeroVideo_devID(m_devID, 4, curChnNum /4  );
                                break;
                            case ZL_ZERO_VIEWS_TYPE_9:
                                curChnNum = curChnNum - 8;
                                nRet = m_zlvss.zeroVideo_requestZeroVideo_devID(m_devID, 9, curChnNum / 8 );
                                break;
                            case ZL_ZERO_VIEWS_TYPE_16:
                                curChnNum = curChnNum - 16;
                                nRet = m_zlvss.zeroVideo_requestZeroVideo_devID(m_devID, 16, curChnNum / 16 );
                                break;
                            default:
                                break;
                        }

                        // The raw result goes to the UI thread, where
                        // show_requestZeroVideoFromDevice_status maps negative codes to text.
                        Message msg = new Message();
                        msg.what = SHOW_REQUESTZEROVIDEOTODEVICE_STATE;
                        Bundle bundle = new Bundle();
                        bundle.putInt("state", nRet);
                        msg.setData(bundle);
                        controlHandler.sendMessage(msg);					//在UI线程中更改

                        // On failure the zero video is stopped and the page number stays as it
                        // was.
                        if (nRet > 0) {
                            m_curChnNum = curChnNum;
                            m_isplay_status = true;
                            controlHandler.sendEmptyMessage(PLAYING_CONTROLS);
                        } else {
                            m_zlvss.zeroVideo_stopZeroVideo_devID(m_devID);
                        }

                        m_isCanChangeChn = true;
                    }
                }.start();
            }
        }
    }

    /**
     * Forward paging stops once the page would pass the last channel. With 8 channels in the
     * 4-view layout, channel 1 < 8 - 3 lets it move to 5 (page 5 / 4 = 1), and at 5 it stops. In
     * the 9-view layout any channel >= 8 - 8 = 0 blocks it.
     */
    public void btnTurnRightClick() {
        boolean isTurn = true;

        if (m_viewsNum == ZL_ZERO_VIEWS_TYPE_1 && m_curChnNum >= m_devChnNum) {
            isTurn = false;
        } else if (m_viewsNum == ZL_ZERO_VIEWS_TYPE_4 && m_curChnNum >= (m_devChnNum - 3)) {
            isTurn = false;

        } else if (m_viewsNum == ZL_ZERO_VIEWS_TYPE_9 && m_curChnNum >= (m_devChnNum - 8)) {
            isTurn = false;
        } else if (m_viewsNum == ZL_ZERO_VIEWS_TYPE_16 && m_curChnNum >= (m_devChnNum - 15)) {
            isTurn = false;
        }
        if (isTurn) {
            if (!m_isCanChangeChn) {
                FLAlertView.showAlertDialog(this, R.string.alertMsg1);
            } else {
                m_isplay_status = false;
                new Thread() {
                    @Override
                    public void run() {

                        controlHandler.sendEmptyMessage(INIT_CONTROLS);
                        m_isCanChangeChn = false;
                        int nRet = 0;
                        // Same copy-then-commit scheme as paging back: the start channel moves by
                        // the layout's step and the page is derived from the new value.
                        int curChnNum = m_curChnNum;
                        switch (m_viewsNum) {
                            case ZL_ZERO_VIEWS_TYPE_1:
                                curChnNum = curChnNum + 1;
                                nRet = m_zlvss.zeroVideo_requestZeroVideo_devID(m_devID, 1, curChnNum -1  );
                                break;
                            case ZL_ZERO_VIEWS_TYPE_4:
                                curChnNum = curChnNum + 4;
                                nRet = m_zlvss.zeroVideo_requestZeroVideo_devID(m_devID, 4, curChnNum / 4  );
                                break;
                            case ZL_ZERO_VIEWS_TYPE_9:
                                curChnNum = curChnNum + 8;
                                nRet = m_zlvss.zeroVideo_requestZeroVideo_devID(m_devID, 9, curChnNum / 8 );
                                break;
                            case ZL_ZERO_VIEWS_TYPE_16:
                                curChnNum = curChnNum + 16;
                                nRet = m_zlvss.zeroVideo_requestZeroVideo_devID(m_devID, 16, curChnNum / 16 );
                                break;
                            default:
                                break;
                        }

                        Message msg = new Message();
                        msg.what = SHOW_REQUESTZEROVIDEOTODEVICE_STATE;
                        Bundle bundle = new Bundle();
                        bundle.putInt("state", nRet);
                        msg.setData(bundle);
                        controlHandler.sendMessage(msg);					//在UI线程中更改

                        if (nRet > 0) {
                            m_curChnNum = curChnNum;
                            m_isplay_status = true;
                            controlHandler.sendEmptyMessage(PLAYING_CONTROLS);
                        } else {
                            m_zlvss.zeroVideo_stopZeroVideo_devID(m_devID);
                        }

                        m_isCanChangeChn = true;
                    }
                }.start();
            }
        }
    }



    public void btnRefreshClick() {			//刷新

        // Reruns the whole query, login and request sequence with sender 1.
        startLoginRequestZeroVideoThread(1);
    }


    private class NavigationClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The tag must hold a numeric string, or parseInt throws. Tag 1 is the back button;
            // other tags do nothing.
            switch (Integer.parseInt(v.getTag().toString())) {

                case 1:				//返回键

                    exitDeleteDevice();
                    break;

                default:
                    break;
            }

        }
    }


    private class OnControlsClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {

            // Dispatches by view id, so one listener instance serves all six control buttons.
            switch (v.getId()) {
                case R.id.zeroview_control_1:				//单屏按钮
                    btnSingleViewClick();
                    break;
                case R.id.zeroview_control_4:				//四屏按钮
                    btnFourViewClick();
                    break;
                case R.id.zeroview_control_9:				//九屏按钮
                    btnNineViewClick();
                    break;
                case R.id.zeroview_control_16:				//十六屏按钮
                    btnSixteenViewClick();
                    break;

                case R.id.zeroview_control_left:			//向左翻页
                    btnTurnLeftClick();
                    break;
                case R.id.zeroview_control_right:			//向右翻页
                    btnTurnRightClick();
                    break;
                default:
                    break;
            }
        }
    }
    private class OnRefreshButtonClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Only the refresh button's id is acted on.
            switch (v.getId()) {
                case R.id.zeroplayer_refresh:				//刷新按钮
                    btnRefreshClick();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Built with the no-argument constructor while the activity is created on the main thread, so
     * handleMessage runs there. Threads must post here rather than change views themselves.
     */
    private Handler controlHandler = new Handler() {
        public void handleMessage(Message msg) {

            switch (msg.what) {
                // Shows the connecting state: the spinner, the connecting text and no refresh
                // button.
                case INIT_CONTROLS:
                    showProgressBar();
                    showDetailText(R.string.playerview_detailtext_connecting);
                    hideRefreshButton();
                    break;
                case PLAYING_CONTROLS:
                    hideProgressBar();
                    hideRefreshButton();
                    hideDetailText();
                    break;
                case SHOW_ZEROVIDEOABILITY:
                    // Shows that zero channel isn't supported and disables the layout and paging
                    // buttons.
                    show_zeroVideoAbility();
                    disableAllButton();
                    break;
                case SHOW_LOGINTODEVICE_STATE:
                    // Each state message carries the library's result under the bundle key
                    // "state".
                    int state = msg.getData().getInt("state");
                    show_loginToDevice_status(state);
                    break;
                case SHOW_CONNECTSUBTODEVICE_STATE:
                    state = msg.getData().getInt("state");
                    show_connectSubToDevice_status(state);
                    break;
                case SHOW_REQUESTZEROVIDEOTODEVICE_STATE:
                    state = msg.getData().getInt("state");
                    show_requestZeroVideoFromDevice_status(state);
                    break;
                default:
                    break;
            }
        }

    };

    private void show_zeroVideoAbility() {

        hideProgressBar();
        showDetailText(R.string.playerview_detailtext_devNoZero);
        hideRefreshButton();
    }

    /**
     * Acts only on negative codes, by hiding the spinner, picking text and offering refresh. A
     * code not listed, such as -4, leaves the old text but still shows refresh. On success the
     * spinner stays until a later message.
     */
    private void show_loginToDevice_status(int state) {
        Log.d(VSSMOBILE, "登录状态 = " + state);
        if (state < 0) {
            hideProgressBar();
            if (state == -1) {//p2p错误
                showDetailText(R.string.playerview_detailtext_P2PError);
            } else if (state == -2 || state == -3) {//设备不存在
                showDetailText(R.string.playerview_detailtext_devFailed);
            } else if (state == -11) {//网络连接失败
                showDetailText(R.string.playerview_detailtext_loginFailed);
            } else if (state == -12) {//请求超时
                showDetailText(R.string.playerview_detailtext_devTimeout);
            } else if (state == -21) {//密码错误
                showDetailText(R.string.playerview_detailtext_pwdError);
            } else if (state == -22) {//被禁用
                showDetailText(R.string.playerview_detailtext_devLock);
            } else if (state == -23) {//用户不存在
                showDetailText(R.string.playerview_detailtext_devNoUser);
            } else if (state == -24) {//用户已登录
                showDetailText(R.string.playerview_detailtext_devLogged);
            }

            showRefreshButton();
        }

    }

    /**
     * Maps sub-connection failures; several codes share the chnFailed text, and -12 gets the
     * timeout text.
     */
    private void show_connectSubToDevice_status(int state) {
        Log.d(VSSMOBILE, "辅连接请求状态 = " + state);
        if (state < 0) {
            hideProgressBar();
            if (state == -1) {//p2p错误
                showDetailText(R.string.playerview_detailtext_P2PError);
            } else if (state == -2 || state == -3) {//设备不存在
                showDetailText(R.string.playerview_detailtext_chnFailed);
            } else if (state == -11) {//网络连接失败
                showDetailText(R.string.playerview_detailtext_chnFailed);
            } else if (state == -12) {//请求超时
                showDetailText(R.string.playerview_detailtext_chnTimeout);
            } else if (state == -21) {//密码错误
                showDetailText(R.string.playerview_detailtext_chnFailed);
            }

            showRefreshButton();
        }

    }

    private void show_requestZeroVideoFromDevice_status(int state) {
        Log.d(VSSMOBILE, "请求零通道视频数据状态 = " + state);
        // The spinner is hidden even on success; the PLAYING_CONTROLS message that follows a
        // success hides the rest.
        hideProgressBar();
        if (state < 0) {

            if (state == -1
                    || state == -2 ||
                    state == -11) {//设备不存在

                showDetailText(R.string.playerview_detailtext_chnFailed);
            } else if (state == -12) {//请求超时
                showDetailText(R.string.playerview_detailtext_chnTimeout);
            } else if (state == -21) {//密码错误
                showDetailText(R.string.playerview_detailtext_chnFailed);
            } else if (state == -31) {//设备不支持零通道
                showDetailText(R.string.playerview_detailtext_devNoZero);
            }
            showRefreshButton();
        }

    }

    /**
     * Each helper updates the view and its mirror field together so the state survives a layout
     * rebuild.
     */
    private void showProgressBar() {

        m_progressBar.setVisibility(View.VISIBLE);
        proVisible = View.VISIBLE;
    }
    private void hideProgressBar() {

        m_progressBar.setVisibility(View.GONE);
        proVisible = View.GONE;
    }
    private void showRefreshButton() {

        m_refreshButton.setVisibility(View.VISIBLE);
        m_refreshText.setVisibility(View.VISIBLE);
        reVisible = View.VISIBLE;
    }
    private void hideRefreshButton() {

        m_refreshButton.setVisibility(View.GONE);
        m_refreshText.setVisibility(View.GONE);
        reVisible = View.GONE;
    }

    private void showDetailText(int stringId) {

        m_detailText.setVisibility(View.VISIBLE);
        m_detailText.setText(stringId);
        textVisible = View.VISIBLE;
        // Kept so a rebuilt layout can show the same message again.
        textID = stringId;
    }
    private void hideDetailText() {

        m_detailText.setVisibility(View.GONE);
        textVisible = View.GONE;
    }

    private void disableAllButton() {
        // The guard is reached only when the activity started in landscape, since those fields are
        // assigned in portrait only.
        if (m_oneButton == null) {      // 横屏布局中没有这些按钮
            return;
        }

        m_oneButton.setEnabled(false);
        m_fourButton.setEnabled(false);
        m_nineButton.setEnabled(false);
        m_sixteenButton.setEnabled(false);
        m_turnLeftButton.setEnabled(false);
        m_turnRightButton.setEnabled(false);

    }


    /**
     * Runs on a worker thread: query device facts, wait for their callbacks, check zero-channel
     * support, ensure main login, sub connection and channel connections, then request page 0 of
     * the zero video.
     */
    private void runLoginRequestZeroVideoThread(int sender) {
        controlHandler.sendEmptyMessage(INIT_CONTROLS);

        m_isCanChangeChn = false;
        // Starts at 1 so a later check of m_status > 0 holds if the main-connection status is
        // never fetched.
        m_status = 1;

        m_devID = m_zlvss.devmanager_get_devID_fromDeviceInfo(m_devInfo);

        // Cleared before the queries are sent, so values left over from an earlier run can't end
        // the wait.
        m_isRev_devVersion = false;
        m_isRev_buildDate = false;
        m_isRev_zeroAbility = false;

        // A result <= 0 means the query itself failed, and the wait loop gives up on its next
        // check without waiting for a callback.
        int versionResult =  m_zlvss.deviceSetting_searchDeviceVersionFromDevice_devID(m_devID);
        int systemResult = m_zlvss.deviceSetting_searchSystemAttributeFromDevice_devID(m_devID);
        int zeroResult = m_zlvss.deviceSetting_searchDeviceAbilityFromDevice_devID(m_devID);

        // 等待请求回调（最多约5秒）
        int waitCount = 0;
        // Polls every 100 ms until all three callbacks have arrived or a failure, exit or timeout
        // ends the wait.
        while (true) {
            if (m_isRev_devVersion && (versionResult > 0) && m_isRev_buildDate && (systemResult > 0)
                    && m_isRev_zeroAbility && (zeroResult > 0)) {
                // 验证设备支持P2P以及支持零通道
                boolean isZero = true;
                if( !m_isZeroAbility ) {
                    if ( !m_devInfo.getIsP2P().equals("1")) {   // 设备非P2P设备
                        if (Integer.valueOf(m_devVersion.substring(0, 1)) >= 4) {
                            if( !m_isZeroAbility )
                                isZero = false;
                        } else if (Integer.valueOf(m_devVersion.substring(0, 1)) >= 3) {
                            isZero = false;
                        } else if (Integer.valueOf(m_devVersion.substring(0, 1)) >= 2) {
                            isZero = false;
                        } else {
                            if (m_devVersion.substring(0, 9).equals("1.6.0000.")) {
                                if (Integer.valueOf(m_devVersion.substring(9)) < 2) {  // 不支持零通道
                                    isZero = false;
                                }
                            } else {
                                isZero = false;      // 不支持零通道
                            }
                        }
                    }
                    if (m_devInfo.getIsP2P().equals("1")) {     // 设备为P2P设备
                        if(Integer.valueOf(m_devVersion.substring(0, 1)) >= 4){
                            if( !m_isZeroAbility )
                                isZero = false;
                        } else if ( Integer.valueOf(m_devVersion.substring(0, 1)) >= 3 ) {
                            isZero = false;
                        } else if ( Integer.valueOf(m_devVersion.substring(0, 1)) >= 2 ) {
                            isZero = false;
                        } else {
                            if (m_devVersion.substring(0, 9).equals("1.6.0000.")) {
                                if (Integer.valueOf(m_devVersion.substring(9)) < 4) {
                                    if (Integer.valueOf(m_devVersion.substring(9)) >= 3) {
                                        if (m_buildDate.compareTo("2014-5-15") < 0) { // 不支持零通道
                                            isZero = false;
                                        }
                                    } else {
                                        isZero = false;
                                    }
                                }
                            } else {
                                isZero = false;
                            }
                        }
                    }
                }
                // 根据获得的ZeroAbility字段判断是否支持零通道
                if (!m_isZeroAbility) {
                    if (!m_zlvss.zeroVideo_get_zeroVideo_devType(m_devID)) {

                    }
                    isZero = false;
                }
                // 判断是否支持零通道
                if( !isZero ) {
                    controlHandler.sendEmptyMessage(SHOW_ZEROVIDEOABILITY);
                } else {
                    // 判断连接状态
                    m_status = m_zlvss.devmanager_isConnectMainToDevice(m_devID);
                    if (m_status == 1) {
                        if (!m_zlvss.devmanager_test_mainIsConnected(m_devID)) {
                            m_zlvss.devmanager_logoutFromDevice_devID(m_devID);
                        }
                    }
                    m_status = m_zlvss.devmanager_isConnectMainToDevice(m_devID);
                    if (m_status == 2) {//连接设备，进行登陆
                        m_status = m_zlvss.devmanager_loginToDevice_devID(m_devID, 0);
                        Message msg = new Message();
                        msg.what = SHOW_LOGINTODEVICE_STATE;
                        Bundle bundle = new Bundle();
                        bundle.putInt("state", m_status);
                        msg.setData(bundle);
                        controlHandler.sendMessage(msg);					//在UI线程中更改
                        // Stays 0 unless the sub connection succeeds; it is written to the device
                        // table below.
                        int isOn = 0;

                        if (m_status > 0) {
                            // On refresh the sub connection is dropped so the loop below builds it
                            // again.
                            if (sender == 1) {//刷新请求时，先断开辅连接
                                m_zlvss.devmanager_disconnectSubFromDevice_devID(m_devID);
                            }
                            // Waits in 100 ms steps while the sub status is 0. Status 2 or 3
                            // triggers a connect whose result replaces m_status. Any other
                            // non-zero status is used as the result directly.
                            while (true) {
                                m_status = m_zlvss.devmanager_isConnectSubToDevice(m_devID);
                                if (m_status != 0) {
                                    if (m_status == 2 || m_status == 3) {//登陆成功，连接辅连接
                                        m_status = m_zlvss.devmanager_connectSubToDevice_devID(m_devID);
                                        msg = new Message();
                                        msg.what = SHOW_CONNECTSUBTODEVICE_STATE;
                                        bundle = new Bundle();
                                        bundle.putInt("state", m_status);
                                        msg.setData(bundle);
                                        controlHandler.sendMessage(msg);					//在UI线程中更改
                                    }
                                    if (m_status > 0) {//连接通道
                                        isOn = 1;

                                        // One thread per channel, numbered from 1; each connects
                                        // only if the channel's status isn't 0, and disconnects
                                        // the channel if that connect fails. They are not joined,
                                        // so the zero-video request goes ahead at once.
                                        for (int i = 0; i < Integer.valueOf(m_devInfo.getnChnNum()); i++) {
                                            final int index = i;
                                            new Thread() {
                                                public void run() {
                                                    int state = m_zlvss.devmanager_isConnectVideoToDevice(m_devID, index + 1);
                                                    if (state != 0) {
                                                        int chn_state = m_zlvss.devmanager_connectVideoToDevice_devID(m_devID, index + 1);
                                                        if (chn_state > 0) {
                                                            Log.d(VSSMOBILE, " 通道 " + (index + 1) + " 通道连接成功");
                                                        } else {
                                                            m_zlvss.devmanager_disconnectVideoFromDevice_devID(m_devID, index + 1);
                                                        }
                                                    }
                                                };
                                            }.start();
                                        }
                                        break;
                                    } else {
                                        // A failed sub connection also ends the login, and
                                        // m_status stays <= 0, so no video is requested.
                                        m_zlvss.devmanager_disconnectSubFromDevice_devID(m_devID);
                                        m_zlvss.devmanager_logoutFromDevice_devID(m_devID);
                                        break;
                                    }
                                }
                                try {
                                    Thread.sleep(100);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            m_zlvss.devmanager_logoutFromDevice_devID(m_devID);
                        }
                        // Stores 1 or 0 under the device's record key parsed as an int.
                        DeviceInfoDBManager.updateDeviceState(Integer.valueOf(m_devInfo.getDjLsh()), isOn);

                    }
                    // m_status is > 0 after a good sub connection, or when the main status was a
                    // positive value other than 2 and login was skipped.
                    if (m_status > 0) {//连接成功，请求零通道视频数据
                        if (!m_isExit) {
                            int views, page;
                            // Picks the largest layout that fits: 8 channels use the 9-view grid,
                            // and 32 or any other count use 16.
                            switch (m_devChnNum) {
                                case 1:
                                    views = 1;
                                    m_viewsNum = ZL_ZERO_VIEWS_TYPE_1;
                                    break;
                                case 4:
                                    views = 4;
                                    m_viewsNum = ZL_ZERO_VIEWS_TYPE_4;
                                    break;
                                case 8:
                                    views = 9;
                                    m_viewsNum = ZL_ZERO_VIEWS_TYPE_9;
                                    break;
                                case 16:
                                    views = 16;
                                    m_viewsNum = ZL_ZERO_VIEWS_TYPE_16;
                                    break;
                                case 32:
                                    views = 16;
                                    m_viewsNum = ZL_ZERO_VIEWS_TYPE_16;
                                    break;
                                default://可能通道更大，不清楚，所以放在後面
                                    views = 16;
                                    m_viewsNum = ZL_ZERO_VIEWS_TYPE_16;
                                    break;
                            }

                            //对播放壁画赋值
                            m_curChnNum = 1;
                            page = 0;
                            // Page 0 with views and m_viewsNum set from the switch above;
                            // m_isplay_status is set only if the request returns > 0.
                            m_status = m_zlvss.zeroVideo_requestZeroVideo_devID(m_devID, views, page);
                            Message msg = new Message();
                            msg.what = SHOW_REQUESTZEROVIDEOTODEVICE_STATE;
                            Bundle bundle = new Bundle();
                            bundle.putInt("state", m_status);
                            msg.setData(bundle);
                            controlHandler.sendMessage(msg);					//在UI线程中更改
                            if (m_status > 0) {
                                controlHandler.sendEmptyMessage(PLAYING_CONTROLS);
                                m_isplay_status = true;
                            } else {
                                m_zlvss.zeroVideo_stopZeroVideo_devID(m_devID);
                            }
                        }
                    }
                    m_isCanChangeChn = true;
                }
                break;
            } else if (versionResult <= 0 || systemResult <= 0 || zeroResult <= 0 || m_isExit || ++waitCount > 50) {
                // 请求失败、设备没有回应或已退出：不再等待，显示错误和刷新按钮
                Message msg = new Message();
                msg.what = SHOW_LOGINTODEVICE_STATE;
                Bundle bundle = new Bundle();
                bundle.putInt("state", waitCount > 50 ? -12 : -2);
                msg.setData(bundle);
                controlHandler.sendMessage(msg);
                m_isCanChangeChn = true;
                break;
            } else {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e2) {
                    e2.printStackTrace();
                }
            }
        }

    }

    /**
     * An unknown code leaves views at 0. m_viewsNum and m_curChnNum change only after a successful
     * request, so paging after a failure still uses the old layout.
     */
    private void runSwitchViewsThread(int viewsNum) {
        int views = 0, page = 0;

        switch (viewsNum) {
            case ZL_ZERO_VIEWS_TYPE_1:
                views = 1;
                break;
            case ZL_ZERO_VIEWS_TYPE_4:
                views = 4;
                break;
            case ZL_ZERO_VIEWS_TYPE_9:
                views = 9;
                break;
            case ZL_ZERO_VIEWS_TYPE_16:
                views = 16;
                break;
            default:
                break;
        }
        controlHandler.sendEmptyMessage(INIT_CONTROLS);
        m_isCanChangeChn = false;
        page = 0;
        int nRet = m_zlvss.zeroVideo_requestZeroVideo_devID(m_devID, views, page);
        Message msg = new Message();
        msg.what = SHOW_REQUESTZEROVIDEOTODEVICE_STATE;
        Bundle bundle = new Bundle();
        bundle.putInt("state", nRet);
        msg.setData(bundle);
        controlHandler.sendMessage(msg);					//在UI线程中更改
        if (nRet > 0) {
            m_viewsNum = viewsNum;
            m_curChnNum = 1;

            m_isplay_status = true;
            controlHandler.sendEmptyMessage(PLAYING_CONTROLS);
        } else {
            m_zlvss.zeroVideo_stopZeroVideo_devID(m_devID);
        }

        m_isCanChangeChn = true;
    }


    /**
     * Live stream frames are not drawn here; only devManager_didReceivedVideoFileData renders.
     */
    @Override
    public void devManager_didReceivedVideoData(int devID, int num,
                                                byte[] data, int len, int width, int height,
                                                int isP2P, int proxy, int bWidth, long dataFlow,
                                                int codectype) {

    }


    @Override
    public void devManager_didReceivedAudioData(int devID, int num,
                                                byte[] data, int len, int rate) {

    }


    @Override
    public void devManager_didReceivedAlarmInfo(int devID, int type,
                                                byte[] data, int len) {

    }


    /**
     * Decodes one packet into the shared m_imageData buffer and, when a frame comes out, draws it
     * scaled over the whole surface.
     */
    @Override
    public void devManager_didReceivedVideoFileData(int devID,
                                                    byte[] data, int len, int width,
                                                    int height, double percent, int codectype) {


        // After decoding, slots 2 and 3 hold the frame width and height read below.
        int frameParam[] = new int[4];
        long handle = m_decoder;
        byte[] img_buff = m_imageData;
        SurfaceView surfaceView = m_surface;

        // Each call reuses the same output buffer, so a frame must be drawn before the next
        // decode.
        int nRet = H264Dec.DecoderNalV2(handle, data, len,
                width, height, 1, frameParam, img_buff);

        if (nRet > 0)
        {
            // 获得画布,准备画图
            SurfaceHolder surfaceHolder = surfaceView.getHolder();

            Canvas videoCanvas = null;
            int width_frame = frameParam[2];
            int height_frame = frameParam[3];

            // The long cast keeps width * height * 2 from overflowing int for large sizes; a frame
            // larger than the buffer is dropped.
            if (width_frame > 0 && height_frame > 0
                    && (long) width_frame * height_frame * 2 <= img_buff.length) {
                byte[] bmpBuff = new byte[width_frame * height_frame * 2];
                // 创建BitMap
                Bitmap bmp = Bitmap.createBitmap(width_frame, height_frame,
                        Bitmap.Config.RGB_565);
                if (bmpBuff != null) {
                    System.arraycopy(img_buff, 0, bmpBuff, 0, width_frame
                            * height_frame * 2);
                    // copyPixelsFromBuffer reads width * height * 2 bytes from the start of the
                    // buffer, which the size check above ensures exist.
                    ByteBuffer byt = ByteBuffer.wrap(img_buff);
                    bmp.copyPixelsFromBuffer(byt);
                }
                try {
                    // lockCanvas returns null while the surface isn't ready; that frame is then
                    // dropped.
                    videoCanvas = surfaceHolder.lockCanvas();
                    if (videoCanvas != null) {
                        // 重置背景成黑色
                        videoCanvas.drawColor(Color.BLACK);
                        // A null source rectangle draws the whole bitmap, scaled to the rectangle
                        // set by the pre-draw listener.
                        videoCanvas.drawBitmap(bmp, null, m_rect, null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (videoCanvas != null) {
                        // Unlocks only a canvas that was locked, even when drawing threw.
                        surfaceHolder.unlockCanvasAndPost(videoCanvas);
                    }
                }
            }
        }
    }

    @Override
    public void devManager_didReceivedAudioFileData(int devID, byte[] data, int len, int rate) {

    }


    @Override
    public void devManager_didReceivedVideoFileResult(int devID,
                                                      ArrayList<DirInfo> list) {

    }


    @Override
    public void devManager_didReceivedRecordData(int devID, int num,
                                                 byte[] data, int len, int width, int height, int rate) {

    }


    @Override
    public void devManager_didReceivedVoiceTalkData(int devID, byte[] data, int len, int rate) {

    }


    @Override
    public void devConfig_didReceivedDeviceVersion(int devID, byte[] version) {
        // The value is written before the volatile flag, so the polling thread that sees the flag
        // also sees the string. It is decoded with the platform default charset.
        m_devVersion = new String(version);
        m_isRev_devVersion = true;
    }


    @Override
    public void devConfig_didReceivedBuildDate(int devID, byte[] date) {
        // Same write order as the version callback: value first, then the flag.
        m_buildDate = new String(date);
        m_isRev_buildDate = true;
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
    public void devConfig_didReceivedDeviceBaseConfig(int devID,
                                                      DeviceAudioConfig config) {

    }


    @Override
    public void devConfig_didReceivedMobilePushEnable(int devID, boolean enable) {


    }


    @Override
    public void devConfig_didReceivedCloudStorageConfig(int devID,
                                                        DeviceCloudStorageConfig config) {

    }


    @Override
    public void devConfig_didReceivedZeroAbility(int devID, boolean ability) {
        // Written before its volatile flag so the login thread reads the new ability once the flag
        // is true.
        m_isZeroAbility = ability;
        m_isRev_zeroAbility = true;
    }

    /**
     * Only logs; the connection and decoder cleanup happen in exitDeleteDevice.
     */
    protected void onStop() {
        super.onStop();
        Log.e("TAG", "exit");

    }



    @Override
    public void devConfig_didReceivedMotionEventPushEnable(int devID,
                                                           DevicePushConfig config) {

    }


    @Override
    public void devConfig_didReceivedLostEventPushEnable(int devID,
                                                         DevicePushConfig config) {

    }


    @Override
    public void devConfig_didReceivedOcclusionEventPushEnable(int devID,
                                                              DevicePushConfig config) {

    }


    @Override
    public void devConfig_didReceivedLocalEventPushEnable(int devID,
                                                          DevicePushConfig config) {

    }
    @Override
    public void devManager_didReceivedVideoDownData(int devID,
                                                    byte[] data, int len, int width,
                                                    int height, int rate, double percent) {

    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Loads the matching layout again and re-finds its views, then restores spinner, text and
        // refresh visibility from the mirror fields. The landscape layout has no navigation bar or
        // layout buttons.
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {//竖屏
            setContentView(R.layout.activity_zeroplayer_port);
            findViewPort();
            initListenerPort();
            m_progressBar.setVisibility(proVisible);
            m_detailText.setVisibility(textVisible);
            m_refreshButton.setVisibility(reVisible);
            m_refreshText.setVisibility(reVisible);
            // The text is set only when visible; textID holds the last id passed to
            // showDetailText.
            if(textVisible == View.VISIBLE) {
                m_detailText.setText(textID);
            }

        } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {//横屏
            setContentView(R.layout.activity_zeroplayer_land);
            findViewLand();
            initListenerLand();
            m_progressBar.setVisibility(proVisible);
            m_detailText.setVisibility(textVisible);
            m_refreshButton.setVisibility(reVisible);
            m_refreshText.setVisibility(reVisible);
            if(textVisible == View.VISIBLE) {
                m_detailText.setText(textID);
            }
        }
    }

    @Override
    public void devConfig_didReceivedSubAbility(int devID, boolean ability) {

    }
}
