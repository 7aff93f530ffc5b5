package com.briravo.daynizer;

import static com.briravo.daynizer.TaskJobsTest.add;
import static com.briravo.daynizer.TaskJobsTest.follow;
import static com.briravo.daynizer.TaskJobsTest.open;
import static com.briravo.daynizer.TaskJobsTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.EditText;

import com.briravo.daynizer.Tools.Utils;
import com.example.laeti.daynizer.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ReminderJobsTest {
    static final String TOMORROW = Utils.getNextDay(Utils.getCurrentDate());
    MainActivity main;
    ShadowAlarmManager alarms;
    ShadowNotificationManager notifications;

    @Before
    public void start() {
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        alarms = shadowOf((AlarmManager) main.getSystemService(Context.ALARM_SERVICE));
        notifications = shadowOf((NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    @Test
    public void aDatedTaskGetsAnAlarmThatPostsItsNotification() throws Exception {
        add(main, "Dentist", TOMORROW, "09:30", "");
        ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarm.getType());
        assertEquals(0, alarm.getIntervalMs());

        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        Notification shown = notifications.getAllNotifications().get(0);
        assertEquals("Daynizer", shadowOf(shown).getContentTitle().toString());
        assertEquals("Dentist : " + TOMORROW + " [09:30]", shadowOf(shown).getContentText().toString());
        assertEquals(DailyActivity.class.getName(),
                shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void editingOrDeletingCancelsTheAlarmAndTheShownNotification() throws Exception {
        add(main, "Dentist", TOMORROW, "09:30", "");
        ScheduledAlarm first = alarms.peekNextScheduledAlarm();
        first.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, notifications.size());

        DailyActivity day = Robolectric.buildActivity(DailyActivity.class,
                new Intent().putExtra("selectedDate", TOMORROW)).setup().get();
        EditTaskActivity editor = open(day, R.id.agendaDailyListView, "[09:30] : Dentist");
        ((EditText) editor.findViewById(R.id.startTime)).setText("10:30");
        editor.findViewById(R.id.btn_save).performClick();
        day = follow(follow(editor, GeneralActivity.class), DailyActivity.class);
        assertEquals(0, notifications.size());
        assertEquals(1, alarms.getScheduledAlarms().size());
        // The delay comes from the wall clock, which moves on between the two saves.
        assertEquals(first.getTriggerAtMs() + 3600000, alarms.peekNextScheduledAlarm().getTriggerAtMs(), 60000);

        editor = open(day, R.id.agendaDailyListView, "[10:30] : Dentist");
        editor.findViewById(R.id.btn_delete).performClick();
        follow(follow(editor, GeneralActivity.class), DailyActivity.class);
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    @Test
    public void aPastOneOffTaskGetsNoAlarmAndARepeatedOneRepeats() {
        add(main, "Yesterday", Utils.getPreviousDay(Utils.getCurrentDate()), "09:00", "");
        assertNull(alarms.peekNextScheduledAlarm());

        main = add(main, "Yoga", Utils.getPreviousDay(Utils.getCurrentDate()), "07:00", "", R.id.everyMonday, R.id.everyThursday);
        ScheduledAlarm weekly = alarms.peekNextScheduledAlarm();
        assertEquals(7 * AlarmManager.INTERVAL_DAY, weekly.getIntervalMs());
        Calendar fires = Calendar.getInstance();
        fires.add(Calendar.MILLISECOND, (int) (weekly.getTriggerAtMs() - SystemClock.elapsedRealtime()));
        assertTrue(List.of(Calendar.MONDAY, Calendar.THURSDAY).contains(fires.get(Calendar.DAY_OF_WEEK)));
        assertEquals(7, fires.get(Calendar.HOUR_OF_DAY));

        add(main, "Stretch", Utils.getCurrentDate(), "07:00", "", R.id.everyMonday, R.id.everyTuesday,
                R.id.everyWednesday, R.id.everyThursday, R.id.everyFriday, R.id.everySaturday, R.id.everySunday);
        assertEquals(2, alarms.getScheduledAlarms().size());
        assertTrue(alarms.getScheduledAlarms().stream().anyMatch(a -> a.getIntervalMs() == AlarmManager.INTERVAL_DAY));
    }

    @Test
    public void clearDatabaseRemovesEveryTaskAndReminder() {
        main = add(main, "Dentist", TOMORROW, "09:30", "");
        main = add(main, "Call", "", "", "");
        shadowOf(main).clickMenuItem(R.id.action_clear_database);
        assertEquals("Database cleared", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("+ Add Item"), rows(main, R.id.listView));
        assertTrue(alarms.getScheduledAlarms().isEmpty());

        main = add(main, "Call", "", "", "");
        assertEquals(List.of("+ Add Item", "Call"), rows(main, R.id.listView));
    }
}
