/*
 * Stand-in for the host's DelegatingFormattingModel (absent from intellij-core): another model's document with a root
 * block of its own.
 */
package com.intellij.formatting;

import org.jetbrains.annotations.NotNull;

public class DelegatingFormattingModel implements FormattingModel {
    private final FormattingModel myBaseModel;
    private final Block myRootBlock;

    public DelegatingFormattingModel(@NotNull FormattingModel model, @NotNull Block block) {
        myBaseModel = model;
        myRootBlock = block;
    }

    @Override
    public @NotNull Block getRootBlock() {
        return myRootBlock;
    }

    @Override
    public @NotNull FormattingDocumentModel getDocumentModel() {
        return myBaseModel.getDocumentModel();
    }
}
