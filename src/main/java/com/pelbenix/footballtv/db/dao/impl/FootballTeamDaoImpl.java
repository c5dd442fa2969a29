/*
 * Persists FootballTeam rows in the football_teams table over a caller-supplied SQLiteDatabase,
 * each row linked to a competition through competition_id. Writes go through ContentValues with
 * id, name and competition_id. Reads run a query with FootballTeamsSchema.COLUMNS, map each row
 * with getFootballTeamFromCursor and close the cursor before returning. Lists come back empty
 * rather than null when nothing matches, while fetchTeamById returns null for an unknown id.
 */
package com.pelbenix.footballtv.db.dao.impl;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.pelbenix.footballtv.db.dao.FootballTeamDao;
import com.pelbenix.footballtv.db.entity.FootballTeam;
import com.pelbenix.footballtv.db.schema.FootballTeamsSchema;

import java.util.ArrayList;
import java.util.List;

public class FootballTeamDaoImpl implements FootballTeamDao {
    private static final String TAG = FootballMatchDaoImpl.class.getSimpleName();

    private SQLiteDatabase db;

    public FootballTeamDaoImpl(SQLiteDatabase db) {
        this.db = db;
    }

    @Override
    public boolean insertTeam(FootballTeam team) {
        ContentValues values = new ContentValues();
        values.put("_id", team.getId());
        values.put("name", team.getName());
        values.put("competition_id", team.getCompetitionId());

        // A -1 result from insert, such as on a clashing _id, is reported as false.
        return db.insert("football_teams", null, values) != -1;
    }

    @Override
    public boolean insertTeams(List<FootballTeam> teams) {
        boolean allInserted = true;
        for (FootballTeam team : teams) {
            // The non-short-circuit &= runs every insert even after one fails, so a partial
            // failure still writes the remaining teams and returns false.
            allInserted &= insertTeam(team);
        }
        return allInserted;
    }

    @Override
    public List<FootballTeam> fetchAllTeams() {
        List<FootballTeam> teams = new ArrayList<FootballTeam>();

        Cursor c = db.query("football_teams", FootballTeamsSchema.COLUMNS,
                null, null, null, null, null);
        // On an empty table moveToFirst fails and an empty list is returned.
        if (c.moveToFirst()) {
            while (!c.isAfterLast()) {
                teams.add(getFootballTeamFromCursor(c));
                c.moveToNext();
            }
        }

        c.close();

        return teams;
    }

    @Override
    public List<FootballTeam> fetchTeamsByCompetition(int competitionId) {
        List<FootballTeam> teams = new ArrayList<>();

        String whereClause = String.format("%s=?", "competition_id");
        // The id is bound as a string argument rather than spliced into the SQL text.
        String[] whereArgs = new String[] {String.valueOf(competitionId)};

        Cursor c = db.query("football_teams", FootballTeamsSchema.COLUMNS,
                whereClause, whereArgs, null, null, null);
        if (c.moveToFirst()) {
            while (!c.isAfterLast()) {
                teams.add(getFootballTeamFromCursor(c));
                c.moveToNext();
            }
        }

        c.close();

        return teams;
    }

    @Override
    public FootballTeam fetchTeamById(int id) {
        String whereClause = String.format("%s=?", "_id");
        String[] whereArgs = new String[]{String.valueOf(id)};

        Cursor c = db.query("football_teams", FootballTeamsSchema.COLUMNS,
                whereClause, whereArgs, null, null, null);

        FootballTeam team = null;
        // Only the first matching row is read; if none matches, team stays null.
        if (c.moveToFirst()) {
            team = getFootballTeamFromCursor(c);
        }

        c.close();

        return team;
    }

    @Override
    public boolean deleteAll() {
        db.delete("football_teams", null, null);
        Log.i(TAG, "deleted all rows");
        // Returns true no matter how many rows were removed.
        return true;
    }

    @Override
    public FootballTeam getFootballTeamFromCursor(Cursor cursor) {
        FootballTeam team = new FootballTeam();
        if (cursor != null) {
            if (cursor.getColumnIndex("_id") != -1) {
                team.setId(cursor.getInt(cursor.getColumnIndexOrThrow("_id")));
            }
            if (cursor.getColumnIndex("name") != -1) {
                team.setName(cursor.getString(cursor.getColumnIndexOrThrow("name")));
            }
            if (cursor.getColumnIndex("competition_id") != -1) {
                team.setCompetitionId(cursor.getInt(cursor.getColumnIndexOrThrow("competition_id")));
            }
        }
        return team;
    }
}
