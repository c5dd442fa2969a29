package com.pelbenix.footballtv.db.dao;

import android.database.Cursor;

import com.pelbenix.footballtv.db.entity.Tab;

import java.util.List;

/**
 * Access to the tabs table. A row may also disappear through cascade when its team or competition
 * is deleted.
 */
public interface TabDao {

    List<Tab> fetchAllTabs();

    Tab fetchTabById(int id);

    /**
     * This method add the given tab item to the tabs table of the database
     *
     * @param tab Tab item to be added
     */
    boolean insertTab(Tab tab);

    /**
     * This method delete the tab from database
     *
     * @param id the id of the tab to delete
     * @return boolean true if it has deleted correctly
     */
    boolean deleteTab(int id);

    /**
     * This method will remove all tabs from the database
     *
     * @return true if it has deleted correctly
     */
    boolean deleteAll();

    /**
     * This method will replace an existing tab with the given tab
     *
     * @param tab the tab with the same id to replace
     * @return boolean true if it has properly updated
     */
    boolean updateTab(Tab tab);


    /**
     * Number of rows currently in the tabs table.
     */
    int getCount();


    Tab getTabFromCursor(Cursor cursor);
}
