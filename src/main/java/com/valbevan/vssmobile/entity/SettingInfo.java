/*
 * Serializable holder for seven integer app settings: monitor audio, alarm audio, alarm content,
 * remote, stream, alarm push and save to album. Each one is read and written only through its own
 * getter and setter pair, with no validation, defaults or derived values. Any meaning of
 * particular numbers is left to the code that reads them.
 */
package com.valbevan.vssmobile.entity;

import java.io.Serializable;

/**
 * No field has an initializer, so a new instance has every setting at 0 until its setter is
 * called.
 */
public class SettingInfo implements Serializable {

	/**
	 * The explicit serialVersionUID lets instances saved by one build be read by another, as long
	 * as the fields stay compatible.
	 */
	private static final long serialVersionUID = -8148683945976167371L;
	
	/**
	 * 监视声音
	 * monitorAudio
	 */
	int monitorAudio;
	
	/**
	 * 告警声音
	 * alarmAudio
	 */
	int alarmAudio;
	
	/**
	 * 告警内容
	 * alarmContent
	 */
	int alarmContent;
	
	/**
	 * 远程
	 * remote
	 */
	int remote;
	
	/**
	 * 码流
	 * stream
	 */
	int stream;
	
	/**
	 * 告警推送
	 * alarmPush
	 */
	int alarmPush;
	
	/**
	 * 保存到相册
	 * saveAlbum
	 */
	int saveAlbum;

	public int getMonitorAudio() {
		return monitorAudio;
	}

	public void setMonitorAudio(int monitorAudio) {
		this.monitorAudio = monitorAudio;
	}

	public int getAlarmAudio() {
		return alarmAudio;
	}

	public void setAlarmAudio(int alarmAudio) {
		this.alarmAudio = alarmAudio;
	}

	public int getAlarmContent() {
		return alarmContent;
	}

	public void setAlarmContent(int alarmContent) {
		this.alarmContent = alarmContent;
	}

	public int getRemote() {
		return remote;
	}

	public void setRemote(int remote) {
		this.remote = remote;
	}

	public int getStream() {
		return stream;
	}

	public void setStream(int stream) {
		this.stream = stream;
	}

	public int getAlarmPush() {
		return alarmPush;
	}

	public void setAlarmPush(int alarmPush) {
		this.alarmPush = alarmPush;
	}

	public int getSaveAlbum() {
		return saveAlbum;
	}

	public void setSaveAlbum(int saveAlbum) {
		this.saveAlbum = saveAlbum;
	}
	
}
