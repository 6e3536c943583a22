/*
 * Dialog where the user pastes a stack trace; on OK, Analyze rewrites it and the result opens in a
 * new stack trace console tab. The editor panel is built in createCenterPanel, which init calls
 * from the constructor, so it exists before doOKAction or the focus lookup use it.
 */
package com.huawei.deveco.debugger.ohos.analyzestack;

import com.intellij.ide.IdeBundle;
import com.intellij.openapi.application.ex.ClipboardUtil;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.unscramble.AnalyzeStacktraceUtil;
import com.intellij.util.ui.JBUI;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRootPane;

public class AnalyzeStackDialog extends DialogWrapper {
    protected AnalyzeStacktraceUtil.StacktraceEditorPanel editorPanel;
    private final Project project;

    protected AnalyzeStackDialog(Project project) {
        super(project);
        this.project = project;
        setTitle(IdeBundle.message("unscramble.dialog.title"));
        init();
    }

    @Override
    protected JComponent createCenterPanel() {
        JPanel mainPanel = new JPanel(new BorderLayout());
        JLabel pastText = new JLabel(IdeBundle.message("label.text.put.stacktrace.here"));
        mainPanel.add(pastText, BorderLayout.NORTH);
        // Tied to the dialog's disposable so the editor is released when the dialog closes.
        editorPanel = AnalyzeStacktraceUtil.createEditorPanel(project, myDisposable);
        editorPanel.setMinimumSize(JBUI.size(600, 400));
        // Pre-fills the editor with the clipboard's text.
        editorPanel.pasteTextFromClipboard();
        mainPanel.add(editorPanel, BorderLayout.CENTER);
        return mainPanel;
    }

    @Override
    protected void doOKAction() {
        String rawStack = editorPanel.getText();
        Analyze analyze = new Analyze(project);
        String stackToPrint = analyze.analyze(rawStack);
        // The editor text is read and the console tab added before super.doOKAction closes the
        // dialog.
        AnalyzeStacktraceUtil.addConsole(project, null, IdeBundle.message("tab.title.stacktrace"), stackToPrint);
        super.doOKAction();
    }

    @Override
    public JComponent getPreferredFocusedComponent() {
        String text = ClipboardUtil.getTextInClipboard();
        // An empty clipboard focuses the editor for typing; otherwise focus goes to the default
        // button, so Enter analyzes the pasted trace at once.
        if ((text == null || text.isEmpty())) {
            return editorPanel.getEditorComponent();
        }
        JRootPane pane = getRootPane();
        return pane != null ? pane.getDefaultButton() : super.getPreferredFocusedComponent();
    }
}
