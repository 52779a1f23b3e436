package pl.syrato.calendar.content;

/**
 * Day masks in the layout of EventDates.bitFor: bit (day - 1) stands for day.
 */
final class DayBitmask
{
    private DayBitmask()
    {
    }

    /** Bits start - 1 to end - 1 set, e.g. 2 to 4 gives 0b1110; days 1 to 31. */
    static int forRange(int start, int end)
    {
        return (-1 >>> (32 - end)) & (-1 << (start - 1));
    }
}
