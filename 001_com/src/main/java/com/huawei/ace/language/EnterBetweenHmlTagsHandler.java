/*
 * When Enter is pressed in an HML file with the caret just after the '>' of a tag and the next
 * token is '</', a newline is inserted at the caret. The new line, which starts with the closing
 * tag, is then re-indented and the default Enter handling continues with forced indentation.
 * preprocessEnter decides this with isBetweenHmlTags, which walks the editor highlighter's tokens
 * around the '>'. It also uses isAtTheEndOfEmptyTag, which commits the document and asks the PSI
 * whether that '>' ends its whole element. Every other keystroke is passed on unchanged.
 */
package com.huawei.ace.language;

import com.huawei.ace.language.psi.HmlElement;
import com.huawei.ace.language.psi.HmlTypes;
import com.huawei.ace.psi.HmlFile;
import com.intellij.codeInsight.editorActions.enter.EnterHandlerDelegate;
import com.intellij.codeInsight.editorActions.enter.EnterHandlerDelegateAdapter;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.actionSystem.EditorActionHandler;
import com.intellij.openapi.editor.highlighter.EditorHighlighter;
import com.intellij.openapi.editor.highlighter.HighlighterIterator;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Ref;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.codeStyle.CodeStyleManager;
import com.intellij.psi.tree.IElementType;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Handler for the Enter key between hml tags to insert a Enter
 *
 */
public class EnterBetweenHmlTagsHandler extends EnterHandlerDelegateAdapter {
    private static final char GT = '>';
    private static final String NEW_LINE = "\n";

    @Override
    public Result preprocessEnter(@NotNull PsiFile file,
                                  @NotNull Editor editor,
                                  @NotNull Ref<Integer> caretOffset,
                                  @NotNull Ref<Integer> caretAdvance, @NotNull DataContext dataContext, EditorActionHandler originalHandler) {
        if (file == null) {
            $$$reportNull$$$0(0);
        }

        if (editor == null) {
            $$$reportNull$$$0(1);
        }

        if (caretOffset == null) {
            $$$reportNull$$$0(2);
        }

        if (caretAdvance == null) {
            $$$reportNull$$$0(3);
        }

        if (dataContext == null) {
            $$$reportNull$$$0(4);
        }

        // The project may be missing from the data context; it is needed only for committing and
        // re-indenting, and both steps are skipped without it.
        Project project = CommonDataKeys.PROJECT.getData(dataContext);
        int offset = caretOffset.get();
        if (file instanceof HmlFile && isBetweenHmlTags(project, editor, file, offset)) {
            // Step 1. Insert a Enter
            editor.getDocument().insertString(offset, NEW_LINE);
            // Step 2. Indentation the line after insert a Enter
            if (Objects.nonNull(project)) {
                // offset + 1 is the first character after the inserted newline; e.g. for
                // "<div>|</div>" at offset 5, re-indenting the line at 6 indents "</div>".
                CodeStyleManager.getInstance(project).adjustLineIndent(editor.getDocument(), offset + 1);
            }
            // DefaultForceIndent lets the default Enter processing still run, with forced
            // indentation, on top of the newline already inserted.
            return Result.DefaultForceIndent;
        }
        return Result.Continue;
    }

    /**
     * True only when the character before the caret is a '>' token that does not end its whole PSI
     * element and no '</' lies between it and the nearest '<' before it. The token right after the
     * '>' must also be '</'.
     */
    private static boolean isBetweenHmlTags(@Nullable Project project, @NotNull Editor editor, @NotNull PsiFile file, int offset) {
        if (editor == null) {
            $$$reportNull$$$0(5);
        }

        if (file == null) {
            $$$reportNull$$$0(6);
        }

        // With no character before the caret, charAt(offset - 1) would fail.
        if (offset == 0) return false;

        CharSequence content = editor.getDocument().getCharsSequence();
        if (content.charAt(offset - 1) != GT) return false;

        EditorHighlighter highlighter = editor.getHighlighter();
        HighlighterIterator iterator = highlighter.createIterator(offset - 1);
        if ( iterator.getTokenType() != HmlTypes.GT || isAtTheEndOfEmptyTag(project, editor, file, iterator)) {
            return false;
        }

        iterator.retreat();

        // Counts the retreats so the iterator can return to the '>'; for the tokens "<", "div",
        // ">" the loop stops on "<" with the count at 2.
        int retrieveCount = 1; //previous token
        while (!iterator.atEnd()) {
            IElementType tokenType = iterator.getTokenType();
            if (tokenType == HmlTypes.LT_SLASH) return false;
            if (tokenType == HmlTypes.LT) break;
            retrieveCount++;
            iterator.retreat();
        }

        //Skip the previous token
        for (int i = 0; i < retrieveCount; ++i) {
            // Advancing by the count lands back on the '>'; in the example, two steps from "<"
            // reach ">", and this also holds when the loop ran off the start.
            iterator.advance();
        }
        // One more step reaches the token right after '>'; whitespace or text there is not '</',
        // so the result is false.
        iterator.advance();
        return !iterator.atEnd() && iterator.getTokenType() == HmlTypes.LT_SLASH;
    }

    /**
     * True when the parent of the PSI leaf at this '>' is an HmlElement whose range ends exactly
     * where the '>' ends, so the element closes here.
     */
    private static boolean isAtTheEndOfEmptyTag(@Nullable Project project, @NotNull Editor editor, @NotNull PsiFile file, @NotNull HighlighterIterator iterator) {
        if (editor == null) {
            $$$reportNull$$$0(7);
        }

        if (file == null) {
            $$$reportNull$$$0(8);
        }

        if (iterator == null) {
            $$$reportNull$$$0(9);
        }
        if (iterator.getTokenType() != HmlTypes.GT) {
            return false;
        }

        // Committing makes the PSI match the typed text before it is queried; without a project
        // the PSI may still reflect the last commit.
        if (Objects.nonNull(project)) {
            PsiDocumentManager.getInstance(project).commitDocument(editor.getDocument());
        }
        PsiElement element = file.findElementAt(iterator.getStart());
        if (element == null) {
            return false;
        }
        PsiElement psiElement = element.getParent();
        return psiElement instanceof HmlElement && psiElement.getTextRange().getEndOffset() == iterator.getEnd();
    }

    /**
     * Builds a message naming the null parameter and its method from the index and always throws
     * IllegalArgumentException; e.g. index 6 falls to the default "file" and names
     * isBetweenHmlTags.
     */
    private static void $$$reportNull$$$0(int index) {
        Object[] args = new Object[3];
        switch (index) {
            case 1:
            case 5:
            case 7:
                args[0] = "editor";
                break;
            case 2:
                args[0] = "caretOffset";
                break;
            case 3:
                args[0] = "caretAdvance";
                break;
            case 4:
                args[0] = "dataContext";
                break;
            case 9:
                args[0] = "iterator";
                break;
            default:
                args[0] = "file";
        }

        args[1] = "com/huawei/ace/language/EnterBetweenHmlTagsHandler";
        switch (index) {
            case 5:
            case 6:
                args[2] = "isBetweenHmlTags";
                break;
            case 7:
            case 8:
            case 9:
                args[2] = "isAtTheEndOfEmptyTag";
                break;
            default:
                args[2] = "preprocessEnter";
        }

        String message = String.format("Argument for @NotNull parameter '%s' of %s.%s must not be null", args);
        throw new IllegalArgumentException(message);
    }
}
