/*
 * Declares handlers for error codes, schedule start or stop, scroll end on a page, and item
 * selection.
 */
package com.solteto.android.common.util;

import android.view.View;

public interface OnEventListener {
	public void onErrorEvent(int code, String msg);

	public void onScheduleEvent(boolean start);

	public void onScrollEnd(View scrollView, int page);

	public boolean onItemSelected(Object info, int pos);
}
