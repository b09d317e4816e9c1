/*
 * Builds the home screen. Menu entries from Const.menu are filtered by Const.menuactive and shown
 * both as ViewPager pages and as icons in six fixed slots. Tapping a page or a slot icon opens
 * that menu through goMenu. Socket status replies are moved to the UI thread and passed to
 * parser.checkPacket. The static main field exposes the running instance.
 */
package com.garvelin.android.homenet;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.app.ActivityCompat;

import com.solteto.android.garvelin.homenet.R;
import com.garvelin.android.homenet.socket.parser;
import com.garvelin.android.homenet.vo.menuItemVo;

import java.util.ArrayList;

public class Main extends SuperActivityEx {
	/**
	 * Assigned in onCreate, so it refers to the most recently created Main.
	 */
	public static Main		main;
	
	private static final int REQUEST_NOTIFICATION_PERMISSION = 1;

	@Override
	public void onStatusChange(final int ret, final int sendMsgType, final int sendSubMsgType, final byte[] response) {
		// The callback may arrive off the UI thread, and checkPacket shows dialogs, so the work is
		// posted to the UI thread; the boolean result is not used here.
		runOnUiThread(new Runnable() {
			public void run() {
				parser.checkPacket(context, ret, sendMsgType, sendSubMsgType, response, clickFinish, cancelFinish, clickLogin, cancelLogin);
			}
		});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		main		= Main.this;
		isMain		= true;
		
		// Must run before the adapter is created, because menuAdapter.getCount reads items.
		setMainMenu();
		
		// Android 13 이상에서 알림 권한 요청
		requestNotificationPermission();
		
		menuAdapter adapter = new menuAdapter();
		ViewPager vpMenu = (ViewPager)findViewById(R.id.vpMenu);
		if(vpMenu != null) vpMenu.setAdapter(adapter);
		
		setBottom(context, (ViewGroup)findViewById(R.id.llBottom), 0);
		
		int getMenuCode		= getIntent().getIntExtra("menuCode", 0);
		int getSubMenuCode	= getIntent().getIntExtra("subMenuCode", 0);

		// 메뉴 6 / 하위메뉴 4 로 넘어온 경우 바로 이동
		if(getMenuCode == 6 && getSubMenuCode == 4) {
			goMenu(getMenuCode, getSubMenuCode);
		}	
	}
	
	@Override
	public void btnClick(View v) {
		if(v == null) return;
		// Slot icons get the item's ivRes as their view id in setMainMenu, so a match here
		// identifies the menu; the pager is moved to that page before navigating with sub menu 0.
		for(menuItemVo item : items) {
			if(v.getId() == item.getIvRes()) {
				ViewPager vpMenu = (ViewPager)findViewById(R.id.vpMenu);
				if(vpMenu != null) vpMenu.setCurrentItem(items.indexOf(item));
				goMenu(item.getCode(), 0);
				break;
			}
		}
	}
	
	// 메뉴 ViewPager Adapter
	private class menuAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager)container).removeView((View)object);
		}

		@Override
		public Object instantiateItem(View container, final int position) {
			// The page view is the menuItemVo itself, so the same object is added to the container
			// and returned as the page key.
			final menuItemVo item = items.get(position);
			if(item != null) {
				item.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						goMenu(item.getCode(), 0);
					}
				});
			}
			((ViewPager)container).addView(item, 0);
			return item;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Pages are their own keys, so identity comparison is enough.
			return view == object;
		}
	}
	
	// 설정에 따라 활성화시킬 메뉴만 생성 후 배치한다.
	private ArrayList<menuItemVo> items	= new ArrayList<menuItemVo>();
	private void setMainMenu() {
		// Cleared first so a repeated call rebuilds the list instead of appending duplicates.
		items.clear();
		
		for(int[] menu : Const.menu) {
			// menu[0] is a 1-based menu code, so row menu[0]-1 of menuactive is checked, and a
			// first value above zero enables the entry. Rows missing or empty leave the entry out.
			if(Const.menuactive != null && Const.menuactive.length > menu[0]-1 && Const.menuactive[menu[0]-1] != null && Const.menuactive[menu[0]-1].length > 0 && Const.menuactive[menu[0]-1][0] > 0) {
				menuItemVo item = new menuItemVo(context.getApplicationContext());
				item.setCode(menu[0]);
				item.setImgRes(menu[1]);
				item.setIvRes(menu[2]);
				item.setIvTopImgRes(menu[3]);
				
				ImageView iv = new ImageView(context.getApplicationContext());
				iv.setImageResource(menu[1]);
				item.setGravity(Gravity.CENTER);
				item.addView(iv);
				
				items.add(item);
			}
		}
		
		int size	= items.size();
		if(size > 6) return; // 6개 초과는 표시할 방법이 없음
		
		int[] menuList	= new int[] {R.id.llMenu01, R.id.llMenu02, R.id.llMenu03, R.id.llMenu04, R.id.llMenu05, R.id.llMenu06};
		// The visible slot count equals the item count for 1 to 6 items: 4 items show slots 2, 3,
		// 4 and 5; 3 items show slots 2, 3 and 5; 1 item shows only slot 3.
		boolean[] vList	= new boolean[] {
				(size >= 5),			// 1열 표시 여부
				(size >= 3),			// 2열 표시 여부
				true,					// 3열 표시 여부
				(size % 2 == 0),		// 4열 표시 여부
				(size >= 3),			// 5열 표시 여부
				(size >= 5)				// 6열 표시 여부
		};

		// curIdx advances only when a visible slot is filled, so items are placed in order into
		// the visible slots and hidden slots are skipped.
		for(int idx = 0, curIdx = 0; idx < vList.length; idx++) {
			LinearLayout ll = (LinearLayout)findViewById(menuList[idx]);
			if(ll == null) continue;
			
			if(!vList[idx]) {
				ll.setVisibility(LinearLayout.GONE);
			} else {
				if(items.size() > curIdx) {
					menuItemVo item = items.get(curIdx);
					
					ImageView iv = new ImageView(context.getApplicationContext());
					iv.setId(item.getIvRes());
					iv.setImageResource(item.getIvTopImgRes());
					iv.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							btnClick(v);
						}
					});
					
					ll.addView(iv);
					ll.setVisibility(LinearLayout.VISIBLE);
					
					curIdx++;
				}
			}
		}
		
	}
	
	// Android 13 이상에서 알림 권한을 요청합니다.
	public void requestNotificationPermission() {
		// Android 13 (API 33) 이상에서만 필요
		if (ActivityCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) 
				== PackageManager.PERMISSION_GRANTED) {
			// 이미 권한이 있음
			return;
		}
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			ActivityCompat.requestPermissions(this, 
					new String[]{Manifest.permission.POST_NOTIFICATIONS}, 
					REQUEST_NOTIFICATION_PERMISSION);
		}
	}
}
