package com.huawei.profiler.thirdpart.views.layout.chartview.utils;

import java.math.BigDecimal;

/**
 * 数字运算工具类
 */
public final class OperationUtils
{
    /**
     * 小数位数
     */
    private static final int DECIMAL_COUNTS = 5;

    private OperationUtils()
    {
    }

    /**
     * BigDecimal 乘法
     *
     * @param num1 乘数
     * @param num2 因数
     * @return 乘积int
     */
    public static int multiply(BigDecimal num1, int num2)
    {
        // The fraction is dropped, not rounded: 2.5 × 3 = 7.5 gives 7.
        return num1.multiply(new BigDecimal(num2)).intValue();
    }

    /**
     * BigDecimal 除法
     *
     * @param num1 被除数
     * @param num2 除数
     * @return BigDecimal
     */
    public static BigDecimal divide(double num1, double num2)
    {
        // Building from String keeps the double's printed value; five decimals, half up, e.g. 1 /
        // 3 = 0.33333. A zero divisor throws.
        return new BigDecimal(String.valueOf(num1)).divide(
            new BigDecimal(String.valueOf(num2)), DECIMAL_COUNTS, BigDecimal.ROUND_HALF_UP);
    }

    /**
     * BigDecimal 除法取整
     *
     * @param num1 被除数
     * @param num2 除数
     * @return int
     */
    public static int divide(double num1, BigDecimal num2)
    {
        var result = new BigDecimal(String.valueOf(num1))
            .divide(new BigDecimal(String.valueOf(num2)),
            DECIMAL_COUNTS, BigDecimal.ROUND_HALF_UP);
        // Truncates after rounding: 7 / 2 = 3.50000 gives 3.
        return result.intValue();
    }
}
