package com.brivanex.office.software.entity;

import java.io.File;

/**
 * Immutable event. Every factory sets a flag, so flag is never null.
 */
public class MessageEvent {

    private final String flag;

    private final File main2Data;

    private static final String addMain2Data = "addMain2Data";

    private static final String refreshUser = "refreshUser";

    private MessageEvent(String flag, File main2Data) {
        this.flag = flag;
        this.main2Data = main2Data;
    }

    public static MessageEvent addMain2DataEvent(File main2Data) {
        return new MessageEvent(MessageEvent.addMain2Data, main2Data);
    }

    /**
     * Posted after the signed-in user changed (login, register, logout, account deleted).
     */
    public static MessageEvent refreshUserEvent() {
        return new MessageEvent(MessageEvent.refreshUser, null);
    }

    public File getMain2Data() {
        return main2Data;
    }

    public boolean isAddMain2DataEvent() {
        // Compares by value, so any event built with addMain2Data matches.
        return flag.equals(MessageEvent.addMain2Data);
    }
}
