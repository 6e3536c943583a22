package com.huawei.tools.idea.codecheck.model;

/**
 * codeCheckResults页面分组使用
 *
 */
public enum  ResultsGroupType {
    /**
     * 按文件展示
     */
    FILE("file"),

    /**
     * 按严重程度展示
     */
    SERVERITY("serverity"),

    /**
     * 按规则展示
     */
    RULE("rule");

    /**
     * 构造函数
     *
     * @param value 值
     */
    ResultsGroupType(String value) {
        this.name = value;
    }

    /**
     * name
     */
    private String name;

    /**
     * 获取name
     *
     * @return String
     */
    public String getName() {
        // Returns the lowercase value, e.g. "serverity" for SERVERITY, whereas name() would give
        // the upper-case constant.
        return name;
    }
}
