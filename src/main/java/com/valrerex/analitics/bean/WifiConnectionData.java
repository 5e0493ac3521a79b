package com.valrerex.analitics.bean;

//WIFI连接信息引用类
public class WifiConnectionData implements JsonBean {
    private String ssid;
    private String bssid;
    private String ip;
    /**
     * Stored as given. The test reads back 55 from the record the app adds on resume.
     */
    private int rssi;
    private String longitude;
    private String latitude;
    private String actionname;
    private int code;
    private String account;
    private int actionway;

    /**
     * The argument order matches NordetraStatistics.onWifiConnectionData. With seven Strings and
     * three ints, swapping two neighbours of the same type still compiles.
     */
    public WifiConnectionData(String ssid, String bssid, String ip, int rssi, String longitude, String latitude,
                              String actionname, int code, String account, int actionway) {
        this.ssid = ssid;
        this.bssid = bssid;
        this.ip = ip;
        this.rssi = rssi;
        this.longitude = longitude;
        this.latitude = latitude;
        this.actionname = actionname;
        this.code = code;
        this.account = account;
        this.actionway = actionway;
    }

    public String getSsid() {
        return ssid;
    }

    public String getBssid() {
        return bssid;
    }

    public String getIp() {
        return ip;
    }

    public int getRssi() {
        return rssi;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getActionname() {
        return actionname;
    }

    public int getCode() {
        return code;
    }

    public String getAccount() {
        return account;
    }

    public int getActionway() {
        return actionway;
    }
}
