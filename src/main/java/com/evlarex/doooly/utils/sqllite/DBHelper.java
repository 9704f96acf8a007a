/*
 * Process-wide holder for one SQLCipher database. init() must be called once with a DBConfig
 * before open(): it loads the native libraries and creates the inner open helper. The first open
 * runs the config's SQL; an open after a version change reruns that SQL statement by statement.
 * open() returns a writable database unlocked with the config's password. destroy() closes it and
 * clears the config, so init() can be called again.
 */
package com.evlarex.doooly.utils.sqllite;

import android.content.Context;

import com.evlarex.doooly.base.log.Logs;
import com.evlarex.doooly.utils.StringUtlis;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

public class DBHelper {
    private static final String TAG = "DBHelper";

    /**
     * Created lazily by getInstance(); other code should obtain the shared object there rather
     * than through the protected constructor.
     */
    private static DBHelper instance = null;

    private DBConfig dbConfig;
    private InnterSQLiteOpenHelper dbOpenHelper;

    /**
     * 获取数据库管理实例
     */
    public static DBHelper getInstance() {
        if (instance == null) {
            synchronized (DBHelper.class) {
                if (instance == null) {
                    instance = new DBHelper();
                }
            }
        }
        return instance;
    }

    protected DBHelper() {

    }

    /**
     * 初始化
     */
    public synchronized void init(DBConfig dbConfig){
        // A second init() without destroy() throws, so the first config stays in effect. A null
        // config is rejected only after this check.
        if(isInited()){
            throw new IllegalArgumentException("数据库配置已经初始化");
        }

        if(dbConfig == null){
            throw new IllegalArgumentException("设置数据库配置参数为空");
        }

        // isInited() was false just above, so this branch always runs and stores the config.
        if (this.dbConfig == null) {
            this.dbConfig = dbConfig;
        }

        //加载数据库动态库
        SQLiteDatabase.loadLibs(dbConfig.context);

        //初始化SQLiteOpenHelper
        dbOpenHelper = new InnterSQLiteOpenHelper(dbConfig.context,
                                                    dbConfig.dbName,
                                                    dbConfig.dbVersion,
                                                    dbConfig.dbSQL);
    }

    /**
     * 是否已经初始化
     */
    private boolean isInited(){
        return this.dbConfig != null;
    }

    private void checkConfig(){
        if(this.dbConfig == null){
            throw new IllegalStateException("数据库配置未初始化");
        }
    }

    /**
     * 打开数据库
     */
    public SQLiteDatabase open() {
        //配置检测
        checkConfig();

        //打开数据库
        return dbOpenHelper.getWritableDatabase(dbConfig.dbPassword);
    }

    /**
     * 关闭数据库
     */
    public void close() {
        // Requires init() to have run, because dbOpenHelper is set only there.
        dbOpenHelper.close();
    }

    /**
     * 关闭Cursor
     */
    public void closeCursor(Cursor cursor) {
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * 销毁数据对象
     */
    public void destroy(){
        close();
        // With the config cleared, isInited() is false, so open() throws until init() runs again,
        // and that call builds a new helper.
        dbConfig = null;
    }

    /**
     * app内部SQLiteOpenHelper
     */
    class InnterSQLiteOpenHelper extends SQLiteOpenHelper{
        /**
         * Captured at construction, so onCreate and onUpgrade run the same SQL text.
         */
        private String dbSQL = null;

        public InnterSQLiteOpenHelper(Context context,String name,int version,String dbSQL){
            // A null cursor factory makes SQLCipher use its default cursors.
            super(context,name,null,version);

            this.dbSQL = dbSQL;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Logs.d(TAG,"onCreate");

            //数据库初始化
            initDatabase(db);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Logs.d(TAG,"onUpgrade");

            //数据库更新
            updateDatabase(db);
        }

        /**
         * 数据库初始化
         */
        private void initDatabase(SQLiteDatabase db) {
            // With empty SQL no tables are created, but the open helper still records the version.
            if (!StringUtlis.isEmpty(dbSQL)) {
                execBatchSQL(db, dbSQL);
            }
        }

        /**
         * 数据库更新
         */
        private void updateDatabase(SQLiteDatabase db) {
            // An upgrade reruns the same SQL as creation, one statement at a time: a table that
            // exists already fails alone, and the tables a newer version adds are still created.
            String updateSql = dbSQL;
            if (!StringUtlis.isEmpty(updateSql)) {
                for (String statement : updateSql.split(";")) {
                    execBatchSQL(db, statement);
                }
            }
        }

        /**
         * 执行批量SQL操作
         */
        private void execBatchSQL(SQLiteDatabase db,String sql){
            // Any failure is printed and swallowed. Statements after the failing one are skipped,
            // and onCreate or onUpgrade still completes normally. onUpgrade hands in one statement
            // per call.
            try {
                //以;划分多条语句
                String[] createSqls = sql.split(";");
                // Example: the DBConstans string splits into six statements that run in order. If
                // the third one fails, the fourth through sixth are not run.
                for (int i = 0; i < createSqls.length; i++) {
                    db.execSQL(createSqls[i]);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
