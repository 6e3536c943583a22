/*
 * Builds the in-memory JavaScript documents that the debugger uses for expression input, and
 * records where they were opened so debug completion can reach the language server. createDocument
 * wraps the expression text in a code fragment whose context is the PSI element at the current
 * source position. It then stores the selected text editor and the source offset on the
 * JavaScriptDebugCompletionAdapter singleton before returning the fragment's document, so
 * completion in that document depends on this call having run first.
 */
package com.huawei.ace.lsp;

import com.huawei.ace.language.JavaScriptFileType;
import com.huawei.ace.language.JavaScriptLanguage;
import com.huawei.ace.psi.JavaScriptPartialElementType;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.impl.PsiManagerEx;
import com.intellij.testFramework.LightVirtualFile;
import com.intellij.xdebugger.XDebuggerUtil;
import com.intellij.xdebugger.XExpression;
import com.intellij.xdebugger.XSourcePosition;
import com.intellij.xdebugger.evaluation.EvaluationMode;
import com.intellij.xdebugger.evaluation.XDebuggerEditorsProvider;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * javascript语言的断点调试 编辑器
 *
 */
public class JavaScriptDebuggerEditorsProvider extends XDebuggerEditorsProvider {
    /**
     * Expression editors use the plugin's JavaScript file type.
     */
    @Override
    public FileType getFileType() {
        return JavaScriptFileType.INSTANCE;
    }

    @NotNull
    public Document createDocument(@NotNull Project project,
                                   @NotNull XExpression expression, @Nullable XSourcePosition sourcePosition,
                                   @NotNull EvaluationMode mode) {
        String text = expression.getExpression();
        PsiElement context = null;
        // The context element at the source position lets the fragment resolve names visible
        // there; without a position the fragment has no context.
        if (sourcePosition != null) {
            context = XDebuggerUtil.getInstance().findContextElement(
                    sourcePosition.getFile(),
                    sourcePosition.getOffset(), project, false);
        }
        // The trimmed expression text lives in an in-memory light file, so it is not written to
        // disk.
        VirtualFile virtualFile = new LightVirtualFile("fragment.js", text.trim());
        FileViewProvider fileViewProvider =
                PsiManagerEx.getInstanceEx(project).getFileManager().createFileViewProvider(virtualFile, true);
        JavaScriptCodeFragment javaScriptCodeFragment =
                new JavaScriptCodeFragment(new JavaScriptPartialElementType(JavaScriptLanguage.INSTANCE),
                        fileViewProvider, context);
        Editor editor = FileEditorManager.getInstance(project).getSelectedTextEditor();
        // The text editor selected at this moment is taken as the source editor for completion
        // requests; the offset is passed on only when a source position exists.
        JavaScriptDebugCompletionAdapter.getInstance().setMyEditor(editor);
        if (sourcePosition != null) {
            JavaScriptDebugCompletionAdapter.getInstance().setMyOffset(sourcePosition.getOffset());
        }
        return PsiDocumentManager.getInstance(project).getDocument(javaScriptCodeFragment);
    }
}
