/*
 * Converts between clock-time strings, UTC and local time, epoch milliseconds and pixel positions
 * on the recording timeline. Times of day become milliseconds by parsing "HH:mm:ss" with
 * SimpleDateFormat in the default zone, so each result lies on the epoch's first day shifted by
 * the zone offset. Subtracting the parse of "00:00:00" then gives milliseconds since midnight.
 * Those offsets are scaled by TimeLineView.HOUR_PX per hour and shifted by TimeLineView.ORIGIN to
 * place DirInfo recordings, while parseTimeToPx and calculateCurTime map between a start time and
 * a scroll distance in opposite directions. The class has no fields, and each method that parses
 * or formats creates its own SimpleDateFormat, so calls share no state.
 */
package com.valbevan.vssmobile.utils;

import android.annotation.SuppressLint;
import android.content.Context;

import com.valbevan.vssmobile.common.Common;
import com.valbevan.vssmobile.common.TimeLineView;
import com.valbevan.vssmobile.entity.DirInfo;
import com.valbevan.vssmobile.entity.MyRect;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * The formatters below are built without a Locale, so the default locale is used; this suppresses
 * the lint warning about that.
 */
@SuppressLint("SimpleDateFormat")
public class TimeUtil {

	/**
	 * 比较时间（格式 HH:mm）
	 * 
	 * @param s
	 * @param e
	 * @return
	 */
	public static boolean compareTime(String s, String e) {

		// Both strings parse onto the same day, so comparing getTime values compares clock times;
		// equal times count as in order, e.g. "09:30" against "09:30" returns true.
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
		try {
			long b = sdf.parse(s).getTime();
			long eLong = sdf.parse(e).getTime();
			if (b > eLong) {
				return false;
			} else if (b == eLong) {
				return true;
			} else { // 开始日期小于结束日期
				return true;
			}
		} catch (ParseException e1) {
			// On a parse failure the stack trace is printed and the method falls through to return
			// true.
			e1.printStackTrace();
		}
		return true;
	}

	/**
	 * 比较时间（格式 HH:mm:ss）
	 * 
	 * @param s
	 * @param e
	 * @return
	 */
	public static boolean compareTimeWithS(String s, String e) {

		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
		try {
			long b = sdf.parse(s).getTime();
			long eLong = sdf.parse(e).getTime();
			// Using >= makes equal times return false here, unlike compareTime.
			if (b >= eLong) {
				return false;
			}
			else { // 开始日期小于结束日期
				return true;
			}
		} catch (ParseException e1) {
			e1.printStackTrace();
		}
		return true;
	}

	public static int[] parseFromText(String timeText) {

		int[] time = new int[2];
		String[] ints = timeText.split(":");
		int hour = 0;
		// A leading '0' marks a two-digit field such as "07"; its second char minus 48, the code
		// of '0', gives 7, while other fields go through Integer.valueOf, so "12:05" yields {12,
		// 5}.
		char h = ints[0].charAt(0);
		if (h == '0') {
			hour = ints[0].charAt(1) - 48;
		} else {
			hour = Integer.valueOf(ints[0]);
		}
		int minute = 0;
		char min = ints[1].charAt(0);
		if (min == '0') {
			minute = ints[1].charAt(1) - 48;
		} else {
			minute = Integer.valueOf(ints[1]);
		}

		time[0] = hour;
		time[1] = minute;

		return time;
	}

	public static String getCurrentDate() {
		// Formatted in the device's default zone; transHour and transUTCHour use this to supply
		// today's date.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date date = new Date();
		String currentDate = sdf.format(date);
		return currentDate;
	}

	public static String getCurrentTime() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = new Date();
		String currentTime = sdf.format(date);
		return currentTime;
	}

	/**
	 * 用于将utc时间，转换成当前时区的时间
	 * 
	 * @param utcTime
	 * @return
	 */
	public static String transTime(String utcTime) {
		String timeStr = "";
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");// 用到的format格式
		// 获取当前的时区
		Calendar calendar = Calendar.getInstance();
		TimeZone tz = calendar.getTimeZone();
		df.setTimeZone(tz);

		// utc格式的时间
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// The input is read as GMT wall-clock time and written out in the device zone, e.g. in a
		// UTC+8 zone a time of 00:00:00 becomes 08:00:00, with the date rolling forward when
		// needed.
		sdf.setTimeZone(TimeZone.getTimeZone("GMT"));

		Date date = new Date();// 用来后续暂存转换过的0时区的日期

		try {
			date = sdf.parse(utcTime);// utc时间转换成0时区的时间
			timeStr = df.format(date);
		} catch (Exception e) {
			// If parsing fails, the stack trace is printed and the empty string set above is
			// returned.
			e.printStackTrace();
		}

		return timeStr;
	}

	/**
	 * 用于将当前时区的时间，转换成utc时间
	 * 
	 * @param normalTime
	 * @return
	 */
	public static String transUTC(String normalTime) {
		String timeStr = "";
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");// 用到的format格式
		// 获取当前的时区
		Calendar calendar = Calendar.getInstance();
		TimeZone tz = calendar.getTimeZone();
		df.setTimeZone(tz);

		// utc格式的时间
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		sdf.setTimeZone(TimeZone.getTimeZone("GMT"));

		Date date = new Date();// 用来后续暂存解析出的日期

		try {
			// Reverse of transTime: read in the device zone, written in GMT, so 08:00:00 at UTC+8
			// becomes 00:00:00; "" is returned on failure.
			date = df.parse(normalTime);// 按当前时区解析时间
			timeStr = sdf.format(date);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return timeStr;
	}

	/**
	 * 用于将utc时间，转换成当前时区的时间
	 * 
	 * @param utcTime
	 * @return
	 */
	public static String transHour(String utcTime) {
		String timeStr = "";
		SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss");// 用到的format格式
		// 获取当前的时区
		Calendar calendar = Calendar.getInstance();
		TimeZone tz = calendar.getTimeZone();
		df.setTimeZone(tz);

		// utc格式的时间（加上今天的日期，按今天的时差换算，夏令时也对）
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		sdf.setTimeZone(TimeZone.getTimeZone("GMT"));

		Date date = new Date();// 用来后续暂存转换过的0时区的日期

		try {
			// The output keeps only the time, so a shift across midnight wraps, e.g. 20:00:00 UTC
			// at UTC+8 gives 04:00:00.
			date = sdf.parse(getCurrentDate() + " " + utcTime);// utc时间转换成0时区的时间
			timeStr = df.format(date);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return timeStr;
	}

	/**
	 * 用于将当前时区的时间，转换成utc时间
	 * 
	 * @param normalTime
	 * @return
	 */
	public static String transUTCHour(String normalTime) {
		String timeStr = "";
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");// 用到的format格式（加上今天的日期，按今天的时差换算）
		// 获取当前的时区
		Calendar calendar = Calendar.getInstance();
		TimeZone tz = calendar.getTimeZone();
		df.setTimeZone(tz);

		// utc格式的时间
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
		sdf.setTimeZone(TimeZone.getTimeZone("GMT"));

		Date date = new Date();// 用来后续暂存解析出的日期

		try {
			// Today's date is prepended so the local offset in effect today is applied before the
			// date is dropped again, e.g. 04:00:00 at UTC+8 gives 20:00:00.
			date = df.parse(getCurrentDate() + " " + normalTime);// 按当前时区解析时间
			timeStr = sdf.format(date);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return timeStr;
	}

	/**
	 * 根据年月日时分秒返回long型的时间戳
	 * 
	 * @param year
	 * @param month
	 * @param day
	 * @param hour
	 * @param minute
	 * @param second
	 * @return
	 */
	public static long transTime(int year, int month, int day, int hour, int minute, int second) {
		// 拼接年月日时分秒
		String syear = year + 2000 + "";
		// The year above is an offset: int addition with 2000 happens before the string
		// concatenation. Each field below 10 gets a leading zero so the string matches yyyy-MM-dd
		// HH:mm:ss.
		String smonth = month + "";
		if (month < 10) {
			smonth = "0" + smonth;
		}
		String sday = day + "";
		if (day < 10) {
			sday = "0" + sday;
		}
		String shour = hour + "";
		if (hour < 10) {
			shour = "0" + shour;
		}
		String sminute = minute + "";
		if (minute < 10) {
			sminute = "0" + sminute;
		}
		String ssecond = second + "";
		if (second < 10) {
			ssecond = "0" + ssecond;
		}

		String time = syear + "-" + smonth + "-" + sday + " " + shour + ":" + sminute + ":" + ssecond;

		// 将时间字符串转换成时间戳
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// Parsed in the default zone; if parsing fails, 0 is returned.
		long time_long = 0;
		try {
			Date date = sdf.parse(time);
			time_long = date.getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return time_long;
	}

	public static String transToString(long time_long) {
		// Formats epoch milliseconds in the default zone, the inverse of the numeric transTime.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = new Date(time_long);
		return sdf.format(date);
	}

	/**
	 * 将时间调转换为坐标值，以便在图中显示
	 * 
	 * @param dirInfoList
	 * @return
	 */
	public static List<MyRect> parseToRect(List<DirInfo> dirInfoList) {
		List<MyRect> myRectList = new ArrayList<>();

		// 将起始时间格式化，之后用来计算
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
		long initTime = 0;
		try {
			// This is the parsed local midnight on the same day as every parsed time below, so
			// differences from it are milliseconds since midnight.
			initTime = sdf.parse("00:00:00").getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}

		// 遍历时间段集合
		for (int i = 0; i < dirInfoList.size(); i++) {

			DirInfo dirInfo = dirInfoList.get(i);

			// 拼接时间字符串，并转换成时间戳
			String shour = dirInfo.getDirStartTime_hour() + "";
			// Single-digit values are padded so the string fits HH:mm:ss.
			if (shour.length() < 2) {
				shour = "0" + shour;
			}
			String sminute = dirInfo.getDirStartTime_minute() + "";
			if (sminute.length() < 2) {
				sminute = "0" + sminute;
			}
			String ssecond = dirInfo.getDirStartTime_second() + "";
			if (ssecond.length() < 2) {
				ssecond = "0" + ssecond;
			}
			String stime_str = shour + ":" + sminute + ":" + ssecond;
			long stime = 0;
			try {
				stime = sdf.parse(stime_str).getTime();
			} catch (ParseException e) {
				e.printStackTrace();
			}

			// 拼接时间字符串，并转换成时间戳
			String ehour = dirInfo.getDirEndTime_hour() + "";
			if (ehour.length() < 2) {
				ehour = "0" + ehour;
			}
			String eminute = dirInfo.getDirEndTime_minute() + "";
			if (eminute.length() < 2) {
				eminute = "0" + eminute;
			}
			String esecond = dirInfo.getDirEndTime_second() + "";
			if (esecond.length() < 2) {
				esecond = "0" + esecond;
			}
			String etime_str = ehour + ":" + eminute + ":" + esecond;

			long etime = 0;
			try {
				etime = sdf.parse(etime_str).getTime();
			} catch (ParseException e) {
				e.printStackTrace();
			}

			// 起始坐标
			long distance1 = stime - initTime;
			// 终点坐标
			long distance2 = etime - initTime;
			// 单位：每小时
			float left = TimeLineView.ORIGIN + TimeLineView.HOUR_PX * distance1 / (60 * 60 * 1000);
			float right = TimeLineView.ORIGIN + TimeLineView.HOUR_PX * distance2 / (60 * 60 * 1000);
			MyRect myRect = new MyRect(left, right);
			myRectList.add(myRect);
		}

		return myRectList;
	}

	/**
	 * 计算出录像的长度（按每小时78像素），用来显示在列表中
	 * 
	 * @param dirInfo
	 *            包含录像起始时间、结束时间
	 * @return
	 */
	public static float parseDirToLong(DirInfo dirInfo) {
		// 将起始时间格式化，之后用来计算
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
		// 拼接时间字符串，并转换成时间戳
		String shour = dirInfo.getDirStartTime_hour() + "";
		if (shour.length() < 2) {
			shour = "0" + shour;
		}
		String sminute = dirInfo.getDirStartTime_minute() + "";
		if (sminute.length() < 2) {
			sminute = "0" + sminute;
		}
		String ssecond = dirInfo.getDirStartTime_second() + "";
		if (ssecond.length() < 2) {
			ssecond = "0" + ssecond;
		}
		String stime_str = shour + ":" + sminute + ":" + ssecond;
		long stime = 0;
		try {
			Date sdate = sdf.parse(stime_str);
			stime = sdate.getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// 拼接时间字符串，并转换成时间戳
		String ehour = dirInfo.getDirEndTime_hour() + "";
		if (ehour.length() < 2) {
			ehour = "0" + ehour;
		}
		String eminute = dirInfo.getDirEndTime_minute() + "";
		if (eminute.length() < 2) {
			eminute = "0" + eminute;
		}
		String esecond = dirInfo.getDirEndTime_second() + "";
		if (esecond.length() < 2) {
			esecond = "0" + esecond;
		}
		String etime_str = ehour + ":" + eminute + ":" + esecond;

		long etime = 0;
		try {
			Date edate = sdf.parse(etime_str);
			etime = edate.getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}

		// 每小时对应78像素
		long distance_time = etime - stime;
		// Start 10:00:00 and end 10:30:00 give 1,800,000 ms, i.e. half of HOUR_PX; an end before
		// the start yields a negative length.
		float distance_px = TimeLineView.HOUR_PX * distance_time / (60 * 60 * 1000);

		return distance_px;
	}

	/**
	 * 通过时间获取坐标
	 * 
	 * @param dirInfo
	 * @param context
	 * @return
	 */
	public static int parseTimeToPx(DirInfo dirInfo, Context context) {

		// 拼接时间字符串，并转换成时间戳
		int hour = dirInfo.getDirStartTime_hour();
		String hour_str = hour + "";
		if (hour < 10) {
			hour_str = "0" + hour_str;
		}
		int minute = dirInfo.getDirStartTime_minute();
		String minute_str = minute + "";
		if (minute < 10) {
			minute_str = "0" + minute_str;
		}
		int second = dirInfo.getDirStartTime_second();
		String second_str = second + "";
		if (second < 10) {
			second_str = "0" + second_str;
		}
		String time_str = hour_str + ":" + minute_str + ":" + second_str;

		// 将起始时间格式化，之后用来计算
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
		int px = 0;
		try {
			long initTime = sdf.parse("00:00:00").getTime();
			long time = sdf.parse(time_str).getTime();
			// Pixel distance of the start time from midnight along the timeline.
			float distance = TimeLineView.HOUR_PX * (time - initTime) / (60 * 60 * 1000);

			// The result is ORIGIN + distance - screenWidth/2 + 10dp; calculateCurTime applies the
			// inverse, so passing this px back yields the same start time. On a parse failure 0 is
			// returned.
			int screenWidth = Common.getInstance().getDisplayMetrics().widthPixels;
			float viewPoint = DensityUtil.dip2px(context, 10.0F);

			// 让坐标之间多10dp的间隙
			px = (int) (TimeLineView.ORIGIN + distance - (screenWidth / 2) + viewPoint);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return px;
	}

	public static long calculateCurTime(int distance, Context context) {
		int screenWidth = Common.getInstance().getDisplayMetrics().widthPixels;
		// curDistance = ORIGIN + viewPoint - distance, so screenWidth/2 - curDistance equals the
		// pixel offset from midnight that parseTimeToPx added. The 1L promotes the product to long
		// before multiplying by 3,600,000, because an offset of 600 px alone would exceed the int
		// range.
		int viewPoint = DensityUtil.dip2px(context, 10.0F);
		// 当前坐标
		int curDistance = TimeLineView.ORIGIN + viewPoint - distance;
		// 计算出当前位置距离起始坐标的距离值
		long timeDistance = (screenWidth / 2 - curDistance) * 1L * 60 * 60 * 1000 / TimeLineView.HOUR_PX;
		// 将起始时间格式化，之后用来计算
		long initTime = 0;
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
		try {
			initTime = sdf.parse("00:00:00").getTime();
		} catch (ParseException e) {
			e.printStackTrace();
			System.out.println(initTime);
			// If the midnight reference cannot be parsed, 0 is returned instead of a time.
			return 0;
		}
		// The result is on the same basis as getDirStartTime and getDirEndTime, so it can be
		// compared directly with them.
		return initTime + timeDistance;
	}

	/**
	 * Returns the raw parsed value without subtracting midnight, matching calculateCurTime; 0 on a
	 * parse failure.
	 */
	public static long getDirStartTime(DirInfo dirInfo) {
		//拼接起始时间字符串，并返回long型的时间戳
		String shour,sminute,ssecond;
		int startTime_hour = dirInfo.getDirStartTime_hour();
		shour = startTime_hour+"";
		if (startTime_hour < 10) {
			shour = "0"+shour;
		}
		int startTime_minute = dirInfo.getDirStartTime_minute();
		sminute = startTime_minute+"";
		if (startTime_minute < 10) {
			sminute = "0"+sminute;
		}
		int startTime_second=dirInfo.getDirStartTime_second();
		ssecond = startTime_second+"";
		if (startTime_second < 10) {
			ssecond = "0"+ssecond;
		}
		String start_time = shour+":"+sminute+":"+ssecond;
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
		long start = 0;
		try {
			start = sdf.parse(start_time).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return start;
	}
	
	/**
	 * Same construction as getDirStartTime but from the end fields, so the two results subtract to
	 * a duration in milliseconds.
	 */
	public static long getDirEndTime(DirInfo dirInfo){
		//拼接结束时间字符串，并返回long型的时间戳
		String ehour,eminute,esecond;
		int endTime_hour = dirInfo.getDirEndTime_hour();
		ehour = endTime_hour+"";
		if (endTime_hour < 10) {
			ehour = "0"+ehour;
		}
		int endTime_minute = dirInfo.getDirEndTime_minute();
		eminute = endTime_minute+"";
		if (endTime_minute < 10) {
			eminute = "0"+eminute;
		}
		int endTime_second=dirInfo.getDirEndTime_second();
		esecond = endTime_second+"";
		if (endTime_second < 10) {
			esecond = "0"+esecond;
		}
		String end_time = ehour+":"+eminute+":"+esecond;
		
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
		long end = 0;
		try {
			// Returns 0 if the padded string fails to parse.
			end = sdf.parse(end_time).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return end;
	}

}
