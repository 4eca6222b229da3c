/*
 * Receives the GriffinResult of a chat-opening attempt, for success or error.
 */
package app.griffin;

public interface ResultCallback {

	void onSuccess(GriffinResult result);

	void onError(GriffinResult result);

}
