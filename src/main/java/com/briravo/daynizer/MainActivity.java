package com.briravo.daynizer;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CalendarView;
import android.widget.ListView;

import com.example.laeti.daynizer.R;
import com.briravo.daynizer.Notification.NotificationManagement;
import com.briravo.daynizer.Tools.Utils;
import com.briravo.daynizer.db.DbManagement;
import com.briravo.daynizer.db.TaskDBHelper;

import java.util.Calendar;
import java.util.Date;

/**
 * Start screen. It shows a calendar and the task list for the selected date. Tapping the selected
 * date a second time opens the daily view.
 */
public class MainActivity extends GeneralActivity {
    private ListManagement _listManagement;
    private ListView _listView;
    /**
     * This is static, so the last selected date is shared across instances and survives
     * re-creation of the activity.
     */
    public static String _selectedDate;
    private CalendarView _calendarView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Creates the database
        TaskDBHelper helper = new TaskDBHelper(this);
        // Opening a writable database makes the helper create the schema if it is missing. The
        // handle is closed at once because only that side effect is wanted.
        SQLiteDatabase dbase = helper.getWritableDatabase();
        dbase.close();

        // Initializes the calendar view
        _calendarView = (CalendarView) findViewById(R.id.calendarView);
        // Change the action when the user selects a date
        _calendarView.setOnDateChangeListener(new CalendarView.OnDateChangeListener() {
            @Override
            public void onSelectedDayChange(CalendarView view, int year, int month, int day) {
                // Saves the date set by the user
                Calendar c = Calendar.getInstance();
                // The month is 0-based, as CalendarView delivers it. Time is zeroed so that only
                // the formatted date matters.
                c.set(year, month, day, 0, 0);
                String date = Utils._formatDate.format(c.getTime());

                // If the user selects twice the same date, then opens the DailyActivity class
                if (date.equals(_selectedDate)) {
                    onDateClick();
                }
                else {
                    // Defines the selected date
                    _selectedDate = date;
                    Utils.printFeedback(getApplicationContext(), date);

                    // Loads all task matching the date, and colours the rows for it
                    new ToDoManagement(MainActivity.this, date);
                    _listManagement = new ListManagement(_listView, MainActivity.this, true, date);
                    _listManagement.updateLists();
                }
            }
        });

        // Initializes the selected date with the current date
        _selectedDate = Utils._formatDate.format(new Date(_calendarView.getDate()));
        // The lists must be loaded before ListManagement reads them on the next lines.
        new ToDoManagement(this, _selectedDate);

        // Initializes the global task list
        _listView = (ListView) findViewById(R.id.listView);
        _listManagement = new ListManagement(_listView, this, true, _selectedDate);
        _listManagement.updateLists();

        // When a item is clicked does the following action
        _listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onListItemClick(position);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        boolean handled;
        int id = item.getItemId();

        if (id == R.id.action_clear_database) {
            clearDatabase();
            handled = true;
        }
        else {
            handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    /**
     * Database rows and notifications are cleared, then the in-memory lists are reloaded and the
     * view is refreshed, so nothing stale stays on screen.
     */
    private void clearDatabase(){
        // The reminders are cancelled from the stored rows, so before the table goes.
        NotificationManagement.deleteAllNotifications(this);
        DbManagement.clearDatabase(this);
        new ToDoManagement(this, _selectedDate);
        _listManagement.updateLists();
        Utils.printFeedback(getApplicationContext(), "Database cleared");
    }

    // When a item in the list is clicked
    private void onListItemClick(int position) {
        // Converts the list item clicked into a string
        // Each row is a String built by ListManagement, so this cast holds.
        String description = (String) _listView.getItemAtPosition(position);

        // If the user clicked "+ Add Item",
        // then brings the user to the CreateTaskActivity
        if (description.equals("+ Add Item")) {
            Intent createNewTaskIntent = new Intent(this, CreateTaskActivity.class);
            createNewTaskIntent.putExtra("fromMainActivity", true);
            createNewTaskIntent.putExtra("fromDailyActivity", false);
            startActivity(createNewTaskIntent);
        }
        // If the user clicked on a task, then brings the user to the EditTaskActivity class
        else {
            Intent editTaskIntent = new Intent(this, EditTaskActivity.class);
            editTaskIntent.putExtra("fromMainActivity", true);
            editTaskIntent.putExtra("fromDailyActivity", false);
            // The row text comes from toStringForList. The name is taken back out of it by cutting
            // at the last " : ".
            editTaskIntent.putExtra("taskName", Task.getNameFromDescription(description));
            startActivity(editTaskIntent);

        }
    }

    // When a user clicks again on the selected date in the calendar, opens the DailyActivity class
    public void onDateClick() {
        Intent dailyIntent =  new Intent(this, DailyActivity.class);
        startActivity(dailyIntent);
    }
}
