/*
 * Stores up to nine user-defined home modes in a file and turns them into menu rows. getInfo reads
 * and parses the file chosen by Login.isExperience. setInfo reloads that list, then updates,
 * deletes or appends one item, sorts by code and rewrites the whole file. Records have the form
 * code_subject=ctrl and are joined by "&".
 */
package com.garvelin.android.homenet.action;

import com.solteto.android.common.util.cm;
import com.solteto.android.common.util.io;
import com.garvelin.android.homenet.Const;
import com.garvelin.android.homenet.Login;

import java.util.ArrayList;
import java.util.Collections;

public class userMode {
	
	
	/**
	 * One mode record, ordered by its code (always 1 to 9 once parsed, so the subtraction in
	 * compareTo cannot overflow).
	 */
	public static class item implements Comparable<item>{
		private int code = 0;
		private String subject = "";
		private String ctrl = "";
		
		public int getCode() {
			return code;
		}
		public void setCode(int code) {
			this.code = code;
		}
		
		public String getSubject() {
			// Reverses the escaping done by setSubject, so callers see the plain text.
			return subject.replaceAll("%3d", "=").replaceAll("%5f", "_").replaceAll("%26", "&");
		}
		public void setSubject(String subject) {
			// Escapes "=", "_" and "&" because they separate fields and records in the file; a
			// subject such as "a_b" is stored as "a%5fb".
			this.subject = subject.replaceAll("=", "%3d").replaceAll("_", "%5f").replaceAll("&", "%26");
		}
		public String getCtrl() {
			return ctrl;
		}
		public void setCtrl(String ctrl) {
			this.ctrl = ctrl;
		}
		public void addCtrl(int home, boolean val) {
			// Each entry is the on flag digit followed by the home number, comma-separated;
			// addCtrl(5, true) then addCtrl(2, false) gives "15,02".
			ctrl += (cm.isNull(ctrl) ? "" : ",") + (val ? 1 : 0) + home;
		}
		@Override
		public String toString() {
			return code + "_" + subject + "=" + ctrl;
		}
		/**
		 * Clears all fields first, so a false return leaves an empty item. A record needs both "_"
		 * and "=" and a code in 1..9.
		 */
		public boolean parsing(String src) {
			code = 0;
			subject = "";
			ctrl = "";
			if (cm.isNull(src)) return false;
			int pos = src.indexOf("_");
			if (pos == -1) return false;
			
			pos = src.indexOf("=");
			if (pos == -1) return false;
			
			
			// The code is read by cm.atoi from the start of the whole record, before the "_".
			code = cm.atoi(src);
			if (code < 1 || code > 9) return false;
			
			src = src.substring(src.indexOf("_")+1);
			
			pos = src.indexOf("=");
			subject = src.substring(0, pos);
			ctrl = src.substring(pos+1);
			
			return true;
		}
		@Override
		public int compareTo(item obj) {
			return this.code - obj.getCode();
		}
	}
	
	/**
	 * A missing file yields an empty string, and empty or unparsable records are skipped, so the
	 * result may be empty but is never null.
	 */
	public static ArrayList<item> getInfo() {
		String filename = Const.basePath + (Login.isExperience ? Const.userHomeModeExPath : Const.userHomeModePath);		
		byte[] data = io.ReadFile(filename);
		String str = data != null ? new String(data) : "";
		
		ArrayList<item> list = new ArrayList<userMode.item>();
		String[] records = str.split("&");
		for(String record : records) {
			if (cm.isNull(record)) continue;
			
			item mode = new item();
			if (mode.parsing(record)) list.add(mode);
		}
		
		
		return list;
	}
	
	/**
	 * Returns the lowest code from 1 to 9 not used in the list, or -1 when all nine are taken; for
	 * codes 1, 2 and 4 it returns 3.
	 */
	public static int getCode(ArrayList<item> list) {
		int[] codes = {1,2,3,4,5,6,7,8,9};
		for(item i : list) {
			if (i.getCode() >= 1 && i.getCode() <= 9) codes[i.getCode()-1] = -1;
		}
		
		int ret = -1;
		for(int i=0;i<codes.length;i++) {
			if (codes[i] != -1) {
				ret = codes[i];
				break;
			}
		}
		return ret;
	}
	
	/**
	 * Works on a fresh copy from the file and matches by code. For a new item the code is replaced
	 * by the first free one.
	 */
	public static void setInfo(item info, boolean isDel) {
		ArrayList<item> list = getInfo();
		boolean find = false;
		for(item i : list) {
			if (i.getCode() != info.getCode()) continue;
			find = true;
			
			// Removing inside the for-each loop is followed at once by break, so the iterator is
			// not advanced after the list changes.
			if (isDel) list.remove(i);
			else {
				i.setCtrl(info.getCtrl());
				i.setSubject(info.getSubject());
			}
			break;
		}
		if (!find && !isDel) {
			int code = getCode(list);
			// With all nine codes in use the new item is not added, but the file is still
			// rewritten.
			if (code != -1) {
				info.setCode(code);
				list.add(info);
			}
		}
		
		Collections.sort(list);
		String data = "";
		for(item i : list) {
			if (i.getCode() < 1 || i.getCode() > 9) continue;
			data += (cm.isNull(data) ? "" : "&") + i.toString();
		}
		
		String filename = Const.basePath + (Login.isExperience ? Const.userHomeModeExPath : Const.userHomeModePath);		
		io.WriteFile(filename, data.getBytes());		
	}
	
	/**
	 * Wraps ctrl in commas and looks for ",1<home>,"; for ctrl "15,02", home 5 is on and home 2 is
	 * not.
	 */
	public static boolean getOn(int home, String ctrl) {
		String c = "," + ctrl + ",";
		c = c.indexOf("," + 1 + home + ",") != -1 ? c : "";
		return !cm.isNull(c);
	}
	
	/**
	 * Byte 0 stays zero, byte 1 holds the low byte of home, and bytes 2 and 3 hold the two control
	 * bytes. The result is whatever cm.byte2int reads from this buffer at offset 0.
	 */
	public static int setCtrl(int home, byte ctrl1, byte ctrl2) {
		byte[] data = new byte[4];
		data[1] = (byte)(home & 0xff);
		data[2] = ctrl1;
		data[3] = ctrl2;
		
		return cm.byte2int(data, 0);
	}
	
	
	public static String[][] getTypes() {
		ArrayList<item> list = getInfo();
		
		// Caps the shared Const.securityCount so that securityCount + 1 rows fit in Const.smenu1.
		if (Const.smenu1.length < Const.securityCount + 1) {
			Const.securityCount = Const.smenu1.length - 1;
		}
		int count = Const.securityCount + 1 + list.size();
		String[][] ret = new String[count][];
		
		count = 0;

		String[] name = {"외출을", "방범1을", "방범2를", "방범3을", "방범4를"};
		String[] title = {"외출", "방범1", "방범2", "방범3", "방범4"};
		
		for(int i=0;i<Const.securityCount + 1;i++) {
			ret[count] = new String[2];
			ret[count][0] = name[i];
			ret[count][1] = title[i];
			count++;
		}
		
		
		
		name = new String[] {"모드1을", "모드2를", "모드3을", "모드4를", "모드5를","모드6을", "모드7을", "모드8을", "모드9를"};
		title = new String[] {"모드1", "모드2", "모드3", "모드4", "모드5","모드6", "모드7", "모드8", "모드9"};
		// Each stored mode adds one row, indexed by code - 1; code 3 gives the third label. Column
		// 0 is the label with its object particle, and column 1 is the bare title.
		for(item i : list) {
			ret[count] = new String[2];
			ret[count][0] = name[i.getCode()-1];
			ret[count][1] = title[i.getCode()-1];
			count++;
		}
		
		
		
		
		
		return ret;
	}
}
