/*
 * Supplies the documents behind the debugger's C++ expression editors and connects them to the
 * completion adapter. createDocument wraps the expression text in an in-memory file, builds a C++
 * code fragment from it with a context element taken from the source position, and returns that
 * fragment's document. Along the way it gives the currently selected text editor, and the source
 * offset when there is one, to the shared CppDebugCompletionAdapter, which later uses them to
 * request completions. getFileType reports the C++ code file type.
 */
package com.huawei.histudio.cpp.completion;

import com.huawei.ideacpp.filetypes.CPPCodeFile;
import com.huawei.ideacpp.parser.CPPParserDefinition;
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
 * Debugger editors provider that makes expression editors parse their text as C++.
 */
public class CppDebuggerEditorsProvider extends XDebuggerEditorsProvider {
    @NotNull
    @Override
    public FileType getFileType() {
        // A null file type instance ends in an IllegalStateException from the helper below.
        CPPCodeFile file = CPPCodeFile.INSTANCE;
        if (file == null) {
            $$$reportNull$$$0(0);
        }
        return file;
    }

    @Override
    public Document createDocument(@NotNull Project project, @NotNull XExpression expression,
                                   @Nullable XSourcePosition sourcePosition, @NotNull EvaluationMode mode) {
        // Each null required argument throws an IllegalArgumentException that names it.
        if (project == null) {
            $$$reportNull$$$0(1);
        }
        if (expression == null) {
            $$$reportNull$$$0(2);
        }
        if (mode == null) {
            $$$reportNull$$$0(3);
        }
        String text = expression.getExpression();
        PsiElement context = null;
        // Without a source position the fragment has no context element.
        if (sourcePosition != null) {
            context = XDebuggerUtil.getInstance()
                    .findContextElement(sourcePosition.getFile(), sourcePosition.getOffset(), project, false);
        }
        // Expression text is trimmed before it becomes the content of the in-memory file.
        VirtualFile virtualFile = new LightVirtualFile("fragment.cpp", text.trim());
        FileViewProvider fileViewProvider = PsiManagerEx.getInstanceEx(project).getFileManager()
                .createFileViewProvider(virtualFile, true);
        // The fragment is parsed with the PARTIAL parser definition and linked to the context
        // element found above.
        CppCodeFragment cppCodeFragment = new CppCodeFragment(CPPParserDefinition.PARTIAL, fileViewProvider, context);
        // Selected editor may be null; the adapter then keeps no event manager from it and returns
        // no completions.
        Editor editor = FileEditorManager.getInstance(project).getSelectedTextEditor();
        CppDebugCompletionAdapter.getInstance().setMyEditor(editor);
        // Without a source position the adapter keeps whatever offset it had before.
        if (sourcePosition != null) {
            CppDebugCompletionAdapter.getInstance().setMyOffset(sourcePosition.getOffset());
        }
        Document document = PsiDocumentManager.getInstance(project).getDocument(cppCodeFragment);
        // A fragment without a document ends in an IllegalStateException instead of returning
        // null.
        if (document == null) {
            throw new IllegalStateException("Failed as the document is null.");
        }
        return document;
    }

    /**
     * Index 0 builds a two-part "must not return null" message for getFileType and throws
     * IllegalStateException; indexes 1 to 3 name project, expression or mode of createDocument and
     * throw IllegalArgumentException.
     */
    private static void $$$reportNull$$$0(int i) {
        String format;
        String pattern;
        switch (i) {
            case 1:
            case 2:
            case 3:
                pattern = "Argument for @NotNull parameter '%s' of %s.%s must not be null";
                break;
            default:
                pattern = "@NotNull method %s.%s must not return null";
                break;
        }
        int size;
        switch (i) {
            case 1:
            case 2:
            case 3:
                size = 3;
                break;
            default:
                size = 2;
                break;
        }
        Object[] objects = new Object[size];
        switch (i) {
            case 1:
                objects[0] = "project";
                break;
            case 2:
                objects[0] = "expression";
                break;
            case 3:
                objects[0] = "mode";
                break;
            default:
                objects[0] = "com/huawei/histudio/cpp/completion/CppDebuggerEditorsProvider";
                break;
        }
        switch (i) {
            case 1:
            case 2:
            case 3:
                objects[1] = "com/huawei/histudio/cpp/completion/CppDebuggerEditorsProvider";
                break;
            default:
                objects[1] = "getFileType";
                break;
        }
        switch (i) {
            case 1:
            case 2:
            case 3:
                objects[2] = "createDocument";
                break;

            default:
                break;
        }
        format = String.format(pattern, objects);

        RuntimeException exception;
        switch (i) {
            case 1:
            case 2:
            case 3:
                exception = new IllegalArgumentException(format);
                break;
            default:
                exception = new IllegalStateException(format);
                break;
        }
        throw exception;
    }
}
