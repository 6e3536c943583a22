/*
 * Helpers that completion providers use to decide whether to complete at the caret and how to
 * match prefixes. The decisions come from two sources: the PSI element just before or at the
 * caret, and the character typed or in the document. getNewResult drops a prefix that ends in '/',
 * so that entries after a path separator are not filtered by the text typed before it. The
 * import-path checks run inside a read action and use getInputElement. getInputElement only
 * resolves an element for js, ts and ets files open in an EditorImpl.
 */
package com.huawei.ace.utils;

import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.codeInsight.completion.PrefixMatcher;
import com.intellij.lang.ASTNode;
import com.intellij.lang.Language;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.impl.EditorImpl;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.patterns.StandardPatterns;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.tree.IElementType;
import com.intellij.util.ObjectUtils;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.jetbrains.annotations.NotNull;
import org.wso2.lsp4intellij.utils.ApplicationUtils;

/**
 * completionProvider
 *
 */
public class CompletionProviderUtil {
    public static final Character SLASH_CHAR = '/';

    public static final Character POUND_SIGN_CHAR = '#';

    public static final Character PLUS_SIGN_CHAR = '+';

    public static final Character BRACKET_CHAR = ']';

    public static final Character COLON_CHAR = ':';

    public static final Character AT_CHAR = '@';

    public static final Character DOLLAR_CHAR = '$';

    public static final Character WHITE_SPACE_CHAR = ' ';

    /**
     * Groups the slash, space, '@' and '$' characters in an unmodifiable list.
     */
    public static final List<Character> CHARACTER_SET = Collections
        .unmodifiableList(Arrays.asList(SLASH_CHAR, WHITE_SPACE_CHAR, AT_CHAR, DOLLAR_CHAR));

    public static final String AT_STR = "@";

    public static final String DOLLAR_STR = "$";

    private static final String DOT = ".";

    private static final String SLASH = "/";

    /**
     * Is complete exclude.
     *
     * @param parameters parameters
     * @param language language
     * @param elementTypes elementTypes
     * @return true or false
     */
    public static boolean isCompleteExclude(@NotNull CompletionParameters parameters, @NotNull Language language,
                                            @NotNull Set<IElementType> elementTypes) {
        Editor editor = parameters.getEditor();
        PsiFile psiFile = parameters.getOriginalFile();

        int offset = parameters.getOffset();
        // Looks up the element just before the caret in the PSI tree of the given language. The
        // caret itself sits after the typed character.
        Optional<PsiElement> elementAt = Optional.of(psiFile)
                .map(PsiFile::getViewProvider)
                .map(provider -> provider.findElementAt(offset - 1, language.getClass()));
        // Takes the single character before the caret, or "" when the caret is at offset 0 or the
        // document is empty.
        String dot = Optional.of(editor)
                .map(Editor::getDocument)
                .map(Document::getText)
                .filter(text -> text.length() > 0 && offset > 0)
                .map(text -> StringUtils.substring(text, offset - 1, offset))
                .orElse("");
        String elementText = elementAt.map(PsiElement::getText).orElse("");
        IElementType elementType = elementAt
                .map(PsiElement::getNode)
                .map(ASTNode::getElementType)
                .orElse(null);

        // All three conditions must hold: the element has one of the given types, the character
        // before the caret is '.', and the element text contains '/'. For example, with text "a/."
        // and the caret after the dot, the result is true when the element type matches.
        return elementTypes.contains(elementType)
                && dot.equals(DOT)
                && elementText.contains(SLASH);
    }

    /**
     * Is slash.
     *
     * @param charTyped charTyped
     * @return true or false
     */
    public static boolean isSlash(char charTyped) {
        return charTyped == SLASH_CHAR;
    }

    /**
     * Get new result.
     *
     * @param result result
     * @return new result
     */
    public static CompletionResultSet getNewResult(@NotNull CompletionResultSet result) {
        if (result == null) {
            return result;
        }
        PrefixMatcher matcher = result.getPrefixMatcher();
        String prefix = matcher.getPrefix();
        // A prefix such as "pages/" becomes "", so every candidate after the slash is offered.
        if (isSlashPrefix(prefix)) {
            prefix = "";
        }
        // Completion restarts whenever the typed text no longer starts with the prefix in use. For
        // an emptied prefix, that text is "".
        result.restartCompletionOnPrefixChange(StandardPatterns.string().startsWith(prefix));
        return result.withPrefixMatcher(prefix);
    }

    /**
     * Judgment slash prefix.
     *
     * @param prefix prefix
     * @return true or false
     */
    public static boolean isSlashPrefix(@NotNull String prefix) {
        if (prefix == null) {
            return false;
        }
        // True only when '/' is the last character. "a/" gives true, while "a/b" and "" give
        // false.
        int lastSlashIndex = prefix.lastIndexOf(SLASH);
        return lastSlashIndex != -1 && lastSlashIndex == prefix.length() - 1;
    }

    /**
     * Is expected element type.
     *
     * @param editor editor
     * @param psiFile psiFile
     * @param elementTypes elementTypes
     * @return true or false
     */
    public static boolean isExpectedElementType(@NotNull Editor editor, @NotNull PsiFile psiFile,
                                                @NotNull Set<IElementType> elementTypes) {
        if (editor == null) {
            return false;
        }
        // Checks the element just before the caret, in the same way as isCompleteExclude.
        int offset = editor.getCaretModel().getOffset();
        return Optional.ofNullable(psiFile)
                .map(file -> file.findElementAt(offset - 1))
                .map(PsiElement::getNode)
                .map(ASTNode::getElementType)
                .filter(elementTypes::contains)
                .isPresent();
    }

    /**
     * isImportFromPathCompletion
     *
     * @param editor editor
     * @return boolean
     */
    public static boolean isImportFromPathCompletion(Editor editor) {
        // Two checks must pass. The caret element's unquoted text looks like a path (it contains
        // '/' or starts with '.'), and its parent's text is a quoted string.
        return ApplicationUtils.computableReadAction(() -> getInputElement(editor)
                .filter(CompletionProviderUtil::isImportFromPathCompletion)
                .map(PsiElement::getParent)
                .filter(element -> StringUtil.isQuotedString(element.getText()))
                .isPresent());
    }

    /**
     * isImportFromCompletion
     *
     * @param editor editor
     * @return boolean
     */
    public static boolean isImportFromCompletion(Editor editor) {
        // Requires only that the caret element's parent is a quoted string. Its content is not
        // checked.
        return ApplicationUtils.computableReadAction(() -> getInputElement(editor)
                .map(PsiElement::getParent)
                .filter(element -> StringUtil.isQuotedString(element.getText()))
                .isPresent());
    }

    /**
     * getInputElement
     *
     * @param editor editor
     * @return Optional<PsiElement>
     */
    private static Optional<PsiElement> getInputElement(Editor editor) {
        if (editor == null) {
            return Optional.empty();
        }
        // Only script files are considered. For hml, css, json or any other extension, the result
        // is empty.
        List<String> fileExtensions = Arrays.asList(FileExtensions.JS_EXTENSION, FileExtensions.TS_EXTENSION,
                FileExtensions.ETS_EXTENSION);
        Project project = editor.getProject();
        if (project == null) {
            return Optional.empty();
        }
        // Returns empty when the editor is not an EditorImpl, has no file, or its file no longer
        // exists. Unlike the offset - 1 lookups above, this one uses the caret offset itself.
        return Optional.ofNullable(ObjectUtils.tryCast(editor, EditorImpl.class))
                .map(EditorImpl::getVirtualFile)
                .filter(VirtualFile::exists)
                .filter(vf -> isContains(fileExtensions, vf))
                .map(vf -> PsiManager.getInstance(project).findFile(vf))
                .map(psiFile -> psiFile.findElementAt(editor.getCaretModel().getOffset()));
    }

    private static boolean isContains(@NotNull List<String> fileExtensions, @NotNull VirtualFile virtualFile) {
        return fileExtensions.stream().anyMatch(ext -> StringUtil.equals(ext, virtualFile.getExtension()));
    }

    /**
     * import from路径补全
     *
     * @param element element
     * @return boolean
     */
    private static boolean isImportFromPathCompletion(@NotNull PsiElement element) {
        String text = StringUtil.unquoteString(element.getText());
        // A relative path such as "./a" or "../a" is caught by the '.' test, and a plain "lib/x"
        // by the '/' test.
        return StringUtil.contains(text, SLASH) || StringUtil.startsWith(text, DOT) || StringUtil.startsWith(text, DOT + DOT);
    }
}
