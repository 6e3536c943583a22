/*
 * Drives completion popups and dot re-indentation as the user types in JavaScript, TypeScript and
 * extended TypeScript files. checkAutoPopup schedules a popup early. charTyped asks for a member
 * lookup whose condition, in invokeJsCompletion, is tested against the caret's context. Both first
 * pass through canJsCompletion. A typed dot instead goes through the PSI: the document is
 * committed, and a dot that opens its line inside a member expression gets that line re-indented.
 */
package com.huawei.ace.language;

import com.huawei.ace.language.psi.JavaScriptMemberExpression;
import com.huawei.ace.language.psi.JavaScriptTypes;
import com.huawei.ace.language.psi.lang.ExtendTypeScriptLanguage;
import com.huawei.ace.language.psi.lang.TypeScriptLanguage;
import com.huawei.ace.utils.AdaptEmmetUtil;
import com.huawei.ace.utils.CompletionProviderUtil;
import com.huawei.ace.utils.LogThreshold;
import com.intellij.codeInsight.AutoPopupController;
import com.intellij.codeInsight.editorActions.TypedHandlerDelegate;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.codeStyle.CodeStyleManager;
import com.intellij.psi.tree.IElementType;
import com.intellij.util.text.CharArrayUtil;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public class JavaScriptTypeHandler extends TypedHandlerDelegate {
    private static final Logger LOG = Logger.getInstance(LogThreshold.getTag(JavaScriptTypeHandler.class));

    private static final char AT = '@';
    private static final char DOLLAR = '$';
    private static final char DOT = '.';
    private static final char NEW_LINE = '\n';
    private static final String SPACE_TAB = " \t";

    /**
     * Characters that, in extended TypeScript files, trigger completion whatever the caret's
     * context.
     */
    private static final List<Character> ETS_CHARACTER_SET = Collections.unmodifiableList(Arrays.asList(AT, DOLLAR));

    /**
     * String-literal token types; a caret inside one of these makes completion depend on the
     * literal's text.
     */
    private final Set<IElementType> elementTypes = new HashSet<>(
        Arrays.asList(JavaScriptTypes.DSTRING, JavaScriptTypes.SSTRING));

    @NotNull
    @Override
    public Result checkAutoPopup(char charTyped, @NotNull Project project, @NotNull Editor editor,
            @NotNull PsiFile file) {
        // The popup is scheduled when the caret sits in a string literal or an import statement,
        // or when an extended TypeScript file gets '@' or '$'.
        if (canJsCompletion(charTyped, file)
            && (CompletionProviderUtil.isExpectedElementType(editor, file, elementTypes) || AdaptEmmetUtil
            .isImportStatement(editor, file, JavaScriptTypes.IMPORT, JavaScriptTypes.SEMI_COLON)
            || shouldEtsTrigger(charTyped, file))) {
            AutoPopupController.getInstance(project).scheduleAutoPopup(editor);
        }
        return super.checkAutoPopup(charTyped, project, editor, file);
    }

    @NotNull
    @Override
    public Result charTyped(char charTyped, @NotNull Project project, @NotNull Editor editor,
            @NotNull PsiFile file) {
        if (canJsCompletion(charTyped, file)) {
            // Optional.of on a non-null file always yields STOP here, so a handled character stops
            // further typed handlers.
            return Optional.of(file).map(f -> {
                invokeJsCompletion(charTyped, project, editor, file);
                return Result.STOP;
            }).orElse(Result.CONTINUE);
        } else if (charTyped == DOT) {
            int offset = editor.getCaretModel().getOffset();
            // Committing makes the PSI include the dot just inserted, so findElementAt sees the
            // current text.
            PsiDocumentManager.getInstance(project).commitDocument(editor.getDocument());
            PsiElement at = file.findElementAt(offset - 1);
            PsiElement parent = at != null ? at.getParent() : null;
            if (parent instanceof JavaScriptMemberExpression) {
                // Offset of the character just before the token at the caret; the check below is
                // skipped when that token starts the document.
                final int indentPos = at.getTextOffset() - 1;
                if (indentPos >= 0 && isAfterLineStart(indentPos, editor.getDocument())) {
                    CodeStyleManager manager = CodeStyleManager.getInstance(project);
                    // Re-indents the line that starts with the dot, as in a call chain continued
                    // on a new line.
                    manager.adjustLineIndent(file, at.getTextOffset());
                    return Result.STOP;
                }
            }
        } else {
            // Any other character is only logged and left to the default handling.
            LOG.debug("The completion result based on the character type");
        }
        return super.charTyped(charTyped, project, editor, file);
    }

    // True when only spaces and tabs lie between the preceding line break and indentPos.
    private static boolean isAfterLineStart(int indentPos, @NotNull Document document) {
        // Example: in "foo\n    .bar" the dot is at 8 and indentPos is 7. Shifting back over four
        // spaces lands on 3, a line break, so the result is true.
        return document.getCharsSequence().charAt(
            CharArrayUtil.shiftBackward(document.getCharsSequence(), indentPos, SPACE_TAB)) == NEW_LINE;
    }

    private void invokeJsCompletion(char charTyped, @NotNull Project project, @NotNull Editor editor,
            @NotNull PsiFile file) {
        (AutoPopupController.getInstance(project)).autoPopupMemberLookup(editor, f -> {
            // In an extended TypeScript file '@' and '$' open the lookup at once. Otherwise,
            // inside a string (except on '@') the quotes are stripped, so "./pages/" becomes
            // ./pages/ and the lookup opens. Outside a string, an import statement or '@' or '$'
            // opens it.
            if (isExtendTypeScriptFile(file) && ETS_CHARACTER_SET.contains(charTyped)) {
                return true;
            }
            // Inside a string literal, pop up only when the text ends with a slash.
            return CompletionProviderUtil.isExpectedElementType(editor, file, elementTypes) && charTyped != AT
                ? Optional.ofNullable(file.findElementAt(
                editor.getCaretModel().getOffset() - 1)).map(PsiElement::getText).map(tempText -> tempText.substring(1,
                tempText.length() - 1)).filter(
                text -> text.length() > 0 && CompletionProviderUtil.isSlash(text.charAt(text.length() - 1))).isPresent()
                : AdaptEmmetUtil.isImportStatement(editor, file, JavaScriptTypes.IMPORT, JavaScriptTypes.SEMI_COLON) || charTyped
                == AT || charTyped == DOLLAR;
        });
    }

    /**
     * Shared gate for both entry points: the file's language must be one of the three and the
     * character must be in CHARACTER_SET.
     */
    private boolean canJsCompletion(char charTyped, @NotNull PsiFile file) {
        return (isJavaScriptFile(file) || isTypeScriptFile(file) || isExtendTypeScriptFile(file))
            && CompletionProviderUtil.CHARACTER_SET.contains(charTyped);
    }

    private boolean isJavaScriptFile(@NotNull PsiFile file) {
        return file.getLanguage() == JavaScriptLanguage.INSTANCE;
    }

    private boolean isTypeScriptFile(@NotNull PsiFile file) {
        return file.getLanguage() == TypeScriptLanguage.INSTANCE;
    }

    private boolean isExtendTypeScriptFile(@NotNull PsiFile file) {
        return file.getLanguage() == ExtendTypeScriptLanguage.INSTANCE;
    }

    private boolean shouldEtsTrigger(char charTyped, @NotNull PsiFile file) {
        return isExtendTypeScriptFile(file) && ETS_CHARACTER_SET.contains(charTyped);
    }
}
