/*
 * Exposes a SqlDatabase through a single getDriver accessor.
 */
package app.sqlite.driver;

import db.SqlDatabase;

public interface DriverHolder {

    SqlDatabase getDriver();

}
