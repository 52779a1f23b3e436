/*
 * Lists the three delete modes that EventWrapper carries as its deleteMode.
 */
package app.events.update;

public enum DeleteMode {
	DELETE_INSTANCE,
	DELETE_FOLLOWING,
	DELETE_SERIES
}
