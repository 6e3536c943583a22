package com.huawei.dap.debug.breakpoints;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Ref;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.util.DocumentUtil;
import com.intellij.util.PairFunction;
import com.intellij.xdebugger.XDebuggerUtil;

import org.jetbrains.annotations.NotNull;

@SuppressWarnings("UnstableApiUsage")
public class DAPBreakpointHelper {
    /*
     * params: [VirtualFile, int, Project, PairFunction<? super PsiElement, ? super Document, Boolean>]
     * method checks whether a breakpoint can be put at the line position.
     *
     * @param VirtualFile file
     * @param int line
     * @param Project project
     * @param PairFunction<? super PsiElement, ? super Document, Boolean> processor
     * @returns boolean
     */
    public static boolean canPutAtLine(@NotNull VirtualFile file, int line,
        @NotNull Project project, @NotNull PairFunction<? super PsiElement, ? super Document, Boolean> processor) {
        final Document document = FileDocumentManager.getInstance().getDocument(file);
        final XDebuggerUtil debuggerUtil = XDebuggerUtil.getInstance();
        if (document == null || debuggerUtil == null) {
            return false;
        }
        // The lambda cannot assign a local variable, so the result goes through a Ref. It stays
        // false when the line has no elements or only whitespace.
        final Ref<Boolean> res = Ref.create(false);
        // iterateLine walks the elements on the line. Returning false from the callback stops the
        // walk, and returning true moves on to the next element.
        debuggerUtil.iterateLine(project, document, line, candidate -> {
            if (candidate instanceof PsiWhiteSpace) {
                return true;
            }
            if (candidate instanceof PsiComment) {
                // A comment ends the walk, so no element after it on this line is tested.
                return false;
            }
            // climb to the outermost ancestor that still starts on this line
            PsiElement parent = candidate;
            for (PsiElement element = candidate; element != null; element = element.getParent()) {
                int offset = element.getTextOffset();
                // The offset is validated first, so getLineNumber is never asked about an offset
                // outside the document. An invalid offset or one on another line ends the climb.
                if (DocumentUtil.isValidOffset(offset, document) && document.getLineNumber(offset) == line) {
                    parent = element;
                    continue;
                }
                break;
            }
            // The first element the processor accepts ends the scan with a true result.
            if (processor.fun(parent, document)) {
                res.set(true);
                return false;
            }
            return true;
        });
        return res.get();
    }
}
