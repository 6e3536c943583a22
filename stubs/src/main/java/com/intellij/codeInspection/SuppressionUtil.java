/*
 * Stand-in for the host's inspection suppression helper: the pattern of a "noinspection" line comment.
 */
package com.intellij.codeInspection;

import java.util.regex.Pattern;

public class SuppressionUtil extends SuppressionUtilCore {
    /** A line comment's text that suppresses inspections: "//noinspection ID[,ID...]" with any text after it. */
    public static final Pattern SUPPRESS_IN_LINE_COMMENT_PATTERN =
        Pattern.compile("//\\s*" + SUPPRESS_INSPECTIONS_TAG_NAME + "\\s+[\\w.:-]+(\\s*,\\s*[\\w.:-]+)*.*");
}
