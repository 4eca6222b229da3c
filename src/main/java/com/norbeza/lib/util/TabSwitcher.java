package com.norbeza.lib.util;

/**
 * The tab a screen asked for on its way back to the main screen; the main screen itself
 * reads the intent's "item" and "switch" extras.
 */
public class TabSwitcher {
    public static int currentTab;

    public static void switchTab(int tab) {
        currentTab = tab;
    }
}
