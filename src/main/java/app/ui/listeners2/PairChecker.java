/*
 * Declares one yes-or-no test over an int type and an int status.
 */
package app.ui.listeners2;

public interface PairChecker {
    boolean check(int type, int status);
}
