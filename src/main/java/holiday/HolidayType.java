/*
 * Day categories; each lowercased name is an asset directory of rule files.
 */
package holiday;

public enum HolidayType {
	PUBLIC_HOLIDAY,
	OBSERVANCE,
	SCHOOL_HOLIDAY,
	OTHER_DAY,
	EXTRA_WORKING_DAY,
	POSTAL_HOLIDAY
}
