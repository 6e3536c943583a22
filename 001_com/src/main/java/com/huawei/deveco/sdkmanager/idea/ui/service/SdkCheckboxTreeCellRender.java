/*
 * Lays out a three-state checkbox to the left of a ColoredTreeCellRenderer in one panel that JTree
 * reuses for every row. getTreeCellRendererComponent sets the checkbox from getNodeStatus, lets
 * the text renderer take the row's styling, and then hands off to the subclass's customizeRenderer
 * to add the label. getNodeStatus also writes aggregated states back into parent nodes, so
 * painting keeps group checkboxes in step with their children. The accessible name joins the
 * label's name with the checkbox's checked state.
 */
package com.huawei.deveco.sdkmanager.idea.ui.service;

import com.intellij.ui.ColoredTreeCellRenderer;
import com.intellij.util.ui.ThreeStateCheckBox;
import com.intellij.util.ui.ThreeStateCheckBox.State;
import com.intellij.util.ui.accessibility.AccessibleContextDelegate;
import com.intellij.util.ui.accessibility.AccessibleContextUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;

import javax.accessibility.AccessibleContext;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeNode;

import org.jetbrains.annotations.NotNull;

/**
 * Tree cell renderer combining a three-state checkbox with a text renderer.
 */
public abstract class SdkCheckboxTreeCellRender extends JPanel implements TreeCellRenderer {
    private static final long serialVersionUID = 6138404182058789740L;
    final ThreeStateCheckBox checkbox;
    /**
     * Its customizeCellRenderer is empty, so all text comes from the subclass's customizeRenderer
     * through getTextRenderer.
     */
    private final ColoredTreeCellRenderer textRenderer = new ColoredTreeCellRenderer() {
        private static final long serialVersionUID = -6571497386245299915L;

        @Override
        public void customizeCellRenderer(@NotNull JTree tree, Object value, boolean selected, boolean expanded,
                                          boolean leaf, int row, boolean hasFocus) {
        }
    };

    /**
     * SdkCheckboxTreeCellRender Constructor
     *
     * @param isOpaque whether the text renderer is opaque
     */
    public SdkCheckboxTreeCellRender(boolean isOpaque) {
        super(new BorderLayout());
        this.checkbox = new ThreeStateCheckBox();
        // The checkbox starts unchecked with only two states; subclasses such as
        // ComponentTreeCellRender enable the third.
        checkbox.setSelected(false);
        checkbox.setThirdStateEnabled(false);
        this.textRenderer.setOpaque(isOpaque);
        this.add(checkbox, BorderLayout.WEST);
        this.add(textRenderer, BorderLayout.CENTER);
    }

    public final Component getTreeCellRendererComponent(final JTree tree, Object value, boolean selected,
                                                        boolean expanded, boolean leaf, int row, boolean hasFocus) {
        // The panel is reused for every row, so its layout is invalidated before the checkbox and
        // text change and revalidated once they are set.
        this.invalidate();
        if (value instanceof ComponentTreeNode) {
            ComponentTreeNode node = (ComponentTreeNode) value;
            State state = getNodeStatus(node);
            checkbox.setVisible(true);
            // The checkbox gets the exact state last, after the selected flag is set from it.
            checkbox.setSelected(state != State.NOT_SELECTED);
            checkbox.setState(state);
            checkbox.setOpaque(false);
            // With null backgrounds, the checkbox and panel take their parent's background.
            checkbox.setBackground(null);
            this.setBackground(null);
        } else {
            checkbox.setVisible(false);
        }
        // The text renderer is configured for this row first, so the fragments customizeRenderer
        // appends go onto it.
        textRenderer.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
        this.customizeRenderer(tree, value, selected, expanded, leaf, row, hasFocus);
        this.revalidate();
        return this;
    }

    // A parent's state follows its children unless the user has just changed it directly.
    private State getNodeStatus(ComponentTreeNode node) {
        // A leaf reports its own state unchanged.
        if (node.getChildCount() == 0) {
            return node.getState();
        }
        // A previousState that differs from state means cycleState just ran on this parent. Its
        // new state is used for this paint, and resetPreviousState consumes the change so later
        // paints aggregate the children again.
        if (node.getPreviousState() != null && node.getPreviousState() != node.getState()) {
            node.resetPreviousState();
            return node.getState();
        }

        State result = null;
        // Any DONT_CARE child, or two children that differ, makes the parent DONT_CARE and stops
        // the loop. For example, children SELECTED, SELECTED, NOT_SELECTED return DONT_CARE at the
        // third child, and any later children are not visited.
        for (int i = 0; i < node.getChildCount(); i++) {
            TreeNode child = node.getChildAt(i);
            if (child instanceof ComponentTreeNode) {
                ComponentTreeNode componentnode = (ComponentTreeNode) child;
                State nodeState = getNodeStatus(componentnode);
                if (nodeState == State.DONT_CARE) {
                    node.setState(State.DONT_CARE);
                    return State.DONT_CARE;
                } else if (result == null) {
                    result = nodeState;
                } else {
                    if (result != nodeState) {
                        node.setState(State.DONT_CARE);
                        return State.DONT_CARE;
                    }
                }
            }
        }
        // With no ComponentTreeNode children, the parent defaults to NOT_SELECTED. The result is
        // stored so the node's state matches what was painted.
        result = result == null ? State.NOT_SELECTED : result;
        node.setState(result);
        return result;
    }

    @Override
    public AccessibleContext getAccessibleContext() {
        // Created once and cached in the inherited field; the delegate reports this panel's parent
        // as its accessible parent.
        if (this.accessibleContext == null) {
            this.accessibleContext = new AccessibleContextDelegate(super.getAccessibleContext()) {
                protected Container getDelegateParent() {
                    return SdkCheckboxTreeCellRender.this.getParent();
                }

                public String getAccessibleName() {
                    // Reads the text renderer's name at query time, so it reflects the most
                    // recently painted row.
                    return AccessibleContextUtil
                            .combineAccessibleStrings(SdkCheckboxTreeCellRender.this.textRenderer.getAccessibleContext()
                                            .getAccessibleName(),
                                    SdkCheckboxTreeCellRender.this.checkbox.isSelected() ? "Checked" : "Not checked");
                }
            };
        }

        return this.accessibleContext;
    }

    /**
     * Called after the checkbox and text renderer are prepared for the row; implementations add
     * their text through getTextRenderer.
     */
    public abstract void customizeRenderer(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf,
                                           int row, boolean hasFocus);

    protected ColoredTreeCellRenderer getTextRenderer() {
        return this.textRenderer;
    }
}
