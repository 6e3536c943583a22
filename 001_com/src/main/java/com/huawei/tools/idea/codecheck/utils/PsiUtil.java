/*
 * Creates and recognises ESLint suppression comments as PSI elements, and writes fixed file
 * contents back. New comments are made by parsing text into a throwaway file of the extended
 * TypeScript language in createDummyFile, then taking its first PsiComment inside a read action.
 * isValidComment and alreadyDisabledWholeFile recognise existing disable comments through the
 * regex constants, and addRuleInOldComment appends a rule id to an existing comment. The returned
 * comments belong to the dummy file, not to any project file. fixResult replaces each defect
 * file's whole document inside a write command.
 */
package com.huawei.tools.idea.codecheck.utils;

import com.huawei.ace.language.psi.lang.ExtendTypeScriptLanguage;
import com.huawei.tools.idea.codecheck.model.CodeMarsResult;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Computable;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiErrorElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileFactory;
import com.intellij.psi.PsiManager;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.IncorrectOperationException;

import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * PsiUtil
 */
public class PsiUtil {
    private static final Logger LOGGER = Logger.getInstance(PsiUtil.class);
    private static final Pattern ESLINT_DISABLE_MATCHER =
        Pattern.compile("(/\\*\\s*)(eslint-disable(\\s+.*|))(\\s*\\*/)");
    /**
     * Matches a complete line comment such as "// eslint-disable-next-line no-var", with any text
     * allowed after whitespace.
     */
    private static final Pattern ESLINT_DISABLE_NEXT_LINE_MATCHER =
        Pattern.compile("(//\\s*)(eslint-disable-next-line(\\s+.*|))(\\s*)");
    private static final Pattern ESLINT_DISABLE_NO_RULE_MATCHER =
        Pattern.compile("(/\\*\\s*)(eslint-disable(\\s+|))");
    /**
     * The line-comment counterpart: matches "// eslint-disable-next-line" with no rule list yet.
     */
    private static final Pattern ESLINT_DISABLE_NEXT_LINE_NO_RULE_MATCHER =
        Pattern.compile("(//\\s*)(eslint-disable-next-line(\\s+|))");
    /**
     * Only the bare whole-file form with no rules matches; a block comment that lists rules does
     * not.
     */
    private static final Pattern ESLINT_DISABLE_ALL_MATCHER =
        Pattern.compile("(/\\*\\s*)(eslint-disable)(\\s*\\*/)");
    private static final String ESLINT_DISABLE_NEXT_LINE_FORMAT = "// eslint-disable-next-line %s";
    private static final String ESLINT_DISABLE_ALL_FORMAT = "/* eslint-disable */";
    /**
     * Any text shorter than the 14-character keyword "eslint-disable" cannot be a disable comment.
     */
    private static final int MIN_LENGTH = 14;

    /**
     * Judge if the backward element is a valid comment
     *
     * @param backward psi element
     * @return true if valid, false otherwise.
     */
    public static boolean isValidComment(PsiElement backward) {
        if (!(backward instanceof PsiComment)) {
            return false;
        }
        // The text is read under a read action so the PSI is accessed with the platform read lock
        // held.
        String text = ApplicationManager.getApplication().runReadAction((Computable<String>) backward::getText);
        return text != null
            && (ESLINT_DISABLE_MATCHER.matcher(text).matches()
            || ESLINT_DISABLE_NEXT_LINE_MATCHER.matcher(text).matches());
    }

    /**
     * Create new comment element with ruleId.
     *
     * @param ruleId rule id
     * @param project project
     * @return comment psi element
     */
    public static PsiElement createNewComment(@NotNull String ruleId, @NotNull Project project) {
        // For ruleId "no-var" the text is "// eslint-disable-next-line no-var".
        String content = String.format(Locale.ROOT, ESLINT_DISABLE_NEXT_LINE_FORMAT, ruleId);
        // Strict search skips the dummy file itself and returns its first comment child.
        return ApplicationManager.getApplication().runReadAction(
            (Computable<PsiComment>) () -> PsiTreeUtil.findChildOfType(createDummyFile(content, project), PsiComment.class, true));
    }

    /**
     * Add rule id to old comment.
     *
     * @param ruleId rule id
     * @param project project
     * @param backward backward element
     * @return comment psi element
     */
    @Nullable
    public static PsiElement addRuleInOldComment(@NotNull String ruleId, @NotNull Project project,
                                                 @NotNull PsiElement backward) {
        String text = backward.getText();
        if (text == null) {
            LOGGER.warn("addRuleInOldComment: get null text from backward");
            return null;
        }
        int length = text.length();
        if (length < MIN_LENGTH) {
            LOGGER.warn("addRuleInOldComment: backward is not a valid comment");
            return null;
        }
        // This is a plain substring test; returning null signals that no new comment is needed.
        if (text.contains(ruleId)) {
            LOGGER.info("addRuleInOldComment: comment already contains target rule, no need to change comment");
            return null;
        }
        String newRuleId = ruleId;
        if (text.endsWith("*/")) {
            text = text.substring(0, length - 2);
            newRuleId = String.format(Locale.ROOT, "%s */", newRuleId);
        }
        // With no existing rule, the separator is a space: "// eslint-disable-next-line" plus "b"
        // gives "// eslint-disable-next-line b". Otherwise it is a comma: "//
        // eslint-disable-next-line a" gives "// eslint-disable-next-line a, b".
        String commentFormat = ESLINT_DISABLE_NO_RULE_MATCHER.matcher(text).matches()
            || ESLINT_DISABLE_NEXT_LINE_NO_RULE_MATCHER.matcher(text).matches()
            ? "%s %s"
            : "%s, %s";
        String content = String.format(Locale.ROOT, commentFormat, text, newRuleId);
        return ApplicationManager.getApplication().runReadAction(
            (Computable<PsiComment>) () -> PsiTreeUtil.findChildOfType(createDummyFile(content, project), PsiComment.class, true));
    }

    /**
     * Returns null when parsing the text fails; the failure is only logged.
     */
    @Nullable
    private static PsiFile createDummyFile(@NotNull String content, @NotNull Project project) {
        try {
            return PsiFileFactory.getInstance(project)
                .createFileFromText(ExtendTypeScriptLanguage.INSTANCE, content);
        } catch (IncorrectOperationException exception) {
            LOGGER.warn("IncorrectOperationException occurred, createDummyFile fail");
            return null;
        }
    }

    /**
     * Create comment of disabling the whole file.
     *
     * @param project project
     * @return comment psi element
     */
    public static PsiElement createDisableWholeFileComment(@NotNull Project project) {
        return ApplicationManager.getApplication().runReadAction(
            (Computable<PsiComment>) () -> PsiTreeUtil.findChildOfType(createDummyFile(ESLINT_DISABLE_ALL_FORMAT, project), PsiComment.class, true));
    }

    /**
     * Judge if the file is already disabled whole.
     *
     * @param firstChild first psi element
     * @return true if whole file is already disabled.
     */
    public static boolean alreadyDisabledWholeFile(@NotNull PsiElement firstChild) {
        // A leading error element is stepped over before scanning. The loop then walks consecutive
        // leading comments, skipping whitespace, and stops at the first element that is not a
        // comment.
        PsiElement comment =
            firstChild instanceof PsiErrorElement ? firstChild.getNextSibling() : firstChild;
        while (comment instanceof PsiComment) {
            if (ESLINT_DISABLE_ALL_MATCHER.matcher(comment.getText()).matches()) {
                return true;
            }
            comment = PsiTreeUtil.skipWhitespacesForward(comment);
        }
        return false;
    }

    /**
     * Get line number of the ast node.
     *
     * @param document document
     * @param psiElement psi element
     * @return line number
     */
    public static int getLineNumber(@NotNull Document document, @NotNull PsiElement psiElement) {
        // Returns the zero-based document line of the element's start offset, or -1 when the
        // element has no text range.
        return Optional.ofNullable(psiElement.getTextRange())
            .map(TextRange::getStartOffset)
            .map(document::getLineNumber)
            .orElse(-1);
    }

    /**
     * fix result
     *
     * @param mergedResult merged result of code mars
     * @param project project
     */
    public static void fixResult(@NotNull List<CodeMarsResult.DefectFile> mergedResult, @NotNull Project project) {
        // An empty result list is logged and nothing is written.
        if (mergedResult.isEmpty()) {
            LOGGER.warn("fixResult: no result to fix");
            return;
        }
        for (CodeMarsResult.DefectFile defectFile : mergedResult) {
            // The output holds the complete fixed text of the file; entries without output are
            // skipped.
            String fixedContent = defectFile.getOutput();
            if (fixedContent == null) {
                continue;
            }
            // Resolves path to virtual file to PSI file inside a read action. A null at any step
            // yields null, and that file is skipped.
            PsiFile psiFile = ApplicationManager.getApplication().runReadAction(
                    (Computable<PsiFile>) () -> Optional.ofNullable(defectFile.getFilePath())
                            .map((String path) -> LocalFileSystem.getInstance().findFileByPath(path))
                            .map((VirtualFile virtualFile) -> PsiManager.getInstance(project).findFile(virtualFile))
                            .orElse(null));
            if (psiFile == null) {
                LOGGER.warn("fixResult: get null psiFile from filePath");
                continue;
            }
            // Runs as a write command so the change holds the write lock and can be undone as one
            // step.
            WriteCommandAction.runWriteCommandAction(project, () -> {
                Document document = psiFile.getViewProvider().getDocument();
                if (document == null) {
                    LOGGER.warn("fixResult: get null document from psiFile");
                    return;
                }
                // Replaces the whole document text, not just the defect ranges.
                document.replaceString(0, document.getTextLength(), fixedContent);
            });
        }
    }
}
