package com.briravo.daynizer;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.briravo.daynizer.Notification.NotificationManagement;
import com.briravo.daynizer.Tools.Utils;
import com.briravo.daynizer.db.DbManagement;

public class GeneralActivity extends AppCompatActivity {
    public  static final String GROUP_KEY_DAYNIZER = "group_key_daynizer";

    // Class used by classes creating an activity performing action on the Db
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        // With no extras at all, no action runs and no other screen is started.
        if (extras!=null) {
            // Possible cases:
            // Creating a new task
            if(extras.getBoolean("addTask")){
                // Only the first flag found true is acted on: if both addTask and deleteTask were
                // set, the task would only be added.
                addItem(extras);
            }
            // Deleting a existing task
            else if (extras.getBoolean("deleteTask")){
                String taskName = extras.getString("taskName");
                deleteItem(taskName);
            }
            // Simply ending an existing task
            else if (extras.getBoolean("taskEnded")){
                // Ending, editing and un-ending all go through updateTask and differ only in the
                // done flag. An edit therefore always stores the task as not done.
                updateTask(extras, true);
            }
            // Editing an existing task
            else if (extras.getBoolean("editTask")){
                updateTask(extras, false);
            }
            // Undone an existing task
            else if (extras.getBoolean("taskUnEnded")){
                updateTask(extras, false);
            }

            // Brings the user back to his previous activity
            boolean fromMainActivity = extras.getBoolean("fromMainActivity");
            boolean fromDailyActivity = extras.getBoolean("fromDailyActivity");
            // Navigation runs whether or not the action succeeded, and the main screen wins if
            // both flags are set. With neither flag set, no activity is started.
            if (fromMainActivity){
                Intent mainActivityIntent = new Intent(this, MainActivity.class);
                startActivity(mainActivityIntent);
            }
            else if (fromDailyActivity){
                Intent dailyActivityIntent = new Intent(this, DailyActivity.class);
                // The caller must pass selectedDate along, or the daily screen receives null.
                dailyActivityIntent.putExtra("selectedDate", extras.getString("selectedDate"));
                startActivity(dailyActivityIntent);
            }
        }
    }

    // Adds a item to the Db
    public void addItem(Bundle extras) {
        String taskName = extras.getString("taskName");
        String startDate = extras.getString("startDate");
        String startTime = extras.getString("startTime");
        String endTime = extras.getString("endTime");
        boolean everyMonday = extras.getBoolean("everyMonday");
        boolean everyTuesday = extras.getBoolean("everyTuesday");
        boolean everyWednesday = extras.getBoolean("everyWednesday");
        boolean everyThursday = extras.getBoolean("everyThursday");
        boolean everyFriday = extras.getBoolean("everyFriday");
        boolean everySaturday = extras.getBoolean("everySaturday");
        boolean everySunday = extras.getBoolean("everySunday");

        // A new Task starts with notification id 0. Its reminder is created only when the insert
        // succeeds.
        Task newTask = new Task(taskName, startDate, startTime, endTime, everyMonday, everyTuesday, everyWednesday, everyThursday, everyFriday, everySaturday, everySunday, false);
        if (DbManagement.addTask(newTask, this)){
            NotificationManagement.createNotification(this, newTask);
            Utils.printFeedback(getApplicationContext(), "Task " + taskName + " added");
        }
        // If something weird occurs
        else {
            Utils.printFeedback(getApplicationContext(), "Something went wrong");
        }
    }

    // Updates a task from the Db
    public void updateTask(Bundle extras, boolean done){
        String originalTaskName = extras.getString("originalTaskName");
        String taskName = extras.getString("taskName");
        String startDate = extras.getString("startDate");
        String startTime = extras.getString("startTime");
        String endTime = extras.getString("endTime");
        boolean everyMonday = extras.getBoolean("everyMonday");
        boolean everyTuesday = extras.getBoolean("everyTuesday");
        boolean everyWednesday = extras.getBoolean("everyWednesday");
        boolean everyThursday = extras.getBoolean("everyThursday");
        boolean everyFriday = extras.getBoolean("everyFriday");
        boolean everySaturday = extras.getBoolean("everySaturday");
        boolean everySunday = extras.getBoolean("everySunday");

        Task newTask = new Task(taskName, startDate, startTime, endTime, everyMonday, everyTuesday, everyWednesday, everyThursday, everyFriday, everySaturday, everySunday, done);
        // The lookup uses originalTaskName because taskName may hold a new name after an edit.
        Task previousTask = ToDoManagement.getTask(originalTaskName);
        int previousTaskId = previousTask.getIdNotification();
        // An id of 0 means the task has no reminder, since both Task constructors start the id at
        // 0. Otherwise the old id is freed and its reminder cancelled, so the fresh reminder below
        // does not sit beside a stale one.
        if (previousTaskId != 0) {
            Utils.freeId(previousTaskId);
            NotificationManagement.cancelNotification(this, previousTask);
        }
        NotificationManagement.createNotification(this, newTask);
        if (DbManagement.updateTask(newTask, originalTaskName, this)) {
            Utils.printFeedback(getApplicationContext(), "Task " + taskName + " updated");
        }
        // If something weird occurs
        else {
            Utils.printFeedback(getApplicationContext(), "Something went wrong");
        }
    }

    // Delete a item from the Db
    public void deleteItem(String taskName) {
        // The task is fetched before the delete so that its notification id is still at hand
        // afterwards.
        Task task = ToDoManagement.getTask(taskName);
        if (DbManagement.deleteTask(taskName, this)){
            // Reminder cleanup happens only when the row was really deleted. After a failed
            // delete, the reminder stays in place.
            int taskId = task.getIdNotification();
            if (taskId != 0) {
                Utils.freeId(taskId);
                NotificationManagement.cancelNotification(this, task);
            }
            Utils.printFeedback(getApplicationContext(), "Task " + taskName + " deleted");
        }
        else {
            // If something weird occurs
            Utils.printFeedback(getApplicationContext(), "Something went wrong");
        }
    }

}
