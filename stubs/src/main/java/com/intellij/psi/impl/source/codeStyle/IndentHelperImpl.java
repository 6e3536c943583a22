/*
 * Stand-in for the IDE's IndentHelper: the indent of a node is the width of the blanks before it on its line
 * (a tab counts as the tab size of 4). PSI copies keep their indentation with it.
 */
package com.intellij.psi.impl.source.codeStyle;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiFile;

public class IndentHelperImpl extends IndentHelper {
    private static final int TAB_SIZE = 4;

    @Override
    public int getIndent(PsiFile file, ASTNode element) {
        return getIndent(file, element, false);
    }

    @Override
    public int getIndent(PsiFile file, ASTNode element, boolean includeNonSpace) {
        CharSequence text = file == null ? element.getText() : file.getViewProvider().getContents();
        int offset = element.getStartOffset();
        if (file == null || offset > text.length()) {
            return 0;
        }
        int lineStart = offset;
        while (lineStart > 0 && text.charAt(lineStart - 1) != '\n') {
            lineStart--;
        }
        int indent = 0;
        for (int i = lineStart; i < offset; i++) {
            char c = text.charAt(i);
            if (c == ' ') {
                indent++;
            } else if (c == '\t') {
                indent += TAB_SIZE - indent % TAB_SIZE;
            } else if (!includeNonSpace) {
                break;
            } else {
                indent++;
            }
        }
        return indent;
    }
}
