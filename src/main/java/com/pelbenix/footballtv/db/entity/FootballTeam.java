package com.pelbenix.footballtv.db.entity;

/**
 * A row of the football_teams table.
 */
public class FootballTeam {

    private int id;
    private String name;
    private int competitionId;

    public int getId() { return id; }

    public void setId(int id) { this.id = id; }

    public String getName() { return name; }

    public void setName(String name) { this.name = name; }

    public int getCompetitionId() { return competitionId; }

    public void setCompetitionId(int competitionId) { this.competitionId = competitionId; }
}
