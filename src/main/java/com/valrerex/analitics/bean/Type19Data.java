/*
 * Collects a type, a float load time, a string timestamp and an int number for one Type19 record;
 * callers either share the lazily made instance from getInstance or build their own with the
 * public constructor.
 */
package com.valrerex.analitics.bean;

//用于组装Type19 Bean类
public class Type19Data {
    private String type;
    private float loadTime;
    private String timestamp;
    /**
     * Primitive, so it reads 0 until set, as loadTime reads 0.0.
     */
    private int number;

    //单例模型
    private static Type19Data type19Data;

    /**
     * Creates the shared object on the first call and returns that same object afterwards; objects
     * built with the constructor are separate from it.
     */
    public static Type19Data getInstance() {
        if (type19Data == null) {
            type19Data = new Type19Data();
        }
        return type19Data;
    }

    public Type19Data() {
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public float getLoadTime() {
        return loadTime;
    }

    public void setLoadTime(float loadTime) {
        this.loadTime = loadTime;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    @Override
    public String toString() {
        return "Type19Data{" +
                "type='" + type + '\'' +
                ", loadTime=" + loadTime +
                ", timestamp='" + timestamp + '\'' +
                ", number=" + number +
                '}';
    }
}
