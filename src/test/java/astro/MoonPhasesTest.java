/*
 * Checks that the next new moon after a given time is found to the minute.
 */
package astro;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import app.util.DateTime;

/** The moon phase search that the lunar holidays rest on. */
public class MoonPhasesTest {

    /** The new moon of 20 Oct 2044, 23:37 UTC, lies before the asked midnight: the next one follows. */
    @Test
    public void phaseIsTheFirstAfterTheGivenTime() {
        DateTime phase = MoonPhases.nextNewMoon(new DateTime(2044, 10, 21, 0, 0, 0));
        // Only fields down to the minute are compared, so seconds in the computed phase do not
        // affect the check.
        assertEquals("2044-11-19 14:58", String.format("%d-%02d-%02d %02d:%02d",
                phase.getYear(), phase.getMonth(), phase.getDay(), phase.getHour(), phase.getMinute()));
    }
}
