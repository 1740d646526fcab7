/*
 * Wraps one shared SQLite database behind a lazily created singleton, for creating, altering,
 * dropping and querying tables by name. Most public operations call openDB, take a writable
 * database from the helper again, run one statement and then close it, so db is opened and closed
 * around each call. tableIsExist and existColumn use db as it stands and rely on the caller having
 * opened it. Failures are caught and reported through return values such as a message string,
 * false, 0 or an error-prefixed result, not through exceptions.
 */
package com.nortalor.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.nortalor.base.BaseApplication;

public class CloudDbManager {
    /**
     * Shared by every method; closeDB closes it but leaves the reference set.
     */
    private SQLiteDatabase db;
    private static CloudDbManager dbManager;
    private CloudSqliteOpenHelper dbOpenHelper;

    /**
     * Creates the single instance on the first call, after which all callers share its db field.
     */
    public static CloudDbManager getInstance() {
        if (dbManager == null) {
            dbManager = new CloudDbManager();
        }
        return dbManager;
    }

    /**
     * 初始化db相关类
     */
    public void openDB() {
        Log.d("aaaa", "========openDB()==========");

        if (dbOpenHelper == null) {
            dbOpenHelper = new CloudSqliteOpenHelper(BaseApplication.getInstance());
        }
        // After closeDB the field is still non-null, so this branch does not reopen a closed
        // handle. That is why callers reassign db from getWritableDatabase right after openDB.
        if (null == db && null != dbOpenHelper) {
            db = dbOpenHelper.getWritableDatabase();
        }
    }

    /**
     * 关闭相关的db的信息
     */
    public void closeDB() {
        if (null != db) {
            db.close();
        }
    }

    /**
     * 新建一个表结构，采用自增方式
     *
     * @param tableName
     * @param columns
     * @return
     */
    public String createTableByNameAndParams(final String tableName, final String[] columns) {
        // Returns null on success. Otherwise it returns a message: a fixed one for null arguments,
        // or the exception's text.
        String resultFlag = null;
        if (null == columns || null == tableName) {
            Log.d("aaaa", "========columns==null || tableName==null===========");
            resultFlag = "表名称为空";
            return resultFlag;
        }
        openDB();
        db = dbOpenHelper.getWritableDatabase();
        try {
            Log.d("aaaa", "========create table start=========");
            StringBuilder create_table = new StringBuilder();
            // An existing table gets only its missing columns, one ALTER TABLE each, typed text.
            // For example, with a and b present and {a, c} requested, only c is added. A new table
            // gets an autoincrement _id plus every column as text, as in t (_id Integer primary
            // key autoincrement,a text,b text). An empty columns array creates just _id or changes
            // nothing.
            if (tableIsExist(tableName)) {
                String alter_table = null;
                for (int j = 0; j < columns.length; j++) {
                    if (existColumn(tableName, columns[j])) {
                        continue;
                    }
                    alter_table = "alter table " + tableName + " add column " + columns[j] + " text ";
                    Log.d("aaaa", "==" + j + "===alter:" + alter_table);
                    db.execSQL(alter_table);
                }
            } else {
                create_table.append("CREATE TABLE IF NOT EXISTS ");
                create_table.append(tableName.trim());
                create_table.append(" (_id Integer primary key autoincrement");
                for (int i = 0; i < columns.length; i++) {
                    create_table.append(",");
                    create_table.append(columns[i] + " text");
                }
                create_table.append(");");
                Log.d("aaaa", "====create_table:" + create_table.toString());
                db.execSQL(create_table.toString());
            }
        } catch (Exception e) {
            Log.d("aaaa", "=====create=table=======error====" + e.getMessage());
            resultFlag = e.getMessage();
            e.printStackTrace();
        } finally {
            closeDB();
        }
        return resultFlag;
    }

    /***
     * 表是否存在
     * @param tableName
     * @return
     */
    public boolean tableIsExist(String tableName) {
        // Relies on db being open. Because it returns from finally, any failure leaves the result
        // false instead of propagating.
        boolean resultFlag = false;
        Cursor cursor = null;
        try {
            // Counts sqlite_master entries of type table with exactly this name, bound as a
            // parameter.
            String sql = "select count(*) from sqlite_master where type='table' and name=?";
            cursor = db.rawQuery(sql, new String[]{tableName});
            if (null != cursor && cursor.moveToNext()) {
                int count = cursor.getInt(0);
                if (count > 0) {
                    resultFlag = true;
                }
                Log.d("aaaa", "==========count:" + count + "==============");
            }
        } catch (Exception e) {
            Log.d("aaaa", "======tableIsExist=======error====" + e.getMessage());
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            return resultFlag;
        }
    }

    /***
     * 表中的列是否存
     * @param tableName
     * @param columnName
     * @return
     */
    public boolean existColumn(final String tableName, final String columnName) {
        boolean existFlag = false;
        Cursor cursor = null;
        try {
            // LIMIT 0 returns no rows, yet the cursor still carries the table's column names,
            // which getColumnIndex searches; -1 means the column is absent. A missing table makes
            // the query throw, so the result stays false.
            String sql = "select * from " + tableName + " LIMIT 0";
            cursor = db.rawQuery(sql, null);
            if (null != cursor){
                int index = cursor.getColumnIndex(columnName);
                if (index !=-1) {
                    existFlag = true;
                }
            }
            Log.d("aaaa","=====existColumn======="+existFlag);
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("aaaa", "=====existColumn=====error==");
        }finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return existFlag;
    }

    /***
     * 删除表名称
     * @param tableName
     * @return
     */
    public boolean dropTableByName(String tableName) {
        boolean resultFlag = false;
        if (TextUtils.isEmpty(tableName)) {
            return resultFlag;
        }
        openDB();
        db = dbOpenHelper.getWritableDatabase();
        //一条sql最多只能执行一条sql ,也就是多个sql语句以";"隔开也不可以
        try {
            // Because of if exists, a missing table still returns true; false means the statement
            // threw.
            String drop_table = "drop table if exists " + tableName;
            db.execSQL(drop_table);
            resultFlag = true;
        } catch (Exception e) {
            resultFlag = false;
            e.printStackTrace();
        }
        closeDB();
        return resultFlag;
    }

    /***
     * 删除表数据
     * @param tableName
     * @return
     */
    public boolean cleanTableData(String tableName) {
        boolean resultFlag = false;
        if (TextUtils.isEmpty(tableName)) {
            return resultFlag;
        }
        openDB();
        db = dbOpenHelper.getWritableDatabase();
        try {
            // Removes every row but keeps the table and its columns.
            String delCmd = "delete from " + tableName;
            db.execSQL(delCmd);
            resultFlag = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        closeDB();
        return resultFlag;
    }

    /**
     * 删除
     *
     * @param tableName
     * @param whereSql
     * @return
     */
    public int deleteDataByWhereSql(String tableName, final String whereSql, String[] paramArg) {
        int resultCount = 0;
        if (TextUtils.isEmpty(tableName)) {
            return resultCount;
        }
        openDB();
        db = dbOpenHelper.getWritableDatabase();
        try {
            // Returns the deleted row count. whereSql and paramArg go straight to
            // SQLiteDatabase.delete, where a null whereSql deletes all rows. An exception leaves
            // 0, the same as no match.
            resultCount = db.delete(tableName, whereSql, paramArg);
        } catch (Exception e) {
            e.printStackTrace();
        }
        closeDB();
        return resultCount;
    }

    /***
     * sql语句执行
     * @param sqlStr
     * @return
     */
    public String execDBBySql(final String sqlStr) {
        // Returns null both on success and for empty input, and the exception message otherwise,
        // so null alone does not prove a statement ran.
        String resultFlag = null;
        if (TextUtils.isEmpty(sqlStr)) {
            return resultFlag;
        }
        openDB();
        db = dbOpenHelper.getWritableDatabase();
        try {
            db.execSQL(sqlStr);
        } catch (Exception e) {
            Log.d("aaaa", "======execDBBySql:" + e.getMessage());
            resultFlag = e.getMessage();
            e.printStackTrace();
        }
        closeDB();
        return resultFlag;
    }

    /**
     * 插入数据，返回新插入行的ID，插入失败返回-1，发生异常返回0
     *
     * @param tableName
     * @param nullColumnHack
     * @param values
     * @return
     */
    public long insertDataBySql(String tableName, String nullColumnHack, ContentValues values) {
        long resultId = 0;
        openDB();
        db = dbOpenHelper.getWritableDatabase();
        try {
            resultId = db.insert(tableName, nullColumnHack, values);
        } catch (Exception e) {
            Log.d("aaaa", "======insert:" + e.getMessage());
            e.printStackTrace();
        }
        closeDB();
        return resultId;
    }

    /**
     * 仅仅支持一个表
     *
     * @param tableName
     * @param values
     * @param whereClause
     * @param whereArgs
     * @return
     */
    public int updateDataBySql(String tableName, ContentValues values, String whereClause, String[] whereArgs) {
        // update returns the number of rows changed; an exception leaves 0, which looks the same
        // as no matching row.
        int resultId = 0;
        openDB();
        db = dbOpenHelper.getWritableDatabase();
        try {
            resultId = db.update(tableName, values, whereClause, whereArgs);
        } catch (Exception e) {
            Log.d("aaaa", "======update:" + e.getMessage());
            e.printStackTrace();
        }
        closeDB();
        return resultId;
    }


    /**
     * 执行查询，结果以JSON数组字符串返回，出错时返回"error:"加错误信息
     *
     * @param sql
     * @return
     */
    public String queryDataBySql(String sql) {
        String resultStr;
        openDB();
        db = dbOpenHelper.getWritableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql, null);
            JSONArray queryJsonArray = new JSONArray();
            // Each row becomes an object mapping column name to its value read as a string. For
            // example, select id,name over two rows gives an array of two objects, each with keys
            // id and name, and an empty result gives []. When two columns share a name, the later
            // one overwrites the earlier in that row's object.
            if (null != cursor && cursor.getCount() > 0) {
                int colCount = cursor.getColumnCount();
                while (cursor.moveToNext()) {
                    JSONObject jsonObject = new JSONObject();
                    for (int i = 0; i < colCount; i++) {
                        String colName = cursor.getColumnName(i);
                        String colValue = cursor.getString(i);
                        jsonObject.put(colName, colValue);
                    }
                    queryJsonArray.add(jsonObject);
                }
            }
            Log.d("aaaa", "======queryDataBySql:" + queryJsonArray.toJSONString());
            resultStr = queryJsonArray.toJSONString();
        } catch (Exception e) {
            resultStr = "error:" + e.getMessage();
            Log.d("aaaa", "======queryDataBySql=====error:" + e.getMessage());
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Closed after the cursor and outside finally, so the string set on either path above is
        // returned.
        closeDB();
        return resultStr;
    }
}
