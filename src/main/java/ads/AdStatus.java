/*
 * Carries whether ads are removed and the text shown for privacy status.
 */
package ads;

public class AdStatus {
    public boolean adsRemoved;
    public String statusText;
}
