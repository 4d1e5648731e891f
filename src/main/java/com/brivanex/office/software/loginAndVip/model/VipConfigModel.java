/*
 * Read-only once parsed: it has getters only, and getObj() returns the stored list itself, not a
 * copy.
 */
package com.brivanex.office.software.loginAndVip.model;

import java.util.List;

/**
 * Answer of the price query: a code (200 = success) and the plans on sale.
 */
public class VipConfigModel {
    private int code;
    private List<VipGoodsModel> obj;

    public int getCode() {
        return code;
    }

    public List<VipGoodsModel> getObj() {
        return obj;
    }
}
