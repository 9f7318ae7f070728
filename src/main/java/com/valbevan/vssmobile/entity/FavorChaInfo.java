/*
 * Serializable set of four int fields: scjid, djLsh, a device id and a channel number. All of them
 * default to 0 and are read and written through plain accessors.
 */
package com.valbevan.vssmobile.entity;

import java.io.Serializable;

public class FavorChaInfo implements Serializable {
	/**
	 * Version id of 1L; changing it stops earlier serialized instances from being read back.
	 */
	private static final long serialVersionUID = 1L;
	int scjid = 0;
	int djLsh = 0;
	int devID = 0;// 设备id
	int chnNum = 0;// 通道号
	
	public int getScjid() {
		return scjid;
	}
	
	public void setScjid(int scjid) {
		this.scjid = scjid;
	}
	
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
	
	
		
	
}
