/*
 * Divides doubles through BigDecimal so the result is rounded to a chosen number of decimal
 * places.
 */
package com.brivanex.office.software.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class NumberUtils {

    /**
     * a / b rounded half-up to scale decimal places.
     */
    public static double divide(double a, double b, int scale) {
        // Example: divide(1, 3, 2) gives 0.33 and divide(2, 3, 2) gives 0.67; a b of zero throws
        // ArithmeticException.
        return BigDecimal.valueOf(a).divide(BigDecimal.valueOf(b), scale, RoundingMode.HALF_UP).doubleValue();
    }
}
