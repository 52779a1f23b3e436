package app.util;

import app.util2.DateTime;

public class Clock {
    public DateTime now() {
        return new DateTime();
    }
}
