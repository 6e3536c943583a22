/*
 * Turns an import-specifier string literal into file references. The text is unquoted, cut at the
 * completion placeholder, and stripped of any remaining quote characters. Only absolute paths, or
 * paths beginning with "./" or "../", produce a reference set; bare module names such as "lodash"
 * return an empty array.
 */
package com.huawei.ace.reference;

import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.PsiReferenceProvider;
import com.intellij.util.ProcessingContext;

import org.jetbrains.annotations.NotNull;

/**
 * get import or export file reference
 */
public class ImportExportFileReferenceProvider extends PsiReferenceProvider {
    private static final String INTELLIJ_IDEA_RULEZZZ = "IntellijIdeaRulezzz";

    @NotNull
    public PsiReference[] getReferencesByElement(@NotNull PsiElement element,
        @NotNull ProcessingContext context) {
        String importSpecifierPath = getImportSpecifierPath(element);
        if (!isPath(importSpecifierPath)) {
            return PsiReference.EMPTY_ARRAY;
        }

        // A start offset of 1 places segment ranges after the opening quote character of the
        // literal.
        ImportExportFileReferenceSet fileReferenceSet =
                new ImportExportFileReferenceSet(importSpecifierPath, element, 1);
        return fileReferenceSet.getAllReferences();
    }

    private String getImportSpecifierPath(@NotNull PsiElement element) {
        String text = StringUtil.unquoteString(element.getText());

        // 去掉代码补全时插入的占位符
        text = text.contains(INTELLIJ_IDEA_RULEZZZ) ? text.substring(0, text.indexOf(INTELLIJ_IDEA_RULEZZZ)) : text;
        // Quote characters left inside after unquoting are removed too, so "'./a'" becomes ./a.
        return text
                .replace("\"", "")
                .replace("'", "");
    }

    /**
     * Paths starting with "." but without a slash, such as ".", are not treated as paths.
     */
    private boolean isPath(String text) {
        return FileUtil.isAbsolute(text)
                || text.startsWith("./")
                || text.startsWith("../");
    }
}
