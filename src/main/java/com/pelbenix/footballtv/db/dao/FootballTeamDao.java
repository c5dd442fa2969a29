package com.pelbenix.footballtv.db.dao;

import android.database.Cursor;

import com.pelbenix.footballtv.db.entity.FootballTeam;

import java.util.List;

/**
 * Access to football_teams. Deleting a team also deletes tabs whose team_id points at it. Matches
 * store team names as text rather than ids, so they are unaffected and must be searched by name.
 */
public interface FootballTeamDao {

    /**
     * This method query all the team items of the football_teams table and return a list
     *
     * @return a list of all the FootballTeams items in the database
     */
    List<FootballTeam> fetchAllTeams();

    /**
     * This method query the FootballTeam item of the football_teams table that matchs the given id
     *
     * @param id the id we are looking for
     * @return the FootballTeam item with the given id
     */
    FootballTeam fetchTeamById(int id);

    /**
     * This method query all the team items of the football_teams table and return a list that plays
     * in the given competition
     *
     * @param competitionId the id of the competition
     * @return the list of the FootballTeam items that plays in the given competition
     */
    List<FootballTeam> fetchTeamsByCompetition(int competitionId);

    /**
     * This method check if team data includes at least one team and adds it to the database
     *
     * @param team the FootballTeam item to be added
     * @return true if it has insert correctly
     */
    boolean insertTeam(FootballTeam team);

    /**
     * This method add the given list of team items to the football_teams table of the database
     *
     * @param teams a list of FootballTeam items to be added
     * @return true if it has insert correctly
     */
    boolean insertTeams(List<FootballTeam> teams);

    /**
     * This method will remove all teams from the database
     *
     * @return true if it has deleted correctly
     */
    boolean deleteAll();

    /**
     * This method create a new FootballTeam instance from a cursor object
     *
     * @param cursor a cursor object in the correct position
     * @return a FootballTeam with the current information of the cursor object
     */
    FootballTeam getFootballTeamFromCursor(Cursor cursor);
}
