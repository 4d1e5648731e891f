/*
 * Holds a status code, a message and a map of string values, with named constants for codes 200, 1
 * and 0. An unset code reads as 0, the same value as ERRORCODE, while msg and obj stay null.
 */
package com.brivanex.office.software.entity;

import java.util.Map;

public class AdConfigModel {
    public static final int SUCCESSCODE = 200;
    public static final int USEREXISTCODE = 1;
    public static final int ERRORCODE = 0;
    private int code;
    private String msg;
    private Map<String, String> obj;


    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public Map<String, String> getObj() {
        return obj;
    }

    public void setObj(Map<String, String> obj) {
        this.obj = obj;
    }
}
