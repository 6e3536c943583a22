package com.huawei.tools.idea.hvdmanager;

import java.util.Comparator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Orders API level texts by the number in them, so that "API 9" comes before "API 10"; texts
 * without a number come first, in plain text order.
 */
public class ApiLevelComparator implements Comparator<String> {
    private static final Pattern NUMBER = Pattern.compile("\\d+");

    @Override
    public int compare(String first, String second) {
        Matcher firstMatcher = NUMBER.matcher(first);
        Matcher secondMatcher = NUMBER.matcher(second);
        boolean hasFirst = firstMatcher.find();
        boolean hasSecond = secondMatcher.find();
        if (hasFirst && hasSecond) {
            int result = Long.compare(Long.parseLong(firstMatcher.group()), Long.parseLong(secondMatcher.group()));
            return result != 0 ? result : first.compareTo(second);
        }
        if (hasFirst != hasSecond) {
            return hasFirst ? 1 : -1;
        }
        return first.compareTo(second);
    }
}
