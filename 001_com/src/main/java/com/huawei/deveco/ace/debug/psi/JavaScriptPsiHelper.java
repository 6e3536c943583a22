/*
 * Each lookup first turns a VirtualFile or Document into the project's PsiFile and then walks its
 * PSI tree, building results with XDebuggerUtil from PSI elements. Variable lookups start from the
 * current session's paused position, so they find nothing when no session is running or it has no
 * position. The three time-travel queries pass straight to the TimeDebugPsiHelper singleton,
 * together with this project.
 */
package com.huawei.deveco.ace.debug.psi;

import com.huawei.ace.language.psi.JavaScriptFunctionDeclaration;
import com.huawei.ace.language.psi.JavaScriptMethodDefinition;
import com.huawei.ace.language.psi.JavaScriptNamedElement;
import com.huawei.dap.psi.IPsiHelper;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.xdebugger.XDebugSession;
import com.intellij.xdebugger.XDebuggerManager;
import com.intellij.xdebugger.XDebuggerUtil;
import com.intellij.xdebugger.XSourcePosition;
import com.intellij.xdebugger.evaluation.ExpressionInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.Pair;

import org.eclipse.lsp4j.debug.services.IDebugProtocolServer;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Positions of a JavaScript/ArkTS debug session, read from the project's JavaScript PSI: the
 * declarations of a variable in the paused file, the function around a position, the expression
 * under the mouse, and the time-travel positions of {@link TimeDebugPsiHelper}.
 */
public class JavaScriptPsiHelper implements IPsiHelper {
    private final Project project;

    public JavaScriptPsiHelper(@NotNull Project project) {
        this.project = project;
    }

    @NotNull
    @Override
    public List<XSourcePosition> getVariablePositions(@NotNull String variableName) {
        // If there is no current session, no paused position or no PSI for the file, the method
        // returns an empty list rather than null.
        XDebugSession session = XDebuggerManager.getInstance(project).getCurrentSession();
        XSourcePosition current = session == null ? null : session.getCurrentPosition();
        PsiFile psiFile = current == null ? null : findPsiFile(current.getFile());
        if (psiFile == null) {
            return Collections.emptyList();
        }
        List<XSourcePosition> positions = new ArrayList<>();
        // Matches every named element in the whole file by exact identifier text, regardless of
        // scope, so a local x declared in two functions yields two positions.
        for (JavaScriptNamedElement element : PsiTreeUtil.findChildrenOfType(psiFile, JavaScriptNamedElement.class)) {
            PsiElement identifier = element.getNameIdentifier();
            if (identifier != null && variableName.equals(identifier.getText())) {
                positions.add(XDebuggerUtil.getInstance().createPositionByElement(identifier));
            }
        }
        return positions;
    }

    @Nullable
    @Override
    public XSourcePosition getFunctionPosition(@NotNull XSourcePosition sourcePosition) {
        PsiFile psiFile = findPsiFile(sourcePosition.getFile());
        // getParentOfType returns null for a null element, so a file without PSI ends in a null
        // result; otherwise the nearest function declaration or method definition enclosing the
        // offset is returned.
        PsiElement element = psiFile == null ? null : psiFile.findElementAt(sourcePosition.getOffset());
        PsiElement function = PsiTreeUtil.getParentOfType(element, JavaScriptFunctionDeclaration.class,
                JavaScriptMethodDefinition.class);
        return function == null ? null : XDebuggerUtil.getInstance().createPositionByElement(function);
    }

    @Nullable
    @Override
    public ExpressionInfo getExpressionInfo(@NotNull Document document, int offset, boolean sideEffectsAllowed) {
        PsiFile psiFile = PsiDocumentManager.getInstance(project).getPsiFile(document);
        PsiElement element = psiFile == null ? null : psiFile.findElementAt(offset);
        // Only the single leaf token at the offset is used, so for a.b just a, the dot or b is
        // covered, never the whole chain; a whitespace token or no token gives null.
        if (element == null || element.getText().isBlank()) {
            return null;
        }
        return new ExpressionInfo(element.getTextRange());
    }

    @Nullable
    @Override
    public XSourcePosition getPreviousPosition(@NotNull XSourcePosition sourcePosition) {
        // Stepping back in time is handled by TimeDebugPsiHelper, which needs the project to
        // resolve positions.
        return TimeDebugPsiHelper.INSTANCE.getPreviousPosition(sourcePosition, project);
    }

    @Nullable
    @Override
    public XSourcePosition getPreFunctionPosition(@NotNull XSourcePosition sourcePosition) {
        return TimeDebugPsiHelper.INSTANCE.getPreFunctionPosition(sourcePosition, project);
    }

    @NotNull
    @Override
    public Pair<XSourcePosition, String> getPreLinePosition(@NotNull IDebugProtocolServer remoteProxy,
                                                             @NotNull XDebugSession sourcePosition) {
        return TimeDebugPsiHelper.INSTANCE.getPreLinePosition(remoteProxy, sourcePosition, project);
    }

    @Nullable
    private PsiFile findPsiFile(@NotNull VirtualFile file) {
        // Can return null; the callers above then give an empty list or null.
        return PsiManager.getInstance(project).findFile(file);
    }
}
