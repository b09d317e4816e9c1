/*
 * Holds the display and control data of one list row and passes it between Android components as a
 * Parcelable. The Parcel constructor reads fields back in exactly the order writeToParcel writes
 * them, with seven flags packed into one boolean array, so both methods must always change
 * together. CREATOR is the hook Android uses to rebuild instances from a Parcel, and compareTo
 * orders items by code alone.
 */
package com.garvelin.android.homenet.vo;

import android.os.Parcel;
import android.os.Parcelable;

public class listItemVo implements Parcelable, Comparable<listItemVo> {
	
	private int code = 0;
	private int subcode = 0;
	private String index = "";
	private String category = "";
	private String title = "";
	private String subtitle = "";
	private String subject = "";
	private String cnts = "";
	private String date = "";
	private String dateEx = "";
	private String target = "";
	private boolean isCategory = false;
	private boolean isOn = false;
	private boolean isDetail = false;
	private boolean isVote = false;
	private boolean isRunning = false;
	private int icon = 0;
	private int type = 0;
	private int subType = 0;
	private boolean isClick = false;
	private boolean isDetailClick = false;
	private int nextType = 0;
	/**
	 * Defaults to -1, unlike the other int fields, which start at 0.
	 */
	private int otherSkin = -1;
	private String writer = "";
	private int appType = 0;
	private byte dimmer = 0;
	
	public static final int TRANSPARENT = -1;
	public static final int NONE = 0;
	public static final int LIST = 1;
	public static final int DETAIL = 2;
	
	//operation type
	public static final int ONOFF = 1;
	public static final int OPENEDCLOSED = 2;
	public static final int OPENCLOSE = 3;
	public static final int RUNSTOP = 4;
	
	//operation type
	public static final int MORE = 5;
	/**
	 * These values overlap the group above: NEWSKIN and RUNSTOP are both 4, POPUP and OPENCLOSE
	 * are both 3. A stored int can only be read correctly against the group it was set from.
	 */
	public static final int NEWSKIN = 4;
	public static final int POPUP = 3;
	
	public listItemVo(){
		
	}
	
	/**
	 * Rebuilds an item from a Parcel. A Parcel carries no field names, so each read must match the
	 * type and position of the corresponding write in writeToParcel. One read out of place shifts
	 * every field after it.
	 */
	public listItemVo(Parcel parcel) {
		this.code = parcel.readInt();
		this.subcode = parcel.readInt();
		this.index = parcel.readString();
		this.category = parcel.readString();
		this.title = parcel.readString();
		this.subtitle = parcel.readString();
		this.subject = parcel.readString();
		this.cnts = parcel.readString();
		this.date = parcel.readString();
		this.dateEx = parcel.readString();
		this.target = parcel.readString();
		
		// readBooleanArray needs an array as long as the one written, seven here. The packing
		// order (isCategory, isOn, isDetail, isVote, isClick, isDetailClick, isRunning) differs
		// from the field declaration order and must match the array built in writeToParcel.
		boolean tmpBoolean[] = {false, false, false, false, false, false, false};
		parcel.readBooleanArray(tmpBoolean);
		this.isCategory = tmpBoolean[0];
		this.isOn = tmpBoolean[1];
		this.isDetail = tmpBoolean[2];
		this.isVote = tmpBoolean[3];
		this.isClick = tmpBoolean[4];
		this.isDetailClick = tmpBoolean[5];
		this.isRunning = tmpBoolean[6];
		
		this.icon = parcel.readInt();
		this.type = parcel.readInt();
		this.subType = parcel.readInt();
		this.nextType = parcel.readInt();

		this.otherSkin = parcel.readInt();
		this.writer = parcel.readString();
		
		this.appType = parcel.readInt();
		// The dimmer byte is read last because it is written last.
		this.dimmer = parcel.readByte();
	}
	
	public int getCode() {
		return code;
	}
	
	public void setCode(int code) {
		this.code = code;
	}
	
	public int getSubcode() {
		return subcode;
	}
	
	public void setSubcode(int subcode) {
		this.subcode = subcode;
	}

	public String getIndex() {
		return index;
	}

	public void setIndex(String index) {
		this.index = index;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSubTitle() {
		return subtitle;
	}

	public void setSubTitle(String subTitle) {
		this.subtitle = subTitle;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getCnts() {
		return cnts;
	}

	public void setCnts(String cnts) {
		this.cnts = cnts;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getDateEx() {
		return dateEx;
	}

	public void setDateEx(String dateEx) {
		this.dateEx = dateEx;
	}

	public String getTarget() {
		return target;
	}

	public void setTarget(String target) {
		this.target = target;
	}

	public boolean isCategory() {
		return isCategory;
	}

	public void setCategory(boolean isCategory) {
		this.isCategory = isCategory;
	}

	public boolean isOn() {
		return isOn;
	}

	public void setOn(boolean isOn) {
		this.isOn = isOn;
	}

	public boolean isDetail() {
		return isDetail;
	}

	public void setDetail(boolean isDetail) {
		this.isDetail = isDetail;
	}

	public boolean isVote() {
		return isVote;
	}

	public void setVote(boolean isVote) {
		this.isVote = isVote;
	}

	public boolean isRunning() {
		return isRunning;
	}

	public void setRunning(boolean isRunning) {
		this.isRunning = isRunning;
	}

	public int getIcon() {
		return icon;
	}

	public void setIcon(int icon) {
		this.icon = icon;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getSubType() {
		return this.subType;
	}
	
	public void setSubType(int subType) {
		this.subType = subType;
	}

	public boolean isClick() {
		return isClick;
	}

	public void setClick(boolean isClick) {
		this.isClick = isClick;
	}

	public boolean isDetailClick() {
		return isDetailClick;
	}

	public void setDetailClick(boolean isDetailClick) {
		this.isDetailClick = isDetailClick;
	}

	public int getNextType() {
		return nextType;
	}

	public void setNextType(int nextType) {
		this.nextType = nextType;
	}

	public int getOtherSkin() {
		return otherSkin;
	}

	public void setOtherSkin(int otherSkin) {
		this.otherSkin = otherSkin;
	}
	
	public String getWriter() {
		return writer;
	}

	public void setWriter(String writer) {
		this.writer = writer;
	}

	public int getAppType() {
		return appType;
	}

	public void setAppType(int appType) {
		this.appType = appType;
	}

	public byte getDimmer() {
		return dimmer;
	}

	public void setDimmer(byte dimmer) {
		this.dimmer = dimmer;
	}

	@Override
	public int describeContents() {
		// 0 declares that the flattened contents hold no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(code);
		dest.writeInt(subcode);
		// Strings go through writeString and readString, so a null stored through a setter comes
		// back as null, not as the empty default.
		dest.writeString(index);
		dest.writeString(category);
		dest.writeString(title);
		dest.writeString(subtitle);
		dest.writeString(subject);
		dest.writeString(cnts);
		dest.writeString(date);
		dest.writeString(dateEx);
		dest.writeString(target);
		
		// Packs the seven flags in the same order that the Parcel constructor unpacks them.
		boolean tmpBoolean[] = {isCategory, isOn, isDetail, isVote, isClick, isDetailClick, isRunning};
		dest.writeBooleanArray(tmpBoolean);
		dest.writeInt(icon);
		dest.writeInt(type);
		dest.writeInt(subType);
		dest.writeInt(nextType);
		
		dest.writeInt(otherSkin);
		dest.writeString(writer);
		
		dest.writeInt(appType);
		dest.writeByte(dimmer);
	}
	
	/**
	 * Android finds this static field by name when it recreates items. createFromParcel defers to
	 * the Parcel constructor, and newArray returns an array of the given size with every slot
	 * null.
	 */
	public static final Parcelable.Creator<listItemVo> CREATOR = new Parcelable.Creator<listItemVo>() {

		@Override
		public listItemVo createFromParcel(Parcel source) {
			return new listItemVo(source);
		}

		@Override
		public listItemVo[] newArray(int size) {
			return new listItemVo[size];
		}
		
	};

	/**
	 * Sorts by code, highest first; equal codes return 0.
	 */
	@Override
	public int compareTo(listItemVo another) {
		// Uses comparisons rather than subtraction, so codes of opposite sign cannot overflow the
		// result. Example: codes 5 and 3 give -1, so 5 sorts first. All other fields are ignored,
		// so two different items with the same code compare as 0.
		if(code > another.getCode()) 
			return -1;
		else if(code < another.getCode()) 
			return 1;
		else 
			return 0;
	}

}
