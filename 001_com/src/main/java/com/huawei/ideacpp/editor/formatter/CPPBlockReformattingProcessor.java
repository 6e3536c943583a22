/*
 * Reformats the text a live template has just inserted, but only for templates whose key has an
 * opening brace. The document is committed first so the PSI file matches the inserted text. Then
 * the template's range is handed to whichever formatting service the platform finds for that file.
 * The option is hidden from the template settings UI and is always enabled, so it runs for every
 * such template.
 */
package com.huawei.ideacpp.editor.formatter;

import com.intellij.codeInsight.template.Template;
import com.intellij.codeInsight.template.impl.TemplateContext;
import com.intellij.codeInsight.template.impl.TemplateOptionalProcessor;
import com.intellij.formatting.FormatTextRanges;
import com.intellij.formatting.service.FormattingService;
import com.intellij.formatting.service.FormattingServiceUtil;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.RangeMarker;
import com.intellij.openapi.project.DumbAware;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

public class CPPBlockReformattingProcessor implements TemplateOptionalProcessor, DumbAware {
    @Override
    public void processText(Project project, Template template, Document document, RangeMarker templateRange, Editor editor) {
        // only templates whose key contains '{' are reformatted
        if (template == null || template.getKey() == null || template.getKey().indexOf(123) == -1) {
            return;
        }
        // Commit before looking up the PSI file so the formatter sees the expanded template text
        // rather than a stale tree.
        PsiDocumentManager.getInstance(project).commitDocument(document);
        PsiFile file = PsiDocumentManager.getInstance(project).getPsiFile(document);
        if (file == null) {
            return;
        }
        FormattingService formattingService = FormattingServiceUtil.findService(file, false, false);
        // Copies the marker's current offsets into a plain range, taken after the commit so they
        // cover the inserted text.
        TextRange range = new TextRange(templateRange.getStartOffset(), templateRange.getEndOffset());
        FormatTextRanges rangesInfo = new FormatTextRanges(range, true);
        // Formatting may change more than whitespace (false) and is asked to run as a quick format
        // (true).
        formattingService.formatRanges(file, rangesInfo, false, true);

    }

    @Override
    public @Nls String getOptionName() {
        // With no option name and isVisible false, the processor never shows up as a user toggle.
        return null;
    }

    @Override
    public boolean isVisible(@NotNull Template template, @NotNull TemplateContext context) {
        return false;
    }

    @Override
    public boolean isEnabled(Template template) {
        return true;
    }
}
