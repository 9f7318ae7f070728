/*
 * Holds an int id and a favorname string, built either empty or from the name alone; toString
 * reads both values through the getters rather than the fields.
 */
package com.valbevan.vssmobile.entity;

public class ChaFavorNameInfo {
	private int id;
	private String favorname;
	public ChaFavorNameInfo() {
		
	}
	
	/**
	 * The id is left at its default of 0 here, so it has to be set separately with setId.
	 */
	public ChaFavorNameInfo(String favorname) {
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
		return "ChaFavorNameInfo [getId()=" + getId() + ", getFavorname()="
				+ getFavorname() + "]";
	}
	

	
}
