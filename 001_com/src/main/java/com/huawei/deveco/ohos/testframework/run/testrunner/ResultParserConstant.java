/*
 * Collects the string constants for reading test output: the status, code, result, failure,
 * error-message and coverage line prefixes, plus keys such as "numtests", "stack" and "shortMsg".
 * Each prefix ends with a colon and a space, except "onError:", which ends with just a colon.
 */
package com.huawei.deveco.ohos.testframework.run.testrunner;

public class ResultParserConstant {
    public static final String TEST = "test";
    public static final String CLASS = "class";
    public static final String STACK = "stack";
    public static final String NUMTESTS = "numtests";
    public static final String CONSUMING = "consuming";
    public static final String ERROR = "Error";
    public static final String SHORTMSG = "shortMsg";
    public static final String STATUS = "OHOS_REPORT_STATUS: ";
    public static final String STATUS_CODE = "OHOS_REPORT_STATUS_CODE: ";
    public static final String STATUS_FAILED = "OHOS_REPORT_FAILED: ";
    public static final String ON_ERROR = "onError:";
    public static final String CODE = "OHOS_REPORT_CODE: ";
    public static final String RESULT = "OHOS_REPORT_RESULT: ";
    public static final String COVERAGE_DATA = "REPORT_COVERAGE_DATA: ";
    public static final String ERROR_MESSAGE = "OHOS_REPORT_ERROR_MESSAGE: ";
    public static final String TIME_REPORT = "Time: ";
}
