/*
 * Turns native (LLDB) debugger tree nodes into stored watch values for the task chain of its base
 * class. A leaf node yields one typed value with no children. An inner node is built from all of
 * its children: each child adds a name-to-value entry and a ValueNode, and the types of the
 * children decide whether the whole node is stored as ARRAY, MAP, OBJECT or its own type. Every
 * successful store and every error store calls executeTask, which takes the next pending node.
 * After an inner node is stored, the plugin is sent a compute-children message.
 */
package com.huawei.deveco.xraydebug.ohos.debug.listener.evaluation.cpp;

import com.huawei.deveco.xraydebug.ohos.datacenter.AbstractBaseWatchDaoImpl;
import com.huawei.deveco.xraydebug.ohos.datacenter.OpenHarmonyWatchDaoFactory;
import com.huawei.deveco.xraydebug.ohos.datacenter.model.ValueElem;
import com.huawei.deveco.xraydebug.ohos.datacenter.model.WatchKey;
import com.huawei.deveco.xraydebug.ohos.debug.enums.ObjectTypeEnum;
import com.huawei.deveco.xraydebug.ohos.debug.listener.evaluation.OpenHarmonyNodeEvaluationTaskManager;
import com.huawei.deveco.xraydebug.ohos.debug.parser.DebuggerValueParser;
import com.huawei.deveco.xraydebug.ohos.debug.parser.cpp.OhosNativeLldbObjectTypeParser;
import com.huawei.deveco.xraydebug.ohos.util.VarDataVo;
import com.huawei.deveco.xraydebug.ohos.viewer.parser.OpenHarmonyClientInfoParser;
import com.huawei.deveco.xraydebug.ohos.viewer.parser.model.ValueNode;
import com.huawei.deveco.xraydebug.ohos.viewer.parser.model.ValueNodeTypeEnum;
import com.huawei.deveco.xraydebug.ohos.viewer.server.socket.OpenHarmonyNioWebSocketServer;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.xdebugger.frame.XValue;
import com.intellij.xdebugger.impl.ui.tree.nodes.XValueNodeImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * OhosLldbValueNodeEvaluation
 *
 */
public class OhosLldbValueNodeEvaluation extends OpenHarmonyNodeEvaluationTaskManager {

    private static final Logger LOG = Logger.getInstance(OhosLldbValueNodeEvaluation.class);

    /**
     * regex pattern for map key
     */
    private static final Pattern CHARSET_REG = Pattern.compile("(?<=\\[).*(?=\\])");

    public OhosLldbValueNodeEvaluation(Project project, int clock) {
        super(clock, project);
    }

    @Override
    public synchronized void calculateFromSelfNode(String var, XValueNodeImpl xValueNode) {
        // 计算节点类型和节点value
        ObjectTypeEnum type = OhosNativeLldbObjectTypeParser.getDebuggerValueTypeForNativeLldb(xValueNode.getValueContainer());
        Object value = DebuggerValueParser.getDebuggerValueForNativeLldb(type, xValueNode);
        String declaredInfo = "";
        XValue xValue = xValueNode.getValueContainer();
        if (xValue instanceof VarDataVo) {
            declaredInfo = ((VarDataVo) xValue).getDeclaredInfo();
        }
        // 拼装值节点数据
        storeValue(var, declaredInfo,
                new ValueElem(type.getObjectType(), value, clock, xValueNode.hashCode(), new ArrayList<>()));
    }

    @Override
    public synchronized void calculateFromChildrenNode(String var, XValueNodeImpl xValueNode) {
        String xValueNodeName = xValueNode.getName();
        // Returns without storing, so storeValue and its executeTask call are not reached for this
        // node.
        if (xValueNodeName == null) {
            return;
        }
        // 初始根节点类型
        ObjectTypeEnum parentType = OhosNativeLldbObjectTypeParser.getDebuggerValueTypeForNativeLldb(xValueNode.getValueContainer());
        // 根节点为数组且子结点全为数字类型，则认为是array类型
        boolean isArray = ObjectTypeEnum.ARRAY.equals(parentType);
        // 根节点为数组且子结点全为基本数据类型，则认为是简单map类型
        boolean isMap = isArray;
        // json.stringify数据信息
        Map<String, Object> mapFormValues = new HashMap<>();
        // 层级结构信息
        List<ValueNode> childNodes = new ArrayList<>();
        AbstractBaseWatchDaoImpl watchDao = OpenHarmonyWatchDaoFactory.getWatchDao(project);
        // 获取子节点打包数据
        List<XValueNodeImpl> childrenList = watchDao.getChildren(xValueNodeName);
        for (XValueNodeImpl xValueNodeChild : childrenList) {
            // The current node was already removed from the pending set, so skipping it here drops
            // it until addTask queues it again.
            if (!xValueNodeChild.isComputed()) {
                // 子节点尚未计算完成，跳过当前任务，执行下一个任务
                executeTask();
                return;
            }
            watchDao.recordNode(xValueNodeChild, "", xValueNodeChild.getText().toString());
            childNodes.add(new ValueNode(xValueNodeChild.hashCode(), xValueNodeChild.getText(), xValueNodeChild.isLeaf()));
            ObjectTypeEnum childType = packageChildNode(mapFormValues, xValueNodeChild);
            if (!ObjectTypeEnum.isPrimitiveObjectType(childType)) {
                isMap = false;
            }
            // Example: for children "[0]" = 1 and "[1]" = 2, both numbers keep isArray true and
            // the keys "0" and "1" later become integers.
            if (!ObjectTypeEnum.isNumberObjectType(childType)) {
                isArray = false;
            }
        }
        XValue xValue = xValueNode.getValueContainer();
        // 子节点数目为38的正整数倍且仍有未加载的节点时, 追加点击查看更多的提示节点
        parseValueForFont(xValueNode, childNodes, childrenList, xValue);
        ValueElem valueElem = isArray
                ? buildValueElem4Array(xValueNode, mapFormValues, childNodes)
                : buildValueElem4NonArray(xValueNode, isMap, parentType, mapFormValues, childNodes);
        // 存储值信息
        storeValues(var, xValueNode, valueElem);
        // 通知插件发出计算子节点请求
        OpenHarmonyNioWebSocketServer.getInstance(project).sendToPlugin(
                "xraydebug", OpenHarmonyClientInfoParser.parseToComputeChildrenInfo4Native(watchDao, xValueNode, (List) childrenList)
        );
    }

    private void parseValueForFont(XValueNodeImpl xValueNode, List<ValueNode> childNodes, List<XValueNodeImpl> childrenList, XValue xValue) {
        if (xValue instanceof VarDataVo lldbValueNode) {
            int totalNum = lldbValueNode.getTotalCount();
            int curNum = childrenList.size();
            // Example: with 38 children loaded and a total count of 100, one extra MESSAGE node
            // reading "...(62 more items.)" is appended; 37 or 76 loaded of 76 adds nothing.
            if (curNum > 0 && curNum % 38 == 0 && totalNum > curNum) {
                ValueNode valueNode = new ValueNode();
                valueNode.setReference(xValueNode.hashCode());
                valueNode.setName("Click");
                valueNode.setSign("for");
                valueNode.setValue("...(" + (totalNum - curNum) + " more items.)");
                valueNode.setType(ValueNodeTypeEnum.MESSAGE.name());
                valueNode.setIsLeaf(false);
                childNodes.add(valueNode);
            }
        }
    }

    /**
     * Any key that does not parse as an int, such as "1][2", stops the conversion, and the node is
     * stored as OBJECT with the original string-keyed map.
     */
    private ValueElem buildValueElem4Array(XValueNodeImpl xValueNode, Map<String, Object> mapFormValues, List<ValueNode> childNodes) {
        // 键值无法转换为数字时，将根节点退化为Object类型的map进行缓存
        Map<Integer, Object> arrayFormValues = new HashMap<>();
        try {
            mapFormValues.forEach((key, value) -> arrayFormValues.put(Integer.parseInt(key), value));
        } catch (NumberFormatException ex) {
            LOG.warn(ex.getMessage());
            return new ValueElem(ObjectTypeEnum.OBJECT.getObjectType(), mapFormValues, clock, xValueNode.hashCode(), childNodes);
        }
        return new ValueElem(ObjectTypeEnum.ARRAY.getObjectType(), arrayFormValues, clock, xValueNode.hashCode(), childNodes);
    }

    private ValueElem buildValueElem4NonArray(
            XValueNodeImpl xValueNode,
            boolean isMap,
            ObjectTypeEnum objectType,
            Map<String, Object> mapFormValues,
            List<ValueNode> childNodes) {
        // isMap is true only when the parent is ARRAY and every child is primitive, so the result
        // is MAP; any other ARRAY parent becomes OBJECT and every other parent keeps its own type.
        ObjectTypeEnum parentType = isMap
                ? ObjectTypeEnum.MAP
                : ObjectTypeEnum.ARRAY.equals(objectType)
                ? ObjectTypeEnum.OBJECT
                : objectType;
        return new ValueElem(parentType.getObjectType(), mapFormValues, clock, xValueNode.hashCode(), childNodes);
    }

    /**
     * The declared info from VarDataVo is the id half of the watch key; other value types use an
     * empty id.
     */
    private void storeValues(String var, XValueNodeImpl xValueNode, ValueElem valueElem) {
        String declaredInfo = "";
        XValue xValue = xValueNode.getValueContainer();
        if (xValue instanceof VarDataVo) {
            declaredInfo = ((VarDataVo) xValue).getDeclaredInfo();
        }
        storeValue(var, declaredInfo, valueElem);
    }

    private ObjectTypeEnum packageChildNode(Map<String, Object> mapFormValues, XValueNodeImpl childNode) {
        ObjectTypeEnum childType = OhosNativeLldbObjectTypeParser.getDebuggerValueTypeForNativeLldb(
                childNode.getValueContainer());
        Object childValue = DebuggerValueParser.getDebuggerValueForNativeLldb(childType, childNode);
        String keyName = childNode.getName();
        // A child without a name adds no entry and reports OBJECT as its type.
        if (keyName == null) {
            return ObjectTypeEnum.OBJECT;
        }
        // 节点名中含方括号时，取方括号内的内容作为键名
        Matcher matcher = CHARSET_REG.matcher(keyName);
        if (matcher.find()) {
            keyName = matcher.group(0);
        }
        // Children whose extracted keys are equal overwrite each other, so the later child's value
        // is kept.
        mapFormValues.put(keyName, childValue);
        return childType;
    }

    @Override
    public void storeValue(String var, String id, ValueElem value) {
        WatchKey watchKey = new WatchKey(var, id);
        // The value is stored under the variable name plus declared info, tagged with this
        // manager's clock.
        OpenHarmonyWatchDaoFactory.getWatchDao(project).updateWatchValueElem(watchKey, this.clock, value);
        LOG.warn("store watch values success for var:" + var);
        // Chains to the next pending node; without this call the queue would stop after one node.
        executeTask();
    }

    @Override
    public void storeErrorValue(String var, String message) {
        // Errors are keyed by variable name and clock only, not by declared info.
        OpenHarmonyWatchDaoFactory.getWatchDao(project).updateErrorMessage(var, message, this.clock);
        LOG.warn("store watch values with error message success for var:" + var);
        executeTask();
    }
}
