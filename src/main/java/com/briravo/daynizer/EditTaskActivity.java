/*
 * Loads an existing task by the name passed in the launching intent, fills the form with its
 * dates, times and weekday flags, and sends the user's changes back to GeneralActivity. Save, Done
 * and Undone validate the form and then build their intent through getExtras, which packs all
 * fields, the origin flags, the selected date and the original name. Each of those callers then
 * adds the four action flags, either with one set true or with all false plus taskUnEnded. Delete
 * and Cancel build their own intents without validation. The original name is kept in
 * _originalTaskName and sent with every intent except Cancel's.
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

public class EditTaskActivity extends AppCompatActivity implements View.OnFocusChangeListener {
    public Button _save;
    public Button _delete;
    public Button _cancel;
    public Button _done;

    private boolean _fromMainActivity;
    private boolean _fromDailyActivity;
    private String _selectedDate;
    /**
     * The name the task had when the screen opened; the name checks compare against it so that an
     * unchanged name is not reported as a duplicate.
     */
    public String _originalTaskName;
    
    private TaskDetailsManagement _taskDetailsManagement;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_task);

        _fromMainActivity = getIntent().getExtras().getBoolean("fromMainActivity");
        _fromDailyActivity = getIntent().getExtras().getBoolean("fromDailyActivity");
        _selectedDate = "";
        // The selected date is read only when coming from the daily view; otherwise it stays
        // empty.
        if (_fromDailyActivity) {
            _selectedDate = getIntent().getExtras().getString("selectedDate");
        }

        // The key used to look up the task below; every validation also compares the edited name
        // against this value.
        _originalTaskName = getIntent().getExtras().getString("taskName");
        _taskDetailsManagement = new TaskDetailsManagement(this);

        // Buttons and listeners
        _save = (Button) findViewById(R.id.btn_save);
        _delete = (Button) findViewById(R.id.btn_delete);
        _cancel = (Button) findViewById(R.id.btn_cancel);
        _done = (Button) findViewById(R.id.btn_done);

        _save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        _delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delete();
            }
        });
        _cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        _done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                done();
            }
        });

        //================ Display of the data for the selected Item

        Task task = ToDoManagement.getTask(_originalTaskName);

        // If no task matches the name, the form stays blank and the Done button keeps its default
        // handler.
        if (task != null) {
            ((EditText) findViewById(R.id.itemName)).setText(_originalTaskName);
            ((EditText) findViewById(R.id.startDate)).setText(task.getStartDate());
            ((EditText) findViewById(R.id.startTime)).setText(task.getStartTime());
            ((EditText) findViewById(R.id.endTime)).setText(task.getEndTime());
            ((CheckBox) findViewById(R.id.everyMonday)).setChecked(task.getEveryMonday());
            ((CheckBox) findViewById(R.id.everyTuesday)).setChecked(task.getEveryTuesday());
            ((CheckBox) findViewById(R.id.everyWednesday)).setChecked(task.getEveryWednesday());
            ((CheckBox) findViewById(R.id.everyThursday)).setChecked(task.getEveryThursday());
            ((CheckBox) findViewById(R.id.everyFriday)).setChecked(task.getEveryFriday());
            ((CheckBox) findViewById(R.id.everySaturday)).setChecked(task.getEverySaturday());
            ((CheckBox) findViewById(R.id.everySunday)).setChecked(task.getEverySunday());
            // For a finished task, the Done button becomes Undone and its listener is swapped for
            // undone(). A repeatable unfinished task hides the button, and a plain unfinished task
            // keeps Done.
            if (task.isDone()) {
                _done.setText("Undone");
                _done.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        undone();
                    }
                });
            } else if (task.isRepeatable()) _done.setVisibility(View.GONE);
        }
    }

    /**
     * Called when the "Save" button is clicked.
     */
    public void save() {
        // Creation of the intent
        String taskName = ((EditText) findViewById(R.id.itemName)).getText().toString();
        String startDate = ((EditText) findViewById(R.id.startDate)).getText().toString();
        String startTime = ((EditText) findViewById(R.id.startTime)).getText().toString();
        String endTime = ((EditText) findViewById(R.id.endTime)).getText().toString();

        // The duplicate-name check runs only when the name was changed. For example, saving "Gym"
        // unchanged skips it, while renaming it to another existing name fails it. The times are
        // checked only if the name passes.
        if (!taskName.equals(_originalTaskName) && !Utils.isNameValidForTask(taskName)) Utils.showError(this, "A task already exists with this name.");
        else if (!Utils.isTimeValidForTask(startTime, endTime)) Utils.showError(this, "There is an error with the dates and/or times.");
        else {
            // getExtras supplies the form data and origin; only the action flags are added here,
            // with editTask true.
            Intent intent = getExtras(taskName, startDate, startTime, endTime);

            // Add extras for Intent
            intent.putExtra("addTask", false);
            intent.putExtra("editTask", true);
            intent.putExtra("deleteTask", false);
            intent.putExtra("taskEnded", false);

            startActivity(intent);
        }
    }

    /**
     * Called when the "Delete" button is clicked.
     */
    public void delete() {
        // Creation of the intent
        String taskName = ((EditText) findViewById(R.id.itemName)).getText().toString();
        // Delete is not validated and sends no dates or weekday flags; it sends only the name in
        // the field plus the original name, so both are present even if the field was edited.
        Intent intent = new Intent(EditTaskActivity.this, GeneralActivity.class);

        // Add extras for Intent
        intent.putExtra("addTask", false);
        intent.putExtra("editTask", false);
        intent.putExtra("deleteTask", true);
        intent.putExtra("taskEnded", false);
        intent.putExtra("taskName", taskName);
        intent.putExtra("originalTaskName", _originalTaskName);
        intent.putExtra("fromMainActivity", _fromMainActivity);
        intent.putExtra("fromDailyActivity", _fromDailyActivity);
        intent.putExtra("selectedDate", _selectedDate);

        startActivity(intent);
    }

    /**
     * Called when the "Cancel" button is clicked.
     */
    public void cancel() {
        // Creation of the intent
        Intent intent = new Intent(EditTaskActivity.this, GeneralActivity.class);

        // Add extras for Intent
        intent.putExtra("addTask", false);
        intent.putExtra("editTask", false);
        intent.putExtra("deleteTask", false);
        intent.putExtra("taskEnded", false);
        intent.putExtra("fromMainActivity", _fromMainActivity);
        intent.putExtra("fromDailyActivity", _fromDailyActivity);
        intent.putExtra("selectedDate", _selectedDate);

        startActivity(intent);
    }

    /**
     * Called when the "Done" button is clicked.
     */
    public void done() {
        String taskName = ((EditText) findViewById(R.id.itemName)).getText().toString();
        String startDate = ((EditText) findViewById(R.id.startDate)).getText().toString();
        String startTime = ((EditText) findViewById(R.id.startTime)).getText().toString();
        String endTime = ((EditText) findViewById(R.id.endTime)).getText().toString();

        // Uses the same name rule as save, but checks the times with isValidDoneTask instead of
        // isTimeValidForTask.
        if (!taskName.equals(_originalTaskName) && !Utils.isNameValidForTask(taskName)) Utils.showError(this, "A task already exists with this name.");
        else if (!Utils.isValidDoneTask(startTime, endTime)) Utils.showError(this, "Please fill the date and times fields with valid values.");
        else {
            Intent intent = getExtras(taskName, startDate, startTime, endTime);

            // Add extras for Intent
            intent.putExtra("addTask", false);
            intent.putExtra("editTask", false);
            intent.putExtra("deleteTask", false);
            // Among the action flags, only taskEnded is true.
            intent.putExtra("taskEnded", true);

            startActivity(intent);
        }
    }

    /**
     * Wired to the Done button only when the loaded task is done. It validates like save and sends
     * all four action flags as false, plus a fifth flag, taskUnEnded, set to true.
     */
    public void undone() {
        String taskName = ((EditText) findViewById(R.id.itemName)).getText().toString();
        String startDate = ((EditText) findViewById(R.id.startDate)).getText().toString();
        String startTime = ((EditText) findViewById(R.id.startTime)).getText().toString();
        String endTime = ((EditText) findViewById(R.id.endTime)).getText().toString();

        if (!taskName.equals(_originalTaskName) && !Utils.isNameValidForTask(taskName)) Utils.showError(this, "A task already exists with this name.");
        else if (!Utils.isTimeValidForTask(startTime, endTime)) Utils.showError(this, "There is an error with the dates and/or times.");
        else {
            Intent intent = getExtras(taskName, startDate, startTime, endTime);

            // Add extras for Intent
            intent.putExtra("addTask", false);
            intent.putExtra("editTask", false);
            intent.putExtra("deleteTask", false);
            intent.putExtra("taskEnded", false);
            intent.putExtra("taskUnEnded", true);

            startActivity(intent);
        }
    }

    /**
     * Reads the seven weekday checkboxes at call time, so the intent reflects the form as edited.
     * The returned intent to GeneralActivity carries no action flags, and callers must add them
     * before starting it.
     */
    public Intent getExtras(String taskName, String startDate, String startTime, String endTime) {
        boolean everyMonday = ((CheckBox) findViewById(R.id.everyMonday)).isChecked();
        boolean everyTuesday = ((CheckBox) findViewById(R.id.everyTuesday)).isChecked();
        boolean everyWednesday = ((CheckBox) findViewById(R.id.everyWednesday)).isChecked();
        boolean everyThursday = ((CheckBox) findViewById(R.id.everyThursday)).isChecked();
        boolean everyFriday = ((CheckBox) findViewById(R.id.everyFriday)).isChecked();
        boolean everySaturday = ((CheckBox) findViewById(R.id.everySaturday)).isChecked();
        boolean everySunday = ((CheckBox) findViewById(R.id.everySunday)).isChecked();
        Intent intent = new Intent(EditTaskActivity.this, GeneralActivity.class);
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
        intent.putExtra("fromMainActivity", _fromMainActivity);
        intent.putExtra("fromDailyActivity", _fromDailyActivity);
        intent.putExtra("selectedDate", _selectedDate);
        intent.putExtra("originalTaskName", _originalTaskName);

        return intent;
    }

    /**
     * Passes the view to TaskDetailsManagement on every focus change, whether focus is gained or
     * lost.
     */
    public void onFocusChange(View v, boolean hasFocus) {
        _taskDetailsManagement.focusAction(v);
    }
}
