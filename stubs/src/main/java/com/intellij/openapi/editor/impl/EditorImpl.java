/*
 * Stand-in for the IDE's EditorImpl: a text editor on the document of a file, with one caret and a selection,
 * and no window (its component is a plain panel). The host makes one when a file is opened in an editor.
 */
package com.intellij.openapi.editor.impl;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.editor.Caret;
import com.intellij.openapi.editor.CaretModel;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.SelectionModel;
import com.intellij.openapi.editor.VisualPosition;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.util.UserDataHolderBase;
import com.intellij.openapi.vfs.VirtualFile;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class EditorImpl extends UserDataHolderBase implements Editor {
    private final Document document;

    private final Project project;

    private final VirtualFile file;

    private final JComponent component = new JPanel();

    private int caretOffset;

    private int selectionStart;

    private int selectionEnd;

    private boolean disposed;

    private final Disposable releaseDisposable = Disposer.newDisposable();

    private final java.util.List<com.intellij.openapi.editor.event.CaretListener> caretListeners =
        new java.util.concurrent.CopyOnWriteArrayList<>();

    private final Caret caret = new Caret() {
        @Override
        public Editor getEditor() {
            return EditorImpl.this;
        }

        @Override
        public int getOffset() {
            // The stored offset is clamped only when read and does not shift when text is inserted
            // or deleted before it, unlike the IDE's caret, which follows edits.
            return Math.min(caretOffset, document.getTextLength());
        }

        @Override
        public void moveToOffset(int offset) {
            int old = caretOffset;
            caretOffset = Math.max(0, Math.min(offset, document.getTextLength()));
            if (old != caretOffset) {
                com.intellij.openapi.editor.event.CaretEvent event =
                    new com.intellij.openapi.editor.event.CaretEvent(EditorImpl.this);
                caretListeners.forEach(listener -> listener.caretPositionChanged(event));
            }
        }

        @Override
        public void selectLineAtCaret() {
            getSelectionModel().setSelection(getVisualLineStart(), getVisualLineEnd());
        }
    };

    public EditorImpl(Document document, Project project, VirtualFile file) {
        this.document = document;
        this.project = project;
        this.file = file;
    }

    public VirtualFile getVirtualFile() {
        return file;
    }

    @Override
    public Document getDocument() {
        return document;
    }

    @Override
    public Project getProject() {
        return project;
    }

    @Override
    public boolean isDisposed() {
        return disposed;
    }

    public void release() {
        disposed = true;
        Disposer.dispose(releaseDisposable);
    }

    /** Disposed when the editor is released. */
    public Disposable getReleaseDisposable() {
        return releaseDisposable;
    }

    @Override
    public CaretModel getCaretModel() {
        return new CaretModel() {
            @Override
            public int getOffset() {
                return caret.getOffset();
            }

            @Override
            public void moveToOffset(int offset) {
                caret.moveToOffset(offset);
            }

            @Override
            public Caret getCurrentCaret() {
                return caret;
            }

            @Override
            public Caret getPrimaryCaret() {
                return caret;
            }

            @Override
            public boolean removeCaret(Caret toRemove) {
                return false;
            }

            @Override
            public void addCaretListener(com.intellij.openapi.editor.event.CaretListener listener) {
                caretListeners.add(listener);
            }

            @Override
            public VisualPosition getVisualPosition() {
                return new VisualPosition(caret.getLogicalPosition().line, caret.getLogicalPosition().column);
            }
        };
    }

    /**
     * The column is counted as characters of the line, ignoring the tabs, folds, soft wraps and
     * inlays that the IDE's editor takes into account.
     */
    @Override
    public int visualPositionToOffset(VisualPosition position) {
        int line = Math.max(0, Math.min(position.line, Math.max(0, document.getLineCount() - 1)));
        int start = document.getLineCount() == 0 ? 0 : document.getLineStartOffset(line);
        int end = document.getLineCount() == 0 ? 0 : document.getLineEndOffset(line);
        return Math.min(start + position.column, end);
    }

    @Override
    public SelectionModel getSelectionModel() {
        return new SelectionModel() {
            @Override
            public boolean hasSelection() {
                return selectionEnd > selectionStart;
            }

            @Override
            public int getSelectionStart() {
                return hasSelection() ? selectionStart : caret.getOffset();
            }

            @Override
            public int getSelectionEnd() {
                return hasSelection() ? selectionEnd : caret.getOffset();
            }

            // The offsets are kept as given, neither checked nor moved by later edits, whereas the
            // IDE's selection follows document changes.
            @Override
            public void setSelection(int startOffset, int endOffset) {
                selectionStart = startOffset;
                selectionEnd = endOffset;
            }

            @Override
            public void removeSelection() {
                selectionStart = 0;
                selectionEnd = 0;
            }
        };
    }

    @Override
    public JComponent getComponent() {
        return component;
    }

    @Override
    public JComponent getContentComponent() {
        return component;
    }
}
