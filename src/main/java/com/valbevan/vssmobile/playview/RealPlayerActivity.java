/*
 * Plays live video from the selected channels in a square grid of tiles. play groups the channels
 * by device and starts one LoginThread per device, which logs in, opens the sub connection and
 * connects each channel's video. Each channel's Monitor is registered in m_playing under the key
 * "devID_chn". Frames arriving through the Zlvss listener are looked up by that key, decoded into
 * the monitor's buffer and drawn on its SurfaceView. m_playing also locks m_monitors;
 * releaseMonitors empties both under that lock, then saves the last frames as thumbnails and frees
 * the decoders.
 */
package com.valbevan.vssmobile.playview;

import java.io.Serializable;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valbevan.obamobile.R;
import com.valbevan.vssmobile.UINavigationBar;
import com.valbevan.vssmobile.db.LoginDBManager;
import com.valbevan.vssmobile.decoder.H264Dec;
import com.valbevan.vssmobile.entity.DevCart;
import com.valbevan.vssmobile.entity.DirInfo;
import com.valbevan.vssmobile.entity.Monitor;
import com.valbevan.vssmobile.libzlvss.DevManagerListener;
import com.valbevan.vssmobile.libzlvss.Zlvss;
import com.valbevan.vssmobile.media.ThumbnailsManager;

/**
 * 实时预览：选中的通道（最多16个）按1/4/9/16分屏播放，可添加通道
 */
public class RealPlayerActivity extends Activity implements DevManagerListener {
	/**
	 * RGB_565 takes 2 bytes per pixel, so 1,013,760 bytes hold up to 506,880 pixels: 704x576 needs
	 * 811,008 bytes and fits, while 1280x720 needs 1,843,200 and is dropped by the check in the
	 * video callback.
	 */
	private static final int MAX_IMG_BUFFER_SIZE = 1024 * 990;
	private static final int REQUEST_ADD_CHANNEL = 1;

	private Zlvss m_zlvss = Zlvss.getInstance();
	private LinearLayout m_tilesLayout;
	private List<DevCart> m_devCartsList;
	/**
	 * Monitors created by the latest play; guarded by m_playing's lock because login threads test
	 * membership here.
	 */
	private List<Monitor> m_monitors = new ArrayList<Monitor>();
	/**
	 * Read on the UI thread by showDetail; cleared on release so queued updates for old tiles do
	 * nothing.
	 */
	private Map<Monitor, TextView> m_detailTexts = new HashMap<Monitor, TextView>();
	/** 设备ID_通道号 → 窗口 */
	private Map<String, Monitor> m_playing = new HashMap<String, Monitor>();

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_realplayer);
		m_tilesLayout = (LinearLayout) findViewById(R.id.realplayer_tiles);
		UINavigationBar navigationBar = (UINavigationBar) findViewById(R.id.navigation_realplayer);
		navigationBar.getBtn_left().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		navigationBar.getBtn_right().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(RealPlayerActivity.this, AddChannelActivity.class);
				intent.putExtra("AddChannelActivity", (Serializable) new ArrayList<DevCart>(m_devCartsList));
				startActivityForResult(intent, REQUEST_ADD_CHANNEL);
			}
		});
		m_devCartsList = (List<DevCart>) getIntent().getSerializableExtra("RealPlayer_devices");
		m_zlvss.setDevManagerListener(this);
		play();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Set again on every resume because other screens, such as RemotePlayerActivity, also make
		// themselves the Zlvss listener.
		m_zlvss.setDevManagerListener(this);
	}

	/**
	 * 按通道个数分屏（1/4/9/16），每个通道一个窗口，并开始播放
	 */
	private void play() {
		// Passing false does not disconnect any video; only tiles, thumbnails and decoders are
		// reset before the new layout.
		releaseMonitors(false);
		m_tilesLayout.removeAllViews();
		int side = 1;
		// Smallest side whose square holds every channel: 1 channel gives 1, 2 to 4 give 2, and 5
		// give 3, which is nine tiles with the last four left empty.
		while (side * side < m_devCartsList.size()) {
			side++;
		}
		LinearLayout row = null;
		for (int i = 0; i < side * side; i++) {
			if (i % side == 0) {
				row = new LinearLayout(this);
				m_tilesLayout.addView(row, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
			}
			FrameLayout tile = new FrameLayout(this);
			tile.setPadding(1, 1, 1, 1);
			row.addView(tile, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
			// Tiles past the last channel stay as empty padded frames with no surface or monitor.
			if (i >= m_devCartsList.size()) {
				continue;
			}
			SurfaceView surface = new SurfaceView(this);
			TextView detail = new TextView(this);
			detail.setTextColor(Color.WHITE);
			detail.setText(R.string.playerview_detailtext_connecting);
			tile.addView(surface);
			tile.addView(detail, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
					FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
			Monitor monitor = new Monitor();
			monitor.setDevCart(m_devCartsList.get(i));
			monitor.setTileView(surface);
			// Each monitor owns its own decoder and frame buffer; both are released in
			// releaseMonitors.
			monitor.setDecoder(H264Dec.InitDecoder());
			monitor.setImageData(new byte[MAX_IMG_BUFFER_SIZE]);
			synchronized (m_playing) {
				m_monitors.add(monitor);
			}
			m_detailTexts.put(monitor, detail);
		}
		// 每个设备一个登录线程
		Map<String, List<Monitor>> devices = new LinkedHashMap<String, List<Monitor>>();
		// The LinkedHashMap keeps devices in tile order, and grouping by djLsh lets all channels
		// of one device share a single login.
		for (Monitor monitor : m_monitors) {
			String djLsh = monitor.getDevCart().getDeviceInfo().getDjLsh();
			if (!devices.containsKey(djLsh)) {
				devices.put(djLsh, new ArrayList<Monitor>());
			}
			devices.get(djLsh).add(monitor);
		}
		for (List<Monitor> monitors : devices.values()) {
			new LoginThread(monitors).start();
		}
	}

	/**
	 * 登录设备，连接辅连接和各通道
	 */
	private class LoginThread extends Thread {
		private List<Monitor> monitors;

		LoginThread(List<Monitor> monitors) {
			this.monitors = monitors;
		}

		@Override
		public void run() {
			// All monitors in a group belong to one device, so the first one's DeviceInfo
			// identifies it; a non-positive ID causes the device to be created.
			DevCart first = monitors.get(0).getDevCart();
			int devID = m_zlvss.devmanager_get_devID_fromDeviceInfo(first.getDeviceInfo());
			if (devID <= 0) {
				devID = m_zlvss.devmanager_createDevice_deviceInfo(first.getDeviceInfo());
			}
			// Starts at 1 so an existing main connection counts as success; login and sub connect
			// run only when their check does not return 1, and the sub connect is skipped after a
			// failed login.
			int state = 1;
			if (m_zlvss.devmanager_isConnectMainToDevice(devID) != 1) {
				state = m_zlvss.devmanager_loginToDevice_devID(devID, 0);
			}
			if (state > 0 && m_zlvss.devmanager_isConnectSubToDevice(devID) != 1) {
				state = m_zlvss.devmanager_connectSubToDevice_devID(devID);
			}
			for (Monitor monitor : monitors) {
				int chn = monitor.getDevCart().getChannelNum();
				int result = state;
				if (state > 0) {
					synchronized (m_playing) {
						// Tested and registered under one lock so releaseMonitors cannot clear
						// m_monitors between the check and the put.
						if (!m_monitors.contains(monitor)) {
							return;		// 窗口已释放（换了通道或已退出），解码器已销毁
						}
						// Registered before requesting video so frames arriving as soon as the
						// channel connects find their monitor.
						m_playing.put(devID + "_" + chn, monitor);
					}
					if (m_zlvss.devmanager_isConnectVideoToDevice(devID, chn) != 0) {
						result = m_zlvss.devmanager_connectVideoToDevice_devID(devID, chn);
					}
				}
				// The message is chosen from the login state: -21 gives the password error, any
				// other non-positive state gives a login failure, and a positive state with a
				// failed channel connect gives the channel failure.
				if (result <= 0) {
					showDetail(monitor, state == -21 ? R.string.playerview_detailtext_pwdError
							: state <= 0 ? R.string.playerview_detailtext_loginFailed
									: R.string.playerview_detailtext_chnFailed);
				}
			}
		}
	}

	/**
	 * Posts to the UI thread; resId 0 hides the text, which the video callback uses after a tile's
	 * first frame.
	 */
	private void showDetail(final Monitor monitor, final int resId) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				TextView detail = m_detailTexts.get(monitor);
				if (detail == null) {
					return;		// 窗口已释放
				}
				if (resId == 0) {
					detail.setVisibility(View.GONE);
				} else {
					detail.setText(resId);
					detail.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 1 carries a new channel list; any other result keeps the current
		// playback.
		if (requestCode == REQUEST_ADD_CHANNEL && resultCode == 1) {
			m_devCartsList = (List<DevCart>) data.getSerializableExtra("AddChannelActivity");
			play();
		}
	}

	@Override
	protected void onDestroy() {
		releaseMonitors(true);
		super.onDestroy();
	}

	/**
	 * 释放窗口：保存每个通道的最后画面为缩略图；close为true时断开通道
	 */
	private void releaseMonitors(boolean close) {
		// Thumbnails are keyed by device uuid when the stored P2P state for 1 is "1", otherwise by
		// the numeric djLsh.
		boolean isCloud = LoginDBManager.getInstance(this).getP2PState(1).equals("1");
		List<Monitor> monitors;
		synchronized (m_playing) {
			for (Map.Entry<String, Monitor> e : m_playing.entrySet()) {
				if (close) {
					// Keys have the form "devID_chn", so "12_3" gives device 12.
					int devID = Integer.valueOf(e.getKey().split("_")[0]);
					m_zlvss.devmanager_disconnectVideoFromDevice_devID(devID, e.getValue().getDevCart().getChannelNum());
				}
			}
			m_playing.clear();
			// 释放后登录线程不再登记这些窗口
			monitors = new ArrayList<Monitor>(m_monitors);
			// Emptying the list makes any LoginThread still running return at its membership check
			// instead of registering a released monitor.
			m_monitors.clear();
		}
		for (Monitor monitor : monitors) {
			DevCart devCart = monitor.getDevCart();
			// A tile that never received a frame has no bitmap and saves no thumbnail.
			if (monitor.getImageBitmap() != null) {
				if (isCloud) {
					ThumbnailsManager.saveThumbnails(monitor.getImageBitmap(), devCart.getDeviceInfo().getUuid(), devCart.getChannelNum());
				} else {
					ThumbnailsManager.saveThumbnails(monitor.getImageBitmap(),
							Integer.valueOf(devCart.getDeviceInfo().getDjLsh()), devCart.getChannelNum());
				}
			}
			H264Dec.UninitDecoder(monitor.getDecoder());
		}
		m_detailTexts.clear();
	}

	/**
	 * 实时视频数据：解码后画到该通道的窗口上
	 */
	@Override
	public void devManager_didReceivedVideoData(int devID, int chn, byte[] data, int len, int width, int height,
			int rate, int streamType, int streamNum, long timeStamp, int codectype) {
		Monitor monitor;
		synchronized (m_playing) {
			monitor = m_playing.get(devID + "_" + chn);
		}
		// Unknown keys, such as a channel of a released tile, are ignored.
		if (monitor == null) {
			return;
		}
		int frameParam[] = new int[4];
		byte[] img_buff = monitor.getImageData();
		// Fills the monitor's buffer and reports the frame width and height in frameParam[2] and
		// [3]; a non-positive return skips this packet.
		if (H264Dec.DecoderNalV2(monitor.getDecoder(), data, len, width, height, 1, frameParam, img_buff) <= 0) {
			return;
		}
		int width_frame = frameParam[2];
		int height_frame = frameParam[3];
		// The long multiply avoids int overflow; frames that need more than the buffer at 2 bytes
		// per pixel are dropped.
		if (width_frame <= 0 || height_frame <= 0 || (long) width_frame * height_frame * 2 > img_buff.length) {
			return;
		}
		Bitmap bmp = Bitmap.createBitmap(width_frame, height_frame, Bitmap.Config.RGB_565);
		bmp.copyPixelsFromBuffer(ByteBuffer.wrap(img_buff));
		// Checked before the bitmap is replaced, so the status text is hidden only once.
		boolean first = monitor.getImageBitmap() == null;
		monitor.setImageBitmap(bmp);
		SurfaceView surface = monitor.getTileView();
		SurfaceHolder holder = surface.getHolder();
		Canvas canvas = null;
		try {
			canvas = holder.lockCanvas();
			// lockCanvas returns null while the surface is not ready; the frame is then not drawn
			// but is still kept as the latest bitmap.
			if (canvas != null) {
				canvas.drawColor(Color.BLACK);
				// Scales the frame to fill the whole tile, without keeping the aspect ratio.
				canvas.drawBitmap(bmp, null, new Rect(0, 0, surface.getWidth(), surface.getHeight()), null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (canvas != null) {
				holder.unlockCanvasAndPost(canvas);
			}
		}
		if (first) {
			showDetail(monitor, 0);
		}
	}

	@Override
	public void devManager_didReceivedAudioData(int devID, int chn, byte[] data, int len, int rate) {
	}

	@Override
	public void devManager_didReceivedAlarmInfo(int devID, int type, byte[] info, int len) {
	}

	@Override
	public void devManager_didReceivedVideoFileData(int devID, byte[] data, int len, int width, int height,
			double percent, int codectype) {
	}

	@Override
	public void devManager_didReceivedAudioFileData(int devID, byte[] data, int len, int rate) {
	}

	@Override
	public void devManager_didReceivedVideoFileResult(int devID, ArrayList<DirInfo> list) {
	}

	@Override
	public void devManager_didReceivedRecordData(int devID, int chn, byte[] data, int len, int width, int height,
			int rate) {
	}

	@Override
	public void devManager_didReceivedVoiceTalkData(int devID, byte[] data, int len, int rate) {
	}

	@Override
	public void devManager_didReceivedVideoDownData(int devID, byte[] data, int len, int width, int height, int rate,
			double percent) {
	}
}
