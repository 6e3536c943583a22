// Stand-in for the host's execution-point highlighter: it keeps the position (and gutter icon) the debugger shows as
// the current line; there is no editor to paint it in here.
package com.intellij.xdebugger.impl.ui;

import com.intellij.openapi.editor.markup.GutterIconRenderer;
import com.intellij.openapi.project.Project;
import com.intellij.xdebugger.XSourcePosition;

public class ExecutionPointHighlighter {
    private final Project myProject;

    private XSourcePosition mySourcePosition;

    private GutterIconRenderer myGutterIconRenderer;

    public ExecutionPointHighlighter(Project project) {
        this.myProject = project;
    }

    public void show(XSourcePosition position, boolean useSelection, GutterIconRenderer gutterIconRenderer) {
        this.mySourcePosition = position;
        this.myGutterIconRenderer = gutterIconRenderer;
        // what the editor would show: the line of the execution point (printed)
        com.intellij.openapi.editor.Document document =
            com.intellij.openapi.fileEditor.FileDocumentManager.getInstance().getDocument(position.getFile());
        String text = document == null || position.getLine() >= document.getLineCount() ? "" : document.getText(
            new com.intellij.openapi.util.TextRange(document.getLineStartOffset(position.getLine()),
                document.getLineEndOffset(position.getLine())));
        System.out.println("execution point " + position.getFile().getName() + ":" + (position.getLine() + 1) + ": "
            + text);
    }

    public void hide() {
        this.mySourcePosition = null;
        this.myGutterIconRenderer = null;
    }
}
