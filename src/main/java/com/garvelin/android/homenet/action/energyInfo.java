package com.garvelin.android.homenet.action;

import com.solteto.android.common.util.cm;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Arrays;

/**
 * Static parsers for the energy metering replies (menu 3/3). Kinds are 1 전기, 2 수도, 3 온수,
 * 4 가스, 5 난방, the order of Detail's kind buttons; row i holds kind i + 1. Every reply lists
 * only the kinds that have a meter, as records of a kind int and doubles (little-endian), so the
 * cells of an unlisted kind stay "-". A record that would run past the reply is not read.
 */
public class energyInfo {

	/**
	 * Type 1 rows {kind, month-2, month-1, this month}.
	 */
	public static String[][] items1 = null;
	/**
	 * Type 2 rows {kind, day, week, month, year}.
	 */
	public static String[][] items2 = null;
	/**
	 * Type 3 code 1 rows {kind, this month, ▲ or ▽}.
	 */
	public static String[][] items3_1 = null;
	/**
	 * Type 3 code 2, per kind: {{target price, target value}, now {this month, last month, same
	 * month last year, average of all homes}, year {this month, last month, same month last year},
	 * all {this month, last month, average of all homes}}.
	 */
	public static String[][][] items3_2 = null;
	/**
	 * At most this many metered kinds are shown.
	 */
	public static int evergyKindType = 5;

	private static final String[] name = {"전기", "수도", "온수", "가스", "난방"};
	/**
	 * Won per unit of each kind until a 417 reply gives the site's.
	 */
	private static double[] price = {120, 1000, 5000, 900, 100};

	/**
	 * Target price in won of value units of kind (1 to 5), rounded to the nearest won.
	 */
	public static long getPrice(int kind, double value) {
		return BigDecimal.valueOf(value).multiply(BigDecimal.valueOf(price[kind - 1])).setScale(0, RoundingMode.HALF_UP).longValue();
	}

	/**
	 * 121, reply to 120 (the three months "yyyyMM,yyyyMM,yyyyMM"): 0 count (4), then count records
	 * of 28 bytes from 4: kind (4), month-2 (8), month-1 (8), this month (8).
	 */
	public static void parserInfo1(byte[] ret) {
		items1 = rows(4);
		int cnt = cm.byte2int(ret, 0);
		for (int i = 0, off = 4; i < cnt && ret.length >= off + 28; i++, off += 28) {
			for (int j = 1; j < 4; j++) {
				items1[cm.byte2int(ret, off) - 1][j] = val(cm.byte2double(ret, off + j * 8 - 4));
			}
		}
	}

	/**
	 * 421, reply to 420 (part, yyyyMMdd): 0 part (4: 1 day, 2 week, 3 month, 4 year), 4 count (4),
	 * then count records of 12 bytes from 8: kind (4), value (8). Part 1 clears the rows first.
	 * Returns the part; a reply without a part from 1 to 4 returns 4, which ends Detail's requests.
	 */
	public static int parserInfo2(byte[] ret) {
		int part = cm.byte2int(ret, 0);
		if (items2 == null || part == 1) {
			items2 = rows(5);
		}
		if (part < 1 || part > 4) {
			return 4;
		}
		int cnt = cm.byte2int(ret, 4);
		for (int i = 0, off = 8; i < cnt && ret.length >= off + 12; i++, off += 12) {
			items2[cm.byte2int(ret, off) - 1][part] = val(cm.byte2double(ret, off + 4));
		}
		return part;
	}

	/**
	 * 401, reply to 400 (who: 1 this home, 2 average of all homes; month "yyyy-MM-00 00:00:00"):
	 * 0 who (4), 4 month (20), as the request sent them, 24 count (4), then count records of 20
	 * bytes from 28: kind (4), value in that month (8), value in the month before (8).
	 * Code 1 asks this home's current month; ▲ means more than the month before, ▽ not more.
	 */
	public static void parserInfo3_1(byte[] ret) {
		items3_1 = rows(3);
		int cnt = cm.byte2int(ret, 24);
		for (int i = 0, off = 28; i < cnt && ret.length >= off + 20; i++, off += 20) {
			double v = cm.byte2double(ret, off + 4);
			String[] row = items3_1[cm.byte2int(ret, off) - 1];
			row[1] = val(v);
			row[2] = v > cm.byte2double(ret, off + 12) ? "▲" : "▽";
		}
	}

	/**
	 * 401 in code 2's chain (layout at parserInfo3_1; the month before is not read). Tells the reply
	 * by who and month and returns what Detail asks next: -1 last month (this home, starts the
	 * chain and clears items3_2), -2 average of all homes, -3 same month last year, -4 this month.
	 * A reply shorter than 28 bytes returns 0, which asks nothing.
	 */
	public static int parserInfo3_2(byte[] ret) {
		if (ret.length < 28) {
			return 0;
		}
		String month = cm.byte2stringEUC(ret, 4, 20);
		String now = cm.timeStamp2Format(cm.getTimeStampMS(null) + "", "yyyy-MM");
		int res = cm.byte2int(ret, 0) == 2 ? -2 : month.startsWith(now) ? -4
				: month.startsWith(now.substring(4), 4) ? -3 : -1;
		if (items3_2 == null || res == -1) {
			items3_2 = new String[5][][];
			for (int i = 0; i < 5; i++) {
				items3_2[i] = new String[][] {{"0", "0"}, {"-", "-", "-", "-"}, {"-", "-", "-"}, {"-", "-", "-"}};
			}
		}
		// {group, index} pairs each value goes to, for -1, -2, -3 and -4
		int[] at = new int[][] {{1, 1, 2, 1, 3, 1}, {1, 3, 3, 2}, {1, 2, 2, 2}, {1, 0, 2, 0, 3, 0}}[-res - 1];
		int cnt = cm.byte2int(ret, 24);
		for (int i = 0, off = 28; i < cnt && ret.length >= off + 20; i++, off += 20) {
			String v = val(cm.byte2double(ret, off + 4));
			for (int j = 0; j < at.length; j += 2) {
				items3_2[cm.byte2int(ret, off) - 1][at[j]][at[j + 1]] = v;
			}
		}
		return res;
	}

	/**
	 * 415, reply to 414: 0 count (4), then count records of 12 bytes from 4: kind (4), target value
	 * (8). Sets each kind's target value and its price by getPrice.
	 */
	public static void parserSet(byte[] ret) {
		int cnt = cm.byte2int(ret, 0);
		for (int i = 0, off = 4; i < cnt && ret.length >= off + 12; i++, off += 12) {
			int kind = cm.byte2int(ret, off);
			double v = cm.byte2double(ret, off + 4);
			items3_2[kind - 1][0] = new String[] {getPrice(kind, v) + "", val(v)};
		}
	}

	/**
	 * 417, reply to 416: 0 count (4), then count records of 12 bytes from 4: kind (4), won per unit
	 * (8). Prices the targets already held again.
	 */
	public static void parserSetPrice(byte[] ret) {
		int cnt = cm.byte2int(ret, 0);
		for (int i = 0, off = 4; i < cnt && ret.length >= off + 12; i++, off += 12) {
			price[cm.byte2int(ret, off) - 1] = cm.byte2double(ret, off + 4);
		}
		for (int i = 0; items3_2 != null && i < items3_2.length; i++) {
			items3_2[i][0][0] = getPrice(i + 1, cm.atod(items3_2[i][0][1])) + "";
		}
	}

	/**
	 * One row per kind: its name, then cols - 1 cells of "-".
	 */
	private static String[][] rows(int cols) {
		String[][] rows = new String[name.length][cols];
		for (int i = 0; i < rows.length; i++) {
			Arrays.fill(rows[i], "-");
			rows[i][0] = name[i];
		}
		return rows;
	}

	/**
	 * At most two decimals, without trailing zeros: 356.2, 30.
	 */
	private static String val(double v) {
		return BigDecimal.valueOf(v).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
	}
}
