/*
 * Packs a reminder setting into one long. The two low bits hold the ReminderType ordinal. The rest
 * holds either a relative offset, with the interval ordinal in bits 2–4 and the count in bits
 * 5–10, or an absolute time in seconds shifted left by two. Getters and setters assert the
 * matching type. setType must run first because it wipes every other bit. fromLong and toLong map
 * null to null.
 */
package app.reminder;

import app.util.Asserts;
import app.util.DateTime;

import java.util.Calendar;
import java.util.Date;

public class ReminderTime {

  private final static ReminderInterval defaultInterval = ReminderInterval.HOUR;

  private long value;





  public static ReminderTime fromLong(Long reminderTime) {

    if (reminderTime != null)

      return new ReminderTime(reminderTime);



    else

      return null;

  }





  public static Long toLong(ReminderTime reminderTime) {

    if (reminderTime != null)

      return reminderTime.getValue();



    else

      return null;

  }





  public ReminderTime() {

    // Set default value.

    setType(ReminderType.AT_EVENT_TIME);

  }



  public ReminderTime(long value) {

    this.value = value;

  }



  public ReminderTime(Date date) {

    setType(ReminderType.EXACT_DATE);



    Calendar calendar = Calendar.getInstance();

    calendar.setTime(date);



    setDate(new DateTime(calendar));

  }





  public final long getValue() {

    return value;

  }



  public final int getTotalSeconds() {

    final int secondsInUnit;



    switch (getInterval()) {

      case SECOND:

        secondsInUnit = 1;

        break;

      case MINUTE:

        secondsInUnit = 60;

        break;

      case HOUR:

        secondsInUnit = 60 * 60;

        break;

      case DAY:

        secondsInUnit = 60 * 60 * 24;

        break;

      case WEEK:

        secondsInUnit = 60 * 60 * 24 * 7;

        break;

      default:

        Asserts.unreachable();

        return 0;

    }



    // For example, HOUR with offset 3 gives 3600 × 3 = 10800 seconds; the largest case, WEEK × 60,
    // is 36288000 and fits in an int.
    return secondsInUnit * getOffset();

  }



  public final ReminderInterval getInterval() {

    // Relative interval.

    Asserts.assertTrue(getType() == ReminderType.BEFORE_EVENT);



    // Masking with 0x1c keeps bits 2–4, and shifting right by 2 yields the interval ordinal.
    return ReminderInterval.values()[(int) (value & 0x1c) >> 2];

  }



  public final int getOffset() {

    // Relative interval.

    Asserts.assertTrue(getType() == ReminderType.BEFORE_EVENT);



    return (int) (value & 0x7e0) >> 5;

  }





  public final DateTime getDate() {

    // Absolute date.

    Asserts.assertTrue(getType() == ReminderType.EXACT_DATE);



    // Dropping the two type bits leaves seconds since the epoch, which are scaled back to
    // milliseconds below.
    long date = (value & 0xfffffffc) >> 2;



    Calendar calendar = Calendar.getInstance();

    calendar.setTimeInMillis(1000 * date);



    return new DateTime(calendar);

  }





  @Override

  public boolean equals(Object object) {

    if (object instanceof ReminderTime) {

      ReminderTime reminderTime = (ReminderTime) object;

      return value == reminderTime.value;



    } else

      return false;

  }



  public final ReminderType getType() {

    return ReminderType.values()[(int) (value & 0x3)];

  }



  @Override

  public int hashCode() {

    // Truncating to the low 32 bits stays consistent with equals, because equal values give equal
    // hashes.
    return (int) value;

  }





  public final void setIntervalOffset(ReminderInterval interval, int offset) {

    // Relative interval.

    Asserts.assertTrue(getType() == ReminderType.BEFORE_EVENT);

    // Six bits can hold up to 63, so the 1–60 range always fits.
    Asserts.assertTrueWithInfo(offset >= 1 && offset <= 60, "Invalid offset: " + offset);



    // Each field's old bits are cleared before the new ones are ORed in; otherwise old and new
    // bits would mix.
    value &= ~0x1c;

    value |= ((long) interval.ordinal()) << 2;



    value &= ~0x7e0;

    value |= ((long) offset) << 5;

  }





  public final void setDate(DateTime date) {

    // Absolute date.

    Asserts.assertTrue(getType() == ReminderType.EXACT_DATE);



    long timeInSeconds = date.toCalendar().getTimeInMillis() / 1000;



    // Keeps only the type bits, so any previous date is fully replaced.
    value = (value & 3) | (timeInSeconds << 2);

  }



  public final void setType(ReminderType type) {

    // Set new reminder type. Previous content is removed.

    value = 0;

    value = type.ordinal();



    // BEFORE_EVENT starts as one hour before, because an offset of zero would fail the 1–60 check.
    if (type == ReminderType.BEFORE_EVENT)

      setIntervalOffset(defaultInterval, 1);

  }



}
