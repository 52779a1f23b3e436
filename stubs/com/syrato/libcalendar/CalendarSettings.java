// Stand-in for the app maker's calendar library (com.syrato.libcalendar, not served): the first
// day of the week the settings' root page stores, else the one of the app's locale.
package com.syrato.libcalendar;

import android.content.Context;

import androidx.preference.PreferenceManager;

import java.util.Calendar;

import pl.syrato.calendar.R;

public class CalendarSettings {

    /** A java.util.Calendar day constant, e.g. Calendar.MONDAY. */
    public static int getFirstDayOfWeek(Context context) {
        String day = PreferenceManager.getDefaultSharedPreferences(context)
                .getString(context.getString(R.string.pref_firstDayOfWeek), null);
        if (day != null) {
            return Integer.parseInt(day);
        }
        return Calendar.getInstance(context.getResources().getConfiguration().locale).getFirstDayOfWeek();
    }
}
