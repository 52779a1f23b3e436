/*
 * Builds a ReminderNotification from a date and an event, adding no logic of its own.
 */
package app.reminder;

import app.events.update.EventData;

import app.util.CalendarDate2;

public class ReminderNotificationFactory {

  public ReminderNotification create(CalendarDate2 date, EventData event) {
    return new ReminderNotification(date, event);
  }

}
