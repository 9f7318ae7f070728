/*
 * Serializable description of one recording file: channel, audio/video mark and alarm type, then
 * start and end times each split into six ints, the file size, the start cluster, the drive number
 * and a hint byte. Every value arrives through the single 19-argument constructor and can be
 * changed later by a setter. Nothing is validated, and the time parts are never combined into one
 * value here.
 */
package com.valbevan.vssmobile.entity;

import java.io.Serializable;

public class DirInfo implements Serializable  {
	private static final long serialVersionUID = -120436397578352944L;

	//录像文件信息
	int dirInfo_channel = 0;// 通道
	int dirInfo_usAorV = 0;// 音视频标记
	int dirInfo_usAlarm = 0 ;// 录像报警类型
	
	/**
	 * Each time part is stored as given with no range check, so a month of 13 or a second of 60 is
	 * kept unchanged.
	 */
	int dirStartTime_year = 0; // 开始录像时间 年
	int dirStartTime_month  = 0;// 月
	int dirStartTime_day  = 0;// 日
	int dirStartTime_hour = 0;// 时
	int dirStartTime_minute = 0;// 分
	int dirStartTime_second = 0;// 秒
	
	/**
	 * The end time uses the same six-part layout as the start time, and nothing checks that it
	 * falls after the start.
	 */
	int dirEndTime_year = 0; // 录像结束时间
	int dirEndTime_month  = 0;
	int dirEndTime_day  = 0;
	int dirEndTime_hour = 0;
	int dirEndTime_minute = 0;
	int dirEndTime_second = 0;
	
	/**
	 * fileSize is a signed int, so its largest value is 2147483647; no unit is fixed by this
	 * class.
	 */
	int fileSize = 0; // 文件大小
	int startCluster = 0;// 音频（视频）起始簇
	/**
	 * Java bytes are signed, so driveNo and hint range from -128 to 127; a device value of 200
	 * cast to byte reads back as -56, and masking with 0xFF restores 200.
	 */
	byte driveNo = 0;// 驱动器号
	byte hint = 0;
	
	/**
	 * Arguments follow the field order: three file tags, start year through second, end year
	 * through second, then size, cluster, drive and hint. Seventeen of them are ints, so passing
	 * two in the wrong order still compiles.
	 */
	public DirInfo(int dirInfo_channel, int dirInfo_usAorV,
			int dirInfo_usAlarm, int dirStartTime_year, int dirStartTime_month,
			int dirStartTime_day, int dirStartTime_hour,
			int dirStartTime_minute, int dirStartTime_second,
			int dirEndTime_year, int dirEndTime_month, int dirEndTime_day,
			int dirEndTime_hour, int dirEndTime_minute, int dirEndTime_second,
			int fileSize, int startCluster, byte driveNo, byte hint) {
		super();
		this.dirInfo_channel = dirInfo_channel;
		this.dirInfo_usAorV = dirInfo_usAorV;
		this.dirInfo_usAlarm = dirInfo_usAlarm;
		this.dirStartTime_year = dirStartTime_year;
		this.dirStartTime_month = dirStartTime_month;
		this.dirStartTime_day = dirStartTime_day;
		this.dirStartTime_hour = dirStartTime_hour;
		this.dirStartTime_minute = dirStartTime_minute;
		this.dirStartTime_second = dirStartTime_second;
		this.dirEndTime_year = dirEndTime_year;
		this.dirEndTime_month = dirEndTime_month;
		this.dirEndTime_day = dirEndTime_day;
		this.dirEndTime_hour = dirEndTime_hour;
		this.dirEndTime_minute = dirEndTime_minute;
		this.dirEndTime_second = dirEndTime_second;
		this.fileSize = fileSize;
		this.startCluster = startCluster;
		this.driveNo = driveNo;
		this.hint = hint;
	}
	
	public int getDirInfo_channel() {
		return dirInfo_channel;
	}
	public void setDirInfo_channel(int dirInfo_channel) {
		this.dirInfo_channel = dirInfo_channel;
	}
	public int getDirInfo_usAorV() {
		return dirInfo_usAorV;
	}
	public void setDirInfo_usAorV(int dirInfo_usAorV) {
		this.dirInfo_usAorV = dirInfo_usAorV;
	}
	public int getDirInfo_usAlarm() {
		return dirInfo_usAlarm;
	}
	public void setDirInfo_usAlarm(int dirInfo_usAlarm) {
		this.dirInfo_usAlarm = dirInfo_usAlarm;
	}
	public int getDirStartTime_year() {
		return dirStartTime_year;
	}
	public void setDirStartTime_year(int dirStartTime_year) {
		this.dirStartTime_year = dirStartTime_year;
	}
	public int getDirStartTime_month() {
		return dirStartTime_month;
	}
	public void setDirStartTime_month(int dirStartTime_month) {
		this.dirStartTime_month = dirStartTime_month;
	}
	public int getDirStartTime_day() {
		return dirStartTime_day;
	}
	public void setDirStartTime_day(int dirStartTime_day) {
		this.dirStartTime_day = dirStartTime_day;
	}
	public int getDirStartTime_hour() {
		return dirStartTime_hour;
	}
	public void setDirStartTime_hour(int dirStartTime_hour) {
		this.dirStartTime_hour = dirStartTime_hour;
	}
	public int getDirStartTime_minute() {
		return dirStartTime_minute;
	}
	public void setDirStartTime_minute(int dirStartTime_minute) {
		this.dirStartTime_minute = dirStartTime_minute;
	}
	public int getDirStartTime_second() {
		return dirStartTime_second;
	}
	public void setDirStartTime_second(int dirStartTime_second) {
		this.dirStartTime_second = dirStartTime_second;
	}
	public int getDirEndTime_year() {
		return dirEndTime_year;
	}
	public void setDirEndTime_year(int dirEndTime_year) {
		this.dirEndTime_year = dirEndTime_year;
	}
	public int getDirEndTime_month() {
		return dirEndTime_month;
	}
	public void setDirEndTime_month(int dirEndTime_month) {
		this.dirEndTime_month = dirEndTime_month;
	}
	public int getDirEndTime_day() {
		return dirEndTime_day;
	}
	public void setDirEndTime_day(int dirEndTime_day) {
		this.dirEndTime_day = dirEndTime_day;
	}
	public int getDirEndTime_hour() {
		return dirEndTime_hour;
	}
	public void setDirEndTime_hour(int dirEndTime_hour) {
		this.dirEndTime_hour = dirEndTime_hour;
	}
	public int getDirEndTime_minute() {
		return dirEndTime_minute;
	}
	public void setDirEndTime_minute(int dirEndTime_minute) {
		this.dirEndTime_minute = dirEndTime_minute;
	}
	public int getDirEndTime_second() {
		return dirEndTime_second;
	}
	public void setDirEndTime_second(int dirEndTime_second) {
		this.dirEndTime_second = dirEndTime_second;
	}
	public int getFileSize() {
		return fileSize;
	}
	public void setFileSize(int fileSize) {
		this.fileSize = fileSize;
	}
	public int getStartCluster() {
		return startCluster;
	}
	public void setStartCluster(int startCluster) {
		this.startCluster = startCluster;
	}
	/**
	 * Returns the signed byte; for example, a stored -1 becomes 255 after getDriveNo() & 0xFF.
	 */
	public byte getDriveNo() {
		return driveNo;
	}
	public void setDriveNo(byte driveNo) {
		this.driveNo = driveNo;
	}
	public byte getHint() {
		return hint;
	}
	public void setHint(byte hint) {
		this.hint = hint;
	}
	
	

}
