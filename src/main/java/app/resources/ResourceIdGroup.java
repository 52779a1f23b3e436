/*
 * Holds three consecutive integer resource id constants.
 */
package app.resources;

public abstract class ResourceIdGroup {
    public static final int firstResourceId = 0x7f070062;

    public static final int secondResourceId = 0x7f070063;

    public static final int thirdResourceId = 0x7f070064;
}
