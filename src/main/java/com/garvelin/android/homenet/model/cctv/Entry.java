package com.garvelin.android.homenet.model.cctv;

/**
 * One camera of CctvModel's "entry" array: {"alias": name shown in the list, "ip": RTSP address
 * that Detail opens}.
 */
public class Entry {
	private String alias;
	private String ip;

	public String getAlias() {
		return alias;
	}

	public String getIp() {
		return ip;
	}
}
