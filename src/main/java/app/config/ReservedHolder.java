/*
 * Declares an empty public class with no fields or methods.
 */
package app.config;

public class ReservedHolder {

}
