/*
 * Static helper methods for an Android app; the class has no fields, so each result depends only
 * on the arguments and platform services. The helpers cover finding and tearing down views,
 * lenient string-to-number parsing, fitting, framing and cropping bitmaps, and alert and confirm
 * dialogs shown directly or posted to the main looper. They also load images with a file cache for
 * URLs, convert key=value text, pack little-endian bytes, build MD5 hex strings, and do dp/sp and
 * angle arithmetic. Many methods rely on isNull, which treats null and "" alike, and on atol.
 * makeImage builds on getRate and resizeCropBitmap and recycles its input, getContentsImage caches
 * downloads through bitmapToByteArray, and byte2double and byte2long build on byte2long and
 * byte2int.
 */
package com.solteto.android.common.util;

import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;

import com.crashlytics.android.Crashlytics;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.UUID;

public class cm {
	
	/***
	 * 전체 VIEW 중에서 TAG로 찾기
	 * @param root
	 * @param findTag
	 * @return
	 */
	public static Object findAllView( final ViewGroup root, Object findTag )
	{
		// Searches depth-first, comparing each child's tag with equals before descending into it,
		// so the first match in pre-order wins; root's own tag is never tested. Returns the
		// matching View typed as Object, or null when root is null or nothing matches.
		if( root == null )
			return null;
		
		View[] views = getChildViews( root );
		
		if( views != null )
		{
			for( View view : views )
			{
				final Object tag = view.getTag();
				
				if( tag != null && tag.equals( findTag ) )
					return view;
				
				if( view instanceof ViewGroup )
				{
					View ret = (View)findAllView( (ViewGroup)view, findTag );
					if( ret != null )
						return ret;
				}
			}
		}
		
		return null;
	}	
	
	/***
	 * BACKGROUND DRAWABLE NULL처리 및 VIEWGROUP이면 모든 CHILD에 대하여 재귀로 처리함.
	 * @param root
	 */
	public static void removeAllView( final ViewGroup root )
	{
		// A null tag makes isNull true at every level, so the whole tree is cleared.
		removeAllView( root, null );
	}	
	
	/***
	 * BACKGROUND DRAWABLE NULL처리 및 VIEWGROUP이면 모든 CHILD에 대하여 재귀로 처리함.
	 * @param root
	 */
	public static void removeAllView( final ViewGroup root, String viewTag )
	{
		// With a viewTag, only a group whose own tag equals it has its background and listeners
		// cleared and its children detached. ImageView children and nested groups are tested
		// against the tag of the group being processed, not their own tags. Recursion still passes
		// viewTag down, so a deeper group with a matching tag is handled too.
		if( root == null )
			return;
		
		if( root.getBackground() != null ){
			if( isNull( viewTag ) || viewTag.equals( root.getTag() ) ){
				root.getBackground().setCallback( null );
				root.setBackgroundDrawable( null );
				root.setOnTouchListener( null );
				root.setOnClickListener( null );
			}
		}
		
		// getChildViews returns null for a group with no children, hence the null check.
		View[] views = getChildViews( root );
		
		if( views != null )
		{
			for( final View view : views )
			{
				if( view instanceof ImageView ){
					
					if( isNull( viewTag ) || viewTag.equals( root.getTag() ) ){
						((ImageView)view).setImageDrawable( null );	
						view.setBackgroundDrawable( null );
						view.setOnTouchListener( null );
						view.setOnClickListener( null );
					}
				}
				else if( view instanceof AdapterView ){
					// ADAPTERVIEW는 하위 VIEW를 건드리지 않는다.
				}
				else if( view instanceof ViewGroup ){
					
					// Recursion runs before removeAllViews, so grandchildren are cleared while
					// they are still reachable.
					removeAllView( (ViewGroup)view, viewTag );	
					
					try{
						
						if( isNull( viewTag ) || viewTag.equals( root.getTag() ) ){
							((ViewGroup)view).removeAllViews();
						}
					}catch(Exception e ){
						e.printStackTrace();
					}
				}
			}
		}
		
		// AdapterView does not support removeAllViews (it throws UnsupportedOperationException),
		// so its children are left alone here as in the loop above.
		if( root instanceof AdapterView )
			return;
		
		try{
			
			if( isNull( viewTag ) || viewTag.equals( root.getTag() ) ){
				root.removeAllViews();
			}
		}catch(Exception e ){
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns null, not an empty array, when the group has no children; both callers test for null
	 * before looping.
	 */
	private static View[] getChildViews( final ViewGroup root )
	{
		if( root == null )
			return null;
		
		View[] views = null;
		
		final int childCount = root.getChildCount();
		
		if( childCount > 0 )
		{
			views = new View[childCount];
			
			for( int i = 0; i < childCount; i++ )
				views[i] = root.getChildAt( i );
		}
			
		return views;
	}
	
	//ACTIVITYGROUP에서 하위 ACTIVITY뷰 가져오기
	public static View getViewForActivity( ActivityGroup aGroup, Intent intent, String tag )
	{
		View retView = null;
		
		try{
			// Starts the activity through the group's LocalActivityManager under the tag id and
			// returns its window's decor view for embedding; any failure is printed and null is
			// returned.
			retView = aGroup.getLocalActivityManager().startActivity(tag, intent ).getDecorView();
		}
		catch( Exception e )
		{
			e.printStackTrace();
		}
		
		return retView;
	}
	
	/***
	 * INT 캐스팅
	 * @param str
	 * @return
	 */
	public static int atoi( final String str )
	{
		// Reads only the leading run of digits, accepting a minus at index 0, and stops at the
		// first other character. "12ab34" gives 12, " 12" gives 0 because the space stops the
		// scan, and "-" alone or a value past the int range fails parseInt and yields 0.
		if( isNull( str ) )
			return 0;
		
		int ret = 0;
		
		String trim = "";
		
		for( int i = 0; i < str.length(); i++ )
		{
			char cur = str.charAt( i );
			
			if( ( cur >= '0' && cur <= '9' ) || ( cur == '-' && i == 0 ) )
			{
				trim += str.substring( i, i+1 );
			}
			else
				break;
		}
		
		if( !isNull( trim ) )
		{
			try
			{
				ret = Integer.parseInt( trim );
			}
			catch( Exception e ){}
		}
		
		return ret;
	}
	
	/***
	 * long 캐스팅
	 * @param str
	 * @return
	 */
	public static long atol( final String str )
	{
		// Uses the same scan as atoi but parses a long, so "9999999999" gives 9999999999 where
		// atoi gives 0.
		if( isNull( str ) )
			return 0;
		
		long ret = 0;
		
		// Input with no leading digits parses as 0. Overflow also gives 0.
		String trim = "";
		
		for( int i = 0; i < str.length(); i++ )
		{
			char cur = str.charAt( i );
			
			if( ( cur >= '0' && cur <= '9' ) || ( cur == '-' && i == 0 ) )
			{
				trim += str.substring( i, i+1 );
			}
			else
				break;
		}
		
		if( !isNull( trim ) )
		{
			try
			{
				ret = Long.parseLong( trim );
			}
			catch( Exception e ){}
		}
		
		return ret;
	}
	
	/***
	 * double 캐스팅
	 * @param str
	 * @return
	 */
	public static double atod( final String str )
	{
		// Like atoi but keeps the first '.' and stops at a second one: "3.14.15" parses "3.14",
		// "-.5" gives -0.5, and "1e5" stops at 'e' and gives 1.0.
		if( isNull( str ) )
			return 0d;
		
		double ret = 0;
		
		String trim = "";
		
		int dotCount = 0;
		
		for( int i = 0; i < str.length(); i++ )
		{
			char cur = str.charAt( i );
			
			if( ( cur >= '0' && cur <= '9' ) || ( cur == '-' && i == 0 ) )
			{
				trim += str.substring( i, i+1 );
			}
			else if( cur == '.' ){
				
				if( ++dotCount == 1 )
				{
					trim += str.substring( i, i+1 );
				}
				else
				{
					break;
				}
			}
			else
			{
				break;
			}
		}
		
		if( !isNull( trim ) )
		{
			try
			{
				ret = Double.parseDouble( trim );
			}
			catch( Exception e ){}
		}
		
		return ret;
	}
	
	/***
	 * 순수 숫자인지 체크한다.
	 * @param str
	 * @return
	 */
	public static boolean isNumber( final String str )
	{		
		if( isNull( str ) )
			return false;
		
		// True only when every character is a digit, apart from a minus at index 0. "123" and "-5"
		// pass, while "12-3" becomes "123" in selectNumber and fails; "-" alone passes because it
		// equals its own selection.
		if( str.equals( selectNumber( str ) ) )
			return true;
		
		return false;	
	}
	
	/***
	 * 문자열에서 숫자만 추출한다.
	 * @param str
	 * @return
	 */
	public static String selectNumber( final String str )
	{
		// Unlike atoi, this does not stop at other characters; it drops them and keeps scanning,
		// so "a1b2" gives "12". A minus survives only at index 0.
		if( isNull( str ) )
			return "";
		
		String ret = "";
		
		for( int i = 0 ; i < str.length() ; i++ )
		{
			char cur = str.charAt( i );
			
			if( ( cur >= '0' && cur <= '9' ) || ( cur == '-' && i == 0 ) )
			{
				ret += str.substring( i, i + 1 );
			}
		}
		
		return ret;
	}
	
	/***
	 * #RRGGBB 또는 0x 형식의 16진수 색상코드를 color 값으로 변환하여 반환
	 * @param tempHex
	 * @return
	 */
	public static int htoi( String tempHex )
	{
		// "#" is replaced by "ff", so "#102030" becomes "ff102030" and parses to 0xff102030L; the
		// int cast keeps those 32 bits as an opaque ARGB color. For "0x", everything up to and
		// including the prefix is dropped, so the digits must already carry alpha and a six-digit
		// value gets alpha 0. Parsing as long lets values above 0x7fffffff parse before the cast,
		// and any failure returns 0.
		int retColor = 0;
		
		try
		{
			if( !isNull( tempHex ) )
			{
				if( tempHex.indexOf( "#" ) != -1 )
					tempHex = tempHex.replace( "#", "ff" );
				else if( tempHex.indexOf( "0x" ) != -1 )
				{
					tempHex = tempHex.substring( tempHex.indexOf( "0x" ) + 2 );
				}
					
				retColor = (int)Long.parseLong(tempHex, 16 );
			}
		}
		catch( Exception e )
		{
			e.printStackTrace();
		}
		
		return retColor;
	}
	
	/***
	 * 문자열이 NULL 인지 체크
	 * @param str
	 * @return
	 */
	public static boolean isNull( final String str ){
		// Only null and "" count as null; a string of spaces does not.
		if( str == null )
			return true;
		
		if( str.equals("") )
			return true;	
		
		return false;
	}
	
	/***
	 * BYTE NULL체크
	 * @param bytes
	 * @return
	 */
	public static boolean isNull( final byte[] bytes ){
		
		if( bytes == null )
			return true;
		
		else if( bytes.length <= 0 )
			return true;
		
		return false;
	}
	
	/***
	 * SIZE줄어듦
	 * NULL이 여러번 있을수 있으므로 PARSE로직 처리 불가.
	 * @param src
	 * @return
	 */
	public static String trimNull( byte[] src )
	{
		return trimNull( src, "UTF-8" );
	}
	
	/***
	 * SIZE줄어듦
	 * NULL이 여러번 있을수 있으므로 PARSE로직 처리 불가.
	 * @param src
	 * @param encoding
	 * @return
	 */
	public static String trimNull( byte[] src, String encoding )
	{
		// Cuts the bytes at the first zero byte and decodes only what comes before it, so
		// {0x41,0x42,0x00,0x43} gives "AB"; with no zero byte the whole array is decoded. An
		// unknown charset name falls back to decoding the same bytes with the platform default
		// charset.
		if( src == null )
			return "";
		
		boolean isNormal = true;
		
		int size = 0;
		
		for( int i = 0; i < src.length; i++ )
		{
			if( src[i] == 0x00 )
			{
				isNormal = false;
				size = i;
				break;
			}
		}
		byte[] temp = null;
		
		//정상
		if( isNormal )
			temp = new byte[src.length];

		//NULL이존재
		else
			temp = new byte[size];
		
		System.arraycopy( src, 0, temp, 0, temp.length );
		
		try {
			
			return new String( temp, encoding );
			
		} catch (UnsupportedEncodingException e) {
			
			e.printStackTrace();
		}
		return new String( temp );
	}
	
	/***
	 * 비트맵 -> 바이트(이미지)변환
	 * @param bm
	 * @return
	 */
	public static byte[] bitmapToByteArray( final Bitmap bm )
	{
		// Encodes as JPEG at quality 100, so any alpha channel is lost and the result is
		// compressed image bytes, not raw pixels.
		ByteArrayOutputStream binaryImage = new ByteArrayOutputStream();
		bm.compress( Bitmap.CompressFormat.JPEG, 100, binaryImage );
		return binaryImage.toByteArray();
	}
	
	/***
	 * 이미지 WIDTH 크기 갖고오기
	 * @param res
	 * @param resId
	 * @return
	 */
	public static int getImageWidth( Resources res, int resId )
	{
		Bitmap bit = null;
		
		int width = 0;
		
		 // Decodes the full resource only to read its size, then recycles it at once; a resource
		 // that does not decode gives 0.
		 bit = BitmapFactory.decodeResource( res, resId );
		 
		 if( bit != null )
		 {
			 width = bit.getWidth();
			 bit.recycle();
		 }
		 
		return width;
	}
	
	/***
	 * 이미지 HEIGHT 크기 갖고오기
	 * @param res
	 * @param resId
	 * @return
	 */
	public static int getImageHeight( Resources res, int resId )
	{
		Bitmap bit = null;
		
		int height = 0;
		
		 // Uses the same approach as getImageWidth, reading the height.
		 bit = BitmapFactory.decodeResource( res, resId );
		 
		 if( bit != null )
		 {
			 height = bit.getHeight();
			 bit.recycle();
		 }
		 
		return height;
	}
	
	public static void showAlertDeprecated( Context context, int icon, String title, String message,
			String positiveMsg, DialogInterface.OnClickListener positiveAction, boolean cancelable )
	{		
		AlertDialog dialog = new AlertDialog.Builder( context )
		.setIcon( icon )
		.setTitle( title )
		.setMessage( message )
		.setPositiveButton( positiveMsg, positiveAction )
		.setCancelable( cancelable )
		.create();
		
		// Exceptions from show are printed, not thrown.
		try{
			dialog.show();
		}catch( Exception e ){
			e.printStackTrace();
		}
	}
	
	/***
	 * 시간을 밀리세컨드로 구한다. ( NULL이면 현재시간 )
	 * @param date
	 * @return
	 */
	public static long getTimeStampMS( Date date )
	{
		if( date == null )
			date = new Date();
		
		return date.getTime();
	}
	
	/***
	 * 시간 포멧 리턴한다.
	 * @param timeStamp
	 * @param format
	 * @return
	 */
	public static String timeStamp2Format( String timeStamp, String format )
	{
		Date date = null;
		
		// An empty timestamp formats the current time. Otherwise the string is read as epoch
		// milliseconds through atol, so non-numeric text becomes 0, the epoch.
		if( cm.isNull( timeStamp ) )
			date = new Date();
		else
			date = new Date( cm.atol( timeStamp ) );
		
		final SimpleDateFormat sdf = new SimpleDateFormat( format );
		
		try
		{
			return sdf.format( date );
		}
		catch( Exception e )
		{
			e.printStackTrace();
			// If formatting throws, the current time is formatted instead.
			return sdf.format( new Date() );
		}
	}
	
	/***
	 * 비율 구하기
	 * @param base
	 * @param display
	 * @return
	 */
	public static float getRate( Size base, Size display ) {
		
		// Finds the largest scale that fits base inside display while keeping the aspect ratio.
		// For base 400x300 into 200x200, the rate is 200/400 = 0.5 and 300*0.5 = 150 fits. For
		// base 300x400, the rate is first 0.667, but 400*0.667 = 267 exceeds 200, so the height
		// ratio 0.5 is used. Null sizes give 0.
		if( base == null || display == null )
		{
			return 0;
		}
		
		float rate = 0;
				
		rate = ( display.width * 1.0f ) / ( base.width * 1.0f );
		
		if( base.height * rate > display.height )
		{
			rate = ( display.height * 1.0f ) / ( base.height * 1.0f );
		}
		
		return Math.abs( rate );
	}
	
	/***
	 * 두 손가락 사이 거리
	 * @param event
	 * @return
	 */
	public static float spacing( MotionEvent event ) {
		
		// Returns the Euclidean distance between pointer indexes 0 and 1. With fewer than two
		// pointers the index lookup throws, which is caught, and 0 is returned.
		float ret = 0;
		
		try
		{
			float x = event.getX( 0 ) - event.getX( 1 );
			float y = event.getY( 0 ) - event.getY( 1 );
			ret = (float)Math.sqrt(x * x + y * y);
		}
		catch( Exception e )
		{
			e.printStackTrace();
		}
		
		return ret;
	}
	
	/***
	 * 테두리를 두른 이미지를 만든다. ( 원본 비트맵은 recycle 된다 )
	 * @param bitmap
	 * @return
	 */
	public static Bitmap makeImage( final Bitmap bitmap, int dst_width, int dst_height, int border, boolean isCrop, boolean isOverImageSize )
	{
		Bitmap retImage = null;
		
		if( bitmap != null )
		{
			// The crop path first fills the target size exactly with resizeCropBitmap, then frames
			// that result through the non-crop branch, which neither crops nor oversizes the
			// canvas.
			if( isCrop )
			{
				Bitmap temp = resizeCropBitmap( bitmap, dst_width, dst_height );
				retImage = makeImage( temp, dst_width, dst_height, border, false, false );
			}
			else
			{
				// Scales the source to fit with getRate, paints a white canvas, fills a dark gray
				// rectangle inset by border and centers the scaled image on it. For 400x300 into
				// 200x200 with border 5, a 200x150 image sits on a 210x210 canvas at left 5, top
				// 30. With isOverImageSize the canvas shrinks to 210x160 and the image sits at
				// 5,5.
				float rate = getRate( new Size( bitmap.getWidth(), bitmap.getHeight() ), new Size( dst_width, dst_height ) );
				
				final int b_width = (int)( bitmap.getWidth() * rate );
				final int b_height = (int)( bitmap.getHeight() * rate );
				
				int pix_width = dst_width + ( border * 2 );
				int pix_height = dst_height + ( border * 2 );
				
				if( isOverImageSize )
				{
					pix_width = b_width + ( border * 2 );
					pix_height = b_height + ( border * 2 );				
				}
	
				// RGB_565 has no alpha channel, so the result is opaque.
				Bitmap pix = Bitmap.createBitmap( pix_width, pix_height, Bitmap.Config.RGB_565 );
				
				Canvas canvas = new Canvas( pix );
				canvas.drawColor( Color.WHITE );
				
				Paint paint = new Paint();
				paint.setColor( Color.DKGRAY );
				canvas.drawRect( new Rect( border, border, pix_width - border, pix_height - border ), paint );
				
				final int left = ( pix_width - b_width ) / 2;
				final int top = ( pix_height - b_height ) / 2;
	
				canvas.drawBitmap( bitmap, new Rect( 0, 0, bitmap.getWidth(), bitmap.getHeight() ), new Rect( left, top, left + b_width, top + b_height ), null );
				
				// The input is recycled here, so callers must not use it after this call; in the
				// crop path, resizeCropBitmap may already have recycled the original.
				bitmap.recycle();
				
				retImage = pix;
			}
		}
		
		return retImage;
	}
	
	
	public static Bitmap resizeCropBitmap( Bitmap original, int width, int height )
	{
		Bitmap resizeBitmap = null;
		
		if (original != null) {
			
			//가로,세로 얻어오기
			int dst_width = width;
			int dst_height = height;

			// For a portrait source the requested width and height are swapped, so a 200x100
			// request on a portrait image yields a 100x200 result.
			if (original.getWidth() < original.getHeight()) {
				dst_width = height;
				dst_height = width;
			}

			// The larger of the two scale factors is used so the scaled image covers the target in
			// both directions: 800x600 to 200x100 uses max(0.25, 0.167) = 0.25, giving 200x150.
			float rws = dst_width * 1.0f / original.getWidth();
			float rhs = dst_height * 1.0f / original.getHeight();

			if (rws < rhs)
				rws = rhs;

			resizeBitmap = Bitmap.createScaledBitmap(original, Math.round(original.getWidth() * rws), Math.round(original.getHeight() * rws), true);
			// Recycles only when a new bitmap came back, since createScaledBitmap can return the
			// same object when no scaling is needed.
			if (resizeBitmap != original) original.recycle();
			
			// Crops from the top-left corner, not the center, so in the example above the bottom
			// 50 rows are dropped.
			original = Bitmap.createBitmap(resizeBitmap, 0, 0, dst_width, dst_height, null, true);
			if (original != resizeBitmap) resizeBitmap.recycle();
			resizeBitmap = original;
		}
		
		return resizeBitmap;
	}
	
	public static String addComma( long value )
	{
		// Groups thousands with no decimals: 1234567 gives "1,234,567".
		DecimalFormat decimalFormat = new DecimalFormat("#,##0");
		return decimalFormat.format(value);
	}
	
	public static String addComma( float value )
	{
		// Always shows two decimals, using DecimalFormat's default half-even rounding: 1234.5f
		// gives "1,234.50".
		DecimalFormat decimalFormat = new DecimalFormat("#,##0.00");
		return decimalFormat.format(value);
	}
	
	public static String getUUID( Context context )
	{
		// Combines hash codes of the device id, the SIM serial and ANDROID_ID into a UUID string,
		// so the same three values always give the same result. Prefixing "" turns a null into the
		// text "null", so missing values still hash. The most significant 64 bits come from the
		// sign-extended ANDROID_ID hash; the least significant come from the device-id hash in the
		// high half ORed with the SIM-serial hash.
		final TelephonyManager tm = (TelephonyManager) context.getSystemService( Context.TELEPHONY_SERVICE );
 
		final String tmDevice, tmSerial, androidId;
		tmDevice = "" + tm.getDeviceId();
		tmSerial = "" + tm.getSimSerialNumber();
 
		androidId = "" + Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
 
		UUID deviceUuid = new UUID(androidId.hashCode(), ((long)tmDevice.hashCode() << 32) | tmSerial.hashCode());
		String uuid = deviceUuid.toString();
		
		return uuid;
	}
	
	public static String getPhoneNumber( Context context )
	{
		return "";
	}
	
	public static void alertUIThread(final Context context, final String msg, final DialogInterface.OnClickListener click, final DialogInterface.OnCancelListener cancel )
	{
		// Logs to Crashlytics on the calling thread, then posts dialog creation to the main
		// looper, so this can be called from any thread. The null context check happens only when
		// the runnable runs; in that case nothing is shown.
		Crashlytics.log( "cm.alertUIThread() msg:" + msg );
		
		Handler uiThread = new Handler( Looper.getMainLooper() );
		
		uiThread.post( new Runnable() {
			
			public void run() {
				
				if( context != null )
				{
					AlertDialog dialog = null;
					
					// Without a cancel listener, the dialog is built without setOnCancelListener;
					// exceptions from show are not caught inside this runnable.
					if( cancel == null )
					{
						dialog = new AlertDialog.Builder( context ).setTitle( "알림" ).setMessage( msg ).setPositiveButton( "확인", click ).create();
					}
					else
					{
						dialog = new AlertDialog.Builder( context ).setTitle( "알림" ).setMessage( msg ).setPositiveButton( "확인", click ).setOnCancelListener( cancel ).create();
					}	
					
					dialog.show();
				}
			}
		});
	}
	
	public static void alertDeprecated( final Context context, final String msg, final DialogInterface.OnClickListener listener  )
	{
		// Builds and shows the dialog on the calling thread, unlike alertUIThread; a null context
		// shows nothing.
		if( context != null )
		{
			Crashlytics.log( "cm.alert() msg:" + msg );
			Log.d( "DevTrace", "cm.alert() msg:" + msg );
			AlertDialog dialog = new AlertDialog.Builder( context ).setTitle( "알림" ).setMessage( msg ).setPositiveButton( "확인", listener ).create();
			
			try{
				dialog.show();
			}catch( Exception e ){
				e.printStackTrace();
			}
		}
	}
	
	public static void alertDeprecated( final Context context, final String msg, final DialogInterface.OnClickListener listener, final DialogInterface.OnCancelListener onCancel )
	{
		// Same as the three-argument form, but it also sets a cancel listener.
		if( context != null )
		{
			Crashlytics.log( "cm.alert() msg:" + msg );
			Log.d( "DevTrace", "cm.alert() msg:" + msg );
			AlertDialog dialog = new AlertDialog.Builder( context ).setTitle( "알림" ).setMessage( msg ).setPositiveButton( "확인", listener ).setOnCancelListener( onCancel ).create();
			
			try{
				dialog.show();
			}catch( Exception e ){
				e.printStackTrace();
			}
		}
	}

	public static void confirmDeprecated( Context context, final String msg, final DialogInterface.OnClickListener yes, final DialogInterface.OnClickListener no, final DialogInterface.OnCancelListener cancel  )
	{		
		// Builds and shows the dialog on the calling thread. The positive and negative buttons go
		// to yes and no, and cancelling the dialog goes to cancel.
		Crashlytics.log( "cm.confirmDeprecated() msg:" + msg );
		Log.d( "DevTrace", "cm.confirmDeprecated() msg:" + msg );
		AlertDialog dialog	= new AlertDialog.Builder( context ).setTitle( "알림" ).setMessage( msg ).setPositiveButton( "확인", yes  ).setNegativeButton( "취소", no ).setOnCancelListener( cancel ).create();
		
		try{
			dialog.show();
		}catch( Exception e ){
			e.printStackTrace();
		}
	}
	
	public static void confirmUIThread(final Context context, final String msg, final DialogInterface.OnClickListener yes, final DialogInterface.OnClickListener no, final DialogInterface.OnCancelListener cancel  )
	{		
		Crashlytics.log( "cm.confirmUIThread() msg:" + msg );
		
		Log.d( "DevTrace", "cm.confirmUIThread() msg:" + msg );
		
		// Same dialog as confirmDeprecated but posted to the main looper; the null check and any
		// exceptions are handled inside the runnable.
		Handler uiThread = new Handler( Looper.getMainLooper() );
		
		uiThread.post( new Runnable() {
			
			public void run() {
				
				try{
					
					if( context != null )
					{
						AlertDialog dialog = new AlertDialog.Builder( context ).setTitle( "알림" ).setMessage( msg ).setPositiveButton( "확인", yes  ).setNegativeButton( "취소", no ).setOnCancelListener( cancel ).create();
						dialog.show();
					}
				}catch( Exception err ){
					err.printStackTrace();
				}
			}
		});
	}
	
	public static Bitmap getContentsImage( String cacheDir, String path )
	{
		Bitmap bit = null;
		
		if( !cm.isNull( path ) )
		{			
			if( path.toLowerCase().indexOf( "http://" ) == -1 && path.toLowerCase().indexOf( "https://" ) == -1 )
			{
				if( io.exists( path ) )
					bit = BitmapFactory.decodeFile( path );
			}
			else
			{
				String httpCachePath = cacheDir + "/http/" + 
				path.replace( "http://", "" )
				.replace( "HTTP://", "" )
				.replace( "&", "" )
				.replace( ":", "" )
				.replace( ".", "" );			
				io.MakeDir(httpCachePath);				
				bit = null;
				
				// When io.exists reports the cache path, it is decoded instead of downloading.
				if( io.exists( httpCachePath ) )
				{
					bit = BitmapFactory.decodeFile( httpCachePath );
				}
				else
				{
					Bitmap downloaded = null;
					
					// Downloads with a 1500 ms connect and 3000 ms read timeout, writes the
					// decoded image back as JPEG bytes from bitmapToByteArray, and returns it; any
					// failure leaves the result null.
					try 
					{
						URL url = new URL( path );
						HttpURLConnection conn = (HttpURLConnection)url.openConnection();
						
						conn.setConnectTimeout( 1500 );
						conn.setReadTimeout( 3000 );
						
						downloaded = BitmapFactory.decodeStream( conn.getInputStream() );
						conn.disconnect();
						
						if( downloaded != null )
							io.WriteFile( httpCachePath, cm.bitmapToByteArray( downloaded ) );
						
						bit = downloaded;
					} 
					catch ( Exception e ) 
					{
						try {
							if( downloaded != null ){						
								downloaded.recycle();
							}
						}catch( Exception ee ){}
					}
				}
			}
		}
		
		return bit;
	}
	
	public static Object[] getKeys( LinkedHashMap<String, String> hash )
	{
		if( hash == null )
			return null;
		
		// Keys come back in insertion order because the map is a LinkedHashMap.
		return hash.keySet().toArray();
	}
	
	/**
	 * HASHKEY/VALUE 를 TEXT형으로 변환한다.
	 * @param hash
	 * @param propertySpliter
	 * @return
	 */
	public static String HashMap2Path(final LinkedHashMap<String, String> hash, final String propertySpliter )
	{
		// Joins entries as key=value in insertion order with propertySpliter between them, so
		// {a=1, b=2} with "&" gives "a=1&b=2". A null value is written as "null".
		if( hash == null )
			return "";
		
		String retTxt = "";
		
		final Object[] keys = getKeys( hash );
		
		for( Object objKey : keys )
		{
			final String key = (String)objKey;
			
			retTxt += ( isNull( retTxt ) ? "" : propertySpliter ) + key + "=" + hash.get( key );
		}
		
		return retTxt;
	}
	
	/***
	 * PATH를 LinkedHashMap 으로 치환한다. ( KEY와 VALUE를 분리한다 )
	 * @param path
	 * @param keyValueSpliter
	 * @return
	 */
	public static LinkedHashMap<String, String> Path2HashMap( final String path, final String keyValueSpliter )
	{
		final LinkedHashMap<String, String> hash = new LinkedHashMap<String, String>();
		
		// keyValueSpliter is a regular expression for String.split, so characters such as '|' or
		// '.' need escaping. Each piece splits at its first '=': "A=1;B;C=x=y" with ";" gives a=1,
		// B="" and c="x=y".
		final String[] lines = path.split( keyValueSpliter );
		
		for( String key : lines )
		{
			String value = "";
			
			if( key.indexOf( "=" ) == -1 )
			{
				value = "";
			}
			else
			{
				value = key.substring( key.indexOf( "=" ) + 1 );
				key = key.substring( 0, key.indexOf( "=" ) );
			}
			
			if( !isNull( value ) )
				value = value.trim();
			
			if( !isNull( key ) )
			{
				if( !isNull( value ) )
				{
					// Keys are lowercased only when their value is non-empty, so "B" with no value
					// keeps its case. Values are trimmed, but keys are not. A repeated key keeps
					// its first position and takes the last value.
					key = key.toLowerCase();
				}
				
				hash.put( key, value );
			}
		}
		
		return hash;
	}
	
	public static void NSLog( String msg )
	{
		// Writes a debug log line under the tag "TEST".
		Log.d( "TEST", msg );
	}
	
	public static String[] splitEx( String src, String token )
	{
		// Splits on token as literal text and keeps every empty piece, including trailing ones,
		// unlike String.split: "a,,b," with "," gives ["a","","b",""]. A null or empty src or
		// token gives an empty array, and a src without the token gives a one-element array.
		String[] ret = new String[]{};
		
		if( isNull( src ) || isNull( token ) )
			return ret;
		
		if( src.indexOf( token ) != -1 )
		{
			ArrayList<String> list = new ArrayList<String>();
			
			int pos;
			
			while( true )
			{
				pos = src.indexOf( token );
				
				if( pos == -1 )
				{
					list.add( src );
					
					ret = new String[list.size()];
					
					for( int i = 0; i < list.size(); i++ )
					{
						ret[i] = list.get( i );
					}
					
					break;
				}
				else
				{
					String temp = src.substring( 0, pos );
					src = src.substring( pos + token.length() );
					list.add( temp );
				}
			}	
		}
		else
		{
			ret = new String[]{ src };
		}
		
		return ret;
	}

	public static String getLocalIpAddress() 
	{	
		String ret = "";
		try 
		{
			Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
		
			while ( en.hasMoreElements())
			{
				NetworkInterface ntif = en.nextElement();
				Enumeration<InetAddress> enumIpAddr = ntif.getInetAddresses();
				while ( enumIpAddr.hasMoreElements() ) 
				{
					InetAddress inetAddress = enumIpAddr.nextElement();
					if ( inetAddress.isLoopbackAddress() != true ) {						
						ret = inetAddress.getHostAddress().toString();
						if(ret.indexOf(":") == -1)
							return ret;
					}    
				}
			}					
		} 
		catch ( SocketException ex ) 
		{
			ex.printStackTrace();
		}

		return "127.0.0.1";
	}
	
	public static void setSoftKeyControl(final Context context, final EditText et, final boolean isShow )
	{
		// Focus is requested at once when showing, but the keyboard call is delayed 100 ms on a
		// Handler bound to the calling thread's looper. This must therefore be called from a
		// thread with a Looper, normally the UI thread.
		if( et != null )
		{
			if( isShow )
				et.requestFocus();
			
			Handler h = new Handler();
			h.postDelayed( new Runnable() {
				public void run() {
					InputMethodManager imm = (InputMethodManager)context.getSystemService( Context.INPUT_METHOD_SERVICE );
					
					if( isShow )
						imm.showSoftInput( et, 0 );
					else
					{
						IBinder win = et.getWindowToken();
						imm.hideSoftInputFromWindow( win, 0 );
					}		
				}
			}, 100 );
		}
	}
	
	public static String reSetPhoneNumber( String originNo )
	{
		String returnNo = "";
		
		if( !isNull( originNo ) )
		{
			originNo = originNo.trim();
			
			// A leading "+82" or "82" country prefix is replaced by "0", so the rest of the method
			// handles domestic numbers.
			if(originNo.indexOf("+82") == 0)
				originNo = "0" + originNo.substring(3);
			else if(originNo.indexOf("82") == 0)
				originNo = "0" + originNo.substring(2);
			
			// DecimalFormat uses only the last grouping size in a pattern, which is 4 in every
			// pattern here. The result is then left-padded with "0" to restore the leading zero,
			// and commas become hyphens. For example, "0212345678" becomes 212345678, formats as
			// "2,1234,5678", pads to "02,1234,5678" and gives "02-1234-5678"; "01012345678"
			// formats as "10,1234,5678" and gives "010-1234-5678".
			boolean isSeoul = "02".equals(originNo.substring(0, 2));
			boolean isSmallLength = false;	//해당번호가 짧은 자리수인가?
			long num = 0;
			String format = "";
			
			if(isSeoul){
						
				if( originNo.length() == 9 )
					isSmallLength = true;
				
				num = atol( originNo );
				format = new DecimalFormat( isSmallLength ? "##,###,###0" : "##,####,###0" ).format( num );
				
				returnNo = cm.padding( format, "0", isSmallLength ? 9 + 2 : 10 + 2 ).replace( ",", "-" );
			}
			else
			{
				if( originNo.length() == 10 )
					isSmallLength = true;
				
				num = atol( originNo );
				format = new DecimalFormat( isSmallLength ? "###,###,###0" : "###,####,###0" ).format( num );
				
				returnNo = cm.padding( format, "0", isSmallLength ? 10 + 2 : 11 + 2 ).replace( ",", "-" );
			}
		}
		
		return returnNo;
	}

	public static String padding( String orgValue, String padFrom, int padLen )
	{
		// Trims, then prepends padFrom once per missing character, so padding("7","0",3) gives
		// "007". A value already padLen or longer comes back trimmed but otherwise unchanged, and
		// a multi-character padFrom overshoots padLen.
		String retPad = orgValue.trim();
		
		if( retPad.length() < padLen )
		{
			for( int i = retPad.length(); i < padLen; i++ )
				retPad = padFrom + retPad;
		}
		
		return retPad;
	}
	
	public static String paddingr( String orgValue, String padFrom, int padLen )
	{
		// Same as padding, but it appends on the right: paddingr("ab","x",4) gives "abxx".
		String retPad = orgValue.trim();
		
		if( retPad.length() < padLen )
		{
			for( int i = retPad.length(); i < padLen; i++ )
				retPad = retPad + padFrom;
		}
		
		return retPad;
	}
	

	
	public static void int2byte(byte[] buffer, int i, int offset) {
		// Writes i little-endian into four bytes starting at offset, so 0x01020304 becomes 04 03
		// 02 01. A null or too-short buffer gets no write and no error.
		if (buffer == null)
			return;
		
		if (buffer.length <= offset + 3) {
			return;
		}
		
		buffer[0 + offset] = (byte) i;
		buffer[1 + offset] = (byte) (i >> 8);
		buffer[2 + offset] = (byte) (i >> 16);
		buffer[3 + offset] = (byte) (i >> 24);

		return;
	}

	public static final void long2byte(byte[] buffer, long i, int offset) {
		// Uses the same layout over eight bytes, least significant byte first; a null or too-short
		// buffer gets no write.
		if (buffer == null)
			return;
		
		if (buffer.length <= offset + 7) {
			return;
		}
		
		buffer[0 + offset] = (byte) i;
		buffer[1 + offset] = (byte) (i >> 8);
		buffer[2 + offset] = (byte) (i >> 16);
		buffer[3 + offset] = (byte) (i >> 24);
		buffer[4 + offset] = (byte) (i >> 32);
		buffer[5 + offset] = (byte) (i >> 40);
		buffer[6 + offset] = (byte) (i >> 48);
		buffer[7 + offset] = (byte) (i >> 56);
		
		return;
	}

	public static void double2byte(byte[] buffer, double i, int offset) {
		if (buffer == null)
			return;
		
		if (buffer.length <= offset + 7) {
			return;
		}
		
		// Stores the IEEE 754 bit pattern from doubleToLongBits, so byte2double restores the exact
		// value.
		long2byte(buffer, Double.doubleToLongBits(i), offset);
		
		return;
	}

	public static int byte2int(byte[] buffer, int offset) {
		// A null or short buffer returns -1, which is also what bytes FF FF FF FF decode to, so
		// callers cannot tell the two apart by value.
		if (buffer == null)
			return -1;
		
		if (buffer.length <= offset + 3) {
			return -1;
		}

		// Each byte is masked with 0xff before shifting so its sign bit does not spread into the
		// higher bytes.
		int i = ((buffer[3 + offset] & 0xff) << 24)
				| ((buffer[2 + offset] & 0xff) << 16)
				| ((buffer[1 + offset] & 0xff) << 8) | (buffer[0 + offset] & 0xff);

		return i;
	}

	public static long byte2long(byte[] buffer, int offset) {
		if (buffer == null)
			return -1;
		
		if (buffer.length <= offset + 7) {
			return -1;
		}

		// The high int comes from offset+4, and the low int is masked with 0xFFFFFFFFL; without
		// the mask, a low word such as 0x80000000 would sign-extend and set all the upper bits.
		return (((long) byte2int(buffer, offset + 4) << 32) | ((long) byte2int(
				buffer, offset) & 0xFFFFFFFFL));
	}

	public static final double byte2double(byte[] buffer, int offset) {
		if (buffer == null)
			return -1;
		
		if (buffer.length <= offset + 7) {
			return -1;
		}

		// Reverses double2byte and returns -1 on bad input, as the other readers do.
		return Double.longBitsToDouble(byte2long(buffer, offset));
	}
	
	/***
	 * BYTE 이미지를 EUC-KR 로 변환한다.
	 * @param msg
	 * @param offset
	 * @param size
	 * @return
	 */
	public static String byte2stringEUC( byte[] msg, int offset, int size )
	{
		// Copies size bytes from offset, then decodes them as EUC-KR up to the first zero byte
		// through trimNull.
		byte[] temp = new byte[size];
		System.arraycopy( msg, offset, temp, 0, temp.length );
		return trimNull( temp, "EUC-KR" );
	}
	
	public static void string2byte(byte[] bytes, String content, int offset,
			int length) {
		// Writes content's UTF-8 bytes into a fixed field of length bytes at offset and fills the
		// rest with zeros, so "ab" with length 4 gives 61 62 00 00. Longer content is cut at
		// length bytes, which can split a multibyte character. Null or empty content writes all
		// zeros, and a field past the buffer end writes nothing.
		if (bytes == null)
			return;

		if (bytes.length < offset + length)
			return;

		try {
			byte[] temp = isNull(content) ? null : content.getBytes("utf-8");

			for (int i = 0; i < length; i++) {
				bytes[offset + i] = (byte) ((temp != null && temp.length > i) ? temp[i]
						: 0x00);
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	public static String makeMD5(String str) {
		MessageDigest md;

		// Hex-encodes each digest byte as two nibbles so leading zeros are kept, giving 32
		// lowercase characters. getBytes() uses the platform default charset, so non-ASCII input
		// can hash differently from testMakeMD5, which uses EUC-KR. If MD5 is unavailable, an
		// empty string is returned.
		StringBuffer hexString = new StringBuffer();
		try {
			md = MessageDigest.getInstance("MD5");
			md.update(str.getBytes());

			byte[] hash = md.digest();

			for (int i = 0; i < hash.length; ++i) {
				hexString.append(Integer.toString((hash[i] & 0xf0) >> 4, 16));
				hexString.append(Integer.toString(hash[i] & 0x0f, 16));
			}
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

		return hexString.toString();
	}
	
	public static String testMakeMD5(String input) {
	    try {
	        MessageDigest md = MessageDigest.getInstance("MD5");
	        byte[] messageDigest = md.digest(input.getBytes("EUC-KR"));
	        // BigInteger drops leading zero digits, so the loop pads the result back to 32
	        // characters; checked exceptions are rethrown as RuntimeException.
	        BigInteger number = new BigInteger(1,messageDigest);
	        String md5 = number.toString(16);

	        while (md5.length() < 32)
	            md5 = "0" + md5;

	        return md5;
	    } catch (NoSuchAlgorithmException e) {
	        throw new RuntimeException(e);
	    }catch (UnsupportedEncodingException e) {
	    	throw new RuntimeException(e);
		}
	}
	
	/**
	 * DP를 기준으로 PX값을 얻어온다.
	 * @param context
	 * @param high_resolution_dp : 음수이면 화면 폭(dp)에서 뺀 값으로 계산
	 * @return
	 */
	public static int dp2px( Context context, float high_resolution_dp )
	{
		// Scales against the screen width in dp rather than multiplying by density directly, and
		// width_dp is truncated to a whole number. With 1080 px at density 3, width_dp is 360, so
		// 10 dp gives 1080*10/360 = 30 px and -20 dp means 340 dp, or 1020 px. A null context
		// returns the dp value unchanged.
		if( context == null )
			return (int)high_resolution_dp;
		
		float width_px = context.getResources().getDisplayMetrics().widthPixels;
		float width_dp = (int)( width_px / context.getResources().getDisplayMetrics().density );
		
		if( high_resolution_dp < 0 )
			high_resolution_dp = width_dp + high_resolution_dp;
		
		float rate_resolution = high_resolution_dp / width_dp;	//실제 계산해야하는 수치
		
		float real_px = width_px * rate_resolution;
		
		return (int)real_px;
	}
	
	public static float pixelsToSp(Context context, Float pixels) {
		// Divides by scaledDensity, which includes the user's font-size setting.
		float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
	    return pixels / scaledDensity;
	}

	public static float spToPixels(Context context, float sp) {
	    float density = context.getResources().getDisplayMetrics().density;
	    // The result is truncated to a whole number before being returned as a float: density 3
	    // and sp 15 give 15/1.5*3 = 30.
	    return (int)( sp / 1.5f * density );
	}
	
	/***
	 * 각도의 범위를 체크한다.
	 * @param baseAngle
	 * @param realAngle
	 * @param boundingAngle
	 * @return
	 */
	public static boolean checkAngleArea( int baseAngle, int realAngle, int boundingAngle )
	{
		// The window is baseAngle ± boundingAngle. A window starting below 0 is shifted up by 360,
		// and an angle below the window's start is raised by 360 when it is also below its end,
		// which handles the wrap at 360. For base 10 and bound 20 the window is 350..390:
		// realAngle 5 becomes 365 and is inside, 355 is inside as is, and 100 becomes 460 and is
		// outside.
		int minRange = baseAngle - boundingAngle;
		int maxRange = baseAngle + boundingAngle;
		
		if( minRange < 0 )
		{
			minRange += 360;
			maxRange += 360;
		}
		
		if( realAngle < minRange )
		{
			if( realAngle < maxRange )
			{
				realAngle += 360;
			}			
		}
		
		if( realAngle >= minRange && realAngle <= maxRange )
			return true;
		
		return false;
	}

}
