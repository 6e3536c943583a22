/*
 * Turns a JavaScript debugger tree node into a stored watch value. Subclasses supply the array
 * test and the per-child packing, and this base class decides between object and array and writes
 * the result. calculateFromSelfNode stores one converted value. calculateFromChildrenNode walks
 * the loaded children, stores a name/value map plus child descriptors, then pushes the children
 * info to the plugin through the project's WebSocket server. Values are keyed by variable name and
 * current stack frame id, stamped with this task's clock, and every store or error store ends with
 * executeTask.
 */
package com.huawei.deveco.xraydebug.ohos.debug.listener.evaluation.js;

import com.huawei.deveco.xraydebug.ohos.datacenter.OpenHarmonyWatchDaoFactory;
import com.huawei.deveco.xraydebug.ohos.datacenter.model.ValueElem;
import com.huawei.deveco.xraydebug.ohos.datacenter.model.WatchKey;
import com.huawei.deveco.xraydebug.ohos.debug.enums.ObjectTypeEnum;
import com.huawei.deveco.xraydebug.ohos.debug.listener.evaluation.OpenHarmonyNodeEvaluationTaskManager;
import com.huawei.deveco.xraydebug.ohos.debug.parser.DebuggerValueParser;
import com.huawei.deveco.xraydebug.ohos.debug.parser.js.OpenHarmonyJsObjectTypeParser;
import com.huawei.deveco.xraydebug.ohos.util.JsValueNodeEvaluationUtil;
import com.huawei.deveco.xraydebug.ohos.viewer.parser.OpenHarmonyClientInfoParser;
import com.huawei.deveco.xraydebug.ohos.viewer.parser.model.ValueNode;
import com.huawei.deveco.xraydebug.ohos.viewer.parser.model.ValueNodeTypeEnum;
import com.huawei.deveco.xraydebug.ohos.viewer.server.socket.OpenHarmonyNioWebSocketServer;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.xdebugger.XDebugSession;
import com.intellij.xdebugger.impl.ui.tree.nodes.XDebuggerTreeNode;
import com.intellij.xdebugger.impl.ui.tree.nodes.XValueNodeImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class OpenHarmonyJsValueNodeEvaluation extends OpenHarmonyNodeEvaluationTaskManager {
    private static final Logger LOG = Logger.getInstance(OpenHarmonyJsValueNodeEvaluation.class);
    /**
     * Used to look up the current stack frame id, which forms half of each WatchKey.
     */
    protected final XDebugSession xDebugSession;

    OpenHarmonyJsValueNodeEvaluation(Project project, int clock, XDebugSession xDebugSession) {
        super(clock, project);
        this.xDebugSession = xDebugSession;
    }

    /**
     * Stores the node's own converted value with an empty child list and records the node's
     * hashCode as its reference.
     */
    @Override
    public synchronized void calculateFromSelfNode(String var, XValueNodeImpl xValueNode) {
        ObjectTypeEnum type = OpenHarmonyJsObjectTypeParser.getDebuggerValueTypeForAceJs(project, xValueNode);
        storeValue(var, JsValueNodeEvaluationUtil.getCurrentStackFrameId(project, xDebugSession), new ValueElem(type.getObjectType(),
            DebuggerValueParser.getDebuggerValueForAceJs(type, xValueNode.getRawValue()), clock, xValueNode.hashCode(), new ArrayList<>()));
    }

    /**
     * Storing comes before sending, so the watch store already holds the new children when the
     * plugin gets them; isLast tells the plugin whether a placeholder for unloaded items was
     * appended.
     */
    @Override
    public synchronized void calculateFromChildrenNode(String var, XValueNodeImpl valueNode) {
        boolean isLast = dealCalculateFromChildrenNode(var, valueNode);
        // 计算子节点的value值发送给插件端
        OpenHarmonyNioWebSocketServer.getInstance(project).sendToPlugin("xraydebug",
            OpenHarmonyClientInfoParser.parseToComputeChildrenInfo4JS(
                OpenHarmonyWatchDaoFactory.getWatchDao(project), valueNode, valueNode.getChildren(), isLast));
    }

    /**
     * Returns true when all children are loaded. The array flag starts true only for an
     * OBJECT-typed parent that the subclass calls an array, and any child reported as other than
     * NUMBER clears it. Skipped entries come back as NUMBER so they keep it. Example: an Array
     * parent with children 0=1, 1=2, length=2 keeps the flag and builds {0:1, 1:2}; a child 1="a"
     * makes it an object.
     */
    public boolean dealCalculateFromChildrenNode(String var, XValueNodeImpl xValueNode) {
        // 1 获取父节点类型
        ObjectTypeEnum parentType = OpenHarmonyJsObjectTypeParser.getDebuggerValueTypeForAceJs(project, xValueNode);
        // 2 组装父节点相关的数据
        boolean isArray = parentType.equals(ObjectTypeEnum.OBJECT) && isArrayNode(xValueNode);
        Map<String, Object> mapFormValues = new HashMap<>();
        List<ValueNode> childNodes = new ArrayList<>();
        // 找节点的子节点
        for (XDebuggerTreeNode child: xValueNode.getLoadedChildren()) {
            if (child instanceof XValueNodeImpl childNode) {
                // 2.1 为子节点生成reference和name
                childNodes.add(new ValueNode(childNode.hashCode(), childNode.getText(), childNode.isLeaf()));
                // 2.2 封装子节点的信息
                ObjectTypeEnum childType = packageChildNode(xValueNode, childNode, mapFormValues);
                // 2.3 判断是否是数组
                if (!childType.equals(ObjectTypeEnum.NUMBER)) {
                    isArray = false;
                }
            }
        }
        // 3 如果有节点没有展开，则在map中增加Click for more的子节点
        boolean isLast = true;
        // A placeholder is added only when some children are loaded but fewer than childCount. For
        // example, 100 loaded of 150 gives isLast false plus one MESSAGE node shown as Click for
        // ...(more items.). With nothing loaded, nothing is added and isLast stays true.
        if (xValueNode.getLoadedChildren().size() != 0 && xValueNode.getChildCount() > xValueNode.getLoadedChildren().size()) {
            isLast = false;
            ValueNode valueNode = new ValueNode();
            valueNode.setReference(xValueNode.hashCode());
            valueNode.setName("Click");
            valueNode.setSign("for");
            valueNode.setValue("...(more items.)");
            valueNode.setType(ValueNodeTypeEnum.MESSAGE.name());
            valueNode.setIsLeaf(false);
            childNodes.add(valueNode);
        }
        // 4 封装内部节点信息及子节点映射关系
        storeValues(var, xValueNode, isArray, mapFormValues, childNodes);
        return isLast;
    }

    public void storeValues(String var, XValueNodeImpl xValueNode, boolean isArray, Map<String, Object> mapFormValues, List<ValueNode> childNodes) {
        String commonId = JsValueNodeEvaluationUtil.getCurrentStackFrameId(project, xDebugSession);
        // Array keys must all parse as integers. If any key such as "x" fails, the partly filled
        // integer map is dropped and the values are stored as an OBJECT under their original
        // string keys.
        if (isArray) {
            Map<Integer, Object> arrayFormValues = new HashMap<>();
            try {
                mapFormValues.forEach((key, value) -> arrayFormValues.put(Integer.parseInt(key), value));
            } catch (NumberFormatException ex) {
                LOG.warn(ex.getMessage());
                storeValue(var, commonId,
                    new ValueElem(ObjectTypeEnum.OBJECT.getObjectType(), mapFormValues, clock, xValueNode.hashCode(), childNodes));
                return;
            }
            storeValue(var, commonId,
                new ValueElem(ObjectTypeEnum.ARRAY.getObjectType(), arrayFormValues, clock, xValueNode.hashCode(), childNodes));
        } else {
            storeValue(var, commonId,
                new ValueElem(ObjectTypeEnum.OBJECT.getObjectType(), mapFormValues, clock, xValueNode.hashCode(), childNodes));
        }
    }

    /**
     * Writes under WatchKey(var, frame id) with this task's clock, then calls the inherited
     * executeTask after every store.
     */
    @Override
    public void storeValue(String var, String id, ValueElem valueElem) {
        WatchKey watchKey = new WatchKey(var, id);
        OpenHarmonyWatchDaoFactory.getWatchDao(project).updateWatchValueElem(watchKey,
            clock, valueElem);
        LOG.warn("[JS] store watch values success for var:" + var);
        executeTask();
    }

    /**
     * Error entries are keyed by variable name alone, without the stack frame id that storeValue
     * adds.
     */
    @Override
    public void storeErrorValue(String var, String message) {
        OpenHarmonyWatchDaoFactory.getWatchDao(project).updateErrorMessage(var, message, clock);
        LOG.warn("[JS] store watch values with error message success for var:" + var);
        executeTask();
    }

    /**
     * Decides from the node's raw value whether the parent may be stored as an array.
     */
    public abstract boolean isArrayNode(XValueNodeImpl valueNode);

    /**
     * Implementations either put the child's converted value into mapFormValues under its name, or
     * leave it out and return NUMBER so the parent's array flag survives; the returned type drives
     * that flag.
     */
    public abstract ObjectTypeEnum packageChildNode(XValueNodeImpl parentNode, XValueNodeImpl node, Map<String, Object> mapFormValues);
}
