/*
 * Stores a time of day as an hour, minute, second and millisecond in narrow fields, and converts
 * it to and from one decimal int laid out as h, mm, ss, SSS. toInt and the int constructor reverse
 * each other for in-range values, and fromInt and toInteger pass null through. hashCode reuses
 * toInt, so it stays consistent with equals, and isAfter and isBefore compare the fields from
 * largest to smallest.
 */
package app.util;

import java.util.Calendar;

public class TimeOfDay
{
    // 0------------23
    private byte hour;

    // 0------------59
    private byte minute;

    // 0------------59
    private byte second;

    // 0-----------999
    private short millisecond;

    public
    TimeOfDay()
    {
        this(Calendar.getInstance());
    }

    /**
     * A null value gives null; any other value is decoded by the int constructor.
     */
    public
    static TimeOfDay fromInt(Integer val)
    {
        if (val == null)
            return null;
        else
            return new TimeOfDay(val);
    }

    public
    static Integer toInteger(TimeOfDay time)
    {
        if (time == null)
            return null;
        else
            return time.toInt();
    }

    public
    boolean isAfter(TimeOfDay other)
    {
        // The first field that differs decides; equal times return false here and in isBefore.
        if (hour > other.hour)
            return true;

        if (hour < other.hour)
            return false;

        if (minute > other.minute)
            return true;

        if (minute < other.minute)
            return false;

        if (second > other.second)
            return true;

        if (second < other.second)
            return false;

        if (millisecond > other.millisecond)
            return true;
        else
            return false;
    }

    public
    boolean isBefore(TimeOfDay other)
    {
        if (hour < other.hour)
            return true;

        if (hour > other.hour)
            return false;

        if (minute < other.minute)
            return true;

        if (minute > other.minute)
            return false;

        if (second < other.second)
            return true;

        if (second > other.second)
            return false;

        if (millisecond < other.millisecond)
            return true;
        else
            return false;
    }

    public
    int getHour()
    {
        return hour;
    }

    @Override
    public
    boolean equals(Object obj)
    {
        // A null obj or an object of another type raises an exception inside the try; it is caught
        // and the method returns false.
        try
        {
            TimeOfDay time = (TimeOfDay) obj;

            if (time.hour == hour &&
                time.minute == minute &&
                time.second == second &&
                time.millisecond == millisecond)
            {
                return true;
            }
        }
        catch (Throwable ex)
        {
            /* Handle below. */
        }

        return false;
    }

    public
    int getMillisecond()
    {
        return millisecond;
    }

    public
    int getMinute()
    {
        return minute;
    }

    public
    int getSecond()
    {
        return second;
    }

    @Override
    public
    int hashCode()
    {
        return toInt();
    }

    public
    void setHour(int hour)
    {
        this.hour = (byte) hour;
    }


    public
    void setMillisecond(int millisecond)
    {
        this.millisecond = (short) millisecond;
    }

    public
    void setMinute(int minute)
    {
        this.minute = (byte) minute;
    }

    public
    int toInt()
    {
        // For 12:30:15.250 this gives 120000000 + 3000000 + 15000 + 250 = 123015250; the largest
        // in-range time, 23:59:59.999, gives 235959999, which fits in an int.
        return hour * 10000000 +
             minute * 100000 +
             second * 1000 +
             millisecond;
    }

    public
    TimeOfDay(int hour, int minute, int second, int millisecond)
    {
        this.hour        = (byte) hour;
        this.minute      = (byte) minute;
        this.second      = (byte) second;
        this.millisecond = (short) millisecond;
    }

    public
    TimeOfDay(int hour, int minute, int second)
    {
        // millisecond keeps its default of 0, and the two-argument constructor below also leaves
        // second at 0.
        this.hour   = (byte) hour;
        this.minute = (byte) minute;
        this.second = (byte) second;
    }

    public
    TimeOfDay(int hour, int minute)
    {
        this.hour   = (byte) hour;
        this.minute = (byte) minute;
    }

    public
    TimeOfDay(TimeOfDay time)
    {
        hour        = time.hour;
        minute      = time.minute;
        second      = time.second;
        millisecond = time.millisecond;
    }

    public
    TimeOfDay(Calendar cal)
    {
        // HOUR_OF_DAY gives the 0-23 hour, which matches the range kept in hour.
        this.hour        = (byte) cal.get(Calendar.HOUR_OF_DAY);
        this.minute      = (byte) cal.get(Calendar.MINUTE);
        this.second      = (byte) cal.get(Calendar.SECOND);
        this.millisecond = (short) cal.get(Calendar.MILLISECOND);
    }

    public
    TimeOfDay(int i)
    {
        // Decodes the form produced by toInt()
        int rest = i;

        // For 123015250 the steps give hour 12 with remainder 3015250, then minute 30 with
        // remainder 15250, then second 15 with remainder 250 as the millisecond.
        this.hour = (byte) (rest / 10000000);
        rest = rest % 10000000;

        this.minute = (byte) (rest / 100000);
        rest = rest % 100000;

        this.second = (byte) (rest / 1000);
        rest = rest % 1000;

        this.millisecond = (short) (rest);
    }
}
