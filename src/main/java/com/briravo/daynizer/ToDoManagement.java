/*
 * Loads every stored task from the database and sorts each into static lists for one chosen date,
 * so adapters can look tasks up by name without a query. Constructing an instance resets the lists
 * and, when given a date, records it and runs updateTasksLists. That method rebuilds the lists and
 * deletes rows that Utils marks for deletion, cancelling their alarms. getTask searches the lists
 * by name, and getAllDailyTasks joins the day's tasks with the every-day ones.
 */
package com.briravo.daynizer;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.briravo.daynizer.Notification.NotificationManagement;
import com.briravo.daynizer.Tools.Utils;
import com.briravo.daynizer.db.DbManagement;
import com.briravo.daynizer.db.TaskContract;
import com.briravo.daynizer.db.TaskDBHelper;

import java.util.ArrayList;

public class ToDoManagement {
	/**
	 * Tasks without a start date, plus repeatable ones that do not fall on _dailyDate.
	 */
	public static ArrayList<Task> _generalTasks;
	public static ArrayList<Task> _dailyTasks;
	/**
	 * Dated one-off tasks on other days for which isDateLate holds against _dailyDate.
	 */
	public static ArrayList<Task> _lateTasks;
	public static ArrayList<Task> _everyDayTask;
	private GeneralActivity _activity;
	/**
	 * Static, so it outlives the instance; a null date in the constructor leaves the previous
	 * value in place.
	 */
	private static String _dailyDate;
	
	public ToDoManagement(GeneralActivity activity, String date) {
		_generalTasks = new ArrayList<Task>();
		_dailyTasks = new ArrayList<Task>();
		_lateTasks = new ArrayList<Task>();
		_everyDayTask = new ArrayList<Task>();
		_activity = activity;
		// Without a date no load runs, and the lists stay empty.
		if (date != null) {
        	_dailyDate = date;
            updateTasksLists();
        }
	}
	
	public void updateTasksLists() {
		// Fresh lists replace the old ones before the query, so a failure below leaves them partly
		// filled rather than holding the previous load.
		_generalTasks = new ArrayList<Task>();
		_dailyTasks = new ArrayList<Task>();
		_lateTasks = new ArrayList<Task>();
		_everyDayTask = new ArrayList<Task>();
		Task t = null;
		ArrayList<Task> tasksToDelete = new ArrayList<Task>();
		
		try {
			TaskDBHelper helper = new TaskDBHelper(_activity);
			SQLiteDatabase sqlDB = helper.getReadableDatabase();
			Cursor cursor = sqlDB.query(TaskContract.TABLE,
	                new String[] { "*" }, null, null, null,
	                null, null);
			cursor.moveToFirst();
		
			while (!cursor.isAfterLast()) {
				t = new Task();
				
				t.setName(cursor.getString(cursor.getColumnIndexOrThrow(TaskContract.Columns.TASK)));
				String startDate = cursor.getString(cursor.getColumnIndexOrThrow(TaskContract.Columns.START_DATE));
				t.setStartDate(startDate);
				t.setStartTime(cursor.getString(cursor.getColumnIndexOrThrow(TaskContract.Columns.START_TIME)));
				t.setEndTime(cursor.getString(cursor.getColumnIndexOrThrow(TaskContract.Columns.END_TIME)));
				// Weekday and done flags are stored as text, and only the exact string "true"
				// counts as set.
				t.setEveryMonday(cursor.getString(cursor.getColumnIndexOrThrow(TaskContract.Columns.EVERY_MONDAY)).equals("true"));
				t.setEveryTuesday(cursor.getString(cursor.getColumnIndexOrThrow(TaskContract.Columns.EVERY_TUESDAY)).equals("true"));
				t.setEveryWednesday(cursor.getString(cursor.getColumnIndexOrThrow(TaskContract.Columns.EVERY_WEDNESDAY)).equals("true"));
				t.setEveryThursday(cursor.getString(cursor.getColumnIndexOrThrow(TaskContract.Columns.EVERY_THURSDAY)).equals("true"));
				t.setEveryFriday(cursor.getString(cursor.getColumnIndexOrThrow(TaskContract.Columns.EVERY_FRIDAY)).equals("true"));
				t.setEverySaturday(cursor.getString(cursor.getColumnIndexOrThrow(TaskContract.Columns.EVERY_SATURDAY)).equals("true"));
				t.setEverySunday(cursor.getString(cursor.getColumnIndexOrThrow(TaskContract.Columns.EVERY_SUNDAY)).equals("true"));
				t.setDone(cursor.getString(cursor.getColumnIndexOrThrow(TaskContract.Columns.DONE)).equals("true"));
				t.setIdNotification(cursor.getInt(cursor.getColumnIndexOrThrow(TaskContract.Columns.NOTIFICATION_ID)));
			
				// The else-if chain puts each row in at most one list, tested in this order. A row
				// marked for deletion enters none.
				if (Utils.isTaskToBeDeleted(t)) {
					tasksToDelete.add(t);
				}
				else if (t.isEveryDay()) {
					_everyDayTask.add(t);
				}
				else if (t.isRepeatable()) {
					if (Utils.isTheSameDay(_dailyDate, t)) {
						_dailyTasks.add(t);
					} 
					else {
						_generalTasks.add(t);
					}
				} 
				else if (_dailyDate.equals(startDate)) {
					_dailyTasks.add(t);
				} 
				else if (startDate.equals("")) {
					_generalTasks.add(t);
				} 
				else {
					// A dated one-off task on another day is kept only when isDateLate holds;
					// otherwise it enters no list.
					if (t.isDateLate(_dailyDate)) {
						_lateTasks.add(t);
					}
				}
				cursor.moveToNext();
			}
			cursor.close();
			sqlDB.close();
			
			// Deletion waits until the cursor and database are closed. The notification id is
			// freed and alarms cancelled only if the row was actually deleted and its id is not 0.
			for (int i = 0; i < tasksToDelete.size(); i++) {
				Task taskToBeDeleted = tasksToDelete.get(i);
				String taskName = taskToBeDeleted.getName();
				if (DbManagement.deleteTask(taskName, _activity)) {
					int idNotification = taskToBeDeleted.getIdNotification();
					if (idNotification != 0) {
						Utils.freeId(idNotification);
						NotificationManagement.cancelNotification(_activity, taskToBeDeleted);
					}
				}
			}
		} catch (Exception e) {
			// Any failure is only printed, and callers get whatever the lists held when it
			// happened.
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns the first task whose name matches, searching the general, daily, late and then
	 * every-day lists. Names act as keys, so with duplicate names the earliest found wins. The "+
	 * Add Item" row text and unknown names return null.
	 */
	public static Task getTask(String task) {
		if (task.equals("+ Add Item")) {
			return null;
		}
		for (int i = 0; i < _generalTasks.size(); i++) {
			if (_generalTasks.get(i).getName().equals(task)) {
				return _generalTasks.get(i);
			}
		}
		for (int i = 0; i < _dailyTasks.size(); i++) {
			if (_dailyTasks.get(i).getName().equals(task)) {
				return _dailyTasks.get(i);
			}
		}
		for (int i = 0; i < _lateTasks.size(); i++) {
			if (_lateTasks.get(i).getName().equals(task)) {
				return _lateTasks.get(i);
			}
		}
		for (int i = 0; i < _everyDayTask.size(); i++) {
			if (_everyDayTask.get(i).getName().equals(task)) {
				return _everyDayTask.get(i);
			}
		}

		return null;
	}
	
	/**
	 * Builds a new list, daily tasks first and then every-day ones. The Task objects are shared
	 * rather than copied, so edits to them show in the static lists.
	 */
	public static ArrayList<Task> getAllDailyTasks() {
		ArrayList<Task> allDailyTasksList = new ArrayList<Task>();
		
		for (int i = 0; i < _dailyTasks.size(); i++) {
			allDailyTasksList.add(_dailyTasks.get(i));
		}
		
		for (int i = 0; i < _everyDayTask.size(); i++) {
			allDailyTasksList.add(_everyDayTask.get(i));
		}
		
		return allDailyTasksList;
	}
}
