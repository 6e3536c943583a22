/*
 * Builds a collapsible section. A header row holds a title label whose icon shows the expanded or
 * collapsed state, followed by pass-rate and task-status labels. Below it come a spacer, a content
 * panel and a second spacer, all in a GridBagLayout. The constructor's init steps depend on each
 * other's order: the children must exist before they are styled, the icons must be loaded before
 * they are assigned, and the layout comes last. After construction, panelVisible shows or hides
 * the content and swaps the icon. Callers fill the header labels and the content panel through the
 * getters.
 */
package com.huawei.deveco.servicescoring.hos.ui.views;

import com.huawei.deveco.servicescoring.hos.testresult.parse.utils.CommonConst;
import com.huawei.deveco.servicescoring.hos.utils.IconUtils;
import com.intellij.util.ui.JBUI;
import com.intellij.util.ui.UIUtil;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class ShrinkableOutPanel extends JPanel {

    private static final long serialVersionUID = -3557125731663829019L;

    private JLabel label;
    private JLabel taskStatus;
    private JLabel passRate;
    private JPanel contentPanel;
    private JPanel status;
    /**
     * Used for spacing
     */
    private JLabel spacer;
    /**
     * Sits between the header and the content, while spacer sits below the content.
     */
    private JLabel spacer1;

    /**
     * Panel Title
     */
    private String title;
    /**
     * Stays null until initComponentsStatus loads it; the init steps that follow read it.
     */
    private Icon iconExpand = null;
    private Icon iconCollapse = null;

    /**
     *  The external panel to be retracted is composed of multiple panels
     *
     * @param title       title
     * @param isExpanded  isExpanded
     */
    public ShrinkableOutPanel(String title, boolean isExpanded) {
        this.title = title;
        // Every later init step dereferences these children, so this call must come first.
        initComponents();
        initComponentsStatus();
        initStyle();
        // Copies title into the label, so title must be assigned before this call; the icon set
        // here is immediately replaced by panelVisible.
        initResources();
        initLayout();
        panelVisible(isExpanded);
        updateUI();
    }

    private void initComponents() {
        status = new JPanel();
        label = new JLabel("test");
        taskStatus = new JLabel();
        passRate = new JLabel();
        contentPanel = new JPanel();
        spacer = new JLabel(" ");
        spacer1 = new JLabel(" ");
    }

    private void initComponentsStatus() {
        label.setHorizontalAlignment(SwingConstants.LEFT);
        label.setVerticalAlignment(SwingConstants.CENTER);
        label.setVerticalTextPosition(SwingConstants.CENTER);
        taskStatus.setHorizontalAlignment(SwingConstants.LEFT);
        taskStatus.setVerticalAlignment(SwingConstants.CENTER);
        taskStatus.setVerticalTextPosition(SwingConstants.CENTER);
        iconExpand = IconUtils.getExpandIcon();
        iconCollapse = IconUtils.getCollapseIcon();
        spacer.setSize(20, 12);
        spacer1.setSize(20, 8);
    }

    private void initStyle() {
        contentPanel.setOpaque(true);
        // The colour is chosen once from the theme active at construction; nothing in this class
        // recomputes it later.
        contentPanel.setBackground(getContentBackground());
    }

    private Color getContentBackground() {
        if (UIUtil.isUnderDarcula()) {
            return CommonConst.INFO_BACK_COLOR_DARK;
        }
        return CommonConst.INFO_BACK_COLOR_LIGHT;
    }

    private void initLayout() {
        setLayout(new GridBagLayout());
        status.setLayout(new FlowLayout(FlowLayout.LEADING));
        // The explicit indexes fix the left-to-right order as title, pass rate, then status.
        status.add(label,0);
        status.add(passRate,1);
        status.add(taskStatus,2);
        // Header weights are 0, so it takes no extra space when the panel grows.
        add(status, new GridBagConstraints(0, 0, 5, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, JBUI.emptyInsets(), 0, 0));
        add(spacer1, new GridBagConstraints(0, 1, 5, 1, 0, 1, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, JBUI.emptyInsets(), 0, 0));
        // Spacer1, the content and spacer each have weighty 1, so they share the extra height.
        // Fill is HORIZONTAL, so the content stretches only in width.
        add(contentPanel, new GridBagConstraints(0, 2, 5, 2, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, JBUI.emptyInsets(), 0, 0));
        add(spacer, new GridBagConstraints(0, 4, 5, 2, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, JBUI.emptyInsets(), 0, 0));
        // Callers must add content with GridBagConstraints.
        contentPanel.setLayout(new GridBagLayout());
    }

    private void initResources() {
        label.setIcon(iconExpand);
        label.setText(title);
        label.setVisible(true);
    }

    /**
     * Set panel visible
     * @param isExpanded isExpanded
     */
    public void panelVisible(boolean isExpanded) {
        // GridBagLayout skips invisible children, so collapsing frees the content rows while the
        // header stays in place.
        contentPanel.setVisible(isExpanded);
        label.setIcon(isExpanded ? iconExpand :iconCollapse);
    }

    public JLabel getLabel() {
        return label;
    }

    /**
     * Only the field changes: the label already added to the header stays on screen, and later
     * panelVisible calls update the new label.
     */
    public void setLabel(JLabel label) {
        this.label = label;
    }

    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    public JLabel getTaskStatus() {
        return taskStatus;
    }

    public void setTaskStatus(JLabel taskStatus) {
        this.taskStatus = taskStatus;
    }

    public JLabel getPassRate() {
        return passRate;
    }

    public void setPassRate(JLabel passRate) {
        this.passRate = passRate;
    }

    public JPanel getContentPanel() {
        return contentPanel;
    }

    /**
     * The panel already in the layout stays displayed; panelVisible will toggle the new one
     * instead.
     */
    public void setContentPanel(JPanel contentPanel) {
        this.contentPanel = contentPanel;
    }

    public JPanel getStatus() {
        return status;
    }

    public void setStatus(JPanel status) {
        this.status = status;
    }

    public JLabel getSpacer() {
        return spacer;
    }

    public void setSpacer(JLabel spacer) {
        this.spacer = spacer;
    }

    public JLabel getSpacer1() {
        return spacer1;
    }

    public void setSpacer1(JLabel spacer1) {
        this.spacer1 = spacer1;
    }

    public String getTitle() {
        return title;
    }

    /**
     * The label text was set at construction and is not refreshed by this setter.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public Icon getIconExpand() {
        return iconExpand;
    }

    /**
     * Takes effect at the next panelVisible(true) call.
     */
    public void setIconExpand(Icon iconExpand) {
        this.iconExpand = iconExpand;
    }

    public Icon getIconCollapse() {
        return iconCollapse;
    }

    public void setIconCollapse(Icon iconCollapse) {
        this.iconCollapse = iconCollapse;
    }
}
