/*
 * Finds brace pairs by walking a highlighter iterator forward or backward, one token at a time,
 * and counting nesting with a stack of token types. braceMatched steps away from the current token
 * until the level it opened is closed. findMostBrace scans from the current token to the end and
 * records the last popToken that had no opener. Both consume the caller's iterator and leave it
 * where the scan stopped, and moveIterator picks advance or retreat for each step.
 */
package com.huawei.histudio.cpp.utils;

import com.intellij.openapi.editor.highlighter.HighlighterIterator;
import com.intellij.psi.tree.IElementType;
import com.intellij.util.containers.Stack;

import org.jetbrains.annotations.NotNull;

/**
 * 花括号匹配
 *
 */
public class BraceMatchUtils {

    /**
     * highlight花括号
     *
     * @param iterator HighlighterIterator
     * @param pushToken 左花括号类型
     * @param popToken 右花括号类型
     * @param isForward 是否向前寻找高亮
     * @return 是否匹配
     */
    public static boolean braceMatched(HighlighterIterator iterator, IElementType pushToken,
                                       IElementType popToken,
                                       boolean isForward) {
        // The current token is pushed whatever its type, so it counts as one open level and
        // popToken never pops an empty stack: the loop breaks as soon as the stack empties.
        Stack<IElementType> myBraceStack = new Stack<>();
        myBraceStack.push(iterator.getTokenType());
        boolean isMatch = false;
        while (true) {
            moveIterator(iterator, isForward);
            // 若到开头或者结尾，退出循环
            if (iterator.atEnd()) {
                break;
            }
            // 判断当前状态是否为括号
            IElementType tokenType = iterator.getTokenType();
            if (tokenType == pushToken) {
                // 遇左括号，则将左括号入栈
                myBraceStack.push(tokenType);
            } else if (tokenType == popToken) {
                // 遇右括号，则将左括号出栈并判断栈是否为空
                myBraceStack.pop();
                // Example: starting on the first brace of "{ { } }" going forward, the depth goes
                // 1, 2, 1, 0 and the result is true with the iterator on the last brace; running
                // off either end gives false.
                if (myBraceStack.isEmpty()) {
                    isMatch = true;
                    break;
                }
            }
        }
        return isMatch;
    }

    /**
     * 寻找最外层的左花括号
     *
     * @param iterator HighlighterIterator
     * @param pushToken 左花括号类型
     * @param popToken 右花括号类型
     * @param isForward 是否向前寻找高亮
     * @return 最后一个左花括号的位置
     */
    public static int findMostBrace(HighlighterIterator iterator, IElementType pushToken,
                                    IElementType popToken, boolean isForward) {
        int lastBraceOffset = -1;
        Stack<IElementType> braceStack = new Stack<>();
        while (!iterator.atEnd()) {
            IElementType tokenType = iterator.getTokenType();
            if (tokenType == popToken) {
                if (braceStack.isEmpty()) {
                    // Each unmatched popToken overwrites the offset, so the one farthest along the
                    // scan direction wins; -1 means none was seen.
                    lastBraceOffset = iterator.getStart();
                } else {
                    braceStack.pop();
                }
            } else if (tokenType == pushToken) {
                braceStack.push(iterator.getTokenType());
            }
            moveIterator(iterator, isForward);
        }
        return lastBraceOffset;
    }

    /**
     * 更新HighlighterIterator位置
     *
     * @param iterator HighlighterIterator
     * @param forward 是否向前移动
     */
    private static void moveIterator(@NotNull HighlighterIterator iterator, boolean forward) {
        if (forward) {
            iterator.advance();
        } else {
            iterator.retreat();
        }
    }
}
