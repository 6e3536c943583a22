package com.huawei.deveco.res.preview.validate;

import com.intellij.codeInsight.daemon.impl.HighlightInfo;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Config Json Validation Converter
 */
public interface ValidationConverter {
    /**
     * check if highlightInfo acceptable
     *
     * @param highlightInfo psi highlight info
     * @return true: acceptable, false: not acceptable
     */
    boolean isAcceptable(HighlightInfo highlightInfo);

    /**
     * convert highlightInfo reportedValidation List
     *
     * @param highlightInfo psi highlightInfo
     * @param tooltipId     highlight info id
     * @return reportedValidation list
     */
    @NotNull
    List<ReportedValidation> convertToValidation(HighlightInfo highlightInfo, String tooltipId);
}
