/*
 * Turns nodes of the Java debugger's variable tree into ValueElem records and saves them in the
 * project's watch store under a key made of the variable name and an identifier for where it is
 * defined. calculateFromSelfNode handles a single node. calculateFromChildrenNode combines the
 * node's loaded children, then pushes the result to the web socket clients. Both go through
 * storeWatchValue, whose evaluator callback resolves the identifier: a local variable's file and
 * line, a matching declared field, or "Expression". Every store path ends in executeTask, so the
 * next queued evaluation runs only after the current one is saved.
 */
package com.huawei.xray.debug.hos.debug.listener.evaluation.java;

import com.huawei.deveco.xraydebug.ohos.datacenter.OpenHarmonyWatchDaoImpl;
import com.huawei.deveco.xraydebug.ohos.datacenter.model.ValueElem;
import com.huawei.deveco.xraydebug.ohos.datacenter.model.WatchKey;
import com.huawei.deveco.xraydebug.ohos.debug.enums.ObjectTypeEnum;
import com.huawei.deveco.xraydebug.ohos.debug.listener.evaluation.OpenHarmonyNodeEvaluationTaskManager;
import com.huawei.deveco.xraydebug.ohos.debug.parser.DebuggerValueParser;
import com.huawei.deveco.xraydebug.ohos.util.BundleUtil;
import com.huawei.deveco.xraydebug.ohos.viewer.parser.model.ValueNode;
import com.huawei.deveco.xraydebug.ohos.viewer.parser.model.ValueNodeTypeEnum;
import com.huawei.deveco.xraydebug.ohos.viewer.server.socket.OpenHarmonyNioWebSocketServer;
import com.huawei.xray.debug.hos.debug.parser.HarmonyDebuggerValueParse;
import com.huawei.xray.debug.hos.debug.parser.java.JavaObjectTypeParser;
import com.huawei.xray.debug.hos.viewer.parser.HarmonyClientInfoParser;
import com.intellij.debugger.engine.DebuggerUtils;
import com.intellij.debugger.engine.JavaValue;
import com.intellij.debugger.engine.SuspendContextImpl;
import com.intellij.debugger.engine.evaluation.EvaluateException;
import com.intellij.debugger.jdi.LocalVariableProxyImpl;
import com.intellij.debugger.jdi.StackFrameProxyImpl;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.xdebugger.XSourcePosition;
import com.intellij.xdebugger.evaluation.XDebuggerEvaluator;
import com.intellij.xdebugger.frame.XValue;
import com.intellij.xdebugger.impl.ui.XDebuggerUIConstants;
import com.intellij.xdebugger.impl.ui.tree.nodes.MessageTreeNode;
import com.intellij.xdebugger.impl.ui.tree.nodes.XValueNodeImpl;
import com.sun.jdi.ArrayReference;
import com.sun.jdi.LocalVariable;
import com.sun.jdi.StackFrame;
import com.sun.jdi.Value;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.tree.TreeNode;

import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.NotNull;

/**
 * Keeps the evaluator, source position and suspend context of one paused frame, so each instance
 * only resolves variables against that frame.
 */
public class JavaValueNodeEvaluation extends OpenHarmonyNodeEvaluationTaskManager {
    private static final Logger LOG = Logger.getInstance(JavaValueNodeEvaluation.class);

    /**
     * Runs both the empty placeholder evaluation and the getDeclaredFields lookup against
     * xSourcePosition.
     */
    private final XDebuggerEvaluator xDebuggerEvaluator;

    private final XSourcePosition xSourcePosition;

    /**
     * Gives access to the current stack frame proxy, which decides whether a variable is local, a
     * class field or a plain expression.
     */
    private final SuspendContextImpl xSuspendContext;

    /**
     * Splits a JDI local variable's text into four groups; only group 3 (the part after '@') and
     * group 4 (the trailing digits) are used.
     */
    private final Pattern localVariablePattern = Pattern.compile("^(.+) in (.+)@(.+):(\\d+)$");

    /**
     * Constructor
     *
     * @param clock Timing counter
     * @param project Project information
     * @param xDebuggerEvaluator Expression evaluator
     * @param suspendContext suspendContext
     * @param xSourcePosition xSource Position
     */
    public JavaValueNodeEvaluation(int clock, @NotNull Project project, @NotNull XDebuggerEvaluator xDebuggerEvaluator,
                                   @NotNull SuspendContextImpl suspendContext,
                                   @NotNull XSourcePosition xSourcePosition) {
        super(clock, project);
        this.xDebuggerEvaluator = xDebuggerEvaluator;
        this.xSourcePosition = xSourcePosition;
        this.xSuspendContext = suspendContext;
    }

    /**
     * Calculate Leaf Nodes
     *
     * @param var var
     * @param xValueNode xValueNode
     */
    public synchronized void calculateFromSelfNode(String var, XValueNodeImpl xValueNode) {
        // A leaf node's value comes from the type parser. A MAP whose displayed text parses into
        // entries uses those entries instead, and an empty parse keeps the parsed value.
        ObjectTypeEnum type = JavaObjectTypeParser.getDebuggerValueTypeForJava(xValueNode.getValueContainer());
        Object value = HarmonyDebuggerValueParse.getDebuggerValueForJava(type, xValueNode);
        if (ObjectTypeEnum.MAP.equals(type)) {
            Map<String, String> keyValueMap = DebuggerValueParser.getDebuggerValueForMap(xValueNode.getText().getTexts());
            if (!keyValueMap.isEmpty()) {
                value = keyValueMap;
            }
        }
        // The child list is empty because a leaf node is stored without children; the node's
        // hashCode serves as its reference.
        ValueElem valueElem = new ValueElem(type.getObjectType(), value, clock, xValueNode.hashCode(),
                new ArrayList<>());
        storeWatchValue(var, valueElem);
    }

    /**
     * Organizing Non-Leaf Nodes
     *
     * @param var var
     * @param xValueNode xValueNode
     */
    public synchronized void calculateFromChildrenNode(String var, XValueNodeImpl xValueNode) {
        // isArray starts true only for ARRAY parents. isMap begins with the same value, so a MAP
        // result is only possible under an ARRAY parent.
        ObjectTypeEnum parentType = JavaObjectTypeParser.getDebuggerValueTypeForJava(xValueNode.getValueContainer());
        boolean isArray = parentType.equals(ObjectTypeEnum.ARRAY);
        boolean isMap = isArray;
        Map<String, Object> mapFormValues = new HashMap<>();
        List<ValueNode> childNodes = new ArrayList<>();
        OpenHarmonyWatchDaoImpl watchDao = OpenHarmonyWatchDaoImpl.getInstance(project);
        for (TreeNode child : xValueNode.getLoadedChildren()) {
            if (child instanceof XValueNodeImpl) {
                XValueNodeImpl childNode = (XValueNodeImpl) child;
                // A child that is not computed, or whose text still shows the collecting-data
                // message, aborts the whole aggregation. No partial value is stored, and the node
                // is expected to be evaluated again later.
                if (childNode.isComputed() && this.isCollectingState(childNode) <= 0) {
                    // Each accepted child is recorded with the watch DAO and mirrored as a
                    // ValueNode, so clients can refer to it by hashCode.
                    watchDao.recordNode(childNode, "", childNode.getText().toString());
                    childNodes.add(new ValueNode(childNode.hashCode(), childNode.getText(), childNode.isLeaf()));
                    ObjectTypeEnum childType = packageChildNode(mapFormValues, childNode);
                    // One non-primitive child rules out the MAP form, and one non-number child
                    // rules out the ARRAY form. For example, children of types number, number and
                    // string leave isMap true and isArray false.
                    if (!ObjectTypeEnum.isPrimitiveObjectType(childType)) {
                        isMap = false;
                    }
                    if (!ObjectTypeEnum.isNumberObjectType(childType)) {
                        isArray = false;
                    }
                } else {
                    // A child is not computed yet or still collecting data; move on to the next task
                    executeTask();
                    return;
                }
            }
        }

        // Runs after the loop so that the "more items" placeholder, if any, comes last in
        // childNodes.
        dealWithMessageNode(xValueNode, childNodes);

        ValueElem valueElem = isArray ? this.buildValueElem4Array(xValueNode, mapFormValues, childNodes)
                : this.buildValueElem4NonArray(xValueNode, isMap, parentType, mapFormValues, childNodes);
        storeWatchValue(var, valueElem);

        // Sends all children to every connected client, including message nodes, not only the
        // loaded value children.
        OpenHarmonyNioWebSocketServer.getInstance(project).sendAll(
                HarmonyClientInfoParser.parseToComputeChildrenInfo4Java(watchDao, xValueNode,
                        xValueNode.getChildren()));
    }

    /**
     * A child count larger than the loaded children means the tree appended a trailing non-value
     * node. Only a MessageTreeNode whose text contains "more items." becomes a clickable MESSAGE
     * entry.
     */
    private void dealWithMessageNode(XValueNodeImpl xValueNode, List<ValueNode> childNodes) {
        if (xValueNode.getChildCount() > xValueNode.getLoadedChildren().size()) {
            TreeNode messageTreeNode = xValueNode.getChildAt(xValueNode.getChildCount() - 1);
            if (messageTreeNode instanceof MessageTreeNode) {
                MessageTreeNode messageNode = (MessageTreeNode) messageTreeNode;
                OpenHarmonyWatchDaoImpl.getInstance(project).recordNode(messageNode);
                String message = messageNode.getText().toString();
                if (message.contains("more items.")) {
                    int moreItemsIndex = message.indexOf("more items.");
                    // Drops any text after the marker. For example, "Next 100 more items. x"
                    // becomes "Next 100 more items.".
                    message = message.substring(0, moreItemsIndex) + "more items.";
                    ValueNode valueNode = new ValueNode();
                    valueNode.setReference(messageNode.hashCode());
                    valueNode.setName("Click");
                    valueNode.setSign("for");
                    valueNode.setValue(message);
                    valueNode.setType(ValueNodeTypeEnum.MESSAGE.name());
                    valueNode.setIsLeaf(false);
                    childNodes.add(valueNode);
                }
            }
        }
    }

    /**
     * Counts text fragments equal to the collecting-data message, bare or in quotes. A result
     * above zero means the node's value is still loading.
     */
    private int isCollectingState(XValueNodeImpl childNode) {
        return Collections.frequency(childNode.getText().getTexts(), XDebuggerUIConstants.getCollectingDataMessage())
                + Collections.frequency(childNode.getText().getTexts(),
                "\"" + XDebuggerUIConstants.getCollectingDataMessage() + "\"");
    }

    /**
     * Constructing ValueElem for Array Nodes
     */
    private ValueElem buildValueElem4Array(XValueNodeImpl xValueNode, Map<String, Object> mapFormValues,
                                           List<ValueNode> childNodes) {
        Map<Integer, Object> arrayFormValues = new HashMap<>();
        try {
            // Every key must parse as an index; for example, "0" and "1" become 0 and 1. A key
            // such as "length" throws, and the node falls back to OBJECT with its original string
            // keys.
            mapFormValues.forEach((key, value) -> arrayFormValues.put(Integer.parseInt(key), value));
        } catch (NumberFormatException ex) {
            LOG.warn(ex.getMessage());
            return new ValueElem(ObjectTypeEnum.OBJECT.getObjectType(), mapFormValues, clock, xValueNode.hashCode(),
                    childNodes);
        }
        return new ValueElem(ObjectTypeEnum.ARRAY.getObjectType(), arrayFormValues, clock, xValueNode.hashCode(),
                childNodes);
    }

    /**
     * Constructing ValueElem for non-array Nodes
     */
    private ValueElem buildValueElem4NonArray(XValueNodeImpl xValueNode, boolean isMap, ObjectTypeEnum parentType,
                                              Map<String, Object> mapFormValues, List<ValueNode> childNodes) {
        // A primitive parent takes its own parsed value; the aggregated children are then kept
        // only as childNodes.
        if (ObjectTypeEnum.isPrimitiveObjectType(parentType)) {
            Object parentValue = HarmonyDebuggerValueParse.getDebuggerValueForJava(parentType, xValueNode);
            return new ValueElem(parentType.getObjectType(), parentValue, clock, xValueNode.hashCode(), childNodes);
        }

        // For example, an ARRAY parent whose children are all primitive but not all numbers
        // becomes MAP. An ARRAY parent with any non-primitive child becomes OBJECT, and any other
        // parent keeps its own type.
        ObjectTypeEnum objectType = isMap ? ObjectTypeEnum.MAP
                : ObjectTypeEnum.ARRAY.equals(parentType) ? ObjectTypeEnum.OBJECT : parentType;
        return new ValueElem(objectType.getObjectType(), mapFormValues, clock, xValueNode.hashCode(), childNodes);
    }

    /**
     * Adds one child's contribution to mapFormValues and returns the child's type, which the
     * caller uses for the array and map tests.
     */
    private ObjectTypeEnum packageChildNode(Map<String, Object> mapFormValues, XValueNodeImpl childNode) {
        ObjectTypeEnum childType = JavaObjectTypeParser.getDebuggerValueTypeForJava(childNode.getValueContainer());
        // A MAP child with parsable text merges its entries directly into the parent's map instead
        // of nesting under the child's name. Equal keys overwrite earlier ones.
        if (ObjectTypeEnum.MAP.equals(childType)) {
            Map<String, String> keyValueMap = DebuggerValueParser.getDebuggerValueForMap(childNode.getText().getTexts());
            if (!keyValueMap.isEmpty()) {
                mapFormValues.putAll(keyValueMap);
                return childType;
            }
        }
        Object childValue = HarmonyDebuggerValueParse.getDebuggerValueForJava(childType, childNode);
        // Keys by the child's displayed name, so two children with the same name leave only the
        // last value.
        mapFormValues.put(childNode.getName(), childValue);
        return childType;
    }

    /**
     * Store value
     *
     * @param var var
     * @param id id
     * @param valueElem valueElem
     */
    public void storeValue(String var, String id, ValueElem valueElem) {
        // The pair of variable name and definition id is the key, so the same name defined in
        // different places gets separate watch entries.
        WatchKey watchKey = new WatchKey(var, id);
        OpenHarmonyWatchDaoImpl.getInstance(project).updateWatchValueElem(watchKey, clock, valueElem);
        LOG.warn("store watch values success for var:" + var);
        // Hands control back to the task manager; storeErrorValue does the same, so a task queue
        // waiting on this store keeps moving whether the store succeeded or failed.
        executeTask();
    }

    /**
     * Store an error message for a watched variable
     *
     * @param var var
     * @param message error message
     */
    public void storeErrorValue(String var, String message) {
        OpenHarmonyWatchDaoImpl.getInstance(project).updateErrorMessage(var, message, clock);
        LOG.warn("store watch values with error message success for var:" + var);
        executeTask();
    }

    private void storeWatchValue(String varName, ValueElem valueElem) {
        // The empty expression's result is ignored. Both callbacks store the same prepared
        // valueElem, so the store always happens, just from the evaluator's callback.
        xDebuggerEvaluator.evaluate("", new XDebuggerEvaluator.XEvaluationCallback() {
            @Override
            public void evaluated(@NotNull XValue xValue) {
                storeValueCallBack(varName, valueElem);
            }

            @Override
            public void errorOccurred(@NotNull String errorMessage) {
                storeValueCallBack(varName, valueElem);
            }
        }, xSourcePosition);
    }

    /**
     * Resolve the watch key of a variable and store its value
     *
     * @param varName varName
     * @param valueElem valueElem
     */
    public void storeValueCallBack(String varName, ValueElem valueElem) {
        try {
            StackFrameProxyImpl stackFrameProxy = xSuspendContext.getFrameProxy();
            // Without a frame there is no scope to look in, so the value is stored under the
            // generic "Expression" id.
            if (stackFrameProxy == null) {
                storeValue(varName, "Expression", valueElem);
                return;
            }

            LocalVariable localVariable = null;
            // Tries the frame's visible locals first, and falls back to the declared fields of the
            // frame's class only when no local has this name.
            LocalVariableProxyImpl localVariableProxy = stackFrameProxy.visibleVariableByName(varName);
            if (localVariableProxy != null) {
                localVariable = localVariableProxy.getVariable();
            }

            if (localVariable != null) {
                storeValue(varName, this.getLocalVariableDefineInfo(localVariable.toString()), valueElem);
                return;
            }
            this.storeWitchClassVariableKey(varName, stackFrameProxy, valueElem);
        } catch (EvaluateException ex) {
            LOG.warn(ex.getMessage());
            storeErrorValue(varName, ex.getMessage());
        }
    }

    /**
     * Builds the id from group 3 and the line number minus one. For example, "count in
     * run@Main:42" gives "Main:41". Text that does not match is logged and used whole.
     */
    private String getLocalVariableDefineInfo(String localVariableString) {
        Matcher matcher = localVariablePattern.matcher(localVariableString);
        if (matcher.find()) {
            // parseInt returns -1 on failure, and the id then ends in ":-2".
            return matcher.group(3) + ":" + (this.parseInt(matcher.group(4)) - 1);
        } else {
            LOG.error(MessageFormat.format(BundleUtil.getDebuggerString("strange.local.variable"), localVariableString));
            return localVariableString;
        }
    }

    private void storeWitchClassVariableKey(String varName, @NotNull StackFrameProxyImpl stackFrameProxy,
                                            ValueElem valueElem) throws EvaluateException {
        StackFrame stackFrame = stackFrameProxy.getStackFrame();
        // A frame without a location cannot name its class, so the generic id is used.
        if (stackFrame == null || stackFrame.location() == null) {
            storeValue(varName, "Expression", valueElem);
            return;
        }
        String stackFrameLocation = stackFrame.location().toString();
        storeWitchClassVariableKeyByEvaluator(varName, stackFrameLocation, valueElem);
    }

    private void storeWitchClassVariableKeyByEvaluator(String varName, String stackFrameLocation, ValueElem valueElem) {
        if (!stackFrameLocation.contains(":")) {
            storeValue(varName, "Expression", valueElem);
            return;
        }
        // Everything before the last ':' of the location text is used as the class name; the
        // trailing line number is dropped.
        String className = stackFrameLocation.substring(0, stackFrameLocation.lastIndexOf(":"));
        // Builds a debugger expression that is evaluated in the paused program to list the fields
        // declared by that class.
        String expression = "Class.forName(\"" + className + "\").getDeclaredFields()";
        xDebuggerEvaluator.evaluate(expression, new XDebuggerEvaluator.XEvaluationCallback() {
            @Override
            public void evaluated(@NotNull XValue result) {
                // AtomicBoolean is used so the lambda inside dealWithArrayReference can report a
                // match back to this callback.
                AtomicBoolean find = new AtomicBoolean(false);
                if (result instanceof JavaValue) {
                    JavaValue javaValue = (JavaValue) result;
                    Value value = javaValue.getDescriptor().getValue();
                    dealWithArrayReference(find, javaValue, value, varName, valueElem);
                }
                // If no declared field matches, or the result is not a JavaValue, the value is
                // stored under "Expression".
                if (!find.get()) {
                    storeValue(varName, "Expression", valueElem);
                }
            }

            @Override
            public void errorOccurred(@NotNull String errorMessage) {
                storeValue(varName, "Expression", valueElem);
            }
        }, xSourcePosition);
    }

    /**
     * Checks each field string from the evaluated array and stores the value for each field whose
     * simple name equals varName, using the qualified field string as the id.
     */
    private void dealWithArrayReference(AtomicBoolean find, JavaValue javaValue, Value value, String varName,
                                        ValueElem valueElem) {
        if (value instanceof ArrayReference) {
            ArrayReference reference = (ArrayReference) value;
            reference.getValues().forEach(elem -> {
                try {
                    String field = DebuggerUtils.getValueAsString(javaValue.getEvaluationContext(), elem);
                    // Keeps only the last space-separated token, which is the qualified field name
                    // at the end of the field's text.
                    if (field.contains(" ")) {
                        field = field.substring(field.lastIndexOf(" ") + 1);
                    }
                    // Requires a dot, then compares the part after the last dot with varName. For
                    // example, "a.B.count" matches "count" and stores under id "a.B.count".
                    if (field.contains(".") && varName.equals(field.substring(field.lastIndexOf(".") + 1))) {
                        find.set(true);
                        storeValue(varName, field, valueElem);
                    }
                } catch (EvaluateException e) {
                    // A field that cannot be rendered is skipped, and the remaining elements are
                    // still checked.
                    LOG.warn(e.getMessage());
                }
            });
        }
    }

    /**
     * Returns -1 for empty or unparsable input, including digit strings too large for an int,
     * instead of throwing.
     */
    private int parseInt(String number) {
        if (StringUtils.isEmpty(number)) {
            return -1;
        }
        try {
            return Integer.parseInt(number);
        } catch (NumberFormatException exception) {
            LOG.error("Number conversion exception.", exception);
            return -1;
        }
    }
}
