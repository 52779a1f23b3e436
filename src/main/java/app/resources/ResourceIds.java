/*
 * Holds a single integer resource id constant.
 */
package app.resources;

public abstract class ResourceIds {
   public static final int resourceId = 0x7f04011f;
}
