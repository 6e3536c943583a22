package com.huawei.bitfun.intellij.ex;

import com.huawei.bitfun.DapFromServerService;
import com.huawei.bitfun.DapToServerService;
import com.huawei.bitfun.intellij.treemodel.DapEvaluatedValueNode;
import com.huawei.bitfun.intellij.treemodel.DapScopeNode;
import com.huawei.bitfun.intellij.treemodel.DapTreeNode;
import com.huawei.bitfun.intellij.treemodel.DapVariableValueNode;
import com.huawei.bitfun.intellij.utils.EdtRequestCallbacks;
import com.huawei.bitfun.intellij.utils.VariableUtils;
import com.huawei.bitfun.protocol.extend.Variable;
import com.huawei.bitfun.protocol.extend.VariablesResponse;
import com.huawei.bitfun.utils.CodeCheckByPassUtils;
import com.huawei.bitfun.utils.EitherPair;
import com.huawei.bitfun.utils.ExceptionUtils;
import com.intellij.icons.AllIcons;
import com.intellij.ui.SimpleTextAttributes;
import com.intellij.xdebugger.XExpression;
import com.intellij.xdebugger.frame.XCompositeNode;
import com.intellij.xdebugger.frame.XValue;
import com.intellij.xdebugger.frame.XValueChildrenList;
import com.intellij.xdebugger.frame.XValueModifier;
import com.intellij.xdebugger.frame.XValueNode;
import com.intellij.xdebugger.frame.XValuePlace;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.Icon;

import org.apache.commons.lang3.tuple.Triple;
import org.eclipse.lsp4j.debug.EvaluateResponse;
import org.eclipse.lsp4j.debug.SetVariableArguments;
import org.eclipse.lsp4j.debug.SetVariableResponse;
import org.eclipse.lsp4j.debug.VariablePresentationHint;
import org.eclipse.lsp4j.debug.VariablesArguments;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * XValue standard implementation.<br>
 * Generate an communication model according to the given Response data model.
 * The communication model implements {@link XValue} and is used to
 * communicate with IDEA debug tool. A nodePair is bound to
 * the communication model.<br>
 * Supporting DAP Model:
 * <ul>
 *     <li>{@link Variable Variable}</li>
 *     <li>{@link EvaluateResponse EvaluateResponse}</li>
 * </ul>
 * Supporting Communication Model:
 * <ul>
 *     <li>{@link XValue XValue}</li>
 * </ul>
 * Supporting Tree Node:
 * <ul>
 *     <li>{@link DapVariableValueNode DapVariableValueNode}</li>
 *     <li>{@link DapEvaluatedValueNode DapEvaluatedValueNode}</li>
 * </ul>
 *
 * @see XValue
 * @see EitherPair EitherPair
 * @see DapVariableValueNode DapVariableValueNode
 * @see DapEvaluatedValueNode DapEvaluatedValueNode
 */
public abstract class DapXValue<
        P extends DapXDebugProcess<? extends DapFromServerService, ? extends DapToServerService<?>>,
        V extends DapVariableValueNode,
        E extends DapEvaluatedValueNode> extends XValue {
    /**
     * Default page size when requesting children of {@link DapXValue DapXValue}
     */
    private static final int DEFAULT_PAGE_SIZE = 100;

    /**
     * A runtime instance of the DapXDebugProcess corresponding to the current {@link DapXValue DapXValue}
     */
    protected final P dapProcess;

    /**
     * Type of the value
     */
    protected String type;

    /**
     * Displayed value
     */
    protected String value;

    /**
     * The ID of variable,
     * which is used to query whether variable has children or expand all children
     */
    protected int variablesReference;

    /**
     * Presentation attributes of this runtime value or a process variable
     */
    protected final VariablePresentationHint variablePresentationHint;

    /**
     * Name of the variable
     */
    protected final String variableNameOrExpression;

    /**
     * The evaluatable name of a variable,
     * which can pass to the Evaluate request for code evaluation in the expression window
     */
    protected String evaluateName;

    /**
     * The number of children the current value has.<br>
     * @see VariableUtils#getChildrenCount
     */
    protected Integer childrenCount;

    /**
     * Node pair for wrapping data models
     *
     * @see EitherPair
     */
    protected final EitherPair<V, E> nodePair;

    /**
     * Creates a child value for the given variable model
     *
     * @param instance Variable model
     * @return Child value
     * @see DapXValue#computeAndGetVariablesSync(int)
     */
    protected abstract DapXValue<P, V, E> createXValue(@NotNull Variable instance);

    /**
     * Get the tree node corresponding to the current value
     *
     * @return {@link DapTreeNode TreeNode}
     */
    public DapTreeNode<?, ?> getTreeNode() {
        // Both sides are tree nodes, so the mapping only unifies them to the common type.
        return nodePair.map(vn -> vn, en -> en);
    }

    /**
     * Get the node pair of the current value
     *
     * @return {@link EitherPair EitherPair<V, E>}
     */
    public EitherPair<V, E> getNodePair() {
        return nodePair;
    }

    /**
     * There are two types of nodes to be processed:
     * <ul>
     *     <li>{@link DapVariableValueNode DapVariableValueNode}</li>
     *     <li>{@link DapEvaluatedValueNode DapEvaluatedValueNode}</li>
     * </ul>
     *
     * @param dapProcess Instance of {@link DapXDebugProcess DapXDebugProcess}
     * @param nodePair A bean to wraps tree node
     * @see Variable Variable
     * @see EvaluateResponse EvaluateResponse
     * @see DapTreeNode DapTreeNode
     */
    public DapXValue(EitherPair<V, E> nodePair, P dapProcess) {
        this.dapProcess = dapProcess;
        this.nodePair = nodePair;
        if (nodePair.isLeft()) {
            V variableNode = nodePair.getLeft();
            Variable variable = variableNode.getModel();
            type = variable.getType();
            value = variable.getValue();
            variablesReference = variable.getVariablesReference();
            variablePresentationHint = variable.getPresentationHint();
            // The result may be null when the total is unknown. The paging code then falls back to
            // full-page detection.
            childrenCount = VariableUtils
                    .getChildrenCount(variable.getNamedVariables(), variable.getIndexedVariables());
            variableNameOrExpression = variable.getName();
            evaluateName = variable.getEvaluateName();
        } else {
            E evaluateNode = nodePair.getRight();
            EvaluateResponse evaluateResponse = evaluateNode.getModel().getResponse();
            type = evaluateResponse.getType();
            value = evaluateResponse.getResult();
            variablesReference = evaluateResponse.getVariablesReference();
            variablePresentationHint = evaluateResponse.getPresentationHint();
            childrenCount = VariableUtils
                    .getChildrenCount(evaluateResponse.getNamedVariables(), evaluateResponse.getIndexedVariables());
            variableNameOrExpression = evaluateNode.getModel().getExpression();
            // An evaluated result has no separate evaluate name, so the expression itself is
            // reused.
            evaluateName = variableNameOrExpression;
        }
    }

    @Override
    public void computePresentation(@NotNull XValueNode node, @NotNull XValuePlace place) {
        // An evaluated expression during time travel is shown with the watch icon, no type and no
        // expand arrow.
        if (dapProcess.getTimeTravelProcess().isOpenTimeTravel() && nodePair.isRight()) {
            node.setPresentation(AllIcons.Debugger.Watch, null, value, false);
        } else {
            Icon icon = VariableUtils.getIconByVariablePresentationHint(variablePresentationHint);
            node.setPresentation(icon, type, value, this.hasChildren());
        }
    }

    @Override
    public boolean canNavigateToSource() {
        return false;
    }

    @Override
    public @Nullable String getEvaluationExpression() {
        // Register values have no evaluatable name, so no expression is offered for them.
        return this.isRegistersValue() ? (String) CodeCheckByPassUtils.getNull() : evaluateName;
    }

    /**
     * To avoid loading too many {@link DapVariableValueNode DapVariableValueNode}
     * or {@link DapEvaluatedValueNode DapEvaluatedValueNode} at one time,
     * children are requested in pages.
     *
     * @return int The number of child nodes requested at a time
     */
    protected int getPageSize() {
        return DEFAULT_PAGE_SIZE;
    }

    /**
     * If a variable has children, expand its children
     * according to {@link XCompositeNode XCompositeNode}
     *
     * @param node child node
     */
    @Override
    public void computeChildren(@NotNull XCompositeNode node) {
        computeChildrenInner(node, 0, false);
    }

    private void computeChildrenInner(@NotNull XCompositeNode node, int start, boolean isIgnoreError) {
        // Each page starts where the previous page ended. The first call starts at 0.
        VariablesArguments variablesArguments = getVariablesArguments(start, getPageSize());
        dapProcess.getToServerService().getVariablesRequester()
                .requestAsync(variablesArguments, dapProcess.timeouts.variables(),
                        new EdtRequestCallbacks<VariablesResponse>() {
                    @Override
                    public void whenSuccessEdt(VariablesResponse variablesResponse) {
                        XValueChildrenList xValueChildrenList = new XValueChildrenList();
                        for (Variable variable : variablesResponse.getVariables()) {
                            xValueChildrenList.add(variable.getName(), createXValue(variable));
                        }

                        // Every page is added as final. Further pages are fetched only through the
                        // tooManyChildren link added below.
                        node.addChildren(xValueChildrenList, true);

                        // reach the end
                        int curPageSize = variablesResponse.getVariables().length;
                        // An empty page ends paging even when childrenCount says more should
                        // exist. Otherwise the "more" link would be offered forever.
                        if (curPageSize == 0) {
                            return;
                        }

                        // addExact throws ArithmeticException on overflow instead of wrapping to a
                        // negative start index.
                        int alreadyObtained = Math.addExact(start, curPageSize);

                        // Offer a further page only while fewer than 'childrenCount' children were obtained
                        if (childrenCount != null) {
                            if (alreadyObtained < childrenCount) {
                                // Example: childrenCount 250, start 100 and a full page of 100
                                // give alreadyObtained 200, so 50 further children are offered.
                                node.tooManyChildren(childrenCount - alreadyObtained, () ->
                                        computeChildrenInner(node, alreadyObtained, false));
                            }
                        } else {
                            // The total number of children is unknown, so another page is offered
                            // whenever the current page was full
                            if (curPageSize == getPageSize()) {
                                // A count of -1 means the remaining number is unknown. The
                                // follow-up request ignores errors, so if a speculative extra page
                                // fails, the node is closed with no children instead of showing an
                                // error.
                                node.tooManyChildren(-1, () ->
                                        computeChildrenInner(node, alreadyObtained, true));
                            }
                        }
                    }

                    @Override
                    public void whenErrorEdt(Exception e) {
                        // During time travel, a failure on the first page is shown as a gray
                        // message on the node. A failure on a later page becomes a process
                        // warning, which keeps the children already loaded. Both cases close
                        // loading with an empty list.
                        if (dapProcess.getTimeTravelProcess().isOpenTimeTravel()) {
                            if (start == 0) {
                                node.setMessage(ExceptionUtils.getNonNullMsg(e), null,
                                        SimpleTextAttributes.GRAY_ATTRIBUTES, null);
                            } else {
                                dapProcess.reportWarn(ExceptionUtils.getNonNullMsg(e));
                            }

                            node.addChildren(XValueChildrenList.EMPTY, true);
                        } else {
                            // Only a follow-up page of unknown size gets here with isIgnoreError
                            // set. A failure on a first page or a counted page is shown as an
                            // error on the node.
                            if (isIgnoreError) {
                                node.addChildren(XValueChildrenList.EMPTY, true);
                            } else {
                                node.setErrorMessage(ExceptionUtils.getNonNullMsg(e));
                            }
                        }
                    }
                });
    }

    /**
     * This is a blocking request. It throws on error or timeout instead of reporting through a
     * callback.
     */
    private Variable[] computeChildren(int start, int count) throws Exception {
        return dapProcess.getToServerService().getVariablesRequester()
                .request(getVariablesArguments(start, count), dapProcess.timeouts.variables())
                .getVariables();
    }

    /**
     * Get child nodes synchronously, requesting them page by page.<br>
     * At most {@code min(totalChildrenCount, childrenCount)} children are requested.
     *
     * @param totalChildrenCount The number of variables expected to expand
     * @return List of {@link DapXValue DapXValue}
     * @see DapXValue DapXValue
     */
    public List<DapXValue<P, V, E>> computeAndGetVariablesSync(int totalChildrenCount) throws Exception {
        // A negative totalChildrenCount makes this constructor throw before any request is sent.
        List<DapXValue<P, V, E>> list = new ArrayList<>(totalChildrenCount);
        // childrenCount is unboxed here, so this method needs a value whose child count is known.
        // Example: a request for 250 with childrenCount 230 and page size 100 sends (start 0,
        // count 100), (100, 100) and (200, 30).
        int totalCount = Math.min(totalChildrenCount, childrenCount);
        int pageSize = getPageSize();

        for (int i = 0; i < totalCount; i += pageSize) {
            // The last page is trimmed so that no more than totalCount children are requested in
            // total.
            int count = i + pageSize > totalCount ? totalCount - i : pageSize;
            list.addAll(Arrays.stream(computeChildren(i, count)).map(this::createXValue).collect(Collectors.toList()));
        }

        return list;
    }

    /**
     * The start and count fields select one page of children of this value's reference.
     */
    private VariablesArguments getVariablesArguments(int start, int count) {
        VariablesArguments variablesArguments = new VariablesArguments();
        variablesArguments.setVariablesReference(variablesReference);
        variablesArguments.setStart(start);
        variablesArguments.setCount(count);
        return variablesArguments;
    }

    /**
     * Get a modifier for this value, unless it is a register value,
     * an evaluated expression, or time travel is open
     *
     * @return {@link DapXValueModifier DapXValueModifier}
     * @see XValueModifier XValueModifier
     */
    @Override
    public XValueModifier getModifier() {
        // Register values, evaluated results and values seen during time travel cannot be edited.
        // The modifier below relies on this because it reads nodePair.getLeft().
        if (isRegistersValue() || nodePair.isRight() || dapProcess.getTimeTravelProcess().isOpenTimeTravel()) {
            return (XValueModifier) CodeCheckByPassUtils.getNull();
        }

        return new DapXValueModifier();
    }

    /**
     *  Permit modifying a variable's value<br>
     *  Supporting Communication Model:
     *  <ul>
     *      <li>{@link XValueModifier XValueModifier}</li>
     *  </ul>
     *
     * @see XValueModifier XValueModifier
     */
    private class DapXValueModifier extends XValueModifier {
        @Override
        public void setValue(@NotNull XExpression expression, @NotNull XModificationCallback callback) {
            // A blank value is rejected locally, without a round trip to the server.
            if (expression.getExpression().isBlank()) {
                callback.errorOccurred("Please enter the value you want to set!");
                return;
            }

            SetVariableArguments setVariableArguments = new SetVariableArguments();
            Triple<DapVariableValueNode, DapScopeNode, DapEvaluatedValueNode> parentTriple =
                    nodePair.getLeft().getParentTriple();
            int ref;

            // setVariable must name the container that holds the variable. The parent variable is
            // used first, then the scope, then the evaluated result. The last branch assumes that
            // at least one parent in the triple is set.
            if (parentTriple.getLeft() != null) {
                ref = parentTriple.getLeft().getModel().getVariablesReference();
            } else if (parentTriple.getMiddle() != null) {
                ref = parentTriple.getMiddle().getModel().getVariablesReference();
            } else {
                ref = parentTriple.getRight().getModel().getResponse().getVariablesReference();
            }

            setVariableArguments.setVariablesReference(ref);
            // The variable's own name, not its evaluate name, is what identifies it within the
            // container reference.
            setVariableArguments.setName(variableNameOrExpression);
            setVariableArguments.setValue(expression.getExpression());

            ((DapToServerService) dapProcess
                    .getDapConnection()
                    .getToRemoteService())
                    .getSetVariableRequester()
                    .requestAsync(setVariableArguments, dapProcess.timeouts.setVariables(),
                            new EdtRequestCallbacks<SetVariableResponse>() {

                        @Override
                        public void whenSuccess(SetVariableResponse setVariableResponse) {
                            // The cached fields are updated before valueModified, so the refreshed
                            // presentation shows the new value, type and children.
                            value = setVariableResponse.getValue();
                            type = setVariableResponse.getType();
                            Integer newVariableReference = setVariableResponse.getVariablesReference();
                            // A missing reference is stored as 0, which hasChildren treats as "no
                            // children".
                            variablesReference = newVariableReference == null ? 0 : newVariableReference;
                            childrenCount = VariableUtils.getChildrenCount(
                                    setVariableResponse.getNamedVariables(), setVariableResponse.getIndexedVariables());
                            callback.valueModified();
                            // The time-travel state is saved against the latest suspend context
                            // after each successful edit.
                            dapProcess.getTimeTravelProcess().autoSaveInformation(
                                    dapProcess.getLatestSuspendContext().suspendContextNode.getModel());
                        }

                        @Override
                        public void whenError(Exception e) {
                            callback.errorOccurred(ExceptionUtils.getNonNullMsg(e));
                        }
                    });
        }

        @Override
        public @Nullable String getInitialValueEditorText() {
            // the editor starts empty
            return "";
        }
    }

    /**
     * If the variable belongs to RegisterValues,
     * it is impossible to obtain the evaluatable name,
     * so it is judged that the variable belongs to RegisterValues
     *
     * @return true if the variable belongs to registers
     */
    public boolean isRegistersValue() {
        if (nodePair.isLeft()) {
            DapScopeNode scopeNode = nodePair.getLeft().getScopeNode();

            if (scopeNode == null) {
                return false;
            }

            String scopePresentationHint = scopeNode.getModel().getPresentationHint();
            // Scopes whose presentation hint is "registers" mark their variables as register
            // values. Variables without a scope node never count as registers.
            return "registers".equals(scopePresentationHint);
        }

        // `nodePair.isLeft()` is false, it's not belongs to registers
        return false;
    }

    /**
     * Get the parent node of this node
     *
     * @return {@link DapTreeNode Parent TreeNode}
     * @see DapTreeNode DapTreeNode
     */
    protected DapTreeNode<?, ?> getParentTreeNode() {
        return getTreeNode().getParentNode();
    }

    /**
     * Determines if the value has children
     *
     * @return boolean If true tree node has children, otherwise false
     */
    @Override
    public boolean hasChildren() {
        // A reference of 0 means the value has no children to request.
        return variablesReference > 0;
    }

    /**
     * Returns a corresponding {@link DapXDebugProcess DapXDebugProcess}
     *
     * @return {@link DapXDebugProcess DapXDebugProcess}
     * @see DapXDebugProcess DapXDebugProcess
     */
    public P getDapProcess() {
        return dapProcess;
    }
}
