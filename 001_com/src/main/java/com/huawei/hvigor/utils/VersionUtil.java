package com.huawei.hvigor.utils;

import java.util.Locale;

/**
 * Compares hvigor versions such as "2.4.2" or "1.6.0-alpha.1". Numeric parts are compared as
 * numbers; a version with a pre-release part ranks below the same version without one.
 */
public final class VersionUtil {
    private VersionUtil() {
    }

    /**
     * Compares two versions.
     *
     * @param left  a version
     * @param right another version
     * @return a negative number, zero or a positive number as left is lower than, equal to or
     *         higher than right
     */
    public static int compare(String left, String right) {
        String[] leftParts = left.trim().split("-", 2);
        String[] rightParts = right.trim().split("-", 2);
        int result = compareIdentifiers(leftParts[0], rightParts[0]);
        if (result != 0) {
            return result;
        }
        if (leftParts.length == 1 || rightParts.length == 1) {
            return Integer.compare(rightParts.length, leftParts.length);
        }
        return compareIdentifiers(leftParts[1], rightParts[1]);
    }

    private static int compareIdentifiers(String left, String right) {
        String[] leftIds = left.split("\\.");
        String[] rightIds = right.split("\\.");
        for (int i = 0; i < Math.max(leftIds.length, rightIds.length); i++) {
            String leftId = i < leftIds.length ? leftIds[i] : "0";
            String rightId = i < rightIds.length ? rightIds[i] : "0";
            boolean leftNumeric = leftId.matches("\\d+");
            boolean rightNumeric = rightId.matches("\\d+");
            int result;
            if (leftNumeric && rightNumeric) {
                result = Long.compare(Long.parseLong(leftId), Long.parseLong(rightId));
            } else if (leftNumeric != rightNumeric) {
                result = leftNumeric ? -1 : 1;
            } else {
                result = leftId.toLowerCase(Locale.ROOT).compareTo(rightId.toLowerCase(Locale.ROOT));
            }
            if (result != 0) {
                return result;
            }
        }
        return 0;
    }
}
