/*
 * Declares a public class with no members and no behaviour.
 */
package app.ui.listeners2;

public class UnusedHolder {
}
