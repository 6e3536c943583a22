package com.huawei.deveco.res.preview.validate;

import com.intellij.codeInsight.daemon.impl.HighlightInfo;
import com.intellij.lang.annotation.HighlightSeverity;
import com.intellij.openapi.application.ReadAction;
import com.intellij.openapi.editor.markup.RangeHighlighter;
import com.intellij.psi.PsiFile;
import com.intellij.util.PsiErrorElementUtil;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;

/**
 * Validation Manager
 */
public class ValidationManager {
    private final ValidationConverter missingPropertyConverter;
    private final ValidationConverter commonValidationConverter;
    /**
     * Entries persist until findAndRemoveValidation is called. Converters never return null, so a
     * value can always be stored.
     */
    private final Map<RangeHighlighter, List<ReportedValidation>> validationCache = new ConcurrentHashMap<>();
    private final PsiFile psiFile;

    /**
     * Constructor of ValidationManager
     *
     * @param psiFile psi file
     */
    public ValidationManager(PsiFile psiFile) {
        this.psiFile = psiFile;
        missingPropertyConverter = new MissingPropertyConverter(psiFile);
        commonValidationConverter = new CommonValidationConverter(psiFile);
    }

    /**
     * convert highlight info tooltip to reportedValidation json and cached
     *
     * @param highlighter range highlighter
     * @return reportedValidation list
     */
    @NotNull
    public List<ReportedValidation> convertAndCacheValidation(RangeHighlighter highlighter) {
        // skip highlighter generating cause of errors in the config.json file
        if (hasErrorInConfigJsonFile()) {
            // When the file has syntax errors nothing is converted and the cache is left
            // unchanged, so an earlier entry for this highlighter stays.
            return Collections.emptyList();
        }
        if (!(highlighter.getErrorStripeTooltip() instanceof HighlightInfo)) {
            return Collections.emptyList();
        }
        HighlightInfo highlightInfo = (HighlightInfo) highlighter.getErrorStripeTooltip();
        HighlightSeverity severity = highlightInfo.getSeverity();
        // The severity is compared by identity, so only these two constants pass.
        if (severity != HighlightSeverity.WARNING && severity != HighlightSeverity.ERROR) {
            return Collections.emptyList();
        }
        ValidationConverter converter;
        // The order matters because the common converter accepts everything and must be the last
        // choice.
        if (missingPropertyConverter.isAcceptable(highlightInfo)) {
            converter = missingPropertyConverter;
        } else {
            converter = commonValidationConverter;
        }
        List<ReportedValidation> validationList = converter.convertToValidation(highlightInfo,
            String.valueOf(System.identityHashCode(highlighter)));
        // This replaces any earlier list for the same highlighter, and empty lists are cached too.
        validationCache.put(highlighter, validationList);
        return validationList;
    }

    /**
     * find reportedValidations according to highlighter and remove from the cache
     *
     * @param highlighter range highlighter
     * @return reportedValidations
     */
    @NotNull
    public List<ReportedValidation> findAndRemoveValidation(RangeHighlighter highlighter) {
        // After removal, findValidation returns an empty list for this highlighter.
        List<ReportedValidation> remove = validationCache.remove(highlighter);
        if (remove == null) {
            return Collections.emptyList();
        }
        return remove;
    }

    /**
     * find reportedValidations according to highlighter
     *
     * @param highlighter range highlighter
     * @return reportedValidations
     */
    @NotNull
    public List<ReportedValidation> findValidation(RangeHighlighter highlighter) {
        // Reads without removing and returns the cached list itself.
        List<ReportedValidation> remove = validationCache.get(highlighter);
        if (remove == null) {
            return Collections.emptyList();
        }
        return remove;
    }

    /**
     * check if there are errors in the config.json file content
     *
     * @return true: has error, false: no error
     */
    private boolean hasErrorInConfigJsonFile() {
        // Reading the PSI error state requires a read action.
        return ReadAction.compute(() -> PsiErrorElementUtil.hasErrors(psiFile.getProject(),
            psiFile.getViewProvider().getVirtualFile()));
    }
}
