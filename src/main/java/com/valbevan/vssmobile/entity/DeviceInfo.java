/*
 * Serializable record of one device's connection and display settings, all kept as strings except
 * the int pushstate. Identity rests only on djLsh: equals and hashCode both use it, so hash-based
 * collections treat two records with the same djLsh as one device, even if their name, address or
 * password differ.
 */
package com.valbevan.vssmobile.entity;

import java.io.Serializable;

public class DeviceInfo implements Serializable {
	private static final long serialVersionUID = 2838790099397564806L;
	String djLsh = null;  //设备id
	String isP2P = null;  //是否是P2P
	String pushType = null;//推送模式
	String devname = null;//设备名字
	String uuid = null;//设备uuid
	String ipaddr = null;//设备地址
	String domain = null;//设备域名
	String userName = null;//设备用户名
	String passwd = null;//设备密码
	/**
	 * Port and channel count are held as strings, so numeric use needs parsing, e.g. "8000"
	 * becomes 8000 with Integer.parseInt.
	 */
	String nPort = null;//设备端口
	String nChnNum = null;//设备通道数
	String online = null;//设备在线状态
	String photoPath = null;//设备图片路径
	String remark = null;//设备备注
	/**
	 * pushstate starts at 0 both here and in the no-argument constructor.
	 */
	int pushstate = 0;

	/**
	 * Gives every string a non-null value, "0" for djLsh and "" for the rest, so a freshly built
	 * instance returns no nulls from its getters and can be compared and hashed by djLsh.
	 */
	public DeviceInfo() {
		djLsh = "0";
		isP2P = "";
		pushType = "";
		devname = "";
		uuid = "";
		ipaddr = "";
		domain = "";
		userName = "";
		passwd = "";
		nPort = "";
		nChnNum = "";
		online = "";
		photoPath = "";
		remark = "";
		pushstate = 0;
	}

	/**
	 * Copies the fifteen arguments one-to-one in parameter order without checks; nulls are stored
	 * as given.
	 */
	public DeviceInfo(String djLsh, String isP2P, String pushType,
			String devname, String uuid, String ipaddr, String domain,
			String userName, String passwd, String nPort, String nChnNum,
			String online, String photoPath, String remark,int pushstate) {
		super();
		this.djLsh = djLsh;
		this.isP2P = isP2P;
		this.pushType = pushType;
		this.devname = devname;
		this.uuid = uuid;
		this.ipaddr = ipaddr;
		this.domain = domain;
		this.userName = userName;
		this.passwd = passwd;
		this.nPort = nPort;
		this.nChnNum = nChnNum;
		this.online = online;
		this.photoPath = photoPath;
		this.remark = remark;
		this.pushstate = pushstate;
	}
	
	
	public String getDjLsh() {
		return djLsh;
	}

	public void setDjLsh(String djLsh) {
		this.djLsh = djLsh;
	}

	public String getIsP2P() {
		return isP2P;
	}

	public void setIsP2P(String isP2P) {
		this.isP2P = isP2P;
	}

	public String getPushType() {
		return pushType;
	}

	public void setPushType(String pushType) {
		this.pushType = pushType;
	}

	public String getDevname() {
		return devname;
	}

	public void setDevname(String devname) {
		this.devname = devname;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getIpaddr() {
		return ipaddr;
	}

	public void setIpaddr(String ipaddr) {
		this.ipaddr = ipaddr;
	}

	public String getDomain() {
		return domain;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPasswd() {
		return passwd;
	}

	public void setPasswd(String passwd) {
		this.passwd = passwd;
	}

	public String getnPort() {
		return nPort;
	}

	public void setnPort(String nPort) {
		this.nPort = nPort;
	}

	public String getnChnNum() {
		return nChnNum;
	}

	public void setnChnNum(String nChnNum) {
		this.nChnNum = nChnNum;
	}

	public String getOnline() {
		return online;
	}

	public void setOnline(String online) {
		this.online = online;
	}

	public String getPhotoPath() {
		return photoPath;
	}

	public void setPhotoPath(String photoPath) {
		this.photoPath = photoPath;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
	
	

	public int getPushstate() {
		return pushstate;
	}

	public void setPushstate(int pushstate) {
		this.pushstate = pushstate;
	}

	/**
	 * Two DeviceInfo objects are equal when their djLsh strings match, e.g. two records with djLsh
	 * "12" are equal even if their devname values differ.
	 */
	@Override
	public boolean equals(Object o){
		if(o instanceof DeviceInfo){
			DeviceInfo devInfo = (DeviceInfo) o;
			return this.djLsh.equals(devInfo.djLsh);
		}
		
		// For any argument that is not a DeviceInfo, including null, Object.equals compares
		// identity and so yields false.
		return super.equals(o);
	}

	/**
	 * Hashes the same djLsh that equals compares, which keeps equal objects in the same HashMap or
	 * HashSet bucket.
	 */
	@Override
	public int hashCode() {
		return djLsh.hashCode();
	}
}
