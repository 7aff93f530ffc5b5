/*
 * Robolectric tests of creating, editing, marking done, deleting and validating tasks through the
 * real activities, plus the static helpers the other test classes reuse. Each helper plays one
 * user step: click taps a row, follow starts the activity the previous one asked for, fill types
 * the form, and add chains them from the "+ Add Item" row through the form and GeneralActivity
 * back to MainActivity. Every save, delete, done or cancel goes through GeneralActivity, which
 * then starts MainActivity or DailyActivity, so tests follow two hops after each action.
 */
package com.briravo.daynizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.briravo.daynizer.Tools.Utils;
import com.example.laeti.daynizer.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TaskJobsTest {
    /**
     * Computed once when the class loads, from the current date.
     */
    static final String TODAY = Utils.getCurrentDate();

    /** Starts the activity that the given one asked for, as the system would. */
    static <T extends Activity> T follow(Activity from, Class<T> expected) {
        // getNextStartedActivity removes the intent it returns, so each started activity is
        // followed once and a second call takes the next one.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        // Building from the started intent carries its extras, such as the selected date, into the
        // new activity.
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    static List<String> rows(Activity activity, int listId) {
        ListView list = (ListView) activity.findViewById(listId);
        List<String> rows = new ArrayList<>();
        // Each adapter item is the row's display string.
        for (int i = 0; i < list.getCount(); i++) rows.add((String) list.getItemAtPosition(i));
        return rows;
    }

    static void click(Activity activity, int listId, String row) {
        ListView list = (ListView) activity.findViewById(listId);
        int position = rows(activity, listId).indexOf(row);
        // The position is passed both as the adapter position and as the row id.
        list.performItemClick(list.getChildAt(position), position, position);
    }

    /**
     * setText fills the fields without giving them focus, so the date and time pickers do not
     * open.
     */
    static void fill(Activity form, String name, String date, String start, String end) {
        ((EditText) form.findViewById(R.id.itemName)).setText(name);
        ((EditText) form.findViewById(R.id.startDate)).setText(date);
        ((EditText) form.findViewById(R.id.startTime)).setText(start);
        ((EditText) form.findViewById(R.id.endTime)).setText(end);
    }

    /** Adds a task from MainActivity as a user does, and returns the MainActivity reopened after it. */
    static MainActivity add(MainActivity main, String name, String date, String start, String end, int... dayBoxes) {
        click(main, R.id.listView, "+ Add Item");
        CreateTaskActivity form = follow(main, CreateTaskActivity.class);
        fill(form, name, date, start, end);
        // Each id in dayBoxes is a weekday checkbox on the form that gets ticked before saving.
        for (int box : dayBoxes) ((CheckBox) form.findViewById(box)).setChecked(true);
        form.findViewById(R.id.btn_add).performClick();
        GeneralActivity general = follow(form, GeneralActivity.class);
        return follow(general, MainActivity.class);
    }

    /** Robolectric's framework clock starts in 1970; the calendar is to open on the real today. */
    @Before
    public void clockOnToday() {
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
    }

    static MainActivity startMain() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void createFromMainStoresAndListsTheTask() {
        MainActivity main = add(startMain(), "Gym", TODAY, "10:00", "11:00");
        assertEquals("Task Gym added", ShadowToast.getTextOfLatestToast());
        // A dated task's row is its name, the date and the bracketed start and end times.
        assertTrue(rows(main, R.id.listView).contains("Gym : " + TODAY + " [10:00] [11:00]"));
    }

    static EditTaskActivity open(Activity from, int listId, String row) {
        click(from, listId, row);
        return follow(from, EditTaskActivity.class);
    }

    @Test
    public void editRenamesTheStoredTask() {
        MainActivity main = add(startMain(), "Gym", TODAY, "10:00", "11:00");
        EditTaskActivity editor = open(main, R.id.listView, "Gym : " + TODAY + " [10:00] [11:00]");
        assertEquals("11:00", ((EditText) editor.findViewById(R.id.endTime)).getText().toString());
        ((EditText) editor.findViewById(R.id.itemName)).setText("Swim: 1h");
        editor.findViewById(R.id.btn_save).performClick();
        main = follow(follow(editor, GeneralActivity.class), MainActivity.class);
        assertEquals("Task Swim: 1h updated", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("+ Add Item", "Swim: 1h : " + TODAY + " [10:00] [11:00]"), rows(main, R.id.listView));
        editor = open(main, R.id.listView, "Swim: 1h : " + TODAY + " [10:00] [11:00]");
        // The editor reopens with the full new name.
        assertEquals("Swim: 1h", ((EditText) editor.findViewById(R.id.itemName)).getText().toString());
    }

    @Test
    public void deleteRemovesTheTask() {
        MainActivity main = add(startMain(), "Gym", "", "", "");
        EditTaskActivity editor = open(main, R.id.listView, "Gym");
        editor.findViewById(R.id.btn_delete).performClick();
        main = follow(follow(editor, GeneralActivity.class), MainActivity.class);
        assertEquals("Task Gym deleted", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("+ Add Item"), rows(main, R.id.listView));
    }

    @Test
    public void doneHidesTheTaskAndUndoneFromTheDayViewBringsItBack() {
        MainActivity main = add(startMain(), "Gym", TODAY, "10:00", "11:00");
        EditTaskActivity editor = open(main, R.id.listView, "Gym : " + TODAY + " [10:00] [11:00]");
        editor.findViewById(R.id.btn_done).performClick();
        main = follow(follow(editor, GeneralActivity.class), MainActivity.class);
        // A done task drops out of MainActivity's list.
        assertEquals(List.of("+ Add Item"), rows(main, R.id.listView));

        // Built with no selectedDate extra, the day view shows MainActivity's selected date, today
        // here.
        DailyActivity day = Robolectric.buildActivity(DailyActivity.class).setup().get();
        editor = open(day, R.id.agendaDailyListView, "[10:00] -> [11:00] : Gym");
        Button undone = (Button) editor.findViewById(R.id.btn_done);
        // For a task already done the done button reads Undone, and pressing it marks the task
        // open again.
        assertEquals("Undone", undone.getText().toString());
        undone.performClick();
        day = follow(follow(editor, GeneralActivity.class), DailyActivity.class);
        assertEquals("Task Gym updated", ShadowToast.getTextOfLatestToast());
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(rows(main, R.id.listView).contains("Gym : " + TODAY + " [10:00] [11:00]"));
    }

    @Test
    public void createFromTheDayViewReturnsToThatDay() {
        DailyActivity day = Robolectric.buildActivity(DailyActivity.class,
                new Intent().putExtra("selectedDate", "24-12-2026")).setup().get();
        click(day, R.id.listView, "+ Add Item");
        CreateTaskActivity form = follow(day, CreateTaskActivity.class);
        // The form opened from a day view comes prefilled with that day.
        assertEquals("24-12-2026", ((EditText) form.findViewById(R.id.startDate)).getText().toString());
        fill(form, "Party", "24-12-2026", "20:00", "");
        form.findViewById(R.id.btn_add).performClick();
        // After adding from a day view, GeneralActivity returns to that day, which now lists the
        // new task.
        day = follow(follow(form, GeneralActivity.class), DailyActivity.class);
        assertEquals(List.of("[20:00] : Party"), rows(day, R.id.agendaDailyListView));
    }

    /** Each failed check shows its dialog and sends nothing. */
    static void assertRefused(Activity form, int button, String message) {
        form.findViewById(button).performClick();
        // The latest dialog is the one the click just opened; its text sits in the platform's
        // message view.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(message, ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // Dismissed so the next check reads its own dialog.
        dialog.dismiss();
        // No started activity means the form stayed open and nothing was saved.
        assertNull(shadowOf(form).getNextStartedActivity());
    }

    @Test
    public void formChecksRefuseBadTasksAndCancelStoresNothing() {
        MainActivity main = add(startMain(), "Gym", "", "", "");
        click(main, R.id.listView, "+ Add Item");
        CreateTaskActivity form = follow(main, CreateTaskActivity.class);
        fill(form, "Gym", TODAY, "10:00", "11:00");
        // A name already stored is refused even with a different date and times.
        assertRefused(form, R.id.btn_add, "A task already exists with this name.");
        fill(form, "Run", TODAY, "11:00", "10:00");
        assertRefused(form, R.id.btn_add, "There is an error with the dates and/or times.");
        fill(form, "Run", TODAY, "", "10:00");
        // An end time without a start is refused with the same message as an end before the start.
        assertRefused(form, R.id.btn_add, "There is an error with the dates and/or times.");
        form.findViewById(R.id.btn_cancel).performClick();
        main = follow(follow(form, GeneralActivity.class), MainActivity.class);
        // Cancel stores nothing and still returns through GeneralActivity to MainActivity.
        assertEquals(List.of("+ Add Item", "Gym"), rows(main, R.id.listView));

        EditTaskActivity editor = open(main, R.id.listView, "Gym");
        // Marking done a task with no date or times is refused.
        assertRefused(editor, R.id.btn_done, "Please fill the date and times fields with valid values.");
    }

    @Test
    public void focusingTheFieldsOpensPickersThatWriteTheValue() {
        MainActivity main = startMain();
        click(main, R.id.listView, "+ Add Item");
        CreateTaskActivity form = follow(main, CreateTaskActivity.class);
        EditText date = (EditText) form.findViewById(R.id.startDate);
        // Giving the field focus opens a date picker.
        date.requestFocus();
        DatePickerDialog datePicker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Month 0 is January, and the chosen date is written day first with two-digit day and
        // month.
        datePicker.updateDate(2027, 0, 5);
        datePicker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the queued handling of the button click write into the field.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("05-01-2027", date.getText().toString());

        EditText end = (EditText) form.findViewById(R.id.endTime);
        end.requestFocus();
        TimePickerDialog timePicker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // Hour 0 and minute 5 are written zero-padded as hours and minutes.
        timePicker.updateTime(0, 5);
        timePicker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("00:05", end.getText().toString());
    }
}
