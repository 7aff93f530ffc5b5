/*
 * Writes task rows to the SQLite table described by TaskContract, one static call per operation.
 * Each call builds a fresh TaskDBHelper from the activity, which also recreates the table if it is
 * missing, compiles a parameterised statement, runs it and closes the database. Failures are
 * caught inside each method: the user sees an error dialog through Utils.showError, and the caller
 * gets false, or nothing from clearDatabase. Rows are matched by task name, so the name acts as
 * the key for delete and update.
 */
package com.briravo.daynizer.db;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.briravo.daynizer.GeneralActivity;
import com.briravo.daynizer.Task;
import com.briravo.daynizer.Tools.Utils;

/**
 * This allows basics functionalities on the database.
 *
 * Static object can be used anywhere in this application / You don't have to create a new one.
 */

public class DbManagement {

    /**
     * Add a task in the database
     *
     * @param task to add
     * @return true if added / false otherwise
     */
    public static boolean addTask(Task task, GeneralActivity generalActivity) {
        boolean ok = true;
        // Stays -1 when an exception is caught before the insert returns; executeInsert itself
        // also returns -1 when the row cannot be inserted, so both cases give false.
        long res = -1;
        try {
            // Thirteen placeholders, bound below in the same order as this column list; _id is
            // left out so SQLite assigns it.
            String request = "INSERT INTO " + TaskContract.TABLE + " (" +
                    TaskContract.Columns.TASK + ", " +
                    TaskContract.Columns.START_DATE + ", " +
                    TaskContract.Columns.START_TIME + ", " +
                    TaskContract.Columns.END_TIME + ", " +
                    TaskContract.Columns.EVERY_MONDAY + ", " +
                    TaskContract.Columns.EVERY_TUESDAY + ", " +
                    TaskContract.Columns.EVERY_WEDNESDAY + ", " +
                    TaskContract.Columns.EVERY_THURSDAY + ", " +
                    TaskContract.Columns.EVERY_FRIDAY + ", " +
                    TaskContract.Columns.EVERY_SATURDAY + ", " +
                    TaskContract.Columns.EVERY_SUNDAY + ", " +
                    TaskContract.Columns.DONE + ", " +
                    TaskContract.Columns.NOTIFICATION_ID + ") " +
                    "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?) ";

            TaskDBHelper helper = new TaskDBHelper(generalActivity);
            SQLiteDatabase sqlDB = helper.getWritableDatabase();
            SQLiteStatement statement = sqlDB.compileStatement(request);
            // bindString throws on a null value, so a task with a null name, date or time ends in
            // the catch and returns false.
            statement.bindString(1, task.getName());
            statement.bindString(2, task.getStartDate());
            statement.bindString(3, task.getStartTime());
            statement.bindString(4, task.getEndTime());
            // Booleans go into the TEXT columns as the strings "true" or "false", and are read
            // back as those strings.
            statement.bindString(5, "" + task.getEveryMonday());
            statement.bindString(6, "" + task.getEveryTuesday());
            statement.bindString(7, "" + task.getEveryWednesday());
            statement.bindString(8, "" + task.getEveryThursday());
            statement.bindString(9, "" + task.getEveryFriday());
            statement.bindString(10, "" + task.getEverySaturday());
            statement.bindString(11, "" + task.getEverySunday());
            statement.bindString(12, "" + task.isDone());
            // The id is bound as text; the INTEGER affinity of that column makes SQLite keep a
            // numeric string such as "5" as the integer 5.
            statement.bindString(13, "" + task.getIdNotification());

            res = statement.executeInsert();

            sqlDB.close();
        } catch (Exception e) {
            Utils.showError(generalActivity, "Cannot add: " + task.getName());
            e.printStackTrace();
        }
        if (res <= -1)
            ok = false;
        return ok;
    }

    /**
     * Remove a task from the database
     *
     * @param taskName is the task to remove
     * @return true if the task has been removed
     */
    public static boolean deleteTask(String taskName, GeneralActivity generalActivity) {
        boolean ok = true;
        // executeUpdateDelete returns the number of rows removed, so a name that matches nothing
        // gives 0 and still returns true; only a caught exception keeps -1.
        int numberOfRowsAffected = -1;
        try {
            // Removes every row with exactly this name, so duplicated names are deleted together.
            String request = "DELETE FROM " + TaskContract.TABLE + " WHERE " +
                    TaskContract.Columns.TASK + " = ?";

            TaskDBHelper helper = new TaskDBHelper(generalActivity);
            SQLiteDatabase sqlDB = helper.getWritableDatabase();
            SQLiteStatement statement = sqlDB.compileStatement(request);
            statement.bindString(1, taskName);

            numberOfRowsAffected = statement.executeUpdateDelete();
            sqlDB.close();
        } catch (Exception e) {
                Utils.showError(generalActivity, "Cannot delete: " + taskName);
                e.printStackTrace();
        }
        if (numberOfRowsAffected <= -1) {
            ok = false;
        }
        return ok;
    }

    /**
     * Update a new Task in the database
     *
     * @param task with new attributes
     * @return true if updated / false otherwise
     */
    public static boolean updateTask(Task task, String oldName, GeneralActivity generalActivity) {
        boolean ok = true;
        int numberOfRowsAffected = -1;
        try {
            // All thirteen columns are rewritten, and the fourteenth placeholder selects the rows,
            // so a rename changes the key column in the same statement; as in deleteTask, zero
            // matched rows still counts as success.
            String request = "UPDATE " + TaskContract.TABLE + " SET " +
                    TaskContract.Columns.TASK + "=?, " +
                    TaskContract.Columns.START_DATE + "=?, " +
                    TaskContract.Columns.START_TIME + "=?, " +
                    TaskContract.Columns.END_TIME + "=?, " +
                    TaskContract.Columns.EVERY_MONDAY + "=?, " +
                    TaskContract.Columns.EVERY_TUESDAY + "=?, " +
                    TaskContract.Columns.EVERY_WEDNESDAY + "=?, " +
                    TaskContract.Columns.EVERY_THURSDAY + "=?, " +
                    TaskContract.Columns.EVERY_FRIDAY + "=?, " +
                    TaskContract.Columns.EVERY_SATURDAY + "=?, " +
                    TaskContract.Columns.EVERY_SUNDAY + "=?, " +
                    TaskContract.Columns.DONE + "=?, " +
                    TaskContract.Columns.NOTIFICATION_ID + "=? " +
                    "WHERE " + TaskContract.Columns.TASK + "=?";

            TaskDBHelper helper = new TaskDBHelper(generalActivity);
            SQLiteDatabase sqlDB = helper.getWritableDatabase();
            SQLiteStatement statement = sqlDB.compileStatement(request);
            statement.bindString(1, task.getName());
            statement.bindString(2, task.getStartDate());
            statement.bindString(3, task.getStartTime());
            statement.bindString(4, task.getEndTime());
            statement.bindString(5, "" + task.getEveryMonday());
            statement.bindString(6, "" + task.getEveryTuesday());
            statement.bindString(7, "" + task.getEveryWednesday());
            statement.bindString(8, "" + task.getEveryThursday());
            statement.bindString(9, "" + task.getEveryFriday());
            statement.bindString(10, "" + task.getEverySaturday());
            statement.bindString(11, "" + task.getEverySunday());
            statement.bindString(12, "" + task.isDone());
            statement.bindString(13, "" + task.getIdNotification());
            // Must be the name currently stored, not the new task.getName(), or a renamed task
            // matches no row.
            statement.bindString(14, oldName);

            numberOfRowsAffected = statement.executeUpdateDelete();
            sqlDB.close();
        } catch (Exception e) {
                Utils.showError(generalActivity, "Cannot save: " + task.getName());
                e.printStackTrace();
        }
        if (numberOfRowsAffected <= -1)
            ok = false;
        return ok;
    }

    /**
     * Remove all tasks from the database
     */
    public static void clearDatabase(GeneralActivity generalActivity) {
        try {
            // Dropping removes the schema as well as the rows; the next TaskDBHelper construction
            // finds its probe SELECT failing and calls onCreate, so the table comes back empty.
            String sql = String.format("DROP TABLE IF EXISTS %s", TaskContract.TABLE);
            TaskDBHelper helper = new TaskDBHelper(generalActivity);
            SQLiteDatabase sqlDB = helper.getWritableDatabase();
            sqlDB.execSQL(sql);
            sqlDB.close();
        } catch (Exception e) {
            Utils.showError(generalActivity, "Cannot clear: " + TaskContract.TABLE);
            e.printStackTrace();
        }
    }
}
