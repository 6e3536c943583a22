/*
 * Flattens source text to one line and strips comments from it, so node text carries code only.
 */
package com.huawei.deveco.pacore.utils;

import com.intellij.psi.PsiComment;

import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;

public class ReplaceUtils {
    private static final Pattern CRLF_PATTERN = Pattern.compile("[\r\n]");
    private static final Pattern COMMENT_PATTERN = Pattern.compile("/\\*(.*?)\\*/");

    @NotNull
    public static String replaceComment(@NotNull String string,@NotNull Iterator<PsiComment> commentIterator) {
        String str = "";

        Matcher crlfMatcher = CRLF_PATTERN.matcher(string);
        str = crlfMatcher.replaceAll(" ");

        Matcher commentMatcher = COMMENT_PATTERN.matcher(str);
        str = commentMatcher.replaceAll(" ");

        // Remaining comments, such as line comments, are removed by their PSI text. Each one found
        // is dropped through the iterator so later nodes do not search for it again.
        while (commentIterator.hasNext()) {
            String comment = commentIterator.next().getText();
            if (str.contains(comment)) {
                str = str.replace(comment, " ");
                commentIterator.remove();
            }
        }

        return str;

    }
}
