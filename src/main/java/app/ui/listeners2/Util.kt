/*
 * Declares an empty Util class that has no members, state or behaviour.
 */
package app.ui.listeners2

class Util
