package com.huawei.deveco.projectmgmt.agc.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class InvokeRegexUtil {
    /**
     * find() is used, so the value is rejected if any listed symbol occurs anywhere in it.
     */
    private static final String SPECIAL_SYMBOLS_REGEX = "!|@|◎|#|(\\$)|(\\^)|……|(\\&)|※|(\\*)|×|(\\()|（|(\\))|）|——|(\\+)|＋|(\\|)|§|=|<|<=|>|>=|<>|\\?|!=|^=|;";

    /**
     * The whole string must be name=value pairs joined by '&'. Names start with a letter, values
     * may be empty, and no trailing '&' is allowed. For example, "a=1&b_2=" matches but "1a=x" and
     * "a=1&" do not.
     */
    private static final String QUERY_PATTERN_REGEX =
        "^([a-zA-Z][a-zA-Z0-9_]*=[a-zA-Z0-9_\\u4e00-\\u9fa5\\%]*\\&)*([a-zA-Z][a-zA-Z0-9_]*=[a-zA-Z0-9_\\u4e00-\\u9fa5\\%]*)$";

    /**
     * judge exist illegal symbol
     *
     * @param value input string
     * @return boolean
     */
    public static boolean existsSpecialSymbols(String value) {
        Pattern pattern = Pattern.compile(SPECIAL_SYMBOLS_REGEX, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(value);
        return matcher.find();
    }

    /**
     * judge query string pattern
     *
     * @param value input string
     * @return boolean
     */
    public static boolean isQueryPattern(String value) {
        return Pattern.matches(QUERY_PATTERN_REGEX, value);
    }
}
