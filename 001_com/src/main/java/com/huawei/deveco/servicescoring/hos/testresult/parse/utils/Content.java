package com.huawei.deveco.servicescoring.hos.testresult.parse.utils;

/**
 * The type Content.
 *
 */
public class Content {
    /**
     * All fields are final and set only in the constructor, so a Content never changes after it is
     * created.
     */
    private final int category;

    private final String stackInfo;

    private final String ruleNum;

    private final String rule;

    /**
     * Kept as text rather than a boolean; the constructor stores whatever string the caller
     * passes, null included.
     */
    private final String isSuccess;

    /**
     * The only boolean flag here, so unlike isSuccess it can never be null.
     */
    private final boolean isPrintLogs;

    private final String ruleType;

    /**
     * Instantiates a new Content.
     *
     * @param category     the category
     * @param stackInfo    the stack info
     * @param ruleNum      the rule num
     * @param rule         the rule
     * @param isSuccess    the is success
     * @param ruleType     the rule type
     * @param isPrintLogs  the is print logs
     */
    public Content(int category, String stackInfo, String ruleNum, String rule, String isSuccess, String ruleType,
                   boolean isPrintLogs) {
        this.category = category;
        this.stackInfo = stackInfo;
        this.ruleNum = ruleNum;
        this.rule = rule;
        this.isSuccess = isSuccess;
        this.ruleType = ruleType;
        this.isPrintLogs = isPrintLogs;
    }

    /**
     * Gets is print logs.
     *
     * @return the is print logs
     */
    public boolean getIsPrintLogs() {
        return isPrintLogs;
    }

    /**
     * Gets category.
     *
     * @return the category
     */
    public int getCategory() {
        return category;
    }

    /**
     * Gets rule type.
     *
     * @return the rule type
     */
    public String getRuleType() {
        return ruleType;
    }

    /**
     * Gets stack info.
     *
     * @return the stack info
     */
    public String getStackInfo() {
        return stackInfo;
    }

    /**
     * Gets rule num.
     *
     * @return the rule num
     */
    public String getRuleNum() {
        return ruleNum;
    }

    /**
     * Gets rule.
     *
     * @return the rule
     */
    public String getRule() {
        return rule;
    }

    /**
     * Gets is success.
     *
     * @return the is success
     */
    public String getIsSuccess() {
        return isSuccess;
    }
}
