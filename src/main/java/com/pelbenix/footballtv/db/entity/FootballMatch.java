package com.pelbenix.footballtv.db.entity;

import java.util.Date;

/**
 * A row of the football_matches table. The teams are stored by name, not by id.
 */
public class FootballMatch {

    private int id;
    private String homeTeam;
    private String visitingTeam;
    private Date date;
    private int competitionId;
    private String channels;

    public int getId() { return id; }

    public void setId(int id) { this.id = id; }

    public String getHomeTeam() { return homeTeam; }

    public void setHomeTeam(String homeTeam) { this.homeTeam = homeTeam; }

    public String getVisitingTeam() { return visitingTeam; }

    public void setVisitingTeam(String visitingTeam) { this.visitingTeam = visitingTeam; }

    public Date getDate() { return date; }

    public void setDate(Date date) { this.date = date; }

    public int getCompetitionId() { return competitionId; }

    public void setCompetitionId(int competitionId) { this.competitionId = competitionId; }

    public String getChannels() { return channels; }

    public void setChannels(String channels) { this.channels = channels; }
}
