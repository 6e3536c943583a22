// Stand-in for the host's stack-trace analysis helpers: an editor panel for a pasted stack trace (a text area here),
// and a console tab that shows an analyzed stack trace (the run content of the host stand-in, which prints it).
package com.intellij.unscramble;

import com.intellij.execution.impl.ConsoleViewImpl;
import com.intellij.execution.ui.ConsoleViewContentType;
import com.intellij.execution.ui.RunContentDescriptor;
import com.intellij.execution.ui.RunContentManager;
import com.intellij.execution.executors.DefaultRunExecutor;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.application.ex.ClipboardUtil;
import com.intellij.openapi.project.Project;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import java.awt.BorderLayout;

/**
 * createEditorPanel ignores its project and disposable and gives a plain text area instead of the
 * platform's editor, and addConsole ignores the console factory, always building a
 * ConsoleViewImpl.
 */
public final class AnalyzeStacktraceUtil {
    private AnalyzeStacktraceUtil() {
    }

    public static StacktraceEditorPanel createEditorPanel(Project project, Disposable parentDisposable) {
        return new StacktraceEditorPanel();
    }

    public static RunContentDescriptor addConsole(Project project, ConsoleFactory consoleFactory, String tabTitle,
                                                  String text) {
        ConsoleViewImpl console = new ConsoleViewImpl(project, true);
        RunContentDescriptor descriptor = new RunContentDescriptor(console, null, console, tabTitle);
        RunContentManager.getInstance(project).showRunContent(DefaultRunExecutor.getRunExecutorInstance(), descriptor);
        console.print(text, ConsoleViewContentType.ERROR_OUTPUT);
        return descriptor;
    }

    public interface ConsoleFactory {
    }

    public static final class StacktraceEditorPanel extends JPanel {
        private final JTextArea editor = new JTextArea();

        StacktraceEditorPanel() {
            super(new BorderLayout());
            add(editor, BorderLayout.CENTER);
        }

        public String getText() {
            return editor.getText();
        }

        public void pasteTextFromClipboard() {
            String text = ClipboardUtil.getTextInClipboard();
            if (text != null) {
                editor.setText(text);
            }
        }

        public JComponent getEditorComponent() {
            return editor;
        }
    }
}
