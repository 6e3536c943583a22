package com.huawei.deveco.xraydebug.ohos.datacenter.model;

import com.huawei.deveco.xraydebug.ohos.viewer.parser.model.ValueNode;

import java.util.List;

/**
 * One value of a watched variable at one clock: its type (ObjectTypeEnum's name), the value (a number, a text, or a
 * map or list of the children's values), the id of the debugger tree node it was read from, and the children's nodes
 */
public class ValueElem {
    private final String type;

    private final Object value;

    private final int clock;

    private final int valueId;

    private final List<ValueNode> childNodes;

    /**
     * ValueElem constructor
     *
     * @param type object type
     * @param value value
     * @param clock clock of the pause the value was read at
     * @param valueId hash code of the tree node
     * @param childNodes the children's nodes
     */
    public ValueElem(String type, Object value, int clock, int valueId, List<ValueNode> childNodes) {
        this.type = type;
        this.value = value;
        this.clock = clock;
        this.valueId = valueId;
        this.childNodes = childNodes;
    }

    public String getType() {
        return type;
    }

    public Object getValue() {
        return value;
    }

    public int getClock() {
        return clock;
    }

    public int getValueId() {
        return valueId;
    }

    public List<ValueNode> getChildNodes() {
        return childNodes;
    }
}
