/*
 * Callback interface with one method that is passed an int.
 */
package app.callback;

public interface IntListenerB {
    void onValue(int req);
}
