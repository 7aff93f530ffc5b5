/*
 * Shows one day's tasks in two lists under a header naming the day: a task list managed by
 * ListManagement and a schedule list sorted by time. The day comes from the launch extras,
 * otherwise from MainActivity's static selected date, otherwise today. loadTasksForSelectedDate
 * rebuilds everything for _dailyDate, and the previous and next buttons move that date by one day
 * and call it again. Clicking an item opens CreateTaskActivity for the "+ Add Item" row or
 * EditTaskActivity for any other row, passing the current date.
 */
package com.briravo.daynizer;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.example.laeti.daynizer.R;
import com.briravo.daynizer.Graphical.CustomCalendarArrayAdapter;
import com.briravo.daynizer.Tools.Utils;

import java.util.ArrayList;
import java.util.Calendar;

public class DailyActivity extends GeneralActivity {

    /**
     * Current day as a string in the format that Utils' day helpers parse; every reload reads it.
     */
    private String _dailyDate;
    private ListView _dailyTasksListView;
    private ListView _dailyScheduleListView;
    private CustomCalendarArrayAdapter _dailyScheduleListAdapter;
    private ArrayList<String> _dailyScheduleListItems;
    private Button _nextDayButton;
    private Button _previousDayButton;
    private ListManagement _listManagement;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily);
        
        Bundle extras = getIntent().getExtras();
        // When any extras are present, the date comes only from selectedDate, even if that key is
        // absent and yields null.
        if(extras != null) {
            _dailyDate = extras.getString("selectedDate");
        } else if(MainActivity._selectedDate != null) {
            _dailyDate = MainActivity._selectedDate;
        } else {
            // Fallback: today's date formatted with Utils._formatDate.
            Calendar cal = Calendar.getInstance();
			_dailyDate = Utils._formatDate.format(cal.getTime());
        }
		loadTasksForSelectedDate();
    }

	private void loadTasksForSelectedDate() {
		TextView dateTextView = (TextView)findViewById(R.id.dailyDate);
        // The header shows the first three characters of the day name; for example, Monday gives
        // "Mon - " followed by the date. The day name must be at least three characters long or
        // substring throws.
        String dayName = Utils.getDayNameFromDate(_dailyDate).substring(0, 3);
        dateTextView.setText(dayName + " - " + _dailyDate);

        // Views and listeners are looked up and set again on each reload; setOnClickListener
        // replaces the earlier listener, so clicks are not doubled.
        _previousDayButton = (Button) findViewById(R.id.previousDayButton);
        _previousDayButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                switchToPreviousDay();
            }
        });
        _nextDayButton = (Button) findViewById(R.id.nextDayButton);
        _nextDayButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                switchToNextDay();
            }
        });

        new ToDoManagement(this, _dailyDate);

        _dailyTasksListView = (ListView)findViewById(R.id.listView);
        _listManagement = new ListManagement(_dailyTasksListView, this, false, _dailyDate);

        _dailyTasksListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String item = (String) _dailyTasksListView.getItemAtPosition(position);
                // Task-list rows are parsed with getNameFromDescription, and schedule rows below
                // with getNameFromSchedule.
                onDailyListItemClick(Task.getNameFromDescription(item));
            }
        });

        _dailyScheduleListView = (ListView) findViewById(R.id.agendaDailyListView);
        _dailyScheduleListItems = new ArrayList<String>();

        _dailyScheduleListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String item = (String) _dailyScheduleListView.getItemAtPosition(position);
                onDailyListItemClick(Task.getNameFromSchedule(item));
            }
        });

        initializeListsViews();
	}

    private void initializeListsViews() {
        _listManagement.updateLists();
        updateSchedule(ToDoManagement.getAllDailyTasks());
    }

    /**
     * Called when the schedule list needs to be updated. Creates a new adapter to update the view.
     */
    public void updateSchedule(ArrayList<Task> dailyTasks) {

        // Cleared first so that repeated calls replace the previous day's rows instead of
        // appending to them.
        _dailyScheduleListItems.clear();

        // Each item is appended at the end, in sorted order.
        ArrayList<Task> sortedDailyTasks = Utils.sortListByTime(dailyTasks);

        for (int i = 0; i < sortedDailyTasks.size(); i++) {
            Task task = sortedDailyTasks.get(i);
            _dailyScheduleListItems.add(task.toStringForSchedule());
        }

        // A new adapter is built and set on each call instead of notifying the old one; it also
        // receives the current date.
        _dailyScheduleListAdapter = new CustomCalendarArrayAdapter(this, R.layout.item, _dailyScheduleListItems, _dailyDate);

        _dailyScheduleListView.setAdapter(_dailyScheduleListAdapter);
    }

    /**
     * Called when an item is clicked on the list.
     * @param taskName name taken from the clicked item
     */
    private void onDailyListItemClick(String taskName) {
        // Exact string match on the add row's label; any other text is treated as the name of an
        // existing task.
        if (taskName.equals("+ Add Item")) {
            Intent createNewTaskIntent = new Intent(DailyActivity.this, CreateTaskActivity.class);
            createNewTaskIntent.putExtra("fromMainActivity", false);
            createNewTaskIntent.putExtra("fromDailyActivity", true);
            createNewTaskIntent.putExtra("selectedDate", _dailyDate);
            startActivity(createNewTaskIntent);
        } else {
            Intent editTaskIntent = new Intent(DailyActivity.this, EditTaskActivity.class);
            editTaskIntent.putExtra("fromMainActivity", false);
            editTaskIntent.putExtra("fromDailyActivity", true);
            editTaskIntent.putExtra("taskName", Task.getNameFromSchedule(taskName));
            editTaskIntent.putExtra("selectedDate", _dailyDate);
            startActivity(editTaskIntent);
        }
    }

    /**
     * On back pressed, goes to the main activity.
     */
    @Override
    public void onBackPressed(){
        // Starts MainActivity instead of using the default back behaviour, so back always leads to
        // the main screen from here.
        Intent mainActivityIntent = new Intent(DailyActivity.this, MainActivity.class);
        startActivity(mainActivityIntent);
    }

	public void switchToPreviousDay()
    {
		// Moves the date one day back through Utils and rebuilds the whole screen for it;
		// switchToNextDay does the same one day forward.
		_dailyDate = Utils.getPreviousDay(_dailyDate);
		loadTasksForSelectedDate();
    }
	
	public void switchToNextDay()
    {
		_dailyDate = Utils.getNextDay(_dailyDate);
		loadTasksForSelectedDate();
    }
}
