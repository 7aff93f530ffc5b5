/*
 * Robolectric tests of reminders, reading the shadows of the alarm and notification services: a
 * dated task schedules an alarm whose broadcast NotificationPublisher turns into a notification,
 * edits and deletes cancel alarms and shown notifications, past one-off tasks get none, tasks with
 * weekday boxes get repeating alarms, and clearing the database removes tasks and alarms. Alarms
 * are fired by sending their PendingIntent and then idling the main looper so the receiver runs.
 */
package com.briravo.daynizer;

import static com.briravo.daynizer.TaskJobsTest.add;
import static com.briravo.daynizer.TaskJobsTest.follow;
import static com.briravo.daynizer.TaskJobsTest.open;
import static com.briravo.daynizer.TaskJobsTest.rows;
import static com.briravo.daynizer.TaskRulesTest.task;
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
import com.briravo.daynizer.db.DbManagement;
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

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ReminderJobsTest {
    /**
     * Computed once when the class loads, from the current date.
     */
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
        // The alarm uses elapsed-realtime time and an interval of 0, so it fires once.
        assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarm.getType());
        assertEquals(0, alarm.getIntervalMs());

        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        Notification shown = notifications.getAllNotifications().get(0);
        assertEquals("Daynizer", shadowOf(shown).getContentTitle().toString());
        // The notification text is the task's row text from MainActivity's list, and tapping it
        // opens DailyActivity.
        assertEquals("Dentist : " + TOMORROW + " [09:30]", shadowOf(shown).getContentText().toString());
        assertEquals(DailyActivity.class.getName(),
                shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void editingOrDeletingCancelsTheAlarmAndTheShownNotification() throws Exception {
        main = add(main, "Doctor", TOMORROW, "10:30", "");
        add(main, "Dentist", TOMORROW, "09:30", "");
        // The earliest alarm is Dentist's at 09:30, ahead of Doctor's at 10:30.
        ScheduledAlarm first = alarms.peekNextScheduledAlarm();
        first.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, notifications.size());

        DailyActivity day = Robolectric.buildActivity(DailyActivity.class,
                new Intent().putExtra("selectedDate", TOMORROW)).setup().get();
        EditTaskActivity editor = open(day, R.id.agendaDailyListView, "[09:30] : Dentist");
        ((EditText) editor.findViewById(R.id.startTime)).setText("10:30");
        editor.findViewById(R.id.btn_save).performClick();
        // Saving passes through GeneralActivity, which returns to the day view the editor came
        // from.
        day = follow(follow(editor, GeneralActivity.class), DailyActivity.class);
        // Moving the task removed the notification already shown for it.
        assertEquals(0, notifications.size());
        // Doctor, now at the same instant, keeps its own alarm.
        assertEquals(2, alarms.getScheduledAlarms().size());
        // The delay comes from the wall clock, which moves on between the two saves.
        assertEquals(first.getTriggerAtMs() + 3600000, alarms.peekNextScheduledAlarm().getTriggerAtMs(), 60000);

        editor = open(day, R.id.agendaDailyListView, "[10:30] : Dentist");
        editor.findViewById(R.id.btn_delete).performClick();
        day = follow(follow(editor, GeneralActivity.class), DailyActivity.class);
        // Deleting Dentist leaves only Doctor's alarm.
        assertEquals(1, alarms.getScheduledAlarms().size());

        // A stored id whose alarm is gone, as after a restart.
        Task old = task("Old", TOMORROW, "08:00", "", "", false);
        // Id 9 is stored without any alarm having been scheduled for it.
        old.setIdNotification(9);
        DbManagement.addTask(old, day);
        day = Robolectric.buildActivity(DailyActivity.class, new Intent().putExtra("selectedDate", TOMORROW)).setup().get();
        editor = open(day, R.id.agendaDailyListView, "[08:00] : Old");
        editor.findViewById(R.id.btn_delete).performClick();
        follow(follow(editor, GeneralActivity.class), DailyActivity.class);
        assertEquals("Task Old deleted", ShadowToast.getTextOfLatestToast());
        // Deleting a task whose alarm does not exist still succeeds and leaves Doctor's alarm
        // untouched.
        assertEquals(1, alarms.getScheduledAlarms().size());
    }

    @Test
    public void aPastOneOffTaskGetsNoAlarmAndARepeatedOneRepeats() {
        add(main, "Yesterday", Utils.getPreviousDay(Utils.getCurrentDate()), "09:00", "");
        // A one-off task whose date has passed gets no alarm.
        assertNull(alarms.peekNextScheduledAlarm());

        // Each weekday box gives its own alarm even though the start date has passed.
        main = add(main, "Yoga", Utils.getPreviousDay(Utils.getCurrentDate()), "07:00", "", R.id.everyMonday, R.id.everyThursday);
        List<Integer> days = new ArrayList<>();
        for (ScheduledAlarm weekly : alarms.getScheduledAlarms()) {
            assertEquals(7 * AlarmManager.INTERVAL_DAY, weekly.getIntervalMs());
            Calendar fires = Calendar.getInstance();
            // The delay to the trigger, added to the wall clock, gives the firing time; a weekly
            // delay of at most 604800000 ms fits the int cast.
            fires.add(Calendar.MILLISECOND, (int) (weekly.getTriggerAtMs() - SystemClock.elapsedRealtime()));
            days.add(fires.get(Calendar.DAY_OF_WEEK));
            assertEquals(7, fires.get(Calendar.HOUR_OF_DAY));
        }
        Collections.sort(days);
        assertEquals(List.of(Calendar.MONDAY, Calendar.THURSDAY), days);

        add(main, "Stretch", Utils.getCurrentDate(), "07:00", "", R.id.everyMonday, R.id.everyTuesday,
                R.id.everyWednesday, R.id.everyThursday, R.id.everyFriday, R.id.everySaturday, R.id.everySunday);
        // Seven boxes give one alarm repeating daily rather than seven weekly ones, so the total
        // goes from 2 to 3.
        assertEquals(3, alarms.getScheduledAlarms().size());
        assertTrue(alarms.getScheduledAlarms().stream().anyMatch(a -> a.getIntervalMs() == AlarmManager.INTERVAL_DAY));
    }

    @Test
    public void clearDatabaseRemovesEveryTaskAndReminder() {
        main = add(main, "Dentist", TOMORROW, "09:30", "");
        main = add(main, "Yoga", TOMORROW, "07:00", "", R.id.everyMonday, R.id.everyThursday);
        main = add(main, "Call", "", "", "");
        shadowOf(main).clickMenuItem(R.id.action_clear_database);
        assertEquals("Database cleared", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("+ Add Item"), rows(main, R.id.listView));
        // Both the one-off and the weekly alarms are cancelled along with the rows.
        assertTrue(alarms.getScheduledAlarms().isEmpty());

        // Adding after the clear shows the database is still usable.
        main = add(main, "Call", "", "", "");
        assertEquals(List.of("+ Add Item", "Call"), rows(main, R.id.listView));
    }
}
