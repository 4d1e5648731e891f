package com.brivanex.office.software.util;

/**
 * Maps between the membership type code the server keeps in User.vipType ("0" lifetime, "1" one
 * year, "2" one month) and its display name.
 */
public class VipTypeConverter {
    private static final String[] TYPES = {"0", "1", "2"};
    private static final String[] NAMES = {"永久会员", "年度会员", "月度会员"};

    /**
     * Display name of a type code; an unknown code shows as a plain member.
     */
    public static String convert(String vipType) {
        for (int i = 0; i < TYPES.length; i++) {
            if (TYPES[i].equals(vipType)) {
                return NAMES[i];
            }
        }
        return "会员";
    }

    /**
     * Type code of a display name; an unknown name gives "" (no known type).
     */
    public static String toVipType(String name) {
        for (int i = 0; i < NAMES.length; i++) {
            if (NAMES[i].equals(name)) {
                return TYPES[i];
            }
        }
        return "";
    }
}
