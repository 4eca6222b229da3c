/*
 * Single-method callback through which a caller receives one int value.
 */
package app.callback;

public interface IntListenerA {
    void onValue(int req);
}
