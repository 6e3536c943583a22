/*
 * Stand-in for the host's code style manager (the core has only its abstract class). Ranges of text are reformatted
 * (reformatText, as the host's postponed formatting asks) by a formatting service that takes the file; the plain
 * formatter engine (FormatterImpl) formats nothing in place: reformatting an element leaves it as it is; a line's
 * indent is the one the language's formatter gives it. A line comment
 * newly added ends its line, as the formatter leaves it: what follows it there goes to the next line, at its indent.
 */
package com.intellij.psi.impl.source.codeStyle;

import com.intellij.formatting.CustomFormattingModelBuilder;
import com.intellij.formatting.FormatTextRanges;
import com.intellij.formatting.FormatterImpl;
import com.intellij.formatting.FormattingContext;
import com.intellij.formatting.FormattingModel;
import com.intellij.formatting.FormattingModelBuilder;
import com.intellij.formatting.service.FormattingService;
import com.intellij.formatting.service.FormattingServiceUtil;
import com.intellij.lang.ASTNode;
import com.intellij.lang.Commenter;
import com.intellij.lang.LanguageCommenters;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Computable;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.codeStyle.CodeStyleManager;
import com.intellij.psi.codeStyle.CodeStyleSettings;
import com.intellij.psi.codeStyle.Indent;
import com.intellij.psi.impl.source.tree.PsiWhiteSpaceImpl;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.ThrowableRunnable;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;

public class CodeStyleManagerImpl extends CodeStyleManager {
    private final Project project;

    public CodeStyleManagerImpl(Project project) {
        this.project = project;
    }

    @Override
    public @NotNull Project getProject() {
        return project;
    }

    @Override
    public @NotNull PsiElement reformat(@NotNull PsiElement element) {
        return element;
    }

    @Override
    public @NotNull PsiElement reformat(@NotNull PsiElement element, boolean canChangeWhiteSpacesOnly) {
        return element;
    }

    @Override
    public PsiElement reformatRange(@NotNull PsiElement element, int startOffset, int endOffset) {
        return element;
    }

    @Override
    public PsiElement reformatRange(@NotNull PsiElement element, int startOffset, int endOffset,
        boolean canChangeWhiteSpacesOnly) {
        return element;
    }

    @Override
    public void reformatText(@NotNull PsiFile file, int startOffset, int endOffset) {
    }

    /** The ranges are formatted by the first formatting service that takes the file (none formats them without one). */
    @Override
    public void reformatText(@NotNull PsiFile file, @NotNull Collection<? extends TextRange> ranges) {
        FormattingService service = FormattingServiceUtil.findService(file, false, false);
        if (service != null) {
            FormatTextRanges formatRanges = new FormatTextRanges();
            ranges.forEach(range -> formatRanges.add(range, true));
            // at once, one range after the other (each formatted on the text the one before left)
            service.formatRanges(file, formatRanges, false, true);
        }
    }

    @Override
    public void adjustLineIndent(@NotNull PsiFile file, TextRange rangeToAdjust) {
    }

    /** The line at the offset gets the indent the language's formatter gives it (none changes without one). */
    @Override
    public int adjustLineIndent(@NotNull PsiFile file, int offset) {
        Document document = PsiDocumentManager.getInstance(project).getDocument(file);
        return document == null ? offset : adjustLineIndent(document, offset);
    }

    @Override
    public int adjustLineIndent(@NotNull Document document, int offset) {
        PsiDocumentManager documents = PsiDocumentManager.getInstance(project);
        documents.commitDocument(document);
        PsiFile file = documents.getPsiFile(document);
        int line = document.getLineNumber(offset);
        int start = document.getLineStartOffset(line);
        String old = getLineIndent(document, offset);
        String indent = file == null ? null : formatterIndent(file, start + old.length());
        if (indent == null || indent.equals(old)) {
            return offset;
        }
        document.replaceString(start, start + old.length(), indent);
        documents.commitDocument(document);
        return Math.max(start + indent.length(), offset + indent.length() - old.length());
    }

    /** The indent the formatter registered for the file's language gives the line starting at the offset, or null. */
    private static String formatterIndent(PsiFile file, int offset) {
        FormattingModelBuilder builder = builder(file);
        if (builder == null) {
            return null;
        }
        CodeStyleSettings settings = CodeStyleSettings.getDefaults();
        FormattingModel model = builder.createModel(FormattingContext.create(file, settings));
        return " ".repeat(FormatterImpl.lineIndent(model, settings.getIndentOptions(file.getFileType()), offset));
    }

    /** The formatter registered for the file's language that takes the file, or null. */
    private static FormattingModelBuilder builder(PsiFile file) {
        for (FormattingModelBuilder builder : com.intellij.idea.HostActions.extensions("com.intellij.lang.formatter",
            file.getLanguage(), FormattingModelBuilder.class)) {
            if (!(builder instanceof CustomFormattingModelBuilder)
                || ((CustomFormattingModelBuilder) builder).isEngagedToFormat(file)) {
                return builder;
            }
        }
        return null;
    }

    @Override
    public boolean isLineToBeIndented(@NotNull PsiFile file, int offset) {
        return false;
    }

    /** The indent the language's formatter gives a line at the offset; null without a formatter. */
    @Override
    public String getLineIndent(@NotNull PsiFile file, int offset) {
        return formatterIndent(file, offset);
    }

    @Override
    public String getLineIndent(@NotNull Document document, int offset) {
        int line = document.getLineNumber(offset);
        CharSequence text = document.getCharsSequence();
        int start = document.getLineStartOffset(line);
        int end = start;
        while (end < document.getLineEndOffset(line) && (text.charAt(end) == ' ' || text.charAt(end) == '\t')) {
            end++;
        }
        return text.subSequence(start, end).toString();
    }

    @Override
    public Indent getIndent(String text, FileType fileType) {
        return null;
    }

    @Override
    public String fillIndent(Indent indent, FileType fileType) {
        return "";
    }

    @Override
    public Indent zeroIndent() {
        return null;
    }

    @Override
    public void reformatNewlyAddedElement(@NotNull ASTNode block, @NotNull ASTNode addedElement) {
        PsiElement added = addedElement.getPsi();
        Commenter commenter = LanguageCommenters.INSTANCE.forLanguage(added.getLanguage());
        String prefix = commenter == null ? null : commenter.getLineCommentPrefix();
        PsiElement next = PsiTreeUtil.nextLeaf(added);
        if (!(added instanceof PsiComment) || prefix == null || !added.getText().startsWith(prefix.trim())
            || next == null || next.getText().contains("\n")) {
            return;
        }
        String text = added.getContainingFile().getText();
        int start = added.getTextRange().getStartOffset();
        int indentEnd = text.lastIndexOf('\n', start - 1) + 1;
        while (indentEnd < start && (text.charAt(indentEnd) == ' ' || text.charAt(indentEnd) == '\t')) {
            indentEnd++;
        }
        String lineBreak = "\n" + text.substring(text.lastIndexOf('\n', start - 1) + 1, indentEnd);
        ASTNode after = addedElement.getTreeNext();
        if (after != null && after.getPsi() instanceof PsiWhiteSpace) {
            addedElement.getTreeParent().replaceChild(after, new PsiWhiteSpaceImpl(lineBreak));
        } else {
            addedElement.getTreeParent().addChild(new PsiWhiteSpaceImpl(lineBreak), after);
        }
    }

    @Override
    public boolean isSequentialProcessingAllowed() {
        return true;
    }

    @Override
    public void performActionWithFormatterDisabled(Runnable runnable) {
        runnable.run();
    }

    @Override
    public <T extends Throwable> void performActionWithFormatterDisabled(ThrowableRunnable<T> runnable) throws T {
        runnable.run();
    }

    @Override
    public <T> T performActionWithFormatterDisabled(Computable<T> computable) {
        return computable.compute();
    }
}
