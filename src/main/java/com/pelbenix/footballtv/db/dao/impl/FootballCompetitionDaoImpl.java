/*
 * Maps FootballCompetition objects to rows of the football_competitions table and back, using the
 * SQLiteDatabase handed to the constructor. The insert methods copy id, name and name_en into
 * ContentValues. The fetch methods query with FootballCompetitionsSchema.COLUMNS and turn each
 * cursor row into an entity through getFootballCompetitionFromCursor. Every cursor opened here is
 * closed before its method returns, while the database itself is never opened or closed by this
 * class.
 */
package com.pelbenix.footballtv.db.dao.impl;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.pelbenix.footballtv.db.dao.FootballCompetitionDao;
import com.pelbenix.footballtv.db.entity.FootballCompetition;
import com.pelbenix.footballtv.db.schema.FootballCompetitionsSchema;

import java.util.ArrayList;
import java.util.List;

public class FootballCompetitionDaoImpl implements FootballCompetitionDao {
    private static final String TAG = FootballCompetitionDaoImpl.class.getSimpleName();

    /**
     * Shared by every method; the caller owns its lifecycle.
     */
    private SQLiteDatabase db;

    public FootballCompetitionDaoImpl(SQLiteDatabase db) {
        this.db = db;
    }

    @Override
    public boolean insertCompetition(FootballCompetition competition) {
        ContentValues values = new ContentValues();
        values.put("_id", competition.getId());
        values.put("name", competition.getName());
        values.put("name_en", competition.getNameEn());

        // SQLiteDatabase.insert returns -1 when the row cannot be written, for example on a
        // duplicate _id, so that case becomes false.
        return db.insert("football_competitions", null, values) != -1;
    }

    @Override
    public boolean insertCompetitions(List<FootballCompetition> competitions) {
        boolean allInserted = true;
        for (FootballCompetition competition : competitions) {
            // The non-short-circuit &= still attempts every later item after a failure; for three
            // items where only the second fails, all three inserts run and the result is false. An
            // empty list yields true.
            allInserted &= insertCompetition(competition);
        }
        return allInserted;
    }

    @Override
    public FootballCompetition fetchCompetitionById(int id) {
        String whereClause = String.format("%s=?", "_id");
        String[] whereArgs = new String[]{String.valueOf(id)};

        Cursor c = db.query("football_competitions", FootballCompetitionsSchema.COLUMNS,
                whereClause, whereArgs, null, null, null);

        FootballCompetition competition = null;
        // With no matching row, competition stays null, so callers get null for an unknown id.
        if (c.moveToFirst()) {
            competition = getFootballCompetitionFromCursor(c);
        }

        c.close();

        return competition;
    }

    @Override
    public List<FootballCompetition> fetchAllCompetitions() {
        List<FootballCompetition> competitions = new ArrayList<FootballCompetition>();

        Cursor c = db.query("football_competitions", FootballCompetitionsSchema.COLUMNS,
                null, null, null, null, null);
        // moveToFirst is false on an empty table, giving an empty list rather than null.
        if (c.moveToFirst()) {
            while (!c.isAfterLast()) {
                competitions.add(getFootballCompetitionFromCursor(c));
                c.moveToNext();
            }
        }

        c.close();

        return competitions;
    }

    @Override
    public boolean deleteAll() {
        db.delete("football_competitions", null, null);
        Log.i(TAG, "deleted all rows");
        // Returns true however many rows the delete removed.
        return true;
    }

    @Override
    public FootballCompetition getFootballCompetitionFromCursor(Cursor cursor) {
        FootballCompetition competition = new FootballCompetition();
        if (cursor != null) {
            if (cursor.getColumnIndex("_id") != -1) {
                competition.setId(cursor.getInt(cursor.getColumnIndexOrThrow("_id")));
            }
            if (cursor.getColumnIndex("name") != -1) {
                competition.setName(cursor.getString(cursor.getColumnIndexOrThrow("name")));
            }
            if (cursor.getColumnIndex("name_en") != -1) {
                competition.setNameEn(cursor.getString(cursor.getColumnIndexOrThrow("name_en")));
            }
        }
        return competition;
    }
}
