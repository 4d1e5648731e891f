/*
 * Maps between plan names and stored vip types. Both directions return their input unchanged,
 * except that a null type becomes an empty string.
 */
package com.brivanex.office.software.util;

/**
 * Converts between the plan a user picks on the VIP screen and the vipType the server keeps for the
 * user. The server keeps the plan's own name as the type, so the name is handed on both ways.
 */
public class VipTypeConverter {

    /**
     * Text shown for a stored type; a user without a type shows nothing.
     */
    public static String convert(String vipType) {
        // The result is never null.
        return vipType == null ? "" : vipType;
    }

    /**
     * Type stored for a plan name.
     */
    public static String toVipType(String name) {
        return name;
    }
}
