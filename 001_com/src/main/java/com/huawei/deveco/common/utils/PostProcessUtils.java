/*
 * Post-processes model-generated code text. bracketsPairing first cuts the text at its first
 * semicolon. It then walks the text one character at a time with a stack of expected closers, so
 * that brackets and quotes end up balanced, and drops spaces inside strings unless they sit
 * between two letters. ordinaryChar, isEscape and resetIfMatch decide for each character whether
 * it is plain text or ends an open string. Closers still open are appended at the end, and
 * dealWithDuplicateReturn trims the rebuilt text last.
 */
package com.huawei.deveco.common.utils;

import java.util.ArrayDeque;
import java.util.Deque;

import org.jetbrains.annotations.Nullable;

/**
 * Description:post process
 */
public class PostProcessUtils {
    private static final String OPENING_BRACKETS = "([{";
    private static final String CLOSING_BRACKETS = ")]}";
    private static final String QUOTATIONS_MARKS = "'\"`";
    /**
     * Any character outside this set is copied through as plain text by ordinaryChar.
     */
    private static final String ALL_PUNCTUATIONS = OPENING_BRACKETS + CLOSING_BRACKETS + QUOTATIONS_MARKS;
    /**
     * Indexed in step with OPENING_BRACKETS, so the opener at position k maps to the closer at
     * position k, e.g. '[' at 1 maps to ']'.
     */
    private static final char[] CLOSING_BRACKETS_ARRAY = CLOSING_BRACKETS.toCharArray();

    /**
     * 执行括号补全
     *
     * @param resultCode 推理结果
     * @return 补全后的代码
     */
    public static StringBuilder bracketsPairing(String resultCode) {
        StringBuilder sourceCode = new StringBuilder(resultCode);
        // 如果已经有分号，那么只需要保留到第一个分号为止
        int firstSemicolonIndex = sourceCode.indexOf(";");
        // Example: "foo(a); bar" becomes "foo(a)" before balancing, so nothing after the first
        // semicolon can reach the output.
        if (firstSemicolonIndex >= 0) {
            sourceCode.delete(firstSemicolonIndex, sourceCode.length());
        }
        // 括号栈
        Deque<Character> bracketStack = new ArrayDeque<>();
        StringBuilder resultText = new StringBuilder();
        // 记录当前处理到的引号
        Character lastQuotation = null;
        // Trace for "f(x": 'f' is copied, '(' pushes ')', 'x' is copied, and the final drain
        // appends ')', giving "f(x)".
        for (int i = 0, len = sourceCode.length(); i < len; i++) {
            Character ch = sourceCode.charAt(i);
            // A quote equal to the open string's quote but preceded by an odd number of
            // backslashes counts as plain text here, so it does not end the string.
            if (ordinaryChar(sourceCode, lastQuotation, i, ch)) {
                // 不是标点符号
                if (dealWithBlankInString(sourceCode, lastQuotation, i, ch)) {
                    // 字符串中不在两个字母之间的空格不输出
                    continue;
                }
                resultText.append(ch);
                continue;
            }
            int punctuationIndex = OPENING_BRACKETS.indexOf(ch);
            if (punctuationIndex >= 0) {
                // 左括号
                bracketStack.push(CLOSING_BRACKETS_ARRAY[punctuationIndex]);
            } else if (bracketStack.peek() == ch) {
                // 右括号或者字符串的结尾
                bracketStack.pop();
                // When the popped character is the open quote, the string ends and lastQuotation
                // returns to null.
                lastQuotation = resetIfMatch(lastQuotation, ch);
            } else if (QUOTATIONS_MARKS.indexOf(ch) >= 0 && lastQuotation != ch) {
                // 字符串的开头或者是在字符串中，这里忽略无法直接判断出字符串的情况
                if (lastQuotation == null) {
                    // A different quote kind inside an open string is still appended below, but it
                    // is neither pushed nor tracked.
                    lastQuotation = ch;
                    bracketStack.push(ch);
                }
            } else {
                // 这种情况下右括号前面缺少左括号，只能先补上
                while (!bracketStack.isEmpty() && bracketStack.peek() != ch) {
                    // For an unmatched closer, the closers still expected above the matching one
                    // are emitted first, e.g. "(a[b)" becomes "(a[b])".
                    resultText.append(bracketStack.pop());
                }
                // 后面没有相对应的右括号甚至补上前面的都不够，忽略后面的结果
                if (bracketStack.isEmpty()) {
                    // No open bracket matches this closer, so the rest of the input is discarded;
                    // the final drain and return still run.
                    break;
                }
                bracketStack.pop();
                lastQuotation = resetIfMatch(lastQuotation, ch);
            }
            // 加入到结果
            resultText.append(ch);
        }
        // Everything still open is closed innermost first, e.g. a stack holding ']' above ')'
        // yields "])".
        while (!bracketStack.isEmpty()) {
            resultText.append(bracketStack.pop());
        }
        return dealWithDuplicateReturn(resultText);
    }

    private static boolean dealWithBlankInString(StringBuilder sourceCode, Character lastQuotation, int i,
                                                 Character ch) {
        // Only spaces inside an open string are candidates for removal.
        if (ch != ' ' || lastQuotation == null) {
            return false;
        }
        // A space at the very end of the input inside a string is dropped.
        if (i + 1 >= sourceCode.length()) {
            return true;
        }
        // Example: inside a string, the space in "a b" stays, while the space in "a ," is removed.
        if (Character.isAlphabetic(sourceCode.charAt(i - 1)) && Character.isAlphabetic(
            sourceCode.charAt(i + 1))) {
            return false;
        }
        return true;
    }

    @Nullable
    private static Character resetIfMatch(Character lastQuotation, Character ch) {
        Character chTmp = lastQuotation;
        // The tracked quote is cleared only when ch is that quote; other closers leave it
        // unchanged.
        if (ch == lastQuotation) {
            chTmp = null;
        }
        return chTmp;
    }

    private static boolean ordinaryChar(StringBuilder sourceCode, Character lastQuotation, int i, Character ch) {
        // Punctuation counts as plain text only when it equals the open quote and is escaped.
        return ALL_PUNCTUATIONS.indexOf(ch) < 0
            || lastQuotation == ch && isEscape(sourceCode.substring(0, i));
    }

    /**
     * check whether next character is escape
     *
     * @param sourceCode source code
     * @return true:escape
     */
    private static boolean isEscape(String sourceCode) {
        // 检查当前被转义的情况
        boolean isEscape = false;
        // Counts the backslashes directly before the position: one or three escape the character,
        // while none or two do not.
        int preIndex = sourceCode.length() - 1;
        while (preIndex >= 0 && sourceCode.charAt(preIndex) == '\\') {
            isEscape = !isEscape;
            --preIndex;
        }
        return isEscape;
    }

    private static StringBuilder dealWithDuplicateReturn(StringBuilder sourceCode) {
        int returnIndex = sourceCode.indexOf("return");
        // Acts only when the text contains "return" more than once.
        if (returnIndex >= 0 && returnIndex != sourceCode.lastIndexOf("return")) {
            int nextReturnIndex = sourceCode.indexOf("return", returnIndex + 1);
            if (nextReturnIndex >= 0) {
                // Keeps everything before the second "return", e.g. "return a return b" becomes
                // "return a ".
                sourceCode.delete(nextReturnIndex, sourceCode.length());
            }
        }
        return sourceCode;
    }
}
