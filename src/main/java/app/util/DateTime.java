/*
 * Pairs a CalendarDate2 with a TimeOfDay to form a date-time, and packs the pair into one long
 * with the date in the high 32 bits and the time in the low 32 bits. Comparisons check the date
 * first and fall back to the time only when the dates are equal. Setters change the two part
 * objects in place, while getDate and getTime return new copies. toCalendar rebuilds a Calendar
 * from every field.
 */
package app.util;

import java.util.Calendar;

public class DateTime
{
    /**
     * The references are final, but the objects they point to still change through the setters.
     */
    private final CalendarDate2   date;
    private final TimeOfDay time;
    
    public DateTime()
    {
        // Date and time are read from the same Calendar, so both describe the same instant.
        Calendar cal = Calendar.getInstance();
        
        date = new CalendarDate2(cal);
        time = new TimeOfDay(cal);
    }
    
    // Date in the upper 32 bits, time of day in the lower 32 bits
    public static Long toLong(DateTime dateTime)
    {
        // For 2024-03-07 12:30:00.000 this gives (20240307L << 32) + 123000000; an in-range time
        // int is non-negative and below 2^31, so adding it never reaches the date bits.
        if( dateTime == null )  return null;
        else  return
             ((long) (Asserts.requireNonNull( CalendarDate2.toInteger(dateTime.date) ).intValue() ) << 32) +
             Asserts.requireNonNull( TimeOfDay.toInteger(dateTime.time) ).intValue();
    }
    
    public static DateTime fromLong(Long l)
    {
        if( l == null )  return null;
        else
        {
            long longVal = l.longValue();
            
            // The unsigned shift recovers the date int and the mask keeps the low 32 bits as the
            // time int; each is then cast back to int for decoding.
            long date = longVal >>> 32;
            long time = longVal & 0xFFFFFFFFL;
            
            return new DateTime( CalendarDate2.fromInt((int) date),
                                 TimeOfDay.fromInt((int) time) );
        }
    }
    
    public boolean
    isAfter(DateTime dateTime)
    {
        // A later or earlier date settles the answer; the time is compared only when the dates are
        // equal.
        if( date.isAfter(dateTime.date) )  return true;
        if( date.isBefore(dateTime.date) )  return false;
        
        return time.isAfter(dateTime.time);
    }
    
    public boolean
    isBefore(DateTime dateTime)
    {
        if( date.isBefore(dateTime.date) )  return true;
        if( date.isAfter(dateTime.date) )   return false;
        
        return time.isBefore(dateTime.time);
    }
    
    public
    final int getDay()
    {
        return this.date.getDay();
    }
    
    public Calendar
    toCalendar()
    {
        // getInstance supplies the time zone and locale; every date and time field, milliseconds
        // included, is then overwritten.
        Calendar ret = Calendar.getInstance();
        
        ret.set(Calendar.YEAR,         date.getYear());
        // Months here run 1-12, while Calendar months run from 0, so 1 is subtracted.
        ret.set(Calendar.MONTH,        date.getMonth()-1);
        ret.set(Calendar.DAY_OF_MONTH, date.getDay());
        
        ret.set(Calendar.HOUR_OF_DAY, time.getHour());
        ret.set(Calendar.MINUTE,      time.getMinute());
        ret.set(Calendar.SECOND,      time.getSecond());
        ret.set(Calendar.MILLISECOND, time.getMillisecond());
        
        return ret;
    }
    
    public final CalendarDate2
    getDate()
    {
        // The result is a new object, so changing it leaves this DateTime unchanged.
        return new CalendarDate2(date.getYear(), date.getMonth(), date.getDay());
    }
    
    @Override
    public boolean equals(Object obj)
    {
        if( obj instanceof DateTime )
        {
            DateTime dateTime = (DateTime) obj;
            
            if( date.equals(dateTime.date) && time.equals(dateTime.time) )
            {
                return true;
            }
        }
        
        return false;
    }
    
    public final TimeOfDay
    getTime()
    {
        return new TimeOfDay(
                                 time.getHour(),   time.getMinute(),
                                 time.getSecond(), time.getMillisecond()
                           );
    }
    
    public
    final int getHour()
    {
        return time.getHour();
    }
    
    @Override
    public int hashCode()
    {
        // Both part hashes come from the same fields that equals compares, so equal instances hash
        // alike.
        return this.date.hashCode() * 31 +
               this.time.hashCode();
    }
    
    public
    final int getMillisecond()
    {
        return time.getMillisecond();
    }
    
    public
    final int getMinute()
    {
        return time.getMinute();
    }
    
    public
    final int getMonth()
    {
        return date.getMonth();
    }
    
    public
    final int getSecond()
    {
        return time.getSecond();
    }
    
    public
    final void setDay(int day)
    {
        this.date.setDay(day);
    }
    
    public
    final void setHour(int hour)
    {
        this.time.setHour(hour);
    }
    
    public final void
    setMillisecond(int millisecond)
    {
        this.time.setMillisecond(millisecond);
    }
    
    public final void
    setMinute(int minute)
    {
        this.time.setMinute(minute);
    }
    
    public final void
    setMonth(int month)
    {
        this.date.setMonth(month);
    }
    
    public final void
    setYear(int year)
    {
        this.date.setYear(year);
    }
    
    public final int getYear()
    {
        return this.date.getYear();
    }
    
    public
    DateTime(int year, int month, int day)
    {
        this(year, month, day, 0, 0, 0);
    }
    
    public
    DateTime(int year, int month, int day,
             int hour, int minute, int second)
    {
        date = new CalendarDate2(year, month, day);
        // The three-argument TimeOfDay leaves millisecond at its default of 0.
        time = new TimeOfDay(
                                   hour, minute, second
                            );
    }
    
    public
    DateTime(int year, int month, int day,
             int hour, int minute, int second,
             int millisecond)
    {
        date = new CalendarDate2(year, month, day);
        time = new TimeOfDay(
                                   hour, minute, second, millisecond
                            );
    }
    
    public
    DateTime(DateTime dateTime)
    {
        // New part objects are built, so the copy shares no mutable state with dateTime.
        date = new CalendarDate2 ( dateTime.date );
        time = new TimeOfDay ( dateTime.time );
    }
    
    public
    DateTime(CalendarDate2 date, TimeOfDay time)
    {
        // The fields are copied out of date and time, so later changes to those objects do not
        // reach this instance; a null argument throws NullPointerException here.
        this(
               date.getYear(),   date.getMonth(),  date.getDay(),
              time.getHour(), time.getMinute(), time.getSecond(),
              time.getMillisecond()
            );
    }
    
    public
    DateTime(Calendar cal)
    {
        this.date = new CalendarDate2(cal);
        this.time = new TimeOfDay(cal);
    }
}
