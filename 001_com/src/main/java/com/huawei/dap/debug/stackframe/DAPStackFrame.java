/*
 * Represents one frame of a stack trace returned by the debug adapter and answers the IntelliJ
 * debugger's requests for it: its source position, its label in the frames list, an evaluator and
 * its child nodes. The constructor fixes the frame id, file, method name and line. The remote
 * server, session, thread id and exception text are set afterwards through setters, and
 * computeChildren and getEvaluator use the server and session. Children come from a scopes request
 * keyed by the frame id, and each returned scope becomes a group whose variables are loaded
 * through that group.
 */
package com.huawei.dap.debug.stackframe;

import com.huawei.dap.debug.variable.DAPDebuggerEvaluator;
import com.huawei.dap.debug.variable.ExceptionView;
import com.huawei.dap.debug.variable.ScopeVariablesGroup;
import com.intellij.icons.AllIcons;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.ui.ColoredTextContainer;
import com.intellij.ui.SimpleTextAttributes;
import com.intellij.xdebugger.XDebugSession;
import com.intellij.xdebugger.XDebuggerUtil;
import com.intellij.xdebugger.XSourcePosition;
import com.intellij.xdebugger.evaluation.XDebuggerEvaluator;
import com.intellij.xdebugger.frame.XCompositeNode;
import com.intellij.xdebugger.frame.XStackFrame;
import com.intellij.xdebugger.frame.XValueChildrenList;

import org.eclipse.lsp4j.debug.Scope;
import org.eclipse.lsp4j.debug.ScopesArguments;
import org.eclipse.lsp4j.debug.services.IDebugProtocolServer;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 栈帧相关，由远程服务在调用StackTrace后存到本地，后续的变量等从该栈帧入手
 *
 */
public class DAPStackFrame extends XStackFrame {
    /**
     * Id assigned by the debug adapter; the scopes request sends it back to name this frame.
     */
    private final int stackFrameId;
    /**
     * Null when the adapter gave no path or the path was not found on the local file system; such
     * a frame shows as unknown.
     */
    private final VirtualFile file;
    private final String methodName;
    /**
     * Zero-based, as createPosition expects, and shown to the user as line + 1.
     */
    private final int line;
    /**
     * When non-null, an extra exception node is shown above the scope groups.
     */
    private String exceptionInfo;
    private long myThreadId;
    private XDebugSession session;
    private IDebugProtocolServer myRemoteServer;


    /**
     * DAPStackFrame
     *
     * @param id StackFrameId
     * @param file local File
     * @param name method name
     * @param line line number
     */
    public DAPStackFrame(int id, VirtualFile file, String name, int line) {
        stackFrameId = id;
        this.file = file;
        this.methodName = name;
        this.line = line;
    }

    @Override
    @Nullable
    public XSourcePosition getSourcePosition() {
        XDebuggerUtil instance = XDebuggerUtil.getInstance();
        // Without a debugger utility instance no position can be built, so the frame has no source
        // position.
        return instance != null ? instance.createPosition(file, line) : null;
    }

    @Override
    @Nullable
    public Object getEqualityObject() {
        // Frames compare equal by method name alone, so two frames in methods of the same name
        // count as the same.
        return methodName;
    }

    public String getMethodName() {
        return methodName;
    }

    public Integer getLine() {
        return line;
    }

    @Override
    @Nullable
    public XDebuggerEvaluator getEvaluator() {
        // A new evaluator is built on each call and bound to this frame and to the server and
        // session given through the setters.
        return new DAPDebuggerEvaluator(this, myRemoteServer, session);
    }

    @Override
    public void customizePresentation(@NotNull ColoredTextContainer component) {
        if (file != null) {
            component.append(methodName + "()", SimpleTextAttributes.REGULAR_ATTRIBUTES);
            component.append(", " + file.getName(), SimpleTextAttributes.REGULAR_ITALIC_ATTRIBUTES);
            // The stored line is zero-based, so one is added for display; e.g. a stored 9 is shown
            // as ":10".
            component.append(":" + (line + 1), SimpleTextAttributes.REGULAR_ITALIC_ATTRIBUTES);
        } else {
            // A frame with neither a file nor a method name gets no text and no icon.
            if (methodName == null) {
                return;
            }
            component.append("<unknown>", SimpleTextAttributes.GRAYED_ATTRIBUTES);
        }
        component.setIcon(AllIcons.Debugger.Frame);
    }

    @Override
    public void computeChildren(@NotNull XCompositeNode node) {
        if (exceptionInfo != null) {
            // The exception node is added with last set to false, so the scope groups added later
            // still belong to the same children list.
            addExceptionNode(node);
        }
        ScopesArguments scopesArgs = new ScopesArguments();
        scopesArgs.setFrameId(stackFrameId);
        // Scopes are fetched asynchronously and added in the callback. A response with null scopes
        // ends the list with no groups, and a failed request shows its error.
        myRemoteServer.scopes(scopesArgs).thenAccept((scopesResponse) -> {
            Scope[] scopes = scopesResponse.getScopes();
            if (scopes == null) {
                node.addChildren(XValueChildrenList.EMPTY, true);
                return;
            }
            XValueChildrenList list = new XValueChildrenList(scopes.length);
            for (Scope scope : scopes) {
                // add scope tree group children
                list.addTopGroup(new ScopeVariablesGroup(scope.getName(), scope.getVariablesReference(), myRemoteServer, session));
            }
            // set group
            node.addChildren(list, true);
        }).exceptionally((throwable) -> {
            // String.valueOf turns a null message into the text "null" instead of failing, so the
            // node always gets an error text.
            node.setErrorMessage(String.valueOf(throwable.getMessage()));
            return null;
        });
    }

    private void addExceptionNode(@NotNull XCompositeNode node) {
        XValueChildrenList list = new XValueChildrenList(1);
        list.add("exception", new ExceptionView("exception", null, exceptionInfo));
        node.addChildren(list, false);
    }

    public boolean hasSourceFile() {
        return file != null;
    }

    public int getId() {
        return stackFrameId;
    }

    public long getThreadId() {
        return myThreadId;
    }

    public void setThreadid(int threadId) {
        myThreadId = threadId;
    }

    public void setExceptionInfo(String exceptionInfo) {
        this.exceptionInfo = exceptionInfo;
    }

    public void setSession(XDebugSession session) {
        this.session = session;
    }

    public void setMyRemoteServer(IDebugProtocolServer myRemoteServer) {
        this.myRemoteServer = myRemoteServer;
    }
}
