package com.huawei.ohos.log.core.device;

/**
 * Idea side Service Tool Menu Policy
 */
public enum DisplayStrategy {
    /**
     * Display HOS
     */
    DISPLAY_HOS(1),

    /**
     * Display OHOS
     */
    DISPLAY_OHOS(2);

    private final int val;

    DisplayStrategy(int val) {
        this.val = val;
    }

    public int getVal() {
        return this.val;
    }

    /**
     * HasHos policy set
     *
     * @param strategy Policy
     * @return true if has hos policy
     */
    public static boolean isDisplayHos(int strategy) {
        // The values are bit flags (1 and 2), so 3 means both. isDisplayHos(3) is true and
        // isDisplayHos(2) is false.
        return (strategy & DISPLAY_HOS.val) == DISPLAY_HOS.val;
    }

    /**
     * HasOhos policy set
     *
     * @param strategy Policy
     * @return true if has ohos policy
     */
    public static boolean isDisplayOhos(int strategy) {
        return (strategy & DISPLAY_OHOS.val) == DISPLAY_OHOS.val;
    }
}
