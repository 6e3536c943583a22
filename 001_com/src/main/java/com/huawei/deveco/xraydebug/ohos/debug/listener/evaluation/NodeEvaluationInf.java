package com.huawei.deveco.xraydebug.ohos.debug.listener.evaluation;

import com.huawei.deveco.xraydebug.ohos.datacenter.model.ValueElem;
import com.intellij.xdebugger.impl.ui.tree.nodes.XValueNodeImpl;

/**
 * Evaluation callbacks for watch nodes: the task manager sends leaf nodes to calculateFromSelfNode
 * and other nodes to calculateFromChildrenNode, and results end in storeValue or storeErrorValue.
 */
public interface NodeEvaluationInf {
    /**
     * 从节点自身计算值
     *
     * @param var name
     * @param xValueNode node
     */
    void calculateFromSelfNode(String var, XValueNodeImpl xValueNode);

    /**
     * 从子节点计算值
     *
     * @param var name
     * @param rootValueNode node
     */
    void calculateFromChildrenNode(String var, XValueNodeImpl rootValueNode);

    /**
     * 存储成功值
     *
     * @param var  变量名
     * @param id   变量逻辑地址
     * @param value 值
     */
    void storeValue(String var, String id, ValueElem value);

    /**
     * 存储失败的信息
     *
     * @param var 变量名
     * @param message message
     */
    void storeErrorValue(String var, String message);
}
