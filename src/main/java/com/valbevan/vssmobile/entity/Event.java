/*
 * Plain holder for one alarm history record: device serial, alarm time, type, level, channel,
 * media fields, status and expiry, each kept as a String. It declares no constructor, so every
 * field is null until its setter runs.
 */
package com.valbevan.vssmobile.entity;

/**
 * 报警历史记录
 */
public class Event{
	/**
	 * status and mediakey sit apart from the device and alarm fields but are handled in the same
	 * way.
	 */
	private String status;
	private String mediakey;
	
	private String devicesn;
	private String expiretime;
	private String alarmtime;
	private String alarmtype;
	private String alarmlevel;
	private String medianum;
	private String channel;
	private String mediaext;
	private String alarmdata;
	
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getMediakey() {
		return mediakey;
	}
	public void setMediakey(String mediakey) {
		this.mediakey = mediakey;
	}
	public String getDevicesn() {
		return devicesn;
	}
	public void setDevicesn(String devicesn) {
		this.devicesn = devicesn;
	}
	public String getExpiretime() {
		return expiretime;
	}
	public void setExpiretime(String expiretime) {
		this.expiretime = expiretime;
	}
	/**
	 * The alarm time is a raw string with no parsing or format check, so comparing two of them
	 * compares characters, not times.
	 */
	public String getAlarmtime() {
		return alarmtime;
	}
	public void setAlarmtime(String alarmtime) {
		this.alarmtime = alarmtime;
	}
	public String getAlarmtype() {
		return alarmtype;
	}
	public void setAlarmtype(String alarmtype) {
		this.alarmtype = alarmtype;
	}
	public String getAlarmlevel() {
		return alarmlevel;
	}
	public void setAlarmlevel(String alarmlevel) {
		this.alarmlevel = alarmlevel;
	}
	public String getMedianum() {
		return medianum;
	}
	public void setMedianum(String medianum) {
		this.medianum = medianum;
	}
	/**
	 * channel and medianum are strings too, so numeric use needs parsing, e.g. "3" becomes 3 with
	 * Integer.parseInt.
	 */
	public String getChannel() {
		return channel;
	}
	public void setChannel(String channel) {
		this.channel = channel;
	}
	public String getMediaext() {
		return mediaext;
	}
	public void setMediaext(String mediaext) {
		this.mediaext = mediaext;
	}
	public String getAlarmdata() {
		return alarmdata;
	}
	public void setAlarmdata(String alarmdata) {
		this.alarmdata = alarmdata;
	}
	
	
	
    
}
