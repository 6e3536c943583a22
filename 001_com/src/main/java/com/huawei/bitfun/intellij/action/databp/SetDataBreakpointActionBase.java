/*
 * Offers debugger-tree actions that set a DAP data breakpoint on a variable node, one subclass per
 * access type. Enabling and performing both depend on a dataBreakpointInfo response that is cached
 * on the variable node, so the server is asked at most once per node. isEnabled checks that the
 * value is a plain variable, that the process has a data breakpoint type registered, that the
 * response carries a dataId, that the language matches and that the access type is offered.
 * perform checks the breakpoint manager for duplicates and the four-breakpoint limit, then adds
 * the breakpoint inside a write action.
 */
package com.huawei.bitfun.intellij.action.databp;

import com.huawei.bitfun.DapFromServerService;
import com.huawei.bitfun.DapToServerService;
import com.huawei.bitfun.intellij.breakpoint.properties.DataBreakpointProperties;
import com.huawei.bitfun.intellij.breakpoint.type.DataBreakpointTypeBase;
import com.huawei.bitfun.intellij.ex.DapXDebugProcess;
import com.huawei.bitfun.intellij.ex.DapXValue;
import com.huawei.bitfun.intellij.treemodel.DapEvaluatedValueNode;
import com.huawei.bitfun.intellij.treemodel.DapScopeNode;
import com.huawei.bitfun.intellij.treemodel.DapVariableValueNode;
import com.huawei.bitfun.protocol.extend.Variable;
import com.huawei.bitfun.utils.EitherPair;
import com.huawei.bitfun.utils.ExceptionUtils;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.xdebugger.XDebuggerManager;
import com.intellij.xdebugger.breakpoints.XBreakpoint;
import com.intellij.xdebugger.breakpoints.XBreakpointManager;
import com.intellij.xdebugger.frame.XValue;
import com.intellij.xdebugger.impl.ui.tree.actions.XDebuggerTreeActionBase;
import com.intellij.xdebugger.impl.ui.tree.nodes.XValueNodeImpl;

import java.util.Arrays;
import java.util.Collection;

import org.apache.commons.lang3.tuple.Triple;
import org.eclipse.lsp4j.debug.DataBreakpointAccessType;
import org.eclipse.lsp4j.debug.DataBreakpointInfoArguments;
import org.eclipse.lsp4j.debug.DataBreakpointInfoResponse;
import org.jetbrains.annotations.NotNull;

public abstract class SetDataBreakpointActionBase extends XDebuggerTreeActionBase  {
    /**
     * Access type the action requests; null stands for a breakpoint with no access type.
     */
    protected abstract DataBreakpointAccessType getAccessType();

    /**
     * Compared with the process's language id, so each concrete action is enabled only for its own
     * language.
     */
    protected abstract String getLanguageId();

    @Override
    protected boolean isEnabled(@NotNull XValueNodeImpl node, @NotNull AnActionEvent e) {
        // Only DapXValue values can be mapped to a DAP variable, so any other tree value disables
        // the action.
        XValue xValue = node.getValueContainer();
        if (!(xValue instanceof
            DapXValue<?, ? extends DapVariableValueNode, ? extends DapEvaluatedValueNode> dapXValue)) {
            return false;
        }

        // data breakpoint regarding registers or on children of evaluation value not support currently
        if (dapXValue.isRegistersValue()) {
            return false;
        }

        DapXDebugProcess<? extends DapFromServerService, ? extends DapToServerService<?>> process =
            dapXValue.getDapProcess();

        // Without a registered data breakpoint type there is nothing to create the breakpoint
        // with, so the action is disabled.
        DataBreakpointTypeBase dataBpType = process.getDataBreakpointTypeInstance();
        if (dataBpType == null) {
            return false;
        }

        EitherPair<? extends DapVariableValueNode, ? extends DapEvaluatedValueNode> nodePair = dapXValue.getNodePair();
        // A right-hand node is an evaluated expression rather than a variable, and such nodes are
        // not offered here.
        if (nodePair.isRight()) { // no support currently
            return false;
        }

        // use getOrRequestDataBpInfoResult to avoid multiple request caused by multiple actions updating concurrently
        EitherPair<DataBreakpointInfoResponse, String> cachedDataBpInfoResult =
            getOrRequestDataBpInfoResult(dapXValue);

        // A right-hand result holds an error message from the info request, which disables the
        // action.
        if (cachedDataBpInfoResult.isRight()) {
            return false;
        }

        // if dataId is valid, we can set data-breakpoint, so we only examine dataId
        DataBreakpointInfoResponse response = cachedDataBpInfoResult.getLeft();
        if (response.getDataId() == null) {
            return false;
        }

        if (!isSameLanguage(process)) {
            return false;
        }

        // Access types are matched in this way: a response with no types enables only the
        // null-type action, while a response listing READ and WRITE enables the read and write
        // actions but not READ_WRITE or the null-type one.
        DataBreakpointAccessType[] respAccessTypes = response.getAccessTypes();
        DataBreakpointAccessType actionAccessType = getAccessType();
        if (respAccessTypes == null && actionAccessType == null) {
            return true;
        }

        if (respAccessTypes != null) {
            return Arrays.asList(respAccessTypes).contains(actionAccessType);
        }

        return false;
    }

    private boolean isSameLanguage(DapXDebugProcess<? extends DapFromServerService, ? extends DapToServerService<?>> process) {
        return process != null && process.getLanguageId().equals(getLanguageId());
    }

    /**
     * Visibility follows the same check as enablement, so unusable actions are hidden from the
     * menu.
     */
    @Override
    public void update(@NotNull AnActionEvent e) {
        super.update(e);

        XValueNodeImpl node = getSelectedNode(e.getDataContext());

        e.getPresentation().setVisible(node != null && isEnabled(node, e));
    }

    /**
     * Returns the cached info result for the value's variable node, or sends the request and
     * caches whatever comes back. Both successes and errors are stored, so a failed request is not
     * retried for the same node.
     */
    private static EitherPair<DataBreakpointInfoResponse, String> getOrRequestDataBpInfoResult(
        DapXValue<?, ? extends DapVariableValueNode, ? extends DapEvaluatedValueNode> dapXValue) {

        DapVariableValueNode variableNode = dapXValue.getNodePair().getLeft();
        EitherPair<DataBreakpointInfoResponse, String> cachedDataBpInfoResult = variableNode.getCachedDataBpInfoResult();

        DapXDebugProcess<? extends DapFromServerService, ? extends DapToServerService<?>> process = dapXValue.getDapProcess();

        if (cachedDataBpInfoResult == null) {
            int parentRef;
            // if it is child of a evaluation value, we thought of it as not a variable
            Triple<DapVariableValueNode, DapScopeNode, DapEvaluatedValueNode> valParentTriple =
                variableNode.getParentTriple();
            // The variables reference for the request comes from the parent variable first, then
            // from the parent scope; a node with neither is a child of an evaluated value and is
            // cached as unsupported.
            if (valParentTriple.getLeft() != null) {
                parentRef = valParentTriple.getLeft().getModel().getVariablesReference();
            } else if (valParentTriple.getMiddle() != null) {
                parentRef = valParentTriple.getMiddle().getModel().getVariablesReference();
            } else {
                EitherPair<DataBreakpointInfoResponse, String> result = EitherPair.right("evaluation children not supported");
                variableNode.setCachedDataBpInfoResult(result);
                return result;
            }

            Variable variable = variableNode.getModel();

            // DAP identifies the variable by its name together with its container's
            // variablesReference.
            DataBreakpointInfoArguments dataBreakpointInfoArguments = new DataBreakpointInfoArguments();
            dataBreakpointInfoArguments.setName(variable.getName());
            dataBreakpointInfoArguments.setVariablesReference(parentRef);

            EitherPair<DataBreakpointInfoResponse, String> result;
            try {
                // The request waits up to the process's dataBreakpointInfo timeout; because
                // isEnabled also calls this method, that wait can happen while the action is being
                // updated.
                DataBreakpointInfoResponse response = process.getToServerService().getDataBreakpointInfoRequester()
                    .request(dataBreakpointInfoArguments, process.getTimeouts().dataBreakpointInfo());

                result = EitherPair.left(response);
            } catch (Exception ex) {
                // Any failure, including a timeout, is kept as its message so callers can treat it
                // like an unsupported node.
                result = EitherPair.right(ExceptionUtils.getNonNullMsg(ex));
            }

            variableNode.setCachedDataBpInfoResult(result);
            cachedDataBpInfoResult = result;
        }

        return cachedDataBpInfoResult;
    }


    @Override
    protected void perform(XValueNodeImpl node, @NotNull String nodeName, AnActionEvent e) {
        XValue xValue = node.getValueContainer();

        if (!(xValue instanceof
            DapXValue<?, ? extends DapVariableValueNode, ? extends DapEvaluatedValueNode> dapXValue)) {
            return; // should not happen
        }

        // use getOrRequestDataBpInfoResult to avoid multiple request caused by
        // multiple actions updating concurrently
        DapXDebugProcess<? extends DapFromServerService, ? extends DapToServerService<?>> dapProcess =
            dapXValue.getDapProcess();

        // Normally this hits the cache filled while the action was being updated, so perform sends
        // no second request.
        EitherPair<DataBreakpointInfoResponse, String> result = getOrRequestDataBpInfoResult(dapXValue);

        if (result.isRight()) {
            return; // some error occurred in getOrRequestDataBpInfoResult
        }

        DataBreakpointInfoResponse response = result.getLeft();
        String dataId = response.getDataId();

        if (dataId == null) {
            return; // should not happen
        }

        XBreakpointManager breakpointManager =
            XDebuggerManager.getInstance(dapProcess.getProject()).getBreakpointManager();

        DataBreakpointTypeBase dataBreakpointTypeInstance = dapProcess.getDataBreakpointTypeInstance();
        if (dataBreakpointTypeInstance == null) {
            dapProcess.reportWarn("data breakpoint type not registered");
            return;
        }

        Collection<? extends XBreakpoint<DataBreakpointProperties>> dataBreakpoints =
            breakpointManager.getBreakpoints(dataBreakpointTypeInstance);

        // Duplicates are detected by dataId alone, so a variable that already has a READ
        // breakpoint cannot also get a WRITE one.
        boolean isExist = dataBreakpoints.stream()
            .anyMatch(bp -> {
                DataBreakpointProperties properties = bp.getProperties();
                return dataId.equals(properties.getDataId());
            });

        DapVariableValueNode variableValueNode = dapXValue.getNodePair().getLeft();
        String name = variableValueNode.getModel().getName();

        if (isExist) {
            dapProcess.reportWarn("data breakpoint on variable \"" + name + "\" already exists");
            return;
        }

        // With four breakpoints of this type already present, a fifth is refused and an error is
        // reported.
        if (dataBreakpoints.size() >= 4) {
            dapProcess.reportError("only 4 data breakpoints can be set at the same time, " +
                "please remove old ones before adding a new one");

            return;
        }

        // Breakpoints are added inside a write action on the application.
        ApplicationManager.getApplication().runWriteAction(() -> {
            DataBreakpointProperties dataBreakpointProperties = new DataBreakpointProperties();
            dataBreakpointProperties.setDataId(dataId);
            dataBreakpointProperties.setName(name);
            dataBreakpointProperties.setAccessType(getAccessType());
            // The server's offered access types are stored with the breakpoint along with the
            // chosen one.
            dataBreakpointProperties.setSupportedAccessTypes(response.getAccessTypes());

            breakpointManager.addBreakpoint(dataBreakpointTypeInstance, dataBreakpointProperties);
        });
    }
}
