package com.briravo.daynizer;

import android.widget.ListView;

import com.example.laeti.daynizer.R;
import com.briravo.daynizer.Graphical.CustomArrayAdapter;

import java.util.ArrayList;

public class ListManagement {
    private ListView _listView;
    private boolean _showDaily;
    private CustomArrayAdapter _listAdapter;
    private ArrayList<String> _listItems;
    private GeneralActivity _parentActivity;
    private String _selectedDate;

    public ListManagement(ListView listView, GeneralActivity activity, boolean showDaily, String selectedDate){
        _parentActivity = activity;
        _listView = listView;
        _showDaily = showDaily;
        _listItems = new ArrayList<>();
        _listAdapter = new CustomArrayAdapter(activity, R.layout.item, _listItems, selectedDate);
        _selectedDate = selectedDate;
    }

    // Updates the task lists
    public void updateLists() {
        // Clears the previous list
        _listItems.clear();
        // Puts a "+" task at the top of the list
        _listItems.add("+ Add Item");

        // The daily and repeatable sections are shown only in daily mode. General and overdue
        // tasks always appear.
        if (_showDaily) {
            // Fills the list with daily tasks
            ArrayList<Task> dailyTask = ToDoManagement._dailyTasks;
            for (int i = 0; i < dailyTask.size(); i++) {
                Task task = dailyTask.get(i);
                if (!task.isDone()) {
                    _listItems.add(task.toStringForList());
                }

            }

            // Fills the list with repeatable tasks of the day
            ArrayList<Task> everyDayTask = ToDoManagement._everyDayTask;
            // Unlike the other lists, repeatable tasks are added even when they are marked done.
            for (int i=0; i<everyDayTask.size(); i++) {
                Task task = everyDayTask.get(i);
                _listItems.add(task.toStringForList());
            }
        }

        // Fills the list with general tasks
        ArrayList<Task> generalTask = ToDoManagement._generalTasks;
        for (int i=0; i<generalTask.size(); i++) {
            Task task = generalTask.get(i);
            if (!task.isDone()) {
                _listItems.add(task.toStringForList());
            }
        }

        // Fills the list with tasks overdue
        ArrayList<Task> lateTask = ToDoManagement._lateTasks;
        for (int i=0; i<lateTask.size(); i++) {
            Task task = lateTask.get(i);
            if (!task.isDone()) {
                _listItems.add(task.toStringForList());
            }
        }

        // Sets the task list as the main list
        _listAdapter = new CustomArrayAdapter(_parentActivity, R.layout.item, _listItems, _selectedDate);
        _listView.setAdapter(_listAdapter);
    }
}
