/*
 * Edits a run configuration's FunctionConfigInfo through a Swing form with a cloud function combo
 * box, a server port spinner and an environment variables table. The constructor builds the layout
 * through $$$setupUI$$$, and createEditor then adds the spinner to the port panel and fills the
 * combo box. Both of those widgets must exist before resetEditorFrom or applyEditorTo reads them,
 * so those methods depend on createEditor having run first. resetEditorFrom copies the stored
 * values into the widgets. applyEditorTo writes them back, creating the FunctionConfigInfo if it
 * is missing, and then calls init(project) on it.
 */
package com.huawei.deveco.projectmgmt.agc.run;

import com.huawei.deveco.projectmgmt.agc.util.ProjectUtil;
import com.intellij.execution.configuration.EnvironmentVariablesComponent;
import com.intellij.openapi.options.ConfigurationException;
import com.intellij.openapi.options.SettingsEditor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.ui.components.JBTabbedPane;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Insets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import org.apache.commons.collections.MapUtils;
import org.jetbrains.annotations.NotNull;

public class FunctionSettingEditor extends SettingsEditor<FunctionRunConfiguration> {

    /**
     * Created in $$$setupUI$$$ and returned both by createEditor and by $$$getRootComponent$$$.
     */
    private JPanel rootPanel;

    /**
     * BorderLayout holder that $$$setupUI$$$ places in the port row; it stays empty until
     * createEditor adds the spinner.
     */
    private JPanel portPanel;

    private EnvironmentVariablesComponent env;

    /**
     * Items are function file names, and the selected item's string becomes the stored function
     * name.
     */
    private JComboBox<String> function;

    /**
     * Stays null until createEditor runs, because $$$setupUI$$$ only creates its container.
     */
    private JSpinner port;

    private final Project project;

    FunctionSettingEditor(Project project) {
        this.project = project;
        $$$setupUI$$$();
    }

    @Override
    protected void resetEditorFrom(@NotNull FunctionRunConfiguration runConfiguration) {
        // A fresh configuration may have no FunctionConfigInfo yet; the editor defaults are kept then.
        FunctionConfigInfo functionConfigInfo = runConfiguration.getOptions().getFunctionConfigInfo();
        if (functionConfigInfo == null) {
            return;
        }
        // The spinner model holds Integers, and applyEditorTo casts the value back to Integer.
        port.setValue(functionConfigInfo.getPort());
        if (functionConfigInfo.getFunctionName() != null) {
            // For a non-editable JComboBox, a name that matches no item leaves the current
            // selection unchanged. That selection is the first item added in createEditor.
            function.setSelectedItem(functionConfigInfo.getFunctionName());
        }
        Map<String, String> environments = functionConfigInfo.getEnv();
        // A null or empty map clears whatever entries the component already shows.
        if (MapUtils.isNotEmpty(environments)) {
            env.setEnvs(environments);
        } else {
            env.setEnvs(new HashMap<>());
        }
    }

    @Override
    protected void applyEditorTo(@NotNull FunctionRunConfiguration runConfiguration) throws ConfigurationException {
        FunctionConfigInfo functionConfigInfo = runConfiguration.getOptions().getFunctionConfigInfo();
        // The new object is attached to the options right away, so the setters below fill the
        // instance the configuration keeps.
        if (functionConfigInfo == null) {
            functionConfigInfo = new FunctionConfigInfo();
            runConfiguration.getOptions().setFunctionConfigInfo(functionConfigInfo);
        }
        // Throws ConfigurationException when nothing is selected, for example when the project has
        // no function files and the combo box is empty.
        Object selectedFunction = function.getSelectedItem();
        if (selectedFunction == null) {
            throw new ConfigurationException("No cloud function is selected.");
        }
        functionConfigInfo.setFunctionName(selectedFunction.toString());
        // The model was built from int arguments, so getValue returns an Integer.
        functionConfigInfo.setPort((Integer)port.getValue());
        functionConfigInfo.setEnv(env.getEnvs());
        // Runs after the three setters so that it receives the updated name, port and environment.
        functionConfigInfo.init(project);
    }

    @NotNull
    @Override
    protected JComponent createEditor() {
        // Default port is 18090, the allowed range is 0 to 65535, and the step is 1.
        SpinnerNumberModel spinnerNumberModel = new SpinnerNumberModel(18090, 0, 65535, 1);
        port = new JSpinner(spinnerNumberModel);
        portPanel.add(port);
        List<VirtualFile> functionVirtualFile = ProjectUtil.getFunctionVirtualFile(project);
        // One item is added per function file, in list order. An empty list leaves the box without
        // a selection, which applyEditorTo then rejects.
        functionVirtualFile.forEach(function -> this.function.addItem(function.getName()));
        return rootPanel;
    }

    /**
     * Builds the editor layout: a single "Configuration" tab with function, port and environment rows.
     */
    private void $$$setupUI$$$() {
        JPanel panel = new JPanel();
        rootPanel = panel;
        // The root is a 1x1 grid whose single cell holds the tabbed pane.
        panel.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
        panel.setBorder(BorderFactory.createTitledBorder(null, "", 0, 0, null, null));
        JBTabbedPane tabbedPane = new JBTabbedPane();
        tabbedPane.setEnabled(true);
        tabbedPane.setForeground(new Color(-12828863));
        tabbedPane.setTabLayoutPolicy(0);
        tabbedPane.setTabPlacement(1);
        panel.add(tabbedPane, new GridConstraints(0, 0, 1, 1, 0, 3, 3, 3, null, null, null));
        Container configurationPanel = new JPanel();
        // Rows of the 3x3 grid are: 0 for the cloud function, 1 for the server port, and 2 for the
        // environment variables, which span two columns.
        configurationPanel.setLayout(new GridLayoutManager(3, 3, new Insets(0, 0, 0, 0), -1, -1, false, false));
        tabbedPane.addTab("Configuration", null, configurationPanel, null);
        JLabel portLabel = new JLabel();
        portLabel.setText("Server Port :");
        configurationPanel.add(portLabel, new GridConstraints(1, 0, 1, 1, 8, 0, 0, 0, null, null, null));
        JPanel portContainer = new JPanel();
        portPanel = portContainer;
        portContainer.setLayout(new BorderLayout(0, 0));
        configurationPanel.add(portContainer, new GridConstraints(1, 1, 1, 1, 8, 2, 3, 3, null, null, null));
        JLabel envLabel = new JLabel();
        envLabel.setText("Environment variables :");
        configurationPanel.add(envLabel, new GridConstraints(2, 0, 1, 1, 8, 0, 0, 0, null, null, null));
        EnvironmentVariablesComponent envComponent = new EnvironmentVariablesComponent();
        env = envComponent;
        envComponent.setText("");
        configurationPanel.add(envComponent, new GridConstraints(2, 1, 1, 2, 0, 1, 3, 3, null, null, null));
        JLabel functionLabel = new JLabel();
        functionLabel.setText("Cloud Function :");
        configurationPanel.add(functionLabel, new GridConstraints(0, 0, 1, 1, 8, 0, 0, 0, null, null, null));
        JComboBox<String> functionBox = new JComboBox<>();
        function = functionBox;
        configurationPanel.add(functionBox, new GridConstraints(0, 1, 1, 1, 8, 1, 2, 0, null, null, null));
    }

    /**
     * Returns the same panel as createEditor, available once the constructor has run.
     */
    public JComponent $$$getRootComponent$$$() {
        return rootPanel;
    }

}
