package com.briravo.daynizer.Tools;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.briravo.daynizer.Task;
import com.briravo.daynizer.ToDoManagement;

import java.sql.Time;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

/**
 * It contains only static methods related to time, dates conversions and/or checks.
 *
 * Static object can be used anywhere in this application / You don't have to create a new one.
 */
public class Utils {
    /**
     * SimpleDateFormat is not thread-safe, so these shared formatters must only be used from one
     * thread at a time. "dd-MM-yyyy" is the date form every parser below expects.
     */
    public static DateFormat _formatDate = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
    /**
     * "HH" counts hours 0 to 23, so midnight is written "00:00", as Time.valueOf and the calendars
     * below read it.
     */
    public static DateFormat _formatTime = new SimpleDateFormat("HH:mm", Locale.US);
    public static String[] _days = new String[]{"Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday"};
    /**
     * The next id never handed out yet. It starts at 1 and only grows until reinitializeFreeIds
     * resets it.
     */
    public static int _nextFreeId = 1;
    /**
     * Ids returned by freeId, reused first-in first-out before _nextFreeId grows.
     */
    public static ArrayList<Integer> _nextFreeIds = new ArrayList<>();

    //////////////////////////  TIMES  /////////////////////////////

    /**
     * Get the hour in the HH:mm form.
     *
     * @return the hour associated to the text given.
     */
    public static String getCompleteTimeFromText(String hour) {
        // The input must contain ':' or substring throws. For example "9:5" gives hours 9 and
        // minutes 5.
        int index = hour.indexOf(':');
        int hours = Integer.parseInt(hour.substring(0, index));
        int minutes = Integer.parseInt(hour.substring(index + 1, hour.length()));
        Calendar c = Calendar.getInstance();
        // Only the hour and minute matter here; the year, month and day are set to 0 just to build
        // a valid Calendar.
        c.set(0, 0, 0, hours, minutes);
        String completeDate = _formatTime.format(c.getTime());

        // This keeps the two digits before ':' and everything after it, so "9:5" becomes "09:05".
        return completeDate.substring(completeDate.indexOf(':') - 2, completeDate.length());
    }

    /**
     * Sort the list of task by hour (increasing hours) and return it.
     *
     * @param listToSort is the array to sort.
     * @return the array sorted.
     */
    public static ArrayList<Task> sortListByTime(ArrayList<Task> listToSort) {
        // The order comes from Task's compareTo. The list is sorted in place and the same object
        // is returned.
        Collections.sort(listToSort);
        return listToSort;
    }

    /**
     * Know which one of the date given is the earliest.
     *
     * @param date1 is the supposed early date
     * @param date2 is the supposed last date
     * @return true if date1 is before date2 / false otherwise.
     */
    public static boolean isDateBefore(String date1, String date2) {
        boolean res = false;
        // An empty first date always gives false. A parse failure is caught and also gives false.
        if (!date1.equals("")) {
            try {
                Date start = _formatDate.parse(date1);
                long startTime = start.getTime();
                Date day = _formatDate.parse(date2);
                long dateTime = day.getTime();
                if (startTime < dateTime)
                    res = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return res;
    }

    /**
     * Know which one of the time given is the earliest
     *
     * @param time1 is the supposed early time
     * @param time2 is the supposed late time
     * @return true if time1 is before time2 / false otherwise
     */
    public static boolean isTimeBefore(String time1, String time2) {
        long startTime = 0;
        // Time.valueOf needs "hh:mm:ss", so ":00" is appended. An empty time counts as 0 and so
        // sorts before any non-empty time.
        if (!time1.equals(""))
            startTime = Time.valueOf(time1 + ":00").getTime();

        long time = 0;
        if (!time2.equals(""))
            time = Time.valueOf(time2 + ":00").getTime();
        return startTime < time;
    }

    //////////////////////////  CHECKS  /////////////////////////////

    /**
     * Know if a task can be valid
     *
     * @param taskName is checked
     * @return if name is ok
     */
    public static boolean isNameValidForTask(String taskName) {
        // A name is valid only if no existing task already has it, which keeps names unique. The
        // database uses the name as its key.
        Task task = ToDoManagement.getTask(taskName);
        return task == null;
    }

    /**
     * Check if times are good to be used.
     *
     * @param startTime in format hh:mm
     * @param endTime   in format hh:mm
     * @return true if start time is before the end time
     */
    public static boolean isTimeValidForTask(String startTime, String endTime) {
        boolean ok = true;
        if (!startTime.equals("") || !endTime.equals("")) {
            // An end time without a start time is rejected. A start time alone is accepted.
            if (startTime.equals("") && !endTime.equals(""))
                ok = false;
            else {
                try {
                    long startDate = 0;
                    if (!startTime.equals(""))
                        startDate = Time.valueOf(startTime + ":00").getTime();

                    // Without an end time the end is set to just after the start, so the check
                    // below passes.
                    long endDate = startDate + 1;
                    if (!endTime.equals(""))
                        endDate = Time.valueOf(endTime + ":00").getTime();

                    // Equal start and end times are allowed. A malformed time makes valueOf throw,
                    // and the catch reports the pair as invalid.
                    if (startDate > endDate)
                        ok = false;

                } catch (Exception e) {
                    e.printStackTrace();
                    ok = false;
                }
            }
        }
        return ok;
    }

    /**
     * Check if the time can be saved with those endTime and startTime.
     * Need a startTime and an endTime to be good.
     *
     * @param startTime is the time when you start your task.
     * @param endTime   is the time when you finish your task.
     * @return true if that task can be update with those times. False if not.
     */
    public static boolean isValidDoneTask(String startTime, String endTime) {
        boolean ok = false;
        // Unlike isTimeValidForTask, both times are required here, so the empty checks inside this
        // branch are always true.
        if (!startTime.equals("") && !endTime.equals("")) {
            try {
                long startDate = 0;
                if (!startTime.equals(""))
                    startDate = Time.valueOf(startTime + ":00").getTime();

                long endDate = startDate + 1;
                if (!endTime.equals(""))
                    endDate = Time.valueOf(endTime + ":00").getTime();

                if (startDate <= endDate)
                    ok = true;

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return ok;
    }

    /**
     * @return the current time in the HH:mm form.
     */
    public static String getCurrentTime() {
        Calendar c = Calendar.getInstance();
        return _formatTime.format(c.getTime());
    }

    /**
     * @return the current date
     */
    public static String getCurrentDate() {
        Calendar c = Calendar.getInstance();
        return _formatDate.format(c.getTime());
    }

    //////////////////////////  DISPLAY  /////////////////////////////

    /**
     * Display a warning message with an OK button to dismiss.
     *
     * @param activity is the activity from which the message comes from.
     * @param message  is the information given to the user
     */
    public static void showError(AppCompatActivity activity, String message) {
        new AlertDialog.Builder(activity)
                .setTitle("Error")
                .setMessage(message)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }

    /**
     * Print a message for a few seconds on the device's screen.
     *
     * @param context which print the message
     * @param message is printed.
     */
    public static void printFeedback(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    //////////////////////////  DATES //////////////////////////////////

    /**
     * Know if a task has to be deleted if it is passed and it is not repeatable.
     *
     * @param task to check
     * @return true if this task can be deleted
     */
    public static boolean isTaskToBeDeleted(Task task) {
        boolean delete = false;
        String date = task.getStartDate();
        // Only dated, non-repeatable tasks qualify, and only when they started more than two
        // months before today.
        if (!date.equals("") && !task.isRepeatable()) {
            Calendar c = Calendar.getInstance();
            c.add(Calendar.MONTH, -2);
            String dateTwoMonthsAgo = _formatDate.format(c.getTime());
            delete = isDateBefore(date, dateTwoMonthsAgo);
        }
        return delete;
    }

    /**
     * @param startDate is formatted as dd-MM-yyyy
     * @return the calendar associated to this date
     */
    public static Calendar getCalendarForThisDate(String startDate) {
        Calendar c = Calendar.getInstance();

        int pos = 0;
        // Fixed positions follow "dd-MM-yyyy": day at 0, month at 3, year at 6. Other layouts
        // throw or misparse.
        int day = Integer.parseInt(startDate.substring(pos, pos + 2));
        pos += 3;
        int month = Integer.parseInt(startDate.substring(pos, pos + 2)) - 1; // January=0
        pos += 3;
        int year = Integer.parseInt(startDate.substring(pos, pos + 4));
        // Hour, minute and second keep the current time of day, because only the date fields are
        // set.
        c.set(year, month, day);
        return c;
    }

    /**
     * Create a calendar for this moment.
     *
     * @param date dd-MM-yyyy
     * @param hour HH:mm
     * @return a calendar saved with those informations. Seconds and milliseconds are nulls.
     */
    public static Calendar getCalendarForThisTask(String date, String hour) {
        Calendar c = Calendar.getInstance();

        int pos = 0;
        int day = Integer.parseInt(date.substring(pos, pos + 2));
        pos += 3;
        int month = Integer.parseInt(date.substring(pos, pos + 2)) - 1; // January=0
        pos += 3;
        int year = Integer.parseInt(date.substring(pos, pos + 4));

        pos = 0;
        int hours = Integer.parseInt(hour.substring(pos, pos + 2));
        pos += 3;
        int minutes = Integer.parseInt(hour.substring(pos, pos + 2));
        // The milliseconds are cleared separately because set(y,m,d,h,m,s) leaves them at the
        // current value.
        c.set(Calendar.MILLISECOND, 0);
        c.set(year, month, day, hours, minutes, 0);
        return c;
    }

    /**
     * @param date to find the day before
     * @return the previous day
     */
    public static String getPreviousDay(String date) {
        Calendar c = getCalendarForThisDate(date);
        c.add(Calendar.DAY_OF_YEAR, -1);
        return _formatDate.format(c.getTime());
    }

    /**
     * @param date to find the next day
     * @return the following day
     */
    public static String getNextDay(String date) {
        Calendar c = getCalendarForThisDate(date);
        c.add(Calendar.DAY_OF_YEAR, 1);
        return _formatDate.format(c.getTime());
    }

    /**
     * Know if this task must be displayed at this specific day.
     *
     * @param dailyDate is arbitrary given. It can be anything before or after the task start date
     * @param task      is to print or not.
     * @return true if the task is at this date / false otherwise.
     */
    public static boolean isTheSameDay(String dailyDate, Task task) {
        boolean display;

        // An exact match on the start date shows the task; otherwise the weekday flags decide.
        if (task.getStartDate().equals(dailyDate)) // specific one time task
            display = true;
        else { // look if it is a repeatable day
            int intDay = Utils.getCalendarForThisDate(dailyDate).get(Calendar.DAY_OF_WEEK);
            display = isARepeatableDay(task, intDay);
        }
        return display;
    }

    /**
     * Translate - for example - 02-06-2017 in the right day (here 'Friday').
     *
     * @param date dd-MM-yyyy
     * @return a day name
     */
    public static String getDayNameFromDate(String date) {
        // DAY_OF_WEEK runs 1 (Sunday) to 7, so subtracting 1 indexes _days, which starts at
        // Sunday.
        return _days[getDayFromDate(date) - 1];
    }

    /**
     * Get the day formatted by Android from a date dd-MM-yyyy.
     *
     * @param date dd-MM-yyyy
     * @return the associated day 1 is sunday, two is Monday and so on.
     */
    public static int getDayFromDate(String date) {
        return getCalendarForThisDate(date).get(Calendar.DAY_OF_WEEK);
    }

    /**
     * @param day1 is the first date (which came before day2).
     * @param day2 is the last date.
     * @return the difference of days between [day1, day2] (day1 and day2 are integers between 1-7).
     * The result is the difference between the two days.
     */
    public static int getDaysDifference(int day1, int day2) {
        int difference = day2 - day1;
        // Wrapping around the week gives 0 to 6. For example day1=6 (Friday) and day2=2 (Monday)
        // give -4 + 7 = 3.
        if (difference < 0)
            difference += 7;
        return difference;
    }

    /**
     * @param task from which you want the next day when it will be active
     * @return the next daily day when the task will be active.
     */
    public static String getNextDateForTask(Task task) {
        int startDayOfWeek = getDayFromDate(task.getStartDate());

        // This checks the following six days only. The start day itself (i=7) is never tested, so
        // a task repeating on its own weekday alone returns its start date.
        for (int i = 1; i < 7; i++) {
            // wrap around the week so that days stay between 1 and 7
            boolean goodDay = isARepeatableDay(task, (startDayOfWeek + i - 1) % 7 + 1);
            if (goodDay) {
                Calendar c = getCalendarForThisDate(task.getStartDate());
                c.add(Calendar.DAY_OF_YEAR, i);
                return _formatDate.format(c.getTime());
            }
        }
        return task.getStartDate();
    }

    /**
     * Compute switch(day), knowing that sunday is 1, monday 2, ...
     *
     * @return the boolean fact that task is active one of those days.
     */
    private static boolean isARepeatableDay(Task task, int day) {
        boolean r;
        switch (day) {
            case 1:
                r = task.getEverySunday();
                break;
            case 2:
                r = task.getEveryMonday();
                break;
            case 3:
                r = task.getEveryTuesday();
                break;
            case 4:
                r = task.getEveryWednesday();
                break;
            case 5:
                r = task.getEveryThursday();
                break;
            case 6:
                r = task.getEveryFriday();
                break;
            case 7:
                r = task.getEverySaturday();
                break;

            // Values outside 1 to 7 are never a repeat day.
            default:
                r = false;
                break;
        }
        return r;
    }

    /**
     * Computes this task unique id.
     * The id is between 0 and infinite.
     *
     * @return the free id to give to new alarm
     */
    public static int getFreeNextId() {
        int id;
        if (_nextFreeIds.size() == 0) {
            id = _nextFreeId;
            _nextFreeId++;
        } else {
            id = _nextFreeIds.get(0);
            // Reused ids are handed out in the order they were freed.
            _nextFreeIds.remove(0);
        }
        return id;
    }

    /**
     * When you initialize the tasks, you need to clear the freeIds
     */
    public static void reinitializeFreeIds() {
        _nextFreeIds = new ArrayList<>();
        _nextFreeId = 1;
    }

    /**
     * When a task is deleted, the id can be reused.
     * Put the id given in the list of free ids.
     */
    public static void freeId(int id) {
        // Duplicates are not checked, so freeing an id twice lets it be handed out twice.
        _nextFreeIds.add(id);
    }

    //////////  KEYBOARD  ///////////

    /**
     * Hide the keyboard if it is open.
     *
     * @param activity is the window without the keyboard open
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = activity.getCurrentFocus();
        //If no view currently has focus, create a new one, just so we can grab a window token from it
        if (view == null)
            view = new View(activity);

        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
