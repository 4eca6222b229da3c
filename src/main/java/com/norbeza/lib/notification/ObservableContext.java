/*
 * Declares attach and detach callbacks for an implementing context.
 */
package com.norbeza.lib.notification;

public interface ObservableContext {
	public void onAttach();
	public void onDetach();
}
