/*
 * A singleton wrapper around the EventDB helper that inserts, counts, reads and deletes stored
 * event rows. Most operations wrap their work in openDatabase and closeDatabase. These keep a
 * reference count, so overlapping users share one writable connection and the helper closes when
 * the count returns to zero. queryAll and cursor2Bean turn rows into EventBean objects, and delete
 * and deleteAll later use each bean's _id to remove exactly the rows that were read.
 */
package com.dradera.mobile.statistics;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class DBManager {
    private EventDB helper;
    private SQLiteDatabase db;
    public static DBManager instance;
    /**
     * Number of callers currently between openDatabase and closeDatabase.
     */
    private AtomicInteger mOpenCounter = new AtomicInteger();

    private DBManager(Context context) {
        helper = new EventDB(context);
    }

    public synchronized static DBManager getInstance(Context context) {
        // A null context before the first creation returns null. After the instance exists, the
        // context argument is ignored.
        if (instance == null && context != null) {
            // Keeps the application context so the long-lived singleton holds no Activity.
            instance = new DBManager(context.getApplicationContext());
        }
        return instance;
    }

    public synchronized SQLiteDatabase openDatabase() {
        // Only the first opener fetches the writable database, and later callers reuse db. For
        // example, the counter going from 0 to 1 opens it, 1 to 2 reuses it, closeDatabase from 2
        // to 1 keeps it, and 1 to 0 closes the helper.
        if (mOpenCounter.incrementAndGet() == 1) {
            db = helper.getWritableDatabase();
            return db;
        }
        return db;
    }

    public synchronized void closeDatabase() {
        if (mOpenCounter.decrementAndGet() == 0) {
            // Closing the helper closes db. The field keeps the closed reference until the next
            // open from 0 to 1 replaces it.
            helper.close();
        }
    }

    /**
     * Reads every row. The cursor is fully consumed and closed before closeDatabase lowers the
     * count.
     */
    public List<EventBean> queryAll() {
        openDatabase();
        ArrayList<EventBean> beans = new ArrayList<EventBean>();
        Cursor c = queryTheCursor();
        while (c.moveToNext()) {
            beans.add(cursor2Bean(c));
        }
        c.close();
        closeDatabase();
        return beans;
    }

    /**
     * Columns are looked up by their EventDB names, so the order of columns in the table does not
     * matter.
     */
    public EventBean cursor2Bean(Cursor c) {
        EventBean bean = new EventBean();
        bean._id = c.getInt(c.getColumnIndex(EventDB.EVENT_ID));
        bean.customParam = c.getString(c.getColumnIndex(EventDB.CUSTOM_PARAM));
        bean.eventName = c.getString(c.getColumnIndex(EventDB.EVENT_NAME));
        bean.startTimes = c.getString(c.getColumnIndex(EventDB.START_TIMES));
        bean.stayTimes = c.getString(c.getColumnIndex(EventDB.STAY_TIMES));
        bean.lastPage = c.getString(c.getColumnIndex(EventDB.LAST_PAGE));
        bean.channel = c.getString(c.getColumnIndex(EventDB.CHANNEL));
        bean.currentPage = c.getString(c.getColumnIndex(EventDB.CURRENT_PAGE));
        bean.currentTime = c.getString(c.getColumnIndex(EventDB.CURRENT_TIME));
        bean.eventType = c.getString(c.getColumnIndex(EventDB.EVENT_TYPE));
        bean.exitTime = c.getString(c.getColumnIndex(EventDB.EXIT_TIME));
        bean.newVersion = c.getString(c.getColumnIndex(EventDB.NEW_VERSION));
        bean.sessionId = c.getString(c.getColumnIndex(EventDB.SESSION_ID));
        bean.userId = c.getString(c.getColumnIndex(EventDB.USER_ID));
        bean.userName = c.getString(c.getColumnIndex(EventDB.USER_NAME));
        return bean;
    }

    /**
     * Does not call openDatabase itself, so it must run between openDatabase and closeDatabase, as
     * it does in queryAll.
     */
    public Cursor queryTheCursor() {
        return db.rawQuery("SELECT * FROM " + helper.TABLE_NAME, null);
    }

    public int getCount() {
        openDatabase();
        // COUNT(*) yields a single row. The count stays 0 if that row cannot be read.
        Cursor c = db.rawQuery("SELECT COUNT(*) FROM " + helper.TABLE_NAME, null);
        int count = 0;
        if (c != null && c.moveToFirst()) {
            count = c.getInt(0);
        }
        c.close();
        closeDatabase();
        return count;
    }

    /**
     * Empty or null fields are left out of the ContentValues, so their columns stay NULL. Returns
     * the new row id.
     */
    public long insert(EventBean bean) {
        openDatabase();
        ContentValues cv = new ContentValues();
        if (!TextUtils.isEmpty(bean.eventType)) cv.put(helper.EVENT_TYPE, bean.eventType);
        if (!TextUtils.isEmpty(bean.sessionId)) cv.put(helper.SESSION_ID, bean.sessionId);
        if (!TextUtils.isEmpty(bean.eventName)) cv.put(helper.EVENT_NAME, bean.eventName);
        if (!TextUtils.isEmpty(bean.customParam)) cv.put(helper.CUSTOM_PARAM, bean.customParam);
        if (!TextUtils.isEmpty(bean.currentTime)) cv.put(helper.CURRENT_TIME, bean.currentTime);
        if (!TextUtils.isEmpty(bean.userId)) cv.put(helper.USER_ID, bean.userId);
        if (!TextUtils.isEmpty(bean.userName)) cv.put(helper.USER_NAME, bean.userName);
        if (!TextUtils.isEmpty(bean.currentPage))
            cv.put(helper.CURRENT_PAGE, bean.currentPage);
        if (!TextUtils.isEmpty(bean.lastPage)) cv.put(helper.LAST_PAGE, bean.lastPage);
        if (!TextUtils.isEmpty(bean.channel)) cv.put(helper.CHANNEL, bean.channel);
        if (!TextUtils.isEmpty(bean.newVersion))
            cv.put(helper.NEW_VERSION, bean.newVersion);
        if (!TextUtils.isEmpty(bean.startTimes))
            cv.put(helper.START_TIMES, bean.startTimes);
        if (!TextUtils.isEmpty(bean.stayTimes))
            cv.put(helper.STAY_TIMES, bean.stayTimes);
        if (!TextUtils.isEmpty(bean.exitTime)) cv.put(helper.EXIT_TIME, bean.exitTime);
        // -1 remains the result when db is null or insert reports an error.
        long row = -1;
        if (db != null) {
            row = db.insert(helper.TABLE_NAME, null, cv);
        }
        closeDatabase();
        return row;
    }

    /**
     * Deletes by _id and returns the number of rows removed, which is 0 if the id is absent.
     */
    public int delete(int id) {
        openDatabase();
        String where = helper.EVENT_ID + " = ?";
        String[] whereValue = {Integer.toString(id)};
        int row = db.delete(helper.TABLE_NAME, where, whereValue);
        closeDatabase();
        return row;
    }

    public void deleteAll(List<EventBean> beans) {
        openDatabase();
        // Runs all the deletes in one transaction, so they commit together at endTransaction
        // instead of once per row.
        db.beginTransaction();
        for (EventBean bean : beans) {
            String where = helper.EVENT_ID + " = ?";
            String[] whereValue = {Integer.toString(bean._id)};
            db.delete(helper.TABLE_NAME, where, whereValue);
        }
        // Without this call, endTransaction would roll back every delete.
        db.setTransactionSuccessful();
        db.endTransaction();
        closeDatabase();
    }

    /**
     * Closes the helper directly and leaves the open counter unchanged.
     */
    public void close() {
        helper.close();
    }
}
