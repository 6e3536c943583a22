/*
 * Defines the line breakpoint type for JavaScript and TypeScript sources, registered under the id
 * "JavaScript" with a localized title. canPutAt filters files by type and path before the DAP
 * helper checks the line, createBreakpointProperties gives each new breakpoint its own properties
 * object, and getEditorsProvider turns condition editing on only when the helper says conditional
 * breakpoints are supported.
 */
package com.huawei.deveco.ace.debug.breakpoint;

import com.huawei.ace.language.JavaScriptFileType;
import com.huawei.ace.language.psi.lang.ExtendTypeScriptFileType;
import com.huawei.ace.language.psi.lang.TypeScriptFileType;
import com.huawei.ace.lsp.JavaScriptDebuggerEditorsProvider;
import com.huawei.dap.debug.breakpoints.DAPBreakpointHelper;
import com.huawei.deveco.ace.debug.utils.AceDebuggerBundle;
import com.huawei.deveco.ace.debug.utils.AceDebuggerHelper;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.xdebugger.breakpoints.XBreakpointProperties;
import com.intellij.xdebugger.breakpoints.XLineBreakpoint;
import com.intellij.xdebugger.breakpoints.XLineBreakpointType;
import com.intellij.xdebugger.evaluation.XDebuggerEditorsProvider;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * AceLineBreakpointType
 */
public class AceLineBreakpointType extends XLineBreakpointType<XBreakpointProperties<?>> {
    /**
     * constructor
     */
    public AceLineBreakpointType() {
        super("JavaScript", AceDebuggerBundle.message("ace.breakpoint.title"));
    }

    @Override
    @Nullable
    public AceLineBreakpointProperties createBreakpointProperties(@NotNull VirtualFile virtualFile, int line) {
        return new AceLineBreakpointProperties();
    }

    @Override
    public boolean canPutAt(@NotNull VirtualFile file, int line, @NotNull Project project) {
        // A file without a canonical path can't be tested against the build-output path below, so
        // it is rejected first.
        if (file.getCanonicalPath() == null) {
            return false;
        }
        // Files under "/build/intermediates/js" are excluded even with a matching type, so a .js
        // file under that path gets no breakpoint.
        boolean canPut = (file.getFileType() == JavaScriptFileType.INSTANCE
                || file.getFileType() == ExtendTypeScriptFileType.INSTANCE
                || file.getFileType() == TypeScriptFileType.INSTANCE)
                && !file.getCanonicalPath().contains("/build/intermediates/js");
        // The predicate accepts every element, so only the helper's own line checks can still
        // refuse the line.
        canPut = canPut && DAPBreakpointHelper.canPutAtLine(file, line, project,
                (PsiElement element, Document document) -> true);
        return canPut;
    }

    @Nullable
    @Override
    public XDebuggerEditorsProvider getEditorsProvider(@NotNull XLineBreakpoint<XBreakpointProperties<?>> breakpoint,
                                                       @NotNull Project project) {
        // Returning null leaves the breakpoint with no expression editor, so no condition can be
        // typed.
        if (!AceDebuggerHelper.supportConditionalBreakpoint(breakpoint, project)) {
            return null;
        }
        return new JavaScriptDebuggerEditorsProvider();
    }
}
