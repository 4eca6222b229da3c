/*
 * Holds a table indexed by ProfileScrollView.ScrollState ordinal that gives 1 for BEGIN, 2 for MID
 * and 3 for END, for switching on fixed numbers.
 */
package app.ui.listeners2;

import com.norbeza.zhoumo.widget.ProfileScrollView;

/**
 * Maps ProfileScrollView.ScrollState constants to switch case indexes.
 */
public class ProfileScrollStateSwitchMap {
    public static final int[] BRANCH_BY_ORDINAL = new int[ProfileScrollView.ScrollState.values().length];

    static {
        try {
            // If a constant is absent at run time, the error is swallowed and its slot stays 0.
            BRANCH_BY_ORDINAL[ProfileScrollView.ScrollState.BEGIN.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            BRANCH_BY_ORDINAL[ProfileScrollView.ScrollState.MID.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            BRANCH_BY_ORDINAL[ProfileScrollView.ScrollState.END.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
    }
}
