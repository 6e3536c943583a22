/*
 * Supplies a narrow, untitled table column that shows, for each component row, an icon for the
 * action its checkbox state implies. getRenderer builds a fresh label renderer for each row and
 * fills in its icon and accessible name from getIconInfo. getIconInfo compares the node's status
 * text with localized bundle messages and checks its checkbox state. valueOf returns null because
 * the icon comes from the renderer, not from the cell value.
 */
package com.huawei.deveco.sdkmanager.idea.ui.service;

import com.huawei.deveco.sdkmanager.idea.IdeaBundle;
import com.intellij.icons.AllIcons;
import com.intellij.util.ui.ColumnInfo;
import com.intellij.util.ui.JBUI;
import com.intellij.util.ui.ThreeStateCheckBox;

import javax.swing.Icon;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

import org.jetbrains.annotations.Nullable;

/**
 * Column showing the pending install, update or uninstall action for a component.
 */
public class DownLoadStatusColumnInfo extends ColumnInfo<ComponentTreeNode, Icon> {
    public DownLoadStatusColumnInfo() {
        super("");
    }

    @Override
    public int getWidth(JTable table) {
        // 30 pixels, scaled by JBUI to the IDE's display scale.
        return JBUI.scale(30);
    }

    @Nullable
    @Override
    public TableCellRenderer getRenderer(final ComponentTreeNode treeNode) {
        DefaultTableCellRenderer renderer = new DefaultTableCellRenderer() {
            private static final long serialVersionUID = 1555703807156319913L;

            // Only the icon is shown.
            @Override
            public void setText(String text) {

            }
        };
        IconInfo info = getIconInfo(treeNode);
        renderer.setIcon(info.getIcon());
        renderer.getAccessibleContext().setAccessibleName(info.getAccessibleName());
        return renderer;
    }

    @Nullable
    @Override
    public Icon valueOf(ComponentTreeNode checkedTreeNode) {
        return null;
    }

    public IconInfo getIconInfo(ComponentTreeNode node) {
        // A null node or a group row gets EMPTY, because actions apply only to leaf components.
        if (node == null || !node.isLeaf()) {
            return IconInfo.EMPTY;
        }
        // Update available is tested before not installed. SELECTED means update and NOT_SELECTED
        // means uninstall, while DONT_CARE falls through to EMPTY.
        if (node.getStatus().contains(IdeaBundle.message("sdk.update.available"))) {
            if (node.getState() == ThreeStateCheckBox.State.NOT_SELECTED) {
                return new IconInfo(AllIcons.Actions.Cancel, "Action: Uninstall SDK");
            } else if (node.getState() == ThreeStateCheckBox.State.SELECTED) {
                return new IconInfo(AllIcons.Actions.Download, "Action: Update SDK");
            }
        } else if (node.getStatus().contains(IdeaBundle.message("sdk.not.installed"))) {
            if (node.getState() == ThreeStateCheckBox.State.SELECTED) {
                return new IconInfo(AllIcons.Actions.Download, "Action: Install SDK");
            }
        } else {
            // Any other status, such as installed, maps only NOT_SELECTED to uninstall; a selected
            // row shows no action.
            if (node.getState() == ThreeStateCheckBox.State.NOT_SELECTED) {
                return new IconInfo(AllIcons.Actions.Cancel, "Action: Uninstall SDK");
            }
        }
        return IconInfo.EMPTY;
    }
}
