/*
 * Group node for one debug scope, such as locals. Its children are loaded lazily with an adapter
 * variables request that uses the scope's reference. Each returned variable becomes a VariableView
 * that shares the same server and session. Groups named as the local scope are expanded by
 * default.
 */
package com.huawei.dap.debug.variable;

import com.huawei.dap.util.DAPDebuggerBundle;
import com.huawei.dap.util.StringUtils;
import com.intellij.xdebugger.XDebugSession;
import com.intellij.xdebugger.frame.XCompositeNode;
import com.intellij.xdebugger.frame.XValueChildrenList;
import com.intellij.xdebugger.frame.XValueGroup;

import org.eclipse.lsp4j.debug.Variable;
import org.eclipse.lsp4j.debug.VariablesArguments;
import org.eclipse.lsp4j.debug.services.IDebugProtocolServer;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The scope variables group
 *
 */
public class ScopeVariablesGroup extends XValueGroup {
    private static final String SCOPE_LOCAL = DAPDebuggerBundle.message("scope.local");
    private static final String SCOPE_LOCALS = DAPDebuggerBundle.message("scope.locals");

    /**
     * The remote debug server
     */
    private IDebugProtocolServer myRemoteServer;

    /**
     * The variable reference
     */
    private int myVariableReference;

    /**
     * The group name
     */
    private String myName;
    private XDebugSession session;

    /**
     * When this constructor is used, the session stays null, and child views receive that null
     * session.
     */
    public ScopeVariablesGroup(String name, int variablesReference, IDebugProtocolServer remoteServer) {
        super(name);
        this.myName = name;
        this.myVariableReference = variablesReference;
        this.myRemoteServer = remoteServer;
    }

    public ScopeVariablesGroup(String name, int variablesReference, IDebugProtocolServer remoteServer, XDebugSession session) {
        this(name,variablesReference,remoteServer);
        this.session = session;
    }

    /**
     * Returns true if a value group should be expanded by default.
     *
     * @return true for the local scope
     */
    public boolean isAutoExpand() {
        // Matches the group name, ignoring case, against two names from the message bundle, either
        // "local" or "locals".
        return StringUtils.equalsIgnoreCase(myName, SCOPE_LOCAL) ||
                StringUtils.equalsIgnoreCase(myName, SCOPE_LOCALS);
    }

    @Nullable
    @Override
    public String getComment() {
        return super.getComment();
    }

    @Override
    public void computeChildren(@NotNull XCompositeNode node) {
        VariablesArguments variablesArgs = new VariablesArguments();
        variablesArgs.setVariablesReference(myVariableReference);
        myRemoteServer.variables(variablesArgs)
                .thenAccept(variablesResponse -> {
                    // A null response or a null variable array adds an empty list marked as last,
                    // so the node stops loading instead of waiting.
                    Variable[] variables = variablesResponse == null ? null : variablesResponse.getVariables();
                    if(variables == null) {
                        node.addChildren(XValueChildrenList.EMPTY, true);
                        return;
                    }
                    // The list is sized to the exact number of variables returned.
                    XValueChildrenList vcl = new XValueChildrenList(variables.length);
                    for (Variable variable: variables) {
                        VariableView view = new VariableView(variable.getName(),
                                variable.getValue(),
                                variable.getType(),
                                variable.getVariablesReference(),
                                myRemoteServer);
                        view.setSession(session);
                        vcl.add(view);
                    }
                    // true marks this single batch as the complete set of children.
                    node.addChildren(vcl, true);
                })
                .exceptionally(throwable -> {
                    // A failed request is shown as the node's error text. String.valueOf gives
                    // "null" when the throwable has no message.
                    node.setErrorMessage(String.valueOf(throwable.getMessage()));
                    return null;
                });
    }
}
