/*
 * Stores FootballMatch rows in the football_matches table and hands back live cursors over matches
 * that are still current. A match time is kept as epoch milliseconds from Date.getTime() and
 * rebuilt with new Date on reading. Each query method keeps only rows whose datetime is later than
 * now minus MATCH_DURATION, so a match drops out of results two hours after its start. These
 * methods return the Cursor unclosed, and the caller converts rows with getFootballMatchFromCursor
 * and closes the cursor.
 */
package com.pelbenix.footballtv.db.dao.impl;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.pelbenix.footballtv.db.dao.FootballMatchDao;
import com.pelbenix.footballtv.db.entity.FootballMatch;
import com.pelbenix.footballtv.db.schema.FootballMatchesSchema;

import java.util.Date;
import java.util.List;

public class FootballMatchDaoImpl implements FootballMatchDao {
    private static final String TAG = FootballMatchDaoImpl.class.getSimpleName();
    /**
     * 1000 * 60 * 120 = 7,200,000 ms, which fits comfortably in an int.
     */
    private static final int MATCH_DURATION = 1000 * 60 * 120; // two hours in milliseconds

    private SQLiteDatabase db;

    public FootballMatchDaoImpl(SQLiteDatabase db) {
        this.db = db;
    }

    @Override
    public boolean insertMatch(FootballMatch match) {
        ContentValues values = new ContentValues();
        values.put("_id", match.getId());
        values.put("home_team", match.getHomeTeam());
        values.put("visiting_team", match.getVisitingTeam());
        // getDate must be non-null here, since getTime is called on it directly.
        values.put("datetime", match.getDate().getTime());
        values.put("competition_id", match.getCompetitionId());
        values.put("channels", match.getChannels());

        // insert gives -1 on failure, which becomes false.
        return db.insert("football_matches", null, values) != -1;
    }

    @Override
    public boolean insertMatches(List<FootballMatch> matches) {
        boolean allInserted = true;
        for (FootballMatch match : matches) {
            // &= without short-circuit keeps inserting the rest after a failure and reports false
            // if any row failed; an empty list gives true.
            allInserted &= insertMatch(match);
        }
        return allInserted;
    }

    @Override
    public Cursor getCursorForAllMatches() {
        // The comparison is strict: with now at 10,000,000 ms the cutoff is 2,800,000, so a match
        // at exactly 2,800,000 is excluded and one at 2,800,001 is included.
        String whereClause = String.format("%s > ?", "datetime");
        String[] whereArgs = new String[] {String.valueOf(System.currentTimeMillis() - MATCH_DURATION)};

        return db.query("football_matches", FootballMatchesSchema.COLUMNS,
                whereClause, whereArgs, null, null, null);
    }

    @Override
    public Cursor getCursorForMatchesByTeam(String team) {
        // The team name must equal home_team or visiting_team exactly. It is bound twice, once per
        // placeholder, so whereArgs holds three values in placeholder order.
        String whereClause = String.format("%s > ? AND (%s=? OR %s=?)", "datetime",
                "home_team", "visiting_team");
        String[] whereArgs = new String[] {String.valueOf(System.currentTimeMillis() - MATCH_DURATION), team, team};

        return db.query("football_matches", FootballMatchesSchema.COLUMNS,
                whereClause, whereArgs, null, null, null);
    }

    @Override
    public Cursor getCursorForMatchesByCompetitionId(int competitionId) {
        String whereClause = String.format("%s > ? AND %s=?", "datetime",
                "competition_id");
        // Argument order matches the placeholders: the time cutoff first, then the competition id.
        String[] whereArgs = new String[] {String.valueOf(System.currentTimeMillis() - MATCH_DURATION), String.valueOf(competitionId)};

        return db.query("football_matches", FootballMatchesSchema.COLUMNS,
                whereClause, whereArgs, null, null, null);
    }

    @Override
    public boolean deleteAll() {
        db.delete("football_matches", null, null);
        Log.i(TAG, "deleted all rows");
        // Reports true however many rows were deleted.
        return true;
    }

    @Override
    public FootballMatch getFootballMatchFromCursor(Cursor cursor) {
        FootballMatch match = new FootballMatch();
        if (cursor != null) {
            if (cursor.getColumnIndex("_id") != -1) {
                match.setId(cursor.getInt(cursor.getColumnIndexOrThrow("_id")));
            }
            if (cursor.getColumnIndex("home_team") != -1) {
                match.setHomeTeam(cursor.getString(cursor.getColumnIndexOrThrow("home_team")));
            }
            if (cursor.getColumnIndex("visiting_team") != -1) {
                match.setVisitingTeam(cursor.getString(cursor.getColumnIndexOrThrow("visiting_team")));
            }
            if (cursor.getColumnIndex("datetime") != -1) {
                long time = cursor.getLong(cursor.getColumnIndexOrThrow("datetime"));
                match.setDate(new Date(time));
            }
            if (cursor.getColumnIndex("competition_id") != -1) {
                match.setCompetitionId(cursor.getInt(cursor.getColumnIndexOrThrow("competition_id")));
            }
            if (cursor.getColumnIndex("channels") != -1) {
                match.setChannels(cursor.getString(cursor.getColumnIndexOrThrow("channels")));
            }
        }
        return match;
    }
}
