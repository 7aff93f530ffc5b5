/*
 * Collects a new task's name, start date, start and end times and seven weekday repeat flags from
 * the form, validates them, and sends them to GeneralActivity as intent extras with addTask set.
 * onCreate reads the origin flags and, when the screen is opened from the daily view, the selected
 * date, and prefills the start date with that date. Both buttons return to GeneralActivity with
 * the same origin flags and date, so the fields set in onCreate must be filled before either
 * button sends them.
 */
package com.briravo.daynizer;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.example.laeti.daynizer.R;
import com.briravo.daynizer.Tools.Utils;

public class CreateTaskActivity extends AppCompatActivity implements View.OnFocusChangeListener {
    private Button _add;
    private Button _cancel;
    /**
     * Origin flags are read from the launching intent and copied unchanged into every outgoing
     * intent.
     */
    private boolean _fromMainActivity;
    private boolean _fromDailyActivity;
    /**
     * Stays empty unless the screen was opened from the daily view; the empty string is still
     * forwarded as selectedDate.
     */
    private String _selectedDate;
    private TaskDetailsManagement _taskDetailsManagement;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_task);

        // getExtras() is used directly, so the launching intent must carry extras; a missing
        // boolean key reads as false.
        _fromMainActivity = getIntent().getExtras().getBoolean("fromMainActivity");
        _fromDailyActivity  = getIntent().getExtras().getBoolean("fromDailyActivity");
        _selectedDate = "";
        if (_fromDailyActivity) {
            _selectedDate = getIntent().getExtras().getString("selectedDate");

            EditText startDateText = (EditText)findViewById(R.id.startDate);
            startDateText.setText(_selectedDate);
        }
        // Created with this activity; onFocusChange below forwards focus changes to it.
        _taskDetailsManagement = new TaskDetailsManagement(this);

        // Buttons and listeners
        _add = (Button)findViewById(R.id.btn_add);
        _cancel = (Button)findViewById(R.id.btn_cancel);

        _add.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view) {
                addTask();
            }
        });
        _cancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view) {
                cancel();
            }
        });

    }

    private void addTask() {
        // Creation of the intent
        String taskName = ((EditText)findViewById(R.id.itemName)).getText().toString();
        String startDate = ((EditText)findViewById(R.id.startDate)).getText().toString();
        String startTime = ((EditText)findViewById(R.id.startTime)).getText().toString();
        String endTime = ((EditText)findViewById(R.id.endTime)).getText().toString();
        boolean everyMonday = ((CheckBox)findViewById(R.id.everyMonday)).isChecked();
        boolean everyTuesday = ((CheckBox)findViewById(R.id.everyTuesday)).isChecked();
        boolean everyWednesday = ((CheckBox)findViewById(R.id.everyWednesday)).isChecked();
        boolean everyThursday = ((CheckBox)findViewById(R.id.everyThursday)).isChecked();
        boolean everyFriday = ((CheckBox)findViewById(R.id.everyFriday)).isChecked();
        boolean everySaturday = ((CheckBox)findViewById(R.id.everySaturday)).isChecked();
        boolean everySunday = ((CheckBox)findViewById(R.id.everySunday)).isChecked();

        // The name is checked before the times, so only the first failure is reported; on any
        // failure an error is shown and no intent is started. Only the two times are validated,
        // and the start date text goes through as typed.
        if (!Utils.isNameValidForTask(taskName)) Utils.showError(this, "A task already exists with this name.");
        else if (!Utils.isTimeValidForTask(startTime, endTime)) Utils.showError(this, "There is an error with the dates and/or times.");
        else {
            Intent intent = new Intent(CreateTaskActivity.this, GeneralActivity.class);

            // Add extras for Intent
            intent.putExtra("addTask", true);
            intent.putExtra("editTask", false);
            intent.putExtra("deleteTask", false);
            intent.putExtra("taskEnded", false);
            intent.putExtra("taskName", taskName);
            intent.putExtra("startDate", startDate);
            intent.putExtra("startTime", startTime);
            intent.putExtra("endTime", endTime);
            intent.putExtra("everyMonday", everyMonday);
            intent.putExtra("everyTuesday", everyTuesday);
            intent.putExtra("everyWednesday", everyWednesday);
            intent.putExtra("everyThursday", everyThursday);
            intent.putExtra("everyFriday", everyFriday);
            intent.putExtra("everySaturday", everySaturday);
            intent.putExtra("everySunday", everySunday);
            // A new task always starts as not done.
            intent.putExtra("done", false);
            intent.putExtra("fromMainActivity", _fromMainActivity);
            intent.putExtra("fromDailyActivity", _fromDailyActivity);
            intent.putExtra("selectedDate", _selectedDate);

            startActivity(intent);
        }
    }

    /**
     * Sends no task data and no action flags, only the origin flags and the date.
     */
    private void cancel() {
        // Creation of the intent
        Intent intent = new Intent(CreateTaskActivity.this, GeneralActivity.class);

        // Add extras for Intent
        intent.putExtra("fromMainActivity", _fromMainActivity);
        intent.putExtra("fromDailyActivity", _fromDailyActivity);
        intent.putExtra("selectedDate", _selectedDate);

        startActivity(intent);
    }

    /**
     * Passes the view to TaskDetailsManagement on every focus change, whether focus is gained or
     * lost.
     */
    public void onFocusChange(View v, boolean hasFocus) {
        _taskDetailsManagement.focusAction(v);
    }
}
