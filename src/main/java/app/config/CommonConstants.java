/*
 * Holds a single shared integer constant whose value is zero.
 */
package app.config;

public class CommonConstants {

    public static final int DEFAULT = 0;

}
