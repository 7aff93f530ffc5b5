/*
 * Unit tests pin down Task's time rules in Utils and the text forms Task renders for list and
 * schedule views. Each table test pairs an expected string with the rendered one, then checks that
 * Task's parsing helpers read the name "Gym" back from it.
 */
package com.briravo.daynizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.briravo.daynizer.Tools.Utils;

import org.junit.Test;

public class TaskRulesTest {

    /**
     * Each weekday flag is set when its two-letter code appears anywhere in days, so "MoWe" sets
     * only Monday and Wednesday, and an empty string sets none.
     */
    static Task task(String name, String date, String start, String end, String days, boolean done) {
        return new Task(name, date, start, end, days.contains("Mo"), days.contains("Tu"), days.contains("We"),
                days.contains("Th"), days.contains("Fr"), days.contains("Sa"), days.contains("Su"), done);
    }

    @Test
    public void timeChecksForSavingAndForDone() {
        assertTrue(Utils.isTimeValidForTask("", ""));
        assertTrue(Utils.isTimeValidForTask("10:00", ""));
        assertTrue(Utils.isTimeValidForTask("10:00", "10:00"));
        // An end time with no start fails, as does an end earlier than its start, while equal
        // times pass.
        assertFalse(Utils.isTimeValidForTask("", "10:00"));
        assertFalse(Utils.isTimeValidForTask("11:00", "10:00"));
        assertFalse(Utils.isTimeValidForTask("soon", ""));

        // Marking done is stricter than saving: an empty end fails here though it passes the
        // saving check above.
        assertTrue(Utils.isValidDoneTask("10:00", "11:00"));
        assertFalse(Utils.isValidDoneTask("10:00", ""));
        assertFalse(Utils.isValidDoneTask("11:00", "10:00"));
    }

    @Test
    public void listTextsAndTheNamesReadBackFromThem() {
        String[][] cases = {
                {"Gym", task("Gym", "", "10:00", "", "", false).toStringForList()},
                {"Gym : 12-12-2026 [10:00] [11:00] FINISHED", task("Gym", "12-12-2026", "10:00", "11:00", "", true).toStringForList()},
                {"Gym : Every day", task("Gym", "12-12-2026", "", "", "MoTuWeThFrSaSu", false).toStringForList()},
                {"Gym : Every work days [07:00]", task("Gym", "12-12-2026", "07:00", "", "MoTuWeThFr", false).toStringForList()},
                {"Gym : Every week-ends", task("Gym", "12-12-2026", "", "", "SaSu", false).toStringForList()},
                {"Gym : Repeat: M W ", task("Gym", "12-12-2026", "", "", "MoWe", false).toStringForList()},
        };
        // Name parsing must hold for every format, including labels such as "Repeat: M W " with
        // its trailing space.
        for (String[] c : cases) {
            assertEquals(c[0], c[1]);
            assertEquals("Gym", Task.getNameFromDescription(c[1]));
        }
    }

    @Test
    public void scheduleTextsAndTheNamesReadBackFromThem() {
        String[][] cases = {
                {"[09:00] -> [10:30] : Gym", task("Gym", "", "09:00", "10:30", "", false).toStringForSchedule()},
                {"[09:00] : Gym", task("Gym", "", "09:00", "", "", false).toStringForSchedule()},
                {"Gym", task("Gym", "", "", "", "", false).toStringForSchedule()},
        };
        for (String[] c : cases) {
            assertEquals(c[0], c[1]);
            assertEquals("Gym", Task.getNameFromSchedule(c[1]));
        }
    }
}
