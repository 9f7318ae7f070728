/*
 * Singleton holding the current favorite choices: channel and device favorite ids and a name,
 * selected ids, and the ids and names picked for deletion. Every accessor reads or writes a static
 * field directly, so values are shared by the whole process, last only as long as the process, and
 * need no flush. The constructor opens the preferences file "profile", the same file Profile uses,
 * and flush commits this class's own editor.
 */
package com.valbevan.vssmobile.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SelectFavorite {
    /**
     * Ids start at 0 and the names at null until their setters run.
     */
    private static int CHAFAVORID=0;
    private static int devFavorId=0;
    private static String devFavorName;

    private static int SELECTCHAFAVORID=0;
    private static int SELECTDEVFAVOID=0;
    private static String selectDeleteChaFavorName;
    private static String selectDeleteDevFavorName;
    private static int selectDeleteChaFavorId=0;
    private static int selectDeleteDevFavorId=0;

    private SharedPreferences sharedpreferences;
    private SharedPreferences.Editor editor;
    /**
     * 单例 静态实体对象
     */
    private static SelectFavorite profile;

    /**
     * 私有构造函数
     *
     * @param context
     *            上下文
     */
    private SelectFavorite(Context context) {
        // 判断是否加载
        if (sharedpreferences == null) {
            // Same file name as Profile, so both singletons share one store, but each holds its
            // own editor.
            sharedpreferences = context.getSharedPreferences("profile",
                    Context.MODE_PRIVATE);
            editor = sharedpreferences.edit();
            editor.commit();
        }
    }

    /**
     * 实例化对象
     *
     * @param context
     *            上下文
     * @return SelectFavorite 缓存对象
     */
    public static SelectFavorite getInstance(Context context) {
        // 双重锁模式 更高效率
        // 判断profile空还是调用static方法
        if (profile == null) {
            // 加锁
            synchronized (SelectFavorite.class) {
                // 判断profile空，实例化
                if (profile == null) {
                    // Only the first caller's context is used; later calls return this instance
                    // whatever context they pass.
                    profile = new SelectFavorite(context);
                }
            }
        }
        return profile;
    }

    public void flush() {
        editor.commit();
    }

    public int getChaFavorId(){
        return CHAFAVORID;
    }

    public void setChaFavorId(int chaFavorId){
        CHAFAVORID=chaFavorId;
    }

    public int getDevFavorId(){
        return devFavorId;
    }

    public void setDevFavorId(int devFavorId){
        // The parameter shadows the static field, so the this. prefix is what makes the assignment
        // reach the field; it changes the value for every caller.
        this.devFavorId=devFavorId;
    }

    public String getdevFavorName(){ return devFavorName; }

    public void setdevFavorName(String devfavorname){ this.devFavorName = devfavorname;}
    public int getSelectChaFavorId(){
        return SELECTCHAFAVORID;
    }
    public int getSelectDevFavorId(){return SELECTDEVFAVOID;}

    public void setSelectChaFavorId(int SELECTCHAFAVORID){
        // Same shadowing as in setDevFavorId: without this. the parameter would be assigned to
        // itself and the stored selection would not change.
        this.SELECTCHAFAVORID=SELECTCHAFAVORID;
    }
    public void setSelectDevFavorId(int SELECTDEVFAVOID){this.SELECTDEVFAVOID=SELECTDEVFAVOID;}

    public String getSelectDeleteChaFavorName() {
        return selectDeleteChaFavorName;
    }

    public String getSelectDeleteDevFavorName() {
        return selectDeleteDevFavorName;
    }

    public void setSelectDeleteChaFavorName(String selectDeleteChaFavorName) {
        this.selectDeleteChaFavorName = selectDeleteChaFavorName;
    }

    public void setSelectDeleteDevFavorName(String selectDeleteDevFavorName) {
        this.selectDeleteDevFavorName = selectDeleteDevFavorName;
    }
    public int getSelectDeleteChaFavorId() {
        return selectDeleteChaFavorId;
    }

    public int getSelectDeleteDevFavorId() {
        return selectDeleteDevFavorId;
    }

    public void setSelectDeleteChaFavorId(int selectDeleteChaFavorId) {
        this.selectDeleteChaFavorId = selectDeleteChaFavorId;
    }

    public void setSelectDeleteDevFavorId(int selectDeleteDevFavorId) {
        this.selectDeleteDevFavorId = selectDeleteDevFavorId;
    }
}
