/*
 * Pairs each FAQ search failure kind with an integer code and an English reason, and maps a code
 * back to its reason.
 */
package com.huawei.ohos.infocenter.common;

/**
 * <p>FaqSearchErrorType<p/>
 */
public enum FaqSearchErrorType {
    SEARCH_FAIL(1, "search fail"),
    SEARCH_EMPTY_RESULT(2, "empty search result"),
    OTHERS(3, "others");

    private final int errorCode;
    private final String failReason;

    FaqSearchErrorType(int key, String value) {
        this.errorCode = key;
        this.failReason = value;
    }

    public int getKey() {
        return errorCode;
    }

    public String getValue() {
        return failReason;
    }

    /**
     * getValueByKey
     *
     * @param key use key to get value
     * @return the value
     */
    public static String getValueByKey(int key) {
        for (FaqSearchErrorType faqSearchErrorType : FaqSearchErrorType.values()) {
            if (faqSearchErrorType.getKey() == key) {
                return faqSearchErrorType.getValue();
            }
        }
        // Codes outside 1 to 3, such as 0 or 7, get the "others" reason, the same reason code 3
        // gives.
        return FaqSearchErrorType.OTHERS.getValue();
    }
}
