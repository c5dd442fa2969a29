package com.pelbenix.footballtv.db.entity;

/**
 * A row of the tabs table. teamId and competitionId are null when the tab has no such filter, so
 * they are stored as NULL and not as a team or competition 0.
 */
public class Tab {

    private int id;
    private String title;
    private Integer teamId;
    private boolean all;
    private boolean spain;
    private Integer competitionId;
    private boolean hasReminder;
    private long reminderTime;

    public int getId() { return id; }

    public void setId(int id) { this.id = id; }

    public String getTitle() { return title; }

    public void setTitle(String title) { this.title = title; }

    public Integer getTeamId() { return teamId; }

    public void setTeamId(Integer teamId) { this.teamId = teamId; }

    public boolean isAll() { return all; }

    public void setAll(boolean all) { this.all = all; }

    public boolean isSpain() { return spain; }

    public void setSpain(boolean spain) { this.spain = spain; }

    public Integer getCompetitionId() { return competitionId; }

    public void setCompetitionId(Integer competitionId) { this.competitionId = competitionId; }

    public boolean isHasReminder() { return hasReminder; }

    public void setHasReminder(boolean hasReminder) { this.hasReminder = hasReminder; }

    /**
     * How long before each match of the tab the reminder goes off, in milliseconds.
     */
    public long getReminderTime() { return reminderTime; }

    public void setReminderTime(long reminderTime) { this.reminderTime = reminderTime; }
}
