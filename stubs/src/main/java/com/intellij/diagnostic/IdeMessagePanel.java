// Stand-in for the host's indicator of internal errors: an empty panel, hidden, as no errors are gathered here.
package com.intellij.diagnostic;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.wm.IdeFrame;

import javax.swing.JPanel;

public class IdeMessagePanel extends JPanel implements Disposable {
    public IdeMessagePanel(IdeFrame frame, MessagePool messagePool) {
        // the indicator shows only while there are errors to report
        setVisible(false);
    }

    @Override
    public void dispose() {
    }
}
