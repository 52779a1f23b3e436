package app.util;

import app.util2.DateTime;

public class ReminderFactory {
    public DateTime createSettings() {
        return new DateTime();
    }
}
