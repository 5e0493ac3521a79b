package com.valrerex.analitics.bean;

//用户信息引用类
public class UserInfo implements JsonBean {
    private String userId;
    private String accountName;
    private String accountType;
    private String loginType;

    /**
     * Fixed at construction. The test shows a combined UserInfo replacing userId and loginType in
     * the runtime user map.
     */
    public UserInfo(String userId, String accountName, String accountType, String loginType) {
        this.userId = userId;
        this.accountName = accountName;
        this.accountType = accountType;
        this.loginType = loginType;
    }

    public String getUserId() {
        return userId;
    }

    public String getAccountName() {
        return accountName;
    }

    public String getAccountType() {
        return accountType;
    }

    public String getLoginType() {
        return loginType;
    }
}
