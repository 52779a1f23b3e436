/*
 * Stores a calendar date as a year, a 1-based month and a day in narrow fields, and converts it to
 * and from one yyyyMMdd integer. toInt and the int constructor reverse each other for in-range
 * fields, and fromInt and toInteger wrap them so that null passes through unchanged. hashCode
 * reuses toInt, so equal dates hash alike, and isAfter and isBefore compare the fields from
 * largest to smallest.
 */
package app.util;

import java.util.Calendar;

public class CalendarDate2
{
    private short year;
    
    // 1-----12
    private byte month;
    
    // 1-----31
    private byte day;
    
    public CalendarDate2()
    {
        this(Calendar.getInstance());
    }
    
    /**
     * A null value gives null; any other value is decoded by the int constructor.
     */
    public static CalendarDate2
    fromInt(Integer val)
    {
        if( val == null )  return null;
        else  return new CalendarDate2(val);
    }
    
    public static Integer
    toInteger(CalendarDate2 date)
    {
        if( date == null )  return null;
        else  return date.toInt();
    }
    
    public boolean
    isAfter(CalendarDate2 date)
    {
        // The first field that differs decides, so 2023-05-10 against 2023-04-30 ties on year and
        // returns true on month 5 > 4; equal dates give false here and in isBefore.
        if( year  > date.year  )   return true;
        if( year  < date.year  )   return false;
        
        if( month > date.month )   return true;
        if( month < date.month )   return false;
        
        if( day   > date.day   )   return true;
        
        return false;
    }
    
    public boolean
    isBefore(CalendarDate2 date)
    {
        if( year  < date.year  )   return true;
        if( year  > date.year  )   return false;
        
        if( month < date.month )   return true;
        if( month > date.month )   return false;
        
        if( day   < date.day   )   return true;
        
        return false;
    }
    
    public int
    getDay()
    {
        return this.day;
    }
    
    @Override
    public boolean
    equals(Object obj)
    {
        // A null obj passes the cast but throws NullPointerException at date.year, and another
        // type throws ClassCastException; both are caught and end at false.
        try {
            CalendarDate2 date = (CalendarDate2) obj;
            if( date.year  == year  &&
                date.month == month &&
                date.day   == day )
            {
                return true;
            }
        } catch( Throwable ex ) { /* Handle below. */ }
        
        return false;
    }
    
    public int
    getMonth()
    {
        return this.month;
    }
    
    public void
    setDay(int day)
    {
        // The cast keeps only the low byte, so an int outside -128..127 wraps, for example (byte)
        // 200 becomes -56; setMonth and setYear narrow the same way.
        this.day = (byte) day;
    }
    
    public void
    setMonth(int month)
    {
        this.month = (byte) month;
    }
    
    @Override
    public int
    hashCode()
    {
        return this.toInt();
    }
    
    public void
    setYear(int year)
    {
        this.year = (short) year;
    }
    
    public int
    toInt()
    {
        // For 2024-03-07 this gives 2024*10000 + 3*100 + 7 = 20240307, so the numeric order of the
        // results matches date order.
        return this.year  * 10000 +
               this.month * 100 +
               this.day;
    }
    
    public int
    getYear()
    {
        return this.year;
    }
    
    public
    CalendarDate2(int year, int month, int day)
    {
        this.year  = (short) year;
        this.month = (byte)  month;
        this.day   = (byte)  day;
    }
    
    public
    CalendarDate2(CalendarDate2 date)
    {
        year  = date.year;
        month = date.month;
        day   = date.day;
    }
    
    public
    CalendarDate2(Calendar cal)
    {
        this.year  = (short) cal.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so adding 1 gives the 1-12 range kept in month.
        this.month = (byte)  (cal.get(Calendar.MONTH) + 1);
        this.day   = (byte)  cal.get(Calendar.DAY_OF_MONTH);
    }
    
    public
    CalendarDate2(int i)
    {
        // Decodes the yyyyMMdd form produced by toInt()
        int rest = i;
        
        // For 20240307, dividing by 10000 gives year 2024 with remainder 307, then dividing by 100
        // gives month 3 with remainder 7 as the day.
        this.year = (short) (rest / 10000);
        rest      = rest % 10000;
        
        this.month = (byte) (rest / 100);
        rest       = rest % 100;
        
        this.day = (byte) (rest);
    }
}
