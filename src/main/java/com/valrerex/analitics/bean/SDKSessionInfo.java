package com.valrerex.analitics.bean;

//键值对引用类
public class SDKSessionInfo implements JsonBean {
    /**
     * Key and value are fixed at construction and have no setters.
     */
    private String key;
    private String value;

    public SDKSessionInfo(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
