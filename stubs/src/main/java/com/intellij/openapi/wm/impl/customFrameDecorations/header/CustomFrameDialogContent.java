// Stand-in for the host's custom frame header: the content as it is (no custom header here).
package com.intellij.openapi.wm.impl.customFrameDecorations.header;

import java.awt.Window;

import javax.swing.JComponent;

public final class CustomFrameDialogContent {
    private CustomFrameDialogContent() {
    }

    public static JComponent getCustomContentHolder(Window window, JComponent content) {
        return content;
    }
}
