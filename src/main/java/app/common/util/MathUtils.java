/*
 * Boxed double arithmetic helpers with no rounding or precision handling; divide returns 0.0 when
 * the divisor is exactly 0.0 instead of infinity or NaN.
 */
package app.common.util;

public class MathUtils {

    public static final Double add(final double augend, final double addend) {
        return augend + addend;
    }

    public static final Double divide(final double dividend, final double divisor) {
        if (divisor == 0.0) {
            return 0.0;
        }
        return dividend / divisor;
    }

    public static final Double multiply(final double multiplicand, final double multiplier) {
        return multiplicand * multiplier;
    }

    public static final Double subtract(final double minuend, final double subtrahend) {
        return minuend - subtrahend;
    }
}
