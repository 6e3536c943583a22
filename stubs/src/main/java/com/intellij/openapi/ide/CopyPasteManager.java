/*
 * Stand-in for the host's CopyPasteManager: the clipboard. Contents are kept here (no system clipboard when
 * headless).
 */
package com.intellij.openapi.ide;

import java.awt.datatransfer.Transferable;

import org.jetbrains.annotations.Nullable;

public class CopyPasteManager {
    private static final CopyPasteManager INSTANCE = new CopyPasteManager();

    private Transferable contents;

    public static CopyPasteManager getInstance() {
        return INSTANCE;
    }

    public void setContents(Transferable content) {
        contents = content;
    }

    public @Nullable Transferable getContents() {
        return contents;
    }
}
