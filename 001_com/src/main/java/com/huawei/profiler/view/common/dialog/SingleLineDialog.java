/*
 * Dialog that shows one message beside an icon chosen by severity. Its title is the bundle's
 * profiling message string. The constructor stores the level and text and builds the panel before
 * init(). createCenterPanel then fills the existing labels and returns the root panel as the
 * dialog content.
 */
package com.huawei.profiler.view.common.dialog;

import com.huawei.profiler.core.common.ProfilingBundle;
import com.huawei.profiler.core.utils.common.PopupAgent;
import com.huawei.profiler.view.common.utils.ImageUtil;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;

import java.awt.Insets;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.jetbrains.annotations.Nullable;

/**
 * Single Line Dialog
 *
 */
public class SingleLineDialog extends DialogWrapper {

    private JPanel rootPanel;

    private JLabel messageIcon;

    private JLabel messageLabel;

    private final PopupAgent.PopupLevel popupLevel;

    private final String message;

    public SingleLineDialog(PopupAgent.PopupLevel popupLevel, String message) {
        // The dialog is tied to the default project from ProjectManager, so creating it does not
        // require an open project.
        super(ProjectManager.getInstance().getDefaultProject());
        this.message = message;
        this.popupLevel = popupLevel;
        // Must run before init(), because createCenterPanel dereferences messageIcon and
        // messageLabel, which this call creates.
        this.$$$setupUI$$$();
        this.setTitle(ProfilingBundle.message("profiling.message"));
        this.init();
    }

    @Override
    protected @Nullable JComponent createCenterPanel() {
        // WARN and ERROR get their own icons, and any other level falls through to the info icon.
        // A null popupLevel throws here, as a switch on a null enum does.
        switch (popupLevel) {
            case WARN: {
                messageIcon.setIcon(ImageUtil.loadIcon("/icons/warn_icon.png"));
                break;
            }
            case ERROR: {
                messageIcon.setIcon(ImageUtil.loadIcon("/icons/error_icon.png"));
                break;
            }
            default: {
                messageIcon.setIcon(ImageUtil.loadIcon("/icons/info_icon.png"));
            }
        }
        // The text reaches the label as given, with no HTML wrapping, so line breaks in it do not
        // appear as separate lines.
        messageLabel.setText(message);
        return rootPanel;
    }

    private void $$$setupUI$$$() {
        rootPanel = new JPanel();
        rootPanel.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
        final JPanel panel1 = new JPanel();
        panel1.setLayout(new GridLayoutManager(1, 2, new Insets(0, 0, 0, 0), -1, -1, false, false));
        rootPanel.add(panel1, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_NONE,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null, 0, false));
        // The icon sits in column 0 anchored east and the message in column 1 anchored west, so
        // they meet in the middle. createCenterPanel replaces the design-time warn icon and the
        // placeholder text.
        messageLabel = new JLabel();
        messageLabel.setText("empty message");
        panel1.add(messageLabel, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE,
                GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        messageIcon = new JLabel();
        messageIcon.setIcon(new ImageIcon(getClass().getResource("/icons/warn_icon.png")));
        messageIcon.setText("");
        panel1.add(messageIcon, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_EAST, GridConstraints.FILL_NONE,
                GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
    }

    /**
     * $$$getRootComponent$$$
     *
     * @return JComponent
     */
    public JComponent $$$getRootComponent$$$() {
        return rootPanel;
    }

}
