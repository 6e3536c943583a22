/*
 * Builds a Swing form for native LLDB debugger options: a static/global variables checkbox, three
 * tabbed LaunchCommandsPanel lists (symbol directories, startup commands, post-attach commands)
 * and a logging target channels field. The constructor runs setupUI to create the widgets and then
 * init to add the three panels as tabs. resetEditorFrom copies the run configuration into the
 * widgets, and uses the debugger state only when the configured channels are empty. applyEditorTo
 * writes the widget values into both the debugger state and the run configuration, so the two stay
 * in step.
 */
package com.huawei.deveco.debugger.ohos.run.configuration.editor;

import com.huawei.deveco.debugger.ohos.run.configuration.OpenHarmonyRunConfiguration;
import com.huawei.deveco.ohos.debugcommon.debugger.NativeDebuggerState;
import com.intellij.openapi.project.Project;
import com.intellij.ui.components.JBTabbedPane;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;

import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import org.apache.commons.lang.StringUtils;
import org.jetbrains.annotations.NotNull;

/**
 * Tabbed editor for the application debugger (LLDB) options.
 *
 */
public class NativeAppDebuggerEditor {
    /**
     * Tabs appear in the order init adds them, not the order these constants are declared.
     */
    private static final String TAB_TITLE_SYMBOL_DIRS = "Symbol Directories";
    private static final String TAB_TITLE_STARTUP_COMMANDS = "LLDB Startup Commands";
    private static final String TAB_TITLE_POST_COMMANDS = "LLDB Post Attach Commands";

    private JCheckBox myShowStaticGlobalVarsCheckBox;
    private JBTabbedPane myTabListPane;
    private JTextField myLoggingTargetChannelsField;
    private JPanel myRootPanel;
    private LaunchCommandsPanel mySymbolDirectoriesPanel;
    private LaunchCommandsPanel myUserStartupCommandsPanel;
    private LaunchCommandsPanel myUserPostAttachCommandsPanel;

    /**
     * Create the editor panel.
     *
     * @param project Reference to the current project
     */
    public NativeAppDebuggerEditor(Project project) {
        // setupUI must run before init, because init adds tabs to myTabListPane and only setupUI
        // creates it; in the reverse order init would throw a NullPointerException.
        setupUI();
        mySymbolDirectoriesPanel = new LaunchCommandsPanel(project, true);
        myUserStartupCommandsPanel = new LaunchCommandsPanel(project, false);
        myUserPostAttachCommandsPanel = new LaunchCommandsPanel(project, false);
        init();
    }

    private void init() {
        myTabListPane.add(TAB_TITLE_SYMBOL_DIRS, mySymbolDirectoriesPanel);
        myTabListPane.add(TAB_TITLE_STARTUP_COMMANDS, myUserStartupCommandsPanel);
        myTabListPane.add(TAB_TITLE_POST_COMMANDS, myUserPostAttachCommandsPanel);
    }

    /**
     * Resets the items within this editor with values retrieved either from the run configuration or from the debugger state
     *
     * @param state  The debugger state
     * @param config The run configuration
     */
    protected void resetEditorFrom(@NotNull NativeDebuggerState state,
            OpenHarmonyRunConfiguration config) {

        // config is dereferenced without a check, so a null run configuration throws here even
        // though it lacks @NotNull.
        myShowStaticGlobalVarsCheckBox.setSelected(config.isShowStaticVariables());

        // A null value leaves the field's current text in place, an empty string falls back to the
        // state's channels, and any other value is shown as is.
        if (config.getLoggingTargetChannels() != null) {
            if (StringUtils.isEmpty(config.getLoggingTargetChannels())) {
                myLoggingTargetChannelsField.setText(state.getLoggingTargetChannels());
            } else {
                myLoggingTargetChannelsField.setText(config.getLoggingTargetChannels());
            }
        }

        // Null lists leave each panel's current commands untouched, so a reset does not clear
        // them.
        if (config.getUserPostAttachCommands() != null) {
            myUserPostAttachCommandsPanel.setCommands(config.getUserPostAttachCommands());
        }

        if (config.getUserStartupCommands() != null) {
            myUserStartupCommandsPanel.setCommands(config.getUserStartupCommands());
        }

        if (config.getSymbolDirs() != null) {
            mySymbolDirectoriesPanel.setCommands(config.getSymbolDirs());
        }
    }

    /**
     * Updates the debugger state and run configuration with the user-input from the editor GUI
     *
     * @param config The run configuration
     * @param state  The debugger state
     */
    protected void applyEditorTo(@NotNull OpenHarmonyRunConfiguration config,
            @NotNull NativeDebuggerState state) {
        state.setShowStaticGlobalVars(myShowStaticGlobalVarsCheckBox.isSelected());

        // Starts empty so that a missing field or null text still gives a non-null string to
        // filter and store.
        String loggingTargetChannels = "";
        if (myLoggingTargetChannelsField != null && myLoggingTargetChannelsField.getText() != null) {
            loggingTargetChannels = myLoggingTargetChannelsField.getText().trim();
        }
        // Trimming happens first, and the filter then keeps only lowercase letters, hyphens,
        // whitespace and colons; for example "lldb:Api, gdb-remote packets" becomes "lldb:pi
        // gdb-remote packets".
        state.setLoggingTargetChannels(loggingTargetChannels.replaceAll("[^a-z\\-\\s:]", ""));

        state.setUserPostAttachCommands(myUserPostAttachCommandsPanel.getCommands());
        state.setUserStartupCommands(myUserStartupCommandsPanel.getCommands());
        state.setSymbolDirs(mySymbolDirectoriesPanel.getCommands());

        // Receives the trimmed but unfiltered text; setConfigData applies the same filter, so the
        // state and the configuration store the same channels string.
        setConfigData(config, loggingTargetChannels);
    }

    /**
     * Mirrors applyEditorTo for the run configuration, calling each panel's getCommands again
     * instead of reusing the lists given to the state.
     */
    private void setConfigData(OpenHarmonyRunConfiguration config,
            String loggingTargetChannels) {
        config.setShowStaticVariables(myShowStaticGlobalVarsCheckBox.isSelected());
        config.setLoggingTargetChannels(loggingTargetChannels.replaceAll("[^a-z\\-\\s:]", ""));
        config.setUserPostAttachCommands(myUserPostAttachCommandsPanel.getCommands());
        config.setUserStartupCommands(myUserStartupCommandsPanel.getCommands());
        config.setSymbolDirs(mySymbolDirectoriesPanel.getCommands());
    }

    /**
     * Returns the one panel built in setupUI on every call; no new component is created.
     */
    protected JComponent createEditor() {
        return myRootPanel;
    }

    /**
     * Builds the Swing components of the editor form
     */
    private void setupUI() {
        final JPanel mainPanel = new JPanel();
        myRootPanel = mainPanel;
        // Three rows in one column: row 0 holds the checkbox, row 1 the tabs and row 2 the logging
        // panel.
        mainPanel.setLayout(new GridLayoutManager(3, 1, new Insets(0, 0, 0, 0), -1, -1));
        final JCheckBox checkBox = new JCheckBox();
        myShowStaticGlobalVarsCheckBox = checkBox;
        // Selected by default until resetEditorFrom sets it from the configuration.
        checkBox.setSelected(true);
        checkBox.setText("Show static/global variables in the Variables Pane");
        mainPanel.add(checkBox, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK, null, null, null));
        final JBTabbedPane tabbedPane1 = new JBTabbedPane();
        myTabListPane = tabbedPane1;
        mainPanel.add(tabbedPane1, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK, null, null, null));
        final JPanel panel1 = new JPanel();
        // One row with two columns: the label in column 0 and the channels field in column 1.
        panel1.setLayout(new GridLayoutManager(1, 2, new Insets(0, 0, 0, 0), -1, -1));
        mainPanel.add(panel1, new GridConstraints(2, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        panel1.setBorder(BorderFactory.createTitledBorder(null, "Logging", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, null, null));
        final JLabel label1 = new JLabel();
        label1.setText("Target channels:");
        panel1.add(label1, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final JTextField textField1 = new JTextField();
        myLoggingTargetChannelsField = textField1;
        // 2 is SwingConstants.LEFT, so the text is left-aligned.
        textField1.setHorizontalAlignment(2);
        // The preferred size is 150 pixels wide, and a height of -1 leaves the height to the
        // layout; the field can grow horizontally but keeps a fixed height.
        panel1.add(textField1, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(150, -1), null));
    }

    /**
     * @return The root component of the Native Debugger Editor (JPanel)
     */
    public JComponent $$$getRootComponent$$$() {
        // Returns the same panel as createEditor.
        return myRootPanel;
    }
}
