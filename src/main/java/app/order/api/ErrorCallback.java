/*
 * Interface with one onError method taking an error message and a description.
 */
package app.order.api;

public interface ErrorCallback {
    void onError(String errorMsg, String desc);
}
