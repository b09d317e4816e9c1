/*
 * Decodes delivery-log replies from byte buffers and turns each delivery record into a row in the
 * shared list behind a list adapter. parserLogAck reads only the paging header. parserList2
 * decodes one record and skips it if its date text is already listed. The nested item class maps
 * the numeric kind and status codes to Korean words and builds a notice sentence from them. The
 * list keeps a TRANSPARENT filler row last, so it is removed before the new row is appended and
 * added back afterwards.
 */
package com.garvelin.android.homenet.action;

import com.solteto.android.common.util.cm;
import com.solteto.android.garvelin.homenet.R;
import com.garvelin.android.homenet.adapter.listAdapter;
import com.garvelin.android.homenet.vo.listItemVo;

import java.util.ArrayList;

public class delivery {

	/**
	 * The header is four consecutive 4-byte ints at offsets 0, 4, 8 and 12. Only the record count
	 * at offset 12 is returned; the other three are just logged.
	 */
	public static int parserLogAck(byte[] ret) {
		int max = cm.byte2int(ret, 0);
		int pageCount = cm.byte2int(ret, 4);
		int page = cm.byte2int(ret, 8);
		int dataCount = cm.byte2int(ret, 12);

		cm.NSLog("max:" + max);
		cm.NSLog("pagecount:" + pageCount);
		cm.NSLog("page:" + page);
		cm.NSLog("datacount:" + dataCount);

		return dataCount;
	}

	public static void parserList2(listAdapter adapter_, ArrayList<listItemVo> list, byte[] ret) {
		if (adapter_ == null || list == null || ret == null) {
			return;
		}
		// Record layout: a 24-byte EUC-encoded date text, then the status int at offset 24 and the
		// kind int at offset 28.
		String datetime = cm.byte2stringEUC(ret, 0, 24);
		int status_ = cm.byte2int(ret, 24);
		int kind_ = cm.byte2int(ret, 28);

		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getType() == listItemVo.TRANSPARENT) {
				list.remove(i);
				// Stepping i back rechecks the index that the next element shifted into after the
				// removal, so two adjacent filler rows are both removed.
				i--;
				continue;
			}
			// 같은 시각의 항목이 이미 있으면 추가하지 않음
			if (list.get(i).getDate().equals(datetime)) {
				return;
			}
		}

		item item_ = new item();
		item_.setDateEx(datetime);
		// The ints are passed as decimal strings and parsed back with cm.atoi inside setStatus and
		// setKind.
		item_.setMessage("" + kind_, "" + status_);
		listItemVo vo_ = new listItemVo();
		// Because the filler rows are already removed, the code is the index this row will occupy
		// in the list.
		vo_.setCode(list.size());
		vo_.setTitle(item_.getKind() + " " + item_.getStatus());
		vo_.setDate(item_.getDate());
		vo_.setSubject(item_.getKind() + " " + item_.getStatus());
		vo_.setCnts(item_.getMessage());
		vo_.setIcon(R.drawable.icon_delivery);
		vo_.setNextType(listItemVo.DETAIL);
		vo_.setClick(true);
		list.add(vo_);
		if (list.size() > 0) {
			listItemVo end_ = new listItemVo();
			end_.setType(listItemVo.TRANSPARENT);
			list.add(end_);
		}
		adapter_.notifyDataSetChanged();
	}

	static public class item {
		private String status;
		private String kind;
		private String date;
		private String message;

		public String getDate() {
			return date;
		}

		public void setDate(String date) {
			this.date = cm.timeStamp2Format(date, "yyyy-MM-dd hh:mm");
		}

		public void setDateEx(String date) {
			this.date = date;
		}

		public String getStatus() {
			return status;
		}

		/**
		 * Status 1 means arrived ("도착") and 2 means collected ("수거"); any other value leaves the
		 * field unchanged.
		 */
		private void setStatus(String status) {
			int status_ = cm.atoi(status);
            if (status_ == 1) {
              this.status = "도착";
            } else if (status_ == 2) {
              this.status = "수거";
            }
		}

		public String getKind() {
			return kind;
       	}

		private void setKind(String kind) {
			int kind_ = cm.atoi(kind);
            if (kind_ == 1) {
              this.kind = "개인물품";
            } else if (kind_ == 2) {
              this.kind = "택배";
            } else if (kind_ == 3) {
              this.kind = "퀵서비스";
            } else if (kind_ == 4) {
              this.kind = "우편";
            }
		}

		/**
		 * Status must be set before the particle is chosen. Arrival takes a subject particle, and
		 * every other status takes an object particle. Words ending in a consonant take "이"/"을",
		 * and words ending in a vowel take "가"/"를". For example, kind 2 with status 1 gives "택배가
		 * 도착했습니다.", and kind 1 with status 2 gives "개인물품을 수거했습니다.".
		 */
		public void setMessage(String kind, String status) {
			setStatus(status);
			setKind(kind);

            String particle = "";
            if ("도착".equals(this.status)) {
              if ("개인물품".equals(this.kind)
                  || "우편".equals(this.kind)) {
                particle = "이";
              } else {
                particle = "가";
              }
            } else {
              if ("개인물품".equals(this.kind)
                  || "우편".equals(this.kind)) {
                particle = "을";
              } else {
                particle = "를";
              }
            }
			this.message = this.kind + particle + " " + this.status + "했습니다.";
		}

		public String getMessage() {
			return message;
		}

	}
}
