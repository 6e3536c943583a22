/*
 * Maps one DAP scope to a group node in the IDE variables tree. Its title, child-count comment and
 * auto-expansion all come from the scope model held by the tree node. Children are fetched with a
 * variables request keyed by the scope's variablesReference, either asynchronously into the tree
 * through computeChildren(XCompositeNode) or synchronously through computeAndGetVariablesSync.
 * Both paths turn each protocol Variable into a DapXValue through the subclass's createXValue.
 */
package com.huawei.bitfun.intellij.ex;

import com.huawei.bitfun.DapFromServerService;
import com.huawei.bitfun.DapToServerService;
import com.huawei.bitfun.intellij.treemodel.DapScopeNode;
import com.huawei.bitfun.intellij.utils.EdtRequestCallbacks;
import com.huawei.bitfun.intellij.utils.VariableUtils;
import com.huawei.bitfun.protocol.extend.Variable;
import com.huawei.bitfun.protocol.extend.VariablesResponse;
import com.huawei.bitfun.utils.CodeCheckByPassUtils;
import com.huawei.bitfun.utils.ExceptionUtils;
import com.intellij.ui.SimpleTextAttributes;
import com.intellij.xdebugger.frame.XCompositeNode;
import com.intellij.xdebugger.frame.XValueChildrenList;
import com.intellij.xdebugger.frame.XValueGroup;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.lsp4j.debug.Scope;
import org.eclipse.lsp4j.debug.VariablesArguments;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 变量的根Scope节点
 *
 */
public abstract class DapXScope<P extends DapXDebugProcess<? extends DapFromServerService,
    ? extends DapToServerService<?>>, N extends DapScopeNode> extends XValueGroup {
    /**
     * DapProcess
     */
    protected final P dapProcess;

    /**
     * Scope node
     */
    protected final N scopeNode;

    /**
     * 构造函数
     *
     * @param scopeNode scope node
     * @param dapProcess dap process
     */
    public DapXScope(N scopeNode, P dapProcess) {
        // The scope name sent by the server becomes the group title shown in the variables tree.
        super(scopeNode.getModel().getName());
        this.dapProcess = dapProcess;
        this.scopeNode = scopeNode;
    }

    @NotNull
    @Override
    public String getSeparator() {
        // Two spaces separate the group title from the text returned by getComment.
        return "  ";
    }

    @Nullable
    @Override
    public String getComment() {
        Scope scope = scopeNode.getModel();
        // The count is derived from the scope's named and indexed variable totals; when
        // VariableUtils yields null the bracketed count is skipped, otherwise a count of 4 renders
        // as "[4]".
        Integer childrenCount = VariableUtils.getChildrenCount(
            scope.getNamedVariables(), scope.getIndexedVariables());
        if (childrenCount == null) {
            return CodeCheckByPassUtils.getNull();
        }
        return "[" + childrenCount + "]";
    }

    @Override
    public boolean isAutoExpand() {
        // Scopes the server marks expensive stay collapsed, so their variables are requested only
        // when the user expands them; other scopes expand and load at once.
        return !scopeNode.getModel().isExpensive();
    }

    @Override
    public boolean isRestoreExpansion() {
        // The tree restores this group's expansion state, so a scope the user opened stays open
        // after the next stop.
        return true;
    }

    /**
     * The request carries only the variablesReference, so the server's whole child list arrives in
     * one response and is added with last set to true.
     */
    @Override
    public void computeChildren(@NotNull XCompositeNode node) {
        // 通过Requester异步请求变量列表
        dapProcess.getDapConnection().getToRemoteService().getVariablesRequester()
            .requestAsync(getVariablesArguments(), dapProcess.timeouts.variables(),
                new EdtRequestCallbacks<VariablesResponse>() {
                    @Override
                    public void whenSuccessEdt(VariablesResponse variablesResponse) {
                        // 注意: EDT Thread中调用
                        XValueChildrenList xValueChildrenList = new XValueChildrenList();
                        for (Variable variable : variablesResponse.getVariables()) {
                            // Children keep the server's order, each labelled with the variable's
                            // own name.
                            xValueChildrenList.add(variable.getName(), createXValue(variable));
                        }
                        node.addChildren(xValueChildrenList, true);
                    }

                    @Override
                    public void whenErrorEdt(Exception ex) {
                        // With time travel open, an empty child list is added so the node finishes
                        // loading and the failure text is shown as a grey message; otherwise the
                        // failure appears as the node's error message.
                        if (dapProcess.getTimeTravelProcess().isOpenTimeTravel()) {
                            node.addChildren(XValueChildrenList.EMPTY, true);
                            node.setMessage(
                                ExceptionUtils.getNonNullMsg(ex),
                                null,
                                SimpleTextAttributes.GRAY_ATTRIBUTES,
                                null
                            );
                        } else {
                            node.setErrorMessage(ExceptionUtils.getNonNullMsg(ex));
                        }
                    }
                });
    }

    /**
     * 创建子Variable的XValue对象
     *
     * @param variable variable
     * @return 创建的实例对象
     */
    public abstract DapXValue<P, ?, ?> createXValue(Variable variable);

    /**
     * 同步调用, 需在BGT Thread中调用
     *
     * @return result
     * @throws Exception 调用异常
     */
    protected Variable[] computeChildren() throws Exception {
        // Blocks on the calling thread up to the variables timeout and returns the raw protocol
        // variables; request failures propagate to the caller as exceptions.
        return dapProcess.getToServerService().getVariablesRequester()
            .request(getVariablesArguments(), dapProcess.timeouts.variables())
            .getVariables();
    }

    /**
     * 根据计算结果, 返回变量的DapXValue
     *
     * @return result
     * @throws Exception 调用异常
     */
    public List<DapXValue<?, ?, ?>> computeAndGetVariablesSync() throws Exception {
        // Uses the same createXValue mapping as the tree path, so both produce the same value
        // types in the server's order.
        return Arrays.stream(computeChildren()).map(this::createXValue).collect(Collectors.toList());
    }

    /**
     * getVariablesArguments
     *
     * @return 获取到的返回值
     */
    private VariablesArguments getVariablesArguments() {
        Scope scope = scopeNode.getModel();
        VariablesArguments variablesArguments = new VariablesArguments();
        // No filter, start or count is set, so nothing narrows the reply to part of the scope.
        variablesArguments.setVariablesReference(scope.getVariablesReference());
        return variablesArguments;
    }

    @Override
    public String toString() {
        // Only the scope name is printed, so same-named scopes from different frames look alike
        // here.
        return "DapXScope{" +
            "scope=" + scopeNode.getModel().getName() +
            '}';
    }
}
