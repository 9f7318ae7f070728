/*
 * Serializable record for one selected channel, so lists of it can travel in Intent extras, as
 * HistoryLayout does. equals is not overridden, so list lookups such as contains and indexOf
 * compare object identity.
 */
package com.valbevan.vssmobile.entity;

import java.io.Serializable;

/**
 * 选中的一个通道：设备、通道号（从1开始）、所在收藏夹
 */
public class DevCart implements Serializable {

	/**
	 * A fixed ID keeps serialized instances compatible as long as the fields stay the same.
	 */
	private static final long serialVersionUID = 4391527312086573071L;

	//设备
	DeviceInfo deviceInfo = null;

	//通道号，从1开始
	int channelNum = 0;

	//收藏夹ID
	int scj_id = 0;

	//收藏的设备ID
	int dev_id = 0;

	public DeviceInfo getDeviceInfo() {
		return deviceInfo;
	}

	public void setDeviceInfo(DeviceInfo deviceInfo) {
		this.deviceInfo = deviceInfo;
	}

	public int getChannelNum() {
		return channelNum;
	}

	public void setChannelNum(int channelNum) {
		this.channelNum = channelNum;
	}

	public int getScj_id() {
		return scj_id;
	}

	public void setScj_id(int scj_id) {
		this.scj_id = scj_id;
	}

	public void setDev_id(int dev_id) {
		this.dev_id = dev_id;
	}
}
