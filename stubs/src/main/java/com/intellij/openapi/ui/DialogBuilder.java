// Stand-in for the host's builder of a simple dialog around one panel: it is a DialogWrapper here, shown as the
// stand-in shows dialogs, and show() gives its exit code.
package com.intellij.openapi.ui;

import com.intellij.openapi.project.Project;

import java.awt.Window;

import javax.swing.JComponent;

public class DialogBuilder {
    private final Dialog dialog;

    private JComponent centerPanel;

    public DialogBuilder(Project project) {
        this.dialog = new Dialog(project);
    }

    public DialogBuilder centerPanel(JComponent panel) {
        this.centerPanel = panel;
        return this;
    }

    public void setTitle(String title) {
        dialog.setTitle(title);
    }

    public ActionDescriptor addOkAction() {
        return new ActionDescriptor();
    }

    public ActionDescriptor addCancelAction() {
        return new ActionDescriptor();
    }

    public void addCloseButton() {
    }

    public Window getWindow() {
        return dialog.getWindow();
    }

    public int show() {
        dialog.init();
        dialog.show();
        return dialog.getExitCode();
    }

    /** A button of the dialog; its text is only shown by a real dialog. */
    public static final class ActionDescriptor {
        public ActionDescriptor setText(String text) {
            return this;
        }
    }

    private final class Dialog extends DialogWrapper {
        private Dialog(Project project) {
            super(project);
        }

        @Override
        protected JComponent createCenterPanel() {
            return centerPanel;
        }
    }
}
