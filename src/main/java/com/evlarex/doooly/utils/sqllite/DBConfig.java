/*
 * Holds the settings a database helper needs: the application context, schema version, file name,
 * password and creation SQL. Values are gathered through a chained Builder. build() fills the
 * unset ones with defaults before copying them into final fields, so a built DBConfig never
 * carries the -1 or null "not set" markers for version, name or password.
 */
package com.evlarex.doooly.utils.sqllite;

import android.content.Context;

/**
 * @desc 数据库配置类
 */
public final class DBConfig {
    /**
     * Package-private, so DBHelper in the same package reads these fields directly instead of
     * through getters.
     */
    final Context context;
    final int dbVersion;
    final String dbName;
    final String dbPassword;
    final String dbSQL;

    private DBConfig(Builder builder) {
        this.context = builder.context;
        this.dbVersion = builder.dbVersion;
        this.dbName = builder.dbName;
        this.dbPassword = builder.dbPassword;
        this.dbSQL = builder.dbSQL;
    }

    /**
     * 创建默认配置
     */
    public static DBConfig createDefault(Context context){
        // No setters are called, so the result has version 1, name DEFAULT_DB_NAME, the default
        // password and an empty creation SQL.
        return new Builder(context).build();
    }

    /**
     * @desc 数据库配置Builder类
     */
    public static class Builder {
        public static final String DEFAULT_DB_NAME      = "Mbank.db";

        private Context context;
        private int dbVersion       = -1;
        private String dbName       = null;
        private String dbPassword   = null;
        /**
         * Starts as "" rather than null, and build() never replaces it, so only an explicit
         * setDBSQL(null) leaves it null.
         */
        private String dbSQL        = "";

        public Builder(Context context) {
            // Keeps the application context instead of the caller's, so a config built from an
            // Activity does not hold on to that Activity.
            this.context = context.getApplicationContext();
        }

        /**
         * 设置数据库版本号
         */
        public Builder setDBVersion(int dbVersion){
            this.dbVersion = dbVersion;
            return this;
        }

        /**
         * 设置数据库名称
         */
        public Builder setDBName(String dbName){
            this.dbName = dbName;
            return this;
        }

        /**
         * 设置数据库密码
         */
        public Builder setDBPassword(String dbPassword){
            this.dbPassword = dbPassword;
            return this;
        }

        /**
         * 设置数据库SQL
         */
        public Builder setDBSQL(String dbSQL){
            this.dbSQL = dbSQL;
            return this;
        }

        /**
         * 创建数据库配置
         */
        public DBConfig build() {
            //初始化配置参数
            initEmptyFieldsWithDefaultValues();

            // Values are copied at this point, so setter calls made on the builder afterwards do
            // not change a config that was already built.
            return new DBConfig(this);
        }

        /**
         * 初始化数据库默认参数
         */
        private void initEmptyFieldsWithDefaultValues() {
            // -1 means "not set", so an explicit -1 from setDBVersion is also turned into 1.
            if (dbVersion == -1) {
                dbVersion = 1;
            }
            if (dbName == null) {
                dbName = DEFAULT_DB_NAME;
            }
            if (dbPassword == null) {
                dbPassword = "123456";
            }
        }
    }

}
