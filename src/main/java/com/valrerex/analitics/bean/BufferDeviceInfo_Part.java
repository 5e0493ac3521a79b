package com.valrerex.analitics.bean;

//设备信息快照，FormatJson 以 toString 比较是否变化
public class BufferDeviceInfo_Part {
    private String appchannel;
    private String appkey;
    private String imsi;
    private String language;
    private String osversion;
    private String sim;
    private String userId;

    public void setAppchannel(String appchannel) {
        this.appchannel = appchannel;
    }

    public void setAppkey(String appkey) {
        this.appkey = appkey;
    }

    public void setImsi(String imsi) {
        this.imsi = imsi;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setOsversion(String osversion) {
        this.osversion = osversion;
    }

    public void setSim(String sim) {
        this.sim = sim;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        // Every field is included, null as "null". A field left out here changes without
        // FormatJson noticing.
        return "BufferDeviceInfo_Part{" +
                "appchannel='" + appchannel + '\'' +
                ", appkey='" + appkey + '\'' +
                ", imsi='" + imsi + '\'' +
                ", language='" + language + '\'' +
                ", osversion='" + osversion + '\'' +
                ", sim='" + sim + '\'' +
                ", userId='" + userId + '\'' +
                '}';
    }
}
