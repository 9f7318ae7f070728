/*
 * Holds mutable process-wide static fields with starting values: an empty token and date, an init
 * flag set true, a 00:00 to 23:59 time window, and width 352 by height 288.
 */
package com.valbevan.vssmobile.utils;

public class Constants {
	public static String token= "";
	public static boolean isInit= true;
	public static String begin_time= "00:00";
	public static String end_time= "23:59";
	public static String date= "";
	public static String devicesn= "";
	public static boolean isLoaded= false;
	public static String filepath= "";
	public static boolean isEventShown= false;
	public static int width= 352;
	public static int height= 288;
}
