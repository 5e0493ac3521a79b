package com.valrerex.analitics.bean;

//SDKSession信息快照，FormatJson 以 toString 比较是否变化
public class BufferSDKSessionInfo {
    private String apppkg;
    private String appVersion;
    private String clientId;
    private String imei;
    private String networkType;
    private String sessionId;

    public void setApppkg(String apppkg) {
        this.apppkg = apppkg;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setNetworkType(String networkType) {
        this.networkType = networkType;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    @Override
    public String toString() {
        // Every field is included, null as "null". A new field must be added here too, or
        // FormatJson will not see it change.
        return "BufferSDKSessionInfo{" +
                "apppkg='" + apppkg + '\'' +
                ", appVersion='" + appVersion + '\'' +
                ", clientId='" + clientId + '\'' +
                ", imei='" + imei + '\'' +
                ", networkType='" + networkType + '\'' +
                ", sessionId='" + sessionId + '\'' +
                '}';
    }
}
