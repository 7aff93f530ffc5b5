/*
 * Plain JUnit checks, with no Android runtime, of the date rules in Task and Utils: weekday
 * repetition, matching a task to a day, next dates, day arithmetic, the age limit for deletion and
 * ordering by time.
 */
package com.briravo.daynizer;

import static com.briravo.daynizer.TaskRulesTest.task;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.briravo.daynizer.Tools.Utils;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

public class DayRulesTest {
    /**
     * Fixed dates so weekday results are stable: a Saturday and the Monday and Tuesday after it.
     */
    static final String SATURDAY = "12-12-2026", MONDAY = "14-12-2026", TUESDAY = "15-12-2026";

    @Test
    public void repetitionByWeekday() {
        Task weekEnds = task("W", "", "", "", "SaSu", false);
        assertTrue(weekEnds.isRepeatableAndToday(SATURDAY));
        assertFalse(weekEnds.isRepeatableAndToday(MONDAY));
        Task workDays = task("W", "", "", "", "MoTuWeThFr", false);
        assertTrue(workDays.isRepeatableAndToday(MONDAY));
        assertFalse(workDays.isRepeatableAndToday(SATURDAY));
        Task mondays = task("M", "", "", "", "Mo", false);
        assertTrue(mondays.isRepeatableAndToday(MONDAY));
        assertFalse(mondays.isRepeatableAndToday(TUESDAY));
        // A task with a date but no repeat days is never counted as repeatable, even on its own
        // date.
        assertFalse(task("O", MONDAY, "", "", "", false).isRepeatableAndToday(MONDAY));

        assertTrue(Utils.isTheSameDay(MONDAY, mondays));
        assertFalse(Utils.isTheSameDay(TUESDAY, mondays));
        assertTrue(Utils.isTheSameDay(MONDAY, task("O", MONDAY, "", "", "", false)));
        assertFalse(Utils.isTheSameDay(TUESDAY, task("O", MONDAY, "", "", "", false)));

        // From a Friday start a Mondays task moves forward to the next Monday, while a start that
        // already falls on a repeat day is returned unchanged.
        assertEquals(MONDAY, Utils.getNextDateForTask(task("M", "11-12-2026", "", "", "Mo", false)));
        assertEquals("11-12-2026", Utils.getNextDateForTask(task("F", "11-12-2026", "", "", "Fr", false)));
    }

    @Test
    public void dayArithmetic() {
        assertEquals("01-01-2027", Utils.getNextDay("31-12-2026"));
        assertEquals("29-02-2028", Utils.getPreviousDay("01-03-2028"));
        assertEquals("Friday", Utils.getDayNameFromDate("11-12-2026"));
        // Counts forward from the first weekday to the second: Friday to Monday passes Saturday,
        // Sunday and Monday, giving 3, and Monday to Friday gives 4.
        assertEquals(3, Utils.getDaysDifference(Calendar.FRIDAY, Calendar.MONDAY));
        assertEquals(4, Utils.getDaysDifference(Calendar.MONDAY, Calendar.FRIDAY));
    }

    static String monthsAgo(int months) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MONTH, -months);
        // One more day back puts the date strictly beyond the month boundary being tested.
        c.add(Calendar.DAY_OF_YEAR, -1);
        return Utils._formatDate.format(c.getTime());
    }

    @Test
    public void onlyOneOffTasksOlderThanTwoMonthsAreToBeDeleted() {
        // Only a task with no repeat days and a date over two months old is to be deleted; an
        // undated task never is.
        assertTrue(Utils.isTaskToBeDeleted(task("Old", monthsAgo(2), "", "", "", false)));
        assertFalse(Utils.isTaskToBeDeleted(task("Old", monthsAgo(2), "", "", "Mo", false)));
        assertFalse(Utils.isTaskToBeDeleted(task("Recent", monthsAgo(1), "", "", "", false)));
        assertFalse(Utils.isTaskToBeDeleted(task("Undated", "", "", "", "", false)));
    }

    @Test
    public void scheduleIsOrderedByStartThenEndTime() {
        ArrayList<Task> tasks = new ArrayList<>(Arrays.asList(task("Afternoon", "", "14:00", "", "", false),
                task("Long", "", "09:00", "10:00", "", false), task("Untimed", "", "", "", "", false),
                task("Short", "", "09:00", "09:30", "", false)));
        ArrayList<String> names = new ArrayList<>();
        for (Task t : Utils.sortListByTime(tasks)) names.add(t.getName());
        // Untimed tasks sort first, then by start, and equal starts by end, so the 09:30 end comes
        // before the 10:00 end.
        assertEquals(Arrays.asList("Untimed", "Short", "Long", "Afternoon"), names);
    }
}
