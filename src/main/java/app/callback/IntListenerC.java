/*
 * Declares a listener notified through onValue with a single int.
 */
package app.callback;

public interface IntListenerC {
    void onValue(int req);
}
