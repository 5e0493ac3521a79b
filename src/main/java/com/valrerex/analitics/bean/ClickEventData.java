/*
 * Carries one click record, the id, type and coordinates of the tapped control plus a timestamp,
 * as a JsonBean for JSON conversion; callers fill it through the constructor or setters and read
 * it back through getters.
 */
package com.valrerex.analitics.bean;

//点击事件引用类
public class ClickEventData implements JsonBean {
    private String clickEventId;//对应控件的ID
    private String clickType;//事件类型
    private String clickLocation;//点击的控件的坐标
    /**
     * Boxed Long, so it stays null when the no-argument constructor is used and no setter is
     * called.
     */
    private Long clickTimeStamp;

    public ClickEventData() {
    }

    /**
     * Parameter order is type, location, id, timestamp, not the field order, so positional
     * arguments must follow it.
     */
    public ClickEventData(String clickType, String clickLocation, String clickEventId, Long clickTimeStamp) {
        this.clickType = clickType;
        this.clickLocation = clickLocation;
        this.clickEventId = clickEventId;
        this.clickTimeStamp = clickTimeStamp;
    }

    public String getClickEventId() {
        return clickEventId;
    }

    public void setClickEventId(String clickEventId) {
        this.clickEventId = clickEventId;
    }

    public String getClickType() {
        return clickType;
    }

    public void setClickType(String clickType) {
        this.clickType = clickType;
    }

    public String getClickLocation() {
        return clickLocation;
    }

    public void setClickLocation(String clickLocation) {
        this.clickLocation = clickLocation;
    }

    public Long getClickTimeStamp() {
        return clickTimeStamp;
    }

    public void setClickTimeStamp(Long clickTimeStamp) {
        this.clickTimeStamp = clickTimeStamp;
    }

    @Override
    public String toString() {
        return "ClickEventData{" +
                "clickType='" + clickType + '\'' +
                ", clickLocation='" + clickLocation + '\'' +
                ", clickEventId='" + clickEventId + '\'' +
                ", clickTimeStamp=" + clickTimeStamp +
                '}';
    }
}
