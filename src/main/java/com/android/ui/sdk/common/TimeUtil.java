/*
 * Turns timestamps into display strings for a list UI. Absolute dates come from static
 * SimpleDateFormat instances shared by every call. Relative "n units ago" text fills the
 * R.string.post_at template with a count and a Chinese unit; it works from Unix seconds in
 * parseTime(Context, int) and from milliseconds in parseTimeForRefresh. Past two days,
 * parseTimeForRefresh falls back to the absolute parseTime(int). getTimeRegion builds today's
 * fixed hour marks with getTimeLong and picks the mark a given moment belongs to.
 */
package com.android.ui.sdk.common;

import android.content.Context;
import android.content.res.Resources;

import com.android.ui.sdk.R;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

public class TimeUtil {

	private static final SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	private static final SimpleDateFormat mDateFormatYMDHMS = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private static final SimpleDateFormat mDateFormatThisYear = new SimpleDateFormat("MM-dd HH:mm");
	private static final SimpleDateFormat mDateFormatYMD = new SimpleDateFormat("yyyy-MM-dd");
	private static final SimpleDateFormat mDateFormatUpdateMDHM = new SimpleDateFormat("MM月dd日 HH:mm");

	/**
	 * Durations are in seconds, matching the second-based differences they are compared against.
	 */
	public final static int ONE_MINUTE = 60;
	public final static int ONE_HOUR = 3600;// 60*60;
	public final static int ONE_DAY = 86400;// 60*60*24;
	public final static int ONE_MONTH = 2592000;// 60*60*24*30
	public final static int ONE_YEAR = 31104000;// 60*60*24*360

	public static String parseTime(int createTime) {
		// The seconds value is widened to long before multiplying by 1000 so the millisecond
		// product cannot overflow int.
		Date createDate = new Date((long) createTime * 1000);
		Calendar nowCalendar = Calendar.getInstance();
		Calendar createCalendar = Calendar.getInstance();
		nowCalendar.setTime(new Date());
		createCalendar.setTime(createDate);
		// Dates in the current calendar year omit the year; older or future years keep it.
		return nowCalendar.get(Calendar.YEAR) == createCalendar.get(Calendar.YEAR) ? mDateFormatThisYear
				.format(createDate) : mDateFormat.format(createDate);
	}
	
	public static String parseTimeToYMD(Date date) {
		return mDateFormatYMD.format(date);
	}

	public static String parseTimeToMDHM(Date date) {
		return mDateFormatUpdateMDHM.format(date);
	}

	public static String parseTimeToYMDHMS(Date date) {
		return mDateFormatYMDHMS.format(date);
	}

	/**
	 * 时间转换
	 */
	public static String parseTime(Context context, int createTime) {
		String postTimeString = null;
		Resources res = context.getResources();
		// Zero is treated as a missing time and shown as "just now".
		if (createTime == 0) {
			postTimeString = res.getString(R.string.just_now);
		} else {
			long now = System.currentTimeMillis() / 1000;
			long timePassed = now - createTime;
			// Future times and anything under a minute both show "just now"; integer division
			// truncates, so 119 seconds reads as 1 minute and 7200 seconds as 2 hours.
			if (timePassed < 0) {// 未来时刻
				postTimeString = res.getString(R.string.just_now);
			} else if (timePassed < ONE_MINUTE) {// 1分钟内
				postTimeString = res.getString(R.string.just_now);
			} else if (timePassed < ONE_HOUR) {// 1小时内
				long count = timePassed / ONE_MINUTE;
				postTimeString = String.format(
						res.getString(R.string.post_at), count + "分钟");
			} else if (timePassed < ONE_DAY) {// 1天内
				long count = timePassed / ONE_HOUR;
				postTimeString = String.format(
						res.getString(R.string.post_at), count + "小时");
			} else if (timePassed < ONE_MONTH) {// 30天内
				long count = timePassed / ONE_DAY;
				postTimeString = String.format(
						res.getString(R.string.post_at), count + "天");
			} else if (timePassed < ONE_YEAR) {// 12个月内
				long count = timePassed / ONE_MONTH;
				postTimeString = String.format(
						res.getString(R.string.post_at), count + "个月");
			} else {
				long count = timePassed / ONE_YEAR;
				postTimeString = String.format(
						res.getString(R.string.post_at), count + "年");
			}
		}
		return postTimeString;
	}
	
	/**
	 * 刷新列表页时间格式(分钟, 小时, 天, 年月日)
	 * @param context
	 * @param createTime
	 * @return
	 */
	public static String parseTimeForRefresh(Context context, long createTime) {
		String postTimeString = null;
		Resources res = context.getResources();
		// Here createTime is in milliseconds, unlike the seconds-based overload above.
		if (createTime == 0) {
			postTimeString = res.getString(R.string.just_now);
		} else {
			long now = System.currentTimeMillis();
			long timePassed = (now - createTime) / 1000;
			if (timePassed < ONE_HOUR) {
				long count = timePassed / ONE_MINUTE;
				// Anything under a minute, including a future time, is raised to a count of 1
				// minute.
				count = count > 0 ? count : 1;
				postTimeString = String.format(
						res.getString(R.string.post_at), count + "分钟");
			} else if (timePassed < ONE_DAY) {// 1天内
				long count = timePassed / ONE_HOUR;
				postTimeString = String.format(
						res.getString(R.string.post_at), count + "小时");
			} else if (timePassed < ONE_DAY * 2) {
				long count = timePassed / ONE_DAY;
				postTimeString = String.format(
						res.getString(R.string.post_at), count + "天");
			} else {
				// Older than two days, the millisecond time is cut to seconds and shown as an
				// absolute date.
				postTimeString = TimeUtil.parseTime((int)(createTime/1000));
			}
		}
		return postTimeString;
	}

	/**
	 * Numbering follows Calendar.DAY_OF_WEEK, where 1 is Sunday; any other value returns an empty
	 * string.
	 */
	public static final String getWeekString(int week) {
		String weekString = "";
		switch (week) {
		case 1:
			weekString = "日";
			break;
		case 2:
			weekString = "一";
			break;
		case 3:
			weekString = "二";
			break;
		case 4:
			weekString = "三";
			break;
		case 5:
			weekString = "四";
			break;
		case 6:
			weekString = "五";
			break;
		case 7:
			weekString = "六";
			break;
		}
		return weekString;
	}
	
	/**
	 * 判断时间是否过期
	 * @param endTime
	 * @return
	 */
	public static boolean isExpire(String endTime){
		Long endLong = 0L;
		try {
			// endTime is Unix seconds as text; unparsable text leaves 0, which always counts as
			// expired.
			endLong = Long.parseLong(endTime);
		} catch (Exception e) {
			e.printStackTrace();
		}
		long now = System.currentTimeMillis();
		if ((long) endLong * 1000 <= now) {
			return true; 
		} else {
			return false;
		}
	}
	
	/** 
	 * 获取当前时间段处于的时间点的开始时间 
	 * @param loadtime 当前当前时间
	 * @return
	 */
	public static long getTimeRegion(long loadtime){
		//时间点
		long time1 =getTimeLong(10);
		long time2 =getTimeLong(12);
		long time3 =getTimeLong(14);
		long time4 =getTimeLong(16);
		long time5 =getTimeLong(18);
		
		// loadtime is sorted in among today's 10, 12, 14, 16 and 18 o'clock marks so that its
		// index shows which interval it falls in.
		long[] times = new long[]{loadtime,time1,time2,time3,time4,time5};
		Arrays.sort(times);
		for (int i = 0; i < times.length; i++) {
			// When loadtime equals a mark, the first match is at the earlier of the equal slots,
			// so the previous mark is returned.
			if(times[i] == loadtime){
				// Before 10:00 the interval began at 18:00 yesterday, e.g. 09:00 returns
				// yesterday's 18:00.
				if(i==0){
					time5 = time5-(1000*3600*24);
				}else if(i!=5){
					time5 = times[i-1];
				}
				return time5;
			}
		}
		return loadtime;
	}
	
	/** 
	 * 取今天指定整点的时间戳
	 * @param hourOfDay
	 * @return 毫秒
	 */
	
	public static long getTimeLong(int hourOfDay){
		// Uses today's date in the default time zone, with the given hour and minute and second
		// zeroed, in milliseconds.
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.HOUR_OF_DAY,hourOfDay);
		cal.set(Calendar.MINUTE, 00);
		cal.set(Calendar.SECOND, 00);
		return cal.getTimeInMillis();
	}

}
