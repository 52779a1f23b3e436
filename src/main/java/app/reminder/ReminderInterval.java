/*
 * Lists the units a relative reminder offset is counted in, and turns one unit into localized text
 * through Android plural resources.
 */
package app.reminder;

import android.content.Context;

import app.util.Asserts;

import pl.syrato.calendar.R;

public enum ReminderInterval {

  /**
   * ReminderTime stores this ordinal in three bits, so reordering or inserting constants changes
   * what stored values mean.
   */
  SECOND,
  MINUTE,
  HOUR,
  DAY,
  WEEK;



  /**
   * The quantity only selects the plural form; no format arguments are passed, so it is not
   * inserted into the text.
   */
  public String formatQuantity(Context context, int quantity) {

    final int id;



    switch (this) {

      case SECOND:

        id = R.plurals.reminder_point_interval_second;

        break;

      case MINUTE:

        id = R.plurals.reminder_point_interval_minute;

        break;

      case HOUR:

        id = R.plurals.reminder_point_interval_hour;

        break;

      case DAY:

        id = R.plurals.reminder_point_interval_day;

        break;

      case WEEK:

        id = R.plurals.reminder_point_interval_week;

        break;

      default:

        return Asserts.logAndThrow(new IllegalStateException("Invalid type: " + this));

    }



    return context.getResources().getQuantityString(id, quantity);

  }



}
