package com.pelbenix.footballtv.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.pelbenix.footballtv.db.DatabaseHelper;
import com.pelbenix.footballtv.db.entity.FootballMatch;
import com.pelbenix.footballtv.db.entity.Tab;
import com.pelbenix.footballtv.ui.MainActivity;

/**
 * Sets the match reminders that AlarmBroadcastReceiver posts: for each tab with a reminder, an
 * alarm reminder_time milliseconds before each of its upcoming matches.
 */
public class AlarmScheduler {

    /**
     * Sets the alarms of every tab with a reminder. An alarm whose time has passed is not set.
     * The match id is the request code, so each match keeps its own alarm.
     */
    public static void refreshAlarms(Context context) {
        DatabaseHelper helper = DatabaseHelper.getInstance(context);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        for (Tab tab : helper.getTabDao().fetchAllTabs()) {
            if (!tab.isHasReminder()) {
                continue;
            }
            Cursor c = MainActivity.getCursorForTab(context, tab);
            while (c.moveToNext()) {
                FootballMatch match = helper.getMatchDao().getFootballMatchFromCursor(c);
                long alarmTime = match.getDate().getTime() - tab.getReminderTime();
                if (alarmTime <= System.currentTimeMillis()) {
                    continue;
                }

                Intent intent = new Intent(context, AlarmBroadcastReceiver.class);
                intent.putExtra(AlarmBroadcastReceiver.NOTIFICATION_TITLE, MainActivity.getMatchTitle(match));
                intent.putExtra(AlarmBroadcastReceiver.NOTIFICATION_TEXT, MainActivity.getMatchText(match));
                intent.putExtra(AlarmBroadcastReceiver.NOTIFICATION_ID, match.getId());
                PendingIntent pendingIntent = PendingIntent.getBroadcast(context, match.getId(), intent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
                alarmManager.set(AlarmManager.RTC_WAKEUP, alarmTime, pendingIntent);
            }
            c.close();
        }
    }
}
