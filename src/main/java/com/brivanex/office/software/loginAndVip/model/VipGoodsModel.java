/*
 * Read-only once parsed. Both prices are text, so comparing or adding them needs them parsed into
 * numbers first.
 */
package com.brivanex.office.software.loginAndVip.model;

/**
 * One VIP plan. Prices are whole yuan as text.
 */
public class VipGoodsModel {
    private String productName;
    private String productPrice;
    private String productOriginalPrice;

    public String getProductName() {
        return productName;
    }

    public String getProductPrice() {
        return productPrice;
    }

    public String getProductOriginalPrice() {
        return productOriginalPrice;
    }
}
