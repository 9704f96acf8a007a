/*
 * Names the app's six tables and builds one string that creates all of them, with semicolons
 * between the statements so DBHelper can split the string and run the statements one by one. It
 * also exposes a database name and version as non-final statics, separate from DBConfig's
 * defaults.
 */
package com.evlarex.doooly.utils.sqllite;

/**
 * <p/>
 * SQLiteDatabase（SQL 操作数据库的总类）
 * SQLiteOpenHelper（数据库创建与版本管理的总类）
 * SQLiteProgram（SQL 执行语句的总类）
 * SQLiteQuery（查询语句的总类）
 * SQLiteCursor（查询的数据遍历游标的总类）
 * SQLiteQueryBuilder（辅助建立查询条件的总类）
 */
public class DBConstans {
    //表名
    public final static String TABLE_NAME_MENU_GROUP = "TMenuGroup";
    public final static String TABLE_NAME_DYNAMIAC_MENU = "TDynamicMenu";
    public final static String TABLE_NAME_CUSTOM_FAVOR_MENU = "TCustomFavorMenu";
    public final static String TABLE_NAME_SEARCH_HISTORY    = "TSearchHistory";
    public final static String TABLE_NAME_WEBCACHE_VERSION  = "TWebCacheVersion";
    public final static String TABLE_NAME_WEBCACHE_RESOURCE = "TWebCacheResource";

    /**
     * These are not final, so any code can reassign them at runtime, and a later read sees the new
     * value.
     */
    public static String DB_NAME    = "YTMBank.db";
    public static int DB_VERSION    = 1;

    /**
     * Each call builds a new string containing six CREATE TABLE statements and five separators,
     * with no semicolon after the last one, so splitting on ";" yields exactly six pieces.
     */
    public static String createSQL(){
        String createSQL = "";

        //创建分组表
        createSQL += "CREATE TABLE " + TABLE_NAME_MENU_GROUP +
                "(GROUP_ID TEXT PRIMARY KEY" +
                ")";
        createSQL += ";";

        //创建菜单表
        createSQL += "CREATE TABLE " + TABLE_NAME_DYNAMIAC_MENU +
                "(MENU_ID TEXT PRIMARY KEY," +
                "MENU_NAME TEXT," +
                "PAR_MENU_ID TEXT," +
                "MENU_URL TEXT," +
                "MENU_SORT TEXT," +
                "MENU_ICON_PATH TEXT," +
                "HAS_CHILD TEXT," +
                "MENU_DESC TEXT," +
                "MENU_CLAZZ TEXT," +
                "IS_NEED_LOGIN TEXT," +
                "FUNC_DO_WAY TEXT," +
                "MENU_IN_GROUPS TEXT," +
                "IS_FAV_DEFAULT TEXT," +
                "MENU_LVL TEXT" +
                ")";
        createSQL += ";";

        //收藏页面菜单表
        createSQL += "CREATE TABLE " + TABLE_NAME_CUSTOM_FAVOR_MENU +
                "(ME_ID INTEGER PRIMARY KEY," +
                "MENU_ID TEXT" +
                ")";
        createSQL += ";";

        //搜索历史表
        createSQL += "CREATE TABLE " + TABLE_NAME_SEARCH_HISTORY +
                "(KEYWORD TEXT PRIMARY KEY," +
                "AMOUNT INTEGER" +
                ")";
        createSQL += ";";

        //webCache版本信息表
        createSQL += "CREATE TABLE " + TABLE_NAME_WEBCACHE_VERSION +
                "(VERSION TEXT PRIMARY KEY," +
                "STATUS INTEGER" +
                ")";
        createSQL += ";";

        //webCache资源表
        createSQL += "CREATE TABLE " + TABLE_NAME_WEBCACHE_RESOURCE +
                "(URL TEXT PRIMARY KEY," +
                "FILE_MD5 TEXT" +
                ")";

        return createSQL;
    }
}
