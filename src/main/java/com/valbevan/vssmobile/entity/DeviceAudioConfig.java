/*
 * Serializable pair of byte arrays of enable flags, one for the Main set and one for the Assi set,
 * both supplied by the constructor.
 */
package com.valbevan.vssmobile.entity;

import java.io.Serializable;

public class DeviceAudioConfig implements Serializable  {
	private static final long serialVersionUID = 599898399004524022L;
	byte[] MainAudioEnable = new byte[32];
	byte[] AssiAudioEnable = new byte[32];
	/**
	 * The 32-byte arrays from the field initializers are replaced by the arguments, so the length
	 * is whatever the caller passes, and a null argument leaves the field null.
	 */
	public DeviceAudioConfig(byte[] mainAudioEnable, byte[] assiAudioEnable) {
		super();
		MainAudioEnable = mainAudioEnable;
		AssiAudioEnable = assiAudioEnable;
	}
	/**
	 * Returns the stored array itself, so writes by the caller change this object.
	 */
	public byte[] getMainAudioEnable() {
		return MainAudioEnable;
	}
	public void setMainAudioEnable(byte[] mainAudioEnable) {
		MainAudioEnable = mainAudioEnable;
	}
	public byte[] getAssiAudioEnable() {
		return AssiAudioEnable;
	}
	public void setAssiAudioEnable(byte[] assiAudioEnable) {
		AssiAudioEnable = assiAudioEnable;
	}
	
	

}
