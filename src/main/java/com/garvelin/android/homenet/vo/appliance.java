/*
 * Holds the state of one appliance as a plain bean: a location label and its byte code, a type, an
 * on flag, a dimmer level and a count. Each field has a getter and setter that store and return
 * the value with no checks.
 */
package com.garvelin.android.homenet.vo;

public class appliance {
	private String loc = "";
	private byte locCode = 0;
	private int type = 0;
	private int appLoc = 0;
	private boolean isOn = false;
	private byte dimmer = 0;
	/**
	 * Starts at -1, while the other numeric fields start at 0.
	 */
	private int count = -1;
	public String getLoc() {
		return loc;
	}
	public void setLoc(String loc) {
		this.loc = loc;
	}
	public byte getLocCode() {
		return locCode;
	}
	public void setLocCode(byte locCode) {
		this.locCode = locCode;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public int getAppLoc() {
		return appLoc;
	}
	public void setAppLoc(int appLoc) {
		this.appLoc = appLoc;
	}
	public boolean isOn() {
		return isOn;
	}
	public void setOn(boolean isOn) {
		this.isOn = isOn;
	}
	public byte getDimmer() {
		return dimmer;
	}
	public void setDimmer(byte dimmer) {
		this.dimmer = dimmer;
	}
	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}
	
}
