package com.solteto.android.common.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 시간 처리 관련 클래스
 */

public class yDateTime {
    /**
     * 시간객체를 이용하여 TimeStamp 시간을 반환합니다.
     *
     * @param date 시간 객체
     * @return 시간(초)
     */
    public static long GetTimeStamp(Date date) {
        // Integer division truncates toward zero, so 1999 ms gives 1 s and -1500 ms gives -1 s.
        return GetTimeStampMS(date) / 1000;
    }

    /**
     * 현재 시간(초)을 반환합니다.
     *
     * @return 현재 시간(초)
     */
    public static long GetTimeStamp() {
        return GetTimeStamp(null);
    }

    /**
     * 시간객체를 이용하여 TimeStamp 시간을 반환합니다.
     *
     * @param date 시간 객체
     * @return 시간(밀리초)
     */
    public static long GetTimeStampMS(Date date) {
        Date now = date;
        // A null date means the current time.
        if (now == null) now = new Date();
        return now.getTime();
    }

    /**
     * 현재 시간(밀리초)을 반환합니다.
     *
     * @return 현재 시간(밀리초)
     */
    public static long GetTimeStampMS() {
        return GetTimeStampMS(null);
    }


    /**
     * 분 단위 값을 HH:mm:ss 형식의 문자열로 변환합니다.
     *
     * @param Min 분
     * @return HH:mm:ss 형식 문자열
     */
    public static String getMin2Time(int Min) {
        cm.NSLog("getMin2Time " + Min);

        int h = 0;

        // Below 60 the hour stays 0. For example, 125 gives h=2 and Min=5, so "02:05:00". 6000
        // gives "100:00:00". Seconds are always 00.
        if (Min >= 60) {
            h = Min / 60;
            Min = Min - (h * 60);
        }

        String str = String.format("%02d:%02d:%02d", h, Min, 0);
        return str;

    }

    /**
     * 현재 날짜를 문자열의 형태로 반환합니다.
     *
     * @param format 날짜 포맷
     * @return 지정된 포맷의 날자 문자열
     */
    public static String getDateString(String format) {
        // The input has no digits, so the current time is formatted.
        return getDateString("", format);
    }


    /**
     * 시간객체를 이용하여 날짜를 문자열의 형태로 반환합니다.
     *
     * @param date   시간 객체
     * @param format 날짜 포맷
     * @return 지정된 포맷의 날자 문자열
     */
    public static String getDateString(Date date, String format) {
        SimpleDateFormat transFormat = new SimpleDateFormat(format);
        Date now = date;
        if (now == null) now = new Date();
        return transFormat.format(now);
    }


    /**
     * 날짜/시간 문자열을 이용하여 날짜를 문자열의 형태로 반환합니다.
     *
     * @param strDate 입력할 날짜/시간 문자열 yyyyMMddHHmmss
     * @param format  날짜 포맷
     * @return 지정된 포맷의 날자 문자열
     */
    public static String getDateString(String strDate, String format) {
        if (cm.isNull(strDate)) strDate = "";

        SimpleDateFormat transFormat = new SimpleDateFormat(format);
        String strChkDate = "";
        // Only the ASCII digits '0' to '9' are kept, so input like "yyyy-MM-dd HH:mm" becomes
        // "yyyyMMddHHmm".
        for (int i = 0; i < strDate.length(); i++) {
            if (strDate.substring(i, i + 1).compareTo("0") >= 0 && strDate.substring(i, i + 1).compareTo("9") <= 0)
                strChkDate += strDate.substring(i, i + 1);
        }

        // With fewer than 8 digits the current time is used. The empty unit adds no offset.
        Date now = strChkDate.length() < 8 ? new Date() : TransStr2MS(strChkDate, "", 0);
        return transFormat.format(now);
    }


    /**
     * 날짜/시간 문자열(yyyyMMddHHmmss)을 시간 객체로 변환한다.<br>
     * 변환된 시간에 datetime 단위로 value 만큼의 시간을 더한다.
     *
     * @param sz       날짜/시간 문자열
     * @param datetime 더할 날짜/시간 단위 (y, m, d, h, i, s)
     * @param value    더할 크기
     * @return 변환된 시간
     */
    public static Date TransStr2MS(String sz, String datetime, int value) {
        Date now = new Date();

        if (!cm.isNull(sz)) {
            // The date part needs at least 8 characters. The hour, minute and second are optional
            // and default to 0.
            int y = cm.atoi(sz.substring(0, 4));
            int m = cm.atoi(sz.substring(4, 6));
            int d = cm.atoi(sz.substring(6, 8));

            int hh = 0, mm = 0, ss = 0;
            if (sz.length() >= 10) hh = cm.atoi(sz.substring(8, 10));
            if (sz.length() >= 12) mm = cm.atoi(sz.substring(10, 12));
            if (sz.length() >= 14) ss = cm.atoi(sz.substring(12, 14));

            // set() does not touch MILLISECOND, so the current milliseconds stay in the result.
            // The lenient Calendar rolls out-of-range fields over, so month 13 becomes January of
            // the next year.
            Calendar cal = Calendar.getInstance();
            // Calendar months are zero-based.
            cal.set(y, m - 1, d, hh, mm, ss);

            // An unknown unit adds nothing.
            if (datetime.equals("y")) cal.add(Calendar.YEAR, value);
            if (datetime.equals("m")) cal.add(Calendar.MONTH, value);
            if (datetime.equals("d")) cal.add(Calendar.DATE, value);
            if (datetime.equals("h")) cal.add(Calendar.HOUR, value);
            if (datetime.equals("i")) cal.add(Calendar.MINUTE, value);
            if (datetime.equals("s")) cal.add(Calendar.SECOND, value);

            now = cal.getTime();
        }

        return now;
    }

    /**
     * 윤년 계산
     *
     * @param year 윤년을 계산할 년도
     * @return 윤년 여부 [TRUE/FALSE]
     */
    public static boolean isLeapYear(int year) {
        // 2000 and 2024 are leap years; 1900 is not.
        if ((year % 4) != 0) return false;
        else if ((year % 400) == 0) return true;
        else if ((year % 100) == 0) return false;
        else return true;
    }
}
