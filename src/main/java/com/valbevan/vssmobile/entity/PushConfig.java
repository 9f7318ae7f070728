/*
 * Plain holder for push settings, with package-visible fields. The times stay null and both
 * switches stay false until a caller sets them.
 */
package com.valbevan.vssmobile.entity;

/**
 * 推送配置：是否推送，免打扰时段（UTC HH:mm:ss）
 */
public class PushConfig {

	String bsleeptime = null;

	String esleeptime = null;

	boolean pushenable = false;

	/**
	 * Separate from pushenable, so the quiet period can be switched off while pushes stay on.
	 */
	boolean sleepenable = false;

	public String getBsleeptime() {
		return bsleeptime;
	}

	public void setBsleeptime(String bsleeptime) {
		this.bsleeptime = bsleeptime;
	}

	public String getEsleeptime() {
		return esleeptime;
	}

	public void setEsleeptime(String esleeptime) {
		this.esleeptime = esleeptime;
	}

	public boolean getPushenable() {
		return pushenable;
	}

	public void setPushenable(boolean pushenable) {
		this.pushenable = pushenable;
	}

	public boolean getSleepenable() {
		return sleepenable;
	}

	public void setSleepenable(boolean sleepenable) {
		this.sleepenable = sleepenable;
	}
}
