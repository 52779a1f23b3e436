package settings;

import Y0.a_2;

/**
 * Abstract base for settings events; it adds nothing to its superclass.
 */
public abstract class BaseEvent extends a_2 {
}
