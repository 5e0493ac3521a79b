/*
 * Collects analytics records as JSON text in static StringBuffers and builds them into one upload
 * payload. combineJson hands each record to a four-thread pool, which sends it by runtime type to
 * an add method. That method splices a fragment in just before the buffer's closing bracket. init
 * must run first, because every buffer starts out null. Each add method ends in logSize, which
 * uploads through HttpUtil once the counted buffers pass 10240 characters. getJsonString refreshes
 * the device, client and session fields and compares snapshots stored in SharedPreferences to
 * decide whether deviceInfo and clientInfo go into the payload; getJsonData runs it on the pool
 * and passes a non-empty result to a listener.
 */
package com.valrerex.analitics.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.valrerex.analitics.bean.BufferDeviceInfo_Part;
import com.valrerex.analitics.bean.BufferSDKSessionInfo;
import com.valrerex.analitics.bean.ClickEventData;
import com.valrerex.analitics.bean.ClientData;
import com.valrerex.analitics.bean.DeviceData;
import com.valrerex.analitics.bean.ExceptionData;
import com.valrerex.analitics.bean.JsonBean;
import com.valrerex.analitics.bean.MapData;
import com.valrerex.analitics.bean.SDKSessionInfo;
import com.valrerex.analitics.bean.TimeStayData;
import com.valrerex.analitics.bean.Type19Data;
import com.valrerex.analitics.bean.UserInfo;
import com.valrerex.analitics.bean.WifiConnectionData;
import com.valrerex.analitics.util.HttpUtil;
import com.valrerex.analitics.util.SdkUtil;
import com.valrerex.analitics.util.UploadJsonListener;
import com.valrerex.appframework.MGRuntimeInfoHelper;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class FormatJson {
    /**
     * The buffers are static, but the synchronized methods lock this instance, so their mutual
     * exclusion holds only among callers of the same FormatJson object.
     */
    private ExecutorService service = Executors.newFixedThreadPool(4);
    /**
     * Each buffer holds either a JSON array that starts as "[]" or a JSON object that starts as
     * "{}". New text is always inserted at length() - 1, so the closing bracket stays as the last
     * character.
     */
    private static volatile StringBuffer timeData;      //时间数据
    private static volatile StringBuffer clickEventData;//点击数据
    private static volatile StringBuffer deviceInfo;    //设备信息
    private static volatile StringBuffer exceptionInfo;//异常信息
    private static StringBuffer connectionInfo;   //WIFI信息
    private static volatile StringBuffer customeInfo;   //自定义信息
    private static volatile StringBuffer clientInfo;   //客户端信息
    private static volatile StringBuffer userInfo;   //用户信息
    private static volatile StringBuffer sdkSessionInfo;//SDKSession信息
    private static volatile StringBuffer allData;   //所有上报的信息


    /**
     * 获取设备信息数据Json
     * @return 返回设备信息数据Json
     */
    public static String getDeviceInfo(){
        // init must have run before this is called; otherwise deviceInfo is still null and
        // toString throws a NullPointerException.
        return deviceInfo.toString();
    }

    /**
     * 获取客户端信息数据Json
     * @return 返回客户端信息数据Json
     */
    public static String getClientInfo(){
        return clientInfo.toString();
    }

    /**
     * 获取SDKSession信息数据Json
     * @return 返回SDKSession信息数据Json
     */
    public static String getSdkSessionInfo(){ return sdkSessionInfo.toString(); }

    /**
     * 初始化各个数据
     */
    public void init() {
        // The array buffers are reset to "[]" by deleting everything between the first and last
        // characters; for example, "[{a},{b}]" becomes "[]". The object buffers are created only
        // on the first call and keep their content on later calls.
        if (null == timeData) {
            timeData = new StringBuffer("[]");
        } else {
            timeData.delete(1, timeData.length() - 1);
        }
        if (null == clickEventData) {
            clickEventData = new StringBuffer("[]");
        } else {
            clickEventData.delete(1, clickEventData.length() - 1);
        }
        if (null == connectionInfo) {
            connectionInfo = new StringBuffer("[]");
        } else {
            connectionInfo.delete(1, connectionInfo.length() - 1);
        }

        if (null == customeInfo) {
            customeInfo = new StringBuffer("[]");
        } else {
            customeInfo.delete(1, customeInfo.length() - 1);
        }

        if (null == userInfo) {
            userInfo = new StringBuffer("{}");
        }

        if (null == sdkSessionInfo) {
            sdkSessionInfo = new StringBuffer("{}");
        }

        if (null == clientInfo) {
            clientInfo = new StringBuffer("{}");
        }

        if (null == exceptionInfo) {
            exceptionInfo = new StringBuffer("[]");
        } else {
            exceptionInfo.delete(1, exceptionInfo.length() - 1);
        }
        if (null == allData) {
            allData = new StringBuffer("{}");
        }
        if (null == deviceInfo) {
            deviceInfo = new StringBuffer("{}");
        }
    }

    /**
     * 组装不同类型的数据
     * @param value 组装的数据
     */
    public void combineJson(final JsonBean value) {
        // A null record is only logged and dropped. The exception is thrown and caught right here
        // just to print a stack trace, so nothing reaches the caller.
        if (null == value) {
            try {
                throw new Exception("上报的数据不能为空，请确认上传是否正确");
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }
        Logcat.loge("combineJson：combineJson");
        // Records are handled asynchronously on up to four threads, so the order in which they
        // reach the buffers may differ from the order of the calls. A record that matches none of
        // the instanceof checks is silently ignored.
        service.submit(new Runnable() {
            @Override
            public void run() {
                Logcat.loge("combineJson：run");
                if (value instanceof TimeStayData) {
                    addTime((TimeStayData) value);
                } else if (value instanceof ClickEventData) {
                    addEvent((ClickEventData) value);
                } else if (value instanceof WifiConnectionData) {
                    addConnectionInfo((WifiConnectionData) value);
                } else if (value instanceof ExceptionData) {
                    addExceptionInfo((ExceptionData) value);
                }else if(value instanceof DeviceData){
                    addDeviceInfo((DeviceData)value);
                }else if(value instanceof MapData){
                    addCustomeInfo((MapData)value);
                }else if (value instanceof ClientData){
                    addClientInfo((ClientData)value);
                }else if (value instanceof UserInfo){
                    addUserInfo((UserInfo)value);
                }else if (value instanceof SDKSessionInfo){ addSDKSenssionInfo((SDKSessionInfo)value); }

            }
        });
    }

    /**
     * 实时修改devicedeviceInfo，包括在程序运行过程中更改的UserID(首次获取的为空，登录后才有)
     * @param value Json_key-value
     * @throws JSONException
     */
    public synchronized void updateDeviceInfo(DeviceData value) throws JSONException {
        // Replaces one key by parsing the whole buffer, updating it, and writing back the
        // reserialized text, so the key order may change. Unlike the add methods, values here are
        // escaped by JSONObject. A null value or the literal string "null" is stored as "", so
        // ("userId", null) becomes "userId":"".
        JSONObject object = new JSONObject(deviceInfo.toString());
        if( object.has(value.getKey()) ){
            object.remove(value.getKey());
        }
        if( value.getValue() != null && !value.getValue().equals("null"))
            object.put(value.getKey(), value.getValue());
        else object.put(value.getKey(),"");
        deviceInfo.delete(0, deviceInfo.length());
        deviceInfo.append(object.toString());
    }

    /**
     * 实时修改clientInfo，包括在程序运行过程中更改的networkType
     * @param clientData = ("networkType",SdkUtil.networkType)
     * @throws JSONException
     */
    public synchronized void updateClientInfo(ClientData clientData) throws JSONException {
        // After the old key is removed, a null value makes JSONObject.put remove the mapping, so
        // the key ends up absent, not empty. This differs from updateDeviceInfo.
        JSONObject object = new JSONObject(clientInfo.toString());
        if( object.has(clientData.getKey()) ){
            object.remove(clientData.getKey());
        }
        object.put(clientData.getKey(), clientData.getValue());
        clientInfo.delete(0, clientInfo.length());
        clientInfo.append(object.toString());
    }

    /**
     * 实时修改SDKSessionInfo
     * @param value
     * @throws JSONException
     */
    public synchronized void updateSDKSessionInfo(SDKSessionInfo value)throws JSONException{
        JSONObject object = new JSONObject(sdkSessionInfo.toString());
        if( object.has(value.getKey()) ){
            object.remove(value.getKey());
        }
        object.put(value.getKey(), value.getValue());
        sdkSessionInfo.delete(0, sdkSessionInfo.length());
        sdkSessionInfo.append(object.toString());
    }

    /**
     * 组装客户端信息Json
     * @param cInfo 客户端信息数据
     * @return 返回数据总长度
     */
    public synchronized int addClientInfo(ClientData cInfo){
        // A length above 2 means the object already holds at least one pair, so the new pair needs
        // a leading comma. For example, "{}" becomes {"k":"v"}, and the next call gives
        // {"k":"v","k2":"v2"}. Keys and values are inserted without escaping.
        if(clientInfo.length()>2){
            clientInfo.insert(clientInfo.length() - 1, new StringBuilder().append(",\"").append(cInfo.getKey()).append("\"").append(":").append("\"")
                    .append(cInfo.getValue()).append("\"").toString());
        }else{
            clientInfo.insert(clientInfo.length() - 1, new StringBuilder().append("\"").append(cInfo.getKey()).append("\"").append(":").append("\"")
                    .append(cInfo.getValue()).append("\"").toString());
        }
        // logSize may upload synchronously on this pool thread while the lock is still held.
        return logSize();
    }

    /**
     * 组装自定义数据Json
     * @param value 自定义数据
     * @return 返回自定义数据Json长度
     */
    private synchronized int addCustomeInfo(HashMap<String, String> value) {
        // Wraps the whole map as one object inside the customeInfo array. For example, {a=1} on
        // "[]" gives [{"a":"1"}], and a second map gives [{"a":"1"},{"b":"2"}]. Entries follow the
        // map's iteration order.
        Logcat.loge("addCustomeInfo：addCustomeInfo"+value);
        insertCustomeBodyStart();
        int i = 0;
        for (Map.Entry<String, String> data : value.entrySet()) {
            // Only the first entry goes in without a leading comma.
            if (i++ == 0) {
                inserCustomeInfo("", data.getKey(), data.getValue());
            } else {
                inserCustomeInfo(",", data.getKey(), data.getValue());
            }
        }
        insertCustomeBodyEnd();
        return logSize();
    }

    /**
     * Builds the same text as addCustomeInfo but does not call logSize. logSize itself calls
     * getJsonString, which is the caller of this method.
     */
    private synchronized void addCustomeInfo_Map19(HashMap<String, String> value) {
        Logcat.loge("addCustomeInfo：addCustomeInfo"+value);
        insertCustomeBodyStart();
        int i = 0;
        for (Map.Entry<String, String> data : value.entrySet()) {
            if (i++ == 0) {
                inserCustomeInfo("", data.getKey(), data.getValue());
            } else {
                inserCustomeInfo(",", data.getKey(), data.getValue());
            }
        }
        insertCustomeBodyEnd();
    }

    /**
     * 组装用户信息Json
     * @param userInfo 用户信息数据
     */
    private synchronized void addUserInfo(UserInfo userInfo){

        // If insertUserInfoBody throws, the old pairs have already been deleted, so "{}" is what
        // gets persisted. commit() writes synchronously on the pool thread.
        try {
            insertUserInfoBody(userInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MGRuntimeInfoHelper.getApplicationContext().getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit()
                .putString("userInfo", FormatJson.userInfo.toString())
                .commit(); //将用户信息的数据持久化的SP中
    }

    /**
     * 用户信息组装Json开头
     */
    private void inserUserInfoBodyStart(){
        if(userInfo.substring(userInfo.length() - 2, userInfo.length() - 1).equals("}")) {
            userInfo.insert(userInfo.length()-1, ",{");
        }else {
            userInfo.insert(userInfo.length()-1, "{");
        }
    }

    /**
     * 用户信息组装Json主体
     * @param u 用户信息对象
     * @throws JSONException
     */
    private void insertUserInfoBody(UserInfo u) throws JSONException{
        // userInfo always holds a single object. Any existing pairs are removed before the new set
        // is inserted, so each call replaces the whole previous user rather than merging with it.
        if (userInfo.length() > 2) {
            userInfo.delete(1, userInfo.length() - 1);
        }
        // phoneNumber is read from deviceInfo. JSONObject.get throws JSONException when that key
        // is absent, and the insert then never happens.
        userInfo.insert(userInfo.length() - 1, new StringBuilder().append("\"userId\":\"").append(u.getUserId()).append("\"").append(",").append("\"")
                .append("accountName").append("\"").append(":").append("\"").append(u.getAccountName()).append("\"").append(",").append("\"")
                .append("accountType").append("\"").append(":").append("\"").append(u.getAccountType()).append("\"").append(",").append("\"")
                .append("loginType").append("\"").append(":").append("\"").append(u.getLoginType()).append("\"").append(",").append("\"")
                .append("phoneNumber").append("\"").append(":").append("\"").append(new JSONObject(deviceInfo.toString()).get("phoneNumber")).append("\"").toString());
    }
    private void inserUserInfoBodyEnd(){ userInfo.insert(userInfo.length()-1, "}"); }

    /**
     * 组装SDKSession信息Json
     * @param sdkSessionInfo SDKSession信息数据
     * @return 返回数据总长度
     */
    private synchronized int addSDKSenssionInfo(SDKSessionInfo sdkSessionInfo){
        // The parameter has the same name as the static field, so the buffer is reached through
        // FormatJson.sdkSessionInfo. A length above 2 means a pair already exists and a comma is
        // needed.
        if(FormatJson.sdkSessionInfo.length()>2){
            FormatJson.sdkSessionInfo.insert(FormatJson.sdkSessionInfo.length()-1, new StringBuilder().append(",\"").append(sdkSessionInfo.getKey()).append("\"").append(":").append("\"")
                    .append(sdkSessionInfo.getValue()).append("\"").toString());
        }else{
            FormatJson.sdkSessionInfo.insert(FormatJson.sdkSessionInfo.length()-1, new StringBuilder().append("\"").append(sdkSessionInfo.getKey()).append("\"").append(":").append("\"")
                    .append(sdkSessionInfo.getValue()).append("\"").toString());
        }
        return logSize();
    }

    /**
     * 组装时间数据
     *
     * @param value 时间数据
     */
    private synchronized int addTime(TimeStayData value) {
        // A length of exactly 2 means the buffer is still "[]", so the first element goes in
        // without a comma.
        if (timeData.length() == 2) {
            inserTimeStatics("", value);
        } else {
            inserTimeStatics(",", value);
        }
        return logSize();
    }

    /**
     * 组装点击事件数据
     *
     * @param value 点击事件数据
     */
    private synchronized int addEvent(ClickEventData value) {
        if (clickEventData.length() == 2) {
            inserEventStatics("", value);
        } else {
            inserEventStatics(",", value);
        }
        return logSize();
    }

    /**
     * 组装网络连接信息
     *
     * @param value 网络连接数据
     */
    private synchronized int addConnectionInfo(WifiConnectionData value) {
        if (connectionInfo.length() == 2) {
            inserEventConnectionInfo("", value);
        } else {
            inserEventConnectionInfo(",", value);
        }
        return logSize();
    }

    /**
     * 组装设备信息
     *
     * @param value 设备信息
     */
    private synchronized int addDeviceInfo(DeviceData value) {
        Logcat.loge("addDeviceInfo：addDeviceInfo"+value);
        // A key that is already present is skipped. Use updateDeviceInfo to change an existing key.
        if(!deviceInfo.toString().contains("\"" + value.getKey() + "\":")){
            // The key test above searches the raw text, so a matching "key": pattern inside an
            // existing value also counts as already present.
            if (deviceInfo.length() == 2) {
                inserDeviceStatics("", value.getKey(),value.getValue());
            } else {
                inserDeviceStatics(",", value.getKey(),value.getValue());
            }
        }else return logSize();
        return logSize();
    }

    /**
     * 组装程序异常Json
     *
     * @param value 异常数据
     */
    private synchronized int addExceptionInfo(ExceptionData value) {
        if (exceptionInfo.length() == 2) {
            inserException("", value);
        } else {
            inserException(",", value);
        }
        return logSize();
    }

    /**
     * 设备信息Json
     *
     * @param value 设备信息
     */
    private void inserDeviceStatics(String split, String key, String value) {
        // Both key and value are inserted without escaping. A null value is appended by
        // StringBuilder as the text null, so it becomes the string "null", which updateDeviceInfo
        // later turns into "".
        deviceInfo.insert(deviceInfo.length() - 1, new StringBuilder().append(split).append("\"").append(key).append("\"").append(":").append("\"")
                .append(value).append("\"").toString());
    }

    /**
     * 自定义信息开头，即"{"
     */
    private void insertCustomeBodyStart() {
        // Looks at the character just before the closing "]". If it is "}", an earlier object
        // exists and a comma is needed; for example, [{"a":"1"}] becomes [{"a":"1"},{].
        if(customeInfo.substring(customeInfo.length() - 2, customeInfo.length() - 1).equals("}")) {
            customeInfo.insert(customeInfo.length() - 1, ",{");
        }else {
            customeInfo.insert(customeInfo.length() - 1, "{");
        }
    }

    /**
     * 自定义信息结束，即"}"
     */
    private void insertCustomeBodyEnd() {
        customeInfo.insert(customeInfo.length() - 1, "}");
    }

    /**
     * 自定义信息Json
     *
     * @param key   键
     * @param value 键值
     */
    private void inserCustomeInfo(String split, String key, String value) {
        customeInfo.insert(customeInfo.length() - 1, new StringBuilder().append(split).append("\"").append(key).append("\"").append(":").append("\"")
                .append(value).append("\"").toString());
    }

    /**
     * 网络连接数据Json
     *
     * @param split 切割
     * @param value 网络数据
     */
    private synchronized void inserEventConnectionInfo(String split, WifiConnectionData value) {
        // rssi, code and actionway are written as bare JSON numbers. The other fields are wrapped
        // in quotes without escaping.
        connectionInfo.insert(connectionInfo.length() - 1, new StringBuilder().append(split).append("{\"ssid\":")
                .append("\"").append(value.getSsid()).append("\"").append(",\"bssid\":")
                .append("\"").append(value.getBssid()).append("\"").append(",\"ip\":")
                .append("\"").append(value.getIp()).append("\"").append(",\"rssi\":")
                .append(value.getRssi()).append(",\"longitude\":")
                .append("\"").append(value.getLongitude()).append("\"")
                .append(",\"latitude\":").append("\"").append(value.getLatitude())
                .append("\"").append(",\"actionname\":")
                .append("\"").append(value.getActionname()).append("\"").append(",\"code\":")
                .append(value.getCode()).append(",\"account\":")
                .append("\"").append(value.getAccount()).append("\"")
                .append(",\"actionway\":").append(value.getActionway()).append("}").toString());
    }

    /**
     * 点击事件数据Json
     *
     * @param split 切割
     * @param value 点击事件数据
     */
    private void inserEventStatics(String split, ClickEventData value) {
        // ct and ts are written unquoted, as numbers. lc and stid are wrapped in quotes.
        clickEventData.insert(clickEventData.length() - 1, new StringBuilder().append(split).append("{\"ct\":").append(value.getClickType()).append(",\"lc\":")
                .append("\"").append(value.getClickLocation()).append("\"").append(",\"stid\":").append("\"").append(value.getClickEventId()).append("\"")
                .append(",\"ts\":").append(value.getClickTimeStamp()).append("}").toString());
    }

    /**
     * 程序异常数据Json
     *
     * @param split 切割
     * @param value 程序异常数据
     */
    private void inserException(String split, ExceptionData value) {
        // reason goes through JSONObject.quote, so quotes and line breaks in the exception text
        // are escaped. name is only wrapped in quotes.
        exceptionInfo.insert(exceptionInfo.length() - 1, new StringBuilder().append(split).append("{\"name\":\"").append(value.getName()).append("\"").append(",\"reason\":")
                .append(JSONObject.quote(value.getException())).append(",\"ts\":")
                .append(value.getTimeStamp()).append("}").toString());
    }

    /**
     * 单次时间数据Json
     *
     * @param split 切割
     * @param value 时间数据
     */
    private void inserTimeStatics(String split, TimeStayData value) {
        // page is a quoted string; sts and ets are bare numbers.
        timeData.insert(timeData.length() - 1, new StringBuilder().append(split).append("{\"page\":").append("\"").append(value.getPage()).append("\"")
                .append(",\"sts\":").append(value.getStartTime()).append(",\"ets\":").append(value.getEndTime()).append("}").toString());
    }

    /**
     * 获取数据的总长度
     *
     * @return 返回总长度
     */
    public int logSize() {
        // Only five buffers are counted. connectionInfo, clientInfo, userInfo and sdkSessionInfo
        // do not count toward the 10240-character limit. For example, a deviceInfo of 300
        // characters plus a customeInfo of 10000 gives 10300 and triggers an upload.
        int size = exceptionInfo.length() + timeData.length() + clickEventData.length() + deviceInfo.length() + customeInfo.length();
        if (size > 10240) { //当前缓存数据大于10K
            try {
                HttpUtil.getInstance().sendLocalDataToServer();//上传SD内数据
                // With isExit set to true, this also asks SessionTime to reset. If getJsonString
                // returns "" because only deviceInfo is large, new JSONObject("") throws a
                // JSONException, which is caught below.
                HttpUtil.getInstance().sendDataByPost(new JSONObject(getJsonString(MGRuntimeInfoHelper.getApplicationContext(), true)));//上传缓存内数据
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return size;
    }

    /**
     * 获取要上传的数据
     *
     * @param listener listener
     */
    public void getJsonData(final UploadJsonListener listener, final Context context, final boolean isExit, final boolean isSave) {
        // Runs on the pool, and the listener is called on that pool thread. An empty string means
        // every reportable buffer was empty.
        service.submit(new Runnable() {
            @Override
            public void run() {
                String json = getJsonString(context, isExit);
                if (!"".equals(json)) {
                    listener.upload(json, isSave);
                } else {
                    Logcat.loge("无可上报数据！");
                }
            }
        });
    }

    /**
     * 获取要上传的数据
     *
     */
    public synchronized String getJsonString(Context context, boolean isExit) {

        // The editor and the reader both refer to the same "loadInfoConfigure" file. They store
        // the date of the first upload and the client and device snapshots used for change
        // detection.
        SharedPreferences.Editor configureEditor = context.getSharedPreferences("loadInfoConfigure", Context.MODE_PRIVATE).edit();
        SharedPreferences configureSPF = context.getSharedPreferences("loadInfoConfigure", Context.MODE_PRIVATE);


        /**
         * 延时上报（Android）
         */
        Type19Data type19Data = Type19Data.getInstance();

        // A nonzero number marks a pending Type19Data record. It is added as one custom object
        // with result "0" before the emptiness check, so on its own it makes the payload
        // non-empty. Its fields are cleared after the payload is built.
        if (0 != type19Data.getNumber()) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("type", type19Data.getType());
            map.put("timestamp", type19Data.getTimestamp());
            map.put("loadTime", type19Data.getLoadTime() + "");
            map.put("number", type19Data.getNumber() + "");
            map.put("result", "0");
            addCustomeInfo_Map19(map);
        }

        // allData is cleared on every call. On the empty path it stays "" rather than "{}".
        allData.delete(0, allData.length());

        // deviceInfo, clientInfo and sdkSessionInfo are not part of this test, so they alone never
        // produce a payload.
        if (timeData.length() == 2 && clickEventData.length() == 2 &&
                customeInfo.length() == 2 && exceptionInfo.length() == 2) {//所有Json字串未被填充数据，则返回""
            return "";
        }

        /**
         * 更新置换RealTimeInfo
         */
        allData.append("{}");
        // The real-time fields are refreshed before the snapshots are compared below, so the
        // comparisons use current values.
        upadteRealTimeDeviceInfo(context);
        upadteRealTimeClientInfo(context);
        upadteRealTimeSDKSensionInfo(context);

        /**
         * 共同的数据准备
         */
        boolean isFirstUploadInDay_ClientInfo = !(new SimpleDateFormat("yyyy-MM-dd").format(new Date()).equals(configureSPF.getString("isFirstUploadInDay_ClientInfo", "")));

        String noUploadTsClientInfo = "";
        try {
            // uploadTs is removed because upadteRealTimeClientInfo sets it to the current time on
            // every call. Leaving it in would make every comparison report a change.
            JSONObject origentObject = new JSONObject(clientInfo.toString());
            if (origentObject.has("uploadTs")) {
                origentObject.remove("uploadTs");
            }
            noUploadTsClientInfo = origentObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String spfClientInfo = "";
        if (null != configureSPF)
            spfClientInfo = configureSPF.getString("isNoChangeOfClientInfo", "");

        boolean isChangedOfClientInfo = !spfClientInfo.equals(noUploadTsClientInfo);
        boolean isChangedOfSDKSessionInfo = false;

        // SDKSession信息上报条件
        BufferSDKSessionInfo bufferSDKSessionInfoCheck = new BufferSDKSessionInfo();
        // checkObject and the object parsed below are built from the same sdkSessionInfo text, so
        // both beans get the same six fields.
        JSONObject checkObject = null;
        try {
            checkObject = new JSONObject(sdkSessionInfo.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        bufferSDKSessionInfoCheck.setApppkg(checkObject.optString("apppkg"));
        bufferSDKSessionInfoCheck.setAppVersion(checkObject.optString("appVersion"));
        bufferSDKSessionInfoCheck.setClientId(checkObject.optString("clientId"));
        bufferSDKSessionInfoCheck.setImei(checkObject.optString("imei"));
        bufferSDKSessionInfoCheck.setNetworkType(checkObject.optString("networkType"));
        bufferSDKSessionInfoCheck.setSessionId(checkObject.optString("sessionId"));

        // SdkUtil.flagOfSDKSessionInfo lives only in memory. After a process restart it is null,
        // so the session counts as changed.
        if (null == SdkUtil.flagOfSDKSessionInfo || !SdkUtil.flagOfSDKSessionInfo.toString().equals(bufferSDKSessionInfoCheck.toString())) {
            isChangedOfSDKSessionInfo = true;
        }

        String bufferClientInfo = "{}";

        BufferSDKSessionInfo bufferSDKSessionInfo = null;
        try {
            /**
             * 实时获取
             */
            bufferSDKSessionInfo = new BufferSDKSessionInfo();
            JSONObject object = new JSONObject(sdkSessionInfo.toString());
            bufferSDKSessionInfo.setApppkg(object.optString("apppkg"));
            bufferSDKSessionInfo.setAppVersion(object.optString("appVersion"));
            bufferSDKSessionInfo.setClientId(object.optString("clientId"));
            bufferSDKSessionInfo.setImei(object.optString("imei"));
            bufferSDKSessionInfo.setNetworkType(object.optString("networkType"));
            bufferSDKSessionInfo.setSessionId(object.optString("sessionId"));
        } catch (JSONException e) {
            e.printStackTrace();
        }


        // The checks run in precedence order: first upload of the day, then a client change, then
        // a session change. Any of them includes the full clientInfo and records the session
        // snapshot; otherwise clientInfo is sent as "{}". Only the first two branches write to
        // SharedPreferences.
        if (isFirstUploadInDay_ClientInfo) {
            bufferClientInfo = clientInfo.toString();
            if (null != configureEditor)
                configureEditor.putString("isFirstUploadInDay_ClientInfo", new SimpleDateFormat("yyyy-MM-dd").format(new Date())).commit();

            SdkUtil.flagOfSDKSessionInfo = bufferSDKSessionInfo.toString();
        } else if (isChangedOfClientInfo) {
            Logcat.loge("-----------isChangedOfClientInfo----------");
            bufferClientInfo = clientInfo.toString();
            if (null != configureEditor)
                configureEditor.putString("isNoChangeOfClientInfo", noUploadTsClientInfo).commit();

            SdkUtil.flagOfSDKSessionInfo = bufferSDKSessionInfo.toString();
        } else if (isChangedOfSDKSessionInfo) {
            Logcat.loge("-----------isChangedOfSDKSessionInfo----------");
            bufferClientInfo = clientInfo.toString();
            SdkUtil.flagOfSDKSessionInfo = bufferSDKSessionInfo.toString();
        }

        /**
         * Device信息上报
         */
        String bufferDeviceInfo = "{}";
        // Only seven keys make up this snapshot: appchannel, appkey, imsi, language, osversion,
        // sim and userId. A change in any other deviceInfo key, such as imei, does not by itself
        // resend deviceInfo.
        String spfDeviceInfo = configureSPF.getString("isChangedOfDeviceInfo", "");
        BufferDeviceInfo_Part bufferDeviceInfoPart = new BufferDeviceInfo_Part();

        try {
            JSONObject deviceInfoJsonObject = new JSONObject(deviceInfo.toString());

            bufferDeviceInfoPart.setAppchannel(deviceInfoJsonObject.optString("appchannel"));
            bufferDeviceInfoPart.setAppkey(deviceInfoJsonObject.optString("appkey"));
            bufferDeviceInfoPart.setImsi(deviceInfoJsonObject.optString("imsi"));
            bufferDeviceInfoPart.setLanguage(deviceInfoJsonObject.optString("language"));
            bufferDeviceInfoPart.setOsversion(deviceInfoJsonObject.optString("osversion"));
            bufferDeviceInfoPart.setSim(deviceInfoJsonObject.optString("sim"));
            bufferDeviceInfoPart.setUserId(deviceInfoJsonObject.optString("userId"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        boolean isChangedOf_DeviceInfo = !spfDeviceInfo.equals(bufferDeviceInfoPart.toString());

        // Both branches send the full deviceInfo and store the same snapshot. When neither
        // applies, deviceInfo is sent as "{}".
        if (isFirstUploadInDay_ClientInfo) {
            bufferDeviceInfo = deviceInfo.toString();
            if (null != configureEditor)
                configureEditor.putString("isChangedOfDeviceInfo", bufferDeviceInfoPart.toString()).commit();
        } else if (isChangedOf_DeviceInfo) {
            bufferDeviceInfo = deviceInfo.toString();
            if (null != configureEditor)
                configureEditor.putString("isChangedOfDeviceInfo", bufferDeviceInfoPart.toString()).commit();
        }


        // allData is "{}" here, so inserting before the final "}" yields
        // {"deviceInfo":...,"timeInfo":[...],...,"clientInfo":...}. sdkSessionInfo is always
        // included in full.
        allData.insert(allData.length() - 1, "\"deviceInfo\":" + bufferDeviceInfo +
                ",\"timeInfo\":" + timeData.toString() + ",\"eventInfo\":" + clickEventData.toString() +
                ",\"customInfo\":" + customeInfo.toString() +
                ",\"exception\":" + exceptionInfo.toString() +
                ",\"sdkSessionInfo\":" + sdkSessionInfo.toString() +
                ",\"clientInfo\":" + bufferClientInfo);//此处未插入network/connectionInfo/userInfo
        String resultJson = allData.toString();

        // The Type19Data fields are reset after use so the same record is not added to the next
        // payload.
        if (0 != type19Data.getNumber()) {
            type19Data.setType("");
            type19Data.setLoadTime(0.0F);
            type19Data.setTimestamp("");
            type19Data.setNumber(0);
        }

        // Only callers passing isExit = true make SessionTime reset; logSize always passes true.
        if (isExit) {
            SessionTime.getInstance(context).resetJsonData();
        }
        return resultJson;
    }

    /**
     * 更新实时的SDKSession会话信息
     * @param context 上下文
     */
    private void upadteRealTimeSDKSensionInfo(Context context){
        // All three updates share one try block, so a failure in one skips the rest. A null value
        // removes its key, because updateSDKSessionInfo uses JSONObject.put.
        String imei = SdkUtil.imei;

        try {
            updateSDKSessionInfo(new SDKSessionInfo("networkType", SessionTime.getInstance(context).getCurrentNetworkType()));
            updateSDKSessionInfo(new SDKSessionInfo("imei", imei));
            updateSDKSessionInfo(new SDKSessionInfo("sessionId", SdkUtil.sesionId));

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 更新实时的ClientInfo信息
     * @param context 上下文
     */
    private void upadteRealTimeClientInfo(Context context){
        try {
            // networkType comes from SessionTime. uploadTs is the current time in milliseconds,
            // which getJsonString strips out before its change comparison.
            updateClientInfo(new ClientData("networkType", SessionTime.getInstance(context).getCurrentNetworkType()));
            updateClientInfo(new ClientData("uploadTs", String.valueOf(System.currentTimeMillis())));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新实时的DeviceInfo包含信息
     * 此处为刷新DeviceInfo内部的键
     * @param context 上下文
     */
    private void upadteRealTimeDeviceInfo(Context context) {

        try {
            // Null SdkUtil values are stored as "", because updateDeviceInfo maps null to an empty
            // string.
            updateDeviceInfo(new DeviceData("sim", SdkUtil.sim));
            updateDeviceInfo(new DeviceData("imsi", SdkUtil.imsi));
            updateDeviceInfo(new DeviceData("imei", SdkUtil.imei));     //手机序

            // userId comes from the copy persisted by addUserInfo, not from the userInfo buffer.
            // optString gives "" when the key is missing.
            String userInfoStr = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE).getString("userInfo", "");
            if (!TextUtils.isEmpty(userInfoStr)) {  //不为空
                JSONObject userObject = new JSONObject(userInfoStr);
                Logcat.loge(userInfoStr);
                String userId = userObject.optString("userId");
                updateDeviceInfo(new DeviceData("userId", userId));
            } else updateDeviceInfo(new DeviceData("userId", ""));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
