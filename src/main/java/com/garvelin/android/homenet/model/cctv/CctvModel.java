package com.garvelin.android.homenet.model.cctv;

/**
 * The camera list, read by Gson from the JSON text of the 5013 reply (offset 20 to the end,
 * see pollInfo.parserCCTVList, which reads the "entry" array itself into Entry objects):
 * {"count": number of cameras, "ver": list version text,
 *  "entry": [{"alias": camera name, "ip": the camera's RTSP address, e.g. "rtsp://host:8554/live"}, ...]}
 */
public class CctvModel {
	private int count;
	private String ver;

	public int getCount() {
		return count;
	}

	public String getVer() {
		return ver;
	}
}
