/*
 * Opens the tasks database and makes sure the tasks table exists whenever a helper is built.
 * SQLiteOpenHelper calls onCreate for a new database file and onUpgrade when DB_VERSION rises. The
 * constructor adds a probe that rebuilds the table after DbManagement.clearDatabase has dropped
 * it.
 */
package com.briravo.daynizer.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class TaskDBHelper extends SQLiteOpenHelper {

    public TaskDBHelper(Context context) {
        super(context, TaskContract.DB_NAME, null, TaskContract.DB_VERSION);
        // Opening here runs onCreate at once for a new file, before the probe below.
        SQLiteDatabase db = getWritableDatabase();
        try {
            // Test if the tasks table can be queried, create it otherwise
            db.rawQuery("SELECT * FROM " + TaskContract.TABLE, null).close();
        } catch (Exception e) {
            // Reached when the SELECT throws, for example after the table was dropped; a new file
            // already got its table from onCreate, so CREATE TABLE does not run twice.
            onCreate(db);
        }

    }

    /**
     * Builds fourteen columns: the _id key plus the thirteen TaskContract columns, all TEXT except
     * the INTEGER notification id.
     */
    @Override
    public void onCreate(SQLiteDatabase sqlDB) {
        // The id is known by the database, so it will be managed separately.
        String sqlQuery = String.format("CREATE TABLE %s ("

                        // Identity
                        + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                        + "%s TEXT "
                        + ",%s TEXT "
                        + ",%s TEXT "
                        + ",%s TEXT "

                        // Weekly repeatables tasks
                        + ",%s TEXT "
                        + ",%s TEXT "
                        + ",%s TEXT "
                        + ",%s TEXT "
                        + ",%s TEXT "
                        + ",%s TEXT "
                        + ",%s TEXT "

                        + ",%s TEXT "
                        + ",%s INTEGER)",

                TaskContract.TABLE,
                TaskContract.Columns.TASK,
                TaskContract.Columns.START_DATE,
                TaskContract.Columns.START_TIME,
                TaskContract.Columns.END_TIME,

                TaskContract.Columns.EVERY_MONDAY,
                TaskContract.Columns.EVERY_TUESDAY,
                TaskContract.Columns.EVERY_WEDNESDAY,
                TaskContract.Columns.EVERY_THURSDAY,
                TaskContract.Columns.EVERY_FRIDAY,
                TaskContract.Columns.EVERY_SATURDAY,
                TaskContract.Columns.EVERY_SUNDAY,
                TaskContract.Columns.DONE,
                TaskContract.Columns.NOTIFICATION_ID);
        sqlDB.execSQL(sqlQuery);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqlDB, int oldv, int newv) {
        // No data survives a version change: the table is dropped and then built again by
        // onCreate.
        String request = "DROP TABLE IF EXISTS " + TaskContract.TABLE;
        sqlDB.execSQL(request);
        onCreate(sqlDB);
    }
}
