// Stand-in for the host's ClipboardUtil: the text on the IDE's clipboard (CopyPasteManager), or null.
package com.intellij.openapi.application.ex;

import com.intellij.openapi.ide.CopyPasteManager;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;

public final class ClipboardUtil {
    private ClipboardUtil() {
    }

    public static String getTextInClipboard() {
        Transferable contents = CopyPasteManager.getInstance().getContents();
        try {
            return contents != null && contents.isDataFlavorSupported(DataFlavor.stringFlavor)
                ? (String) contents.getTransferData(DataFlavor.stringFlavor) : null;
        } catch (Exception e) {
            return null;
        }
    }
}
