/*
 * Process-wide singleton over the SharedPreferences file "profile" that keeps login, push,
 * error-count and view settings. Getters read straight from the preferences with a default per
 * key, while setters only stage values in one shared editor; changes reach storage, and become
 * visible to the getters, only after flush() commits them. The background, BdPush and H265 flags
 * are held in static fields instead, so they are never written to the file and reset whenever the
 * process restarts. SelectFavorite opens the same "profile" file.
 */
package com.valbevan.vssmobile.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class Profile {
    private static final String BEGIN_TIME="begintime";
    private static final String END_TIME="endtime";
    private static final String USER_ID="userid";
    private static final String IS_fIRST_LAUNCH = "isFirstLaunch";
    private static final String IS_PUSH_OPEN = "isPushOpen";
    private static final String REGISTRATION_ID = "registrationId";
    private static final String BDPUSHTOKEN = "bdpushtoken";
    private static final String PASSWORD = "password";
    private static final String ISCLICK = "isclick";
    private static final String IS_PASSWORD_ON = "is_password_on";
    private static final String TAG = "tag";
    private static final String HAS_UNREAD = "has_unread";
    private static final String DEFAULT_VIEW = "default_view";
    private static final String ERROR_TIME = "error_time";
    private static final String ERROR_NUM = "error_num";
    private static final String DEVICESN = "devicesn";


    /**
     * Static, so every reference sees one value; it starts false on each process start and is
     * never persisted.
     */
    private static boolean INBACKGROUND = false;
    private static int ISBDPUSH = 0;
    /**
     * The default is 1, and like the other static flags it returns to this value in each new
     * process.
     */
    private static int H265 = 1;
    public boolean getInbackground() {
        return INBACKGROUND;
    }
    public void setInbackground(boolean inbackground) {
        INBACKGROUND = inbackground;
    }

    private SharedPreferences sharedpreferences;
    private SharedPreferences.Editor editor;

    /**
     * 单例 静态实体对象
     */
    private static Profile profile;

    /**
     * 私有构造函数
     *
     * @param context 上下文
     */
    private Profile(Context context) {
        //判断是否加载
        if (sharedpreferences == null) {
            // The field is always null in a new instance, so this branch always runs; the single
            // editor created here is reused by every setter, and edits pile up in it until flush.
            sharedpreferences = context.getSharedPreferences("profile", Context.MODE_PRIVATE);
            editor = sharedpreferences.edit();
            // This commits an editor with no staged changes, so nothing new is written at
            // construction.
            editor.commit();
        }
    }

    /**
     * 实例化对象
     *
     * @param context 上下文
     * @return Profile 缓存对象
     */
    public static Profile getInstance(Context context) {
        //双重锁模式 更高效率
        //判断profile空还是调用static方法
        if (profile == null) {
            //加锁
            synchronized (Profile.class) {
                //判断profile空，实例化
                if (profile == null) {
                    // Only the first caller's context is used to open the preferences; contexts
                    // passed in later calls are ignored.
                    profile = new Profile(context);
                }
            }
        }
        return profile;
    }

    public void flush() {
        // commit writes synchronously every value staged by any setter since the last flush; its
        // boolean result is discarded.
        editor.commit();
    }

    /**
     * 获取BdPush标志
     */
    public int getIsBdPush() {
        // Read from the static field, not from the preferences file.
        return ISBDPUSH;
    }

    /**
     * 设置BdPush标志
     *
     * @param IsBDPush
     */
    public void setIsBdPush(int IsBDPush) {
        ISBDPUSH = IsBDPush;
    }

    public String getPassword() {
        return sharedpreferences.getString(PASSWORD, "");
    }

    public void setPassword(String password) {
        // Only staged: getPassword keeps returning the stored value until flush() commits it.
        editor.putString(PASSWORD, password);
    }

    public String getTAG() {
        return sharedpreferences.getString(TAG, "");
    }

    public void setTAG(String tag) {
        editor.putString(TAG, tag);
    }

    /**
     * 用户密码是否开启
     */
    public boolean getIsPasswordOn() {
        return sharedpreferences.getBoolean(IS_PASSWORD_ON, false);
    }

    /**
     * 设置用户密码是否开启
     *
     * @param IsPasswordOn
     */
    public void setIsPasswordOn(boolean IsPasswordOn) {
        editor.putBoolean(IS_PASSWORD_ON, IsPasswordOn);
    }

    public String getRegistrationId() {
        return sharedpreferences.getString(REGISTRATION_ID, "");
    }

    public void setRegistrationId(String registrationId) {
        editor.putString(REGISTRATION_ID, registrationId);
    }

    public String getUSER_Id() {
        return sharedpreferences.getString(USER_ID, "");
    }

    public void setUSER_Id(String USER_Id) {
        editor.putString(USER_ID, USER_Id);
    }
    public boolean getISCLICK() {
        return sharedpreferences.getBoolean(ISCLICK, false);
    }

    public void setISCLICK(boolean isclick) {
        editor.putBoolean(ISCLICK, isclick);
    }

    public String getBdPushToken() {
        return sharedpreferences.getString(BDPUSHTOKEN, "");
    }

    public void setBdPushToken(String bdpushtoken) {
        editor.putString(BDPUSHTOKEN, bdpushtoken);
    }

    /**
     * 用户是否初次登陆
     */
    public boolean getIsFirstLaunch() {
        // Defaults to true, so a fresh install reads as a first launch until false is set and
        // flushed.
        return sharedpreferences.getBoolean(IS_fIRST_LAUNCH, true);
    }

    /**
     * 设置用户是否第一次登陆
     *
     * @param isFirst
     */
    public void setIsFirstLaunch(boolean isFirst) {
        editor.putBoolean(IS_fIRST_LAUNCH, isFirst);
    }

    /**
     * 用户是否开启推送
     */
    public boolean getIsPushOpen() {
        return sharedpreferences.getBoolean(IS_PUSH_OPEN, false);
    }

    /**
     * 设置用户是否开启推送
     *
     * @param isPushOpen
     */
    public void setIsPushOpen(boolean isPushOpen) {
        editor.putBoolean(IS_PUSH_OPEN, isPushOpen);
    }

    /**
     * 推送开始时间
     */
    public String getBegintime() {
        // The defaults 00:00 here and 23:59 in getEndtime match the starting window in Constants.
        return sharedpreferences.getString(BEGIN_TIME, "00:00");
    }

    /**
     * 设置用户推送开始时间
     *
     * @param begintime
     */
    public void setBegintime(String begintime) {
        editor.putString(BEGIN_TIME, begintime);
    }

    /**
     * 推送结束时间
     */
    public String getEndtime() {
        return sharedpreferences.getString(END_TIME, "23:59");
    }


    /**
     * 设置用户推送结束时间
     *
     * @param endtime
     */
    public void setEndtime(String endtime) {
        editor.putString(END_TIME, endtime);
    }

    public void setDefaultView(int defaultView) {
        editor.putInt(DEFAULT_VIEW, defaultView);
    }

    public int getDefaultView() {
        // Returns -1 while no default view has ever been committed.
        return sharedpreferences.getInt(DEFAULT_VIEW, -1);
    }
    /**
     * 设置连接出错的时间
     * @param time  出错时计算出的当前时刻
     */
    public void setErrorTime(long time){
        editor.putLong(ERROR_TIME, time);
    }

    /**
     * @return
     *  连接出错的时间
     */
    public long getErrorTime(){
        // Returns 0 when no error time has ever been committed.
        return sharedpreferences.getLong(ERROR_TIME, 0);
    }


    /**
     * 设置连续的出错的次数
     */
    public void setErrorNum(int num){
        editor.putInt(ERROR_NUM, num);
    }

    /**
     * @return
     * 获取连续出错的次数
     */
    public int getErrorNum(){
        return sharedpreferences.getInt(ERROR_NUM, 0);
    }

    /**
     * 是否有未读消息
     */
    public boolean getHasUnread() {
        return sharedpreferences.getBoolean(HAS_UNREAD, false);
    }

    public void setHasUnread(boolean hasUnread) {
        editor.putBoolean(HAS_UNREAD, hasUnread);
    }

    /**
     * 设备序列号
     */
    public String getDevicesn() {
        return sharedpreferences.getString(DEVICESN, "");
    }

    /**
     * 设置设备序列号
     *
     * @param devicesn
     */
    public void setDevicesn(String devicesn) {
        editor.putString(DEVICESN, devicesn);
    }


    /**
     * 获取是否开启H265
     */
    public int getH265() {
        return H265;
    }

    /**
     * 设置是否开启H265
     */
    public void setH265(int H265) {
        // this.H265 assigns the static field through the instance, so the new value is seen
        // through every reference; the parameter has the same name, which is why the this. prefix
        // is needed.
        this.H265 = H265;
    }
}
