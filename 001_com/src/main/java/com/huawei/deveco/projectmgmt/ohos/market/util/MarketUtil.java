package com.huawei.deveco.projectmgmt.ohos.market.util;

import com.intellij.openapi.application.PathManager;
import com.intellij.openapi.util.text.StringUtil;

import java.math.RoundingMode;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.DecimalFormat;

/**
 * Util
 *
 */
public class MarketUtil {
    /**
     * Return the default path
     *
     * @return Path
     */
    public static Path getRootPath() {
        // Market templates are kept in a "templates" folder under the IDE system directory.
        return Paths.get(PathManager.getSystemPath(), "templates").normalize();
    }

    /**
     * Get release time
     *
     * @param time String
     * @return String
     */
    public static String getReleaseTime(String time) {
        if (StringUtil.isEmpty(time)) {
            return "";
        }
        String[] timeValues = time.split(TemplateMarketConstants.SPACE_STR);
        // A string made only of spaces splits into an empty array. For "x y" the method returns
        // "x".
        if (timeValues.length == 0) {
            return "";
        }
        return timeValues[0];
    }

    /**
     * Get the beginning part of the template name
     *
     * @param str String
     * @param length int
     * @return String
     */
    public static String formatTemplateString(String str, int length) {
        // str must not be null, and length must be at least 3 or substring throws. A string of
        // exactly length is kept whole; a longer one is cut: with length 10, a 12-char string
        // becomes 7 chars plus "...".
        if (str.length() <= length) {
            return str;
        }
        return str.substring(0, length - TemplateMarketConstants.STR_ELLIPSIS.length())
                + TemplateMarketConstants.STR_ELLIPSIS;
    }

    /**
     * string trim
     *
     * @param str String
     * @return String
     */
    public static String trimString(String str) {
        if (StringUtil.isEmpty(str)) {
            return "";
        }
        return str.trim();
    }

    /**
     * format download num
     *
     * @param num num
     * @return String
     */
    public static String formatDownLoadNum(long num) {
        // digitGroups is the digit count minus one. For example, 1234567 gives 6, so val is 2, the
        // value is 1.234567 and the text is "1.2M". Zero gives negative infinity, which casts to a
        // very negative int. A negative number gives NaN, which casts to 0. Both print without a
        // suffix.
        int digitGroups = (int) Math.floor(Math.log10(num));
        int val = digitGroups / 3;
        if (digitGroups < 3 || val >= TemplateMarketConstants.DOWNLOAD_SUFFIX_LIST.size()) {
            DecimalFormat decimalFormat = new DecimalFormat();
            return decimalFormat.format(num);
        }
        DecimalFormat decimalFormat = new DecimalFormat("#0.0");
        // FLOOR never rounds up, so 1999 shows as "1.9K", not "2.0K".
        decimalFormat.setRoundingMode(RoundingMode.FLOOR);
        return decimalFormat.format(num / Math.pow(10, val * 3))
                + TemplateMarketConstants.DOWNLOAD_SUFFIX_LIST.get(val);
    }
}
