/*
 * Opens the disassembly view at the instruction pointer of the debugger stack frame the action was
 * invoked on. update enables the action only when a DAP frame is present, the server reports
 * disassemble support and time-travel mode is off. actionPerformed loads the frame's address into
 * the process's shared DisassemblyVirtualFile on a pool thread, then moves to the UI thread to
 * scroll there. When the frame is not already being shown in disassembly, a gutter icon for
 * navigating back to source is also attached.
 */
package com.huawei.bitfun.intellij.action;

import com.huawei.bitfun.DapFromServerService;
import com.huawei.bitfun.DapToServerService;
import com.huawei.bitfun.intellij.disassembly.DisassemblyUtils;
import com.huawei.bitfun.intellij.disassembly.DisassemblyVirtualFile;
import com.huawei.bitfun.intellij.ex.DapXDebugProcess;
import com.huawei.bitfun.intellij.ex.DapXExecutionStack;
import com.huawei.bitfun.intellij.ex.DapXStackFrame;
import com.huawei.bitfun.intellij.utils.ActionUtils;
import com.huawei.bitfun.intellij.utils.IntellijThreadUtils;
import com.huawei.bitfun.utils.CodeCheckByPassUtils;
import com.huawei.bitfun.utils.ExceptionUtils;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.editor.markup.GutterIconRenderer;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.xdebugger.XSourcePosition;
import com.intellij.xdebugger.frame.XStackFrame;

import java.util.Arrays;

import org.jetbrains.annotations.NotNull;

public class DisassembleAction extends AnAction {
    public DisassembleAction() {
        super("Disassemble Frame");
    }

    @Override
    public void update(@NotNull AnActionEvent ev) {
        // A null frame means the event carries no DAP stack frame, so the action stays disabled.
        DapXStackFrame<?, ?> dapStackFrame = DisassemblyUtils.getDapStackFrameFromActionEvent(ev);

        if (dapStackFrame == null) {
            ev.getPresentation().setEnabled(false);
            return;
        }

        // The disassembly file can only be filled through the server's disassemble request, so a
        // server without that capability disables the action.
        if (!dapStackFrame.getDapProcess().getServerCapabilities().getSupportsDisassembleRequest()) {
            ev.getPresentation().setEnabled(false);
            return;
        }

        ev.getPresentation().setEnabled(!ActionUtils.isOpenTimeTravelMode(ev));
    }

    @Override
    public void actionPerformed(@NotNull AnActionEvent ev) {
        DapXStackFrame<?, ?> dapXStackFrame = DisassemblyUtils.getDapStackFrameFromActionEvent(ev);
        if (dapXStackFrame == null) { // should not happen
            return;
        }

        // A frame without an instruction pointer reference gives no address to disassemble, so the
        // action does nothing.
        String memoryReference = dapXStackFrame.getStackFrame().getInstructionPointerReference();
        if (memoryReference == null) {
            return;
        }
        DapXDebugProcess<? extends DapFromServerService, ? extends DapToServerService<?>> dapProcess = dapXStackFrame
            .getDapProcess();

        // Once the connection's debug resources are closed, no request can reach the server, so
        // loading is not attempted.
        if (dapProcess.getDapConnection().getDebugResources().isClosed()) {
            return;
        }

        // loadAddressSync blocks until the instructions arrive, so it runs on a pool thread, and
        // its failures are reported through the process instead of being thrown.
        IntellijThreadUtils.runInPool(() -> {
            DisassemblyVirtualFile disassemblyFile = dapProcess.getDisassemblyFile();
            try {
                int line = disassemblyFile.loadAddressSync(memoryReference, true);
                // A negative line means the loaded instructions do not contain the address, for
                // example when the server returned a range that misses the requested reference.
                if (line < 0) {
                    dapProcess.reportError("requested address not in instructions");
                    return;
                }

                // The current address is set only after a successful load, so navigateToCurLine
                // below goes to a line that exists.
                disassemblyFile.setCurAddress(memoryReference);
            } catch (Exception e) {
                dapProcess.reportError(ExceptionUtils.getNonNullMsg(e));
                return;
            }

            // Editor navigation must run on the UI thread, so the rest of the work is handed back
            // with invokeLater.
            IntellijThreadUtils.invokeLater(() -> {
                GutterIconRenderer gutterIconRenderer = null;
                if (shouldCreateGutter(dapProcess, dapXStackFrame)) {
                    // Looks in the latest suspend context for the execution stack that holds this
                    // frame; if no stack contains it, the renderer stays null.
                    gutterIconRenderer = Arrays.stream(dapProcess.getLatestSuspendContext().getExecutionStacks())
                        .filter(st -> {
                            DapXExecutionStack<?, ?> dapStack = CodeCheckByPassUtils.cast(st);
                            return dapStack.getDapXStackFrames().stream().anyMatch(fr -> fr.equals(dapXStackFrame));
                        })
                        .findFirst()
                        .map(stack -> {
                            DapXExecutionStack<?, ?> dapStack = CodeCheckByPassUtils.cast(stack);
                            // The frame's index in its stack tells the renderer which frame to go
                            // back to in source.
                            int idx = dapStack.getDapXStackFrames().indexOf(dapXStackFrame);
                            return DisassemblyUtils.createNavigateToSourceGutterRenderer(dapProcess, dapStack, idx);
                        })
                        .orElse(null);
                }

                // A null renderer means the line is marked without a navigate-to-source icon.
                disassemblyFile.navigateToCurLine(gutterIconRenderer);
            });
        });
    }

    /**
     * Returns false only when the action's frame is the session's current frame, compared by
     * reference, and its source position is already in a DisassemblyVirtualFile; in every other
     * case, including no current frame or no position, a gutter icon is wanted.
     */
    private boolean shouldCreateGutter(DapXDebugProcess<?, ?> dapProcess, DapXStackFrame<?, ?> actionFrame) {
        XStackFrame curFrame = dapProcess.getSession().getCurrentStackFrame();
        if (curFrame == null) {
            return true;
        } else {
            if (curFrame != actionFrame) {
                return true;
            }

            XSourcePosition curFrameSource = curFrame.getSourcePosition();
            if (curFrameSource == null) {
                return true;
            }

            VirtualFile file = curFrameSource.getFile();
            return (!(file instanceof DisassemblyVirtualFile));
        }
    }
}
