/*
 * Five ordinal positions: FIRST through FOURTH, plus LAST.
 */
package holiday;

public enum Occurrence {
	FIRST,
	SECOND,
	THIRD,
	FOURTH,
	LAST
}
