/*
 * Turns the children of a debugger value-tree node into ValueNode objects, keeping their order. It
 * hands them, with the parent's hash code and name, to the inherited
 * parseComputeChildrenInfoResponse. Each XValueNodeImpl becomes a value node. A MessageTreeNode
 * becomes one only when its text contains the more-items phrase. Any other node type, and any
 * other message, is dropped.
 */
package com.huawei.xray.debug.hos.viewer.parser;

import static com.huawei.xray.debug.hos.util.PluginConstants.CLICK;
import static com.huawei.xray.debug.hos.util.PluginConstants.FOR;
import static com.huawei.xray.debug.hos.util.PluginConstants.MORE_ITEMS;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.huawei.deveco.xraydebug.ohos.datacenter.AbstractBaseWatchDaoImpl;
import com.huawei.deveco.xraydebug.ohos.viewer.parser.OpenHarmonyClientInfoParser;
import com.huawei.deveco.xraydebug.ohos.viewer.parser.model.ResponseInfo;
import com.huawei.deveco.xraydebug.ohos.viewer.parser.model.ValueNode;
import com.huawei.deveco.xraydebug.ohos.viewer.parser.model.ValueNodeTypeEnum;
import com.intellij.xdebugger.impl.ui.tree.nodes.MessageTreeNode;
import com.intellij.xdebugger.impl.ui.tree.nodes.XValueNodeImpl;

import java.util.ArrayList;
import java.util.List;

import javax.swing.tree.TreeNode;

import org.jetbrains.annotations.NotNull;

/**
 * 解析ValueTree消息
 *
 */
public class HarmonyClientInfoParser extends OpenHarmonyClientInfoParser {
    /**
     * Shared mapper, used here only to create a fresh empty object node for each response.
     */
    private static final ObjectMapper MAPPER = new ObjectMapper();

    /**
     * 解析ComputeChildren消息
     *
     */
    public static ResponseInfo parseToComputeChildrenInfo4Java(AbstractBaseWatchDaoImpl watchDao, XValueNodeImpl parentNode,
                                                               @NotNull List<? extends TreeNode> children) {
        List<ValueNode> valueNodes = new ArrayList<>();
        for (TreeNode valueNode : children) {
            if (valueNode instanceof XValueNodeImpl) {
                XValueNodeImpl childNode = (XValueNodeImpl) valueNode;
                // The tree node's hashCode serves as its reference id, the same scheme used for
                // the parent id passed below.
                valueNodes.add(new ValueNode(childNode.hashCode(), childNode.getText(), childNode.isLeaf()));
            }

            if (valueNode instanceof MessageTreeNode) {
                MessageTreeNode messageNode = (MessageTreeNode) valueNode;
                String message = messageNode.getText().toString();
                // The text is cut right after the first occurrence of the phrase, so "Not shown:
                // 50 more items. Click here" becomes "Not shown: 50 more items.".
                if (message.contains(MORE_ITEMS)) {
                    int moreItemsIndex = message.indexOf(MORE_ITEMS);
                    message = message.substring(0, moreItemsIndex) + MORE_ITEMS;

                    ValueNode childrenNode = new ValueNode();
                    childrenNode.setReference(messageNode.hashCode());
                    // Name "Click" and sign "for" are combined with the cut message text as the
                    // value of a MESSAGE-type node.
                    childrenNode.setName(CLICK);
                    childrenNode.setSign(FOR);
                    childrenNode.setValue(message);
                    childrenNode.setType(ValueNodeTypeEnum.MESSAGE.name());
                    // Marked non-leaf, unlike the plain text node it came from.
                    childrenNode.setIsLeaf(false);
                    valueNodes.add(childrenNode);
                }
            }
        }

        ObjectNode retNode = MAPPER.createObjectNode();
        // A new empty object node is built on every call, so no response state carries over
        // between calls.
        return parseComputeChildrenInfoResponse(watchDao, retNode,parentNode.hashCode(),
            parentNode.getName(),valueNodes);
    }
}
