/*
 * Serializable wrapper around one byte array of per-channel push flags, set by the constructor and
 * returned by reference.
 */
package com.valbevan.vssmobile.entity;

import java.io.Serializable;

/**
 * 推送能力实体类
 */
public class DevicePushConfig implements Serializable {

	private static final long serialVersionUID = -2937260580918410950L;
	byte[] PushEnable = new byte[32];// 各通道推送能力
	/**
	 * The argument replaces the 32-byte initializer array, so the stored length is the caller's.
	 */
	public DevicePushConfig(byte[] pushEnable) {
		super();
		PushEnable = pushEnable;
	}
	public byte[] getPushEnable() {
		return PushEnable;
	}
	public void setPushEnable(byte[] pushEnable) {
		PushEnable = pushEnable;
	}
	
}
