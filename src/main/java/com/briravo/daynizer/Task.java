package com.briravo.daynizer;

import com.briravo.daynizer.Tools.Utils;

import java.sql.Time;
import java.util.Date;

/**
 * A to-do entry. Dates use Utils._formatDate, times are "HH:mm" strings, and "" means unset.
 * compareTo orders tasks by start time, then by end time.
 */
public class Task implements Comparable
{
    private String _taskName;
    private String _startDate;
    private String _startTime;
    private String _endTime;
    private boolean _everyMonday;
    private boolean _everyTuesday;
    private boolean _everyWednesday;
    private boolean _everyThursday;
    private boolean _everyFriday;
    private boolean _everySaturday;
    private boolean _everySunday;
    private boolean _done;
    /**
     * 0 means no notification has been assigned.
     */
    private int _idNotification;

    public Task(){
        _taskName = "";
        _startDate = "";
        _startTime = "";
        _endTime = "";
        _everyMonday = false;
        _everyTuesday = false;
        _everyWednesday = false;
        _everyThursday = false;
        _everyFriday = false;
        _everySaturday = false;
        _everySunday = false;
        _done = false;
        // An empty task: no date, no time, no repetition, not done.
        _idNotification = 0;
    }

    public Task(String taskName, String startDate, String startTime,
                String endTime, boolean everyMonday, boolean everyTuesday,
                boolean everyWednesday, boolean everyThursday, boolean everyFriday,
                boolean everySaturday, boolean everySunday, boolean done){
        _taskName = taskName;
        _startDate = startDate;
        _startTime = startTime;
        _endTime = endTime;
        _everyMonday = everyMonday;
        _everyTuesday = everyTuesday;
        _everyWednesday = everyWednesday;
        _everyThursday = everyThursday;
        _everyFriday = everyFriday;
        _everySaturday = everySaturday;
        _everySunday = everySunday;
        _done = done;
        _idNotification = 0;
    }

    public String getName(){
        return _taskName;
    }

    public void setName(String name){
        _taskName = name;
    }

    public String getStartDate(){
        return _startDate;
    }

    public void setStartDate(String date){
        _startDate = date;
    }

    public String getStartTime(){
        return _startTime;
    }

    public void setStartTime(String time){
        _startTime = time;
    }

    public String getEndTime(){
        return _endTime;
    }

    public void setEndTime(String time){
        _endTime = time;
    }

    public boolean getEveryMonday(){
        return _everyMonday;
    }
    public void setEveryMonday(boolean everyMonday){
        _everyMonday = everyMonday;
    }

    public boolean getEveryTuesday(){
        return _everyTuesday;
    }
    public void setEveryTuesday(boolean everyTuesday){
        _everyTuesday = everyTuesday;
    }

    public boolean getEveryWednesday(){
        return _everyWednesday;
    }
    public void setEveryWednesday(boolean everyWednesday){
        _everyWednesday = everyWednesday;
    }

    public boolean getEveryThursday(){
        return _everyThursday;
    }
    public void setEveryThursday(boolean everyThursday){
        _everyThursday = everyThursday;
    }

    public boolean getEveryFriday(){
        return _everyFriday;
    }
    public void setEveryFriday(boolean everyFriday){
        _everyFriday = everyFriday;
    }

    public boolean getEverySaturday(){
        return _everySaturday;
    }
    public void setEverySaturday(boolean everySaturday){
        _everySaturday = everySaturday;
    }

    public boolean getEverySunday(){
        return _everySunday;
    }
    public void setEverySunday(boolean everySunday){
        _everySunday = everySunday;
    }

    /**
     * This requires all seven days. isEveryWorkDay and isEveryWeekEnd need an exact match, so
     * Monday to Saturday matches none of the three.
     */
    public boolean isEveryDay() {
        return getEveryMonday() && getEveryTuesday() && getEveryWednesday() && getEveryThursday() && getEveryFriday() && getEverySaturday() && getEverySunday();
    }

    public boolean isEveryWorkDay() {
        return getEveryMonday() && getEveryTuesday() && getEveryWednesday() && getEveryThursday() && getEveryFriday() && !getEverySaturday() && !getEverySunday();
    }

    public boolean isEveryWeekEnd(){
        return !getEveryMonday() && !getEveryTuesday() && !getEveryWednesday() && !getEveryThursday() && !getEveryFriday() && getEverySaturday() && getEverySunday();
    }


    public boolean isRepeatable() {
        return getEveryMonday() || getEveryTuesday() || getEveryWednesday() || getEveryThursday() || getEveryFriday() || getEverySaturday() || getEverySunday();
    }

    public boolean isDone(){
        return _done;
    }

    public void setDone(boolean done){
        _done = done;
    }

    public int getIdNotification(){
        return _idNotification;
    }

    public void setIdNotification(int id) {
        _idNotification = id;
    }

    // Converts the task into a string
    public String toStringForList() {
        // With no start date, the row is just the name with no " : " separator.
        // getNameFromDescription then returns the whole text.
        String stringTask = "";

        if (_startDate.equals("")) {
            stringTask = _taskName;
        }
        else {
            // The " : " separator is what getNameFromDescription relies on: it cuts at the last
            // " : ", as the details below never hold one.
            stringTask += _taskName + " : ";

            // Fills the string with repetition details
            if (isEveryDay()){
                stringTask += "Every day";
            }
            else if (isEveryWorkDay()) {
                Utils.getDayNameFromDate(_startDate);
                stringTask += "Every work days";
            }
            else if (isEveryWeekEnd()) {
                stringTask += "Every week-ends";
            }
            else if (isRepeatable()) {
                stringTask += "Repeat: ";
                if (getEveryMonday()) {
                    stringTask += "M ";
                }
                if (getEveryTuesday()) {
                    stringTask += "Tu ";
                }
                if (getEveryWednesday()) {
                    stringTask += "W ";
                }
                if (getEveryThursday()) {
                    stringTask += "Th ";
                }
                if (getEveryFriday()) {
                    stringTask += "F ";
                }
                if (getEverySaturday()) {
                    stringTask += "Sa ";
                }
                if (getEverySunday()) {
                    stringTask += "Su ";
                }
            }
            else {
                stringTask += _startDate;
            }

            // Fills the string with time details
            if (!_startTime.equals("")) {
                stringTask += " [" + _startTime + "]";
            }
            if (!_endTime.equals("")){
                stringTask += " [" + _endTime + "]";
            }
            // If the task is done, mentions it
            if (_done) {
                stringTask += " FINISHED";
            }
        }
        return stringTask;
    }

    // Converts the task into a small string for the general schedule
    public String toStringForSchedule(){
        String stringTask = "";
        // Example: start 09:00, end 10:30 gives "[09:00] -> [10:30] : Name". Start only gives
        // "[09:00] : Name". No start gives "Name".
        if (!_startTime.equals("")) {
            stringTask += "[" + _startTime + "]";
        }
        // Adds time details
        if (!_endTime.equals("")){
            stringTask += " -> [" + _endTime + "] : ";
        }
        else if (!_startTime.equals("")){
            stringTask += " : ";
        }

        stringTask += _taskName;

        return stringTask;
    }

    // To get the name of the task from its description
    public static String getNameFromDescription(String description) {
        String name = "";
        int separatorIdx = description.lastIndexOf(" : ");
        // If contains a name, then cut the string to have the name only
        if (separatorIdx != -1) {
            // The name may hold ':' itself. Example: "Gym : Every day" gives "Gym".
            name = description.substring(0, separatorIdx);
        }
        // Else there is no name
        else {
            name = description;
        }
        return name;
    }

    // To get the name of the task from its description in the schedule
    public static String getNameFromSchedule(String description) {
        String name = "";
        // The first "] : " after a leading time ends the times, as times such as "09:00" and the
        // name may contain ':' too. The +4 skips "] : ". Example: "[09:00] : Gym" gives "Gym".
        int separatorIdx = description.startsWith("[") ? description.indexOf("] : ") : -1;
        if (separatorIdx != -1) {
            name = description.substring(separatorIdx + 4, description.length());
        }
        else {
            name = description;
        }
        return name;
    }

    // Function used to check if a task is overdue
    public boolean isDateLate(String date) {
        // Initialization
        boolean isLate = false;

        // Undated or done tasks are never late. A parse failure is logged and counts as not late.
        if (!_startDate.equals("") && !_done) {
            try {
                Date parsedTaskDate = Utils._formatDate.parse(_startDate);
                long timeTask = parsedTaskDate.getTime();
                Date parsedCurrentDate = Utils._formatDate.parse(date);
                long timeCurrent = parsedCurrentDate.getTime();

                // The comparison is strictly earlier, so a task dated on the given day is not
                // late.
                if (timeTask < timeCurrent) {
                    isLate = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return isLate;
    }

    // Function used to check if the time task is overdue
    public boolean isTimeLate(String time) {
        // Initialization
        boolean isLate = false;

        // Without an end time a task can never be late by time.
        if (_endTime.equals("")) {
            isLate = false;
        }
        else {
            isLate = Utils.isTimeBefore(_endTime, time);
        }
        return isLate;
    }

    // Function used to check if the task has its time in the interval
    public boolean isCurrent(String time) {
        // A task with no start time counts as current at any time.
        boolean isCurrent = true;

        if (!_startTime.equals("")) {
            // Appending ":00" turns "HH:mm" into the "HH:mm:ss" form that Time.valueOf accepts.
            long startTime = Time.valueOf(_startTime + ":00").getTime();
            long currentTime = Time.valueOf(time + ":00").getTime();

            if (!_endTime.equals("") || _startTime.equals("")) {
                long endTime = Time.valueOf(_endTime + ":00").getTime();

                // Both bounds are inclusive. Example: for 09:00–10:00, both 09:00 and 10:00 are
                // current.
                if (startTime > currentTime || currentTime > endTime) {
                    isCurrent = false;
                }
            }
            else {
                if (startTime > currentTime) {
                    isCurrent = false;
                }
            }
        }

        return isCurrent;
    }

    // To check if the task is due today
    public boolean isToday(String date) {
        boolean isToday;
        // An undated task never matches a date, even a date given as "".
        if (_startDate.equals("")) {
            isToday = false;
        }
        else {
            isToday = _startDate.equals(date);
        }
        return isToday;
    }

    // To check if the task is repeatable today
    public boolean isRepeatableAndToday (String date) {
        // Initialization
        boolean repeatableAndToday = true;

        if (!isRepeatable()) {
            repeatableAndToday = false;
        }
        else if (!isEveryDay()){
            // Days 1 and 7 are checked as the week-end, which fits Calendar numbering with Sunday
            // as 1.
            int currentDay = Utils.getDayFromDate(date);
            // Days 1 and 7 are the week-end days
            boolean weekEndMatch = isEveryWeekEnd() && (currentDay == 1 || currentDay == 7);
            boolean workDayMatch = isEveryWorkDay() && currentDay != 1 && currentDay != 7;
            // Any other repeat pattern matches its start date or one of its weekday flags, as the
            // lists are sorted; a repeated task may have no start date.
            if (!weekEndMatch && !workDayMatch && !Utils.isTheSameDay(date, this)) {
                repeatableAndToday = false;
            }
        }
        return repeatableAndToday;

    }

    @Override
    public int compareTo(Object another) {
        // Two equal start times fall through to comparing end times. 0 is returned only when both
        // times are equal both ways.
        int cmp = -1;

        Task anotherTask = (Task) another;
        String startTimeAnother = anotherTask.getStartTime();

        //If no other start time or starts already before, then next
        if (Utils.isTimeBefore(getStartTime(), startTimeAnother)) {
            cmp = -1;
        }
        // If no start time or starts already after, then first
        else if (Utils.isTimeBefore(startTimeAnother, getStartTime())) {
            cmp = 1;
        }
        else {
            String endTimeAnother = anotherTask.getEndTime();
            // if no end time or ends before, then next
            if (Utils.isTimeBefore(getEndTime(), endTimeAnother)) {
                cmp = -1;
            }
            // if no end time or ends after, then first
            else if (Utils.isTimeBefore(endTimeAnother, getEndTime())) {
                cmp = 1;
            }
            else {
                cmp = 0;
            }
        }

        return cmp;
    }
}
