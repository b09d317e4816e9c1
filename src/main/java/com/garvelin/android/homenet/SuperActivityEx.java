/*
 * Base for screens that share the bottom bookmark bar and the socket connection. Each instance
 * joins the static callStack on create and leaves it on destroy, and finishAllSub walks that list
 * to close screens. On create, restart, activity result and init the screen makes itself
 * Login.soc's listener, and on destroy it clears that only if it is still the listener. The
 * navigation methods start List, Detail, Sub or Popup with the current bottom scroll offset. With
 * request code 20 the offset comes back in the result, where onActivityResult either restores it
 * or rebuilds the bar.
 */
package com.garvelin.android.homenet;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solteto.android.common.util.cm;
import com.solteto.android.common.util.io;
import com.solteto.android.garvelin.homenet.R;
import com.garvelin.android.homenet.c2dm.c2dmListActivity;
import com.garvelin.android.homenet.socket.protocol;
import com.garvelin.android.homenet.socket.socket;
import com.garvelin.android.homenet.vo.appliance;
import com.garvelin.android.homenet.vo.listItemVo;
import com.garvelin.android.homenet.vo.menuItemVo;

import java.util.ArrayList;

public class SuperActivityEx extends SuperActivity implements
		socket.cSocketListener {

	public int menuCode = 0;
	public int subMenuCode = 0;
	public boolean isResetBottom = false;
	public boolean isMain = false;
	public boolean isreset = false;

	/**
	 * Holds every live instance in creation order. Entries are added in onCreate and removed in
	 * onDestroy, so a finished screen stays listed until the system destroys it.
	 */
	public static ArrayList<SuperActivityEx> callStack = new ArrayList<SuperActivityEx>();

	public DialogInterface.OnClickListener clickFinish = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			finish();
		}
	};
	public DialogInterface.OnCancelListener cancelFinish = new DialogInterface.OnCancelListener() {
		@Override
		public void onCancel(DialogInterface dialog) {
			finish();
		}
	};
	/**
	 * Closes every tracked screen, including those flagged isMain.
	 */
	public DialogInterface.OnClickListener clickLogin = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			finishAllSub(true);
		}
	};
	public DialogInterface.OnCancelListener cancelLogin = new DialogInterface.OnCancelListener() {
		@Override
		public void onCancel(DialogInterface dialog) {
			finishAllSub(true);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Defaults to 0 when the launching intent has no menuCode extra.
		menuCode = getIntent().getIntExtra("menuCode", 0);
		isResetBottom = false;
		callStack.add(this);

		if (Login.soc != null)
		{		
			Login.soc.setSocketListener(this);
		}

		// Deferred by 100 ms so that a subclass's onCreate has returned and set its layout before
		// init looks up R.id.llBottom.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				init();
			}
		}, 100);

	}

	@Override
	protected void onDestroy() {
		cm.NSLog("onDestory()---------" + this);

		// Clears the listener only if this screen still holds it, so a newer screen that has
		// already registered keeps its events.
		if (Login.soc != null && this.equals(Login.soc.getSocketListener()))
		{
			Login.soc.setSocketListener(null);
		}

		callStack.remove(this);
		super.onDestroy();
	}


	@Override
	protected void onRestart() {
		cm.NSLog("onRestart:" + this);
		// resetInit is an empty hook here. The go* methods set isreset to false before they launch
		// a child.
		if (isreset == false) {
			resetInit();
		}
		if (Login.soc != null)
		{		
			Login.soc.setSocketListener(this);
		}
		super.onRestart();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		cm.NSLog("onActivityResult:" + requestCode);
		if (isreset == false) {
			resetInit();
		}
		
		if (Login.soc != null)
		{		
			Login.soc.setSocketListener(this);
		}
		
		switch (resultCode) {
		case RESULT_OK:
			// Only results for request code 20 carry bar state. Popups started with code 10 fall
			// through without any bar update.
			if (requestCode == 20 && data != null) {
				final int x = data.getIntExtra("BottomScrollX", 0);
				isResetBottom = data.getBooleanExtra("isResetBottom", false);

				// A 10 ms delay lets the returned-to layout settle before it scrolls or rebuilds.
				new Handler().postDelayed(new Runnable() {
					public void run() {
						if (isResetBottom) {
							setBottom(context, (ViewGroup) 
									findViewById(R.id.llBottom), x);
						} else {
							HorizontalScrollView hsv = (HorizontalScrollView) findViewById(R.id.hsvBottom);
							if (hsv != null) {
								hsv.scrollTo(x, 0);
							}
						}
					}
				}, 10);
			}
			break;
		case RESULT_CANCELED:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// When neither logged in nor in experience mode, back closes every tracked screen instead
		// of returning a result.
		if (Login.isExperience == false && Login.isLogin == false) {
			finishAllSub(true);
		} else {
			int bottomScrollX = 0;
			HorizontalScrollView hsv = (HorizontalScrollView) findViewById(R.id.hsvBottom);
			if (hsv != null) {
				bottomScrollX = hsv.getScrollX();
			}

			// Reuses the launching intent as the result, so its menuCode and other extras return
			// to the caller along with the two bar extras.
			Intent intent = getIntent();
			intent.putExtra("BottomScrollX", bottomScrollX);
			intent.putExtra("isResetBottom", isResetBottom);
			setResult(RESULT_OK, intent);

		}

		super.onBackPressed();
	}

	/**
	 * Screens flagged isMain are finished only when allFinish is true. All other screens are
	 * always finished.
	 */
	public void finishAllSub(boolean allFinish) {
		for (SuperActivityEx chld : SuperActivityEx.callStack) {
			if (chld.isMain) {
				if (allFinish)
					chld.finish();
				continue;
			}
			chld.finish();
		}
	}

	public void init() {

		if (Login.soc != null)
		{		
			Login.soc.setSocketListener(this);
		}		

		// Restores the scroll offset that the launcher passed in, or 0 for a fresh start.
		int x = getIntent().getIntExtra("BottomScrollX", 0);
		setBottom(this.context, (ViewGroup) findViewById(R.id.llBottom), x);
	}

	public void resetInit() {
	}

	public void setSubject(String subject) {
		TextView v;
		v = (TextView) findViewById(R.id.tvTitle);
		if (v != null) {
			v.setText(subject);
		}
	}

	public void setSubject(int id) {
		TextView v;
		v = (TextView) findViewById(R.id.tvTitle);
		if (v != null) {
			v.setText(id);
		}
	}

	public void setSubject(int id, String roomName) {
		TextView v;
		v = (TextView) findViewById(R.id.tvTitle);
		if (v != null) {
			String s = getResources().getString(id);
			s += "(" + roomName + ")";
			v.setText(s);
		}
	}

	public void onClickButton(int id) {
		// Code 606 opens the notification list with its app button hidden. Any other code is
		// mapped through Const.getBookMarkCodes to a menu and submenu pair.
		if (id == 606) {
			Intent intent = new Intent(this, c2dmListActivity.class);
			intent.putExtra("isHideAppBtn", true);
			startActivity(intent);
		} else {
			int[] p = Const.getBookMarkCodes(id);
			// A mapping with fewer than two entries is ignored.
			if (p.length >= 2)
				goMenu(p[0], p[1]);
		}
	}

	public void setBottom(Context mContext, final ViewGroup viewGroup, final int x) {
		if (mContext == null || viewGroup == null)
			return;

		// Clears the container first, so repeated calls do not stack duplicate bars.
		cm.removeAllView(viewGroup);

		LayoutInflater li = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		li.inflate(R.layout.bottom, viewGroup);
		LinearLayout ll = (LinearLayout) viewGroup.findViewById(R.id.hsvllBottom);

		if (ll != null) {
			// a second pass runs only after the default bookmark file has been written
			for (int i = 0; i < 2; i++) {
				// Example: on the first pass the file is missing or yields no usable icon, so
				// icNum stays 0. The defaults "100:200:300:400:500:600" are then written, and the
				// second pass reads them. If that pass also yields 0, the defaults are written
				// again and the loop ends.
				int icNum = 0;
				byte[] fBuf = io.ReadFile(Const.basePath + Const.bookMarkPath);
				if (fBuf != null) {
					String[] icCodes = new String(fBuf).split(":");
					for (String strIcCode : icCodes) {
						int icCode = cm.atoi(strIcCode);
						int icIdx = Const.getBookMarkImage(icCode);
						// Codes whose image index is not positive, or equals 605, add no button
						// and do not count.
						if (icIdx > 0) {
							if (icIdx != 605) {
								icNum++;

								ImageView btn = new ImageView(mContext.getApplicationContext());
								// The view id is the bookmark code, so the click handler can hand
								// that code straight to onClickButton.
								btn.setId(icCode);
								btn.setImageResource(icIdx);
								LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
										LinearLayout.LayoutParams.WRAP_CONTENT,
										LinearLayout.LayoutParams.WRAP_CONTENT);
								params.setMargins(
										(int) cm.spToPixels(mContext, 4), 0,
										(int) cm.spToPixels(mContext, 4), 0);
								btn.setLayoutParams(params);

								ll.addView(btn);

								btn.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										onClickButton(v.getId());
									}
								});
							}
						}
					}
				}

				if (icNum == 0) {
					io.WriteFile(Const.basePath + Const.bookMarkPath,
							"100:200:300:400:500:600".getBytes());
				} else {
					break;
				}
			}
		}

		// The scroll is delayed so it applies after the freshly inflated bar has been laid out.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				HorizontalScrollView hsv = (HorizontalScrollView) viewGroup.findViewById(R.id.hsvBottom);
				if (hsv != null) {
					hsv.scrollTo(x, 0);
				}
			}
		}, 10);
	}

	public void setContentSubject(String subject) {
		// An empty subject leaves the subject row in its current visibility.
		if (cm.isNull(subject) == false) {
			LinearLayout l = (LinearLayout) findViewById(R.id.llBodySubject);
			if (l != null) {
				l.setVisibility(View.VISIBLE);
			}

			TextView v;
			v = (TextView) findViewById(R.id.tvBodySubject);
			if (v != null) {
				v.setText(subject);
				// Selecting the TextView is what lets a marquee ellipsize scroll, if the layout
				// sets one.
				v.setSelected(true);
			}
		}
	}

	@Override
	public void onStatusChange(int ret, int msgType, int msgSubType, byte[] data) {
	}

	public void goMenu(int menuCode, int subMenuCode) {
		// Does nothing until the main screen exists. It closes every non-main screen before it
		// navigates.
		if (Main.main == null)
			return;
		finishAllSub(false);

		if (menuCode == 5) {
			menuItemVo v = new menuItemVo(context.getApplicationContext());
			v.setCode(0);
			// Menu 5 opens Detail from the main screen with item code 0. menuCode is set to 5 only
			// for the duration of the call, so goDetailMenu puts 5 into the intent.
			this.menuCode = 5;
			goDetailMenu(Main.main, v);
			this.menuCode = 0;
		} else {
			int x = 0;
			// The offset is read from the main screen's bar, and Main.main starts Sub, so the
			// result returns to the main screen.
			HorizontalScrollView hsv = (HorizontalScrollView) Main.main
					.findViewById(R.id.hsvBottom);
			if (hsv != null) {
				x = hsv.getScrollX();
			}

			isreset = false;
			Intent intent = new Intent(Main.main, Sub.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.putExtra("menuCode", menuCode);
			intent.putExtra("subMenuCode", subMenuCode);
			intent.putExtra("BottomScrollX", x);
			Main.main.startActivityForResult(intent, 20);
		}
	}

	public void goListMenu(SuperActivityEx c, menuItemVo v) {
		if (v != null) {
			int x = 0;
			HorizontalScrollView hsv = (HorizontalScrollView) findViewById(R.id.hsvBottom);
			if (hsv != null) {
				x = hsv.getScrollX();
			}

			isreset = false;
			Intent intent = new Intent(c, List.class);
			intent.putExtra("menuCode", this.menuCode);
			intent.putExtra("subMenuCode", v.getCode());
			intent.putExtra("BottomScrollX", x);
			// Started from this activity rather than c, so this activity's onActivityResult
			// receives the bar state.
			this.startActivityForResult(intent, 20);
		}
	}

	public void goDetailMenu(SuperActivityEx c, menuItemVo v) {
		if (v != null) {
			int x = 0;
			HorizontalScrollView hsv = (HorizontalScrollView) findViewById(R.id.hsvBottom);
			if (hsv != null) {
				x = hsv.getScrollX();
			}

			isreset = false;
			Intent intent = new Intent(c, Detail.class);
			intent.putExtra("menuCode", this.menuCode);
			intent.putExtra("subMenuCode", v.getCode());
			intent.putExtra("BottomScrollX", x);
			// Started from c, so c receives the result, while the scroll offset is read from this
			// activity's bar.
			c.startActivityForResult(intent, 20);
		}
	}

	public void goSubMenu(SuperActivityEx c, listItemVo v, int menuCode,
			int step) {
		if (v != null) {
			int x = 0;
			HorizontalScrollView hsv = (HorizontalScrollView) findViewById(R.id.hsvBottom);
			if (hsv != null) {
				x = hsv.getScrollX();
			}

			Intent intent = null;
			// Next type LIST opens a List, DETAIL a Detail and POPUP a Popup. Any other value starts nothing.
			if (v.getNextType() == listItemVo.LIST) {
				intent = new Intent(c, List.class);
			} else if (v.getNextType() == listItemVo.POPUP) {
				intent = new Intent(c, Popup.class);
			} else if (v.getNextType() == listItemVo.DETAIL) {
				intent = new Intent(c, Detail.class);
			}
			if (intent != null) {
				isreset = false;
				intent.putExtra("menuCode", this.menuCode);
				// The subMenuCode extra carries the menuCode parameter, not this screen's
				// subMenuCode field.
				intent.putExtra("subMenuCode", menuCode);
				intent.putExtra("step", step);
				intent.putExtra("selectItem", v);
				intent.putExtra("BottomScrollX", x);
				// Popups use request code 10, which onActivityResult ignores, so no scroll state
				// is restored after a popup.
				if (v.getNextType() == listItemVo.POPUP) {
					this.startActivityForResult(intent, 10);
				} else {
					this.startActivityForResult(intent, 20);
				}
			}
		}
	}

	/**
	 * Finds the first appliance of type 1, 3, 6 or 7 whose count is -1 or less. It shows the
	 * progress dialog, sends one info request and returns true. It returns false once no such
	 * appliance remains.
	 */
	public boolean getNextAppCount() {
		for (appliance v : Const.appList) {
			if (v.getType() == 1 || v.getType() == 3 || v.getType() == 6|| v.getType() == 7) {
				if (v.getCount() <= -1) {
					cm.NSLog("요청:" + Const.appType[v.getType()] + ", "
							+ (v.getLocCode() & 0xff) + " = " + v.getCount());
					this.showProgressDialog("제어 기기정보 요청중 입니다.");
					
					// Only the low byte of the location code is sent. For example, 0x1203 becomes
					// 3.
					Login.SocketSend(this, Const.EXMSG_TYPE_CONTROL,
							protocol.makeApplianceInfo( Const.appType[v.getType()],  (v.getLocCode() & 0xff)),
							menuCode, subMenuCode);
					return true;
				}
			}
		}

		return false;
	}

}
