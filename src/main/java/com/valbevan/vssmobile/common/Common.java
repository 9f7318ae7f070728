/*
 * Process-wide singleton that lets screens and helpers share live objects and settings. Fragments
 * and home layouts register themselves here (HistoryLayout does so in its constructor), so other
 * code can reach the current instance. It also holds storage paths, video parameters and a
 * directory list. Every field starts as null or 0 until some caller sets it. Setting a field again
 * replaces the previous reference.
 */
package com.valbevan.vssmobile.common;

import java.util.List;

import android.util.DisplayMetrics;

import com.valbevan.vssmobile.entity.DirInfo;
import com.valbevan.vssmobile.event.EventFragment;
import com.valbevan.vssmobile.home.DevicesListLayout;
import com.valbevan.vssmobile.home.FavoriteLayout;
import com.valbevan.vssmobile.home.HistoryLayout;
import com.valbevan.vssmobile.home.HomeFragment;
import com.valbevan.vssmobile.home.MyDeviceListLayout;
import com.valbevan.vssmobile.playback.PlaybackFragment;

/**
 * 全局共享的对象与路径
 */
public class Common {
	/**
	 * Created lazily on the first getInstance call and kept for the life of the process.
	 */
	private static Common instance;

	/**
	 * Null until a caller stores the screen metrics. Readers must not assume it has been set.
	 */
	private DisplayMetrics displayMetrics;
	/**
	 * Holds the most recently registered home fragment. A newer registration overwrites it.
	 */
	private HomeFragment homeFragment;
	private PlaybackFragment playbackFragment;
	private EventFragment eventFragment;
	/**
	 * The layout fields hold whichever view last registered itself. A reader gets that instance or
	 * null.
	 */
	private DevicesListLayout devicesListLayout;
	private MyDeviceListLayout myDeviceListLayout;
	private FavoriteLayout favoriteLayout;
	private HistoryLayout historyLayout;
	/**
	 * Storage paths are plain strings with no checking. They are null until set.
	 */
	private String DBPath;
	private String picturePath;
	private String videoPath;
	private String thumbnailsPath;
	/**
	 * Video width, height and rate default to 0 until configured.
	 */
	private int videoWidth;
	private int videoHeight;
	private int videoRate;
	/**
	 * Stored as given, so callers that change the list afterwards see the same object.
	 */
	private List<DirInfo> dirList;

	/**
	 * Synchronization guarantees a single instance even when threads race on first use. The
	 * getters and setters below are not synchronized.
	 */
	public static synchronized Common getInstance() {
		if (instance == null) {
			instance = new Common();
		}
		return instance;
	}

	public DisplayMetrics getDisplayMetrics() {
		return displayMetrics;
	}

	public void setDisplayMetrics(DisplayMetrics displayMetrics) {
		this.displayMetrics = displayMetrics;
	}

	public HomeFragment getHomeFragment() {
		return homeFragment;
	}

	public void setHomeFragment(HomeFragment homeFragment) {
		this.homeFragment = homeFragment;
	}

	public PlaybackFragment getPlaybackFragment() {
		return playbackFragment;
	}

	public void setPlaybackFragment(PlaybackFragment playbackFragment) {
		this.playbackFragment = playbackFragment;
	}

	public EventFragment getEventFragment() {
		return eventFragment;
	}

	public void setEventFragment(EventFragment eventFragment) {
		this.eventFragment = eventFragment;
	}

	public DevicesListLayout getDevicesListLayout() {
		return devicesListLayout;
	}

	public void setDevicesListLayout(DevicesListLayout devicesListLayout) {
		this.devicesListLayout = devicesListLayout;
	}

	public MyDeviceListLayout getMyDeviceListLayout() {
		return myDeviceListLayout;
	}

	public void setMyDeviceListLayout(MyDeviceListLayout myDeviceListLayout) {
		this.myDeviceListLayout = myDeviceListLayout;
	}

	public FavoriteLayout getFavoriteLayout() {
		return favoriteLayout;
	}

	public void setFavoriteLayout(FavoriteLayout favoriteLayout) {
		this.favoriteLayout = favoriteLayout;
	}

	public HistoryLayout getHistoryLayout() {
		return historyLayout;
	}

	public void setHistoryLayout(HistoryLayout historyLayout) {
		this.historyLayout = historyLayout;
	}

	public String getDBPath() {
		return DBPath;
	}

	public void setDBPath(String dBPath) {
		DBPath = dBPath;
	}

	public String getPicturePath() {
		return picturePath;
	}

	public void setPicturePath(String picturePath) {
		this.picturePath = picturePath;
	}

	public String getVideoPath() {
		return videoPath;
	}

	public void setVideoPath(String videoPath) {
		this.videoPath = videoPath;
	}

	public String getThumbnailsPath() {
		return thumbnailsPath;
	}

	public void setThumbnailsPath(String thumbnailsPath) {
		this.thumbnailsPath = thumbnailsPath;
	}

	public int getVideoWidth() {
		return videoWidth;
	}

	public void setVideoWidth(int videoWidth) {
		this.videoWidth = videoWidth;
	}

	public int getVideoHeight() {
		return videoHeight;
	}

	public void setVideoHeight(int videoHeight) {
		this.videoHeight = videoHeight;
	}

	public int getVideoRate() {
		return videoRate;
	}

	public void setVideoRate(int videoRate) {
		this.videoRate = videoRate;
	}

	public List<DirInfo> getDirList() {
		return dirList;
	}

	public void setDirList(List<DirInfo> dirList) {
		this.dirList = dirList;
	}
}
