/*
 * Auto-inserts a closing ')', ']' or matching quote when '(', '[', a single quote or a double
 * quote is typed in an HML file. beforeCharTyped filters the character, resolves the PSI element
 * at the caret and asks isNeedCompletion. That method first rules out comments, expression
 * delimiters, identifiers, string literals and a matching quote inside a string. It then allows
 * braced expressions and style attribute values, and otherwise allows only HmlText content. The
 * closing text is inserted before the typed character is processed, and CONTINUE is always
 * returned so normal typing still inserts the character itself.
 */
package com.huawei.ace.language;

import com.huawei.ace.language.psi.HmlText;
import com.huawei.ace.language.psi.HmlTypes;
import com.huawei.ace.language.psi.impl.HmlAssignmentImpl;
import com.huawei.ace.language.psi.impl.HmlAttributeImpl;
import com.huawei.ace.language.psi.impl.HmlBracedExpressionImpl;
import com.huawei.ace.language.psi.impl.HmlDoubleStringImpl;
import com.huawei.ace.language.psi.impl.HmlSingleStringImpl;
import com.huawei.ace.language.psi.impl.HmlStringLiteralImpl;
import com.huawei.ace.util.HmlUtil;
import com.intellij.codeInsight.editorActions.TypedHandlerDelegate;
import com.intellij.lang.ASTNode;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.EditorModificationUtil;
import com.intellij.openapi.editor.ScrollType;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.project.Project;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Optional;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.wso2.lsp4intellij.utils.ApplicationUtils;

public class HmlParenthesisTypedHandler extends TypedHandlerDelegate {
    private static final char OPEN_PARENTHESIS_CHAR = '(';
    private static final String CLOSE_PARENTHESIS_STR = ")";
    private static final char OPEN_BRACKET_CHAR = '[';
    private static final String CLOSE_BRACKET_STR = "]";
    private static final char SINGLE_QUOTE_CHAR = '\'';
    private static final String SINGLE_QUOTE_STR = "'";
    private static final char DOUBLE_QUOTE_CHAR = '"';
    private static final String DOUBLE_QUOTE_STR = "\"";
    /**
     * Types passed to HmlUtil.isCaretInElement with false; a caret in one of them blocks
     * completion.
     */
    private static final Set<IElementType> ELEMENT_TYPES_IN_CENTER =
            new HashSet<>(Arrays.asList(HmlTypes.COMMENT, HmlTypes.CSS_COMMENT, HmlTypes.OPENING_EXPR,
                    HmlTypes.CLOSING_EXPR));
    /**
     * Types passed to HmlUtil.isCaretInElement with true; a caret in one of them also blocks
     * completion.
     */
    private static final Set<IElementType> ELEMENT_TYPES_IN_WHOLE =
            new HashSet<>(Arrays.asList(HmlTypes.IDENTIFIER, HmlTypes.JS_IDENTIFIER,
                    HmlTypes.STYLE_IDENTIFIER, HmlTypes.EQ));

    @NotNull
    @Override
    public Result beforeCharTyped(char charTyped, @NotNull Project project, @NotNull Editor editor,
        @NotNull PsiFile file, @NotNull FileType fileType) {
        if (!isHmlLanguage(file)) {
            return Result.CONTINUE;
        }
        // Commits documents so the PSI lookups below match the current text.
        PsiDocumentManager.getInstance(project).commitAllDocuments();
        if (!(isCanInsert(charTyped))) {
            return Result.CONTINUE;
        }
        FileViewProvider viewProvider = file.getViewProvider();
        int currentOffset = editor.getCaretModel().getOffset();
        PsiElement currentPsiElement = viewProvider.findElementAt(currentOffset, HmlLanguage.class);
        // At the end of the text there may be no element at the caret offset, so the element just
        // before it is tried.
        if ((currentPsiElement == null) && (currentOffset > 0)) {
            currentPsiElement = viewProvider.findElementAt(currentOffset - 1, HmlLanguage.class);
        }
        // Offset 0 is excluded because later checks read the element at offset - 1.
        if ((currentPsiElement == null) || (currentOffset < 1)) {
            return Result.CONTINUE;
        }
        if (isNeedCompletion(viewProvider, editor, currentPsiElement, charTyped)) {
            String insertString = getInsertString(charTyped);
            // The document edit runs inside a write action, which document changes require; the
            // caret move of 0 leaves the caret where it is and the scroll keeps it visible.
            ApplicationUtils.writeAction(() -> {
                editor.getDocument().insertString(currentOffset, insertString);
                EditorModificationUtil.moveCaretRelatively(editor, 0);
                editor.getScrollingModel().scrollToCaret(ScrollType.RELATIVE);
            });
        }
        return Result.CONTINUE;
    }

    /**
     * 是否需要补全括号、引号
     * 1、光标处在注释、表达式边界、标识符等元素中，或处在字符串字面量内，不需要补全
     * 2、在字符串里面输入与之对应的引号，不需要补全
     * 3、光标处在花括号表达式或style属性值内，需要补全
     * 4、其他情况，仅在文本内容中补全
     *
     * @param provider         el所关联的file
     * @param editor           file的编辑器
     * @param currentPsiElement 当前光标所在的elment
     * @param charTyped        当前输入的字符
     * @return 是否需要补全
     */
    private boolean isNeedCompletion(@NotNull FileViewProvider provider, @NotNull Editor editor,
        @NotNull PsiElement currentPsiElement, char charTyped) {
        if (HmlUtil.isCaretInElement(editor, currentPsiElement, false, ELEMENT_TYPES_IN_CENTER)
                || HmlUtil.isCaretInElement(editor, currentPsiElement, true, ELEMENT_TYPES_IN_WHOLE)
                || isInElement(editor, currentPsiElement, HmlStringLiteralImpl.class)
                || isInputQuoteInTheString(currentPsiElement, charTyped)) {
            return false;
        } else if (isInElement(editor, currentPsiElement, HmlBracedExpressionImpl.class) || isInStyleValue(currentPsiElement)) {
            return true;
        } else {
            // Fallback: completes only when the element just before the caret, looked up across
            // the view provider's languages, has an HmlText parent. The lambda ignores currElement
            // and uses only the offset. Example: typing '(' after plain text between tags
            // completes; typing it inside a tag does not.
            int currentOffset = editor.getCaretModel().getOffset();
            return (currentOffset > 0) && (Optional.of(currentPsiElement).map((currElement) ->
                    provider.findElementAt(currentOffset - 1))
                    .map(PsiElement::getParent)
                    .filter((parent) -> parent instanceof HmlText)
                    .isPresent());
        }
    }

    /**
     * 判断元素的节点类型是否为目标类型
     *
     * @param element         目标元素
     * @param targetType 目标类型
     * @return 目标元素的节点类型是否为目标类型
     */
    private boolean isElementType(@NotNull PsiElement element, @NotNull IElementType targetType) {
        // The Optional chain turns a missing AST node into false instead of an exception.
        return Optional.of(element)
            .map(PsiElement::getNode)
            .map(ASTNode::getElementType)
            .filter((elementType) -> targetType == elementType)
            .isPresent();
    }

    /**
     * 如果是在字符串里面输入了和字符串对应的引号，那么则不触发自动补全。
     *
     * @param element  当前光标所在的element
     * @param charTyped 当前输入的字符
     * @return 在字符串里面输入引号时不会自动补全
     */
    private boolean isInputQuoteInTheString(@NotNull PsiElement element, char charTyped) {
        // Only the matching quote is checked, so a single quote typed inside a double-quoted
        // string is not blocked by this test.
        if (charTyped == DOUBLE_QUOTE_CHAR) {
            return PsiTreeUtil.getParentOfType(element, HmlDoubleStringImpl.class) != null;
        }
        if (charTyped == SINGLE_QUOTE_CHAR) {
            return PsiTreeUtil.getParentOfType(element, HmlSingleStringImpl.class) != null;
        }
        return false;
    }

    /**
     * 判断是否在某个元素内部
     *
     * @param editor     编辑器
     * @param element 目标元素
     * @param aClass  目标元素的类型
     * @return 是否在{@code aClass}元素内
     */
    private <T extends PsiElement> boolean isInElement(@NotNull Editor editor, @NotNull PsiElement element,
        @NotNull Class<T> aClass) {
        // The two-argument getParentOfType is strict, so the element itself never matches; the
        // caret must also be strictly past the ancestor's start offset. Example: ancestor at
        // offset 10 with the caret at 10 gives false, caret at 11 gives true.
        return Optional.of(element)
            .map((currentElement) -> PsiTreeUtil.getParentOfType(element, aClass))
            .filter((targetElement) -> editor.getCaretModel().getOffset() > targetElement.getTextOffset())
            .isPresent();
    }

    /**
     * 是否在style属性内, 例如：<div style="width: eg|{$$expression} "></div>
     *
     * @param element 当前元素
     * @return 是否是style属性, 是则返回true, 否则返回false
     */
    private boolean isInStyleValue(@NotNull PsiElement element) {
        // Matches an enclosing attribute whose first child is an assignment shaped as
        // STYLE_IDENTIFIER, optional whitespace, EQ, optional whitespace, then a single- or
        // double-quoted string. Where the caret lies inside that attribute is not checked.
        return Optional.of(element)
            .map((currentElement) -> PsiTreeUtil.getParentOfType(currentElement,
                    HmlAttributeImpl.class))
            .map(PsiElement::getFirstChild)
            .filter((child) -> child instanceof HmlAssignmentImpl)
            .map(PsiElement::getFirstChild)
            .filter((child) -> isElementType(child, HmlTypes.STYLE_IDENTIFIER))
            .map(PsiTreeUtil::skipWhitespacesForward)
            .filter((eqElement) -> isElementType(eqElement, HmlTypes.EQ))
            .map(PsiTreeUtil::skipWhitespacesForward)
            .filter((stringElement) -> stringElement instanceof HmlSingleStringImpl
                    || stringElement instanceof HmlDoubleStringImpl)
            .isPresent();
    }

    /**
     * 当前语言是否为hml语言
     *
     * @param file 当前文件
     * @return 当前语言是否为hml语言
     */
    private boolean isHmlLanguage(@NotNull PsiFile file) {
        // Optional.of rejects null, which the NotNull contract on file rules out here.
        return Optional.of(file)
                .filter((fileAt) -> fileAt.getLanguage() instanceof HmlLanguage)
                .isPresent();
    }

    // 是否可以支持自动补全的字符输入
    private boolean isCanInsert(char c) {
        return c == OPEN_PARENTHESIS_CHAR || c == OPEN_BRACKET_CHAR || c == SINGLE_QUOTE_CHAR || c == DOUBLE_QUOTE_CHAR;
    }

    // 获取需要补全的字符
    private String getInsertString(char c) {
        // The default branch returning "" is not reached from beforeCharTyped, which filters with
        // isCanInsert first.
        switch (c) {
            case OPEN_PARENTHESIS_CHAR:
                return CLOSE_PARENTHESIS_STR;
            case OPEN_BRACKET_CHAR:
                return CLOSE_BRACKET_STR;
            case SINGLE_QUOTE_CHAR:
                return SINGLE_QUOTE_STR;
            case DOUBLE_QUOTE_CHAR:
                return DOUBLE_QUOTE_STR;
            default:
                return "";
        }
    }
}
