/*
 * Each now() call builds a fresh DateTime. Neither the class nor now() is final, so a subclass can
 * override now().
 */
package app.util;

public class Clock {
    public DateTime now() {
        return new DateTime();
    }
}
