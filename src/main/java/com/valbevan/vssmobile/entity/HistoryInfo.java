/*
 * Serializable holder for one history record: a list sequence number, device ID and channel number
 * (all default 0) and a date-time string, each read and written through plain getter and setter
 * pairs.
 */
package com.valbevan.vssmobile.entity;

import java.io.Serializable;

public class HistoryInfo implements Serializable {
	
	private static final long serialVersionUID = -5142157621374977698L;
	
	//列表顺序号
	int djLsh = 0;
	
	//设备ID
	int devID = 0;
	
	//通道号
	int chnNum = 0;
	
	//日期和时间
	String time = null;

	public int getDjLsh() {
		return djLsh;
	}

	public void setDjLsh(int djLsh) {
		this.djLsh = djLsh;
	}

	public int getDevID() {
		return devID;
	}

	public void setDevID(int devID) {
		this.devID = devID;
	}

	public int getChnNum() {
		return chnNum;
	}

	public void setChnNum(int chnNum) {
		this.chnNum = chnNum;
	}

	/**
	 * Null until setTime is called; the string is stored as given, with no format check or
	 * parsing.
	 */
	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

}
