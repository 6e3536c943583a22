// Stand-in for the host's debugger API: makes source positions and expressions, lists the registered line breakpoint
// types, finds the PSI elements at an offset or on a line.
package com.intellij.xdebugger.impl;

import com.intellij.lang.Language;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.util.Processor;
import com.intellij.xdebugger.XDebuggerUtil;
import com.intellij.xdebugger.XExpression;
import com.intellij.xdebugger.XSourcePosition;
import com.intellij.xdebugger.breakpoints.XBreakpointType;
import com.intellij.xdebugger.breakpoints.XLineBreakpointType;
import com.intellij.xdebugger.evaluation.EvaluationMode;

public class XDebuggerUtilImpl extends XDebuggerUtil {
    /** The position of the caret of the context's editor (null without an editor or a file behind it). */
    public static XSourcePosition getCaretPosition(Project project, com.intellij.openapi.actionSystem.DataContext context) {
        com.intellij.openapi.editor.Editor editor = context == null ? null
            : com.intellij.openapi.actionSystem.CommonDataKeys.EDITOR.getData(context);
        com.intellij.openapi.vfs.VirtualFile file = editor == null ? null
            : com.intellij.openapi.fileEditor.FileDocumentManager.getInstance().getFile(editor.getDocument());
        return file == null ? null : XSourcePositionImpl.createByOffset(file, editor.getCaretModel().getOffset());
    }

    public static com.intellij.pom.Navigatable createNavigatable(Project project, XSourcePosition position) {
        return position.createNavigatable(project);
    }

    @Override
    public XSourcePosition createPosition(VirtualFile file, int line) {
        return XSourcePositionImpl.create(file, line);
    }

    @Override
    public XSourcePosition createPosition(VirtualFile file, int line, int column) {
        return XSourcePositionImpl.create(file, line, column);
    }

    @Override
    public XSourcePosition createPositionByOffset(VirtualFile file, int offset) {
        return XSourcePositionImpl.createByOffset(file, offset);
    }

    @Override
    public XSourcePosition createPositionByElement(PsiElement element) {
        if (element == null || element.getContainingFile() == null) {
            return null;
        }
        VirtualFile file = element.getContainingFile().getVirtualFile();
        return file == null ? null : XSourcePositionImpl.createByOffset(file, element.getTextOffset());
    }

    @Override
    public XExpression createExpression(String text, Language language, String custom, EvaluationMode mode) {
        return new XExpressionImpl(text, language, custom, mode);
    }

    @Override
    public XLineBreakpointType<?>[] getLineBreakpointTypes() {
        return XBreakpointType.EXTENSION_POINT_NAME.getExtensionList().stream()
            .filter(XLineBreakpointType.class::isInstance).toArray(XLineBreakpointType<?>[]::new);
    }

    @Override
    public PsiElement findContextElement(VirtualFile file, int offset, Project project, boolean checkXml) {
        PsiFile psiFile = file == null || !file.isValid() ? null : PsiManager.getInstance(project).findFile(file);
        if (psiFile == null) {
            return null;
        }
        PsiElement element = psiFile.findElementAt(offset);
        return element == null && offset > 0 ? psiFile.findElementAt(offset - 1) : element;
    }

    /** Hands the leaf elements of the line to the processor, one for each place, until it says to stop. */
    @Override
    public void iterateLine(Project project, Document document, int line, Processor<? super PsiElement> processor) {
        PsiFile file = PsiDocumentManager.getInstance(project).getPsiFile(document);
        if (file == null || line < 0 || line >= document.getLineCount()) {
            return;
        }
        int offset = document.getLineStartOffset(line);
        int end = document.getLineEndOffset(line);
        while (offset < end) {
            PsiElement element = file.findElementAt(offset);
            // In this stub a null element ends the walk, while the platform moves on by one offset
            // and keeps going to the line's end.
            if (element == null || !processor.process(element)) {
                return;
            }
            offset = Math.max(element.getTextRange().getEndOffset(), offset + 1);
        }
    }
}
