package com.pelbenix.footballtv.db.schema;

/**
 * The columns of the football_matches table, as DatabaseHelper.onCreate creates it.
 */
public final class FootballMatchesSchema {

    public static final String[] COLUMNS = {"_id", "home_team", "visiting_team", "datetime", "competition_id", "channels"};

    private FootballMatchesSchema() {
    }
}
