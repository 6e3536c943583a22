/*
 * Builds the native debugger settings form: a checkbox for static and global variables, a tab pane
 * holding a symbol-directory panel and two LLDB command lists, and a logging channel field. The
 * constructor first lays out the Swing components in $$$setupUI$$$, then creates the three tab
 * panels, and init adds them to the tab pane. Callers load and read settings through paired
 * getters and setters, each of which forwards to the checkbox, the text field or one of the
 * panels.
 */
package com.huawei.hos.setting;

import com.intellij.openapi.project.Project;
import com.intellij.ui.components.JBTabbedPane;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;

import java.awt.Dimension;
import java.awt.Insets;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import org.jetbrains.annotations.Nullable;

/**
 * app debugger editor
 *
 */
public class NativeAppDebuggerEditor {
    /**
     * Root of the 4-row, 3-column grid built in $$$setupUI$$$, and returned by both getComponent
     * and $$$getRootComponent$$$.
     */
    private JPanel myRootPanel;
    private JCheckBox myShowStaticGlobalVarsCheckBox;
    private JBTabbedPane myTabListPane;
    private SymbolDirectoriesPanel mySymbolDirectoriesPanel;

    /**
     * Created in the constructor rather than in $$$setupUI$$$, and placed into the tab pane by
     * init.
     */
    private LaunchCommandsPanel myUserStartupCommandsPanel;
    private LaunchCommandsPanel myUserPostAttachCommandsPanel;
    private JTextField myLoggingTargetChannelsField;

    private static final String TAB_TITLE_SYMBOL_DIRS = "Symbol Directories";
    private static final String TAB_TITLE_STARTUP_COMMANDS = "LLDB Startup Commands";
    private static final String TAB_TITLE_POST_COMMANDS = "LLDB Post Attach Commands";

    /**
     * Construct the editor
     *
     * @param project the Project
     *
     */
    public NativeAppDebuggerEditor(Project project) {
        // Must run first, because init adds tabs to myTabListPane, which is only created here;
        // running init before it would throw a NullPointerException.
        $$$setupUI$$$();
        myUserStartupCommandsPanel = new LaunchCommandsPanel();
        myUserPostAttachCommandsPanel = new LaunchCommandsPanel();
        mySymbolDirectoriesPanel = new SymbolDirectoriesPanel(project);
        init();
    }

    /**
     * Add different tabs to the main panel
     */
    private void init() {
        // Tabs appear in the order they are added: symbol directories, then startup commands, then
        // post-attach commands.
        myTabListPane.add("Symbol Directories", mySymbolDirectoriesPanel);
        myTabListPane.add(TAB_TITLE_STARTUP_COMMANDS, myUserStartupCommandsPanel);
        myTabListPane.add(TAB_TITLE_POST_COMMANDS, myUserPostAttachCommandsPanel);
    }

    /**
     * Get the main panel
     */
    @Nullable
    public JComponent getComponent() {
        return myRootPanel;
    }

    /**
     * function to get static global variable
     * 
     *
     */
    public boolean getShowStaticGlobalVars() {
        // Defaults to true, because $$$setupUI$$$ selects the box when it builds it.
        return myShowStaticGlobalVarsCheckBox.isSelected();
    }

    /**
     * function to set static global variable
     *
     *
     */
    public void setShowStaticGlobalVars(boolean isShowStaticVars) {
        myShowStaticGlobalVarsCheckBox.setSelected(isShowStaticVars);
    }

    /**
     * Get the sym dir panel to set sym dir
     *
     *
     */
    public SymbolDirectoriesPanel getSymbolDirectoriesPanel() {
        return mySymbolDirectoriesPanel;
    }

    /**
     * To get logging target channels
     */
    public String getLoggingTargetChannels() {
        // Starts empty, so a missing field or null text yields an empty string rather than null.
        String logChannels = "";
        if (myLoggingTargetChannelsField != null && myLoggingTargetChannelsField.getText() != null) {
            // Trimming happens before filtering, so removed characters can leave spaces at the
            // edges; for example, "Lldb api !" trims to itself and filters to "ldb api " with a
            // trailing space, because uppercase letters are dropped, not lowercased.
            logChannels = myLoggingTargetChannelsField.getText().trim();
        }
        // Only allows lowercase ascii letters, '-', ':' and whitespace.
        return logChannels.replaceAll("[^a-z\\-\\s:]", "");
    }

    /**
     * To set logging target channels
     */
    public void setLoggingTargetChannels(String loggingTargetChannels) {
        // A null value keeps the current text instead of clearing the field; the text is stored
        // unfiltered and is only cleaned when read back.
        if (loggingTargetChannels == null) {
            return;
        }
        myLoggingTargetChannelsField.setText(loggingTargetChannels);
    }

    /**
     * To get user startup commands
     */
    public List<String> getUserStartupCommands() {
        return myUserStartupCommandsPanel.getCommands();
    }

    /**
     * To set user startup commands
     */
    public void setUserStartupCommands(List<String> userStartupCommands) {
        // Null keeps the current list, while an empty list clears it, because the panel builds a
        // new model from exactly the given items.
        if (userStartupCommands == null) {
            return;
        }
        myUserStartupCommandsPanel.setCommands(userStartupCommands);
    }

    /**
     * To get user post attach commands
     */
    public List<String> getUserPostAttachCommands() {
        return myUserPostAttachCommandsPanel.getCommands();
    }

    /**
     * To set user post attach commands
     */
    public void setUserPostAttachCommands(List<String> userPostAttachCommands) {
        // Follows the same null rule as the startup commands.
        if (userPostAttachCommands == null) {
            return;
        }
        myUserPostAttachCommandsPanel.setCommands(userPostAttachCommands);
    }

    @Override
    public String toString() {
        // Reports only the class name and no field values.
        return "NativeAppDebuggerEditor{}";
    }

    /**
     * @noinspection ALL
     */
    private void $$$setupUI$$$() {
        myRootPanel = new JPanel();
        // The arguments are rows, columns, insets, horizontal and vertical gaps, and two same-size
        // flags; no component is placed in row 1.
        myRootPanel.setLayout(
            new GridLayoutManager(4, 3, new Insets(0, 0, 0, 0), -1, -1, false, false));
        myShowStaticGlobalVarsCheckBox = new JCheckBox();
        myShowStaticGlobalVarsCheckBox.setSelected(true);
        myShowStaticGlobalVarsCheckBox.setText("Show static/global variables in the Variables Pane");
        // GridConstraints take row, column, row span, column span, anchor, fill, horizontal and
        // vertical size policy, and then minimum, preferred and maximum sizes; the checkbox sits
        // in row 0 and spans all three columns.
        myRootPanel.add(
            myShowStaticGlobalVarsCheckBox,
            new GridConstraints(
                0,
                0,
                1,
                3,
                GridConstraints.ANCHOR_WEST,
                GridConstraints.FILL_NONE,
                GridConstraints.SIZEPOLICY_CAN_GROW,
                GridConstraints.SIZEPOLICY_CAN_SHRINK,
                null,
                null,
                null));
        myTabListPane = new JBTabbedPane();
        // The tab pane takes row 2 across all three columns and fills its cell in both directions.
        myRootPanel.add(
            myTabListPane,
            new GridConstraints(
                2,
                0,
                1,
                3,
                GridConstraints.ANCHOR_CENTER,
                GridConstraints.FILL_BOTH,
                GridConstraints.SIZEPOLICY_CAN_GROW,
                GridConstraints.SIZEPOLICY_CAN_SHRINK,
                null,
                null,
                null));
        final JPanel panel1 = new JPanel();
        panel1.setLayout(new GridLayoutManager(1, 2, new Insets(0, 0, 0, 0), -1, -1, false, false));
        // The logging group sits in row 3, column 0 only, and may grow or shrink in both
        // directions.
        myRootPanel.add(
            panel1,
            new GridConstraints(
                3,
                0,
                1,
                1,
                GridConstraints.ANCHOR_CENTER,
                GridConstraints.FILL_BOTH,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                null,
                null,
                null));
        panel1.setBorder(
            BorderFactory.createTitledBorder(
                null,
                "Logging",
                TitledBorder.DEFAULT_JUSTIFICATION,
                TitledBorder.DEFAULT_POSITION,
                null,
                null));
        myLoggingTargetChannelsField = new JTextField();
        // The value 2 is SwingConstants.LEFT, so the text is aligned to the left.
        myLoggingTargetChannelsField.setHorizontalAlignment(2);
        myLoggingTargetChannelsField.setText("");
        // The field sits in column 1 beside its label and grows horizontally. Its preferred width
        // is 150, -1 leaves the preferred height unset, and its height stays fixed.
        panel1.add(
            myLoggingTargetChannelsField,
            new GridConstraints(
                0,
                1,
                1,
                1,
                GridConstraints.ANCHOR_WEST,
                GridConstraints.FILL_HORIZONTAL,
                GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW,
                GridConstraints.SIZEPOLICY_FIXED,
                null,
                new Dimension(150, -1),
                null));
        final JLabel label1 = new JLabel();
        label1.setText("Target channels:");
        panel1.add(
            label1,
            new GridConstraints(
                0,
                0,
                1,
                1,
                GridConstraints.ANCHOR_WEST,
                GridConstraints.FILL_NONE,
                GridConstraints.SIZEPOLICY_FIXED,
                GridConstraints.SIZEPOLICY_FIXED,
                null,
                null,
                null));
    }

    /**
     * @noinspection ALL
     */
    public JComponent $$$getRootComponent$$$() {
        return myRootPanel;
    }
}
