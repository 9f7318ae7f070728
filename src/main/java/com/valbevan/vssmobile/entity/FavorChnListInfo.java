/*
 * Serializable row of five int fields: djLsh, a device id, a selected channel number, a favorite
 * id and scj_id. It has no constructor, so each field starts at 0 and is filled through its
 * setter.
 */
package com.valbevan.vssmobile.entity;

import java.io.Serializable;

public class FavorChnListInfo  implements Serializable{

	/**
	 * Keeping this number fixed lets earlier serialized forms still deserialize; changing it makes
	 * them fail with InvalidClassException.
	 */
	private static final long serialVersionUID = -7179403667164770711L;
	
	int djLsh = 0;
	int dev_id = 0;// 设备id号
	int selectChnNum = 0;// 设备通道号
	int fav_id = 0;// 收藏id
	int scj_id = 0;
	public int getDjLsh() {
		return djLsh;
	}
	public void setDjLsh(int djLsh) {
		this.djLsh = djLsh;
	}
	public int getDev_id() {
		return dev_id;
	}
	public void setDev_id(int dev_id) {
		this.dev_id = dev_id;
	}
	public int getSelectChnNum() {
		return selectChnNum;
	}
	public void setSelectChnNum(int selectChnNum) {
		this.selectChnNum = selectChnNum;
	}
	public int getFav_id() {
		return fav_id;
	}
	public void setFav_id(int fav_id) {
		this.fav_id = fav_id;
	}
	public int getScj_id() {
		return scj_id;
	}
	public void setScj_id(int scj_id) {
		this.scj_id = scj_id;
	}
}
