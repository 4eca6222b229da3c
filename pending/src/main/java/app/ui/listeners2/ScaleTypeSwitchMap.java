/*
 * Holds a table indexed by ScaleEffect.ScaleType ordinal that gives 1 for SCALE_UP, 2 for
 * SCALE_DOWN and 3 for SCALE_CYCLE, so switch code can branch on small fixed numbers.
 */
package app.ui.listeners2;

/**
 * Maps ScaleEffect.ScaleType constants to switch case indexes.
 */
public class ScaleTypeSwitchMap {
    public static final int[] $SwitchMap$app$ui$listeners2$ScaleEffect$ScaleType = new int[ScaleEffect.ScaleType.values().length];

    static {
        try {
            // If a constant is absent at run time, the NoSuchFieldError is swallowed and that slot
            // stays 0.
            $SwitchMap$app$ui$listeners2$ScaleEffect$ScaleType[ScaleEffect.ScaleType.SCALE_UP.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$app$ui$listeners2$ScaleEffect$ScaleType[ScaleEffect.ScaleType.SCALE_DOWN.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$app$ui$listeners2$ScaleEffect$ScaleType[ScaleEffect.ScaleType.SCALE_CYCLE.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
    }
}
