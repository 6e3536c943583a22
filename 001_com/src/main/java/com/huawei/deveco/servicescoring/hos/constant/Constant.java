/*
 * Holds shared constants: the localized tool title, the country code compared against the user's
 * region setting, HTTP status values, slash characters, quoting and HTML markers, and default JSON
 * replies.
 */
package com.huawei.deveco.servicescoring.hos.constant;

import com.huawei.deveco.servicescoring.hos.utils.ScoringToolMessageBundle;

public class Constant {
    public static final String ACTION_TITLE = ScoringToolMessageBundle.message("scoring.tool.title");
    public static final String CN_CODE = "CN";
    public static final int FILE_SIZE = 1024;
    public static final int HTTP_CODE_200 = 200;
    public static final int SESSION_INVALID = 500;
    public static final String SUCCESS = "Success";
    public static final int MAXIMUM_PATH = 10;
    public static final String DOUBLE_QUOTATION = "\"";
    public static final String CONTENT = "<CONTENT_PLACEHOLDER>";
    public static final String INPUT = "<INPUT_PLACEHOLDER>";
    /**
     * Default static reply: code 200 and a report whose issue list is empty.
     */
    public static final String STATIC_DEFAULT_DATA = "{\"code\":\"200\",\"msg\":\"success\",\"report\":{\"issue\":[]}}";
    /**
     * Default dynamic reply: its content field holds the string "[]", an empty JSON array encoded
     * inside a string rather than an array itself.
     */
    public static final String DYNAMIC_DEFAULT_DATA =
        "{\"data\":{\"name\":\"get_result_return\",\"destination\":\"\",\"source\":" +
            "\"mobile\",\"time\":\"\",\"content\":\"[]\"}}";
    public static final String LEFT_DASH = "/";
    public static final String RIGHT_DASH = "\\";
    public static final String HTML = "</html>";
}
