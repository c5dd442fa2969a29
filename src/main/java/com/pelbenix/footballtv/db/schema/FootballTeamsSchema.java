package com.pelbenix.footballtv.db.schema;

/**
 * The columns of the football_teams table, as DatabaseHelper.onCreate creates it.
 */
public final class FootballTeamsSchema {

    public static final String[] COLUMNS = {"_id", "name", "competition_id"};

    private FootballTeamsSchema() {
    }
}
