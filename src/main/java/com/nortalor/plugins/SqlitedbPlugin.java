/*
 * Exposes SQL operations on the CloudDbManager singleton to JavaScript through the String-argument
 * execute. Raw argument text is parsed as a JSON array, and its first object is routed by action
 * to "execSql", "querySql" or "createOrAlter". Each helper answers the saved callback before
 * returning. For execSql and createOrAlter, a null message means success and any text is sent as
 * the error. querySql treats text starting with "error" as failure and otherwise returns the text
 * as data.
 */
package com.nortalor.plugins;

import android.text.TextUtils;
import android.util.Log;

import com.nortalor.db.CloudDbManager;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *  功能: sqlite3数据库操作接口,提供执行sql, 查询sql, 创建表或者表字段
 */

public class SqlitedbPlugin extends CordovaPlugin {

    /**
     * Set only after the arguments parse into an object, so early failures answer the callback
     * passed in directly.
     */
    private CallbackContext mCallbackContext;
    private String TAG = getClass().getName();

    @Override
    public boolean execute(String action, String args, CallbackContext callbackContext) throws JSONException {
        Log.d("aaaa", "================SqlitedbPlugin=========="+action+"============");
        Log.d("aaaa", "========args:"+args);

        JSONObject argsJson = null;
        if (args != null)
            argsJson = new JSONArray(args).optJSONObject(0);

        if (argsJson == null){
            callbackContext.error("执行内容为空");
            return false;
        }else {
            this.mCallbackContext = callbackContext;
            if("execSql".equals(action)){
                return execSql(argsJson);
            }else if ("querySql".equals(action)){
                return querySql(argsJson);
            }else if("createOrAlter".equals(action)){
                return createOrAlter(argsJson);
            }
            // Unknown actions are handed to the base class with the raw argument string.
            return super.execute(action, args, callbackContext);
        }


    }

    /**
     * 执行sql语句
     * @param args
     * @return
     */
    private boolean execSql(JSONObject args){
        CloudDbManager dbManager = CloudDbManager.getInstance();
        String resultMsg = null;
        try {
            String sqlStr = args.getString("sqlStr");
            Log.e(TAG,sqlStr+"---------");
            // The manager's message decides the outcome: null is read as success, and any text is
            // sent as the error.
            resultMsg = dbManager.execDBBySql(sqlStr);
        } catch (JSONException e) {
            // A missing sqlStr turns its exception message into the error reply.
            resultMsg = e.getMessage();
            e.printStackTrace();
        }
        Log.d("aaaa", "=======execSql===resultMsg:"+resultMsg);
        if (resultMsg == null) {
            mCallbackContext.success();
            return true;
        } else {
            mCallbackContext.error(resultMsg);
            return false;
        }

    }

    /**
     * 通过sql语句查询数据
     * @param args
     * @return
     */
    private boolean querySql(JSONObject args){
        CloudDbManager dbManager = CloudDbManager.getInstance();
        String resultMsg = null;
        try {
            String sqlStr = args.getString("sqlStr");
            resultMsg = dbManager.queryDataBySql(sqlStr);
        } catch (JSONException e) {
            // The "error:" prefix sends a missing sqlStr into the failure branch below.
            resultMsg = "error:" + e.getMessage();
            e.printStackTrace();
        }
        Log.d("aaaa", "=======querySql===resultMsg:"+resultMsg);
        // Any text beginning with "error" is a failure, e.g. "error:x" goes to error(), while
        // every other text is returned as the query result.
        if (resultMsg.startsWith("error")) {
            mCallbackContext.error(resultMsg);
            return false;
        }else {
            mCallbackContext.success(resultMsg);
            return true;
        }


    }

    /**
     * create table or alter table columns
     * @param args
     * @return
     */
    private boolean createOrAlter(JSONObject args){
        CloudDbManager dbManager = CloudDbManager.getInstance();
        String resultMsg = null;
        try {
            String tableName = args.getString("tableName");
            String params = args.getString("params");
            // params is split on commas before being passed to the manager, e.g. "a,b,c" becomes
            // ["a","b","c"]. An empty string gets a fixed error message without touching the
            // database.
            if (!TextUtils.isEmpty(params))
                resultMsg = dbManager.createTableByNameAndParams(tableName, params.split(","));
            else {
                resultMsg = "字段为空";
            }
        } catch (JSONException e) {
            resultMsg = e.getMessage();
            e.printStackTrace();
        }
        Log.d("aaaa", "=======createOrAlter===resultMsg:"+resultMsg);
        // As in execSql, null means success and any message is sent as the error.
        if (resultMsg == null) {
            mCallbackContext.success();
            return true;
        } else {
            mCallbackContext.error(resultMsg);
            return false;
        }
    }

}
