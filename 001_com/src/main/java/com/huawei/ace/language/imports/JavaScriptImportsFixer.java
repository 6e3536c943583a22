/*
 * Widens a requested range over the whitespace around it, pins it to the host document with a
 * range marker, and later reformats that span with the project's code style. create checks the
 * document and PSI, widens the range and builds the fixer. The constructor maps a range inside an
 * injected fragment to host-file offsets and keeps the host's base-language PSI. format reads the
 * marker rather than the original offsets, so text edited between create and format is still
 * matched, and formatAll runs a batch in list order.
 */
package com.huawei.ace.language.imports;

import com.huawei.ace.utils.LogThreshold;
import com.intellij.lang.injection.InjectedLanguageManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.RangeMarker;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.codeStyle.CodeStyleManager;
import com.intellij.util.text.CharArrayUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Reformats a text range of a file, mapping injected ranges to the host file.
 */
public final class JavaScriptImportsFixer {

    private static final Logger LOG = Logger.getInstance(LogThreshold.getTag(JavaScriptImportsFixer.class));

    /**
     * Only space, tab and newline count as skippable; carriage returns are not in the set.
     */
    private static final String SPACE_TAB_NEW_LINE = " \t\n";

    /**
     * The marker's offsets follow insertions and deletions made in the document before format
     * runs.
     */
    private final RangeMarker rangeMarker;

    private final PsiFile file;

    private final Document document;

    private JavaScriptImportsFixer(@NotNull PsiFile file, @NotNull Document document, int reformatRangeStart,
                                   int reformatRangeEnd) {
        final PsiFile originalFile = file;

        final PsiElement injectionContext = originalFile.getContext();
        // A non-null context marks an injected fragment: its range is converted to host offsets,
        // and the host file and its document replace the given ones.
        if (injectionContext != null) {
            final TextRange relativeTextRange = InjectedLanguageManager.getInstance(originalFile.getProject())
                .injectedToHost(originalFile, new TextRange(reformatRangeStart, reformatRangeEnd));
            file = injectionContext.getContainingFile();
            document = file.getViewProvider().getDocument();
            reformatRangeStart = relativeTextRange.getStartOffset();
            reformatRangeEnd = relativeTextRange.getEndOffset();
        }

        rangeMarker = document.createRangeMarker(reformatRangeStart, reformatRangeEnd);
        this.document = document;

        final FileViewProvider viewProvider = file.getViewProvider();
        // For a file with several languages, formatting goes through the PSI of its base language.
        this.file = viewProvider.getPsi(viewProvider.getBaseLanguage());
    }

    public void format() {
        final Project project = file.getProject();
        final PsiDocumentManager psiDocumentManager = PsiDocumentManager.getInstance(project);
        // Pending PSI-driven changes are applied to the document first, so the marker and the text
        // agree before reformatting.
        psiDocumentManager.doPostponedOperationsAndUnblockDocument(document);
        // The marker becomes invalid when the text it covered is removed, and then nothing is
        // formatted.
        if (!rangeMarker.isValid()) {
            return;
        }
        final int start = rangeMarker.getStartOffset();
        final int end = Math.min(rangeMarker.getEndOffset(), document.getTextLength());
        if (start >= end) {
            return;
        }

        // Extend the range over the whitespace that follows it.
        final int rangeEnd = CharArrayUtil.shiftForward(document.getCharsSequence(),
            end, SPACE_TAB_NEW_LINE);
        CodeStyleManager.getInstance(project).reformatText(file, start, rangeEnd);
    }

    /**
     * Creates a instance of JavaScriptImportsFixer.
     *
     * @param file the file to format
     * @param textRange the edit text Range
     * @return JavaScriptImportsFixer instance
     */
    @Nullable
    public static JavaScriptImportsFixer create(@NotNull PsiFile file, @NotNull TextRange textRange) {
        final Document doc = file.getViewProvider().getDocument();
        if (doc == null) {
            return null;
        }
        // For an invalid file the warning quotes the range's text; if the range lies outside that
        // text, substring throws and the raw range is logged instead.
        if (!file.isValid()) {
            String invalidRange = "";
            try {
                invalidRange = " with text: '" + textRange.substring(file.getText()) + "'";
            } catch (StringIndexOutOfBoundsException e) {
                invalidRange = " with invalid range: " + textRange;
            }
            LOG.warn("invalid file: " + file.getName() + invalidRange);
            return null;
        }

        int startOffset = textRange.getStartOffset();
        int endOffset = textRange.getEndOffset();
        final CharSequence sequence = doc.getCharsSequence();
        // format left offset
        if (startOffset > 0) {
            // shiftBackward returns the last non-whitespace index before the start, or -1, and
            // adding one moves the start to the beginning of the whitespace run: for "a  b" with
            // start 3 it returns 0, so the start becomes 1.
            final int lineStart = CharArrayUtil.shiftBackward(sequence, startOffset - 1, SPACE_TAB_NEW_LINE);
            startOffset = lineStart + 1;
        }
        // format right offset
        endOffset = CharArrayUtil.shiftForward(sequence, endOffset, SPACE_TAB_NEW_LINE);
        // The end has just been moved past trailing whitespace, for "b  c" from 1 to 3.
        return new JavaScriptImportsFixer(file, doc, startOffset, endOffset);
    }

    public static void formatAll(List<JavaScriptImportsFixer> importFixers) {
        // Nulls from a failed create are skipped; later fixers still hit their text after an
        // earlier reformat because each reads its own marker.
        for (final JavaScriptImportsFixer formatter : importFixers){
            if (formatter == null){
                continue;
            }
            formatter.format();
        }
    }
}
