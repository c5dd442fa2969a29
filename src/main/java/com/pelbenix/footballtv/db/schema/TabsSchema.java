package com.pelbenix.footballtv.db.schema;

/**
 * The columns of the tabs table, as DatabaseHelper.onCreate creates it.
 */
public final class TabsSchema {

    public static final String[] COLUMNS = {"_id", "title", "team_id", "is_all", "is_spain", "competition_id", "has_reminder",
            "reminder_time"};

    private TabsSchema() {
    }
}
