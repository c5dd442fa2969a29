/*
 * Checks that refreshing alarms schedules one alarm per upcoming match of a tab with a reminder,
 * and that firing those alarms posts one notification per match. The shared setup stores four
 * matches, gives the Real Madrid tab a reminder of one HOUR and calls AlarmScheduler.refreshAlarms
 * before reading the shadow AlarmManager. Both tests therefore see the same two scheduled alarms.
 */
package com.pelbenix.footballtv.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.pelbenix.footballtv.AppTestBase;
import com.pelbenix.footballtv.db.entity.Tab;
import com.pelbenix.footballtv.ui.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Arrays;
import java.util.List;

public class AlarmTest extends AppTestBase {

    /**
     * Captured once so expected trigger times are computed from the same base as the stored match
     * dates.
     */
    private long now;
    private ShadowAlarmManager alarms;

    @Before
    public void remindRealMadridAnHourBefore() {
        now = System.currentTimeMillis();
        db.getMatchDao().insertMatches(Arrays.asList(
                match(1, "Real Madrid CF", "FC Barcelona", now + 3 * HOUR, 1),
                match(2, "Sevilla FC", "Real Madrid CF", now + 5 * HOUR, 1),
                // Its reminder time has passed.
                match(3, "Real Madrid CF", "Valencia CF", now + HOUR / 2, 1),
                // Only the Barça tab, which has no reminder, lists it.
                match(4, "FC Barcelona", "Girona FC", now + 6 * HOUR, 1)));
        // Tab 1 is the seeded Real Madrid tab. Only it gets a reminder, so a match reachable only
        // through other tabs gets no alarm.
        Tab realMadrid = db.getTabDao().fetchTabById(1);
        realMadrid.setHasReminder(true);
        realMadrid.setReminderTime(HOUR);
        db.getTabDao().updateTab(realMadrid);

        // Must run after the tab update, since the alarms are derived from the stored reminder
        // settings.
        AlarmScheduler.refreshAlarms(app);
        alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    @Test
    public void aTabWithAReminderGetsAnAlarmBeforeEachUpcomingMatch() {
        List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
        // Match 3 would trigger half an HOUR in the past and match 4 is not a Real Madrid match,
        // which leaves matches 1 and 2.
        assertEquals(2, scheduled.size());
        for (ShadowAlarmManager.ScheduledAlarm alarm : scheduled) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            int id = intent.getIntExtra("match_id", 0);
            // Trigger time is kick-off minus the reminder: match 1 fires at now + 3 HOUR - HOUR =
            // now + 2 HOUR, and match 2 at now + 5 HOUR - HOUR = now + 4 HOUR.
            assertEquals(id == 1 ? now + 2 * HOUR : now + 4 * HOUR, alarm.triggerAtTime);
            assertEquals(id == 1 ? "Real Madrid CF - FC Barcelona" : "Sevilla FC - Real Madrid CF",
                    intent.getStringExtra("match_title"));
            // The text carries the match's channels, which here end in TV followed by the match
            // id.
            assertTrue(intent.getStringExtra("match_text").endsWith("TV" + id));
        }
    }

    @Test
    public void aFiredAlarmPostsItsMatchNotification() throws Exception {
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            alarms.fireAlarm(alarm);
        }
        // Lets the fired alarms be handled before the notifications are read.
        idle();

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        assertEquals(2, posted.size());
        // Notifications are looked up by match id, so each match gets its own notification rather
        // than replacing another.
        Notification first = shadowOf(manager).getNotification(1);
        assertEquals("fotv_channel_01", first.getChannelId());
        assertEquals("Real Madrid CF - FC Barcelona", first.extras.getString(Notification.EXTRA_TITLE));
        assertTrue(first.extras.getString(Notification.EXTRA_TEXT).endsWith("TV1"));
        assertEquals(MainActivity.class.getName(),
                shadowOf(first.contentIntent).getSavedIntent().getComponent().getClassName());
        Notification second = shadowOf(manager).getNotification(2);
        assertEquals("Sevilla FC - Real Madrid CF", second.extras.getString(Notification.EXTRA_TITLE));

        // Tapping one notification leaves the other able to open the app.
        first.contentIntent.send();
        second.contentIntent.send();
        // Two started activities show that both pending intents delivered, the first send not
        // consuming the second.
        for (int tap = 0; tap < 2; tap++) {
            assertEquals(MainActivity.class.getName(),
                    shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
