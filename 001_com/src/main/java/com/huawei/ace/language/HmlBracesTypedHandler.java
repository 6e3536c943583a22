/*
 * Completes HML template braces and triggers completion popups. When '{' is typed in an HML file,
 * outside tags, comments, identifiers and existing braced expressions, closing braces are inserted
 * so that, with the typed character, the text reads '{{}}' around the caret. beforeCharTyped finds
 * the PSI element at the caret, isNeedCompletion judges that element and its ancestors, and
 * insertCloseBraces edits the document in a write action before the platform inserts the typed
 * '{'. Typing '{', '$', '_', a letter or a digit schedules the completion popup.
 */
package com.huawei.ace.language;

import com.huawei.ace.language.psi.HmlTypes;
import com.huawei.ace.language.psi.impl.HmlBracedExpressionImpl;
import com.huawei.ace.language.psi.impl.HmlDoubleStringImpl;
import com.huawei.ace.language.psi.impl.HmlEndTagImpl;
import com.huawei.ace.language.psi.impl.HmlSingleStringImpl;
import com.huawei.ace.language.psi.impl.HmlStartTagImpl;
import com.huawei.ace.util.HmlUtil;
import com.intellij.codeInsight.AutoPopupController;
import com.intellij.codeInsight.editorActions.TypedHandlerDelegate;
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

/**
 * HML brace handler
 *
 */
public class HmlBracesTypedHandler extends TypedHandlerDelegate {
    private static final char OPEN_BRACE_CHAR = '{';
    private static final char CLOSE_BRACE_CHAR = '}';
    /**
     * These strings are inserted by insertCloseBraces: '}' or '}}' when a '{' already precedes the
     * caret, and '{}}' otherwise.
     */
    private static final String DOUBLE_BRACE = "}}";
    private static final String TRIPLE_BRACE = "{}}";
    private static final String CLOSE_BRACE_STR = "}";
    private static final char DOLLAR = '$';
    private static final char UNDER_LINE = '_';

    /**
     * 无需补全的IElementType，COMMENT, CSSCOMMENT也在白名单里
     */
    private static final Set<IElementType> ELEMENT_TYPES_IN_CENTER =
    new HashSet<>(Arrays.asList(HmlTypes.COMMENT, HmlTypes.CSS_COMMENT, HmlTypes.OPENING_EXPR,
    HmlTypes.CLOSING_EXPR));
    /**
     * Passed to HmlUtil.isCaretInElement with true, while the center set is passed with false. A
     * caret in a token from either set blocks completion.
     */
    private static final Set<IElementType> ELEMENT_TYPES_IN_WHOLE =
    new HashSet<>(
    Arrays.asList(HmlTypes.IDENTIFIER, HmlTypes.JS_IDENTIFIER, HmlTypes.STYLE_IDENTIFIER));

    /**
     * charTyped事件回调
     *
     * @param charTyped 当前字符
     * @param project 当前project
     * @param editor 当前editor
     * @param file 当前file
     * @param fileType 当前文件类型
     * @return Result
     */
    @Override
    public Result beforeCharTyped(
    final char charTyped,
    @NotNull Project project,
    @NotNull Editor editor,
    @NotNull PsiFile file,
    @NotNull FileType fileType) {
        if (!isHmlLanguage(file)) {
            return Result.CONTINUE;
        }
        // The commit runs for every character typed in HML, before the '{' check, so later PSI
        // lookups see the current text.
        PsiDocumentManager.getInstance(project).commitAllDocuments();
        if (charTyped != OPEN_BRACE_CHAR) {
            return Result.CONTINUE;
        }

        FileViewProvider provider = file.getViewProvider();
        int currentOffset = editor.getCaretModel().getOffset();

        PsiElement element = provider.findElementAt(currentOffset, HmlLanguage.class);
        // At the end of the text no element may start at the caret, so the lookup is retried one
        // character back. A null result at offset 0 returns at once.
        if (element == null && currentOffset > 0) {

            // 如果不能第一次找到，就退回1个字符再找一次
            element = provider.findElementAt(currentOffset - 1, HmlLanguage.class);
        } else if (element == null) {
            return Result.CONTINUE;
        }

        if (element == null || currentOffset <= 0) {
            // 当文件只有{的情况下，不进行插入
            return Result.CONTINUE;
        }

        if (isNeedCompletion(editor, element)) {
            ApplicationUtils.writeAction(() -> insertCloseBraces(editor, currentOffset));
        }
        // CONTINUE lets the platform insert the typed '{' after the closers.
        return Result.CONTINUE;
    }

    private boolean isHmlLanguage(@NotNull PsiFile file) {
        return Optional.of(file)
        .map(PsiElement::getLanguage)
        .filter(language -> language instanceof HmlLanguage)
        .isPresent();
    }

    /**
     * 补全花括弧
     *
     * @param editor 当前编辑器
     * @param currentOffset 当前焦点位置
     */
    private void insertCloseBraces(@NotNull Editor editor, int currentOffset) {
        // currentOffset is above 0 here, because beforeCharTyped returns earlier at offset 0.
        char charPre = editor.getDocument().getCharsSequence().charAt(currentOffset - 1);
        // With 'a{' before the caret, '}}' is inserted, or only '}' when a '}' already follows.
        // With the typed '{', the text becomes 'a{{}}' either way.
        if (charPre == OPEN_BRACE_CHAR) {
            char charNext = ' ';
            if (editor.getDocument().getCharsSequence().length() > currentOffset) {
                charNext = editor.getDocument().getCharsSequence().charAt(currentOffset);
            }
            if (charNext == CLOSE_BRACE_CHAR) {
                editor.getDocument().insertString(currentOffset, CLOSE_BRACE_STR);
            } else {
                editor.getDocument().insertString(currentOffset, DOUBLE_BRACE);
            }
        } else {
            // After a plain 'a', '{}}' is inserted and the caret is moved past its '{', so the
            // typed '{' lands between the braces, giving 'a{{}}'.
            editor.getDocument().insertString(currentOffset, TRIPLE_BRACE);
            EditorModificationUtil.moveCaretRelatively(editor, 1);
            editor.getScrollingModel().scrollToCaret(ScrollType.RELATIVE);
        }
    }

    /**
     * Completion is refused inside comment, expression-delimiter or identifier tokens and inside
     * braced expressions. It is allowed inside a quoted string even within a tag, and elsewhere
     * only outside start and end tags.
     */
    private boolean isNeedCompletion(@NotNull Editor editor, @NotNull PsiElement element) {
        if (HmlUtil.isCaretInElement(editor, element, false, ELEMENT_TYPES_IN_CENTER)
        || HmlUtil.isCaretInElement(editor, element, true, ELEMENT_TYPES_IN_WHOLE)
        || isCaretInParentElement(editor, element, HmlBracedExpressionImpl.class)) {
            return false;
        }

        if (isInString(editor, element)) {
            return true;
        }

        boolean isCaretInStartOrEndTag = isCaretInParentElement(editor, element,
        HmlStartTagImpl.class) || isCaretInParentElement(editor, element, HmlEndTagImpl.class);

        return !isCaretInStartOrEndTag;
    }

    private boolean isInString(@NotNull Editor editor, @NotNull PsiElement element) {
        return isCaretInParentElement(editor, element, HmlSingleStringImpl.class)
        || isCaretInParentElement(editor, element, HmlDoubleStringImpl.class);
    }

    /**
     * True when the element has an ancestor of the given class and the caret is strictly after
     * that ancestor's start offset. A caret on the ancestor's first character does not count.
     */
    private <T extends PsiElement> boolean isCaretInParentElement(
    @NotNull Editor editor, @NotNull PsiElement element, @NotNull Class<T> aClass) {
        return Optional.of(element)
        .map(currentElement -> PsiTreeUtil.getParentOfType(element, aClass))
        .filter(targetElement -> editor.getCaretModel().getOffset() > targetElement.getTextOffset())
        .isPresent();
    }

    @Override
    public Result checkAutoPopup(
    char charTyped, @NotNull Project project, @NotNull Editor editor, @NotNull PsiFile file) {
        // The popup is only scheduled, and the super result is returned unchanged.
        if (isHmlLanguage(file) && shouldTriggerAutoPopup(charTyped)) {
            AutoPopupController.getInstance(project).scheduleAutoPopup(editor);
        }
        return super.checkAutoPopup(charTyped, project, editor, file);
    }

    private static boolean shouldTriggerAutoPopup(char c) {
        return c == OPEN_BRACE_CHAR
        || c == DOLLAR
        || c == UNDER_LINE
        || Character.isLetter(c)
        || Character.isDigit(c);
    }
}
