/*
 * Holds launch details (OS version, app version name, channel and package name) as a serializable
 * JsonBean whose toString already emits JSON object text.
 */
package com.valrerex.analitics.bean;

import java.io.Serializable;

//启动信息引用类
public class LaunchInfo implements JsonBean, Serializable {
    private String osversion;//操作系统版本号
    private String appVersion;//应用版本名称
    private String appchannel;//渠道型号
    private String apppkg;//应用包名

    public LaunchInfo() {
    }

    /**
     * Arguments go in field order: OS version, app version, channel, package.
     */
    public LaunchInfo(String osversion, String appVersion, String appchannel, String apppkg) {
        this.osversion = osversion;
        this.appVersion = appVersion;
        this.appchannel = appchannel;
        this.apppkg = apppkg;
    }

    public String getOsversion() {
        return osversion;
    }

    public void setOsversion(String osversion) {
        this.osversion = osversion;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getAppchannel() {
        return appchannel;
    }

    public void setAppchannel(String appchannel) {
        this.appchannel = appchannel;
    }

    public String getApppkg() {
        return apppkg;
    }

    public void setApppkg(String apppkg) {
        this.apppkg = apppkg;
    }

    @Override
    public String toString() {
        // Builds the JSON by string concatenation with each value quoted as-is; for example 10,
        // 1.2, web and a.b give
        // {"osversion":"10","appVersion":"1.2","appchannel":"web","apppkg":"a.b"}, and a null
        // field prints as "null" inside quotes.
        return "{\"osversion" + "\":\"" + osversion + "\"," +
                "\"appVersion" + "\"" + ":\"" +
                appVersion + "\"," +
                "\"appchannel" + "\"" + ":\"" +
                appchannel + "\"," +
                "\"apppkg" + "\"" + ":\"" +
                apppkg + "\"" + "}";
    }

}
