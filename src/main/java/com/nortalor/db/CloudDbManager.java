/*
 * Wraps one SQLite database for callers that create tables and run SQL at runtime. Each table,
 * delete, SQL, insert, update and query method that passes its argument check follows the same
 * cycle: openDB creates the helper and handle if needed, getWritableDatabase refreshes the handle,
 * the statement runs inside a try, and closeDB closes the handle afterwards. Exceptions from the
 * statement are caught and turned into return values such as null, 0, false or an error string
 * instead of being thrown. tableIsExist and existColumn use the current handle without opening it,
 * so they must run while another method holds the database open.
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
     * Single shared instance, created lazily by getInstance.
     */
    private static CloudDbManager dbManager;
    /**
     * Current database handle; closeDB closes it but leaves the reference in place.
     */
    private SQLiteDatabase db;

    private CloudSqliteOpenHelper dbOpenHelper;

    /**
     * Returns the shared manager, creating it on the first call.
     */
    public static CloudDbManager getInstance() {
        if (dbManager == null) {
            dbManager = new CloudDbManager();
        }
        return dbManager;
    }

    /**
     * Builds the helper from the application context once, and takes a writable handle only while
     * the field is still null.
     */
    public void openDB() {
        Log.d("aaaa", "========openDB()==========");
        if (dbOpenHelper == null) {
            dbOpenHelper = new CloudSqliteOpenHelper(BaseApplication.getInstance());
        }

        if (db == null && dbOpenHelper != null) {
            db = dbOpenHelper.getWritableDatabase();
        }
    }

    public void closeDB() {
        if (db != null) {
            db.close();
        }
    }

    /**
     * Creates the table, or adds its missing columns, and returns null on success, the exception
     * message on failure, or a fixed message when either argument is null. For table "pipes" with
     * params {"a","b"} the new-table branch runs CREATE TABLE IF NOT EXISTS pipes (_id Integer
     * primary key autoincrement,a text,b text);
     */
    public String createTableByNameAndParams(String tableName, String[] params) {

        if (params == null || tableName==null ) {
            Log.d("aaaa", "========columns==null || tableName==null===========");
            return "表名称为空";
        }

        openDB();
        // openDB skips the handle when the field is non-null even if an earlier closeDB closed it,
        // so the handle is fetched again here; getWritableDatabase reopens the database when
        // needed.
        db = dbOpenHelper.getWritableDatabase();

        String errMsg = null;
        try {
            Log.d("aaaa", "========create table start=========");
            StringBuilder create_table = new StringBuilder();
            // An existing table is widened one column at a time, each added as text; columns
            // already present are left unchanged.
            if (tableIsExist(tableName)) {
                for (int i = 0; i < params.length; i++) {
                    if (!existColumn(tableName, params[i].trim())) {
                        String alter = "alter table " + tableName + " add column " + params[i] + " text ";
                        Log.d("aaaa", "==" + i + "===alter:" + alter);
                        db.execSQL(alter);
                    }
                }
            } else {
                create_table.append("CREATE TABLE IF NOT EXISTS ").append(tableName.trim())
                        .append(" (_id Integer primary key autoincrement");
                for (int i = 0; i < params.length; i++) {
                    create_table.append(",");
                    create_table.append(params[i]+" text");
                }
                create_table.append(");");
                Log.d("aaaa", "====create_table:" + create_table.toString());
                db.execSQL(create_table.toString());
            }
        } catch (Exception e) {
            Log.d("aaaa", "=====create=table=======error====" + e.getMessage());
            errMsg=e.getMessage();
            e.printStackTrace();
        }finally {
            // Closing in finally releases the handle on both success and error.
            closeDB();
        }

        return errMsg;
    }


    //判断表是否存在
    public boolean tableIsExist(String tableName) {
        // Counts sqlite_master rows of type table with exactly this name; a count above zero means
        // it exists, and a query error yields false.
        boolean result = false;
        Cursor cursor = null;

        try {
            String sql = "select count(*) from sqlite_master where type='table' and name=?";
            cursor = db.rawQuery(sql, new String[]{tableName});
            if (cursor != null && cursor.moveToNext()) {

                int c = cursor.getInt(0);
                if( c > 0 ) {
                    result = true;
                }
                Log.d("aaaa", "==========count:"+c+"==============");
            }
        } catch (Exception e) {
            Log.d("aaaa", "======tableIsExist=======error====" + e.getMessage());
            e.printStackTrace();
        } finally {
            if (null != cursor)
                cursor.close();
        }
        return result;
    }

    //判断某张表中是否存在某字段
    public boolean existColumn(String tableName, String column) {
        // Reads the column set from an empty result (LIMIT 0) so no rows are fetched;
        // getColumnIndex gives -1 when the column is absent. A failed query, such as one on a
        // missing table, yields false.
        boolean result = false;
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("select * from " + tableName + " LIMIT 0", null);
            result = cursor != null && cursor.getColumnIndex(column) != -1;
            Log.d("aaaa", "=====existColumn=======" + result);
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("aaaa", "=====existColumn=====error==");
        } finally {
            if (null != cursor) cursor.close();
        }
        return result;
    }


    public boolean dropTableByName(String tableName) {
        if (TextUtils.isEmpty(tableName)){
            return false;
        }

        openDB();
        db = dbOpenHelper.getWritableDatabase();
        boolean flag = false;
        try {
            // The statement succeeds when the table is absent too, so true only means that it ran.
            db.execSQL("drop table if exists " + tableName);
            flag = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        closeDB();
        return flag;
    }

    public boolean cleanTableData(String tableName) {
        if (TextUtils.isEmpty(tableName)){
            return false;
        }
        openDB();
        db = dbOpenHelper.getWritableDatabase();

        boolean flag = false;
        try {
            // Removes every row but keeps the table and its columns.
            db.execSQL("delete from " + tableName);
            flag = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        closeDB();
        return flag;
    }


    /**
     * Returns the number of rows deleted, or 0 for an empty table name or a failed delete; a null
     * whereSql deletes every row.
     */
    public int deleteDataByWhereSql(String tableName, String whereSql, String[] args){
        if (TextUtils.isEmpty(tableName)){
            return 0;
        }

        openDB();
        db = dbOpenHelper.getWritableDatabase();

        int deleteNum = 0;
        try {
            deleteNum= db.delete(tableName, whereSql, args);
        } catch (Exception e) {
            e.printStackTrace();
        }

        closeDB();

        return deleteNum;
    }

    /**
     * Returns null both for an empty statement and for success, and the exception message
     * otherwise, so null alone does not show that SQL ran.
     */
    public String execDBBySql(String sql) {
        if (TextUtils.isEmpty(sql)){
            return null;
        }
        openDB();
        db = dbOpenHelper.getWritableDatabase();
        String errMsg=null;
        try {
            db.execSQL(sql);
        } catch (Exception e) {
            Log.d("aaaa", "======execDBBySql:"+e.getMessage());
            errMsg=e.getMessage();
            e.printStackTrace();
        }

        closeDB();
        return errMsg;
    }

    /**
     * Returns the new row id, -1 when SQLite reports the insert failed, or 0 if insert throws.
     */
    public long insertDataBySql(String tableName, String nullColumnHack, ContentValues values){
        openDB();
        db = dbOpenHelper.getWritableDatabase();

        long id=0L;
        try {
            id = db.insert(tableName, nullColumnHack, values);
        } catch (Exception e) {
            Log.d("aaaa", "======insert:"+e.getMessage());
            e.printStackTrace();
        }

        closeDB();

        return id;

    }

    /**
     * Returns the number of rows changed, or 0 if update throws; a null whereSql applies cv to
     * every row.
     */
    public int updateDataBySql(String tableName, ContentValues cv, String whereSql, String[] args){
        openDB();
        db = dbOpenHelper.getWritableDatabase();

        int updateNum=0;

        try {
            updateNum=db.update(tableName, cv, whereSql, args);
        } catch (Exception e) {
            Log.d("aaaa", "======update:"+e.getMessage());
            e.printStackTrace();
        }

        closeDB();
        return updateNum;
    }


    /**
     * Returns the result rows as a JSON array string, one object per row mapping column name to
     * value. Rows with columns id and name give [{"id":"1","name":"x"}, ...]; no rows give [], and
     * a failure gives "error:" followed by the message.
     */
    public String queryDataBySql(String sql){
        openDB();
        db = dbOpenHelper.getWritableDatabase();

        String return_data = null;
        Cursor query = null;
        try {
            query = db.rawQuery(sql, null);
            JSONArray jsonArray = new JSONArray();
            if (query != null && query.getCount() > 0) {
                int columnCount = query.getColumnCount();
                JSONObject jsonObject;
                while (query.moveToNext()) {
                    jsonObject = new JSONObject();
                    for (int i = 0; i < columnCount; i++) {
                        // getString renders numeric columns as text, so values land as strings; a
                        // column name repeated in the result keeps only its last value.
                        jsonObject.put(query.getColumnName(i), query.getString(i));
                    }
                    jsonArray.add(jsonObject);
                }
            }
            Log.d("aaaa", "======queryDataBySql:" + jsonArray.toJSONString());
            return_data = jsonArray.toJSONString();
        } catch (Exception e) {
            Log.d("aaaa", "======queryDataBySql=====error:"+e.getMessage());
            return_data="error:"+e.getMessage();
            e.printStackTrace();
        } finally {
            if (null != query) query.close();
        }

        closeDB();

        return return_data;
    }

}
