/*
 * Plays back recorded video segments from a remote device on a SurfaceView, with a scrollable
 * timeline, pause, play, slow and fast controls, snapshots, recording, and cutting out a short
 * clip around the current position. onCreate reads the DevCart and DirInfo extras, wires the
 * listeners, and starts a worker thread that logs in, opens the sub and per-channel connections,
 * then requests the file, reporting each status to controlHandler on the UI thread. Zlvss then
 * delivers frames to devManager_didReceivedVideoFileData, which either feeds AVDecoder or decodes
 * in software into m_imageData and paints the surface, then updates the current time and scrolls
 * the timeline. Fields such as m_dirInfo, start, end, distance, current_position, isScroll,
 * downFileArray and m_downPercent are shared between Zlvss callbacks, UI listeners and worker
 * threads without further locking.
 */
package com.valbevan.vssmobile.playview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.media.AudioTrack;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.FloatMath;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.example.h265sdk.H265Sdk;
import com.valbevan.obamobile.R;
import com.valbevan.vssmobile.UINavigationBar;
import com.valbevan.vssmobile.common.Common;
import com.valbevan.vssmobile.common.FLAlertView;
import com.valbevan.vssmobile.common.RoundProgressBar;
import com.valbevan.vssmobile.common.ScrollListenerHorizontalScrollView;
import com.valbevan.vssmobile.common.ScrollListenerHorizontalScrollView.ScrollType;
import com.valbevan.vssmobile.common.ScrollListenerHorizontalScrollView.ScrollViewListener;
import com.valbevan.vssmobile.common.TimeLineView;
import com.valbevan.vssmobile.db.DeviceInfoDBManager;
import com.valbevan.vssmobile.db.SettingDBManager;
import com.valbevan.vssmobile.decoder.AVDecoder;
import com.valbevan.vssmobile.decoder.H264Dec;
import com.valbevan.vssmobile.entity.DevCart;
import com.valbevan.vssmobile.entity.DeviceInfo;
import com.valbevan.vssmobile.entity.DirInfo;
import com.valbevan.vssmobile.entity.Monitor;
import com.valbevan.vssmobile.entity.MyRect;
import com.valbevan.vssmobile.entity.SettingInfo;
import com.valbevan.vssmobile.libzlvss.DevManagerListener;
import com.valbevan.vssmobile.libzlvss.Zlvss;
import com.valbevan.vssmobile.media.MediaManager;
import com.valbevan.vssmobile.utils.Constants;
import com.valbevan.vssmobile.utils.Profile;
import com.valbevan.vssmobile.utils.SystemUtils;
import com.valbevan.vssmobile.utils.TimeUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Implements DevManagerListener so that Zlvss, after setDevManagerListener(this) in onCreate,
 * delivers playback, record and download data here. Implements SurfaceHolder.Callback so that
 * surfaceChanged can create the hardware AVDecoder.
 */
public class BackPlayerActivity extends Activity implements
		DevManagerListener, SurfaceHolder.Callback {

	private static final String VSSMOBILE = "VssMobile";
	/**
	 * Message codes for controlHandler; only INIT_CONTROLS, PLAYING_CONTROLS and the three
	 * SHOW_*_STATE codes are handled there.
	 */
	private static final int INIT_CONTROLS = 1;
	private static final int PLAYING_CONTROLS = 2;
	private static final int SHOW_LOGINTODEVICE_STATE = 3;    //登录设备
	private static final int SHOW_CONNECTSUBTODEVICE_STATE = 4;  //辅连接设备
	private static final int SHOW_REQUESTFILEVIDEOTODEVICE_STATE = 5;  //请求录像视频数据状态
	private static final int SEEKBAR_CONTROL = 6;
	private static final int INIT_SWITCH_STREAM = 7;
	private static final int SHOW_REQUEST_SWITCHSTREAM = 8;
	/**
	 * Touch modes for MyOnTouchListener: one finger drags, two fingers more than 10 px apart zoom.
	 */
	static final int NONE = 0;
	static final int DRAG = 1;
	static final int ZOOM = 2;
	/**
	 * Byte size of the decoder output buffers m_imageData and the Monitor image buffer.
	 */
	private static final int MAX_IMG_BUFFER_SIZE = 12288000;
	// 控件
	private UINavigationBar m_navigationBar = null;  //导航控件
	View m_playView = null;
	SurfaceView m_surface = null;          // 图像
	Monitor m_singleMonitor = null;        // 监视器
	TextView m_devnameText = null;         // 设备名称
	TextView m_detailText = null;          // 操作提示
	ImageButton m_refreshButton = null;    // 刷新
	TextView m_refreshText = null;         // 刷新按钮的文字
	ProgressBar m_progressBar = null;      // 进度
	LinearLayout backplayer_allbtn = null;      // 控制按钮栏
	ImageButton m_pauseButton = null;      // 暂停
	ImageButton m_playButton = null;       // 播放
	ImageButton m_slowbButton = null;      // 慢放
	ImageButton m_fastButton = null;       // 快放
	ImageButton m_photoButton = null;      // 拍照
	ImageButton m_recordButton = null;     // 录像

	// 变量
	DevCart m_devCart = null;    // 设备信息
	/**
	 * Segment currently being played; it is replaced when the user scrolls to another segment or
	 * when a segment reaches percent 1.
	 */
	DirInfo m_dirInfo = null;
	int m_fileIndex = -1;
	Zlvss m_zlvss;
	int m_devID = 0;
	boolean m_isplay_status;     // 播放状态
	boolean m_isRecord;    // 录像状态
	boolean m_isPressSeek = false;      // 进度是否处于点击状态
	/**
	 * Native handle from H264Dec.InitDecoder, created once in onCreate and released in
	 * exitDeleteDevice whichever codec was played.
	 */
	long m_decoder = -1;          // 解码器
	/**
	 * Serializes use of the native decoders between the frame callback thread and
	 * MediaManager.getScreenBitmap.
	 */
	Lock m_decoderLock = new ReentrantLock();
	Rect m_rect = null;
	/**
	 * Output buffer that the H264 and H265 decoders write each frame into before it is copied into
	 * an RGB_565 bitmap.
	 */
	byte[] m_imageData = new byte[MAX_IMG_BUFFER_SIZE];
	int m_status;
	Bitmap m_imageBitmap = null;
	AudioTrack m_audioTrack = null;
	/**
	 * Read from settings in onCreate; 1 means snapshots are also inserted into the system image
	 * store.
	 */
	int m_isSaveToAlbum;   // 是否保存到相册
	/**
	 * Set by exitDeleteDevice so that a login thread still running does not go on to request the
	 * video file.
	 */
	boolean m_isExit;
	// **************************** 时间轴以及进度条 start********************
	private ImageView time_iv, iv_close;			
	private ScrollListenerHorizontalScrollView time_horizontal;
	private FrameLayout time_frame;

	/**
	 * Absolute time in milliseconds of the current playback position, computed as start + distance
	 * * percent for each frame; btnCutClick builds its clip window from it.
	 */
	private long current;
	private List<MyRect> myRectList;
	/**
	 * Pixel width and left offset of the current segment on the timeline, so that a playback
	 * percent maps to a scroll position.
	 */
	private float px_distance, px_start;
	/**
	 * Millisecond timestamps of the current segment's start and end as returned by
	 * TimeUtil.transTime, with distance = end - start.
	 */
	private long start, end, distance;
	private Spinner playback_start, playback_end;
	/**
	 * Index into dirInfoList of the segment being played; m_chnNum is the channel from the
	 * DevCart.
	 */
	private int current_position, m_chnNum;
	private List<DirInfo> dirInfoList;
	/**
	 * Clip window offsets in milliseconds relative to current, set by the two spinners. With the
	 * defaults a cut at 10:02:30 covers 10:02:25 to 10:02:35.
	 */
	private long start_time = -5 * 1000, end_time = 5 * 1000;
	/**
	 * Filled by devManager_didReceivedVideoFileResult; the cut thread clears it and then polls
	 * until it becomes non-null.
	 */
	private List<DirInfo> downFileArray = null;
	private ImageButton playback_cut;
	private FrameLayout framelayout_cut;
	/**
	 * m_downPercent is the 0..1 progress of the file being downloaded, m_curDownPercent the
	 * progress over all files, and play_percent the last playback percent, used to resume playback
	 * after a cut.
	 */
	private double m_downPercent, m_curDownPercent,play_percent;
	private LinearLayout linearlayout_cut;
	private RoundProgressBar rProgressBar;
	/**
	 * Set by btnCancelCut; the cut thread checks it every 100 ms and then resumes normal playback.
	 */
	private boolean isCancel = false;
	private Handler scrollHandler = new Handler();
	/**
	 * isScroll stays true while a user scroll is being resolved, so frame callbacks stop moving
	 * the timeline; isEnable mirrors whether the control buttons are enabled, so they are only
	 * toggled when the state changes.
	 */
	private boolean isScroll = false, isEnable = true;
	/**
	 * m_isSub is sent with every file request and becomes 1 when the subAbility extra is true;
	 * screenCount counts frames spent trying to grab a snapshot on the hardware path.
	 */
	private int m_isSub = 0, screenCount = 0;
	/**
	 * isShot is set by the photo button and consumed by the next frame callback, which posts the
	 * save to screenHandler.
	 */
	private boolean subAbility = false,isShot = false;
	/**
	 * False while runLoginRequestFileVideoThread runs; timeline touch scrolls and cuts are refused
	 * with an alert until it becomes true again.
	 */
	boolean m_isCanChangeChn;
	private BufferedOutputStream outputStream;
	long exitTime = 0;
	
	////////////////////////////////H265/////////////////////////////////////
	private int h265;
	/**
	 * Hardware decoder bound to the surface, created in surfaceChanged. The surface callback is
	 * only registered on JELLY_BEAN and later, so on older systems this stays null.
	 */
	private AVDecoder avDecoder;
	private String tag1 = "jhk";
	private int width_h265;
	private int height_h265, sdk_int;
	/**
	 * isInIt stays 0 until H265Init has given decPort. frameType stays -1 until a codec type of 2
	 * or 12 is seen; recording is refused while it is -1, and it is passed to MediaManager for
	 * recording and cutting.
	 */
	private int isInIt = 0;
	private int frameType = -1;
	private int decPort = -1;
	/**
	 * Last frame buffer that arrived with a positive width, used as the source for hardware-path
	 * snapshots.
	 */
	byte[] I_data = null;

	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		// The DevCart and DirInfo extras are required: m_devCart and m_dirInfo are dereferenced
		// straight away, so a missing extra throws here.
		super.onCreate(savedInstanceState);
		m_zlvss = Zlvss.getInstance();
		h265 = Profile.getInstance(BackPlayerActivity.this).getH265();
		sdk_int = Build.VERSION.SDK_INT;
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.activity_backplayer);    // 初始化activity
		m_zlvss.setDevManagerListener(this);

		m_devCart = (DevCart) getIntent().getSerializableExtra("DevCart");     // 设备信息
		m_dirInfo = (DirInfo) getIntent().getSerializableExtra("DirInfo");     // 点击的日期
		m_chnNum = m_devCart.getChannelNum();
		dirInfoList = Common.getInstance().getDirList();

		// 没有列表时只放入当前文件
		if (dirInfoList == null) {
			dirInfoList = new ArrayList<DirInfo>();
			dirInfoList.add(m_dirInfo);
		}
		// FileIndex locates the tapped segment in dirInfoList and defaults to 0.
		current_position = getIntent().getIntExtra("FileIndex", 0);      // 点击时间的索引
		subAbility = getIntent().getBooleanExtra("subAbility", false);

		// One rectangle per segment of the day, drawn by TimeLineView below; px_distance and
		// px_start place the current segment on that scale.
		myRectList = TimeUtil.parseToRect(dirInfoList);         // 一天下的时间范围
		px_distance = TimeUtil.parseDirToLong(m_dirInfo);
		px_start = TimeUtil.parseTimeToPx(m_dirInfo, BackPlayerActivity.this);
		// 点击段的开始时间
		start = TimeUtil.transTime(m_dirInfo.getDirStartTime_year(),
				m_dirInfo.getDirStartTime_month(),
				m_dirInfo.getDirStartTime_day(),
				m_dirInfo.getDirStartTime_hour(),
				m_dirInfo.getDirStartTime_minute(),
				m_dirInfo.getDirStartTime_second());
		end = TimeUtil.transTime(m_dirInfo.getDirEndTime_year(),
				m_dirInfo.getDirEndTime_month(), m_dirInfo.getDirEndTime_day(),
				m_dirInfo.getDirEndTime_hour(),
				m_dirInfo.getDirEndTime_minute(),
				m_dirInfo.getDirEndTime_second());
		distance = end - start;
		// The same FileIndex extra as current_position, read again through getExtras.
		m_fileIndex = this.getIntent().getExtras().getInt("FileIndex");         // 点击时间的索引
		// findView must run before any listener below is attached, since every control field is
		// null until then.
		findView();
		if (subAbility) {
			m_isSub = 1;
		}

		// 开始、结束截取时间监听程序
		playback_start
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					// Spinner positions 0 to 3 map to 5, 10, 15 and 20 seconds before the current
					// position; any other position keeps the previous value.
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						switch (position) {
						case 0:
							start_time = -5 * 1000;
							break;
						case 1:
							start_time = -10 * 1000;
							break;
						case 2:
							start_time = -15 * 1000;
							break;
						case 3:
							start_time = -20 * 1000;
							break;
						}
					}

					public void onNothingSelected(AdapterView<?> parent) {

					}
				});
		time_horizontal.setHandler(scrollHandler);
		time_horizontal
				.setOnScrollStateChangedListener(new ScrollViewListener() {

					@Override
					public void onScrollChanged(ScrollType scrollType) {
						// A finger-driven scroll is refused while recording or while the
						// connection thread runs. It returns before isScroll is set, so frame
						// callbacks keep the timeline moving.
						if(scrollType == ScrollType.TOUCH_SCROLL){
							if(m_isRecord){
								FLAlertView.showAlertDialog(BackPlayerActivity.this, R.string.alertMsg39);
								return;
							}
							
							if(!m_isCanChangeChn){
								FLAlertView.showAlertDialog(BackPlayerActivity.this, R.string.alertMsg1);
								return;
							}
						}
						
						System.out.println("scrollType==>" + scrollType);
						// Every scroll type that gets past the checks, flings included, sets
						// isScroll; only IDLE resolves it and clears it again.
						isScroll = true;
						if (scrollType == ScrollType.IDLE) {
							// Once scrolling stops, the scroll offset is turned into a time and
							// the segment holding it is searched with a half-open [start, end)
							// test. Example: segment 10:00:00 to 10:10:00 and time 10:02:30 give
							// percent 150 / 600 = 0.25.
							int dx = time_horizontal.getScrollX();
							int index = -1;
							double percent = -1;
							System.out.println("X坐标==>"
									+ time_horizontal.getScrollX());
							long current_time = TimeUtil.calculateCurTime(dx,
									BackPlayerActivity.this);
							for (int i = 0; i < dirInfoList.size(); i++) {
								DirInfo dirInfo = dirInfoList.get(i);
								// These locals hide the start and end fields; the fields are only
								// updated further down once a new segment is chosen.
								long start = TimeUtil.getDirStartTime(dirInfo);
								long end = TimeUtil.getDirEndTime(dirInfo);
								if (current_time >= start
										&& current_time < end) {
									index = i;
									percent = (double) (current_time - start)
											/ (end - start);
									break;
								}
							}
							// 滑动到当前视频段
							if (index == current_position) {
								m_zlvss.playback_playVideoFile_devID(m_devID,
										m_chnNum, m_dirInfo, percent);
								isScroll = false;
								if (!isEnable) {
									enableButton();
								}
								return;
							} else {
								// The offset falls between segments: stop playback and disable the
								// controls until a later scroll lands on a segment.
								if (index == -1) {
									m_zlvss.playback_stopVideoFile_devID(
											m_devID, m_chnNum);
									m_isplay_status = false;
									isScroll = false;
									if (isEnable) {
										disableButton();
									}
									return;
								}
							}
							// Another segment: switch every per-segment field first, then stop,
							// re-request and seek to percent, but only if the request returned 1.
							current_position = index;
							m_dirInfo = dirInfoList.get(current_position);
							px_distance = TimeUtil.parseDirToLong(m_dirInfo);
							px_start = TimeUtil.parseTimeToPx(m_dirInfo,
									BackPlayerActivity.this);
							start = TimeUtil.transTime(
									m_dirInfo.getDirStartTime_year(),
									m_dirInfo.getDirStartTime_month(),
									m_dirInfo.getDirStartTime_day(),
									m_dirInfo.getDirStartTime_hour(),
									m_dirInfo.getDirStartTime_minute(),
									m_dirInfo.getDirStartTime_second());
							end = TimeUtil.transTime(
									m_dirInfo.getDirEndTime_year(),
									m_dirInfo.getDirEndTime_month(),
									m_dirInfo.getDirEndTime_day(),
									m_dirInfo.getDirEndTime_hour(),
									m_dirInfo.getDirEndTime_minute(),
									m_dirInfo.getDirEndTime_second());
							distance = end - start;
							m_zlvss.playback_stopVideoFile_devID(m_devID,
									m_chnNum);
							int request = m_zlvss.playback_requestVideoFile_devID(
									m_devID, m_chnNum, m_dirInfo, m_isSub);
							if (request == 1) {
								m_zlvss.playback_playVideoFile_devID(m_devID,
										m_chnNum, m_dirInfo, percent);
							}
							isScroll = false;
							m_isplay_status = true;
							if (!isEnable) {
								enableButton();
							}
						}
					}
				});
		// 加载时间段
		final int scrollX = TimeUtil.parseTimeToPx(m_dirInfo,
				BackPlayerActivity.this);
		TimeLineView timeView = new TimeLineView(BackPlayerActivity.this,
				myRectList);
		timeView.setAlpha(50);
		time_frame.addView(timeView);

		playback_end
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {

						switch (position) {
						case 0:
							end_time = 5 * 1000;
							break;
						case 1:
							end_time = 10 * 1000;
							break;
						case 2:
							end_time = 15 * 1000;
							break;
						case 3:
							end_time = 20 * 1000;
							break;
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}
				});

		// Drawable alpha runs 0 to 255, so the cut panel background is drawn partly transparent.
		linearlayout_cut.getBackground().setAlpha(95);

		m_navigationBar.getBtn_left().setOnClickListener(
				new OnNavigationClickListener());
		// One listener serves every playback button and the cut panel's close icon, dispatching on
		// the view id.
		OnPlayControlsClickListener playListener = new OnPlayControlsClickListener();
		m_pauseButton.setOnClickListener(playListener);
		m_playButton.setOnClickListener(playListener);
		m_fastButton.setOnClickListener(playListener);
		m_slowbButton.setOnClickListener(playListener);
		m_photoButton.setOnClickListener(playListener);
		m_recordButton.setOnClickListener(playListener);
		playback_cut.setOnClickListener(playListener);
		iv_close.setOnClickListener(playListener);
		m_refreshButton.setOnClickListener(new OnRefreshButtonClickListener());
		
		m_devnameText.setText(m_devCart.getDeviceInfo().getDevname());

		SettingInfo m_setInfo = SettingDBManager.getItem();
		m_isSaveToAlbum = m_setInfo.getSaveAlbum();        // 是否可以保存

		// The H264 decoder is created before the Monitor so that the Monitor gets a valid handle.
		m_decoder = H264Dec.InitDecoder();
		m_singleMonitor = new Monitor();
		m_singleMonitor.setDevCart(m_devCart);
		m_singleMonitor.setTileView(m_surface);
		m_singleMonitor.setDecoder(m_decoder);
		// Failing to allocate the frame buffer returns from onCreate before the surface callback,
		// the size listener and the login thread are set up, so nothing is requested or played.
		try {
			m_singleMonitor.setImageData(new byte[MAX_IMG_BUFFER_SIZE]);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			FLAlertView.showAlertDialog(this, R.string.toast_oom);
			return;
		}
		// 注册回调函数
		if (sdk_int >= Build.VERSION_CODES.JELLY_BEAN) {
			m_surface.getHolder().addCallback(this);
		}

		// 获取相框的大小
		m_surface.getViewTreeObserver().addOnPreDrawListener(
				new ViewTreeObserver.OnPreDrawListener() {

					@Override
					public boolean onPreDraw() {
						int eventwidth = m_surface.getMeasuredWidth();
						int eventheight = m_surface.getMeasuredHeight();
						newWidth = eventwidth;
						newHeight = eventheight;
						m_rect = new Rect(0, 0, eventwidth, eventheight);
						m_singleMonitor.setDrawRect(m_rect);
						return true;
					}
				});

		// Sender 0 means first load: the sub connection is not forced closed before reconnecting.
		startLoginRequestFileVideoThread(0);
		
		scrollHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				time_horizontal.smoothScrollTo(scrollX, 0);
			}
		}, 2000);
		
		// 对图像监听
		 m_surface.setOnTouchListener(new MyOnTouchListener());    // 得到触屏的值
	}
	/**
	 * Creates the file when it does not exist; an IOException is only printed.
	 */
	public void touch(File f){    		
		    try {    			
		         if (!f.exists()) {    				
		        	 f.createNewFile(); 
		         }
		     } catch (IOException e) {    			
		           e.printStackTrace();    		
		    }    	
		}

	private void findView() {
		m_navigationBar = (UINavigationBar) findViewById(R.id.navigation_backplayer);
		m_playView = findViewById(R.id.backplayer_playview);
		m_surface = (SurfaceView) findViewById(R.id.backplayer_surface);
		m_devnameText = (TextView) findViewById(R.id.backplayer_deviceinfo_txt);
		m_detailText = (TextView) findViewById(R.id.backplayer_detailtext);
		m_refreshButton = (ImageButton) findViewById(R.id.backplayer_refresh);
		m_refreshText = (TextView) findViewById(R.id.backplayer_refresh_text);
		m_progressBar = (ProgressBar) findViewById(R.id.backplayer_progress);
		backplayer_allbtn = (LinearLayout) findViewById(R.id.backplayer_allbtn);
		m_pauseButton = (ImageButton) findViewById(R.id.backview_control_pause);
		m_playButton = (ImageButton) findViewById(R.id.backview_control_play);
		m_slowbButton = (ImageButton) findViewById(R.id.backview_control_slow);
		m_fastButton = (ImageButton) findViewById(R.id.backview_control_fast);
		m_photoButton = (ImageButton) findViewById(R.id.backview_control_photo);
		m_recordButton = (ImageButton) findViewById(R.id.backview_control_record);
		playback_cut = (ImageButton) findViewById(R.id.backview_control_cut);
		playback_start = (Spinner) findViewById(R.id.playback_start);
		time_iv = (ImageView) findViewById(R.id.timeiv_activity_backplayer);
		time_horizontal = (ScrollListenerHorizontalScrollView) findViewById(R.id.time_horizontal_activity_backplayer);
		time_frame = (FrameLayout) findViewById(R.id.time_fram_activity_backplayer);
		playback_end = (Spinner) findViewById(R.id.playback_end);
		framelayout_cut = (FrameLayout) findViewById(R.id.framelayout_cut_activity_backplayer);
		linearlayout_cut = (LinearLayout) findViewById(R.id.linearlayout_cut_activity_backplayer);
		iv_close = (ImageView) findViewById(R.id.iv_playback_cut_close);
		rProgressBar = (RoundProgressBar) findViewById(R.id.round_progressbar);

	}

	/**
	 * 控件启用
	 * */
	private void enableButton() {
		m_pauseButton.setEnabled(true);
		m_playButton.setEnabled(true);
		m_slowbButton.setEnabled(true);
		m_fastButton.setEnabled(true);
		m_photoButton.setEnabled(true);
		m_recordButton.setEnabled(true);
		playback_cut.setEnabled(true);
		isEnable = true;
	}

	/**
	 * 控件禁用
	 * */
	private void disableButton() {
		m_pauseButton.setEnabled(false);
		m_playButton.setEnabled(false);
		m_slowbButton.setEnabled(false);
		m_fastButton.setEnabled(false);
		m_photoButton.setEnabled(false);
		m_recordButton.setEnabled(false);
		playback_cut.setEnabled(false);
		isEnable = false;
	}

	/**
	 * 手机返回键
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) { // 如果按下的是返回键,则向上退出一层
			exitDeleteDevice();
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/*************************************************************************
	 * 控件事件监听器
	 ************************************************************************/
	private class OnNavigationClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// The view tag must hold an integer; tag 1 is the back button.
			int tag = Integer.parseInt(v.getTag().toString());
			switch (tag) {
			case 1:
				exitDeleteDevice();
				break;
			default:
				break;
			}
		}
	}

	private class OnPlayControlsClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_playback_cut_close:
				btnCancelCut();
				break;
			case R.id.backview_control_pause:     // 暂停
				btnPauseFileClick();
				break;
			case R.id.backview_control_play:      // 开始，继续播放
				btnPlayFileClick();
				break;
			case R.id.backview_control_slow:      // 慢放
				btnSlowFileClick();
				break;
			case R.id.backview_control_fast:       // 快速
				btnFastFileClick();
				break;
			case R.id.backview_control_photo:      // 拍照
				 // The snapshot is not taken here: isShot makes the next decoded frame post to
				 // screenHandler, which runs btnPhotoFileClick on the UI thread once a bitmap
				 // exists.
				 if (m_isplay_status) {
                  isShot = true;
				 }else {
				Toast.makeText(BackPlayerActivity.this,
				R.string.playerview_HUDMsg_photoFail, Toast.LENGTH_SHORT).show();
				 }
				break;
			case R.id.backview_control_record:      // 录像
				// Record and cut only act when the H265 setting is non-zero.
				if (h265 != 0) {
					btnRecordFileClick();
				}
				break;
			case R.id.backview_control_cut:         // 截取
				if (h265 != 0) {
					btnCutClick();
				}
				break;
			default:
				break;
			}
		}
	}

	private class OnRefreshButtonClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.backplayer_refresh:
				btnRefreshFileClick();
				break;
			default:
				break;
			}
		}
	}

	/*************************************************************************
	 * 请求数据接口
	 * ***********************************************************************/
	public void startLoginRequestFileVideoThread(int sender) {
		final int tag = sender;
		Thread loginRequestFileVideoThread = new Thread() {
			public void run() {
				runLoginRequestFileVideoThread(tag);
			}
		};
		loginRequestFileVideoThread.start();
	}

	/*****************************
	 * 退出删除
	 * ******************************/
	// 客户端按返回键执行退出播放，退回到设备列表
	public void exitDeleteDevice() {
		if (m_isRecord) {
			FLAlertView.showAlertDialog(this, R.string.alertMsg13);
			return;
		} else {
			m_isExit = true;
			m_zlvss.playback_stopVideoFile_devID(m_devID, m_chnNum);
			
			if (1 == h265 && frameType == 12) {
				isInIt = 0;
				H265Sdk.H265Unit(decPort);
				frameType = -1;
				decPort = -1;
			}
			// 启动时创建的H264解码器，播放H265后也要释放
			H264Dec.UninitDecoder(m_decoder);
			if (avDecoder != null) {
				avDecoder.release();
				avDecoder  = null;
			}
			finish();
			System.gc();
		}
	}

	/*****************************
	 * 暂停按钮事件
	 * ******************************/
	public void btnPauseFileClick() {
		if (m_isplay_status) {
			m_zlvss.playback_pauseVideoFile_devID(m_devID);
			m_isplay_status = false;
		}
	}

	/*****************************
	 * 播放按钮事件
	 * ******************************/
	public void btnPlayFileClick() {
		m_zlvss.playback_continueVideoFile_devID(m_devID);
		m_isplay_status = true;
	}

	/*****************************
	 * 慢放按钮事件
	 * ******************************/
	public void btnSlowFileClick() {
		m_zlvss.playback_slowPlayVideoFile_devID(m_devID);
	}

	/*****************************
	 * 快速按钮事件
	 * ******************************/
	public void btnFastFileClick() {
		m_zlvss.playback_quickPlayVideoFile_devID(m_devID);
	}

	/*****************************
	 * 照相事件
	 * ******************************/
	@SuppressWarnings("deprecation")
	public void btnPhotoFileClick() {
		Bitmap bitmap = m_imageBitmap;
		if (bitmap == null) {
			Toast.makeText(this, R.string.playerview_HUDMsg_photoFail,
					Toast.LENGTH_SHORT).show();
			return;
		}

		MediaManager.savePicture(bitmap);

		// With the album setting on, the bitmap is also inserted into MediaStore, and the returned
		// content URI is resolved to a file path so it can be scanned into the media library.
		if (m_isSaveToAlbum == 1) {
			String pathimage = MediaStore.Images.Media
					.insertImage(getContentResolver(), bitmap, "", "");
			if (pathimage != null) {
				String filepath = SystemUtils.getFilePathByContentResolver(this,
						Uri.parse(pathimage));
				// 扫描保存至系统媒体库
				SystemUtils.scanFile(filepath, this);
			}
		}
		Toast.makeText(this, R.string.playerview_HUDMsg_photoSuccess,
				Toast.LENGTH_SHORT).show();
	}

	/*****************************
	 * 录像事件
	 * ******************************/
	public void btnRecordFileClick() {
		if (!m_isRecord) {
			if(!m_isplay_status){
				Toast.makeText(this, R.string.playerview_HUDMsg_videoFail,
						Toast.LENGTH_SHORT).show();
				return;
			}
			if (frameType == -1) {
				Toast.makeText(getApplicationContext(), R.string.alertMsg58, Toast.LENGTH_SHORT).show();
				return;
			}
	
			MediaManager.startRecord(frameType);
			m_zlvss.playback_startRecord_devID(m_devID, null);
			m_isRecord = true;

		} else {
			m_zlvss.playback_stopRecord_devID(m_devID);
			MediaManager.stopRecord();
			m_isRecord = false;
			Toast.makeText(this, R.string.playerview_HUDMsg_videoSuccess,
					Toast.LENGTH_SHORT).show();
		}
		if (m_isRecord) {
			m_recordButton
					.setImageResource(R.drawable.playback_monitor_recording);
		} else {
			m_recordButton
					.setImageResource(R.drawable.playback_monitor_record);
		}
	}

	/*****************************
	 * 刷新事件
	 * ******************************/
	public void btnRefreshFileClick() {
		startLoginRequestFileVideoThread(1);
	}

	/*****************************
	 * 截取事件
	 * ******************************/
	public void btnCutClick() {
		if (m_isRecord) {
			FLAlertView.showAlertDialog(this, R.string.alertMsg39);
			return;
		}
		
		if(!m_isCanChangeChn){
			FLAlertView.showAlertDialog(this, R.string.alertMsg1);
			return;
		}
		if(h265 != 0){
		isCancel = false;
		// The substring offsets require TimeUtil.transToString to return "yyyy-MM-dd HH:mm:ss":
		// year at 0 to 4, month 5 to 7, day 8 to 10, hour 11 to 13, minute 14 to 16, second 17 to
		// 19.
		String start_string = TimeUtil.transToString(current + start_time);

		final int syear = Integer.valueOf(start_string.substring(0, 4));
		final int smonth = Integer.valueOf(start_string.substring(5, 7));
		final int sday = Integer.valueOf(start_string.substring(8, 10));
		final int shour = Integer.valueOf(start_string.substring(11, 13));
		final int sminute = Integer.valueOf(start_string.substring(14, 16));
		final int ssecond = Integer.valueOf(start_string.substring(17, 19));

		String end_string = TimeUtil.transToString(current + end_time);

		final int eyear = Integer.valueOf(end_string.substring(0, 4));
		final int emonth = Integer.valueOf(end_string.substring(5, 7));
		final int eday = Integer.valueOf(end_string.substring(8, 10));
		final int ehour = Integer.valueOf(end_string.substring(11, 13));
		final int eminute = Integer.valueOf(end_string.substring(14, 16));
		final int esecond = Integer.valueOf(end_string.substring(17, 19));
		
		// Worker for the cut: stop playback, wait one second, search the device for files in the
		// window, download each into a recording, then resume the original segment at
		// play_percent.
		new Thread() {
			int try_count = 0;
			boolean isExist = false;
			public void run() {

				m_zlvss.playback_stopVideoFile_devID(m_devID, m_chnNum);

				try {
					Thread.sleep(1000);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}

				// Cleared before the search so that only a result for this search ends the wait
				// below.
				downFileArray = null;
				int result = -1;
				// The last argument selects the sub stream (1) when the device reported that
				// ability, otherwise 0.
				if (subAbility) {
					result = m_zlvss.playback_searchDownloadVideoFile_devID(
							m_devID, m_chnNum, syear, smonth, sday, shour,
							sminute, ssecond, eyear, emonth, eday, ehour,
							eminute, esecond, 1);
				} else {
					result = m_zlvss.playback_searchDownloadVideoFile_devID(
							m_devID, m_chnNum, syear, smonth, sday, shour,
							sminute, ssecond, eyear, emonth, eday, ehour,
							eminute, esecond, 0);
				}

				// Polls only when the search call returned a positive result, for at most 51
				// rounds (try_count 0 to 50); a non-positive result goes straight to the not-found
				// branch.
				while (result > 0 && try_count <= 50) {
					if (downFileArray != null) {
						isExist = true;
						break;
					}

					// Cancelled while waiting for the list: re-request the original segment, seek
					// to the saved percent and hide the cut panel through cutHandler.
					if (isCancel) {
						double percent = play_percent;
						int request = m_zlvss.playback_requestVideoFile_devID(
								m_devID, m_chnNum, m_dirInfo, m_isSub);
						if (request == 1) {
							m_zlvss.playback_playVideoFile_devID(m_devID,
									m_chnNum, m_dirInfo, percent);
						}
						cutHandler.sendEmptyMessage(1);
						return;
					}

					try_count++;
					// 文件列表由设备异步返回，每100毫秒查看一次（最多约5秒）
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}

				// Files are downloaded one after another. m_downPercent is reset to 0 for each and
				// raised by devManager_didReceivedVideoDownData, which also appends the data to
				// the recording started here.
				if (isExist) {
					MediaManager.startRecord(frameType);

					for (int i = 0; i < downFileArray.size(); i++) {
						DirInfo dirInfo = downFileArray.get(i);
						m_downPercent = 0;
						m_zlvss.playback_requestDownloadVideoFile_devID(m_devID,
								m_chnNum, dirInfo);

						while (m_downPercent < 1) {
							// Cancelled mid-download: stop the transfer, close the partial
							// recording, and resume playback as in the search wait.
							if (isCancel) {
								m_zlvss.playback_stopVideoFile_devID(m_devID,
										m_chnNum);
								MediaManager.stopRecord();
								double percent = play_percent;
								int request = m_zlvss
										.playback_requestVideoFile_devID(
												m_devID, m_chnNum, m_dirInfo,
												m_isSub);
								if (request == 1) {
									m_zlvss.playback_playVideoFile_devID(
											m_devID, m_chnNum, m_dirInfo,
											percent);
								}
								cutHandler.sendEmptyMessage(1);
								return;
							}
							// Overall progress counts finished files plus the fraction of the
							// current one. Example: 3 files, the second (i = 1) half done gives
							// (0.5 + 1) / 3 = 0.5, shown as 50.
							m_curDownPercent = (m_downPercent + i)
									/ downFileArray.size();
							int progress = (int) (100 * m_curDownPercent);
							rProgressBar.setProgress(progress);
							try {
								Thread.sleep(100);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}

						// Each download is stopped after it reaches 1 so the next request starts
						// clean.
						m_zlvss.playback_stopVideoFile_devID(m_devID, m_chnNum);
					}
					// After all files, message 0 is delayed 500 ms; its handler then checks the
					// output file size.
					rProgressBar.setProgress(100);
					cutHandler.sendEmptyMessageDelayed(0, 500);
					MediaManager.stopRecord();
					double percent = play_percent;
					int request = m_zlvss.playback_requestVideoFile_devID(
							m_devID, m_chnNum, m_dirInfo, m_isSub);
					if (request == 1) {
						m_zlvss.playback_playVideoFile_devID(m_devID, m_chnNum,
								m_dirInfo, percent);
					}
				} else {
					// No list arrived in time or the search failed: hide the panel and resume the
					// original segment.
					cutHandler.sendEmptyMessage(1);
					double percent = play_percent;
					int request = m_zlvss.playback_requestVideoFile_devID(
							m_devID, m_chnNum, m_dirInfo, m_isSub);
					if (request == 1) {
						m_zlvss.playback_playVideoFile_devID(m_devID, m_chnNum,
								m_dirInfo, percent);
					}
				}
			}

		}.start();

		// The cut button stays unclickable until cutHandler re-enables it, so a second cut cannot
		// start while this one runs.
		playback_cut.setClickable(false);
		framelayout_cut.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Runs on the UI thread for the cut worker. 0 means the cut finished: an output under 100000
	 * bytes is deleted and reported as failed. 1 means cancelled or nothing found, and only
	 * restores the controls.
	 */
	private Handler cutHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				rProgressBar.setProgress(0);
				playback_cut.setClickable(true);
				framelayout_cut.setVisibility(View.GONE);
				File file = new File(Constants.filepath);
				if (file.length() < 100000) {
					file.delete();
					Toast.makeText(BackPlayerActivity.this,
							R.string.playback_cutfail, Toast.LENGTH_SHORT)
							.show();
				} else {
					Toast.makeText(BackPlayerActivity.this,
							R.string.playback_cutsuccess, Toast.LENGTH_SHORT)
							.show();
				}
				break;
			case 1:
				playback_cut.setClickable(true);
				framelayout_cut.setVisibility(View.GONE);
				break;
			}
		}
	};

	/**
	 * Only raises the flag; the worker notices within 100 ms, stops and resumes playback, then
	 * sends message 1 to make the cut button clickable again.
	 */
	private void btnCancelCut() {
		isCancel = true;
		rProgressBar.setProgress(0);
		playback_cut.setClickable(false);
		framelayout_cut.setVisibility(View.GONE);
	}

	/**
	 * 登录状态
	 * 
	 * @param status
	 *            状态值
	 * **/
	private void show_loginToDevice_status(int status) {
		Log.d(VSSMOBILE, "登录状态 = " + status);
		if (status < 0) {
			hideProgressBar();
			if (status == -1) {
				showDetailText(R.string.playerview_detailtext_P2PError);
			} else if (status == -2 || status == -3) {
				showDetailText(R.string.playerview_detailtext_devFailed);
			} else if (status == -11) {
				showDetailText(R.string.playerview_detailtext_loginFailed);
			} else if (status == -12) {
				showDetailText(R.string.playerview_detailtext_devTimeout);
			} else if (status == -21) {
				showDetailText(R.string.playerview_detailtext_pwdError);
			} else if (status == -22) {
				showDetailText(R.string.playerview_detailtext_devLock);
			} else if (status == -23) {
				showDetailText(R.string.playerview_detailtext_devNoUser);
			} else if (status == -24) {
				showDetailText(R.string.playerview_detailtext_devLogged);
			}
			showRefreshButton();
		}
	}

	/**
	 * 辅连接状态
	 * 
	 * @param status
	 *            状态值
	 * **/
	private void show_connectSubToDevice_status(int status) {
		Log.d(VSSMOBILE, "辅连接请求状态 = " + status);
		if (status < 0) {
			hideProgressBar();
			if (status == -1) {
				showDetailText(R.string.playerview_detailtext_P2PError);
			} else if (status == -2 || status == -3) {
				showDetailText(R.string.playerview_detailtext_chnFailed);
			} else if (status == -11) {
				showDetailText(R.string.playerview_detailtext_chnFailed);
			} else if (status == -12) {
				showDetailText(R.string.playerview_detailtext_chnTimeout);
			} else if (status == -21) {
				showDetailText(R.string.playerview_detailtext_chnFailed);
			}
			showRefreshButton();
		}
	}

	/**
	 * 请求录像视频数据状态
	 * 
	 * @param status
	 *            状态值
	 * **/
	private void show_requestFileVideoFromDevice_status(int status) {
		Log.d(VSSMOBILE, "请求录像视频数据状态 = " + status);
		hideProgressBar();
		if (status < 0) {
			if (status == -1 || status == -2) {
				showDetailText(R.string.playerview_detailtext_chnFailed);
			} else if (status == -11) {
				showDetailText(R.string.playerview_detailtext_chnFailed);
			} else if (status == -12) {
				showDetailText(R.string.playerview_detailtext_chnTimeout);
			} else if (status == -21) {
				showDetailText(R.string.playerview_detailtext_chnFailed);
			}
			showRefreshButton();
		}
	}

	/** 显示等待进入 */
	private void showProgressBar() {
		m_progressBar.setVisibility(View.VISIBLE);
	}

	/** 隐藏等待进入 */
	private void hideProgressBar() {
		m_progressBar.setVisibility(View.GONE);
	}

	/** 显示刷新 */
	private void showRefreshButton() {
		m_refreshButton.setVisibility(View.VISIBLE);
		m_refreshText.setVisibility(View.VISIBLE);
	}

	/** 隐藏刷新 */
	private void hideRefreshButton() {
		m_refreshButton.setVisibility(View.GONE);
		m_refreshText.setVisibility(View.GONE);
	}

	/**
	 * 显示显示提示 参数为资源文件ID
	 * */
	private void showDetailText(int textId) {
		m_detailText.setVisibility(View.VISIBLE);
		m_detailText.setText(textId);
	}

	/** 隐藏显示提示 */
	private void hideDetailText() {
		m_detailText.setVisibility(View.GONE);
	}

	// 登录请求视频回放线程
	private void runLoginRequestFileVideoThread(int sender) {
		int tag = sender;
		controlHandler.sendEmptyMessage(INIT_CONTROLS);
		// Cleared for the whole run and set back to true at the end on every path, so scroll and
		// cut stay blocked only while this runs.
		m_isCanChangeChn= false;
		m_status = 1;
		DeviceInfo devInfo = m_devCart.getDeviceInfo();
		int chnNum = m_devCart.getChannelNum();
		m_devID = m_zlvss.devmanager_get_devID_fromDeviceInfo(devInfo);

		// When the status is 1, the main connection is tested; if the test fails, logging out
		// makes the re-check below return a status that leads into the login branch.
		m_status = m_zlvss.devmanager_isConnectMainToDevice(m_devID);
		if (m_status == 1) {
			// 先检测主连接是否连接上
			if (!m_zlvss.devmanager_test_mainIsConnected(m_devID)) {
				m_zlvss.devmanager_logoutFromDevice_devID(m_devID);
			}
		}
		m_status = m_zlvss.devmanager_isConnectMainToDevice(m_devID);

		// Status 2 triggers a fresh login; its result is shown through SHOW_LOGINTODEVICE_STATE.
		if (m_status == 2) {
			m_status = m_zlvss.devmanager_loginToDevice_devID(m_devID, 0);
			Message msg = new Message();
			msg.what = SHOW_LOGINTODEVICE_STATE;
			Bundle bundle = new Bundle();
			bundle.putInt("state", m_status);
			msg.setData(bundle);
			controlHandler.sendMessage(msg);

			boolean isOn = false;
			if (m_status > 0) {
				if (tag == 1) {
					// 需要刷新情况下，先强制关闭所有连接，再重新连接
					m_zlvss.devmanager_disconnectSubFromDevice_devID(m_devID);
				}
				// Status 0 means wait and ask again every 100 ms, with no upper limit; 2 or 3
				// trigger a connect attempt.
				while (true) {    //与硬盘录像机进行连接
					m_status = m_zlvss.devmanager_isConnectSubToDevice(m_devID);
					if (m_status == 0) {
						try {
							Thread.sleep(100);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						continue;
					}
					if (m_status == 2 || m_status == 3) {
						m_status = m_zlvss
								.devmanager_connectSubToDevice_devID(m_devID);
						Message msg1 = new Message();
						msg1.what = SHOW_CONNECTSUBTODEVICE_STATE;
						Bundle bundle1 = new Bundle();
						bundle1.putInt("state", m_status);
						msg1.setData(bundle1);
						controlHandler.sendMessage(msg1);
					}

					// A positive status starts one thread per device channel, numbered from 1,
					// each connecting its video channel unless the state check returns 0, and
					// disconnecting it when the connect fails.
					if (m_status > 0) {
						isOn = true;
						for (int i = 0; i < Integer.valueOf(devInfo
								.getnChnNum()); i++) {
							final int index = i;
							Thread subThread = new Thread() {
								public void run() {
									int state = m_zlvss
											.devmanager_isConnectVideoToDevice(
													m_devID, index + 1);
									if (state != 0) {
										int chn_state = m_zlvss
												.devmanager_connectVideoToDevice_devID(
														m_devID, index + 1);
										if (chn_state > 0) {
											Log.d(VSSMOBILE, " 通道 " + (index + 1)
													+ " 通道连接成功");
										} else {
											m_zlvss.devmanager_disconnectVideoFromDevice_devID(
													m_devID, index + 1);
										}
									}
								}
							};
							subThread.start();
						}
						break;
					}

					else {
						m_zlvss.devmanager_disconnectSubFromDevice_devID(m_devID);
						m_zlvss.devmanager_logoutFromDevice_devID(m_devID);
						break;
					}
				}
			} else {
				m_zlvss.devmanager_logoutFromDevice_devID(m_devID);
			}
			// Stores 1 or 0 for the device, but only when this run went through the login branch.
			DeviceInfoDBManager.updateDeviceState(
					Integer.valueOf(devInfo.getDjLsh()), isOn ? 1 : 0);
		}
		// A positive status means login succeeded here, or the existing main connection was kept.
		// Either way the segment is requested unless exit was already pressed.
		if (m_status > 0 && m_isExit == false) {
			m_status = m_zlvss.playback_requestVideoFile_devID(m_devID, chnNum,
					m_dirInfo, m_isSub);
			Message msg = new Message();
			msg.what = SHOW_REQUESTFILEVIDEOTODEVICE_STATE;
			Bundle bundle = new Bundle();
			bundle.putInt("state", m_status);
			msg.setData(bundle);
			controlHandler.sendMessage(msg);

			if (m_status > 0) {
				controlHandler.sendEmptyMessage(PLAYING_CONTROLS);
				m_isplay_status = true;
			} else {
				m_zlvss.playback_stopVideoFile_devID(m_devID, chnNum);
			}
		}
		m_isCanChangeChn= true;
	}

	/**
	 * 
	 * 更新控件状态
	 */
	private Handler controlHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			int status;
			switch (msg.what) {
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
			case SHOW_LOGINTODEVICE_STATE:
				status = msg.getData().getInt("state");
				show_loginToDevice_status(status);
				break;
			case SHOW_CONNECTSUBTODEVICE_STATE:
				status = msg.getData().getInt("state");
				show_connectSubToDevice_status(status);
				break;
			case SHOW_REQUESTFILEVIDEOTODEVICE_STATE:
				status = msg.getData().getInt("state");
				show_requestFileVideoFromDevice_status(status);
				break;
			}
		}
	};

	/**
	 * One finger drags by moving _mid against the finger's motion. Two fingers more than 10 px
	 * apart zoom with rate = oldRate * newDist / oldDist, which is kept at least 1. Example:
	 * oldRate 1 and spacing from 100 to 200 px gives rate 2, saved to oldRate on ACTION_UP.
	 */
	private class MyOnTouchListener implements View.OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			/** 可以进行缩放,和移动。 */
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				_start.set(event.getX(), event.getY());
				mode = DRAG;
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				oldDist = spacing(event);
				if (oldDist > 10f) {
					midPoint(_mid, event);
					mode = ZOOM;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (mode == DRAG) {
					moveMidPoint(_mid, _start, event);
					_start.set(event.getX(), event.getY());
					_end.set(event.getX(), event.getY());
				} else if (mode == ZOOM) {
					float newDist = spacing(event);
					if (newDist > 10f) {
						float scale = newDist / oldDist;
						rate = oldRate * scale;
						}
				}
				if (rate < 1) {
					rate = 1;
				}

				break;
			case MotionEvent.ACTION_UP:
				oldRate = rate;
				break;
			case MotionEvent.ACTION_POINTER_UP:
				mode = NONE;
				break;

			}
			return true;
		}
	}

	/**
	 * Distance between the first two pointers; callers use it only in zoom events, which have two
	 * pointers.
	 */
	private float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return FloatMath.sqrt(x * x + y * y);
	}

	/**
	 * Writes the midpoint of the first two pointers into point, which becomes the zoom pivot in
	 * draw.
	 */
	private void midPoint(PointF point, MotionEvent event) {
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}

	/**
	 * Moves the center against the finger's motion. Example: center x 300 and a finger moving +20
	 * px gives 280.
	 */
	private void moveMidPoint(PointF pointCenter, PointF pointStart,
			MotionEvent event) {
		float x = pointCenter.x;
		x -= event.getX() - pointStart.x;
		float y = pointCenter.y;
		y -= event.getY() - pointStart.y;
		pointCenter.set(x, y);
		System.out.println("moveMidPoint    X:"
				+ (event.getX() - pointStart.x) + ";Y:"
				+ (event.getY() - pointStart.y));
	}

	// 图片缩放
	private Bitmap initBimap(Bitmap bimap) {

		int width = bimap.getWidth();
		int height = bimap.getHeight();

		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		Bitmap resizeBitmap = Bitmap.createBitmap(bimap, 0, 0, width, height,
				matrix, true);
		return resizeBitmap;
	}

	/**
	 * newWidth and newHeight are the surface size; rate and oldRate are the current and committed
	 * zoom; _start, _end and _mid hold the drag and pivot points in view pixels.
	 */
	int newWidth, newHeight;
	private float rate = 1.0f;
	private float oldRate = 1.0f;
	int mode = NONE;
	PointF _start = new PointF();
	PointF _mid = new PointF();
	PointF _moveMid = new PointF();
	PointF _end = new PointF();
	float oldDist = 1f;

	/**
	 * Builds a new RGB_565 bitmap (2 bytes per pixel, so a 640x480 frame copies 614400 bytes) from
	 * the front of outBytes and paints it. Zoomed frames are scaled to the surface, then scaled by
	 * rate around _mid and translated; unzoomed frames are stretched into the draw rect.
	 */
	@SuppressWarnings("deprecation")
	private void draw(byte[] bmpBuff, ByteBuffer byteBuffer, Bitmap bmp,
			final int width_frame, final int height_frame,
			SurfaceHolder surfaceHolder, Monitor monitor, byte[] outBytes) {

		bmpBuff = new byte[width_frame * height_frame * 2];
		bmp = Bitmap.createBitmap(width_frame, height_frame,
				Bitmap.Config.RGB_565);
		if (bmpBuff != null) {
			System.arraycopy(outBytes, 0, bmpBuff, 0, width_frame
					* height_frame * 2);
			byteBuffer = ByteBuffer.wrap(outBytes);
			bmp.copyPixelsFromBuffer(byteBuffer);
		}
		Matrix matrix = new Matrix();
		Canvas videoCanvas = null;
		try {
			videoCanvas = surfaceHolder.lockCanvas();
			if (videoCanvas != null) {
				Rect rect = monitor.getDrawRect();
				matrix.setScale(rate, rate, _mid.x, _mid.y);
				System.out.println("zd _mid.x = " + _mid.x + "_mid.y = "
						+ _mid.y);
				System.out.println("zd _moveMid.x = " + _moveMid.x
						+ "_moveMid.y = " + _moveMid.y);
				System.out.println("yd " + (_end.x - _start.x) + "=中点移动="
						+ (_moveMid.x - _mid.x) + "||| " + (_end.y - _start.y)
						+ "=中点移动=" + (_moveMid.y - _mid.y));
				if (rate > 1) {
					Bitmap bmp1 = initBimap(bmp);
					int bmpWidth = bmp1.getWidth();
					matrix.postTranslate(_end.x - _start.x, _end.y - _start.y);
					videoCanvas.drawRect(rect, new Paint());
					videoCanvas.drawColor(Color.BLACK);
					videoCanvas.drawBitmap(bmp1, matrix, null);
				} else {
					videoCanvas.drawColor(Color.BLACK);
					videoCanvas.drawBitmap(bmp, null, rect, null);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		finally {
			// The bitmap is kept in the Monitor and in m_imageBitmap even when no canvas was
			// available, so a snapshot can still use it; the canvas is only unlocked if it was
			// locked.
			monitor.setImageBitmap(bmp);
			m_imageBitmap = bmp;
			if (videoCanvas != null) {
				surfaceHolder.unlockCanvasAndPost(videoCanvas);

			}
		}
	}

	/*** 屏幕方向改变 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			m_navigationBar.setVisibility(View.VISIBLE);
			m_devnameText.setVisibility(View.VISIBLE);
			backplayer_allbtn.setVisibility(View.VISIBLE);
			// 对图像监听
			 m_surface.setOnTouchListener(new MyOnTouchListener());   
		}
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			m_navigationBar.setVisibility(View.GONE);
			m_devnameText.setVisibility(View.GONE);
			backplayer_allbtn.setVisibility(View.GONE);
			// 对图像监听
			 m_surface.setOnTouchListener(new MyOnTouchListener());
		}
		rate = 1;
		_start.set(0, 0);
		_end.set(0, 0);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		m_imageData = null;
		if (m_imageBitmap != null) {
			m_imageBitmap.recycle();
		}
	}

	/** 接口函数 */
	@Override
	public void devManager_didReceivedVideoData(int devID, int chnNum,
			byte[] videoData, int length, int width, int height, int rate,
			int nStreamType, int nStreamNum, long dwTotalPackage, int codectype) {
	}

	@Override
	public void devManager_didReceivedAudioData(int devID, int chnNum,
			byte[] audioData, int length, int rate) {
	}

	@Override
	public void devManager_didReceivedAlarmInfo(int devID, int nType,
			byte[] strInfo, int length) {
	}

	/**
	 * Called for each frame of the played file. The whole body, timeline updates included, runs
	 * only below JELLY_BEAN or once AVDecoder exists, so on newer systems frames are ignored until
	 * surfaceChanged has run.
	 */
	@SuppressLint("NewApi")
	@Override
	public void devManager_didReceivedVideoFileData(int devID, byte[] videoData,
			int length, final int width, int height, double percent, int codectype) {

		
		if (width > 0) {
			I_data = videoData;
		}
		if (sdk_int < Build.VERSION_CODES.JELLY_BEAN || avDecoder != null) {
		// codectype 12 shuts the hardware decoder down, so isCanDecode fails below and the H265Sdk
		// software path takes over; codectype 2 is kept as frameType.
		if (codectype == 12) {
			if (avDecoder != null) {
				avDecoder.setCanDecode(false);
				avDecoder.release();
			}
		}else if (codectype == 2) {
			frameType = codectype;
		}

		// Hardware path: the frame goes to AVDecoder. A pending snapshot decodes I_data through
		// H264Dec instead, trying up to 49 frames; on the 50th it gives up, and screenHandler then
		// shows the failure toast if no bitmap exists.
		if (sdk_int >= Build.VERSION_CODES.JELLY_BEAN && avDecoder.isCanDecode()) {
			avDecoder.offerDecoder(videoData);
			if (isShot) {
				screenCount++;
				if (screenCount < 50) {
					m_imageBitmap = MediaManager.getScreenBitmap(m_decoderLock, m_decoder, I_data, width, height,
							1, m_imageData, length);
					if (m_imageBitmap != null) {
		                isShot = false;
		                screenCount = 0;
		                screenHandler.sendEmptyMessage(0);
					}
				}else {
					isShot = false;
	                screenCount = 0;
	                screenHandler.sendEmptyMessage(0);
				}
			}
			
		} else {

			// 解码显示
			int[] frameParam = new int[4];
			byte[] bmpBuff = null;
			ByteBuffer byteBuffer = null;
			Bitmap bmp = null;
			Monitor monitor = m_singleMonitor;
			long handle = m_decoder;
			byte[] outBytes = m_imageData;
			SurfaceView surfaceView = m_surface;

			// The lock covers only the native decode calls and is released in each branch before
			// drawing.
			m_decoderLock.lock();
			// H265Sdk is initialized once per session, on the first codectype 12 frame when the
			// setting is 1; its port and frame size are kept for all later frames.
			if (1 == h265 
					&& 12 == codectype && isInIt == 0) {
				decPort = H265Sdk.H265Init(width, height, 0);
				width_h265 = width;
				height_h265 = height;
				frameType = codectype;
				isInIt = 1;
			}
			// The H265 output is copied into an RGB_565 bitmap of width_h265 x height_h265 at 2
			// bytes per pixel and stretched into m_rect without zoom.
			if (1 == h265 && 12 == frameType) {
				int h265ToYuv = H265Sdk.H265ToYuv(decPort, videoData, length,
						outBytes);
				System.out.println("h265ToYuv = " + h265ToYuv);

				m_decoderLock.unlock();

				if (h265ToYuv > 0) {					
					SurfaceHolder surfaceHolder = surfaceView.getHolder();				
					bmpBuff = new byte[width_h265 * height_h265 * 2];
					bmp = Bitmap.createBitmap(width_h265, height_h265,
							Bitmap.Config.RGB_565);

					if (bmpBuff != null) {
						System.arraycopy(outBytes, 0, bmpBuff, 0, width_h265
								* height_h265 * 2);
						byteBuffer = ByteBuffer.wrap(outBytes);
						bmp.copyPixelsFromBuffer(byteBuffer);
					}

					Canvas videoCanvas = null;
					try {
						videoCanvas = surfaceHolder.lockCanvas();
						if (videoCanvas != null) {

							videoCanvas.drawColor(Color.BLACK);
							Rect rect = m_rect;
							videoCanvas.drawBitmap(bmp, null, rect, null);

						}					
					} catch (Exception e) {
						e.printStackTrace();
					}

					finally {				
						m_imageBitmap = bmp;
						if (videoCanvas != null) {
							surfaceHolder.unlockCanvasAndPost(videoCanvas);
						}
					}
				}

			} else {

				// H264 decode; on success frameParam[2] and frameParam[3] give the decoded width
				// and height that draw uses.
				int nRet = H264Dec.DecoderNalV2(handle, videoData, length, width,
						height, 1, frameParam,
						outBytes);

				m_decoderLock.unlock();

				if (nRet > 0) {
					SurfaceHolder surfaceHolder = surfaceView.getHolder();				
					final int width_frame = frameParam[2];
					final int height_frame = frameParam[3];

					if (width_frame > 0 && height_frame > 0) {
						 draw(bmpBuff, byteBuffer, bmp, width_frame,
						 height_frame,
						 surfaceHolder, monitor, outBytes);			
					}
				} 
			}

			// In software mode the snapshot is already in m_imageBitmap from the draw above, so
			// the flag is cleared and the save is posted to the UI thread straight away.
			if (isShot) {
				isShot = false;
                screenHandler.sendEmptyMessage(0);
			}
		}

		// Example: distance 600000 ms and percent 0.25 put current 150000 ms after start.
		play_percent = percent;
		current = (long) (distance * percent) + start;

		// Percent 1 ends the segment: advance to the next one. Past the last one the method
		// returns without scrolling; otherwise the next file is requested on a new thread so this
		// callback thread is not blocked.
		if (percent == 1) {
			final int chnNum = m_devCart.getChannelNum();
			current_position++;
			if (current_position >= dirInfoList.size()) {				
				return;
			}
			
			m_dirInfo = dirInfoList.get(current_position);                 
			new Thread() {

				@Override
				public void run() {
					int result = m_zlvss
							.playback_requestVideoFile_devID(
									m_devID,
									chnNum,
									dirInfoList.get(current_position), 
									m_isSub);
					System.out.println(result);
				}
			}.start();

			px_distance = TimeUtil.parseDirToLong(m_dirInfo);
			px_start = TimeUtil.parseTimeToPx(m_dirInfo, this);
			start = TimeUtil.transTime(m_dirInfo.getDirStartTime_year(),

			m_dirInfo.getDirStartTime_month(), m_dirInfo.getDirStartTime_day(),
					m_dirInfo.getDirStartTime_hour(),
					m_dirInfo.getDirStartTime_minute(),
					m_dirInfo.getDirStartTime_second());
			end = TimeUtil.transTime(m_dirInfo.getDirEndTime_year(),
					m_dirInfo.getDirEndTime_month(), m_dirInfo.getDirEndTime_day(),
					m_dirInfo.getDirEndTime_hour(),
					m_dirInfo.getDirEndTime_minute(),
					m_dirInfo.getDirEndTime_second());
			distance = end - start;

		}
		// Moves the timeline unless a user scroll is being resolved. Example: px_distance 300,
		// px_start 1200 and percent 0.5 scroll to 1350.
		if (!isScroll) {
			final int px_scroll = (int) (px_distance * percent + px_start);

			scrollHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					time_horizontal.smoothScrollTo(px_scroll, 0);
				}
			}, 100);

		}
	}
	}

	@Override
	public void devManager_didReceivedAudioFileData(int devID, byte[] audioData,
			int length, int rate) {
	}

	/**
	 * Search result for a cut; setting the list ends the cut thread's polling loop.
	 */
	@Override
	public void devManager_didReceivedVideoFileResult(int devID,
			ArrayList<DirInfo> dirInfoList) {
		downFileArray = null;
		downFileArray = dirInfoList;
		System.out.println("下载进度 -------------------------- " + downFileArray.size());
	}

	// 录像保存文件数据回调
	@Override
	public void devManager_didReceivedRecordData(int devID, int type,
			byte[] videoData, int length, int width, int height, int nFrameRate) {
		if (m_isRecord) {
			MediaManager.pushRecordData(videoData, length, width, height, nFrameRate, frameType);
		}
	}

	@Override
	public void devManager_didReceivedVoiceTalkData(int devID, byte[] audiodata,
			int length, int rate) {

	}

	@Override
	public void devManager_didReceivedVideoDownData(int devID, byte[] videoData,
			int length, int width, int height, int rate, double percent) {
		m_downPercent = percent;
		System.out.println("下载进度 percent " + percent + "长度 " + length);
		MediaManager.pushRecordData(videoData, length, width, height, rate, frameType);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		if (avDecoder == null) {
			avDecoder = new AVDecoder(holder.getSurface(), Constants.width, Constants.height);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}

	/**
	 * Moves snapshot saving from the frame callback to the UI thread, where btnPhotoFileClick can
	 * show toasts.
	 */
	private Handler screenHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				btnPhotoFileClick();
				break;

			default:
				break;
			}
		};
	};
	
}
