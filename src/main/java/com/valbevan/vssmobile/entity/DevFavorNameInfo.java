/*
 * Pairs an int id with a favorname string; its toString prints the name before the id.
 */
package com.valbevan.vssmobile.entity;

public class DevFavorNameInfo {
	private int id;
	private String favorname;
	
	public DevFavorNameInfo(){
		
	}
	
	/**
	 * Only the name is set; id stays 0 until setId is called.
	 */
	public DevFavorNameInfo(String favorname) {
		super();
		this.favorname = favorname;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getFavorname() {
		return favorname;
	}
	public void setFavorname(String favorname) {
		this.favorname = favorname;
	}

	@Override
	public String toString() {
		return "DevFavorNameInfo [favorname=" + favorname + ", id=" + id + "]";
	}
	
	
	
}
