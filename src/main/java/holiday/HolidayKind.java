/*
 * Kinds of holiday day; substitutes get ADDITIONAL_HOLIDAY in their types.
 */
package holiday;

public enum HolidayKind {

    SHOP_CLOSING_DAY,

    REGIONAL_HOLIDAY,

    ADDITIONAL_HOLIDAY,

    BANK_HOLIDAY,

    // partial-day holiday
    PART_DAY_HOLIDAY;
}
