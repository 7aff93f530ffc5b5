package com.briravo.daynizer.Notification;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v7.app.NotificationCompat;

import com.example.laeti.daynizer.R;
import com.briravo.daynizer.DailyActivity;
import com.briravo.daynizer.GeneralActivity;
import com.briravo.daynizer.Task;
import com.briravo.daynizer.Tools.Utils;
import com.briravo.daynizer.db.DbManagement;
import com.briravo.daynizer.db.TaskContract;
import com.briravo.daynizer.db.TaskDBHelper;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Schedules and cancels alarms that publish task notifications through NotificationPublisher.
 */
public class NotificationManagement {
	/**
	 * Only tasks with both a start date and time get an alarm; a past non-repeatable task gets
	 * none.
	 */
	public static void createNotification(GeneralActivity activity, Task t) {
		// When we know the date and the time
		// TODO : Prevent the strategy when the date does not exist
		if (!t.getStartDate().equals("") && !t.getStartTime().equals("")) {
			Calendar taskCal = Utils.getCalendarForThisTask(t.getStartDate(), t.getStartTime());
			long taskTime = taskCal.getTimeInMillis();
			long now = Calendar.getInstance().getTimeInMillis();
			long delay = taskTime - now;
			if (delay < 0 && !t.isRepeatable()) {
				// do not mark it. It is too late
			}
			else {
				// repeatable tasks are scheduled from their next occurrence
				if (t.isRepeatable()) {
					String nextDate = Utils.getNextDateForTask(t);
					Calendar taskRepeatableCal = Utils.getCalendarForThisTask(nextDate, t.getStartTime());
					long taskRepeatableTime = taskRepeatableCal.getTimeInMillis();
					// The delay is recomputed from now so it targets the next occurrence rather
					// than the original start date.
					delay = taskRepeatableTime - Calendar.getInstance().getTimeInMillis();
				}
				// Converts the wall-clock delay into the elapsed-realtime base used by the alarms
				// below; clamped so it never goes negative.
				long futureInMillis = SystemClock.elapsedRealtime() + delay;
				futureInMillis = Math.max(futureInMillis, 0);
				
				// TODO : replace by a showSimpleDailyActivity maybe
				Intent resultIntent = new Intent(activity, DailyActivity.class);
	            PendingIntent resultPendingIntent = PendingIntent.getActivity(activity, 0, resultIntent,
	                    PendingIntent.FLAG_UPDATE_CURRENT);
				
		        NotificationCompat.Builder mBuilder =
		                new NotificationCompat.Builder(activity);
		        mBuilder.setSmallIcon(R.drawable.ic_launcher);
		        mBuilder.setContentTitle("Daynizer");
		        mBuilder.setContentText(t.toStringForList());
		        long[] pattern = {0, 100, 200, 300};
		        mBuilder.setVibrate(pattern);
		        mBuilder.setDefaults(Notification.DEFAULT_SOUND);
		        mBuilder.setContentIntent(resultPendingIntent);
		        mBuilder.setGroup(GeneralActivity.GROUP_KEY_DAYNIZER);
		        mBuilder.setAutoCancel(true);
		        
		        // The id is stored in the database so the notification can later be cancelled and
		        // the id freed.
		        int idNotif = Utils.getFreeNextId();
		        t.setIdNotification(idNotif);
		        DbManagement.updateTask(t, t.getName(), activity);
		        
		        Intent notificationIntent = new Intent(activity, NotificationPublisher.class);
		        // The task's name, its key, keeps apart the alarms of tasks with the same start.
		        notificationIntent.setData(Uri.fromParts("task", t.getName(), null));
		        notificationIntent.putExtra(NotificationPublisher.NOTIFICATION_ID, idNotif);
		        notificationIntent.putExtra(NotificationPublisher.NOTIFICATION, mBuilder.build());
		        // The request code is the start instant truncated to int; cancelling must rebuild
		        // the same code and data to find this PendingIntent.
		        int requestCode = (int) taskTime;
		        PendingIntent pendingIntent = PendingIntent.getBroadcast(activity,
		        		requestCode, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		        AlarmManager alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
		        
		        if (!t.isRepeatable()) {
		        	alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, futureInMillis, pendingIntent);
		        }
		        else {
		        	if (t.isEveryDay()) {
		        		alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, futureInMillis, AlarmManager.INTERVAL_DAY, pendingIntent);
		        	}
		        	else {
		        		// Each selected weekday gets its own weekly alarm, offset by whole days
		        		// from the weekday of the next occurrence, which futureInMillis targets.
		        		int dayOfWeekRef = Utils.getDayFromDate(Utils.getNextDateForTask(t));
		        		// Each weekday has its own PendingIntent, its request code offset by the
		        		// weekday (1 to 7), as a later alarm on the same one would replace the earlier.
		        		int daysDiff;
		        		if (t.getEverySunday()) {
		        			daysDiff = Utils.getDaysDifference(dayOfWeekRef, Calendar.SUNDAY);
		        			alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, futureInMillis + daysDiff * AlarmManager.INTERVAL_DAY, AlarmManager.INTERVAL_DAY * 7,
		        					PendingIntent.getBroadcast(activity, requestCode + Calendar.SUNDAY, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT));
		        		}
		        		if (t.getEveryMonday()) {
		        			daysDiff = Utils.getDaysDifference(dayOfWeekRef, Calendar.MONDAY);
		        			alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, futureInMillis + daysDiff * AlarmManager.INTERVAL_DAY, AlarmManager.INTERVAL_DAY * 7,
		        					PendingIntent.getBroadcast(activity, requestCode + Calendar.MONDAY, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT));
		        		}
		        		if (t.getEveryTuesday()) {
		        			daysDiff = Utils.getDaysDifference(dayOfWeekRef, Calendar.TUESDAY);
		        			alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, futureInMillis + daysDiff * AlarmManager.INTERVAL_DAY, AlarmManager.INTERVAL_DAY * 7,
		        					PendingIntent.getBroadcast(activity, requestCode + Calendar.TUESDAY, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT));
		        		}
		        		if (t.getEveryWednesday()) {
		        			daysDiff = Utils.getDaysDifference(dayOfWeekRef, Calendar.WEDNESDAY);
		        			alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, futureInMillis + daysDiff * AlarmManager.INTERVAL_DAY, AlarmManager.INTERVAL_DAY * 7,
		        					PendingIntent.getBroadcast(activity, requestCode + Calendar.WEDNESDAY, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT));
		        		}
		        		if (t.getEveryThursday()) {
		        			daysDiff = Utils.getDaysDifference(dayOfWeekRef, Calendar.THURSDAY);
		        			alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, futureInMillis + daysDiff * AlarmManager.INTERVAL_DAY, AlarmManager.INTERVAL_DAY * 7,
		        					PendingIntent.getBroadcast(activity, requestCode + Calendar.THURSDAY, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT));
		        		}
		        		if (t.getEveryFriday()) {
		        			daysDiff = Utils.getDaysDifference(dayOfWeekRef, Calendar.FRIDAY);
		        			alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, futureInMillis + daysDiff * AlarmManager.INTERVAL_DAY, AlarmManager.INTERVAL_DAY * 7,
		        					PendingIntent.getBroadcast(activity, requestCode + Calendar.FRIDAY, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT));
		        		}
		        		if (t.getEverySaturday()) {
		        			daysDiff = Utils.getDaysDifference(dayOfWeekRef, Calendar.SATURDAY);
		        			alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, futureInMillis + daysDiff * AlarmManager.INTERVAL_DAY, AlarmManager.INTERVAL_DAY * 7,
		        					PendingIntent.getBroadcast(activity, requestCode + Calendar.SATURDAY, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT));
		        		}
		        	}
		        }
			}
		}
	}
	
	/**
	 * Cancels every stored task, then clears all shown notifications and resets the id pool. The
	 * rows are read rather than the shared lists, which hold none of the tasks of other dates.
	 */
	public static void deleteAllNotifications(Activity activity) {
		ArrayList<Task> storedTasks = new ArrayList<>();
		SQLiteDatabase sqlDB = new TaskDBHelper(activity).getReadableDatabase();
		Cursor cursor = sqlDB.query(TaskContract.TABLE, null, null, null, null, null, null);
		while (cursor.moveToNext()) {
			Task t = new Task();
			t.setName(cursor.getString(cursor.getColumnIndexOrThrow(TaskContract.Columns.TASK)));
			t.setStartDate(cursor.getString(cursor.getColumnIndexOrThrow(TaskContract.Columns.START_DATE)));
			t.setStartTime(cursor.getString(cursor.getColumnIndexOrThrow(TaskContract.Columns.START_TIME)));
			t.setIdNotification(cursor.getInt(cursor.getColumnIndexOrThrow(TaskContract.Columns.NOTIFICATION_ID)));
			storedTasks.add(t);
		}
		cursor.close();
		sqlDB.close();
		NotificationManagement.deleteAllNotifications(activity, storedTasks);
	}
	
	/**
	 * Also cancels every shown notification and resets the free ids, even when called for a single
	 * list.
	 */
	public static void deleteAllNotifications(Activity activity, ArrayList<Task> list) {
    	for (int i = 0 ; i < list.size() ; i++) {
    		Task t = list.get(i);
    		int idNotification = t.getIdNotification();
    		if (idNotification != 0) {
    			Utils.freeId(idNotification);
    			NotificationManagement.cancelNotification(activity, t);
    		}
    	}
    	NotificationManager nMngr = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
    	nMngr.cancelAll();
    	Utils.reinitializeFreeIds();
    }
	
	/**
	 * Cancels both the pending alarms (the single or daily one and each weekday's) and any
	 * notification already shown under the task's id.
	 */
	public static void cancelNotification(Activity activity, Task taskToCancel) {
        AlarmManager alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        for (int day = 0; day <= Calendar.SATURDAY; day++) {
            PendingIntent pendingIntent = NotificationManagement.getPendingIntentForTask(activity, taskToCancel, day);
            // null: that alarm was never set, or is gone (after a restart, say).
            if (pendingIntent != null) {
                alarmManager.cancel(pendingIntent);
            }
        }
    
        int idNotif = taskToCancel.getIdNotification();
        NotificationManager nMngr = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        nMngr.cancel(idNotif);
	}
	
	/**
	 * Rebuilds the broadcast intent with the same request code and data as createNotification,
	 * the code offset by day (0, or a weekday 1 to 7); FLAG_NO_CREATE returns null when no
	 * matching alarm exists.
	 */
	public static PendingIntent getPendingIntentForTask(Activity activity, Task taskToCancel, int day) {
		// nearly the same code than for the creation of notifications (only the last line looks different)
		// Make a cleaner code
    	Intent resultIntent = new Intent(activity, DailyActivity.class); // TODO : maybe replace by SimpleShowDailyActivity Class
    	
        PendingIntent resultPendingIntent = PendingIntent.getActivity(activity, 0, resultIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(activity);
        mBuilder.setSmallIcon(R.drawable.ic_launcher);
        mBuilder.setContentTitle("Daynizer");
        mBuilder.setContentText(taskToCancel.toStringForList());
        long[] pattern = {0, 100, 200, 300};
        mBuilder.setVibrate(pattern);
        mBuilder.setDefaults(Notification.DEFAULT_SOUND);
        mBuilder.setContentIntent(resultPendingIntent);
        mBuilder.setGroup(GeneralActivity.GROUP_KEY_DAYNIZER);
        mBuilder.setAutoCancel(true);
        
        int idNotif = taskToCancel.getIdNotification();
        Intent notificationIntent = new Intent(activity, NotificationPublisher.class);
        notificationIntent.setData(Uri.fromParts("task", taskToCancel.getName(), null));
        notificationIntent.putExtra(NotificationPublisher.NOTIFICATION_ID, idNotif);
        notificationIntent.putExtra(NotificationPublisher.NOTIFICATION, mBuilder.build());
        
        PendingIntent pendingIntent = PendingIntent.getBroadcast(activity,
        		(int) Utils.getCalendarForThisTask(taskToCancel.getStartDate(), taskToCancel.getStartTime()).getTimeInMillis() + day, 
        		notificationIntent, 
        		PendingIntent.FLAG_NO_CREATE);
        
        return pendingIntent;
	}
}
