/*
 * One-method listener type whose implementations receive an int argument.
 */
package app.callback;

public interface IntListenerD {
    void onValue(int req);
}
