/*
 * Launches the app as the system launcher would and checks what MainActivity sets up on start:
 * today as the selected date, the list's first row, the toolbar acting as action bar with its
 * menu, and the database file.
 */
package com.briravo.daynizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.Toolbar;
import android.widget.ListView;

import com.briravo.daynizer.Tools.Utils;
import com.briravo.daynizer.db.TaskContract;
import com.example.laeti.daynizer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void launcherStartsMainActivityWithToolbarMenuListAndDatabase() {
        // Robolectric's framework clock starts in 1970; the calendar is to open on the real today.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        // Resolving the launch intent from the package manager shows that the manifest makes
        // MainActivity the launcher entry.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.example.laeti.daynizer");
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());

        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();

        assertEquals(Utils.getCurrentDate(), MainActivity._selectedDate);
        ListView list = (ListView) activity.findViewById(R.id.listView);
        assertEquals("+ Add Item", list.getItemAtPosition(0));
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        // The title set through the support action bar appears on the toolbar, so the toolbar is
        // installed as the action bar.
        activity.getSupportActionBar().setTitle("Planner");
        assertEquals("Planner", toolbar.getTitle());
        assertNotNull(toolbar.getMenu().findItem(R.id.action_clear_database));
        // The database file exists right after start, so opening the activity creates it.
        assertTrue(activity.getDatabasePath(TaskContract.DB_NAME).exists());
    }
}
