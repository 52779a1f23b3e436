/*
 * Keeps three consecutive fixed integer identifiers as compile-time constants.
 */
package app.resources;

public abstract class LayoutIds {
	public static final int firstId = 2131230800;
	public static final int secondId = 2131230801;
	public static final int thirdId = 2131230802;
}
