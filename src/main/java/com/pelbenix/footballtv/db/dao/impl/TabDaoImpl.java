/*
 * Keeps tab settings in the tabs table: a title, an optional team or competition filter, the
 * is_all and is_spain flags, and reminder settings. insertTab and updateTab build the same
 * ContentValues from a Tab, and SQLite stores the booleans as integers. getTabFromCursor reverses
 * this, treating any positive stored value as true and leaving a NULL team_id or competition_id
 * unset. Row lookups and the full listing close their cursors before returning, and getCount gives
 * the number of rows in the table.
 */
package com.pelbenix.footballtv.db.dao.impl;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.pelbenix.footballtv.db.dao.TabDao;
import com.pelbenix.footballtv.db.entity.Tab;
import com.pelbenix.footballtv.db.schema.TabsSchema;

import java.util.ArrayList;
import java.util.List;

public class TabDaoImpl implements TabDao {
    private static final String TAG = TabDaoImpl.class.getSimpleName();

    private SQLiteDatabase db;

    public TabDaoImpl(SQLiteDatabase db) {
        this.db = db;
    }

    @Override
    public boolean insertTab(Tab tab) {
        ContentValues values = new ContentValues();
        values.put("_id", tab.getId());
        values.put("title", tab.getTitle());
        values.put("team_id", tab.getTeamId());
        // The boolean flags are stored as integers and read back in getTabFromCursor by comparing
        // with zero.
        values.put("is_all", tab.isAll());
        values.put("is_spain", tab.isSpain());
        values.put("competition_id", tab.getCompetitionId());
        values.put("has_reminder", tab.isHasReminder());
        values.put("reminder_time", tab.getReminderTime());

        // A -1 from insert, such as on a duplicate _id, becomes false.
        return db.insert("tabs", null, values) != -1;
    }

    @Override
    public boolean deleteTab(int id) {
        String whereClause = String.format("%s=?", "_id");
        String[] whereArgs = new String[] {String.valueOf(id)};

        db.delete("tabs", whereClause, whereArgs);
        // Reports true even when no row had that id.
        return true;
    }

    @Override
    public boolean deleteAll() {
        db.delete("tabs", null, null);
        Log.i(TAG, "deleted all rows");
        return true;
    }

    @Override
    public boolean updateTab(Tab tab) {
        ContentValues values = new ContentValues();
        // _id is written with the same value used in the where clause, so the row's key stays
        // unchanged.
        values.put("_id", tab.getId());
        values.put("title", tab.getTitle());
        values.put("team_id", tab.getTeamId());
        values.put("is_all", tab.isAll());
        values.put("is_spain", tab.isSpain());
        values.put("competition_id", tab.getCompetitionId());
        values.put("has_reminder", tab.isHasReminder());
        values.put("reminder_time", tab.getReminderTime());

        String whereClause = String.format("%s=?", "_id");
        String[] whereArgs = new String[] {String.valueOf(tab.getId())};

        // update returns the number of rows changed, so an id with no row gives false.
        return db.update("tabs", values, whereClause, whereArgs) > 0;
    }

    @Override
    public List<Tab> fetchAllTabs() {
        List<Tab> tabs = new ArrayList<Tab>();

        Cursor c = db.query("tabs", TabsSchema.COLUMNS, null, null, null, null, null);
        // An empty table yields an empty list.
        if (c.moveToFirst()) {
            while (!c.isAfterLast()) {
                tabs.add(getTabFromCursor(c));
                c.moveToNext();
            }
        }

        c.close();

        return tabs;
    }

    @Override
    public Tab fetchTabById(int id) {
        String whereClause = String.format("%s=?", "_id");
        String[] whereArgs = new String[]{String.valueOf(id)};

        Cursor c = db.query("tabs", TabsSchema.COLUMNS,
                whereClause, whereArgs, null, null, null);

        // Null when no tab has this id.
        Tab tab = c.moveToFirst() ? getTabFromCursor(c) : null;
        c.close();
        return tab;
    }

    @Override
    public Tab getTabFromCursor(Cursor cursor) {
        Tab tab = new Tab();
        if (cursor != null) {
            if (cursor.getColumnIndex("_id") != -1) {
                tab.setId(cursor.getInt(cursor.getColumnIndexOrThrow("_id")));
            }
            if (cursor.getColumnIndex("title") != -1) {
                tab.setTitle(cursor.getString(cursor.getColumnIndexOrThrow("title")));
            }
            if (cursor.getColumnIndex("team_id") != -1) {
                int idx = cursor.getColumnIndexOrThrow("team_id");
                // A NULL team_id means the tab has no team filter, so the setter is not called and
                // the Tab keeps its default value.
                if (!cursor.isNull(idx)) {
                    tab.setTeamId(cursor.getInt(idx));
                }
            }
            if (cursor.getColumnIndex("is_all") != -1) {
                // Any positive stored value counts as true; 0 is false.
                tab.setAll(cursor.getInt(cursor.getColumnIndexOrThrow("is_all")) > 0);
            }
            if (cursor.getColumnIndex("is_spain") != -1) {
                tab.setSpain(cursor.getInt(cursor.getColumnIndexOrThrow("is_spain")) > 0);
            }
            if (cursor.getColumnIndex("competition_id") != -1) {
                int idx = cursor.getColumnIndexOrThrow("competition_id");
                if (!cursor.isNull(idx)) {
                    // Same NULL handling as team_id: a tab with no competition filter leaves the
                    // field at its default.
                    tab.setCompetitionId(cursor.getInt(idx));
                }
            }
            if (cursor.getColumnIndex("has_reminder") != -1) {
                tab.setHasReminder(cursor.getInt(cursor.getColumnIndexOrThrow("has_reminder")) > 0);
            }
            if (cursor.getColumnIndex("reminder_time") != -1) {
                // reminder_time is read as a long; if the column is absent from the projection,
                // the Tab keeps its own default.
                tab.setReminderTime(cursor.getLong(cursor.getColumnIndexOrThrow("reminder_time")));
            }
        }
        return tab;
    }

    @Override
    public int getCount() {
        // Every row of tabs is queried and the cursor's row count returned. The cursor is closed
        // before returning, and an empty table gives 0.
        Cursor c = db.query("tabs", TabsSchema.COLUMNS, null, null, null, null, null);
        int count = c.getCount();
        c.close();
        return count;
    }
}
