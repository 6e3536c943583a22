/*
 * Renders ComponentTreeNode rows in the SDK tree. The base class sets the checkbox from the node's
 * state and then calls customizeRenderer, which appends the label text. Nodes with children show
 * their API version in bold, and childless nodes show their user object, or "Empty" when it is
 * null. The constructor turns on the third checkbox state so parent rows can show a mixed
 * selection.
 */
package com.huawei.deveco.sdkmanager.idea.ui.service;

import com.intellij.ui.ColoredTreeCellRenderer;
import com.intellij.ui.SimpleTextAttributes;

import java.util.Optional;

import javax.accessibility.AccessibleContext;
import javax.swing.JTree;

/**
 * Tree cell renderer for SDK component nodes with a three-state checkbox.
 */
public class ComponentTreeCellRender extends SdkCheckboxTreeCellRender {
    private static final long serialVersionUID = -2738746598364784536L;

    public ComponentTreeCellRender() {
        super(true);
        // The base constructor disables the third state, so it has to be re-enabled after
        // super(true).
        checkbox.setThirdStateEnabled(true);
    }

    /**
     * Renders group nodes with their API version in bold and leaf nodes with their user object.
     */
    @Override
    public void customizeRenderer(JTree tree, Object value, boolean selected, boolean expanded,
                                  boolean leaf, int row, boolean hasFocus) {
        // Non-component values get no text here, only what the base renderer already prepared.
        if (!(value instanceof ComponentTreeNode)) {
            return;
        }
        ComponentTreeNode node = (ComponentTreeNode) value;
        ColoredTreeCellRenderer textRenderer = getTextRenderer();
        if (((ComponentTreeNode) value).getChildCount() != 0) {
            String apiVersion = ((ComponentTreeNode) value).getApiVersion();
            // A group node with no API version is left without any label text.
            if (apiVersion == null) {
                return;
            }
            textRenderer.append(apiVersion, SimpleTextAttributes.REGULAR_BOLD_ATTRIBUTES);
        } else {
            textRenderer.append(Optional.ofNullable(node.getUserObject()).orElse("Empty").toString());
        }
    }

    @Override
    public AccessibleContext getAccessibleContext() {
        return super.getAccessibleContext();
    }
}
