/*
 * Opens the completion popup in HML files when trigger characters are typed: slash, pound sign,
 * colon and '@', plus the plus sign, the bracket character and '}' when AdaptEmmetUtil's editor
 * checks agree. checkAutoPopup schedules a popup at once for a trigger typed while the caret is at
 * a string fragment or quote token. charTyped instead hands the platform a condition, evaluated
 * through autoPopupMemberLookup, that inspects the PSI around the caret. The only state is the
 * fixed elementTypes set, which both paths pass to CompletionProviderUtil.isExpectedElementType.
 */
package com.huawei.ace.language;

import com.huawei.ace.language.psi.HmlTypes;
import com.huawei.ace.utils.AdaptEmmetUtil;
import com.huawei.ace.utils.CompletionProviderUtil;
import com.intellij.codeInsight.AutoPopupController;
import com.intellij.codeInsight.editorActions.TypedHandlerDelegate;
import com.intellij.lang.ASTNode;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.tree.IElementType;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.wso2.lsp4intellij.utils.ApplicationUtils;

/**
 * Hml auto popup handler for completion
 *
 */
public class HmlAutoPopupTypeHandler extends TypedHandlerDelegate {
    /**
     * Token types counted as being inside a string value: the fragments of double- and
     * single-quoted strings and the quote tokens themselves.
     */
    private final Set<IElementType> elementTypes = new HashSet<>(Arrays.asList(HmlTypes.DSTRING_FRAGMENT, HmlTypes.SSTRING_FRAGMENT, HmlTypes.SQUOTE, HmlTypes.DQUOTE));

    @NotNull
    @Override
    public TypedHandlerDelegate.Result checkAutoPopup(char charTyped, @NotNull Project project, @NotNull Editor editor, @NotNull PsiFile file) {
        if (project == null) {
            $$$reportNull$$$0(0);
        }

        if (editor == null) {
            $$$reportNull$$$0(1);
        }

        if (file == null) {
            $$$reportNull$$$0(2);
        }
        // Both conditions must hold for a popup to be scheduled; the superclass's result is
        // returned either way.
        if (canHmlCompletion(charTyped, file, editor) && CompletionProviderUtil.isExpectedElementType(editor, file, elementTypes)) {
            AutoPopupController.getInstance(project).scheduleAutoPopup(editor);
        }
        // A null result here throws IllegalStateException through index 3 of $$$reportNull$$$0.
        Result result = super.checkAutoPopup(charTyped, project, editor, file);
        if (result == null) {
            $$$reportNull$$$0(3);
        }

        return result;
    }


    @Override
    public TypedHandlerDelegate.Result charTyped(char charTyped, @NotNull Project project, @NotNull Editor editor, @NotNull PsiFile file) {
        if (project == null) {
            $$$reportNull$$$0(4);
        }

        if (editor == null) {
            $$$reportNull$$$0(5);
        }

        if (file == null) {
            $$$reportNull$$$0(6);
        }

        // Past the null checks file is non-null, so for any trigger character the lookup is
        // requested and STOP is returned; other characters go to the superclass.
        if (canHmlCompletion(charTyped, file, editor)) {
            return Optional.ofNullable(file).map(fileObject -> {
                invokeHmlCompletion(charTyped, project, editor, file);
                return Result.STOP;
            }).orElse(Result.CONTINUE);
        }
        return super.charTyped(charTyped, project, editor, file);
    }

    /**
     * The condition ignores its own file argument and uses the captured file and editor.
     */
    private void invokeHmlCompletion(char charTyped, @NotNull Project project, @NotNull Editor editor, @NotNull PsiFile file) {
        if (project == null) {
            $$$reportNull$$$0(7);
        }

        if (editor == null) {
            $$$reportNull$$$0(8);
        }

        if (file == null) {
            $$$reportNull$$$0(9);
        }

        AutoPopupController.getInstance(project).autoPopupMemberLookup(editor, psiFile -> {
            // Inside a string, it passes only when the text of the leaf just before the caret ends
            // in a slash or '@'. E.g. a fragment "common/" passes and "common" fails.
            if (CompletionProviderUtil.isExpectedElementType(editor, file, elementTypes)) {
                int caretOffset = editor.getCaretModel().getOffset();
                Optional<PsiElement> elementAt = Optional.ofNullable(file.findElementAt(caretOffset - 1));
                // The length check keeps charAt from reading index -1 on an empty leaf; a missing
                // leaf gives an empty Optional and so false.
                return elementAt.map(PsiElement::getText)
                    .filter(text -> text.length() > 0
                        && (CompletionProviderUtil.isSlash(text.charAt(text.length() - 1)) || CompletionProviderUtil.AT_CHAR == text.charAt(text.length() - 1)))
                    .isPresent();
            }
            // Outside strings, a colon needs isColonSign and every other trigger needs
            // isPoundSign.
            if (charTyped == CompletionProviderUtil.COLON_CHAR) {
                return isColonSign(charTyped, file, editor);
            } else {
                return isPoundSign(editor, file);
            }
        });
    }

    /**
     * True only for files of the HML language with one of the trigger characters; plus, bracket
     * and '}' also depend on the editor checks in AdaptEmmetUtil.
     */
    private boolean canHmlCompletion(char charTyped, @NotNull PsiFile file, @NotNull Editor editor) {
        if (file == null) {
            $$$reportNull$$$0(10);
        }

        if (editor == null) {
            $$$reportNull$$$0(11);
        }

        return isHmlFile(file) && (charTyped == CompletionProviderUtil.SLASH_CHAR || charTyped == CompletionProviderUtil.POUND_SIGN_CHAR
            || charTyped == CompletionProviderUtil.COLON_CHAR || canPlusSignCompletion(charTyped, editor)
            || canBracketOrBracketCompletion(charTyped, editor) || charTyped == CompletionProviderUtil.AT_CHAR);
    }

    private boolean isHmlFile(@NotNull PsiFile file) {
        if (file == null) {
            $$$reportNull$$$0(12);
        }

        // Compares the file's language identity, so any PSI file whose language is HmlLanguage
        // qualifies.
        return Objects.nonNull(file) && file.getLanguage() == HmlLanguage.INSTANCE;
    }

    /**
     * Passes only for a colon whose leaf just before the caret has an ATTRIBUTE node as its
     * grandparent; a missing leaf, parent or grandparent gives false.
     */
    private boolean isColonSign(char charTyped, @NotNull PsiFile file, @NotNull Editor editor) {
        if (file == null) {
            $$$reportNull$$$0(13);
        }

        if (editor == null) {
            $$$reportNull$$$0(14);
        }

        if (charTyped == CompletionProviderUtil.COLON_CHAR) {
            // The caret offset is read inside a read action through ApplicationUtils.
            int caretOffset = ApplicationUtils.computableReadAction(() -> editor.getCaretModel().getOffset());
            Optional<PsiElement> elementAt = Optional.ofNullable(file).map(fileAt -> fileAt.findElementAt(caretOffset - 1));
            Optional<IElementType> tokenTypeAt = elementAt.map(PsiElement::getParent)
                .map(PsiElement::getParent)
                .map(PsiElement::getNode)
                .map(ASTNode::getElementType)
                .filter(elementType -> elementType == HmlTypes.ATTRIBUTE);
            return tokenTypeAt.isPresent();
        }
        return false;
    }

    /**
     * Passes only when the chosen leaf's type is TOKEN. That leaf is the one at the caret, or the
     * one before it when the caret has none or sits on whitespace, e.g. at the end of the file or
     * before a space.
     */
    private boolean isPoundSign(@NotNull Editor editor, @NotNull PsiFile file) {
        if (editor == null) {
            $$$reportNull$$$0(15);
        }

        if (file == null) {
            $$$reportNull$$$0(16);
        }

        int caretOffset = ApplicationUtils.computableReadAction(() -> editor.getCaretModel().getOffset());
        Optional<PsiElement> elementAt = Optional.ofNullable(file).map(fileAt -> fileAt.findElementAt(caretOffset));
        if (!elementAt.isPresent() || elementAt.filter(element -> element instanceof PsiWhiteSpace).isPresent()) {
            elementAt = Optional.ofNullable(file).map(fileAt -> fileAt.findElementAt(caretOffset - 1));
        }
        Optional<IElementType> tokenTypeAt = elementAt.map(PsiElement::getNode)
            .map(ASTNode::getElementType)
            .filter(elementType -> elementType == HmlTypes.TOKEN);
        return tokenTypeAt.isPresent();
    }

    private boolean canBracketOrBracketCompletion(char charTyped, @NotNull Editor editor) {
        if (editor == null) {
            $$$reportNull$$$0(17);
        }

        // '}' is compared as a literal and the other character comes from
        // CompletionProviderUtil.BRACKET_CHAR; either one also needs isPairBraceOrBracket to hold.
        return (charTyped == CompletionProviderUtil.BRACKET_CHAR || charTyped == '}') && AdaptEmmetUtil.isPairBraceOrBracket(editor);
    }

    private boolean canPlusSignCompletion(char charTyped, @NotNull Editor editor) {
        if (editor == null) {
            $$$reportNull$$$0(18);
        }

        // A plus sign triggers when either of the two AdaptEmmetUtil checks holds.
        return charTyped == CompletionProviderUtil.PLUS_SIGN_CHAR && (AdaptEmmetUtil.isPairBraceOrBracket(editor) || AdaptEmmetUtil.isPlusSign(editor));
    }

    /**
     * Index 3 marks a null return from checkAutoPopup: its message takes two arguments, the class
     * path and the method name, and it throws IllegalStateException. Every other index names a
     * null parameter and its method and throws IllegalArgumentException; e.g. index 13 gives
     * "file" of isColonSign.
     */
    private static void $$$reportNull$$$0(int index) {
        String format;
        switch (index) {
            case 3:
                format = "@NotNull method %s.%s must not return null";
                break;
            default:
                format = "Argument for @NotNull parameter '%s' of %s.%s must not be null";
        }

        int argCount;
        switch (index) {
            case 3:
                argCount = 2;
                break;
            default:
                argCount = 3;
        }

        Object[] args = new Object[argCount];
        switch (index) {
            case 1:
            case 5:
            case 8:
            case 11:
            case 14:
            case 15:
            case 17:
            case 18:
                args[0] = "editor";
                break;
            case 2:
            case 6:
            case 9:
            case 10:
            case 12:
            case 13:
            case 16:
                args[0] = "file";
                break;
            case 3:
                args[0] = "com/huawei/ace/language/HmlAutoPopupTypeHandler";
                break;
            default:
                args[0] = "project";
        }

        switch (index) {
            case 3:
                args[1] = "checkAutoPopup";
                break;
            default:
                args[1] = "com/huawei/ace/language/HmlAutoPopupTypeHandler";
        }

        switch (index) {
            case 3:
                break;
            case 4:
            case 5:
            case 6:
                args[2] = "charTyped";
                break;
            case 7:
            case 8:
            case 9:
                args[2] = "invokeHmlCompletion";
                break;
            case 10:
            case 11:
                args[2] = "canHmlCompletion";
                break;
            case 12:
                args[2] = "isHmlFile";
                break;
            case 13:
            case 14:
                args[2] = "isColonSign";
                break;
            case 15:
            case 16:
                args[2] = "isPoundSign";
                break;
            case 17:
                args[2] = "canBracketOrBracketCompletion";
                break;
            case 18:
                args[2] = "canPlusSignCompletion";
                break;
            default:
                args[2] = "checkAutoPopup";
        }

        String message = String.format(format, args);
        RuntimeException exception;
        switch (index) {
            case 3:
                exception = new IllegalStateException(message);
                break;
            default:
                exception = new IllegalArgumentException(message);
        }

        throw exception;
    }
}
