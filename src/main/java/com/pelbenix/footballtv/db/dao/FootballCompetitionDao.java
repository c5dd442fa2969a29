package com.pelbenix.footballtv.db.dao;

import android.database.Cursor;

import com.pelbenix.footballtv.db.entity.FootballCompetition;

import java.util.List;

/**
 * Access to football_competitions. Because foreign keys are enforced, deleting a competition also
 * deletes the teams, matches and tabs that reference it, including the seeded rows. deleteAll
 * therefore empties those tables as well.
 */
public interface FootballCompetitionDao {

    /**
     * This method query all the competition items of the football_competitions table and return a list
     *
     * @return a list of all the FootballCompetition items in the database
     */
    List<FootballCompetition> fetchAllCompetitions();


    /**
     * This method query the FootballCompetition item of the football_competitions table that matchs the given id
     *
     * @param id the id we are looking for
     * @return the FootballCompetition item with the given id
     */
    FootballCompetition fetchCompetitionById(int id);

    /**
     * This method check if competition data includes at least one competition and adds it to the database
     *
     * @param competition the FootballCompetition item to be added
     * @return true if it has insert correctly
     */
    boolean insertCompetition(FootballCompetition competition);

    /**
     * This method add the given list of competition items to the competition table of the database
     *
     * @param competitions a list of FootballCompetition items to be added
     * @return true if it has insert correctly
     */
    boolean insertCompetitions(List<FootballCompetition> competitions);

    /**
     * This method will remove all competitions from the database
     *
     * @return true if it has deleted correctly
     */
    boolean deleteAll();

    /**
     * This method create a new FootballCompetition instance from a cursor object
     *
     * @param cursor a cursor object in the correct position
     * @return a FootballCompetition with the current information of the cursor object
     */
    FootballCompetition getFootballCompetitionFromCursor(Cursor cursor);
}
