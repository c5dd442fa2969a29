package com.pelbenix.footballtv.db.schema;

/**
 * The columns of the football_competitions table, as DatabaseHelper.onCreate creates it.
 */
public final class FootballCompetitionsSchema {

    public static final String[] COLUMNS = {"_id", "name", "name_en"};

    private FootballCompetitionsSchema() {
    }
}
