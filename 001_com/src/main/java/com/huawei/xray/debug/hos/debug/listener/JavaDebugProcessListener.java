/*
 * Mirrors a suspended Java debug session to web socket clients by re-evaluating the project's
 * watch expressions and pushing their value trees and auto-complete names out through the socket
 * server. updateWatchData is the entry point: it resets the watch state for a clock, keeps one
 * JavaValueNodeEvaluation per clock in valueNodeEvaluationMap, and builds a debugger tree whose
 * JavaXDebuggerTreeListener is bound to that same clock. EvaluateCallBack turns each evaluated
 * watch into a value node on that tree and starts loading its children, which drives the
 * listener's childrenLoaded and nodeLoaded callbacks. Auto-complete names come from the current
 * frame's visible variables plus, when the frame location holds a colon, the declared fields of
 * its class, gathered asynchronously before being sent.
 */
package com.huawei.xray.debug.hos.debug.listener;

import com.huawei.deveco.xraydebug.ohos.datacenter.AbstractBaseWatchDaoImpl;
import com.huawei.deveco.xraydebug.ohos.datacenter.OpenHarmonyWatchDaoFactory;
import com.huawei.deveco.xraydebug.ohos.datacenter.OpenHarmonyWatchDaoImpl;
import com.huawei.deveco.xraydebug.ohos.debug.listener.AbstractBaseDebugSessionListener;
import com.huawei.deveco.xraydebug.ohos.util.BundleUtil;
import com.huawei.deveco.xraydebug.ohos.viewer.server.socket.OpenHarmonyNioWebSocketServer;
import com.huawei.xray.debug.hos.debug.listener.evaluation.java.JavaValueNodeEvaluation;
import com.huawei.xray.debug.hos.viewer.parser.HarmonyClientInfoParser;
import com.intellij.debugger.engine.DebuggerUtils;
import com.intellij.debugger.engine.JavaValue;
import com.intellij.debugger.engine.SuspendContextImpl;
import com.intellij.debugger.engine.evaluation.EvaluateException;
import com.intellij.debugger.engine.evaluation.EvaluationContext;
import com.intellij.debugger.jdi.StackFrameProxyImpl;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.xdebugger.XDebugSession;
import com.intellij.xdebugger.XSourcePosition;
import com.intellij.xdebugger.evaluation.XDebuggerEvaluator;
import com.intellij.xdebugger.frame.XSuspendContext;
import com.intellij.xdebugger.frame.XValue;
import com.intellij.xdebugger.impl.XDebugSessionImpl;
import com.intellij.xdebugger.impl.frame.XValueMarkers;
import com.intellij.xdebugger.impl.ui.ExecutionPointHighlighter;
import com.intellij.xdebugger.impl.ui.tree.XDebuggerTree;
import com.intellij.xdebugger.impl.ui.tree.XDebuggerTreeListener;
import com.intellij.xdebugger.impl.ui.tree.nodes.RestorableStateNode;
import com.intellij.xdebugger.impl.ui.tree.nodes.XDebuggerTreeNode;
import com.intellij.xdebugger.impl.ui.tree.nodes.XValueContainerNode;
import com.intellij.xdebugger.impl.ui.tree.nodes.XValueNodeImpl;
import com.sun.jdi.ArrayReference;
import com.sun.jdi.Value;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.tree.TreeNode;

import org.apache.commons.collections.CollectionUtils;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * DebugSessionListener for Java program.
 *
 */
public class JavaDebugProcessListener extends AbstractBaseDebugSessionListener {
    private static final Logger LOG = Logger.getInstance(JavaDebugProcessListener.class);

    /**
     * Keyed by clock and filled only by updateWatchData; tree listener callbacks return early when
     * their clock has no entry, so no node task is queued without it.
     */
    private Map<Integer, JavaValueNodeEvaluation> valueNodeEvaluationMap = new HashMap<>();

    public JavaDebugProcessListener(@NotNull Project project,
                                    ExecutionPointHighlighter executionPointHighlighter) {
        super(project, executionPointHighlighter);
    }

    @Override
    public void updateWatchData(int clock) {
        XDebugSession xDebugSession = getxDebugSession();
        // The session is cast to XDebugSessionImpl further down to obtain value markers, so any
        // other session type leaves this method without doing anything.
        if (!(xDebugSession instanceof XDebugSessionImpl)) {
            return;
        }
        XSourcePosition xSourcePosition = xDebugSession.getCurrentPosition();
        XDebuggerEvaluator xDebuggerEvaluator = xDebugSession.getDebugProcess().getEvaluator();
        XSuspendContext xSuspendContext = xDebugSession.getSuspendContext();
        if (inValidContext(xDebuggerEvaluator, xDebugSession.getSuspendContext(), xSourcePosition)) {
            return;
        }
        Project project = getProject();
        // The reset for this clock happens only after the context passed the check, and before any
        // evaluation, so getUnUpdateWatchVars below sees the fresh state.
        OpenHarmonyWatchDaoFactory.getWatchDao(project).resetWatchVarsState(clock);
        // Guards the SuspendContextImpl cast used to build the per-clock evaluation.
        if (!(xSuspendContext instanceof SuspendContextImpl)) {
            return;
        }
        // putIfAbsent keeps the first evaluation built for a clock, so calling again with the same
        // clock reuses it instead of replacing its queued tasks.
        valueNodeEvaluationMap.putIfAbsent(clock, new JavaValueNodeEvaluation(clock, project, xDebuggerEvaluator,
            (SuspendContextImpl) xSuspendContext, xSourcePosition));
        // Each call builds a new tree, and every watch node created by EvaluateCallBack below is
        // attached to it, so its listener sees this clock's loads.
        XDebuggerTree xDebuggerTree = registerXDebuggerTreeListener(clock,
            ((XDebugSessionImpl) xDebugSession).getValueMarkers());
        // Each watch expression not yet updated for this clock is evaluated at the current
        // position, and its result or error is routed to its own EvaluateCallBack.
        OpenHarmonyWatchDaoFactory.getWatchDao(project).getUnUpdateWatchVars(clock)
            .forEach(var -> xDebuggerEvaluator.evaluate(var,
            new EvaluateCallBack(xDebuggerTree, project, var, clock), xSourcePosition));
        // Neither the result nor the error message is used; both callbacks call
        // updateAutoCompleteVars, so the auto-complete list is refreshed whichever way this
        // evaluation ends.
        xDebuggerEvaluator.evaluate("", new XDebuggerEvaluator.XEvaluationCallback() {
            @Override
            public void evaluated(@NotNull XValue result) {
                updateAutoCompleteVars();
            }

            @Override
            public void errorOccurred(@NotNull String errorMessage) {
                updateAutoCompleteVars();
            }
        }, xSourcePosition);
    }

    /**
     * register the XDebuggerTree Listener for evaluating the expandable information
     *
     * @param clock the data clock.
     * @param markers ValueMarkers
     * @return XDebuggerTree
     */
    public XDebuggerTree registerXDebuggerTreeListener(int clock, @Nullable XValueMarkers<?, ?> markers) {
        XDebugSession xDebugSession = getxDebugSession();
        Project project = getProject();
        // Built from the session's editors provider and current position with the popup tree place
        // string; markers may be null.
        XDebuggerTree xDebuggerTree = new XDebuggerTree(project,
            xDebugSession.getDebugProcess().getEditorsProvider(),
            xDebugSession.getCurrentPosition(), "XDebugger.Evaluation.Dialog.Tree.Popup", markers);
        xDebuggerTree.addTreeListener(new JavaXDebuggerTreeListener(clock));
        return xDebuggerTree;
    }

    @Override
    public void removeObserve() {

    }

    public void updateAutoCompleteVars() {
        XDebugSession xDebugSession = getxDebugSession();
        StackFrameProxyImpl stackFrameProxy = null;
        XSuspendContext xSuspendContext = xDebugSession.getSuspendContext();
        if (xSuspendContext instanceof SuspendContextImpl) {
            stackFrameProxy = ((SuspendContextImpl) xSuspendContext).getFrameProxy();
        }
        // Without a Java suspend context or a frame proxy nothing is collected and nothing is
        // sent.
        if (stackFrameProxy == null) {
            return;
        }
        Set<String> vars = new HashSet<>();
        // A failure listing visible variables is only logged; the method goes on with whatever
        // names were added, possibly none.
        try {
            stackFrameProxy.visibleVariables().forEach(variableProxy -> vars.add(variableProxy.name()));
        } catch (EvaluateException ex) {
            LOG.warn(ex.getMessage());
        }
        Project project = getProject();
        try {
            String stackFrameLocation = stackFrameProxy.getStackFrame().location().toString();
            XDebuggerEvaluator xDebuggerEvaluator = xDebugSession.getDebugProcess().getEvaluator();
            XSourcePosition xSourcePosition = xDebugSession.getCurrentPosition();
            // Returns here without sending anything, unlike the no-colon and exception paths
            // below.
            if (xDebuggerEvaluator == null || xSourcePosition == null) {
                return;
            }
            // Without a colon no class name can be cut from the location, so only the local names
            // are sent.
            if (!stackFrameLocation.contains(":")) {
                OpenHarmonyNioWebSocketServer.getInstance(project)
                    .sendAll(HarmonyClientInfoParser.parseToResponseAutoCompleteVarsInfo(vars));
                return;
            }
            // Sending moves to AutoCompleteXEvaluationCallback, which runs after the field
            // evaluation finishes.
            addAutoCompleteVarsFromClassVariables(stackFrameLocation, xDebuggerEvaluator, xSourcePosition, vars);
        } catch (EvaluateException ex) {
            LOG.warn(ex.getMessage());
            OpenHarmonyNioWebSocketServer.getInstance(project)
                .sendAll(HarmonyClientInfoParser.parseToResponseAutoCompleteVarsInfo(vars));
        }
    }

    /**
     * For a location string such as com.example.Foo:42, lastIndexOf(":") cuts className to
     * com.example.Foo, and the debuggee evaluates
     * Class.forName("com.example.Foo").getDeclaredFields() to list that class's fields.
     */
    private void addAutoCompleteVarsFromClassVariables(String stackFrameLocation,
                                                       XDebuggerEvaluator xDebuggerEvaluator,
                                                       XSourcePosition xSourcePosition,
                                                       Set<String> vars) {
        // Repeats the caller's colon test, so substring never receives -1 from lastIndexOf.
        if (!stackFrameLocation.contains(":")) {
            return;
        }
        String className = stackFrameLocation.substring(0, stackFrameLocation.lastIndexOf(":"));
        String expression = "Class.forName(\"" + className + "\").getDeclaredFields()";
        xDebuggerEvaluator.evaluate(expression, new AutoCompleteXEvaluationCallback(vars), xSourcePosition);
    }

    /**
     * Returns true when the context is unusable: no evaluator, no source position, or a suspend
     * context that is not a Java SuspendContextImpl.
     */
    private boolean inValidContext(XDebuggerEvaluator xDebuggerEvaluator, XSuspendContext xSuspendContext,
                                   XSourcePosition xSourcePosition) {
        return xDebuggerEvaluator == null || xSourcePosition == null || !(xSuspendContext instanceof SuspendContextImpl);
    }

    /**
     * Adds field names to the same set that already holds the frame's local names, then sends the
     * merged set in one message.
     */
    private class AutoCompleteXEvaluationCallback implements XDebuggerEvaluator.XEvaluationCallback {
        private Set<String> vars;

        AutoCompleteXEvaluationCallback(Set<String> vars) {
            this.vars = vars;
        }

        @Override
        public void evaluated(@NotNull XValue result) {
            // A result that is not a JavaValue is sent unchanged, while a JavaValue with a null or
            // non-array value returns before the send, so that call sends no message.
            if (result instanceof JavaValue) {
                JavaValue jv = (JavaValue) result;
                if (jv.getDescriptor().getValue() == null) {
                    return;
                }
                Value value = jv.getDescriptor().getValue();
                if (!(value instanceof ArrayReference)) {
                    return;
                }
                addAutoCompleteVars(jv.getEvaluationContext(), (ArrayReference) value, vars);
            }
            Project project = getProject();
            OpenHarmonyNioWebSocketServer.getInstance(project)
                .sendAll(HarmonyClientInfoParser.parseToResponseAutoCompleteVarsInfo(vars));
        }

        @Override
        public void errorOccurred(@NotNull String errorMessage) {
            // On an evaluation error the local names alone are sent.
            Project project = getProject();
            OpenHarmonyNioWebSocketServer.getInstance(project)
                .sendAll(HarmonyClientInfoParser.parseToResponseAutoCompleteVarsInfo(vars));
        }

        /**
         * Each array element, a Field object in the debuggee, is rendered as a string and cut
         * after its last dot: "private int com.example.Foo.count" yields "count". Strings without
         * a dot are skipped, and a failing element is logged without stopping the loop.
         */
        private void addAutoCompleteVars(EvaluationContext evaluationContext, ArrayReference value, Set<String> vars) {
            if (CollectionUtils.isEmpty(value.getValues())) {
                return;
            }
            value.getValues().forEach(elem -> {
                try {
                    String field = DebuggerUtils.getValueAsString(evaluationContext, elem);
                    if (field.contains(".")) {
                        vars.add(field.substring(field.lastIndexOf(".") + 1));
                    }
                } catch (EvaluateException e) {
                    LOG.warn(e.getMessage());
                }
            });
        }
    }

    /**
     * Bound to one clock, so its callbacks read the JavaValueNodeEvaluation and loading state
     * stored for that clock only.
     */
    private class JavaXDebuggerTreeListener implements XDebuggerTreeListener {
        private final int clock;

        JavaXDebuggerTreeListener(int clock) {
            this.clock = clock;
        }

        @Override
        public void childrenLoaded(@NotNull XDebuggerTreeNode node, @NotNull List<? extends XValueContainerNode<?>> children, boolean isLast) {
            XDebugSession xDebugSession = getxDebugSession();
            // Acts only on the final batch of children and only for value nodes, so a parent is
            // reported once with all of its children loaded.
            if (isLast && node instanceof XValueNodeImpl) {
                XValueNodeImpl parentNode = (XValueNodeImpl) node;
                XDebuggerEvaluator xDebuggerEvaluator = xDebugSession.getDebugProcess().getEvaluator();
                XSuspendContext xSuspendContext = xDebugSession.getSuspendContext();
                XSourcePosition xSourcePosition = xDebugSession.getCurrentPosition();
                XValue parentValue = parentNode.getValueContainer();
                if (inValidContext(xDebuggerEvaluator, xSuspendContext, xSourcePosition)
                    || !(parentValue instanceof JavaValue)
                    || !valueNodeEvaluationMap.containsKey(clock)) {
                    return;
                }
                Project project = getProject();
                AbstractBaseWatchDaoImpl watchDao = OpenHarmonyWatchDaoFactory.getWatchDao(project);
                // A watched parent is marked as loading for this clock, which nodeLoaded later
                // checks before re-queuing that parent when one of its children changes.
                if (watchDao.getWatchVars().contains(parentNode.getName())) {
                    watchDao.markLoadingState(parentNode.getName(), clock);
                    valueNodeEvaluationMap.get(clock).addTask(parentNode, watchDao);
                }
                // The parent's children are sent whether or not the parent is a watched variable.
                OpenHarmonyNioWebSocketServer.getInstance(project).sendAll(
                    HarmonyClientInfoParser.parseToComputeChildrenInfo4Java(
                        OpenHarmonyWatchDaoImpl.getInstance(project), parentNode, parentNode.getChildren()));
            }
        }

        @Override
        public void nodeLoaded(@NotNull RestorableStateNode node, @NotNull String name) {
            if (!(node instanceof XValueNodeImpl)) {
                return;
            }
            XValueNodeImpl xValueNode = (XValueNodeImpl) node;
            Project project = getProject();
            AbstractBaseWatchDaoImpl watchDao = OpenHarmonyWatchDaoFactory.getWatchDao(project);
            // Nodes are looked up by hash code; when the stored text equals the node's current
            // text it is treated as unchanged and nothing further happens.
            String dbNodeTexts = watchDao.queryNodeTextsByHashCode(xValueNode.hashCode());
            if (dbNodeTexts.equals(xValueNode.getText().toString())) {
                return;
            }
            // The new text is recorded before the context checks, so it is stored even when the
            // rest of the method returns early.
            watchDao.recordNode(xValueNode, "", xValueNode.getText().toString());
            XDebugSession xDebugSession = getxDebugSession();
            XDebuggerEvaluator xDebuggerEvaluator = xDebugSession.getDebugProcess().getEvaluator();
            XSuspendContext xSuspendContext = xDebugSession.getSuspendContext();
            XSourcePosition xSourcePosition = xDebugSession.getCurrentPosition();
            if (inValidContext(xDebuggerEvaluator, xSuspendContext, xSourcePosition)
                || !valueNodeEvaluationMap.containsKey(clock)) {
                return;
            }
            // Only leaf nodes named as watch variables are queued directly; non-leaf ones are
            // queued through the parent path below.
            if (xValueNode.isLeaf() && watchDao.getWatchVars().contains(xValueNode.getName())) {
                valueNodeEvaluationMap.get(clock).addTask(xValueNode, watchDao);
            }
            TreeNode parentTreeNode = xValueNode.getParent();
            if (!(parentTreeNode instanceof XValueNodeImpl)) {
                return;
            }
            XValueNodeImpl parentNode = (XValueNodeImpl) parentTreeNode;
            // Re-queues the parent only when childrenLoaded marked it loading for this clock, so
            // only watched parents are evaluated again.
            if (watchDao.queryLoadingState(parentNode.getName(), clock)) {
                valueNodeEvaluationMap.get(clock).addTask(parentNode, watchDao);
            }
            // Each changed child triggers a send of its whole sibling list under the parent.
            OpenHarmonyNioWebSocketServer.getInstance(project).sendAll(
                HarmonyClientInfoParser.parseToComputeChildrenInfo4Java(
                    OpenHarmonyWatchDaoImpl.getInstance(project), parentNode, parentNode.getChildren()));
        }
    }

    /**
     * Static, so it carries its own project, tree, variable and clock rather than reading them
     * from the listener.
     */
    private static class EvaluateCallBack implements XDebuggerEvaluator.XEvaluationCallback {
        private final XDebuggerTree xDebuggerTree;
        private final Project project;
        private final String var;
        private final int clock;

        public EvaluateCallBack(XDebuggerTree xDebuggerTree, Project project, String var, int clock) {
            this.xDebuggerTree = xDebuggerTree;
            this.project = project;
            this.var = var;
            this.clock = clock;
        }

        @Override
        public void evaluated(@NotNull XValue xValue) {
            if (xValue instanceof JavaValue) {
                JavaValue javaValue = (JavaValue) xValue;
                // The node is created with no parent and named after the watch expression;
                // recording it before startComputingChildren lets the tree listener find it when
                // its children arrive.
                XValueNodeImpl xValueNode = new XValueNodeImpl(xDebuggerTree, null, var, javaValue);
                OpenHarmonyWatchDaoFactory.getWatchDao(project).recordNode(xValueNode);
                xValueNode.startComputingChildren();
            }
        }

        @Override
        public void errorOccurred(@NotNull String errorMessage) {
            // The localized message is filled with the expression and error, and the error is
            // stored against that expression for this clock.
            LOG.warn(MessageFormat.format(BundleUtil.getDebuggerString("error.occurred.variable"),
                var, errorMessage));
            OpenHarmonyWatchDaoFactory.getWatchDao(project).updateErrorMessage(var, errorMessage, clock);
        }
    }
}
