/*
 * Full-screen, untitled progress dialog that the user cannot cancel, shown with the
 * ThemeClearDialog style and the progress layout.
 */
package com.solteto.android.common.util;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.view.WindowManager;

import com.solteto.android.garvelin.homenet.R;

public class pgDlg extends Dialog {

	public pgDlg(Context context) {
		 super(context, R.style.ThemeClearDialog);
         // requestWindowFeature must come before setContentView, which would otherwise throw.
         requestWindowFeature(Window.FEATURE_NO_TITLE);	    	// 윈도우 타이틀 제거
         getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                 WindowManager.LayoutParams.FLAG_FULLSCREEN);

         setContentView(R.layout.progress);
         
         setCancelable(false);
	}

}
