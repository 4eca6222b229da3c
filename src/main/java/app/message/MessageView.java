/*
 * Callbacks the message presenter uses to drive the screen: progress, toasts and data loaded.
 */
package app.message;

public interface MessageView {

    void hideProgress();

    void showToast(String message, int duration);

    void onDataLoaded();

}
