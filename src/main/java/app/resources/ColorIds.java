/*
 * Keeps one fixed integer identifier as a compile-time constant.
 */
package app.resources;

public abstract class ColorIds {
	public static final int firstId = 2131492938;
}
