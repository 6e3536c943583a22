/*
 * Works out the indent for a new line in C, C++ or CCE editors by counting enclosing blocks in the
 * PSI tree, not by running the formatter. It goes back to the nearest brace, parenthesis or
 * semicolon before the caret and finds the PSI element there. From that element's innermost
 * trailing statement it climbs the parents and counts compound statements, struct bodies and open
 * conditional structures. That count times the C/C++ indent size gives the indent, returned as a
 * string of spaces.
 */
package com.huawei.ideacpp.editor.formatter;

import com.huawei.ideacpp.language.CCELanguage;
import com.huawei.ideacpp.language.CLanguage;
import com.huawei.ideacpp.language.CPPLanguage;
import com.huawei.ideacpp.psi.CPPCompoundStatement;
import com.huawei.ideacpp.psi.CPPStructBody;
import com.huawei.ideacpp.psi.query.ConditionalStructure;
import com.huawei.ideacpp.psi.query.Statement;
import com.intellij.application.options.CodeStyle;
import com.intellij.lang.Language;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiErrorElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.codeStyle.CodeStyleSettings;
import com.intellij.psi.codeStyle.CommonCodeStyleSettings;
import com.intellij.psi.impl.source.codeStyle.lineIndent.FormatterBasedLineIndentProvider;
import com.intellij.util.text.CharArrayUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CPPFormatterBasedLineIndentProvider extends FormatterBasedLineIndentProvider {
    private static final String SEPARATOR = System.lineSeparator();
    private static final String TAB_AND_WHITESPACE = " \t";

    @Override
    public String getLineIndent(@NotNull Project project, @NotNull Editor editor, Language language, int offset) {
        int indentSize;
        CodeStyleSettings settings = CodeStyle.getSettings(project);
        // Indent size comes from the common settings stored under the "C/C++" language id.
        CommonCodeStyleSettings cppCommonStyleSettings = settings.getCommonSettings("C/C++");
        CommonCodeStyleSettings.IndentOptions indentOps = cppCommonStyleSettings.getIndentOptions();
        if (indentOps == null) {
            return "";
        }
        PsiDocumentManager documentManager = PsiDocumentManager.getInstance(project);
        Document document = editor.getDocument();
        CharSequence docChars = document.getCharsSequence();

        // Starts the search just after the nearest preceding '{', '}', ')' or ';', so the PSI
        // lookup lands on the statement being continued and not on the caret's whitespace.
        int startCalcOffset = CharArrayUtil.shiftBackwardUntil(docChars, offset - 1, "{});") + 1;
        PsiFile psiFile = documentManager.getPsiFile(document);
        if (null == psiFile) {
            return "";
        }

        PsiElement curEle = psiFile.findElementAt(startCalcOffset);
        if (null == curEle) {
            return "";
        }

        // No enclosing block or open conditional means top level, so no indent.
        int parentCompounds = getCompounds(curEle, startCalcOffset);
        if (parentCompounds == 0) {
            return "";
        }
        // For example, INDENT_SIZE 4 at two nesting levels gives 8.
        indentSize = indentOps.INDENT_SIZE * parentCompounds;

        // Any line separator character marks the start of the caret's line. indentEnd is the first
        // character on that line that is neither space nor tab.
        int indentStart = CharArrayUtil.shiftBackwardUntil(docChars, offset - 1, SEPARATOR) + 1;
        int indentEnd = CharArrayUtil.shiftForward(docChars, indentStart, TAB_AND_WHITESPACE);
        int delta = indentSize - (indentEnd - indentStart);
        // If the caret is inside the leading whitespace, the full computed indent is used.
        // Otherwise the result collapses to the line's existing indent width: computed 8 with 4
        // existing spaces gives delta 4 and a result of 4. subtractExact throws on int overflow.
        indentSize = (offset <= indentEnd) ? indentSize : Math.subtractExact(indentSize, delta);

        if (indentSize == 0) {
            return "";
        } else {
            // A width of indentSize pads the single space on the left, so "%1$8s" yields exactly 8
            // spaces.
            return String.format("%1$" + indentSize + "s", " ");
        }
    }

    @Override
    public boolean isSuitableFor(@Nullable Language language) {
        return language != null && (language.is(CLanguage.INSTANCE) || language.is(CPPLanguage.INSTANCE) || language.is(CCELanguage.INSTANCE));
    }

    /**
     * Adds one for each open conditional that contains the offset and one for each compound
     * statement or struct body met while climbing. When a block belongs to a conditional, the walk
     * jumps past that conditional so it is not counted a second time. The walk stops at the file
     * or at null.
     */
    private int getCompounds(PsiElement curElement, int checkOffset) {
        int compounds = 0;
        PsiElement element = findNearestStmt(curElement);
        while (null != element && !(element instanceof PsiFile)) {
            if (element instanceof ConditionalStructure && checkInsideConditionStmt(element, checkOffset)) {
                compounds++;
            }
            element = element.getParent();
            while (element instanceof CPPCompoundStatement || element instanceof CPPStructBody) {
                compounds++;
                if (element.getParent() instanceof ConditionalStructure) {
                    element = element.getParent().getParent();
                } else {
                    element = element.getParent();
                }
            }
        }
        return compounds;
    }

    private PsiElement findNearestStmt(PsiElement curElement) {
        PsiElement element = skipWhiteSpace(curElement);
        // Goes down through trailing statements to the innermost one, so the climb counts every
        // block nested around the caret.
        while (null != element && element.getLastChild() instanceof Statement) {
            element = element.getLastChild();
        }
        return element;
    }

    /**
     * An error element anywhere along the last-child chain marks the conditional as unfinished,
     * for example a missing body, so it counts as open. Otherwise the offset must lie within its
     * range, end excluded.
     */
    private boolean checkInsideConditionStmt(PsiElement element, int checkOffset) {
        PsiElement lastChild = element.getLastChild();
        while (null != lastChild) {
            if (lastChild instanceof PsiErrorElement) {
                return true;
            }
            lastChild = lastChild.getLastChild();
        }

        int startOffset = element.getTextRange().getStartOffset();
        int endOffset = element.getTextRange().getEndOffset();
        return checkOffset >= startOffset && checkOffset < endOffset;
    }

    private PsiElement skipWhiteSpace(PsiElement curElement) {
        PsiElement element = curElement;
        // Returns null when only whitespace precedes the element among its siblings.
        while (element instanceof PsiWhiteSpace) {
            element = element.getPrevSibling();
        }
        return element;
    }
}
