/*
 * Keeps the watch list and the auto-complete list of a DAP debug session up to date with the
 * debuggee. updateWatchData resets the watch DAO's state for a clock and asks the adapter for the
 * frame's scopes. It matches local variables against the watch names not yet updated and sends the
 * remaining names as evaluate requests. Each result becomes an XValueNodeImpl in one shared
 * XDebuggerTree, recorded in the watch DAO. That tree's listener hands watched nodes to a
 * per-clock rich or tiny evaluation, picked by launcher class name, and forwards loaded children
 * to the plugin; update, registered with VariableView, repeats the evaluate pass for all watch
 * names.
 */
package com.huawei.deveco.xraydebug.ohos.debug.listener;

import com.huawei.dap.debug.DAPXDebugProcess;
import com.huawei.dap.debug.stackframe.DAPStackFrame;
import com.huawei.dap.debug.variable.SetValueObserver;
import com.huawei.dap.debug.variable.VariableView;
import com.huawei.dap.framework.DebugLauncherBase;
import com.huawei.deveco.xraydebug.ohos.datacenter.AbstractBaseWatchDaoImpl;
import com.huawei.deveco.xraydebug.ohos.datacenter.OpenHarmonyWatchDaoFactory;
import com.huawei.deveco.xraydebug.ohos.debug.DebugSessionManager;
import com.huawei.deveco.xraydebug.ohos.debug.listener.evaluation.js.OpenHarmonyJsValueNodeEvaluation;
import com.huawei.deveco.xraydebug.ohos.debug.listener.evaluation.js.OpenHarmonyRichJsValueNodeEvaluation;
import com.huawei.deveco.xraydebug.ohos.debug.listener.evaluation.js.OpenHarmonyTinyJsValueNodeEvaluation;
import com.huawei.deveco.xraydebug.ohos.util.BundleUtil;
import com.huawei.deveco.xraydebug.ohos.viewer.parser.OpenHarmonyClientInfoParser;
import com.huawei.deveco.xraydebug.ohos.viewer.server.socket.OpenHarmonyNioWebSocketServer;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.xdebugger.XDebugProcess;
import com.intellij.xdebugger.XDebugSession;
import com.intellij.xdebugger.frame.XStackFrame;
import com.intellij.xdebugger.impl.XDebugSessionImpl;
import com.intellij.xdebugger.impl.frame.XValueMarkers;
import com.intellij.xdebugger.impl.ui.ExecutionPointHighlighter;
import com.intellij.xdebugger.impl.ui.tree.XDebuggerTree;
import com.intellij.xdebugger.impl.ui.tree.XDebuggerTreeListener;
import com.intellij.xdebugger.impl.ui.tree.nodes.RestorableStateNode;
import com.intellij.xdebugger.impl.ui.tree.nodes.XDebuggerTreeNode;
import com.intellij.xdebugger.impl.ui.tree.nodes.XValueContainerNode;
import com.intellij.xdebugger.impl.ui.tree.nodes.XValueNodeImpl;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import javax.swing.tree.TreeNode;

import org.eclipse.lsp4j.debug.EvaluateArguments;
import org.eclipse.lsp4j.debug.Scope;
import org.eclipse.lsp4j.debug.ScopesArguments;
import org.eclipse.lsp4j.debug.Variable;
import org.eclipse.lsp4j.debug.VariablesArguments;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The two evaluation maps hold one entry per clock; only removeObserve removes entries, and it
 * clears every clock at once.
 */
public class DAPXDebugProcessListener extends AbstractBaseDebugSessionListener implements SetValueObserver {
    private static final Logger LOG = Logger.getInstance(DAPXDebugProcessListener.class);
    /**
     * 存放多张task map的集合
     */
    private Map<Integer, OpenHarmonyJsValueNodeEvaluation> richJsValueNodeEvaluationMap = new HashMap<>();
    /**
     * 全局的xDebuggerTree
     */
    private XDebuggerTree xDebuggerTreeGlobal;
    /**
     * Single listener instance attached to xDebuggerTreeGlobal; the null check in
     * registerXDebuggerTreeListener keeps it from being added to the tree twice.
     */
    private DapXDebuggerTreeListener dapXDebuggerTreeListener;
    /**
     * Clock of the latest updateWatchData or update call; tree listener callbacks carry no clock,
     * so they use this field to find the evaluation entry.
     */
    private int mClock;

    /**
     * tinyJsValueNodeEvaluation
     */
    private Map<Integer, OpenHarmonyTinyJsValueNodeEvaluation> tinyJsValueNodeEvaluation = new HashMap<>();

    /**
     * VariableView.addObserver is a static call, so this registration stays in place until
     * removeObserve runs.
     */
    public DAPXDebugProcessListener(@NotNull Project project, ExecutionPointHighlighter executionPointHighlighter) {
        super(project, executionPointHighlighter);
        VariableView.addObserver(this);
    }

    /**
     * 注册TreeListener
     *
     * @param markers markers
     */
    @Override
    public XDebuggerTree registerXDebuggerTreeListener(int clock, @Nullable XValueMarkers<?, ?> markers) {
        XDebugSession xDebugSession = this.getxDebugSession();
        Project project = this.getProject();
        // The tree is built only on the first call, so its editors provider, source position and
        // value markers come from the session at that moment; later calls return the same tree and
        // their markers are not applied.
        if (xDebuggerTreeGlobal == null) {
            xDebuggerTreeGlobal =
                    new XDebuggerTree(project, xDebugSession.getDebugProcess()
                            .getEditorsProvider(), xDebugSession.getCurrentPosition(),
                            "XDebugger.Evaluation.Dialog.Tree.Popup", markers);
        }
        // 注册treeList监听器，当变量名能加载时进行监听
        if (dapXDebuggerTreeListener == null) {
            dapXDebuggerTreeListener = new DapXDebuggerTreeListener();
            xDebuggerTreeGlobal.addTreeListener(dapXDebuggerTreeListener);
        }

        return xDebuggerTreeGlobal;
    }

    /**
     * remove 变量监听器
     */
    @Override
    public void removeObserve() {
        VariableView.removeObserver(this);
        // Drops the evaluation of every clock, so the tree listener finds none until
        // updateWatchData runs again for a clock.
        if (richJsValueNodeEvaluationMap != null) {
            richJsValueNodeEvaluationMap.clear();
        }
        if (tinyJsValueNodeEvaluation != null) {
            tinyJsValueNodeEvaluation.clear();
        }
        // Only detaches the listener; both the tree and listener fields stay set and are reused by
        // later registerXDebuggerTreeListener calls.
        if (xDebuggerTreeGlobal != null) {
            xDebuggerTreeGlobal.removeTreeListener(dapXDebuggerTreeListener);
        }
    }

    /**
     * 通过使用scopes接口获取当前的变量信息，如果其他存在watch列表中则也需要更新
     *
     * @param dapXDebugProcess dapXDebugProcess
     * @param dapStackFrame    dapStackFrame
     * @param clock            clock
     * @param xDebuggerTree    xDebuggerTree
     */
    private void updateDataByScopesAndEvaluate(DAPXDebugProcess dapXDebugProcess, DAPStackFrame dapStackFrame,
                                               XDebuggerTree xDebuggerTree, int clock) {
        Project project = this.getProject();

        // Names still needing a value for this clock. The variables callback shrinks this same set
        // through variableDealWith, and the remainder goes to updateDataByEvaluate, so a name
        // found among the locals is not evaluated again.
        Set<String> unUpdateVars =
                OpenHarmonyWatchDaoFactory.getWatchDao(project).getUnUpdateWatchVars(clock);
        ScopesArguments scopesArgs = new ScopesArguments();
        scopesArgs.setFrameId(dapStackFrame.getId());
        // Scopes and variables are asynchronous DAP requests; all work below runs in their
        // completion callbacks, usually after this method has returned.
        dapXDebugProcess.getRemoteProxy().scopes(scopesArgs).thenAccept(scopesResponse -> {
            Scope[] scopes = scopesResponse.getScopes();
            // With no scopes the method stops here, and no watch name is evaluated for this clock.
            if (scopes == null) {
                return;
            }
            boolean hasLocals = false;
            for (Scope scope : scopes) {
                // Only a scope named "local" in any letter case, or exactly "Locals", is read;
                // watch names found in no such scope are left for evaluate.
                if (!"local".equalsIgnoreCase(scope.getName()) && !"Locals".equals(scope.getName())) {
                    continue;
                }
                // Once a variables request is sent, the evaluate pass for the remaining names runs
                // from its callback instead of from the check after the loop.
                hasLocals = true;
                VariablesArguments variablesArgs = new VariablesArguments();
                variablesArgs.setVariablesReference(scope.getVariablesReference());
                dapXDebugProcess.getRemoteProxy().variables(variablesArgs).thenAccept(variablesResponse -> {
                    // A missing response or variable list returns without sending the
                    // auto-complete list or evaluating the remaining names.
                    if (variablesResponse == null || variablesResponse.getVariables() == null) {
                        return;
                    }
                    Variable[] variables = variablesResponse.getVariables();
                    // Built fresh per variables response, so the list sent holds only that
                    // response's local names.
                    Set<String> autoCompleteVars = new HashSet<>();

                    // 处理变量逻辑
                    variableDealWith(dapXDebugProcess, xDebuggerTree, unUpdateVars, variables, autoCompleteVars);
                    // 发送auto-complete列表到插件侧
                    OpenHarmonyNioWebSocketServer.getInstance(project)
                            .sendToPlugin("xraydebug",
                                    OpenHarmonyClientInfoParser.parseToResponseAutoCompleteVarsInfo(autoCompleteVars));
                    // 通过evaluate接口获取待更新watch列表中的数据
                    updateDataByEvaluate(unUpdateVars, dapXDebugProcess, dapStackFrame, xDebuggerTree, clock);
                });
            }
            // With no local scope, every not-yet-updated name goes straight to evaluate; e.g.
            // watches {a, b} with only a non-local scope give two evaluate requests, for a and b.
            if (!hasLocals) {
                updateDataByEvaluate(unUpdateVars, dapXDebugProcess, dapStackFrame, xDebuggerTree, clock);
            }
        });
    }

    /**
     * 处理watch数据
     *
     * @param dapXDebugProcess dapXDebugProcess
     * @param xDebuggerTree    xDebuggerTree
     * @param unUpdateVars     unUpdateVars
     * @param variables        variables
     * @param autoCompleteVars 自动补全变量
     */
    private void variableDealWith(DAPXDebugProcess dapXDebugProcess, XDebuggerTree xDebuggerTree,
                                  Set<String> unUpdateVars, Variable[] variables, Set<String> autoCompleteVars) {
        // Every local name feeds auto-complete; e.g. locals a and x with pending watches {a, b.c}
        // give auto-complete {a, x}, record a from its local value and leave {b.c} for evaluate.
        for (Variable variable : variables) {
            autoCompleteVars.add(variable.getName());
            if (unUpdateVars.contains(variable.getName())) {
                // Removing the name from the caller's set is what stops updateDataByEvaluate from
                // requesting it again.
                unUpdateVars.remove(variable.getName());
                // The node keeps the variable's DAP variables reference and the remote proxy, and
                // startComputingChildren starts loading its children in the shared tree right
                // away.
                VariableView node =
                        new VariableView(variable.getName(), variable.getValue(), variable.getType(),
                                variable.getVariablesReference(), dapXDebugProcess.getRemoteProxy());
                XValueNodeImpl xValueNode = new XValueNodeImpl(xDebuggerTree, null, variable.getName(), node);
                xValueNode.startComputingChildren();

                Project project = this.getProject();
                // 加入watchList
                OpenHarmonyWatchDaoFactory.getWatchDao(project).recordNode(xValueNode, variable.getType());
            }
        }
    }

    /**
     * 通过evaluate接口更新变量数据
     *
     * @param needEvaluateVars needEvaluateVars
     * @param clock clock
     * @param dapXDebugProcess dapXDebugProcess
     * @param xDebuggerTree xDebuggerTree
     * @param dapStackFrame dapStackFrame
     */
    private void updateDataByEvaluate(Set<String> needEvaluateVars, DAPXDebugProcess dapXDebugProcess,
                                      DAPStackFrame dapStackFrame, XDebuggerTree xDebuggerTree, int clock) {
        needEvaluateVars.forEach(var -> {
            // Names starting with "::" are reported as an error without any request; e.g. "::foo"
            // records "ReferenceError: ::foo is not defined.".
            if (var.startsWith("::")) {
                OpenHarmonyWatchDaoFactory.getWatchDao(this.getProject())
                        .updateErrorMessage(var, MessageFormat.format("ReferenceError: {0} is not defined.", var),
                        clock);
                return;
            }
            EvaluateArguments evaluateArgs = new EvaluateArguments();
            // The "watch" context and the current frame id ask the adapter to evaluate the
            // expression in that stack frame.
            evaluateArgs.setContext("watch");
            evaluateArgs.setExpression(var);
            evaluateArgs.setFrameId(dapStackFrame.getId());
            dapXDebugProcess.getRemoteProxy().evaluate(evaluateArgs).thenAccept(evalResp -> {
                Project project = this.getProject();
                // A null response records the same ReferenceError text used for "::" names, so the
                // watch shows an error instead of an old value.
                if (evalResp == null) {
                    OpenHarmonyWatchDaoFactory.getWatchDao(project)
                            .updateErrorMessage(var, MessageFormat.format("ReferenceError: {0} is not defined.", var),
                            clock);
                    return;
                }
                // The adapter marks a failed evaluation with this type; its result text becomes
                // the watch's error message and no node is built.
                if (evalResp.getType() != null && evalResp.getType().equals("internal##error")) {
                    OpenHarmonyWatchDaoFactory.getWatchDao(project).updateErrorMessage(var, evalResp.getResult(), clock);
                    return;
                }

                DebugLauncherBase launcherBase = dapXDebugProcess.getDisposable();
                // The result text "Evaluate Error" counts as a failure only when the launcher's
                // class is named JerryLauncher; for other launchers it is recorded as an ordinary
                // value.
                if ("JerryLauncher".equals(launcherBase.getClass().getSimpleName())
                        && "Evaluate Error".equals(evalResp.getResult())) {
                    OpenHarmonyWatchDaoFactory.getWatchDao(project).updateErrorMessage(var, evalResp.getResult(), clock);
                    return;
                }

                // A successful result becomes a node in the shared tree, recorded with the
                // evaluated type in the same way variableDealWith records locals.
                VariableView node =
                        new VariableView(var, evalResp.getResult(), evalResp.getType(),
                                evalResp.getVariablesReference(), dapXDebugProcess.getRemoteProxy());
                XValueNodeImpl xValueNode = new XValueNodeImpl(xDebuggerTree, null, var, node);
                xValueNode.startComputingChildren();
                // 加入watchList
                OpenHarmonyWatchDaoFactory.getWatchDao(project).recordNode(xValueNode, evalResp.getType());
            });
        });
    }

    /**
     * 更新Watch数据
     *
     * @param clock clock
     */
    @Override
    public void updateWatchData(int clock) {
        // All three guards return before any watch state changes, so a non-DAP process or a frame
        // that is not a DAPStackFrame leaves the DAO as it was.
        XDebugSession xDebugSession = getxDebugSession();
        if (!(xDebugSession instanceof XDebugSessionImpl)) {
            return;
        }

        // 获取xDebugProcess
        XDebugProcess xDebugProcess = xDebugSession.getDebugProcess();
        if (!(xDebugProcess instanceof DAPXDebugProcess)) {
            return;
        }

        // 获取当前的栈帧
        XStackFrame xStackFrame = xDebugSession.getCurrentStackFrame();
        if (!(xStackFrame instanceof DAPStackFrame)) {
            return;
        }

        Project project = this.getProject();
        // The reset must come first so that getUnUpdateWatchVars, called in
        // updateDataByScopesAndEvaluate, sees every watch name as pending for this clock.
        OpenHarmonyWatchDaoFactory.getWatchDao(project).resetWatchVarsState(clock);
        // putIfAbsent keeps the evaluation of a clock seen before; only these two calls create
        // entries, so a clock that never passed through here has no evaluation for the tree
        // listener.
        richJsValueNodeEvaluationMap.putIfAbsent(clock,
                new OpenHarmonyRichJsValueNodeEvaluation(project, clock, xDebugSession));
        tinyJsValueNodeEvaluation.putIfAbsent(clock,
                new OpenHarmonyTinyJsValueNodeEvaluation(project, clock, xDebugSession));
        // Set before the tree is used, because the tree listener looks up the evaluation by this
        // field.
        mClock = clock;
        XDebuggerTree xDebuggerTree = registerXDebuggerTreeListener(clock,
                ((XDebugSessionImpl) xDebugSession).getValueMarkers());
        // 通过scopes获取auto-complete列表，且返回需要更新的变量，再通过evaluate来进行更新值
        updateDataByScopesAndEvaluate((DAPXDebugProcess) xDebugProcess, (DAPStackFrame) xStackFrame, xDebuggerTree,
                clock);
    }

    /**
     * Picks the map by the simple class name of the process's launcher: V8Launcher, QjsLauncher,
     * PandaLauncher, HarmonyQjsLauncher and HarmonyPandaLauncher use the rich map, JerryLauncher
     * the tiny one, and any other name is logged. The result is empty for an unknown launcher, for
     * a non-DAP process, or when the map has no entry for the clock.
     */
    private Optional<OpenHarmonyJsValueNodeEvaluation> getJsValueNodeEvaluationByDebugProcess(XValueNodeImpl xValueNode,
                                                                                              String name, int clock) {
        XDebugSession xDebugSession = getxDebugSession();
        XDebugProcess xDebugProcess = xDebugSession.getDebugProcess();
        if (xDebugProcess instanceof DAPXDebugProcess) {
            DAPXDebugProcess dapXDebugProcess = (DAPXDebugProcess) xDebugProcess;
            DebugLauncherBase launcherBase = dapXDebugProcess.getDisposable();
            String className = launcherBase.getClass().getSimpleName();
            switch (className) {
                case "V8Launcher":
                case "QjsLauncher":
                case "PandaLauncher":
                case "HarmonyQjsLauncher":
                case "HarmonyPandaLauncher":
                    return Optional.ofNullable(richJsValueNodeEvaluationMap.get(clock));
                case "JerryLauncher":
                    return Optional.ofNullable(tinyJsValueNodeEvaluation.get(clock));
                default:
                    LOG.warn(MessageFormat.format(BundleUtil.getDebuggerString("unsupported.language.for.debug.process"),
                            xDebugSession.getDebugProcess().getClass().getSimpleName()));
                    break;
            }
        }
        return Optional.empty();
    }

    /**
     * 使用DAP更新Watch
     */
    @Override
    public void update() {
        Project project = this.getProject();
        // The clock is read from the listener DebugSessionManager reports as current, which need
        // not be this instance, because this callback takes no clock argument.
        AbstractBaseDebugSessionListener sessionListener =
                DebugSessionManager.getInstance(project).getCurrentDebugSessionListener();
        int clock = sessionListener.getClock().get();
        AbstractBaseWatchDaoImpl watchDao = OpenHarmonyWatchDaoFactory.getWatchDao(project);
        Map<String, Map<Integer, Boolean>> watchVarsStateMap = watchDao.watchVarsStateMap;
        // Every watched name is marked false for this clock straight in the DAO's map before
        // resetWatchVarsState. This runs before the guards below, so the state is reset even when
        // the session is not a DAP one.
        watchVarsStateMap.forEach((key, value) -> value.put(clock, false));
        watchDao.resetWatchVarsState(clock);
        XDebugSession xDebugSession = this.getxDebugSession();
        XDebugProcess xDebugProcess = xDebugSession.getDebugProcess();

        if (!(xDebugProcess instanceof DAPXDebugProcess)) {
            return;
        }
        XStackFrame xStackFrame = xDebugSession.getCurrentStackFrame();
        if (!(xStackFrame instanceof DAPStackFrame)) {
            return;
        }
        if (!(xDebugSession instanceof XDebugSessionImpl)) {
            return;
        }

        mClock = clock;
        // Unlike updateWatchData, no evaluation entries are created here, so the tree listener
        // finds one only if updateWatchData already ran for this clock.
        XDebuggerTree xDebuggerTree = registerXDebuggerTreeListener(clock,
                ((XDebugSessionImpl) xDebugSession).getValueMarkers());

        // 更新需要Eval的变量
        Set<String> needEvaluateVars = watchVarsStateMap.keySet();
        // keySet is a view of watchVarsStateMap holding every watched name, so all of them are
        // evaluated again. No scopes request is made and no auto-complete list is sent.
        updateDataByEvaluate(needEvaluateVars, (DAPXDebugProcess) xDebugProcess, (DAPStackFrame) xStackFrame,
                xDebuggerTree, clock);

        // 发送到插件侧
        OpenHarmonyNioWebSocketServer.getInstance(project)
                .sendToPlugin("xraydebug", OpenHarmonyClientInfoParser.parseToResponseWatchValuesInfo(watchDao));
        // Both sends run right after the evaluate requests are issued; nodes recorded by those
        // requests' callbacks may arrive later than this, so what is sent is the DAO's state at
        // this moment.
        watchDao.sendLinkedListData();
    }

    /**
     * Receives load events from the shared tree and queues watched nodes as tasks on the
     * evaluation for mClock. Leaf nodes are queued from nodeLoaded and nodes with children from
     * childrenLoaded.
     */
    private class DapXDebuggerTreeListener implements XDebuggerTreeListener {
        @Override
        public void nodeLoaded(@NotNull RestorableStateNode node, @NotNull String name) {
            if (!(node instanceof XValueNodeImpl)) {
                return;
            }
            XValueNodeImpl xValueNode = (XValueNodeImpl) node;
            Project project = DAPXDebugProcessListener.this.getProject();
            AbstractBaseWatchDaoImpl watchDao = OpenHarmonyWatchDaoFactory.getWatchDao(project);
            // Every loaded value node is recorded, even when no evaluation is found for it below.
            watchDao.recordNode(xValueNode);

            Optional<OpenHarmonyJsValueNodeEvaluation> jsValueNodeEvaluationOptional =
                    DAPXDebugProcessListener.this.getJsValueNodeEvaluationByDebugProcess(xValueNode, name,
                            DAPXDebugProcessListener.this.mClock);
            if (jsValueNodeEvaluationOptional.isEmpty()) {
                return;
            }

            // A child of a watched node is not queued on its own, because childrenLoaded queues
            // the watched parent; e.g. with watch obj, a loaded child x of obj is skipped here.
            TreeNode parent = node.getParent();
            if (parent instanceof XValueNodeImpl && watchDao.getWatchVars().contains(((XValueNodeImpl) parent)
                    .getName())) {
                return;
            }
            // Only a leaf whose own name is watched is queued here; a watched node with children
            // is queued once its children load.
            if (!xValueNode.isLeaf() || !watchDao.getWatchVars().contains(xValueNode.getName())) {
                return;
            }
            jsValueNodeEvaluationOptional.ifPresent(openHarmonyJsValueNodeEvaluation -> openHarmonyJsValueNodeEvaluation
                    .addTask(xValueNode, watchDao));
        }

        /**
         * isLast is passed through to the plugin so it can tell whether more children of this
         * parent will follow.
         */
        @Override
        public void childrenLoaded(@NotNull XDebuggerTreeNode xDebuggerTreeNode,
                                   @NotNull List<? extends XValueContainerNode<?>> list, boolean isLast) {
            if (xDebuggerTreeNode instanceof XValueNodeImpl) {
                XValueNodeImpl parentNode = (XValueNodeImpl) xDebuggerTreeNode;
                Optional<OpenHarmonyJsValueNodeEvaluation> jsValueNodeEvaluationOptional =
                        DAPXDebugProcessListener.this.getJsValueNodeEvaluationByDebugProcess(parentNode,
                                parentNode.getName(), DAPXDebugProcessListener.this.mClock);
                if (!jsValueNodeEvaluationOptional.isPresent()) {
                    return;
                }

                Project project = DAPXDebugProcessListener.this.getProject();
                AbstractBaseWatchDaoImpl watchDao = OpenHarmonyWatchDaoFactory.getWatchDao(project);
                // Only a watched parent becomes a task, but the children info is sent for any
                // value node once an evaluation exists for mClock.
                if (watchDao.getWatchVars().contains(parentNode.getName())) {
                    jsValueNodeEvaluationOptional.ifPresent(
                            openHarmonyJsValueNodeEvaluation -> openHarmonyJsValueNodeEvaluation.addTask(parentNode,
                                    watchDao));
                }
                OpenHarmonyNioWebSocketServer.getInstance(project)
                        .sendToPlugin("xraydebug", OpenHarmonyClientInfoParser.parseToComputeChildrenInfo4JS(watchDao,
                                parentNode, parentNode.getChildren(), isLast));
            }
        }
    }
}
