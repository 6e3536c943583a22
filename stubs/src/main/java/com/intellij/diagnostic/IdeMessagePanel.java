// Stand-in for the host's indicator of internal errors: an empty panel, as no errors are gathered here.
package com.intellij.diagnostic;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.wm.IdeFrame;

import javax.swing.JPanel;

public class IdeMessagePanel extends JPanel implements Disposable {
    public IdeMessagePanel(IdeFrame frame, MessagePool messagePool) {
    }

    @Override
    public void dispose() {
    }
}
