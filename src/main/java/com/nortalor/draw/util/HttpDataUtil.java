/*
 * Fetches and caches base data for the drawing screens (teams, staff and the dictionary tables)
 * through a single shared instance. loadBaseData sends three independent requests through
 * RetrofitFactory, and their callbacks can finish in any order. Each successful callback fills
 * shared state (the static stringStringMap, the team and staff buffers, or RESULT) and adds one to
 * isLoadNum. Any failure resets that counter to zero. gasDictionary and waterDictionary later turn
 * RESULT into DicByKey lists and two-way lookup entries, and they start the load themselves when
 * RESULT is not yet set.
 */
package com.nortalor.draw.util;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.nortalor.draw.http.HttpApi;
import com.nortalor.draw.http.OnSuccessAndFaultListener;
import com.nortalor.draw.http.OnSuccessAndFaultSub;
import com.nortalor.draw.http.RetrofitFactory;
import com.nortalor.draw.pojos.DicByKey;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class HttpDataUtil {
    /**
     * Static lookup map shared by every callback and dictionary reader. Keys added here include
     * team name to id, staff name to id, staff id plus "controllerCode" to name, dicValue plus key
     * to id, and id plus key to dicValue. Later puts overwrite earlier ones, and nothing here
     * removes entries.
     */
    public static Map<String, String> stringStringMap = MapUtil.submissionMap();
    /**
     * Static count of successful load callbacks. Once it reaches 3, loadBaseData returns without
     * sending requests, and any onFault sets it back to 0 so the next call sends all three again.
     */
    private static int isLoadNum = 0;


    //定位类型
    public int locationInfo = 1;
    //燃气流程
    public final int GAS = 1;
    public final int WATER = 2;
    //地图类型
    public int GAO_DE = 10001;
    public int GOOGLE = 10002;
    /**
     * Starts as GAO_DE. ModuleMainJsInterface.failedToLoad compares it with GOOGLE to decide
     * whether to show a toast.
     */
    public int MAP_TYPE = GAO_DE;
    /**
     * Staff names, each followed by a comma (for example "A,B,"), rebuilt from scratch on each
     * successful staff response.
     */
    private StringBuffer staffList = new StringBuffer();
    /**
     * Team names in the same comma-terminated form, rebuilt on each successful team response.
     */
    private StringBuffer teamName = new StringBuffer();
    private static HttpDataUtil mInstance;
    protected HttpApi httpApi;
    protected RetrofitFactory retrofitFactory;
    /**
     * The "result" object of the dictionary response. It stays null until that callback succeeds,
     * and the dictionary readers treat null as "not loaded yet".
     */
    private JSONObject RESULT;

    /**
     * Per-key cache of the last list built by waterDictionary. Each call replaces the entry for
     * its key.
     */
    private Map<String, List<DicByKey>> waterDictionaries = new HashMap<>();
    private Map<String, List<DicByKey>> gasDictionaries = new HashMap<>();

    public StringBuffer getStaffList() {
        return staffList;
    }

    public StringBuffer getTeamName() {
        return teamName;
    }

    /**
     * Created on the first call and returned unchanged afterwards, so all callers share the fields
     * above.
     */
    public static HttpDataUtil getInstance() {
        if (mInstance != null)
            return mInstance;
        mInstance = new HttpDataUtil();
        return mInstance;
    }

    public JSONObject getRESULT() {
        return RESULT;
    }


    /**
     * Builds DicByKey entries from the RESULT array under key and expects RESULT to be set
     * already. Unlike gasDictionary and waterDictionary, it writes nothing into stringStringMap or
     * the caches.
     */
    public List<DicByKey> readDictionary(String key) {
        List<DicByKey> dicByKeys = new LinkedList<>();
        JSONArray jArray = RESULT.getJSONArray(key);
        int count;
        // A key missing from RESULT gives a null array, which is treated as zero entries, so the
        // method returns an empty list.
        if (jArray == null) {
            count = 0;
        } else {
            count = jArray.size();
        }
        JSONObject entry;
        for (int i = 0; i < count; i++) {
            entry = jArray.getJSONObject(i);
            DicByKey dicByKey = new DicByKey();
            dicByKey.setDicValue(entry.getString("dicValue"));
            dicByKey.setId(entry.getString("id"));
            dicByKeys.add(dicByKey);
        }
        return dicByKeys;
    }

    /**
     * Called from the dictionary success callback right after RESULT is assigned, so
     * readDictionary never runs here before the data exists.
     */
    public void initMap() {

        readDictionary("isUpground");
        readDictionary("valveWellType");
        readDictionary("wellCoverMaterial");
        readDictionary("wellMaterial");
        readDictionary("waterFactoryType");
        readDictionary("pumpStationType");
        readDictionary("valveType");
        readDictionary("pressurelevel");
        readDictionary("caliber");
        readDictionary("flowmeterType");
        readDictionary("netType");
        readDictionary("pipeLevel");
        readDictionary("interfaceType");


    }


    /**
     * http请求获取基础数据
     */
    public void loadBaseData() {
        // Skips the network work after three successes have been counted since the last fault.
        if (isLoadNum >= 3) {
            return;
        }
        // A fresh factory and API are fetched on each call. All three requests below use the same
        // pair.
        retrofitFactory = RetrofitFactory.getInstance(HttpApi.class);
        httpApi = (HttpApi) retrofitFactory.getHttpApi();
        //班组信息
        retrofitFactory.toSubscribe(httpApi.teamList(), new OnSuccessAndFaultSub(new OnSuccessAndFaultListener() {
            @Override
            public void onSuccess(String result) {
                try {

                    // Expects an object whose Config.RESULT array holds entries with teamName and
                    // id. A missing field throws JSONException and ends the loop early.
                    org.json.JSONArray jsonArray = new org.json.JSONObject(result).getJSONArray(Config.RESULT);
                    int totalLen = jsonArray.length();
                    org.json.JSONObject entry;
                    // The buffer is cleared so a repeated load does not append the names twice.
                    // The map is not cleared, so old names keep their ids.
                    teamName.setLength(0);
                    for (int i = 0; i < totalLen; i++) {
                        entry = (org.json.JSONObject) jsonArray.get(i);
                        // When two teams share a name, the later entry's id wins.
                        stringStringMap.put(entry.getString("teamName"), entry.getString("id"));
                        teamName.append(entry.getString("teamName") + ",");

                    }

                    // Counted only when the whole array parsed. On JSONException the counter stays
                    // unchanged, but the buffer may already hold part of the names.
                    isLoadNum++;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFault(String errorMsg) {
                // A single failure discards the successes already counted from the other requests.
                isLoadNum = 0;
            }
        }));

        //获取所有施工人员
        retrofitFactory.toSubscribe(httpApi.allStaffList(), new OnSuccessAndFaultSub(new OnSuccessAndFaultListener() {
            @Override
            public void onSuccess(String result) {
                try {

                    // Same response shape as the team list, with name and id per staff entry.
                    org.json.JSONArray jsonArray = new org.json.JSONObject(result).getJSONArray(Config.RESULT);
                    int totalLen = jsonArray.length();
                    org.json.JSONObject entry;
                    staffList.setLength(0);
                    for (int i = 0; i < totalLen; i++) {
                        entry = (org.json.JSONObject) jsonArray.get(i);
                        stringStringMap.put(entry.getString("name"), entry.getString("id"));
                        // Adds a reverse entry. Id "7" with name "A" gives "A" to "7" here and
                        // "7controllerCode" to "A".
                        stringStringMap.put(entry.getString("id") + "controllerCode", entry.getString("name"));

                        staffList.append(entry.getString("name") + ",");
                    }

                    isLoadNum++;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFault(String errorMsg) {
                isLoadNum = 0;
            }
        }));

        //获得所有的字典数据
        retrofitFactory.toSubscribe(httpApi.waterallDic(), new OnSuccessAndFaultSub(new OnSuccessAndFaultListener() {
            @Override
            public void onSuccess(String result) {
                try {
                    // Parsed with fastjson rather than org.json. The broad catch means any parse
                    // failure or initMap error skips the increment.
                    JSONObject json = JSONObject.parseObject(result);
                    // Assigned before initMap because readDictionary reads this field.
                    RESULT = json.getJSONObject("result");

                    initMap();
                    isLoadNum++;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFault(String errorMsg) {
                isLoadNum = 0;
            }
        }));
    }


    /**
     * 燃气字典事项 网络
     */
    public List<DicByKey> gasDictionary(String key) {
        // When nothing is loaded yet, a load is started and an empty list is returned at once, so
        // the caller must ask again after the callbacks finish.
        if (RESULT == null) {
            loadBaseData();
            return new ArrayList<>();
        }
        List<DicByKey> dicByKeys = new LinkedList<>();
        JSONArray jArray = RESULT.getJSONArray(key);
        int count;
        if (jArray == null) {
            count = 0;
        } else {
            count = jArray.size();
        }
        JSONObject entry;
        for (int i = 0; i < count; i++) {
            entry = jArray.getJSONObject(i);
            DicByKey dicByKey = new DicByKey();
            dicByKey.setDicValue(entry.getString("dicValue"));
            dicByKey.setId(entry.getString("id"));
            dicByKeys.add(dicByKey);
            // The key suffix keeps ids from different dictionaries apart. dicValue "Steel", id "3"
            // and key "wellMaterial" give "SteelwellMaterial" to "3" and "3wellMaterial" to
            // "Steel".
            stringStringMap.put(entry.getString("dicValue") + key, entry.getString("id"));
            stringStringMap.put(entry.getString("id") + key, entry.getString("dicValue"));

        }
        // Replaces any earlier list for this key with the newly built one.
        gasDictionaries.put(key, dicByKeys);
        return dicByKeys;

    }

    /**
     * 水务字典事项
     */
    public List<DicByKey> waterDictionary(String key) {
        // Same steps as gasDictionary on the same RESULT. Only the cache it writes to differs.
        if (RESULT == null) {
            loadBaseData();
            return new ArrayList<>();
        }
        List<DicByKey> dicByKeys = new LinkedList<>();
        JSONArray jArray = RESULT.getJSONArray(key);
        int count;
        if (jArray == null) {
            count = 0;
        } else {
            count = jArray.size();
        }
        JSONObject entry;
        for (int i = 0; i < count; i++) {
            entry = jArray.getJSONObject(i);
            DicByKey dicByKey = new DicByKey();
            dicByKey.setDicValue(entry.getString("dicValue"));
            dicByKey.setId(entry.getString("id"));
            dicByKeys.add(dicByKey);
            stringStringMap.put(entry.getString("dicValue") + key, entry.getString("id"));
            stringStringMap.put(entry.getString("id") + key, entry.getString("dicValue"));

        }
        waterDictionaries.put(key, dicByKeys);
        return dicByKeys;

    }

}
