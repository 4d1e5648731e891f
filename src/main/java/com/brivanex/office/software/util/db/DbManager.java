/*
 * Singleton whose init hands the Application to LitePal; init must run before any LitePal database
 * call.
 */
package com.brivanex.office.software.util.db;

import android.app.Application;

import org.litepal.LitePal;

/**
 * The app's database: LitePal, initialised with the application context.
 */
public class DbManager {
    private static final DbManager INSTANCE = new DbManager();

    public static DbManager getInstance() {
        return INSTANCE;
    }

    public void init(Application app) {
        LitePal.initialize(app);
    }
}
