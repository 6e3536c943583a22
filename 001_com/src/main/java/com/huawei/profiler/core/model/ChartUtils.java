package com.huawei.profiler.core.model;

/**
 * Arithmetic of the charts.
 */
public final class ChartUtils {
    private ChartUtils() {
    }

    /**
     * a quotient rounded down to an int
     *
     * @param dividend dividend
     * @param divisor divisor, not zero
     * @return quotient
     */
    public static int divideInt(int dividend, double divisor) {
        return (int) Math.floor(dividend / divisor);
    }

    /**
     * a quotient to two decimals, without trailing zeros: 3072 / 1024 gives 3, 1536 / 1024 gives 1.5
     *
     * @param dividend dividend
     * @param divisor divisor, not zero
     * @return quotient
     */
    public static java.math.BigDecimal divide(double dividend, double divisor) {
        return divide(java.math.BigDecimal.valueOf(dividend), java.math.BigDecimal.valueOf(divisor));
    }

    /**
     * a quotient to two decimals, without trailing zeros
     *
     * @param dividend dividend
     * @param divisor divisor, not zero
     * @return quotient
     */
    public static java.math.BigDecimal divide(java.math.BigDecimal dividend, java.math.BigDecimal divisor) {
        return new java.math.BigDecimal(dividend.divide(divisor, 2, java.math.RoundingMode.HALF_UP)
                .stripTrailingZeros().toPlainString());
    }

    /**
     * the sum of the values of models
     *
     * @param models models
     * @return sum
     */
    public static int sum(java.util.List<ChartDataModel> models) {
        return models.stream().mapToInt(ChartDataModel::getValue).sum();
    }
}
