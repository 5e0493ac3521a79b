package com.valrerex.analitics.bean;

//程序异常引用类
public class ExceptionData implements JsonBean {
    private String name;
    private String exception;
    /**
     * Kept exactly as given. The test passes 456 and reads 456 back as the exception's ts.
     */
    private long timeStamp;

    public ExceptionData(String name, String exception, long timeStamp) {
        this.name = name;
        this.exception = exception;
        this.timeStamp = timeStamp;
    }

    public String getName() {
        return name;
    }

    public String getException() {
        return exception;
    }

    public long getTimeStamp() {
        return timeStamp;
    }
}
