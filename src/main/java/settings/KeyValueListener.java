/*
 * Receives a string value for a string key.
 */
package settings;

public interface KeyValueListener {
    void put(String key, String value);

}
