package com.norbeza.zhoumo.ui.listener;

/**
 * Handed to ListFragment by the screen that holds it.
 */
public interface ListListener {
}
