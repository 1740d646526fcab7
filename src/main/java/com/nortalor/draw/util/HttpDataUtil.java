/*
 * Keeps one shared store of lookup data fetched from the server: team names, staff names and the
 * dictionary object that the gas and water lists are read from. add() starts three requests
 * through RetrofitFactory, for teams, all staff and the water dictionary. Each success adds one to
 * the static isLoadNum and each fault resets it to 0, so add() returns early once all three have
 * succeeded at least once. The team and staff callbacks fill submissionMap and the comma-joined
 * buffers, and the dictionary callback sets RESULT. gasDictionary and waterDictionary then read
 * RESULT, or start add() and return an empty list while it is still null.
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

/**
 * 处理网络请求数据的工具类
 */

public class HttpDataUtil {

    /**
     * Static map shared with other code. The loaders store name to id pairs here, and dictionary
     * lookups store both directions with the key appended: item id "3", dicValue "DN100" under key
     * "caliber" gives "DN100caliber" to "3" and "3caliber" to "DN100".
     */
    public static Map<String, String> submissionMap = MapUtil.submissionMap();
    private static HttpDataUtil mInstance;
    /**
     * Counts successful load callbacks across all instances. At 3 or more, add() does nothing, and
     * any onFault sets it back to 0 so the next add() starts all three requests again.
     */
    private static int isLoadNum = 0;
    protected HttpApi httpApi;
    protected RetrofitFactory retrofitFactory;
    public int locationInfo = 1;
    //显示气或水的筛选项
    public final int GAS = 1;
    public final int WATER = 2;

    //地图类型
    public int GAO_DE = 10001;
    public int GOOGLE = 10002;
    public int MAP_TYPE = GAO_DE;


    /**
     * The "result" object of the dictionary response. It stays null until that request succeeds,
     * and the null check in the gas and water lookups depends on this.
     */
    private JSONObject RESULT;

    //团队
    private StringBuffer staffList = new StringBuffer();
    /**
     * Filled as names each followed by a comma, for example "A,B,", so the text always ends with a
     * comma when not empty.
     */
    private StringBuffer teamName = new StringBuffer();

    //字典
    private Map<String, List<DicByKey>> waterDictionaries = new HashMap<>();
    /**
     * Holds the last list built by gasDictionary for each key, while waterDictionaries does the
     * same for waterDictionary; a repeated key replaces the earlier list.
     */
    private Map<String, List<DicByKey>> gasDictionaries = new HashMap<>();


    public StringBuffer getStaffList() {
        return staffList;
    }

    public StringBuffer getTeamName() {
        return teamName;
    }


    /**
     * Creates the instance on the first call and hands back that same object on later calls.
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
     * Turns the array stored under key in RESULT into DicByKey items with only dicValue and id
     * set. A missing key gives an empty list. RESULT must not be null, and unlike the gas and
     * water lookups this writes nothing to submissionMap or the caches.
     */
    public List<DicByKey> abc(String key) {
        List<DicByKey> stringList = new LinkedList<>();
        JSONArray jsonArray = RESULT.getJSONArray(key);
        int size = (jsonArray == null) ? 0 : jsonArray.size();
        for (int i = 0; i < size; i++) {
            JSONObject jo = jsonArray.getJSONObject(i);
            DicByKey dicByKey = new DicByKey();
            dicByKey.setDicValue(jo.getString("dicValue"));
            dicByKey.setId(jo.getString("id"));
            stringList.add(dicByKey);
        }
        return stringList;
    }

    /**
     * Runs only from the dictionary callback, right after RESULT is assigned, which is what keeps
     * abc's non-null requirement.
     */
    public void initMap() {
        abc("isUpground");
        abc("valveWellType");
        abc("wellCoverMaterial");
        abc("wellMaterial");
        abc("waterFactoryType");
        abc("pumpStationType");
        abc("valveType");
        abc("pressurelevel");
        abc("caliber");
        abc("flowmeterType");

        abc("netType");
        abc("pipeLevel");
        abc("interfaceType");


    }


    public void add() {
        // Skips all requests once three successes have been counted since the last fault.
        if (isLoadNum >= 3) return;
        retrofitFactory = RetrofitFactory.getInstance(HttpApi.class);
        httpApi = (HttpApi) retrofitFactory.getHttpApi();


        retrofitFactory.toSubscribe(httpApi.teamList(),
                new OnSuccessAndFaultSub(new OnSuccessAndFaultListener() {
                    @Override
                    public void onSuccess(String result) {
                        org.json.JSONObject jsonObject = null;
                        try {
                            jsonObject = new org.json.JSONObject(result);

                            // A response without the Config.RESULT array throws JSONException,
                            // which is caught below, so isLoadNum is not increased for that call.
                            org.json.JSONArray jsonArray = jsonObject.getJSONArray(Config.RESULT);
                            int len = jsonArray.length();
                            // a later load replaces the names, not adds them again
                            teamName.setLength(0);
                            for (int i = 0; i < len; i++) {
                                org.json.JSONObject object = (org.json.JSONObject) jsonArray.get(i);
                                // If two teams share a name, the id of the later one overwrites
                                // the earlier entry.
                                submissionMap.put(object.getString("teamName"), object.getString("id"));
                                teamName.append(object.getString("teamName") + ",");
                            }
                            isLoadNum++;


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                    }

                    @Override
                    public void onFault(String errorMsg) {
                        // One failed request clears the whole count, even if the other two
                        // succeeded, so all three are requested again on the next add().
                        isLoadNum = 0;
                    }
                }
                ));


        retrofitFactory.toSubscribe(httpApi.allStaffList(),

                new OnSuccessAndFaultSub(
                        new OnSuccessAndFaultListener() {
                            @Override
                            public void onSuccess(String result) {
                                org.json.JSONObject jsonObject = null;
                                try {
                                    jsonObject = new org.json.JSONObject(result);

                                    org.json.JSONArray jsonArray = jsonObject.getJSONArray(Config.RESULT);
                                    int len = jsonArray.length();
                                    // a later load replaces the names, not adds them again
                                    staffList.setLength(0);

                                    for (int i = 0; i < len; i++) {
                                        org.json.JSONObject object = (org.json.JSONObject) jsonArray.get(i);
                                        // Stores name to id, plus a reverse entry keyed by id with
                                        // "controllerCode" appended. For example, name "N" and id
                                        // "7" give "N" to "7" and "7controllerCode" to "N".
                                        submissionMap.put(object.getString("name"), object.getString("id"));
                                        submissionMap.put(object.getString("id") + "controllerCode", object.getString("name"));
                                        staffList.append(object.getString("name") + ",");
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
                        }

                ));


        retrofitFactory.toSubscribe(httpApi.waterallDic(),
                new OnSuccessAndFaultSub(new OnSuccessAndFaultListener() {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            // Parsed with fastjson, unlike the org.json parsing above. The broad
                            // catch means a parse error, or a missing "result" that leaves RESULT
                            // null and makes abc throw, leaves the count unchanged.
                            JSONObject jsonObject = JSONObject.parseObject(result);
                            RESULT = jsonObject.getJSONObject("result");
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
                }

                ));

    }


    /**
     * Builds the list for key from RESULT and records each item both ways in submissionMap before
     * caching it in gasDictionaries.
     */
    public List<DicByKey> gasDictionary(String key) {
        if (RESULT == null) {
            add();
            // While the dictionary is not loaded, the caller gets a new empty list and must ask
            // again after the request completes.
            return new ArrayList<>();
        }
        List<DicByKey> stringList = new LinkedList<>();
        JSONArray jsonArray = RESULT.getJSONArray(key);
        int size = (jsonArray == null) ? 0 : jsonArray.size();
        for (int i = 0; i < size; i++) {
            JSONObject jo = jsonArray.getJSONObject(i);
            DicByKey dicByKey = new DicByKey();
            dicByKey.setDicValue(jo.getString("dicValue"));
            dicByKey.setId(jo.getString("id"));
            stringList.add(dicByKey);
            submissionMap.put(jo.getString("dicValue") + key, jo.getString("id"));
            submissionMap.put(jo.getString("id") + key, jo.getString("dicValue"));
        }
        gasDictionaries.put(key, stringList);
        return stringList;
    }

    /**
     * Same steps as gasDictionary, but the list is cached in waterDictionaries.
     */
    public List<DicByKey> waterDictionary(String key) {
        if (RESULT == null) {
            add();
            return new ArrayList<>();
        }
        List<DicByKey> stringList = new LinkedList<>();
        JSONArray jsonArray = RESULT.getJSONArray(key);
        int size = (jsonArray == null) ? 0 : jsonArray.size();
        for (int i = 0; i < size; i++) {
            JSONObject jo = jsonArray.getJSONObject(i);
            DicByKey dicByKey = new DicByKey();
            dicByKey.setDicValue(jo.getString("dicValue"));
            dicByKey.setId(jo.getString("id"));
            stringList.add(dicByKey);
            submissionMap.put(jo.getString("dicValue") + key, jo.getString("id"));
            submissionMap.put(jo.getString("id") + key, jo.getString("dicValue"));
        }
        waterDictionaries.put(key, stringList);
        return stringList;
    }


}
