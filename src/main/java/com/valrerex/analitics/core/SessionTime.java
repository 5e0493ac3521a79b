/*
 * Collects device, phone, app and network details into a FormatJson buffer when the shared
 * instance is built, then records page stay times, clicks, connection, exception and client events
 * by merging them into that same buffer. getInstance must first be called with a non-null Context,
 * because the network, MAC and reset helpers read the static mContext that it stores.
 * getUploadJson hands the buffer to FormatJson together with this instance as the
 * UploadJsonListener, and upload then parses the resulting string and either posts it or saves it
 * through HttpUtil. Client records of type 19 with a load time from 0 to 3000 are summed into the
 * Type19Data singleton instead of being merged one by one.
 */
package com.valrerex.analitics.core;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.valrerex.analitics.bean.ClickEventData;
import com.valrerex.analitics.bean.ClientData;
import com.valrerex.analitics.bean.DeviceData;
import com.valrerex.analitics.bean.ExceptionData;
import com.valrerex.analitics.bean.MapData;
import com.valrerex.analitics.bean.SDKSessionInfo;
import com.valrerex.analitics.bean.TimeStayData;
import com.valrerex.analitics.bean.Type19Data;
import com.valrerex.analitics.bean.WifiConnectionData;
import com.valrerex.analitics.util.HttpUtil;
import com.valrerex.analitics.util.SdkUtil;
import com.valrerex.analitics.util.UploadJsonListener;
import com.valrerex.appframework.MGRuntimeInfoHelper;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class SessionTime implements UploadJsonListener {
    /**
     * Static and overwritten on every getInstance call, so the last Context passed in, even null,
     * is the one the network, MAC and SSID helpers use.
     */
    private static Context mContext;
    private FormatJson json;
    private static SessionTime session;
    /**
     * Open page stays keyed by the Context's class name, so there is only one pending stay per
     * class, and a second start for the same class replaces the first start time.
     */
    private HashMap<String, TimeStayData> timeValue = new HashMap<String, TimeStayData>();
    /**
     * Static, so it is shared by every instance; resetJsonData sends its current value as
     * backCount.
     */
    private static String isBack;
    private static String isBTB;
    /**
     * These two sentinels lie outside the range of mobile type codes, so getNetworkClassByType can
     * tell "not connected" and Wi-Fi apart from the telephony types.
     */
    private final static int NETWORK_TYPE_UNAVAILABLE = -1;
    private final static int NETWORK_TYPE_WIFI = -101;
    /**
     * The values 0 to 15 match the codes returned by TelephonyManager.getNetworkType, which
     * getNetworkClass passes through unchanged.
     */
    public static final int NETWORK_TYPE_UNKNOWN = 0;
    public static final int NETWORK_TYPE_GPRS = 1;
    public static final int NETWORK_TYPE_EDGE = 2;
    public static final int NETWORK_TYPE_UMTS = 3;
    public static final int NETWORK_TYPE_CDMA = 4;
    public static final int NETWORK_TYPE_EVDO_0 = 5;
    public static final int NETWORK_TYPE_EVDO_A = 6;
    public static final int NETWORK_TYPE_1xRTT = 7;
    public static final int NETWORK_TYPE_HSDPA = 8;
    public static final int NETWORK_TYPE_HSUPA = 9;
    public static final int NETWORK_TYPE_HSPA = 10;
    public static final int NETWORK_TYPE_IDEN = 11;
    public static final int NETWORK_TYPE_EVDO_B = 12;
    public static final int NETWORK_TYPE_LTE = 13;
    public static final int NETWORK_TYPE_EHRPD = 14;
    public static final int NETWORK_TYPE_HSPAP = 15;
    /**
     * The network class values are what getCurrentNetworkType switches on; UNAVAILABLE and WIFI
     * reuse the same numbers as the matching type sentinels.
     */
    private final static int NETWORK_CLASS_UNAVAILABLE = -1;
    private final static int NETWORK_CLASS_WIFI = -101;
    private final static int NETWORK_CLASS_UNKNOWN = 0;
    private final static int NETWORK_CLASS_2_G = 1;
    private final static int NETWORK_CLASS_3_G = 2;
    private final static int NETWORK_CLASS_4_G = 3;

    public static Context getmContext() {
        return mContext;
    }

    public static void setmContext(Context mContext) {
        SessionTime.mContext = mContext;
    }

    public FormatJson getJson() {
        return json;
    }

    public void setJson(FormatJson json) {
        this.json = json;
    }

    /**
     * Stores the given context before the null check, so a later call replaces mContext even when
     * the instance already exists. On the first call a null context is only logged, and null is
     * returned with no instance created.
     */
    public static SessionTime getInstance(Context context) {
        mContext = context;
        if (session == null) {
            if (context == null) {
                try {
                    throw new Exception("context is null, please check it!");
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }
            session = new SessionTime(context);
        }
        return session;
    }

    /**
     * Clears the buffer for a new batch if it exists, and otherwise rebuilds the shared instance.
     * It then stamps the current time as uploadTs and the current isBack as backCount, so every
     * batch starts with these two values.
     */
    public void resetJsonData() {
        Logcat.loge("=========resetJsonData========");
        if (json != null) {
            json.init();
        } else {
            resetSession();
        }
        updateDevice(new DeviceData("uploadTs", String.valueOf(System.currentTimeMillis())));
        updateClient(new ClientData("backCount", isBack));
    }

    /**
     * Replaces the shared instance with a fresh one built from the static mContext, which reads
     * the device info again. Callers that still hold the old reference keep writing to the old
     * buffer.
     */
    public void resetSession() {
        session = null;
        session = new SessionTime(mContext);
    }

    /**
     * The buffer is created and initialised first because every set*Info call writes into it. From
     * Android M, phone identifiers are read only when READ_PHONE_STATE is granted; otherwise the
     * SdkUtil fields keep their earlier values. initPhoneInfo has to run before initDeviceInfo,
     * which copies those fields.
     */
    @SuppressLint("NewApi")
    private SessionTime(Context context) {
        // 初始化json
        json = new FormatJson();
        // initDeviceData
        json.init();
        // 获取device数据
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                initPhoneInfo(context);
            }
            initDeviceInfo(context);
        } else {
            initPhoneInfo(context);
            initDeviceInfo(context);
        }
    }

    // 读取手机标识，手机不提供的值保持为 ""
    @SuppressLint({"MissingPermission", "HardwareIds"})
    private void initPhoneInfo(Context context) {
        // Each identifier is stored as "" when the phone returns null. If one getter throws, the
        // getters after it are skipped and their SdkUtil fields stay unchanged.
        TelephonyManager mtm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            SdkUtil.imei = emptyIfNull(mtm.getDeviceId());
            SdkUtil.imsi = emptyIfNull(mtm.getSubscriberId());
            SdkUtil.sim = emptyIfNull(mtm.getSimSerialNumber());
            SdkUtil.phoneNumber = emptyIfNull(mtm.getLine1Number());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static String emptyIfNull(String value) {
        return value == null ? "" : value;
    }

    /**
     * Gathers all values into locals first, then writes them into three sections: device data,
     * client data and SDK session data. Each write goes through a setter that turns null into "".
     */
    private void initDeviceInfo(Context context) {
        PackageManager pm = context.getPackageManager();
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        String macId = getMacID();
        String imei = SdkUtil.imei;
        String sim = SdkUtil.sim;
        String imsi = SdkUtil.imsi;
        String phoneMode = Build.MODEL;
        String phoneBrank = Build.BRAND;
        String apppkg = context.getPackageName();
        String networkType = getCurrentNetworkType();
        String language = context.getResources().getConfiguration().locale.getLanguage();
        String uploadTs = String.valueOf(System.currentTimeMillis());
        // Stays "" when the manifest has no meta-data bundle or the lookup fails.
        String appKey = "";
        String appchannel = null;
        String clientId = null;
        try {
            // Both values are read from the JSON string that FormatJson.getDeviceInfo returns.
            // optString gives "" for a missing key, and a parse failure leaves both as null, which
            // setDeviceInfo and setSDKSessionInfo later store as "".
            appchannel = new JSONObject(FormatJson.getDeviceInfo()).optString("appchannel");
            clientId = new JSONObject(FormatJson.getDeviceInfo()).optString("clientId");
        } catch (Exception e) {
            e.printStackTrace();
        }
        String appVersion = "";
        String os = "AD";
        String ip = getIp(context);
        String udid = getUdid(context);
        int osversion = Build.VERSION.SDK_INT;
        String sdkversion = "2.1.4_release_0103";
        String phoneNumber = SdkUtil.phoneNumber;
        try {
            // getString returns null when APP_KEY is missing, and the setter then records it as
            // "". If this lookup throws, the appVersion read is skipped too, so appVersion stays
            // "".
            if (context.getPackageManager().getApplicationInfo(apppkg, PackageManager.GET_META_DATA).metaData != null) {
                appKey = context.getPackageManager().getApplicationInfo(
                        apppkg, PackageManager.GET_META_DATA).metaData.getString("APP_KEY");
            } else {
                appKey = "";
            }
            appVersion = pm.getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 初始化jsonData的deviceData数据
        setDeviceInfo("imei", imei);
        setDeviceInfo("imsi", imsi);
        setDeviceInfo("sim", sim);
        setDeviceInfo("macId", macId);
        setDeviceInfo("appVersion", appVersion);
        setDeviceInfo("phoneMode", phoneMode);
        setDeviceInfo("phoneBrand", phoneBrank);
        setDeviceInfo("phoneNumber", phoneNumber);
        setDeviceInfo("apppkg", apppkg);
        setDeviceInfo("language", language);
        setDeviceInfo("uploadTs", uploadTs);
        setDeviceInfo("appkey", appKey);
        setDeviceInfo("appchannel", appchannel);
        setDeviceInfo("sdkversion", sdkversion);
        setDeviceInfo("osversion", String.valueOf(osversion));
        setDeviceInfo("os", os);
        setDeviceInfo("udid", udid);

        // 初始化jsonData的clientData数据

        setClientInfo("networkType", networkType);
        // Derived from the IMSI prefix, so it falls back to the unknown label whenever the phone
        // identifiers could not be read.
        setClientInfo("networkName", getNetOperation(context));

        // 初始化jsonData的sDKSessionInfo数据
        setSDKSessionInfo("clientId", clientId);
        setSDKSessionInfo("udid", udid);
        setSDKSessionInfo("imei", imei);
        setSDKSessionInfo("appVersion", appVersion);
        setSDKSessionInfo("apppkg", apppkg);
        setSDKSessionInfo("networkType", networkType);
        setSDKSessionInfo("appchannel", appchannel);
        setSDKSessionInfo("os", "AD");
        // Writes os once more through the incremental update path that updateDevice uses; a
        // JSONException there is only logged.
        try {
            json.updateDeviceInfo(new DeviceData("os", os));
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    /**
     * Generates the id once and caches it under "getUdid" in the "loadInfoConfigure" preferences,
     * so later calls return the stored value. The UUID takes the ANDROID_ID hash as its high half
     * and the IMEI hash shifted left 32 bits as its low half, so the low 32 bits are always zero.
     * The current millisecond time is then appended.
     */
    private String getUdid(Context context) {
        SharedPreferences loadInfoConfigureSPF = context.getSharedPreferences("loadInfoConfigure", Context.MODE_PRIVATE);
        String udid = loadInfoConfigureSPF.getString("getUdid", "");
        try {
            if (TextUtils.isEmpty(udid)) {
                final String tmDevice, androidId;
                tmDevice = SdkUtil.imei;
                // String concatenation turns a null ANDROID_ID into the text "null", so hashCode
                // never fails on it.
                androidId = "" + Settings.Secure.getString(context.getContentResolver(),
                        Settings.Secure.ANDROID_ID);
                UUID deviceUuid = new UUID(androidId.hashCode(),
                        ((long) tmDevice.hashCode() << 32));
                // Example: a time of 1700000000000 is appended straight after the 36-character
                // UUID text with no separator. If SdkUtil.imei is null, the hashCode call above
                // throws, the exception is logged, and "" is returned without being stored.
                udid = deviceUuid.toString() + new Date().getTime();
                loadInfoConfigureSPF.edit().putString("getUdid", udid).commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return udid;
    }

    /**
     * Reads the version name of the package that belongs to the application context from
     * MGRuntimeInfoHelper, and returns "" if that package cannot be found.
     */
    public String getAppVersion(String apppkg) {
        Context context = MGRuntimeInfoHelper.getApplicationContext();
        PackageManager pm = context.getPackageManager();
        String appVersion = "";
        try {
            appVersion = pm.getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return appVersion;
    }

    /**
     * Opens a stay for the Context's class with the current time as start and 0 as end until
     * onLayoutEnded sets it; a null context is ignored.
     */
    public void onLayoutStarted(Context context, String flag) {
        if (context != null) {
            timeValue.put(context.getClass().getName(), new TimeStayData(flag, System.currentTimeMillis(), 0L));
        }
    }

    /**
     * Acts only when a matching start exists. It sets the end time, merges the record, and removes
     * the entry, so a second end call without a new start does nothing.
     */
    public void onLayoutEnded(Context context) {
        if (context != null && timeValue.containsKey(context.getClass().getName())) {
            TimeStayData time = timeValue.get(context.getClass().getName());
            time.setEndTime(System.currentTimeMillis());
            json.combineJson(time);
            timeValue.remove(context.getClass().getName());
        }
    }

    public void onClickEvent(ClickEventData event) {
        json.combineJson(event);
    }

    /**
     * Type 19 records whose loadTime parses as a number from 0 to 3000 inclusive are added to the
     * Type19Data singleton. Any other record, or a loadTime that is out of range, empty or not
     * numeric, is merged into the buffer unchanged. Example: loadTimes "120" then "300" give a
     * Type19Data loadTime of 420 and a number of 2, with the first record's timestamp; "3500" or
     * "abc" are merged directly.
     */
    public void addClientData(MapData data) {
        try {
            // 如果type = 19 的数据，校验 数据是否符合要求，若符合要求，进行合并
            if (data != null) {
                String typeStr = data.get("type");
                if (!TextUtils.isEmpty(typeStr) && typeStr.equals("19")) {
                    String loadTime = data.get("loadTime");
                    if (!TextUtils.isEmpty(loadTime)) {
                        try {
                            float loadTimeValue = Float.parseFloat(loadTime);
                            // 只合并 loadTime 在 0~3000 之间的数据
                            if (loadTimeValue >= 0 && loadTimeValue <= 3000) {
                                // Removes every key except type, loadTime, number and timestamp
                                // from the caller's own map. The two keys read below are kept.
                                Iterator<Map.Entry<String, String>> it = data.entrySet().iterator();
                                while (it.hasNext()) {
                                    Map.Entry<String, String> entry = it.next();
                                    String key = entry.getKey();
                                    if (!key.equals("type") && !key.equals("loadTime") && !key.equals("number") && !key.equals("timestamp")) {
                                        it.remove();
                                    }
                                }
                                Type19Data type19Data = Type19Data.getInstance();
                                type19Data.setType(data.get("type"));
                                type19Data.setLoadTime(type19Data.getLoadTime() + loadTimeValue);
                                // The timestamp is taken only while number is still 0, so it marks
                                // the first record in the running total.
                                if (type19Data.getNumber() == 0) {
                                    type19Data.setTimestamp(data.get("timestamp"));
                                }
                                type19Data.setNumber(type19Data.getNumber() + 1);
                            } else {
                                json.combineJson(data);
                            }
                        } catch (Exception e) {
                            // loadTime 不是数字时原样上报
                            json.combineJson(data);
                        }
                    } else {
                        json.combineJson(data);
                    }

                } else {
                    json.combineJson(data);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onConnectionInfo(WifiConnectionData data) {
        json.combineJson(data);
    }

    public void onExceptionInfo(ExceptionData data) {
        json.combineJson(data);
    }


    // 手动调用
    public void setClientInfo(String key, String value) {
        // Null and the literal text "null" are both stored as "", so the key is always written.
        if ("null".equals(value) || value == null) {
            value = "";
        }
        json.combineJson(new ClientData(key, value));
    }

    public void setSDKSessionInfo(String key, String value) {
        if ("null".equals(value) || value == null) {
            value = "";
        }
        json.combineJson(new SDKSessionInfo(key, value));
    }

    public void setDeviceInfo(String key, String value) {
        if ("null".equals(value) || value == null) {
            value = "";
        }
        json.combineJson(new DeviceData(key, value));
    }

    /**
     * A null or "null" value is logged and ignored. Any other value is saved synchronously with
     * commit under "userInfo" in the application context's "userInfo" preferences, replacing the
     * previous value.
     */
    public void setUserInfo(String userInfo) {
        if ("null".equals(userInfo) || userInfo == null) {
            try {
                throw new Exception("userInfo can not be null");
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }
        MGRuntimeInfoHelper.getApplicationContext().getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit().putString("userInfo", userInfo).commit();
    }
    // 增量更新json数据

    public void updateDevice(DeviceData data) {
        try {
            json.updateDeviceInfo(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void updateClient(ClientData data) {
        try {
            json.updateClientInfo(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void updateSDKSessionInfo(SDKSessionInfo data) {
        try {
            json.updateSDKSessionInfo(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes this instance as the callback, together with the static mContext and both flags, to
     * FormatJson; any exception is logged and no upload happens.
     */
    public void getUploadJson(boolean isExit, boolean isSave) {
        try {
            json.getJsonData(this, mContext, isExit, isSave);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void upload(String jsonStr, boolean isSave) {
        // 封装 post请求 (服务器获取上传的数据)
        JSONObject json = null;
        try {
            json = new JSONObject(jsonStr);
            if (json != null) {
                if (!isSave) {
                    HttpUtil.getInstance().sendDataByPost(json);
                } else {
                    HttpUtil.saveReportedData(json);
                }
            }
        } catch (JSONException e) {
            try {
                if (!(json == null)) {
                    HttpUtil.saveReportedData(json);
                }
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // 通过日志长度控制数据上传策略
    public int getLogSize() {
        if (json != null) {
            return json.logSize();
        }
        return 0;
    }

    public String getIsBack() {
        return isBack;
    }

    /**
     * Writes the static field, so the value is shared by all instances and is read at the next
     * resetJsonData.
     */
    public void setIsBack(String isBack) {
        this.isBack = isBack;
    }

    public void setIsBTB(String isBTB) {
        this.isBTB = isBTB;
    }

    /**
     * Turns the network class into a label; both the unavailable and the unknown class give
     * "UNKNOWN". Example: an LTE code of 13 maps to NETWORK_CLASS_4_G and returns "4G".
     */
    public String getCurrentNetworkType() {
        int networkClass = getNetworkClass();
        String type = "unknown";
        switch (networkClass) {
            case NETWORK_CLASS_UNAVAILABLE:
                type = "UNKNOWN";
                break;
            case NETWORK_CLASS_WIFI:
                type = "WIFI";
                break;
            case NETWORK_CLASS_2_G:
                type = "2G";
                break;
            case NETWORK_CLASS_3_G:
                type = "3G";
                break;
            case NETWORK_CLASS_4_G:
                type = "4G";
                break;
            case NETWORK_CLASS_UNKNOWN:
            default:
                type = "UNKNOWN";
        }
        return type;
    }

    /**
     * When Wi-Fi is switched on, it returns the Wi-Fi address even if no network is joined.
     * Otherwise it returns the first non-loopback address in interface enumeration order, which
     * may be IPv6. It returns "" when nothing is found or the lookup throws.
     */
    public String getIp(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // 判断wifi是否开启
        if (wifiManager.isWifiEnabled()) {
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            int ipAddress = wifiInfo.getIpAddress();
            return intToIp(ipAddress);
        } else {
            try {
                for (Enumeration en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                    NetworkInterface intf = (NetworkInterface) en.nextElement();
                    for (Enumeration enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                        InetAddress inetAddress = (InetAddress) enumIpAddr.nextElement();
                        if (!inetAddress.isLoopbackAddress() ) {
                            return inetAddress.getHostAddress();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    private String intToIp(int ipAddress) {
        return (ipAddress & 0xFF) + "." +
                ((ipAddress >> 8) & 0xFF) + "." +
                ((ipAddress >> 16) & 0xFF) + "." +
                (ipAddress >> 24 & 0xFF);
    }

    /**
     * Uses the static mContext. No active connected network gives the UNAVAILABLE sentinel, Wi-Fi
     * gives the WIFI sentinel, and mobile gives the telephony type code. Any other connection
     * type, or an exception, leaves UNKNOWN (0).
     */
    private int getNetworkClass() {
        ConnectivityManager connectionInfo;
        int networkType = NETWORK_TYPE_UNKNOWN;
        try {
            connectionInfo = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo network = connectionInfo.getActiveNetworkInfo();
            if (network != null && network.isAvailable() && network.isConnected()) {
                int type = network.getType();
                if (type == ConnectivityManager.TYPE_WIFI) {
                    networkType = NETWORK_TYPE_WIFI;
                } else if (type == ConnectivityManager.TYPE_MOBILE) {
                    TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
                    networkType = telephonyManager.getNetworkType();
                }
            } else {
                networkType = NETWORK_TYPE_UNAVAILABLE;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return getNetworkClassByType(networkType);
    }

    /**
     * Sorts the type codes into 2G, 3G and 4G groups; TD_SCDMA is counted as 3G. Any code not
     * listed here, including newer radio types, maps to NETWORK_CLASS_UNKNOWN.
     */
    private int getNetworkClassByType(int networkType) {
        switch (networkType) {
            case NETWORK_TYPE_UNAVAILABLE:
                return NETWORK_CLASS_UNAVAILABLE;
            case NETWORK_TYPE_WIFI:
                return NETWORK_CLASS_WIFI;
            case NETWORK_TYPE_GPRS:
            case NETWORK_TYPE_EDGE:
            case NETWORK_TYPE_CDMA:
            case NETWORK_TYPE_1xRTT:
            case NETWORK_TYPE_IDEN:
                return NETWORK_CLASS_2_G;
            case NETWORK_TYPE_UMTS:
            case NETWORK_TYPE_EVDO_0:
            case NETWORK_TYPE_EVDO_A:
            case NETWORK_TYPE_HSDPA:
            case NETWORK_TYPE_HSUPA:
            case NETWORK_TYPE_HSPA:
            case NETWORK_TYPE_EVDO_B:
            case NETWORK_TYPE_EHRPD:
            case NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                return NETWORK_CLASS_3_G;
            case NETWORK_TYPE_LTE:
                return NETWORK_CLASS_4_G;
            default:
                return NETWORK_CLASS_UNKNOWN;
        }
    }

    /**
     * Checks the IMSI against fixed five-digit prefix lists to choose one of three operator
     * labels. A null or unmatched IMSI gives the unknown label.
     */
    private String getNetOperation(Context context) {
        String IMSI = "";
        String OperatorsName = "未知";
        try {
            IMSI = SdkUtil.imsi;
            // 中国移动
            if (IMSI != null && (IMSI.startsWith("46000") || IMSI.startsWith("46002") || IMSI.startsWith("46007")))
                OperatorsName = "中国移动";
                // 中国联通
            else if (IMSI != null && (IMSI.startsWith("46001") || IMSI.startsWith("46006")))
                OperatorsName = "中国联通";
                // 中国电信
            else if (IMSI != null && (IMSI.startsWith("46003") || IMSI.startsWith("46005")))
                OperatorsName = "中国电信";
            else {
                OperatorsName = "未知";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return OperatorsName;
    }

    /**
     * Returns the SSID only when the active connected network is Wi-Fi, and returns "" otherwise
     * or when an error occurs.
     */
    private String getWifiSsid() {
        String ssid = "";
        try {
            ConnectivityManager connectionInfo = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo network = connectionInfo.getActiveNetworkInfo();
            if (network != null && network.isAvailable() && network.isConnected()) {
                int type = network.getType();
                if (type == ConnectivityManager.TYPE_WIFI) {
                    WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
                    WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                    if (wifiInfo != null) {
                        ssid = wifiInfo.getSSID();
                        if (ssid == null) {
                            ssid = "";
                        }
                        // Removes every double quote, because getSSID wraps readable network names
                        // in quotes.
                        ssid = ssid.replaceAll("\"", "");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ssid;
    }

    /**
     * Runs a shell cat of the wlan0 sysfs address and keeps its first line, trimmed. If that is
     * empty, it falls back to WifiInfo.getMacAddress. If the command or a later step throws, it
     * returns whatever was read before the failure, which may be "".
     */
    public String getMacID() {
        // 先读取 wlan0 的地址，读不到时再从 WifiManager 获取
        String macSerial = "";
        String line = "";
        try {
            Process pp = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address ");
            InputStreamReader ir = new InputStreamReader(pp.getInputStream());
            LineNumberReader input = new LineNumberReader(ir);
            // Stops at the first non-null line, or as soon as readLine returns null on empty
            // output.
            while (null != line) {
                line = input.readLine();
                if (line != null) {
                    macSerial = line.trim();
                    break;
                }
            }
            // The reader is closed and the process destroyed right after the first line, so any
            // remaining output is never read.
            input.close();
            pp.destroy();
            if (TextUtils.isEmpty(macSerial)) {
                WifiManager wifi =
                        (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
                WifiInfo info = wifi.getConnectionInfo();
                if (null != info) {
                    String macAddress = info.getMacAddress();
                    macSerial = macAddress == null ? "" : macAddress;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return macSerial;
    }


}
