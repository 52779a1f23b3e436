/*
 * Keeps two consecutive fixed integer identifiers as compile-time constants.
 */
package app.resources;

public abstract class StringIds {
	public static final int firstId = 2131296468;
	public static final int secondId = 2131296469;
}
