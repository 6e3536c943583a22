/*
 * Swing row that shows one module's name and two permission checkboxes, each with a help icon, and
 * keeps a ModulePermission in step with them. The constructor lays out the widgets, fills them
 * from the given data and only then attaches listeners. After that, refresh replaces the data and
 * tick marks, and a user click writes the new state into permission 0 or 1 and notifies the
 * IRestrictedChangedEvent delegate. getChoosenPermissions reads back the names marked chosen.
 * setDelegate must be called before the user can click, because the listener calls the delegate
 * unconditionally.
 */
package com.huawei.deveco.projectmgmt.hos.gradle.signature.permission.components;

import com.huawei.deveco.projectmgmt.hos.gradle.signature.permission.model.ModulePermission;
import com.huawei.deveco.projectmgmt.hos.gradle.signature.permission.model.PermissionElement;
import com.huawei.deveco.projectmgmt.hos.gradle.signature.permission.util.PermissionBundle;
import com.huawei.deveco.projectmgmt.hos.gradle.signature.permission.util.PermissionIcons;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * module权限面板
 *
 */
public class ModulePermissionPanel {
    private JPanel rootPanel;
    private JLabel moduleLabel;
    private JCheckBox readAddressBookCheckBox;
    private JCheckBox modifyAddressBookCheckBox;
    private JLabel readContactsLabel;
    private JLabel writeContactsLabel;
    /**
     * Caller-assigned integer label; this class only stores and returns it.
     */
    private int tag;

    /**
     * Built from the data given to the constructor or refresh; checkbox clicks update its
     * permissions and getChoosenPermissions reads them.
     */
    private ModulePermission modulePermission;
    /**
     * Receives checkBoxClicked after every user click on either checkbox; stays null until
     * setDelegate is called.
     */
    private IRestrictedChangedEvent restrictedChangedEvent;

    /**
     * 构造
     * @param modulePermission 待展示Module权限信息
     */
    public ModulePermissionPanel(ModulePermission modulePermission) {
        // The widgets must exist before the icon, tooltip and data calls below use them.
        $$$setupUI$$$();
        readContactsLabel.setIcon(PermissionIcons.HELP_ICON);
        readContactsLabel.setToolTipText(PermissionBundle.getMessage("ohos.permission.read.contacts"));
        writeContactsLabel.setIcon(PermissionIcons.HELP_ICON);
        writeContactsLabel.setToolTipText(PermissionBundle.getMessage("ohos.permission.write.contacts"));

        // The initial tick marks are set before the listeners exist, and setSelected fires no
        // ActionEvent anyway, so filling the row never reaches the delegate.
        initModulePermission(modulePermission);

        readAddressBookCheckBox.addActionListener(new CheckBoxesListener());
        modifyAddressBookCheckBox.addActionListener(new CheckBoxesListener());
    }

    /**
     * Get choosen permission names.
     * @return choosen permission names.
     */
    public List<String> getChoosenPermissions() {
        // The result keeps the order of the permission list and is empty when nothing is chosen.
        List<String> choosenPermissions = new ArrayList<>();
        List<PermissionElement> permissions = modulePermission.getPermissions();
        for (PermissionElement perm : permissions) {
            if (perm.isChoosen()) {
                choosenPermissions.add(perm.getName());
            }
        }

        return choosenPermissions;
    }

    /**
     * Permission editable
     * @param editable Set editable
     */
    public void setEditable(boolean editable) {
        // Only the two checkboxes change; the labels and help icons stay active, and the stored
        // selection is untouched.
        readAddressBookCheckBox.setEnabled(editable);
        modifyAddressBookCheckBox.setEnabled(editable);
    }

    /**
     * 初始化界面展示权限
     * @param modulePermission 待展示的Module权限
     */
    private void initModulePermission(ModulePermission modulePermission) {
        // The field is built from the argument through ModulePermission's constructor, but the
        // texts below are read from the argument's own list.
        this.modulePermission = new ModulePermission(modulePermission);
        moduleLabel.setText(this.modulePermission.getModuleName());
        List<PermissionElement> permissions = modulePermission.getPermissions();
        // With fewer than two permissions, the checkboxes keep their placeholder texts and
        // unselected state. Index 0 maps to the read checkbox and index 1 to the modify checkbox.
        if (permissions.size() < 2) {
            return;
        }

        readAddressBookCheckBox.setText(permissions.get(0).getAlias());
        readAddressBookCheckBox.setSelected(permissions.get(0).isChoosen());
        modifyAddressBookCheckBox.setText(permissions.get(1).getAlias());
        modifyAddressBookCheckBox.setSelected(permissions.get(1).isChoosen());
    }

    /**
     * Refresh permission data
     * @param data New data to display
     */
    public void refresh(ModulePermission data) {
        // Only the tick marks are refreshed; the checkbox texts and module label keep their values
        // from construction. Because setSelected fires no ActionEvent, a refresh does not notify
        // the delegate.
        this.modulePermission =  new ModulePermission(data);
        List<PermissionElement> permissions = data.getPermissions();
        if (permissions.size() < 2) {
            return;
        }

        readAddressBookCheckBox.setSelected(permissions.get(0).isChoosen());
        modifyAddressBookCheckBox.setSelected(permissions.get(1).isChoosen());
    }

    /**
     * 复选框监听事件
     */
    private class CheckBoxesListener implements ActionListener {
        @Override
        public void actionPerformed(ActionEvent actionEvent) {
            // Reads the field rather than a captured list, so after a refresh a click updates the
            // newest data.
            List<PermissionElement> permissions = modulePermission.getPermissions();
            if (permissions.size() < 2) {
                return;
            }

            // Any source other than the read checkbox is treated as the modify checkbox; only
            // these two widgets carry this listener.
            if (readAddressBookCheckBox.equals(actionEvent.getSource())) {
                permissions.get(0).setChoosen(readAddressBookCheckBox.isSelected());
            } else {
                permissions.get(1).setChoosen(modifyAddressBookCheckBox.isSelected());
            }

            // Called after the model is updated, so the delegate compares against the new choice.
            restrictedChangedEvent.checkBoxClicked();
        }
    }

    public JPanel getRootPanel() {
        return rootPanel;
    }

    /**
     * Returns the field itself, which later clicks keep modifying; RestrictedPermissionSinglePanel
     * compares it with its own stored entry.
     */
    public ModulePermission getModulePermission() {
        return modulePermission;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    public int getTag() {
        return tag;
    }

    public void setDelegate(IRestrictedChangedEvent event) {
        this.restrictedChangedEvent = event;
    }

    /**
     * Lays out one row of an eight-column grid: a 5-pixel gap panel, the module label at 100 wide,
     * the read checkbox, its 24x24 help icon, a 20-pixel gap panel, the modify checkbox, its 24x24
     * help icon, and a spacer that takes any extra width. The texts set here are placeholders;
     * initModulePermission replaces the module name, and replaces the checkbox texts when at least
     * two permissions exist.
     */
    private void $$$setupUI$$$() {
        rootPanel = new JPanel();
        rootPanel.setLayout(new BorderLayout(0, 0));
        rootPanel.setPreferredSize(new Dimension(503, 35));
        final JPanel panel1 = new JPanel();
        panel1.setLayout(new GridLayoutManager(1, 8, new Insets(0, 0, 0, 0), -1, -1));
        panel1.setPreferredSize(new Dimension(503, 35));
        rootPanel.add(panel1, BorderLayout.NORTH);
        moduleLabel = new JLabel();
        moduleLabel.setText("Module1");
        panel1.add(moduleLabel, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(100, -1), null, 0, false));
        readAddressBookCheckBox = new JCheckBox();
        readAddressBookCheckBox.setText("Permission1");
        panel1.add(readAddressBookCheckBox, new GridConstraints(0, 2, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        modifyAddressBookCheckBox = new JCheckBox();
        modifyAddressBookCheckBox.setText("Permission2");
        panel1.add(modifyAddressBookCheckBox, new GridConstraints(0, 5, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        final Spacer spacer1 = new Spacer();
        panel1.add(spacer1, new GridConstraints(0, 7, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK, null, null, null, 0, false));
        final JPanel panel2 = new JPanel();
        panel2.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1));
        panel1.add(panel2, new GridConstraints(0, 4, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, new Dimension(20, -1), null, 0, false));
        final JPanel panel3 = new JPanel();
        panel3.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1));
        panel1.add(panel3, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, new Dimension(5, -1), null, 0, false));
        writeContactsLabel = new JLabel();
        writeContactsLabel.setText("");
        panel1.add(writeContactsLabel, new GridConstraints(0, 6, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, new Dimension(24, 24), new Dimension(24, 24), new Dimension(24, 24), 0, false));
        readContactsLabel = new JLabel();
        readContactsLabel.setText("");
        panel1.add(readContactsLabel, new GridConstraints(0, 3, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, new Dimension(24, 24), new Dimension(24, 24), new Dimension(24, 24), 0, false));
    }

    /**
     * @noinspection ALL
     */
    public JComponent $$$getRootComponent$$$() {
        // Returns the same panel as getRootPanel.
        return rootPanel;
    }
}
