/*
 * A SQLiteOpenHelper for the single event table that DBManager uses. It defines the column-name
 * constants shared with DBManager's reads and writes, creates the table, and handles upgrades.
 */
package com.dradera.mobile.statistics;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class EventDB extends SQLiteOpenHelper {

    /**
     * Raising this value makes onUpgrade run on existing installs, which drops the table along
     * with its stored events.
     */
    private static final int DATABASE_VERSION = 3;
    public static final String TABLE_NAME = "event_table";
    public static final String EVENT_ID = "_id";
    public static final String EVENT_TYPE = "event_type";
    public static final String SESSION_ID = "session_id";
    public static final String EVENT_NAME = "event_name";
    public static final String CUSTOM_PARAM = "custom_param";
    public static final String CURRENT_TIME = "current_time";
    public static final String USER_ID = "user_id";
    public static final String USER_NAME = "user_name";
    public static final String CURRENT_PAGE = "current_page";
    public static final String LAST_PAGE = "last_page";
    public static final String CHANNEL = "channel";
    public static final String NEW_VERSION = "new_version";
    public static final String START_TIMES = "start_times";
    public static final String STAY_TIMES = "stay_times";
    public static final String EXIT_TIME = "exit_time";

    private static final String DATABASE_NAME = "hz_s_event.db";

    public EventDB(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Every column except the autoincrement _id is text, so values such as a startTimes of "1"
        // are stored as strings.
        String sql = "CREATE TABLE " +
                TABLE_NAME +
                " (" + EVENT_ID + " INTEGER primary key autoincrement, "
                + EVENT_TYPE + " text, "
                + SESSION_ID+" text, "
                + EVENT_NAME+" text, "
                + CUSTOM_PARAM+" text, "
                + CURRENT_TIME+" text, "
                + USER_ID+" text, "
                + USER_NAME+" text, "
                + CURRENT_PAGE+" text, "
                + LAST_PAGE+" text, "
                + CHANNEL+" text, "
                + NEW_VERSION+" text, "
                + START_TIMES+" text, "
                + STAY_TIMES+" text, "
                + EXIT_TIME+" text);";
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade discards the stored events instead of migrating them: the table is dropped
        // and onCreate recreates it empty.
        String sql = "DROP TABLE IF EXISTS " + TABLE_NAME;
        db.execSQL(sql);
        onCreate(db);
    }
}
