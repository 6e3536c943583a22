/*
 * Drops smart completion results that hold a closing bracket when the current line already has
 * that bracket after the cursor with no opening bracket before it. match lets the filter run only
 * when the single character after the cursor is not >, }, ] or ). doFilter then reads the rest of
 * the current line after the cursor and, for each of four bracket pairs in turn, calls
 * smartResultFilter. smartResultFilter removes entries in place from the context's shared smart
 * result set, so each later pair sees only what earlier pairs left.
 */
package com.huawei.deveco.smartcomplete.service.filter;

import com.google.common.collect.Lists;
import com.huawei.deveco.smartcomplete.event.CompleteEvents;
import com.huawei.deveco.smartcomplete.service.utils.CommonUtils;
import com.intellij.codeInsight.lookup.LookupElement;

import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;

public class BracketConflictFilter extends AbstractFilter {
    /**
     * 匹配非右括号（>、}、]、)）的字符
     */
    private static final String REGEX_RIGHT_BRACKET = "[^>}\\])]+";
    private static final Pattern PATTERN = Pattern.compile(REGEX_RIGHT_BRACKET);

    /**
     * 冲突过滤器序号
     */
    private static final int CONFLICT_FILTER_ORDER = 3;

    /**
     * 左括号+","+右括号
     */
    private static final List<String> BRACKET_LIST = Lists.newArrayList("<,>", "[,]", "(,)", "{,}");

    @Override
    protected void doFilter(FilterContext filterContext) {
        Set<LookupElement> smartResults = filterContext.getSmartResults();
        if (smartResults.isEmpty()) {
            return;
        }
        CompleteEvents.CodeRecommendStart codeRecommendStart = filterContext.getCodeRecommendStart();
        // The length passed is the distance to the end of the current line; with the cursor at
        // offset 10 and the line ending at 15, the five characters after the cursor are read.
        int currentLineNum = codeRecommendStart.getDoc().getLineNumber(codeRecommendStart.getMyOffset());
        int lineEndOffset = codeRecommendStart.getDoc().getLineEndOffset(currentLineNum);

        String textAfterCursor = CommonUtils.getContentAfterCursor(codeRecommendStart,
                lineEndOffset - codeRecommendStart.getMyOffset());
        if (StringUtils.isEmpty(textAfterCursor)) {
            return;
        }

        for (String bracket : BRACKET_LIST) {
            // 拆分左右括号
            String[] brackets = bracket.split(",");
            String leftBracket = brackets[0];
            String rightBracket = brackets[1];
            // 执行smartResult过滤
            smartResultFilter(smartResults, textAfterCursor, leftBracket, rightBracket);
        }
    }

    /**
     * 开始进行过滤
     *
     * @param smartResults 结果集
     * @param textAfterCursor 当前行光标后文本内容
     * @param leftBracket 左括号
     * @param rightBracket 右括号
     */
    private void smartResultFilter(Set<LookupElement> smartResults, String textAfterCursor, String leftBracket,
            String rightBracket) {
        // Results are removed only when the first right bracket after the cursor lacks its left
        // bracket before it. For "a(b)", splitting on ")" gives "a(b", so they stay. For "x)",
        // smart results containing ")" are removed. A line without ")" keeps them.
        if (StringUtils.isNotEmpty(textAfterCursor) && textAfterCursor.contains(rightBracket)) {
            // The brackets are regex metacharacters, so the delimiter is quoted to split on the
            // literal character.
            String[] strings = textAfterCursor.split(Pattern.quote(rightBracket));
            // When the text is only right brackets, such as ")", split drops all trailing empty
            // strings and returns an empty array; this check avoids indexing it, and the code
            // falls through to removal.
            if (CollectionUtils.isNotEmpty(Arrays.asList(strings))) {
                String firstText = strings[0];
                if (StringUtils.contains(firstText, leftBracket)) {
                    return;
                }
            }

            smartResults.removeIf(lookupElement -> lookupElement.getLookupString().trim().contains(rightBracket));
        }
    }

    @Override
    public boolean match(FilterContext filterContext) {
        CompleteEvents.CodeRecommendStart codeRecommendStart = filterContext.getCodeRecommendStart();
        String text = CommonUtils.getContentAfterCursor(codeRecommendStart, 1);
        // find() needs at least one character outside the class, so for a one-character text it
        // succeeds only when that character is not a closing bracket.
        return PATTERN.matcher(text).find();
    }

    @Override
    public int getOrder() {
        // 3 sorts it after StopFilter (-1) and before RepeatFilter (10) in FilterManager.
        return CONFLICT_FILTER_ORDER;
    }
}
