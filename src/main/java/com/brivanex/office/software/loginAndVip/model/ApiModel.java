/*
 * Read-only once parsed: it has getters only, and obj stays null when the answer carries no user.
 */
package com.brivanex.office.software.loginAndVip.model;

/**
 * Answer of the account calls: a code (200 = success), a message, and the user.
 */
public class ApiModel {
    private int code;
    private String msg;
    private User obj;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public User getObj() {
        return obj;
    }
}
