/*
 * Callback that reports a new x and y position to a listener.
 */
package app.detail.listeners;

public interface PositionListener {

    void onPositionChanged(int x, int y);

}
