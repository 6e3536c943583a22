// Stand-in for the host's debugger API: makes source positions and expressions, finds line breakpoint types and the
// PSI at a place (its work is in impl.XDebuggerUtilImpl).
package com.intellij.xdebugger;

import com.intellij.lang.Language;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.util.Processor;
import com.intellij.xdebugger.breakpoints.XLineBreakpointType;
import com.intellij.xdebugger.evaluation.EvaluationMode;
import com.intellij.xdebugger.impl.XDebuggerUtilImpl;

public abstract class XDebuggerUtil {
    /**
     * One instance is made when the class loads, and getInstance always returns it; the platform
     * instead looks XDebuggerUtil up as an application service.
     */
    private static final XDebuggerUtil INSTANCE = new XDebuggerUtilImpl();

    public static XDebuggerUtil getInstance() {
        return INSTANCE;
    }

    public abstract XSourcePosition createPosition(VirtualFile file, int line);

    public abstract XSourcePosition createPosition(VirtualFile file, int line, int column);

    public abstract XSourcePosition createPositionByOffset(VirtualFile file, int offset);

    public abstract XSourcePosition createPositionByElement(PsiElement element);

    public abstract XExpression createExpression(String text, Language language, String custom, EvaluationMode mode);

    public abstract XLineBreakpointType<?>[] getLineBreakpointTypes();

    public abstract PsiElement findContextElement(VirtualFile file, int offset, Project project, boolean checkXml);

    public abstract void iterateLine(Project project, Document document, int line, Processor<? super PsiElement> processor);
}
