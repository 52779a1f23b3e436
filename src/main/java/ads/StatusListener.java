/*
 * The callback through which an AdController reports a new AdStatus.
 */
package ads;

public interface StatusListener {
    void onStatusChanged(AdStatus status);
}
