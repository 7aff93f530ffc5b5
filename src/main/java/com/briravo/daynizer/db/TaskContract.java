/*
 * Names the database file, its schema version, and the table and column names that TaskDBHelper
 * creates and DbManagement reads and writes.
 */
package com.briravo.daynizer.db;

public class TaskContract {

    public static final String TABLE = "tasks";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade, which drops the table and every stored
     * task.
     */
    public static final int DB_VERSION = 1;
    public static final String DB_NAME = "com.example.briravo.daynizer.db.tasks";

    /**
     * The order here matches the placeholder order in DbManagement's statements; TaskDBHelper adds
     * an _id key that is not listed.
     */
    public class Columns {
        // Attributes of a task
        public static final String TASK = "task";
        public static final String START_DATE = "startDate";
        public static final String START_TIME = "startTime";
        public static final String END_TIME = "endTime";

        // Weekly repeatables tasks
        public static final String EVERY_MONDAY = "everyMonday";
        public static final String EVERY_TUESDAY = "everyTuesday";
        public static final String EVERY_WEDNESDAY = "everyWednesday";
        public static final String EVERY_THURSDAY = "everyThursday";
        public static final String EVERY_FRIDAY = "everyFriday";
        public static final String EVERY_SATURDAY = "everySaturday";
        public static final String EVERY_SUNDAY = "everySunday";

        public static final String DONE = "done"; // Whether the task is done

        public static final String NOTIFICATION_ID = "notificationId";
    }
}
