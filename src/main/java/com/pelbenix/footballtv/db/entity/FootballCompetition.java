package com.pelbenix.footballtv.db.entity;

/**
 * A row of the football_competitions table.
 */
public class FootballCompetition {

    private int id;
    private String name;
    private String nameEn;

    public int getId() { return id; }

    public void setId(int id) { this.id = id; }

    public String getName() { return name; }

    public void setName(String name) { this.name = name; }

    public String getNameEn() { return nameEn; }

    public void setNameEn(String nameEn) { this.nameEn = nameEn; }
}
