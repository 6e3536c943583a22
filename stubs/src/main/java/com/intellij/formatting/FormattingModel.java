/*
 * Stand-in for the host's formatting model (absent from intellij-core): the root block and the document it formats.
 */
package com.intellij.formatting;

import org.jetbrains.annotations.NotNull;

public interface FormattingModel {
    @NotNull Block getRootBlock();

    @NotNull FormattingDocumentModel getDocumentModel();
}
