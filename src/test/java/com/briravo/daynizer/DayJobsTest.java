package com.briravo.daynizer;

import static com.briravo.daynizer.TaskJobsTest.add;
import static com.briravo.daynizer.TaskJobsTest.click;
import static com.briravo.daynizer.TaskJobsTest.follow;
import static com.briravo.daynizer.TaskJobsTest.open;
import static com.briravo.daynizer.TaskJobsTest.rows;
import static com.briravo.daynizer.TaskRulesTest.task;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.SystemClock;
import android.view.View;
import android.widget.CalendarView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.briravo.daynizer.Tools.Utils;
import com.briravo.daynizer.db.DbManagement;
import com.briravo.daynizer.db.TaskContract;
import com.briravo.daynizer.db.TaskDBHelper;
import com.example.laeti.daynizer.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DayJobsTest {
    /**
     * Reassigned after each add, because add returns the MainActivity reopened after the save and
     * later assertions must read that instance's list.
     */
    MainActivity main;

    @Before
    public void start() {
        // Moves the framework clock to wall time before the activity is built, so the calendar and
        // the app's date checks agree with the Calendar.getInstance() dates built by inDays.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** A date n days from today, or the first Monday at least n days ahead. */
    static String inDays(int n, boolean monday) {
        Calendar c = Calendar.getInstance();
        // A negative n goes back in time, and adding on DAY_OF_YEAR carries over month and year
        // ends.
        c.add(Calendar.DAY_OF_YEAR, n);
        while (monday && c.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY) c.add(Calendar.DAY_OF_YEAR, 1);
        // Formats with the app's own formatter, so the string compares equal to the dates shown in
        // row text and toasts.
        return Utils._formatDate.format(c.getTime());
    }

    /** Taps a day on MainActivity's calendar: the view hands the day to its date listener. */
    static void pick(MainActivity main, String date) {
        CalendarView calendar = (CalendarView) main.findViewById(R.id.calendarView);
        // CalendarView keeps its listener inside a private delegate, so it is reached by
        // reflection on these field names rather than through a public getter.
        Object delegate = ReflectionHelpers.getField(calendar, "mDelegate");
        CalendarView.OnDateChangeListener listener = ReflectionHelpers.getField(delegate, "mOnDateChangeListener");
        Calendar c = Utils.getCalendarForThisDate(date);
        // Calendar.MONTH is zero-based and is passed unchanged, the convention onSelectedDayChange
        // expects; the listener is called directly, so the widget's own displayed date is not
        // changed.
        listener.onSelectedDayChange(calendar, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Returns the itemName view the adapter builds for the row with this text; passing another
     * row's view as convertView checks that the adapter resets colour and style when it recycles a
     * view.
     */
    static TextView row(Activity activity, int listId, String text, View convertView) {
        ListView list = (ListView) activity.findViewById(listId);
        // The text must be one of the list's rows; position is its adapter index.
        int position = rows(activity, listId).indexOf(text);
        return (TextView) list.getAdapter().getView(position, convertView, list).findViewById(R.id.itemName);
    }

    static int style(TextView text) {
        // A TextView left on its default typeface can report null, which is counted here as
        // NORMAL.
        return text.getTypeface() == null ? Typeface.NORMAL : text.getTypeface().getStyle();
    }

    @Test
    public void pickingADateReloadsTheListAndPickingItAgainOpensTheDayView() {
        String day = inDays(10, false);
        main = add(main, "Undated", "", "", "");
        main = add(main, "Before", inDays(3, false), "", "");
        main = add(main, "On", day, "08:00", "");
        main = add(main, "After", inDays(12, false), "", "");
        // The selected date is still today, so neither the task three days ahead nor the one on
        // the tenth day is listed yet.
        assertEquals(List.of("+ Add Item", "Undated"), rows(main, R.id.listView));

        // The first pick changes the selected date, shows it in a toast and reloads: tasks on that
        // day come first, then undated ones, then the task dated three days ahead as late, while
        // the one on day 12 stays hidden.
        pick(main, day);
        assertEquals(day, ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("+ Add Item", "On : " + day + " [08:00]", "Undated", "Before : " + inDays(3, false)),
                rows(main, R.id.listView));

        // Picking the date that is already selected starts DailyActivity instead of reloading.
        pick(main, day);
        DailyActivity dayView = follow(main, DailyActivity.class);
        assertTrue(((TextView) dayView.findViewById(R.id.dailyDate)).getText().toString().endsWith(" - " + day));
        assertEquals(List.of("[08:00] : On"), rows(dayView, R.id.agendaDailyListView));
    }

    @Test
    public void dayViewShowsTheDateMovesAndOpensTheEditorAndTheForm() {
        DailyActivity day = Robolectric.buildActivity(DailyActivity.class,
                new Intent().putExtra("selectedDate", "11-12-2026")).setup().get();
        TextView header = (TextView) day.findViewById(R.id.dailyDate);
        // The header is the abbreviated weekday, a dash and the date; next and previous move it by
        // one day each.
        assertEquals("Fri - 11-12-2026", header.getText().toString());
        day.findViewById(R.id.nextDayButton).performClick();
        assertEquals("Sat - 12-12-2026", header.getText().toString());
        day.findViewById(R.id.previousDayButton).performClick();
        day.findViewById(R.id.previousDayButton).performClick();
        assertEquals("Thu - 10-12-2026", header.getText().toString());

        String date = inDays(1, false);
        main = add(main, "Late", "", "14:00", "15:00");
        DbManagement.addTask(task("Early", date, "09:00", "", "", false), main);
        DbManagement.addTask(task("Noon", date, "12:00", "12:30", "", false), main);
        DbManagement.addTask(task("Any", date, "", "", "", false), main);
        DbManagement.addTask(task("Note:", date, "", "", "", false), main);
        day = Robolectric.buildActivity(DailyActivity.class, new Intent().putExtra("selectedDate", date)).setup().get();
        // The agenda lists untimed tasks first, then timed ones by start, a start-end pair shown
        // as two bracketed times; the undated task goes to the lower list.
        assertEquals(List.of("Any", "Note:", "[09:00] : Early", "[12:00] -> [12:30] : Noon"), rows(day, R.id.agendaDailyListView));
        assertEquals(List.of("+ Add Item", "Late"), rows(day, R.id.listView));

        click(day, R.id.agendaDailyListView, "[12:00] -> [12:30] : Noon");
        EditTaskActivity editor = follow(day, EditTaskActivity.class);
        assertEquals("Noon", ((EditText) editor.findViewById(R.id.itemName)).getText().toString());
        // A name that itself ends in a colon still leads to its own task.
        editor = open(day, R.id.agendaDailyListView, "Note:");
        assertEquals("Note:", ((EditText) editor.findViewById(R.id.itemName)).getText().toString());
        click(day, R.id.listView, "Late");
        editor = follow(day, EditTaskActivity.class);
        assertEquals("14:00", ((EditText) editor.findViewById(R.id.startTime)).getText().toString());
        click(day, R.id.listView, "+ Add Item");
        CreateTaskActivity form = follow(day, CreateTaskActivity.class);
        // The form opened from the day view comes prefilled with the day being shown.
        assertEquals(date, ((EditText) form.findViewById(R.id.startDate)).getText().toString());

        // Back from the day view starts MainActivity; follow asserts that.
        day.onBackPressed();
        follow(day, MainActivity.class);
    }

    @Test
    public void theReminderTapOpensTheDayViewOnTheDateSelectedOnMainActivity() {
        String date = inDays(4, false);
        pick(main, date);
        // The intent carries no selectedDate extra, so the header can only take the date set by
        // the earlier pick.
        DailyActivity day = Robolectric.buildActivity(DailyActivity.class, new Intent(main, DailyActivity.class)).setup().get();
        assertTrue(((TextView) day.findViewById(R.id.dailyDate)).getText().toString().endsWith(" - " + date));
    }

    @Test
    public void rowsAreColouredByTheirState() {
        // A Monday at least a week ahead makes the task two days ahead late and lets the Mondays
        // task match the picked day while the Tuesdays one does not.
        String monday = inDays(7, true);
        DbManagement.addTask(task("Late", inDays(2, false), "", "", "", false), main);
        DbManagement.addTask(task("Due", monday, "", "", "", false), main);
        DbManagement.addTask(task("Tuesdays", "", "", "", "Tu", false), main);
        DbManagement.addTask(task("Mondays", "", "", "", "Mo", false), main);
        pick(main, monday);

        TextView addItem = row(main, R.id.listView, "+ Add Item", null);
        assertEquals(Color.BLACK, addItem.getCurrentTextColor());
        assertEquals(Typeface.BOLD, style(addItem));
        // Handing over the bold header row's view checks that recycling it drops bold for a late
        // row.
        TextView late = row(main, R.id.listView, "Late : " + inDays(2, false), (View) addItem.getParent());
        assertEquals(Color.RED, late.getCurrentTextColor());
        assertEquals(Typeface.NORMAL, style(late));
        assertEquals(Color.BLUE, row(main, R.id.listView, "Due : " + monday, null).getCurrentTextColor());
        TextView tuesdays = row(main, R.id.listView, "Tuesdays", null);
        // Repeated tasks are italic: magenta when their weekday is not the picked one, blue like
        // dated tasks when it is.
        assertEquals(Color.MAGENTA, tuesdays.getCurrentTextColor());
        assertEquals(Typeface.ITALIC, style(tuesdays));
        TextView mondays = row(main, R.id.listView, "Mondays", null);
        assertEquals(Color.BLUE, mondays.getCurrentTextColor());
        assertEquals(Typeface.ITALIC, style(mondays));

        String today = Utils.getCurrentDate();
        // Times of 00:00 today have already passed, which separates a finished task (dark grey)
        // from a missed one (red); an untimed open task is green and bold.
        DbManagement.addTask(task("Finished", today, "00:00", "00:00", "", true), main);
        DbManagement.addTask(task("Missed", today, "00:00", "00:00", "", false), main);
        DbManagement.addTask(task("Open", today, "", "", "", false), main);
        DailyActivity day = Robolectric.buildActivity(DailyActivity.class, new Intent().putExtra("selectedDate", today)).setup().get();
        assertEquals(Color.DKGRAY, row(day, R.id.agendaDailyListView, "[00:00] -> [00:00] : Finished", null).getCurrentTextColor());
        TextView open = row(day, R.id.agendaDailyListView, "Open", null);
        assertEquals(Color.GREEN, open.getCurrentTextColor());
        assertEquals(Typeface.BOLD, style(open));
        // Recycling the green bold row checks that the missed row is drawn red and normal.
        TextView missed = row(day, R.id.agendaDailyListView, "[00:00] -> [00:00] : Missed", (View) open.getParent());
        assertEquals(Color.RED, missed.getCurrentTextColor());
        assertEquals(Typeface.NORMAL, style(missed));
    }

    @Test
    public void oneOffTasksMoreThanTwoMonthsOldAreRemovedWhenTheListsLoad() {
        // Each add reopens MainActivity, and that load removes the task 70 days old while the one
        // 40 days old is kept and shown as late.
        main = add(main, "Old", inDays(-70, false), "", "");
        main = add(main, "Recent", inDays(-40, false), "", "");
        assertEquals(List.of("+ Add Item", "Recent : " + inDays(-40, false)), rows(main, R.id.listView));
        // Counting every row of the task table shows the old task was deleted from the database,
        // not only hidden.
        assertEquals(1, new TaskDBHelper(main).getReadableDatabase()
                .query(TaskContract.TABLE, null, null, null, null, null, null).getCount());
    }

    /**
     * Collects task names in list order so the static lists can be compared with List.of.
     */
    static List<String> names(List<Task> tasks) {
        List<String> names = new ArrayList<>();
        for (Task t : tasks) names.add(t.getName());
        return names;
    }

    @Test
    public void storedTasksAreSortedIntoDailyEveryDayGeneralAndLateLists() {
        String monday = inDays(7, true);
        DbManagement.addTask(task("Every", "", "", "", "MoTuWeThFrSaSu", false), main);
        DbManagement.addTask(task("Mondays", "", "", "", "Mo", false), main);
        DbManagement.addTask(task("Tuesdays", "", "", "", "Tu", false), main);
        DbManagement.addTask(task("On", monday, "", "", "", false), main);
        DbManagement.addTask(task("Undated", "", "", "", "", false), main);
        DbManagement.addTask(task("Before", Utils.getPreviousDay(monday), "", "", "", false), main);
        DbManagement.addTask(task("DoneBefore", Utils.getPreviousDay(monday), "", "", "", true), main);
        DbManagement.addTask(task("After", Utils.getNextDay(monday), "", "", "", false), main);
        new ToDoManagement(main, monday);
        // A task set on all seven weekdays lands only in the every-day list, not in the daily one.
        assertEquals(List.of("Every"), names(ToDoManagement._everyDayTask));
        assertEquals(List.of("Mondays", "On"), names(ToDoManagement._dailyTasks));
        assertEquals(List.of("Tuesdays", "Undated"), names(ToDoManagement._generalTasks));
        // The task done before the Monday is not counted as late, and the one the day after the
        // Monday is in none of the four lists.
        assertEquals(List.of("Before"), names(ToDoManagement._lateTasks));
    }
}
