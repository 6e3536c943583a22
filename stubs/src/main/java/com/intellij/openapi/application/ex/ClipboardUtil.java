// Stand-in for the host's ClipboardUtil: the text on the system clipboard, or null (none, or no clipboard when
// headless).
package com.intellij.openapi.application.ex;

import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;

public final class ClipboardUtil {
    private ClipboardUtil() {
    }

    public static String getTextInClipboard() {
        if (GraphicsEnvironment.isHeadless()) {
            return null;
        }
        try {
            return (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
        } catch (Exception e) {
            return null;
        }
    }
}
