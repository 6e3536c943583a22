/*
 * Holds shared constants for the code check UI: the key of the defects list in the JSON, a timeout
 * of 1200000 ms (20 minutes), language labels, importance IDs with their display names,
 * vulnerability category names in English and Chinese, and severity names with numeric codes. All
 * are compile-time constants. The private constructor means the class is never instantiated.
 */
package com.huawei.tools.idea.codecheck.utils;

/**
 * 代码检测UI相关字段
 */
public final class CodeCheckConstants {
    /**
     * The class only carries constants, so it is never instantiated.
     */
    private CodeCheckConstants() {
    }

    /**
     * 表示json文件中的总体缺陷Defects键值
     */
    public static final String DEFECTS = "Defects";

    /**
     * 超时时间，单位：毫秒
     */
    public static final int TIMEOUT_MS = 1200000;

    /**
     * 支持的语言
     */
    public static final String LANGUAGE_ETS = "eTS";
    /**
     * These labels are display strings, so their case matters when they are compared.
     */
    public static final String LANGUAGE_TS = "TS";
    public static final String LANGUAGE_JS = "JS";
    public static final String LANGUAGE_CPP = "C/C++";

    /**
     * 重要性的ID
     */
    public static final String LOW_ID = "3";
    /**
     * The IDs pair with the strings below: "1" High, "2" Medium, "3" Low, and "-1" for All.
     */
    public static final String MEDIUM_ID = "2";
    public static final String HIGH_ID = "1";
    /**
     * "-1" is not a real importance level; it stands for the All choice.
     */
    public static final String ALL_ID = "-1";

    /**
     * 重要性的String
     */
    public static final String HIGH_STR = "High";
    /**
     * Each display name matches the ID constant with the same prefix.
     */
    public static final String MEDIUM_STR = "Medium";
    public static final String LOW_STR = "Low";
    public static final String ALL = "All";

    /**
     * 漏洞类别
     *
     * CREDENTIALS_MANAGEMENT 凭据管理问题
     * IMPROPER_AUTHENTICATION 认证问题和会话管理
     * PERMISSINOS_CONTROLS 权限控制问题
     * CRYPTOGRAPHIC_ISSUES 加密问题
     * INFORMATION_EXPOSURE 信息暴露
     * INTEGRITY_PROTECTION 完整性保护缺陷
     * PRIVACY_PROTECTION 隐私保护
     * IMPROPER_INPUT_VALIDATION 不安全输入处理
     * SECURE_COMPILATION 安全编译缺陷
     * POOR_CODE_QUALITY 不良代码质量
     */
    public static final String CREDENTIALS_MANAGEMENT = "Credentials Management";
    /**
     * These are the English display values of the categories named in the comment above.
     */
    public static final String IMPROPER_AUTHENTICATION = "Improper Authentication";
    public static final String PERMISSINOS_CONTROLS = "Permissions Controls";
    public static final String CRYPTOGRAPHIC_ISSUES = "Cryptographic Issues";
    public static final String INFORMATION_EXPOSURE = "Information Exposure";
    public static final String INTEGRITY_PROTECTION = "Integrity Protection";
    public static final String PRIVACY_PROTECTION = "Privacy Protection";
    public static final String IMPROPER_INPUT_VALIDATION = "Improper Input Validation";
    public static final String SECURE_COMPILATION = "Secure Building";
    public static final String POOR_CODE_QUALITY = "Poor Code Quality";

    /**
     * 漏洞类别的中文名称
     */
    public static final String CREDENTIALS_MANAGEMENT_CN = "凭据管理";
    /**
     * Each Chinese name goes with the English constant whose name matches it apart from the _CN
     * suffix.
     */
    public static final String IMPROPER_AUTHENTICATION_CN = "认证问题和会话管理";
    public static final String PERMISSINOS_CONTROLS_CN = "权限控制";
    public static final String CRYPTOGRAPHIC_ISSUES_CN = "加密问题";
    public static final String INFORMATION_EXPOSURE_CN = "信息泄露";
    public static final String INTEGRITY_PROTECTION_CN = "完整性保护";
    public static final String PRIVACY_PROTECTION_CN = "隐私保护";
    public static final String IMPROPER_INPUT_VALIDATION_CN = "不正确输入校验";
    public static final String SECURE_COMPILATION_CN = "安全编译";
    public static final String POOR_CODE_QUALITY_CN = "不良代码质量";


    /**
     * 严重级别及其对应数值
     */
    public static final String SEVERITY_ERROR = "error";
    /**
     * These names pair with the codes below in the same order.
     */
    public static final String SEVERITY_WARN = "warn";
    public static final String SEVERITY_INFO = "info";
    /**
     * The codes are strings, not ints: error is 2, warn is 1 and info is 0, so a larger code means
     * a more severe level.
     */
    public static final String SEVERITY_NUMBER_ERROR = "2";
    public static final String SEVERITY_NUMBER_WARN = "1";
    public static final String SEVERITY_NUMBER_INFO = "0";

}
