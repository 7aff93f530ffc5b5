package com.briravo.daynizer;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.text.InputType;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TimePicker;

import com.example.laeti.daynizer.R;
import com.briravo.daynizer.Tools.Utils;

import java.util.Calendar;

/**
 * Wires the date and time fields of a task form to picker dialogs. The parent activity must
 * implement View.OnFocusChangeListener and forward focus events to focusAction, or the casts below
 * fail.
 */
public class TaskDetailsManagement {
    private EditText _startDateTxt;
    private EditText _startTimeTxt;
    private EditText _endTimeTxt;
    private DatePickerDialog _startDatePickerDialog;
    private TimePickerDialog _startTimePickerDialog;
    private TimePickerDialog _endTimePickerDialog;
    private Activity _parentActivity;

    public TaskDetailsManagement(Activity parentActivity){
        _parentActivity = parentActivity;
        dateManagement();
        timeManagement();
    }

    // Creates the dialog for date
    private void dateManagement() {
        // Initializes the dialog with todays's date
        Calendar newCalendar = Calendar.getInstance();

        // Initializes the field for start date
        _startDateTxt = (EditText) _parentActivity.findViewById(R.id.startDate);
        // No keyboard is displayed for this field
        _startDateTxt.setInputType(InputType.TYPE_NULL);
        // If the user press on the field, then opens the dialog
        _startDateTxt.setOnFocusChangeListener((View.OnFocusChangeListener) _parentActivity);
        // Initializes the date picker
        _startDatePickerDialog = new DatePickerDialog(_parentActivity, new DatePickerDialog.OnDateSetListener() {
            // When the user chooses a date, then replaces the date
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                // Month is 0-based, as the picker delivers it. Only the formatted date is kept.
                newDate.set(year, monthOfYear, dayOfMonth);
                _startDateTxt.setText(Utils._formatDate.format(newDate.getTime()));
            }
        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
    }

    // Creates the dialogs for start and end times
    private void timeManagement() {
        // Initializes the dialogs with the current time
        Calendar newCalendar = Calendar.getInstance();

        // Initializes the field for start time
        _startTimeTxt = (EditText) _parentActivity.findViewById(R.id.startTime);
        // If the user press on the field, then opens the dialog
        _startTimeTxt.setOnFocusChangeListener((View.OnFocusChangeListener) _parentActivity);
        // Initializes the time picker
        _startTimePickerDialog = new TimePickerDialog(_parentActivity, new TimePickerDialog.OnTimeSetListener() {
            // When the user chooses a time, then replaces the time
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                // The picker gives unpadded numbers, such as "9:5". The text is normalised through
                // getCompleteTimeFromText before it is stored.
                String hourAndMinute = Utils.getCompleteTimeFromText(hourOfDay + ":" + minute);
                _startTimeTxt.setText(hourAndMinute);
            }
        }, newCalendar.get(Calendar.HOUR_OF_DAY), newCalendar.get(Calendar.MINUTE), true);

        // Initializes the field for end time
        _endTimeTxt = (EditText) _parentActivity.findViewById(R.id.endTime);
        // If the user press on the field, then opens the dialog
        _endTimeTxt.setOnFocusChangeListener((View.OnFocusChangeListener) _parentActivity);
        // Initializes the time picker
        _endTimePickerDialog = new TimePickerDialog(_parentActivity, new TimePickerDialog.OnTimeSetListener() {
            // When the user chooses a time, then replaces the time
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                String hourAndMinute = Utils.getCompleteTimeFromText(hourOfDay + ":" + minute);
                _endTimeTxt.setText(hourAndMinute);
            }
        }, newCalendar.get(Calendar.HOUR_OF_DAY), newCalendar.get(Calendar.MINUTE), true);
    }

    public void focusAction (View v) {
        // Shows the date dialog
        if (v == _startDateTxt) {
            Utils.hideKeyboard(_parentActivity);
            // Clearing focus makes the next tap on the same field fire a focus change again and
            // reopen the dialog.
            _startDateTxt.clearFocus();
            _startDatePickerDialog.show();
        }

        // Shows the time dialog for the start time
        else if (v == _startTimeTxt) {
            Utils.hideKeyboard(_parentActivity);
            _startTimeTxt.clearFocus();
            _startTimePickerDialog.show();
        }

        // Shows the time dialog for the end time
        else if (v == _endTimeTxt) {
            Utils.hideKeyboard(_parentActivity);
            _endTimeTxt.clearFocus();
            _endTimePickerDialog.show();
        }
    }
}
