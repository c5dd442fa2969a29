package com.pelbenix.footballtv.db.dao;

import android.database.Cursor;

import com.pelbenix.footballtv.db.entity.FootballMatch;

import java.util.List;

/**
 * Interface to access the football_matches data table.<br/>
 * Using data access objects, you can insert new data, remove data, and search for
 * matches. Note that search is performed apart from insertions and removals.
 *
 * @see FootballMatch
 *
 */
public interface FootballMatchDao {

    /**
     * This method check if match data includes at least one match and adds it to the database
     *
     * @param match the FootballMatch of a football match to be added
     * @return true if it has insert correctly
     */
    boolean insertMatch(FootballMatch match);

    /**
     * This method add the given list of match items to the football_matches table of the database
     *
     * @param matches a list of FootballMatch items to be added
     */
    boolean insertMatches(List<FootballMatch> matches);

    /**
     * This method will remove all matches from the database.
     *
     * @return true if it has deleted correctly
     */
    boolean deleteAll();

    /**
     * This method query all the match items of the football_matches table and return a cursor
     *
     * @return a cursor with all the football matches in the database
     */
    Cursor getCursorForAllMatches();

    /**
     * This method query all the match items of the football_matches table of the given competition
     * and return a cursor with this matches
     *
     * @param id the id of the competition
     * @return a cursor with all the football matches in the database of the chosen competition
     */
    Cursor getCursorForMatchesByCompetitionId(int id);

    /**
     * This method query all the match items of the football_matches table of the given team (home or
     * visiting) and return a cursor with this matches
     *
     * @param team the team we are looking for
     * @return a cursor with all the football matches in the database that the chosen team plays
     */
    Cursor getCursorForMatchesByTeam(String team);

    /**
     * This method create a new FootballMatch instance from a cursor object
     *
     * @param cursor a cursor object in the correct position
     * @return a FootballMatch with the current information of the cursor object
     */
    FootballMatch getFootballMatchFromCursor(Cursor cursor);
}
