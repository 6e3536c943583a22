/*
 * Builds the fallback conversion, turning one highlight into exactly one ReportedValidation
 * carrying its severity name, JSON path, description and the given id.
 */
package com.huawei.deveco.res.preview.validate;

import com.huawei.deveco.res.utils.LogLabelUtil;
import com.intellij.codeInsight.daemon.impl.HighlightInfo;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.psi.PsiFile;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Common Validation Converter
 */
public class CommonValidationConverter extends AbstractValidationConverter {
    private static final Logger LOGGER = LogLabelUtil.getLogger(CommonValidationConverter.class);

    public CommonValidationConverter(PsiFile myFile) {
        super(myFile);
    }

    @Override
    public boolean isAcceptable(HighlightInfo highlightInfo) {
        // It accepts everything, so ValidationManager tries MissingPropertyConverter first and
        // uses this one for all other highlights.
        return true;
    }

    @NotNull
    @Override
    public List<ReportedValidation> convertToValidation(HighlightInfo highlightInfo, String id) {
        String jsonPath = getJsonPath(highlightInfo);
        if (jsonPath.length() == 0) {
            // An empty path is only logged, and the validation is still reported with "" as its
            // path, unlike MissingPropertyConverter, which drops it.
            LOGGER.warn("failed to calculate json path");
        }
        ReportedValidation reportedValidation = new ReportedValidation(
            highlightInfo.getSeverity().getName(), jsonPath, highlightInfo.getDescription(), id);
        return Collections.singletonList(reportedValidation);
    }
}
