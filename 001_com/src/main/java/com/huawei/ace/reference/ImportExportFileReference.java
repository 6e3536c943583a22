/*
 * A file reference used for one segment of an import or export path. It resolves through the
 * platform FileReference logic, but its variants array is always empty, so it offers no completion
 * entries.
 */
package com.huawei.ace.reference;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.impl.source.resolve.reference.impl.providers.FileReference;
import com.intellij.psi.impl.source.resolve.reference.impl.providers.FileReferenceSet;

import org.jetbrains.annotations.NotNull;

/**
 * import or export file reference
 */
public class ImportExportFileReference extends FileReference {
    public ImportExportFileReference(@NotNull FileReferenceSet fileReferenceSet, TextRange range, int index,
        String text) {
        super(fileReferenceSet, range, index, text);
    }

    @NotNull
    public Object[] getVariants() {
        return new Object[0];
    }
}
