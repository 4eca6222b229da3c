// Stand-in for React Native (its runtime is native code and there is no JS bundle here): only the
// members this app calls.
package com.facebook.react.uimanager;

/** A native view type offered to JS; none is used here, since no JS runs. */
public abstract class ViewManager {
    public abstract String getName();
}
