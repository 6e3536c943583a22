/*
 * Stand-in for the host's text editor tab: the file's document in an editor, shown in a panel (BorderLayout, the
 * editor in its center) that a subclass may add bars to; its editor keeps its inlays; disposing it releases the
 * editor.
 */
package com.intellij.openapi.fileEditor.impl.text;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.InlayModel;
import com.intellij.openapi.editor.impl.EditorImpl;
import com.intellij.openapi.editor.impl.InlayModelImpl;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.fileEditor.TextEditor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.UserDataHolderBase;
import com.intellij.openapi.vfs.VirtualFile;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class PsiAwareTextEditorImpl extends UserDataHolderBase implements TextEditor {
    private final VirtualFile file;

    private final EditorImpl editor;

    private final JPanel component = new JPanel(new BorderLayout());

    public PsiAwareTextEditorImpl(Project project, VirtualFile file, TextEditorProvider provider) {
        this.file = file;
        this.editor = new EditorImpl(FileDocumentManager.getInstance().getDocument(file), project, file) {
            private final InlayModel inlays = new InlayModelImpl(this);

            @Override
            public InlayModel getInlayModel() {
                return inlays;
            }
        };
        component.add(editor.getComponent(), BorderLayout.CENTER);
    }

    @Override
    public Editor getEditor() {
        return editor;
    }

    @Override
    public VirtualFile getFile() {
        return file;
    }

    @Override
    public JComponent getComponent() {
        return component;
    }

    @Override
    public void dispose() {
        editor.release();
    }
}
