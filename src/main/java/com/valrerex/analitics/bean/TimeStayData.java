package com.valrerex.analitics.bean;

//页面停留时间引用类
public class TimeStayData implements JsonBean {
    private String page;
    private long startTime;
    private long endTime;

    public TimeStayData(String page, long startTime, long endTime) {
        this.page = page;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public String getPage() {
        return page;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    /**
     * endTime is the only mutable field, so a record can be created when a page starts and closed
     * later.
     */
    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }
}
