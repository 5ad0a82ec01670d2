/*
 * All callers share one mutable login record.
 */
package com.tencent.ysdk.module.user;

/**
 * Stand-in for the SDK's sign-in service: one signed-in player, whose open_id is "" until a caller
 * sets it.
 */
public class UserApi {
    private static final UserApi instance = new UserApi();
    private final LoginRecord loginRecord = new LoginRecord();

    public static UserApi getInstance() {
        return instance;
    }

    public LoginRecord getLoginRecord() {
        return loginRecord;
    }

    public static class LoginRecord {
        public String open_id = "";
    }
}
