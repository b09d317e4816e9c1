/*
 * Keeps two colon-separated code lists in files under Const.basePath: the bottom-menu bookmark
 * list and the push-item list. Each method reads its file, falling back to a default list, adds or
 * removes one code, sorts the entries as strings, skips later entries that cm.isNull flags, and
 * writes the result back. The two methods share no state beyond those files.
 */
package com.garvelin.android.homenet.action;

import com.solteto.android.common.util.cm;
import com.solteto.android.common.util.io;
import com.garvelin.android.homenet.Const;

public class SettingAction {
	public static boolean resetBottomMenu(int type, boolean isAdd) {
		byte[] bMenu = io.ReadFile(Const.basePath + Const.bookMarkPath);
		String strMenu;
		if(bMenu != null) strMenu = new String(bMenu);
		else strMenu = "100:200:300:400:500:600";
		// Wrapping the list in colons lets the ":type:" search match the first and last entries
		// too. Example: stored "100:200:300" with 200 removed becomes ":100:300:", split gives "",
		// "100", "300" (Java drops the trailing empty piece), and ":100:300" is written.
		strMenu = ":"+strMenu+":";
		String temp = ":"+type+":";
		
		if(isAdd) {
			// The code is appended after the trailing colon as a new last entry; a code already
			// present is kept twice.
			strMenu += type;
		} else {
			strMenu = strMenu.replace(temp, ":");			
		}
		
		String[] arrMenu = strMenu.split(":");						
		
		// The comparison is on strings, not numbers, so "10" sorts before "2", and the empty piece
		// from the leading colon sorts first.
		for (int i = 0; i < arrMenu.length - 1; i++) {
            for (int j = i + 1; j < arrMenu.length; j++) {
                if (arrMenu[i].compareTo(arrMenu[j]) > 0) {
                    String temp1 = arrMenu[i];
                    arrMenu[i] = arrMenu[j];
                    arrMenu[j] = temp1;
                }
            }
        }
						
		strMenu = arrMenu.length > 0 ? arrMenu[0] : "";				
		for(int i=1; i<arrMenu.length; i++) {
			if(cm.isNull(arrMenu[i])) continue;			
			strMenu += ":"+arrMenu[i];
		}
		
		io.WriteFile(Const.basePath + Const.bookMarkPath, strMenu.getBytes());
						
		return true;
	}
	
	public static void setPushMenu(int code, boolean isAdd) {
		byte[] bMenu = io.ReadFile(Const.basePath + Const.pushItemPath);
		
		String strMenu;
		if(bMenu != null) strMenu = new String(bMenu);
		else strMenu = "";
		
		// A missing file forces the default codes 1 to 10; when the file exists but ReadFile
		// returns null, the list starts empty.
		if(!io.exists(Const.basePath + Const.pushItemPath)) strMenu = ":1:2:3:4:5:6:7:8:9:10:";
		
		strMenu = ":"+strMenu+":";		
		
		String temp = ":"+code+":";
		if(isAdd) strMenu += code;
		else strMenu = strMenu.replace(temp, ":");
		
		String[] arrMenu = strMenu.split(":");		
		
		for (int i = 0; i < arrMenu.length - 1; i++) {
            for (int j = i + 1; j < arrMenu.length; j++) {
                if (arrMenu[i].compareTo(arrMenu[j]) > 0) {
                    String temp1 = arrMenu[i];
                    arrMenu[i] = arrMenu[j];
                    arrMenu[j] = temp1;
                }
            }
        }
						
		// An empty stored list wraps to "::", which splits into no pieces, so a lone colon is
		// written.
		strMenu = arrMenu.length > 0 ? arrMenu[0] : ":";
		for(int i=1; i<arrMenu.length; i++) {
			if(cm.isNull(arrMenu[i])) continue;			
			strMenu += ":"+arrMenu[i];
		}
		
		io.WriteFile(Const.basePath + Const.pushItemPath, strMenu.getBytes());        	        	
	}
	
}
