// Stand-in for the host's debugger API: the line breakpoints of the breakpoint manager, by document.
package com.intellij.xdebugger.impl.breakpoints;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.xdebugger.breakpoints.XBreakpoint;
import com.intellij.xdebugger.breakpoints.XLineBreakpoint;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Scans every breakpoint for line breakpoints whose URL equals the document's file URL; a null or
 * file-less document gives none.
 */
public class XLineBreakpointManager {
    private final XBreakpointManagerImpl breakpointManager;

    public XLineBreakpointManager(XBreakpointManagerImpl breakpointManager) {
        this.breakpointManager = breakpointManager;
    }

    /** The line breakpoints set in the file of the document. */
    public Collection<XLineBreakpointImpl<?>> getDocumentBreakpoints(Document document) {
        List<XLineBreakpointImpl<?>> result = new ArrayList<>();
        VirtualFile file = document == null ? null : FileDocumentManager.getInstance().getFile(document);
        if (file == null) {
            return result;
        }
        for (XBreakpoint<?> breakpoint : breakpointManager.getAllBreakpoints()) {
            if (breakpoint instanceof XLineBreakpointImpl<?> && file.getUrl().equals(((XLineBreakpoint<?>) breakpoint).getFileUrl())) {
                result.add((XLineBreakpointImpl<?>) breakpoint);
            }
        }
        return result;
    }
}
