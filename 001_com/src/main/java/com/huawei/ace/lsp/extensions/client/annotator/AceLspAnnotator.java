/*
 * Restyles a language server annotation according to its diagnostic data. If the data is the
 * string code for a deprecated symbol, the annotation gets the deprecated text style. Unused
 * symbols and unused imports get the not-used style.
 */
package com.huawei.ace.lsp.extensions.client.annotator;

import com.google.gson.JsonPrimitive;
import com.intellij.lang.annotation.Annotation;
import com.intellij.openapi.editor.colors.TextAttributesKey;
import com.intellij.util.ObjectUtils;

import org.jetbrains.annotations.NotNull;

/**
 * Declares the customAnnotator which changes editor style.
 */
public class AceLspAnnotator extends CustomAnnotator {
    private static final String DIAGNOSTIC_CODE_DEPRECIATE_SYMBOL = "depreciatedSymbol";
    private static final String DIAGNOSTIC_CODE_UNUSED_SYMBOL = "unusedSymbol";
    private static final String DIAGNOSTIC_CODE_UNUSED_IMPORT = "unusedImport";

    @Override
    public void addAnnotationInfoByDiagnosticData(Object diagnosticData, @NotNull Annotation annotation) {
        // Data that is not a JSON string primitive, including null, leaves the annotation
        // unchanged.
        final JsonPrimitive data = ObjectUtils.tryCast(diagnosticData, JsonPrimitive.class);
        if (data == null || !data.isString()) {
            return;
        }
        switch (data.getAsString()) {
            case DIAGNOSTIC_CODE_DEPRECIATE_SYMBOL:
                annotation.setTextAttributes(TextAttributesKey.createTextAttributesKey("DEPRECATED_ATTRIBUTES"));
                break;
            case DIAGNOSTIC_CODE_UNUSED_SYMBOL:
            case DIAGNOSTIC_CODE_UNUSED_IMPORT:
                annotation.setTextAttributes(TextAttributesKey.createTextAttributesKey("NOT_USED_ELEMENT_ATTRIBUTES"));
                break;
            // Any other code keeps the annotation's default style.
            default:
                break;
        }
    }
}
