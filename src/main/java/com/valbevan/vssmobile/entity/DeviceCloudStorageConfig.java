/*
 * Serializable holder for four byte arrays of cloud-storage flags, named Metion, Lost, Occlusion
 * and Local. All four are supplied at construction and can be read or replaced through the
 * accessors.
 */
package com.valbevan.vssmobile.entity;

import java.io.Serializable;

public class DeviceCloudStorageConfig implements Serializable  {

	/**
	 * A fixed version id keeps earlier serialized instances readable; changing it makes Java
	 * deserialization of them fail with InvalidClassException.
	 */
	private static final long serialVersionUID = 1205519907350612278L;
	byte[] MetionCloudStorage = new byte[32];
	byte[] LostCloudStorage = new byte[32];
	byte[] OcclusionCloudStorage = new byte[32];
	byte[] LocalCloudStorage = new byte[32];
	/**
	 * Arguments are stored in the order metion, lost, occlusion, local. All four are byte arrays,
	 * so swapping two of them still compiles, and the 32-byte initializer arrays are discarded.
	 */
	public DeviceCloudStorageConfig(byte[] metionCloudStorage,
			byte[] lostCloudStorage, byte[] occlusionCloudStorage,
			byte[] localCloudStorage) {
		super();
		MetionCloudStorage = metionCloudStorage;
		LostCloudStorage = lostCloudStorage;
		OcclusionCloudStorage = occlusionCloudStorage;
		LocalCloudStorage = localCloudStorage;
	}
	/**
	 * Every accessor hands out or takes in the same array instance without copying it.
	 */
	public byte[] getMetionCloudStorage() {
		return MetionCloudStorage;
	}
	public void setMetionCloudStorage(byte[] metionCloudStorage) {
		MetionCloudStorage = metionCloudStorage;
	}
	public byte[] getLostCloudStorage() {
		return LostCloudStorage;
	}
	public void setLostCloudStorage(byte[] lostCloudStorage) {
		LostCloudStorage = lostCloudStorage;
	}
	public byte[] getOcclusionCloudStorage() {
		return OcclusionCloudStorage;
	}
	public void setOcclusionCloudStorage(byte[] occlusionCloudStorage) {
		OcclusionCloudStorage = occlusionCloudStorage;
	}
	public byte[] getLocalCloudStorage() {
		return LocalCloudStorage;
	}
	public void setLocalCloudStorage(byte[] localCloudStorage) {
		LocalCloudStorage = localCloudStorage;
	}

}
