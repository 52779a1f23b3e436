/*
 * Holds a mutable calendar date and time in plain int fields, with months 1 to 12, and does field
 * arithmetic on it without any time zone. addField dispatches on java.util.Calendar field
 * constants. Seconds carry into minutes, minutes into hours and hours into days, and addDays walks
 * month by month using getMaxValue for month lengths. getField reads values back, returning the
 * month 0-based and computing the weekday on the fly; unknown fields end in unreachableWithInfo,
 * which throws. Conversions to and from CalendarDate2, TimeOfDay and DateTime copy the fields
 * directly.
 */
package app.util;

import java.util.Calendar;

import static app.util.Asserts.unreachableWithInfo;

public class CalendarDate {
    // Per-month offsets for the day-of-week calculation.
    private static final int[] MONTH_OFFSETS = new int[]{0, 3, 2, 5, 0, 3, 5, 1, 4, 6, 2, 4};
    /**
     * Fields are stored as the constructors and setters give them, without checks; getMaxValue
     * throws when month is outside 1 to 12, and all day arithmetic goes through it.
     */
    private int day;
    private int hour;
    private int minute;
    private int month;
    private int millisecond;
    private int second;
    private int year;

    /**
     * Moves whole months at a time, so each step uses the true length of the month the date is in;
     * an amount of zero changes nothing.
     */
    private void addDays(int days) {
        if (days > 0) {
            while (days > 0) {
                int maxValue = getMaxValue(Calendar.DAY_OF_MONTH);
                if (this.day + days <= maxValue) {
                    this.day += days;
                    return;
                }
                // Uses up the days left in this month plus one, landing on the 1st of the next
                // month. For example, Jan 30 plus 5: 35 exceeds 31, days becomes 5 - 2 = 3, the
                // date becomes Feb 1, then 1 + 3 gives Feb 4.
                days -= (maxValue - this.day) + 1;
                if (this.month == 12) {
                    this.year++;
                    this.month = 1;
                } else {
                    this.month++;
                }
                this.day = 1;
            }
            return;
        }
        while (days < 0) {
            if (this.day + days > 0) {
                this.day += days;
                return;
            }
            if (this.month == 1) {
                this.year--;
                this.month = 12;
            } else {
                this.month--;
            }
            // Stepping back from day d to the last day of the previous month uses up d days, and
            // the month must change first so that its own length is used. For example, Mar 3 minus
            // 5 in a non-leap year: days becomes -2, the date becomes Feb 28, then Feb 26.
            days += this.day;
            this.day = getMaxValue(Calendar.DAY_OF_MONTH);
        }
    }

    private void addHours(int hours) {
        // Positive amounts carry whole days with integer division. Zero and negative amounts take
        // the second branch, which adds the current hour first and adjusts only when the total is
        // below zero.
        if (hours > 0) {
            int total = this.hour + hours;
            this.hour = total;
            if (total >= 24) {
                addDays(total / 24);
                this.hour %= 24;
                return;
            }
            return;
        }
        hours += this.hour;
        this.hour = hours;
        if (hours < 0) {
            if (hours % 24 == 0) {
                addDays(hours / 24);
                this.hour = 0;
                return;
            }
            // Integer division truncates toward zero, so a total that is not a multiple of 24
            // borrows one extra day, and the negative remainder is lifted by 24. For example, hour
            // 1 plus -3 gives -2: one day back and hour -2 + 24 = 22. A total of -24 goes back
            // exactly one day, to hour 0.
            addDays((hours / 24) - 1);
            this.hour = (this.hour % 24) + 24;
        }
    }

    /**
     * Uses the same carry scheme as addHours with base 60, passing whole hours on; for example,
     * 0:10 minus 70 minutes totals -60, so the time moves exactly one hour back with minute 0.
     */
    private void addMinutes(int minutes) {
        if (minutes > 0) {
            int total = this.minute + minutes;
            this.minute = total;
            if (total >= 60) {
                addHours(total / 60);
                this.minute %= 60;
                return;
            }
            return;
        }
        minutes += this.minute;
        this.minute = minutes;
        if (minutes < 0) {
            if (minutes % 60 == 0) {
                addHours(minutes / 60);
                this.minute = 0;
                return;
            }
            addHours((minutes / 60) - 1);
            this.minute = (this.minute % 60) + 60;
        }
    }

    private void addMonths(int months) {
        // Splits the amount into whole years and a remainder in -11 to 11, so the month leaves 1
        // to 12 by at most one wrap, which the branches below undo; for example, month 3 plus -14
        // gives year -1 and month 3 - 2 = 1.
        int years = months / 12;
        this.year += years;
        this.month += months - (years * 12);
        months = this.month;
        int currentYear;
        if (months > 12) {
            currentYear = this.year;
            this.year = currentYear + 1;
            this.month = months - 12;
        } else if (months < 1) {
            currentYear = this.year;
            this.year = currentYear - 1;
            this.month = months + 12;
        }
        // Clamps the day to the new month's length, so Jan 31 plus one month gives Feb 28 or 29
        // rather than spilling into March.
        int maxDay = getMaxValue(Calendar.DAY_OF_MONTH);
        if (this.day > maxDay) {
            this.day = maxDay;
        }
    }

    /**
     * Mirrors addMinutes with base 60, carrying whole minutes; milliseconds never take part in the
     * arithmetic.
     */
    private void addSeconds(int seconds) {
        if (seconds > 0) {
            seconds += this.second;
            this.second = seconds;
            if (seconds >= 60) {
                addMinutes(seconds / 60);
                this.second %= 60;
                return;
            }
            return;
        }
        seconds += this.second;
        this.second = seconds;
        if (seconds < 0) {
            if (seconds % 60 == 0) {
                addMinutes(seconds / 60);
                this.second = 0;
                return;
            }
            addMinutes((seconds / 60) - 1);
            this.second = (this.second % 60) + 60;
        }
    }

    /**
     * Divisible by 4 and not by 100, or divisible by 400: 2024 and 2000 pass, while 1900 and 2023
     * do not.
     */
    public static boolean isLeapYear(int year) {
        if (year % 4 != 0 || year % 100 == 0) {
            if (year % 400 != 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Takes a Calendar field constant and a signed amount; HOUR is treated the same as
     * HOUR_OF_DAY, weeks become 7 days, and DAY_OF_WEEK moves the date like DAY_OF_MONTH.
     */
    public void addField(int field, int amount) {
        switch (field) {
            case Calendar.YEAR:
                this.year += amount;
                // Only Feb 29 needs clamping when the year changes, since every other month keeps
                // its length.
                if (this.month == 2 && this.day == 29 && !isLeapYear(this.year)) {
                    this.day = 28;
                    return;
                }
                return;
            case Calendar.MONTH:
                addMonths(amount);
                return;
            case Calendar.WEEK_OF_YEAR:
                addField(Calendar.DAY_OF_MONTH, amount * 7);
                return;
            case Calendar.DAY_OF_MONTH:
            case Calendar.DAY_OF_WEEK:
                addDays(amount);
                return;
            default:
                switch (field) {
                    case Calendar.HOUR:
                    case Calendar.HOUR_OF_DAY:
                        addHours(amount);
                        return;
                    case Calendar.MINUTE:
                        addMinutes(amount);
                        return;
                    case Calendar.SECOND:
                        addSeconds(amount);
                        return;
                    default:
                        // Any other field, MILLISECOND included, throws through
                        // unreachableWithInfo.
                        unreachableWithInfo(Integer.toString(field));
                        return;
                }
        }
    }

    /**
     * Compares field by field from year down to millisecond and returns at the first difference;
     * equal values give false.
     */
    public boolean isAfter(CalendarDate calendarDate) {
        if (this.year > calendarDate.year) {
            return true;
        }
        if (this.year < calendarDate.year) {
            return false;
        }
        if (this.month > calendarDate.month) {
            return true;
        }
        if (this.month < calendarDate.month) {
            return false;
        }
        if (this.day > calendarDate.day) {
            return true;
        }
        if (this.day < calendarDate.day) {
            return false;
        }
        if (this.hour > calendarDate.hour) {
            return true;
        }
        if (this.hour < calendarDate.hour) {
            return false;
        }
        if (this.minute > calendarDate.minute) {
            return true;
        }
        if (this.minute < calendarDate.minute) {
            return false;
        }
        if (this.second > calendarDate.second) {
            return true;
        }
        if (this.second < calendarDate.second) {
            return false;
        }
        return this.millisecond > calendarDate.millisecond;
    }

    public int getField(int field) {
        switch (field) {
            case Calendar.YEAR:
                return this.year;
            case Calendar.MONTH:
                // Returned 0-based to match Calendar.MONTH, while the field itself holds 1 to 12.
                return this.month - 1;
            default:
                switch (field) {
                    case Calendar.DAY_OF_MONTH:
                        return this.day;
                    case Calendar.DAY_OF_WEEK:
                        int y = this.year;
                        int m = this.month;
                        // January and February count as part of the previous year. For example,
                        // 2024-01-01: y becomes 2023, the sum is 2023 + 505 - 20 + 5 + 0 + 1 =
                        // 2514, 2514 % 7 = 1, and adding 1 gives 2, which is Calendar.MONDAY.
                        y -= m < 3 ? 1 : 0;
                        return ((((((y + (y / 4)) - (y / 100)) + (y / 400)) + MONTH_OFFSETS[m - 1]) + this.day) % 7) + 1;
                    default:
                        switch (field) {
                            case Calendar.HOUR_OF_DAY:
                                return this.hour;
                            case Calendar.MINUTE:
                                return this.minute;
                            case Calendar.SECOND:
                                return this.second;
                            case Calendar.MILLISECOND:
                                return this.millisecond;
                            default:
                                return unreachableWithInfo(Integer.toString(field));
                        }
                }
        }
    }

    /**
     * Supports only DAY_OF_MONTH; any other field, or a month outside 1 to 12, throws.
     */
    public int getMaxValue(int field) {
        if (field == Calendar.DAY_OF_MONTH) {
            switch (this.month) {
                case 1:
                case 3:
                case 5:
                case 7:
                case 8:
                case 10:
                case 12:
                    return 31;
                case 2:
                    return isLeapYear(this.year) ? 29 : 28;
                case 4:
                case 6:
                case 9:
                case 11:
                    return 30;
                default:
                    return unreachableWithInfo(Integer.toString(field) + ":" + this.month);
            }
        }
        return unreachableWithInfo(Integer.toString(field));
    }

    public CalendarDate2 toDateOnly() {
        return new CalendarDate2(this.year, this.month, this.day);
    }

    public DateTime toDateTime() {
        return new DateTime(toDateOnly(), toTime());
    }

    public TimeOfDay toTime() {
        return new TimeOfDay(this.hour, this.minute, this.second, this.millisecond);
    }

    /**
     * Copies the month as it is, so the CalendarDate2 month is taken on the same 1-based scale.
     */
    public void setDate(CalendarDate2 date) {
        this.year = date.getYear();
        this.month = date.getMonth();
        this.day = date.getDay();
    }

    public void setDateTime(DateTime dateTime) {
        setDate(dateTime.getDate());
        setTime(dateTime.getTime());
    }

    public void setTime(TimeOfDay timeOfDay) {
        this.hour = timeOfDay.getHour();
        this.minute = timeOfDay.getMinute();
        this.second = timeOfDay.getSecond();
        this.millisecond = timeOfDay.getMillisecond();
    }

    /**
     * Takes a snapshot of the current time from a default Calendar, so it reflects the default
     * time zone; the +1 turns Calendar's 0-based month into this class's 1-based one.
     */
    public CalendarDate() {
        Calendar instance = Calendar.getInstance();
        this.year = instance.get(Calendar.YEAR);
        this.month = instance.get(Calendar.MONTH) + 1;
        this.day = instance.get(Calendar.DAY_OF_MONTH);
        this.hour = instance.get(Calendar.HOUR_OF_DAY);
        this.minute = instance.get(Calendar.MINUTE);
        this.second = instance.get(Calendar.SECOND);
        this.millisecond = instance.get(Calendar.MILLISECOND);
    }

    /**
     * The time fields stay 0, that is, midnight.
     */
    public CalendarDate(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public CalendarDate(int year, int month, int day, int hour, int minute, int second, int millisecond) {
        this.year = year;
        this.month = month;
        this.day = day;
        this.hour = hour;
        this.minute = minute;
        this.second = second;
        this.millisecond = millisecond;
    }

    public CalendarDate(CalendarDate2 date) {
        this(date.getYear(), date.getMonth(), date.getDay());
    }

    public CalendarDate(CalendarDate2 date, TimeOfDay timeOfDay) {
        this(date.getYear(), date.getMonth(), date.getDay(), timeOfDay.getHour(), timeOfDay.getMinute(), timeOfDay.getSecond(), timeOfDay.getMillisecond());
    }

    public CalendarDate(DateTime dateTime) {
        this(dateTime.getYear(), dateTime.getMonth(), dateTime.getDay(), dateTime.getHour(), dateTime.getMinute(), dateTime.getSecond(), dateTime.getMillisecond());
    }
}
