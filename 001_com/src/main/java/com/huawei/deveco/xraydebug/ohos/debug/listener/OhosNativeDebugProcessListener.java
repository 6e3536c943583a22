/*
 * Connects a native (LLDB) debug session to the X-Ray watch store. On each clock it evaluates the
 * watch expressions not yet updated for that clock, wraps each result in a tree node recorded in
 * OpenHarmonyWatchDaoImpl, and lets a listener on one shared XDebuggerTree load children in pages
 * and push them to the plugin over the web socket. updateWatchData resets the store for a clock,
 * creates that clock's evaluation holder and then runs calculateWatches. The tree listener
 * callbacks run later and use mClock, the clock of the latest calculateWatches run. removeObserve
 * undoes the registrations made by the constructor and removes the tree listener.
 */
package com.huawei.deveco.xraydebug.ohos.debug.listener;

import com.huawei.debug.process.cpp.ValueObserver;
import com.huawei.deveco.xraydebug.ohos.datacenter.AbstractBaseWatchDaoImpl;
import com.huawei.deveco.xraydebug.ohos.datacenter.OpenHarmonyWatchDaoFactory;
import com.huawei.deveco.xraydebug.ohos.datacenter.OpenHarmonyWatchDaoImpl;
import com.huawei.deveco.xraydebug.ohos.debug.DebugSessionManager;
import com.huawei.deveco.xraydebug.ohos.debug.listener.evaluation.cpp.OhosLldbValueNodeEvaluation;
import com.huawei.deveco.xraydebug.ohos.provider.XrayAbstractService;
import com.huawei.deveco.xraydebug.ohos.util.BundleUtil;
import com.huawei.deveco.xraydebug.ohos.util.VarDataVo;
import com.huawei.deveco.xraydebug.ohos.viewer.analyzer.OpenHarmonyClientInfoAnalyzer;
import com.huawei.deveco.xraydebug.ohos.viewer.parser.OpenHarmonyClientInfoParser;
import com.huawei.deveco.xraydebug.ohos.viewer.server.socket.OpenHarmonyNioWebSocketServer;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.openapi.wm.ToolWindowManager;
import com.intellij.xdebugger.XDebugSession;
import com.intellij.xdebugger.XDebuggerManager;
import com.intellij.xdebugger.XSourcePosition;
import com.intellij.xdebugger.evaluation.XDebuggerEvaluator;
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

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

import javax.swing.tree.TreeNode;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Acts as a session listener and as a ValueObserver, so the service can reach it both as a
 * set-value observer and as a time-debug listener.
 */
public class OhosNativeDebugProcessListener extends AbstractBaseDebugSessionListener implements ValueObserver {

    private static final Logger LOG = Logger.getInstance(OhosNativeDebugProcessListener.class);

    /**
     * Evaluation holders keyed by clock. putIfAbsent in updateWatchData creates at most one per
     * clock, and removeObserve clears them all. The tree listener only queues work when an entry
     * exists for mClock.
     */
    private Map<Integer, OhosLldbValueNodeEvaluation> valueNodeEvaluationMap;

    /**
     * Created on first registration and reused for every later clock. Its editors provider and
     * position come from the session at that first call.
     */
    private XDebuggerTree xDebuggerTree;

    /**
     * Kept so that removeObserve removes exactly the instance that was added to the tree.
     */
    private NativeXDebuggerTreeListener nativeXDebuggerTreeListener;

    /**
     * Clock of the most recent calculateWatches call. Listener callbacks fired after a newer clock
     * starts will use the newer value.
     */
    private int mClock = 0;

    /**
     * The one time-travel open listener of this object, so that removal matches the one added.
     */
    private final Consumer<Void> timeDebugOpenStateListener = this::timeDebugOpenStateNotify;

    /**
     * Registers this object with XrayAbstractService in two roles. removeObserve must be called to
     * drop both registrations.
     */
    public OhosNativeDebugProcessListener(@NotNull Project project, ExecutionPointHighlighter highlighter) {
        super(project, highlighter);
        valueNodeEvaluationMap = new HashMap<>();
        XrayAbstractService.addSetValueObserver(this, project);
        XrayAbstractService.addTimeDebugOpenListener(this, project);
    }

    /**
     * Order matters here. Children are cleared and watch states are reset for the clock, so that
     * getUnUpdateWatchVars returns those vars again. The holder is created before
     * calculateWatches, because the listener looks it up for mClock.
     */
    @Override
    public void updateWatchData(int clock) {
        final XDebugSession xDebugSession = getxDebugSession();
        if (!(xDebugSession instanceof XDebugSessionImpl)) {
            return;
        }
        final Project project = getProject();

        OpenHarmonyWatchDaoImpl.getInstance(project).clearChildren();
        OpenHarmonyWatchDaoImpl.getInstance(project).resetWatchVarsState(clock);
        valueNodeEvaluationMap.putIfAbsent(clock, new OhosLldbValueNodeEvaluation(project, clock));

        // Auto-complete vars are sent only when the tool window exists and is currently visible.
        final ToolWindow toolWindow = ToolWindowManager.getInstance(project).getToolWindow("X-Ray Debugger");
        if ((toolWindow != null) && toolWindow.isVisible()) {
            XrayAbstractService.sendautoCompleteVars(project);
        }

        calculateWatches(clock);
    }

    /**
     * Stops without evaluating anything when the session has no source position or no evaluator.
     * Each evaluation answers through its callback, possibly after this method returns.
     */
    private void calculateWatches(int clock) {
        final XDebugSession xDebugSession = getxDebugSession();
        final XSourcePosition xSourcePosition = xDebugSession.getCurrentPosition();

        if (xSourcePosition == null) {
            LOG.warn(BundleUtil.getDebuggerString("debug.session.source.position.is.null"));
            return;
        }

        final XDebuggerEvaluator xDebuggerEvaluator = xDebugSession.getDebugProcess().getEvaluator();
        if (xDebuggerEvaluator == null) {
            return;
        }

        if (!(xDebugSession instanceof XDebugSessionImpl)) {
            return;
        }

        // mClock is set before the tree is registered and nodes are created, so callbacks caused
        // by these nodes read this clock.
        this.mClock = clock;
        final XDebuggerTree xDebuggerTree = registerXDebuggerTreeListener(clock,
                ((XDebugSessionImpl) xDebugSession).getValueMarkers());
        final Project project = getProject();

        final Set<String> varList = OpenHarmonyWatchDaoImpl.getInstance(project).getUnUpdateWatchVars(clock);

        // Each var is evaluated at the current position. Its callback either stores an error for
        // the var and clock or builds and records a node for it.
        varList.forEach(var -> {
            xDebuggerEvaluator.evaluate(var, new XDebuggerEvaluator.XEvaluationCallback() {
                @Override
                public void errorOccurred(@NotNull String errorMessage) {
                    sendErrorMessage(var, clock, errorMessage);
                }

                @Override
                public void evaluated(@NotNull XValue result) {
                    // The returned XValue is not used. The node's data is fetched from the service
                    // by the var text instead.
                    final VarDataVo evaluatedVar = XrayAbstractService.getEvaluateVarData(project, var);
                    // Null without a native debug service; the var is then left to the timeout.
                    if (evaluatedVar == null) {
                        return;
                    }
                    // When isValid reports true, the value text is stored as the var's error
                    // message and no node is built.
                    if (evaluatedVar.isValid()) {
                        sendErrorMessage(var, clock, evaluatedVar.getValue());
                        return;
                    }

                    XrayAbstractService.regreshLldbValudeNode(project, var, evaluatedVar);

                    // The pattern accepts a single identifier-like token such as "count" or
                    // "ns::x", but not "a+b". Only such a token whose declared info is
                    // "Expression" is reported as not initialized.
                    if (var.matches("^[A-Za-z_:$]{1}[A-Za-z_:$\\d]*$")
                            && "Expression".equals(evaluatedVar.getDeclaredInfo())) {
                        sendErrorMessage(var, clock, BundleUtil.getDebuggerString("variable.not.initialized.error"));
                        return;
                    }

                    // The node has no parent and is recorded before its children are computed, so
                    // the store already holds it when the children arrive.
                    XValueNodeImpl xValueNode = new XValueNodeImpl(xDebuggerTree, null, var, evaluatedVar);
                    OpenHarmonyWatchDaoImpl.getInstance(project).recordNode(xValueNode);
								xValueNode.startComputingChildren();
                }
            }, xSourcePosition);
        });
    }

    /**
     * Handling Error Messages
     *
     * @param var Input expression or variable to be calculated
     * @param clock Corresponding clock
     * @param errMsg Error messages
     */
    public void sendErrorMessage(String var, int clock, String errMsg) {
        LOG.warn(MessageFormat.format(BundleUtil.getDebuggerString("error.occurred.variable"), var, errMsg));
        final Project project = getProject();
        OpenHarmonyWatchDaoImpl.getInstance(project).updateErrorMessage(var, errMsg, clock);
    }

    /**
     * The clock is ignored. valueMarkers only matter on the first call, which creates the tree;
     * later calls return that same tree.
     */
    @Override
    public XDebuggerTree registerXDebuggerTreeListener(int clock, @Nullable XValueMarkers<?, ?> valueMarkers) {
        final XDebugSession xDebugSession = getxDebugSession();
        final Project project = getProject();

        if (xDebuggerTree == null) {
            xDebuggerTree =
                    new XDebuggerTree(project, xDebugSession.getDebugProcess()
                            .getEditorsProvider(), xDebugSession.getCurrentPosition(),
                            "XDebugger.Evaluation.Dialog.Tree.Popup",
                            (XValueMarkers<?, ?>) valueMarkers);
        }

        if (nativeXDebuggerTreeListener == null) {
            nativeXDebuggerTreeListener = new NativeXDebuggerTreeListener();
            xDebuggerTree.addTreeListener(nativeXDebuggerTreeListener);
        }

        return xDebuggerTree;
    }

    @Override
    public void removeObserve() {
        final Project project = getProject();
        XrayAbstractService.removeSetValueObserve(this, project);
        XrayAbstractService.removeTimeDebugOpenListener(this, project);
        if (valueNodeEvaluationMap != null) {
            valueNodeEvaluationMap.clear();
        }
        if (null != xDebuggerTree) {
            xDebuggerTree.removeTreeListener(nativeXDebuggerTreeListener);
        }
    }

    /**
     * Reacts to node and child loading in the shared tree by updating the store, queueing
     * evaluation tasks and notifying the plugin.
     */
    private class NativeXDebuggerTreeListener implements XDebuggerTreeListener {
        @Override
        public void nodeLoaded(@NotNull RestorableStateNode node, @NotNull String name) {
            if (!(node instanceof XValueNodeImpl)) {
                return;
            }

            final XValueNodeImpl xValueNode = (XValueNodeImpl) node;
            final Project project = getProject();
            final OpenHarmonyWatchDaoImpl openHarmonyWatchDao = OpenHarmonyWatchDaoImpl.getInstance(project);
            String dbNodeTexts = openHarmonyWatchDao.queryNodeTextsByHashCode(xValueNode.hashCode());

            if (dbNodeTexts.equals(xValueNode.getText().toString())) {
                return;
            }

            openHarmonyWatchDao.recordNode(xValueNode, "", xValueNode.getText().toString());

            final XValue xValue = xValueNode.getValueContainer();
            if (!(xValue instanceof VarDataVo)) {
                return;
            }
            // The holder can be missing, for example after removeObserve has cleared the map.
            if (!valueNodeEvaluationMap.containsKey(mClock)) {
                return;
            }

            if (xValueNode.isLeaf()) {
                valueNodeEvaluationMap.get(mClock).addTask(xValueNode, openHarmonyWatchDao);
            }

            TreeNode parentTreeNode = xValueNode.getParent();
            if (!(parentTreeNode instanceof XValueNodeImpl)) {
                return;
            }

            final XValueNodeImpl parentNode = (XValueNodeImpl) parentTreeNode;
            String parentNodeName = parentNode.getName();
            if (parentNodeName == null) {
                return;
            }
            final XValue parentValue = parentNode.getValueContainer();
            if (!(parentValue instanceof VarDataVo)) {
                return;
            }

            // A parent that childrenLoaded marked as loading for this clock is queued again, so
            // its evaluation follows its latest child.
            if (openHarmonyWatchDao.queryLoadingState(parentNodeName, mClock)) {
                valueNodeEvaluationMap.get(mClock).addTask(parentNode, openHarmonyWatchDao);
            }

            OpenHarmonyNioWebSocketServer.getInstance(project)
                    .sendToPlugin("xraydebug",
                            OpenHarmonyClientInfoParser.parseToComputeChildrenInfo4Native(openHarmonyWatchDao,
                                    parentNode, parentNode.getChildren()));
        }

        /**
         * Only the final batch for a VarDataVo node is handled. Children are fetched in pages of
         * at most 38. For example, with a total count of 100 and 38 children already stored,
         * offset becomes 38 and the remaining 62 are capped to 38. Children 38 to 75 are fetched,
         * and 76 are then stored.
         */
        @Override
        public void childrenLoaded(@NotNull XDebuggerTreeNode node,
                @NotNull List<? extends XValueContainerNode<?>> children, boolean last) {
            if (!last || !(node instanceof XValueNodeImpl)) {
                return;
            }
            final XValueNodeImpl parentNode = (XValueNodeImpl) node;
            String parentNodeName = parentNode.getName();
            if (parentNodeName == null) {
                return;
            }

            // A container that is not a VarDataVo becomes a fresh VarDataVo, so the reads below
            // never act on a null value.
            VarDataVo varDataVo = getXvalueVo(parentNode);
            int variablesReference = varDataVo.getVariablesReference();
            int totalCount = varDataVo.getTotalCount();
            int offset = 0;

            List<XValueNodeImpl> xValueNodes = new ArrayList<>();
            final Project project = getProject();
            final OpenHarmonyWatchDaoImpl openHarmonyWatchDao = OpenHarmonyWatchDaoImpl.getInstance(project);
            final List<XValueNodeImpl> oldChildrens = openHarmonyWatchDao.getChildren(parentNodeName);

            // Without a variables reference, offset stays 0 and stored children are not carried
            // over.
            if (null != oldChildrens && 0 != variablesReference) {
                int oldChildrensCount = oldChildrens.size();
                offset = oldChildrensCount;
                xValueNodes.addAll(oldChildrens);
            }
            totalCount -= offset;

            // 设置xdebugTree每次展开节点懒加载获取大小
            totalCount = Math.min(totalCount, 38);

            // A true result means an error was stored or a name was missing. Nothing is stored or
            // sent in that case.
            if (creatNodeImpl(parentNode, variablesReference, totalCount, offset, xValueNodes)) {
                return;
            }

            // If the parent is itself a watch var, it is marked as loading for this clock and
            // queued, which nodeLoaded later checks.
            openHarmonyWatchDao.putChildren(parentNodeName, xValueNodes);
            if (openHarmonyWatchDao.getWatchVars().contains(parentNodeName)) {
                openHarmonyWatchDao.markLoadingState(parentNodeName, mClock);
                valueNodeEvaluationMap.get(mClock).addTask(parentNode, openHarmonyWatchDao);
            }

            OpenHarmonyNioWebSocketServer.getInstance(project)
                    .sendToPlugin("xraydebug",
                            OpenHarmonyClientInfoParser.parseToComputeChildrenInfo4Native(openHarmonyWatchDao,
                                    parentNode, openHarmonyWatchDao.getChildren(parentNodeName)));
        }

        /**
         * Adds child nodes only when the parent has a variables reference. It stops at the first
         * invalid child, and the caller then discards the partial list.
         */
        private boolean creatNodeImpl(XValueNodeImpl parentNode, int variablesReference, int totalCount, int offset,
                List<XValueNodeImpl> xValueNodes) {
            if (variablesReference != 0) {
                final Project project = getProject();
                List<VarDataVo> childVarDatas =
                        XrayAbstractService.getChildVarData(variablesReference, offset, totalCount, project);
                for (VarDataVo varDataOrginal : childVarDatas) {
                    if (varDataOrginal.isValid()) {
                        sendErrorMessage(parentNode.getName(), mClock, varDataOrginal.getValue());
                        return true;
                    }
                    String parentNodeName = parentNode.getName();
                    if (parentNodeName == null) {
                        return true;
                    }
                    if (varDataOrginal.getName() != null
                            && varDataOrginal.getName().matches("^[A-Za-z_:$]{1}[A-Za-z_:$\\d]*$")
                            && "Expression".equals(varDataOrginal.getDeclaredInfo())) {
                        sendErrorMessage(varDataOrginal.getName(), mClock,
                                BundleUtil.getDebuggerString("variable.not.initialized.error"));
                        return true;
                    }
                    XValueNodeImpl xValueNodeChild =
                            new XValueNodeImpl(xDebuggerTree, null, varDataOrginal.getName(), varDataOrginal);
                    // A child without a variables reference becomes a leaf, so the tree offers no
                    // expansion for it.
                    xValueNodeChild.setLeaf(varDataOrginal.getVariablesReference() == 0);
                    OpenHarmonyWatchDaoImpl.getInstance(project).recordNode(xValueNodeChild);
                    xValueNodes.add(xValueNodeChild);
                }
            }
            return false;
        }

        /**
         * Returns the parent's VarDataVo, or an empty one when the container is of another type.
         */
        private VarDataVo getXvalueVo(XValueNodeImpl parentNode) {
            VarDataVo valueContainer = new VarDataVo();
            XValue xValueContainer = parentNode.getValueContainer();
            if (xValueContainer instanceof VarDataVo) {
                valueContainer = (VarDataVo) xValueContainer;
            }
            return valueContainer;
        }
    }

    /**
     * The clock is read from the manager's current session listener, which may be a different
     * listener. Every watch var is marked false for that clock before updateWatchData runs, so all
     * of them are re-evaluated.
     */
    public void update() {
        final Project myProject = getProject();
        final AbstractBaseDebugSessionListener sessionListener =
                DebugSessionManager.getInstance(myProject).getCurrentDebugSessionListener();
        final int clock = sessionListener.getClock().get();

        final AbstractBaseWatchDaoImpl watchDao = OpenHarmonyWatchDaoFactory.getWatchDao(myProject);
        final Map<String, Map<Integer, Boolean>> watchVarsStateMap = watchDao.watchVarsStateMap;
        watchVarsStateMap.forEach((key, value) -> value.put(clock, false));
        updateWatchData(clock);
    }

    /**
     * Returns the same Consumer every time, so a later removal matches the listener that was
     * added.
     */
    public Consumer<Void> getTimeDebugOpenStateListener() {
        return timeDebugOpenStateListener;
    }

    /**
     * The update-clock flag is cleared first. If time-travel debugging is open for the current
     * session, all watch values are cleared; otherwise the analyzer data is re-initialised.
     */
    public void timeDebugOpenStateNotify(Void none) {
        final Project myProject = getProject();
        XrayAbstractService.setUpdateClockFlag(false);
        XDebugSession session = XDebuggerManager.getInstance(myProject).getCurrentSession();
        if (XrayAbstractService.isTimeTravelDebugOpen(session)) {
            OpenHarmonyWatchDaoImpl watchDao = OpenHarmonyWatchDaoImpl.getInstance(myProject);
            watchDao.clearAllWatchValues();
        } else {
            OpenHarmonyClientInfoAnalyzer.initData(myProject);
        }
    }
}
