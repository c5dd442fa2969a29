/*
 * Singleton SQLiteOpenHelper for the footballontv.db database. On first creation it builds four
 * linked tables and seeds one competition, three teams and five tabs, and on a version change it
 * rebuilds them. getInstance makes the one helper, whose constructor opens the writable database
 * at once and hands that same SQLiteDatabase to four DAO implementations, which the getters
 * return. All DAOs therefore share one connection, which close() shuts.
 */
package com.pelbenix.footballtv.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.pelbenix.footballtv.db.dao.FootballCompetitionDao;
import com.pelbenix.footballtv.db.dao.FootballMatchDao;
import com.pelbenix.footballtv.db.dao.FootballTeamDao;
import com.pelbenix.footballtv.db.dao.TabDao;
import com.pelbenix.footballtv.db.dao.impl.FootballCompetitionDaoImpl;
import com.pelbenix.footballtv.db.dao.impl.FootballMatchDaoImpl;
import com.pelbenix.footballtv.db.dao.impl.FootballTeamDaoImpl;
import com.pelbenix.footballtv.db.dao.impl.TabDaoImpl;

public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String TAG = "DatabaseHelper";

    /**
     * Changing this number makes onUpgrade drop and recreate every table, so all stored rows are
     * lost and the defaults are seeded again.
     */
    private static final int DATABASE_VERSION = 4;
    private static final String DATABASE_NAME = "footballontv.db";

    // An instance of the DatabaseHelper for all to use
    private static DatabaseHelper instance = null;

    // The data access objects used to interpret the database
    private FootballMatchDao matchDao;
    private FootballCompetitionDao competitionDao;
    private FootballTeamDao teamDao;
    private TabDao tabDao;

    /**
     * Used to get the singleton instance of the database helper when needed.
     *
     * @param context your application context
     * @return an instance of the DatabaseHelper
     */
    public static DatabaseHelper getInstance (Context context) {
        // The first call builds and stores the helper. Later calls return it and ignore their
        // context. Only the application context is kept, so the static field never holds on to an
        // activity.
        if (null == instance) {
            instance = new DatabaseHelper(context.getApplicationContext());
        }

        return instance;
    }

    private DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);

        // Opening here runs onConfigure and, on first install or a version change, onCreate or
        // onUpgrade before any DAO exists. The calling thread does this disk work.
        SQLiteDatabase db = getWritableDatabase();

        matchDao = new FootballMatchDaoImpl(db);
        competitionDao = new FootballCompetitionDaoImpl(db);
        teamDao = new FootballTeamDaoImpl(db);
        tabDao = new TabDaoImpl(db);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        Log.i(TAG, "creating database");

        sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS football_competitions " +
                "(_id INTEGER PRIMARY KEY, " +
                "name TEXT NOT NULL, " +
                "name_en TEXT NOT NULL)");

        // Teams and matches point at competitions with ON DELETE CASCADE, so deleting a
        // competition removes its teams and matches, and through the teams any tabs that point at
        // them. Cascades work only because onConfigure turns foreign keys on.
        sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS football_teams" +
                " (_id INTEGER PRIMARY KEY, " +
                "name TEXT NOT NULL, " +
                "competition_id INTEGER, " +
                "FOREIGN KEY(competition_id) " +
                "REFERENCES football_competitions(_id) " +
                "ON DELETE CASCADE)");

        sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS football_matches " +
                "(_id INTEGER PRIMARY KEY, " +
                "home_team TEXT NOT NULL, " +
                "visiting_team TEXT NOT NULL, " +
                "datetime DATETIME NOT NULL, " +
                "competition_id INTEGER, " +
                "channels TEXT NOT NULL, " +
                "FOREIGN KEY(competition_id) REFERENCES " +
                "football_competitions(_id) " +
                "ON DELETE CASCADE)");

        sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS tabs " +
                "(_id INTEGER PRIMARY KEY, " +
                "title TEXT NOT NULL, " +
                "team_id INTEGER, " +
                "is_all BOOLEAN, " +
                "is_spain BOOLEAN, " +
                "competition_id INTEGER, " +
                "has_reminder BOOLEAN, " +
                "reminder_time BIGINT, " +
                "FOREIGN KEY(team_id) REFERENCES football_teams(_id) " +
                "ON DELETE CASCADE, " +
                "FOREIGN KEY(competition_id) REFERENCES football_competitions(_id) " +
                "ON DELETE CASCADE)");

        // Seeding order follows the foreign keys: competition 1 comes first, then teams 3, 4 and
        // 15, which refer to it, then tabs 1 to 3, which refer to those teams. Any other order
        // fails the key check.
        sqLiteDatabase.execSQL("INSERT INTO football_competitions( _id, name, name_en) " +
                "VALUES (1, 'LaLiga Santander', 'LaLiga Santander')");
        sqLiteDatabase.execSQL("INSERT INTO football_teams (_id, name, competition_id) " +
                "VALUES (3, 'Atlético de Madrid', 1)," +
                "(4, 'FC Barcelona', 1)," +
                "(15, 'Real Madrid CF', 1)");
        sqLiteDatabase.execSQL("INSERT INTO tabs (_id, title, team_id, is_all, is_spain, competition_id, has_reminder, reminder_time) " +
                "VALUES (0, 'Todos', null, 1, 0, null, 0, 0)," +
                "(1, 'Real Madrid', 15, 0, 0, null, 0, 0)," +
                "(2, 'Barça', 4, 0, 0, null, 0, 0)," +
                "(3, 'Atlético', 3, 0, 0, null, 0, 0)," +
                "(4, 'España', null, 0, 1, null, 0, 0)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // For example, going from version 3 to 4 discards every row and leaves only the seeded
        // defaults.
        if(oldVersion != newVersion) {
            Log.w(TAG,"Upgrading database from version " + oldVersion + " to "
                    + newVersion + " which destroys all old data");
            // Foreign keys are on here, so tabs, which point at teams, go before the teams.
            sqLiteDatabase.execSQL("DROP TABLE IF EXISTS tabs");
            sqLiteDatabase.execSQL("DROP TABLE IF EXISTS matches");
            sqLiteDatabase.execSQL("DROP TABLE IF EXISTS football_matches");
            // Teams and matches go before competitions because both refer to it.
            sqLiteDatabase.execSQL("DROP TABLE IF EXISTS football_teams");
            sqLiteDatabase.execSQL("DROP TABLE IF EXISTS football_competitions");
            onCreate(sqLiteDatabase);
        }
    }

    @Override
    public void onConfigure(SQLiteDatabase db) {
        // This runs on every open, before onCreate or onUpgrade, so key checks and cascades also
        // apply while seeding and dropping tables.
        db.setForeignKeyConstraintsEnabled(true);
    }

    /**
     * Each DAO is built in the constructor, so these getters never return null once getInstance
     * has returned.
     */
    public FootballMatchDao getMatchDao() { return matchDao; }

    public FootballTeamDao getTeamDao() { return teamDao; }

    public FootballCompetitionDao getCompetitionDao() { return competitionDao; }


    public TabDao getTabDao() {
        return tabDao;
    }

    /**
     * This closes the single connection that all four DAOs use.
     */
    @Override
    public void close() {
        super.close();
    }
}
