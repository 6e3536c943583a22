/*
 * Swing editor for a CloudFunctionsRunConfiguration with a "Configuration" tab holding a server
 * port spinner, an auto increment checkbox and an environment variables table. The constructor
 * builds the form, and createEditor then creates the spinner and puts it in the port panel.
 * resetEditorFrom copies the configuration's default port, environment map and auto increment flag
 * into the controls, and applyEditorTo writes the spinner value, the map and the flag back. The
 * port field stays null until createEditor runs, so reset and apply need it to have been called
 * first.
 */
package com.huawei.deveco.projectmgmt.agc.run;

import com.intellij.execution.configuration.EnvironmentVariablesComponent;
import com.intellij.openapi.options.ConfigurationException;
import com.intellij.openapi.options.SettingsEditor;
import com.intellij.ui.components.JBTabbedPane;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Insets;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import org.apache.commons.collections.MapUtils;
import org.jetbrains.annotations.NotNull;

/**
 * SettingsEditor of cloud program configuration
 */
public class CloudProgramSettingsEditor extends SettingsEditor<CloudFunctionsRunConfiguration> {
    /**
     * Top panel built by the setup method; createEditor and the root component getter both return
     * it.
     */
    private JPanel rootPanel;
    /**
     * BorderLayout panel that is left empty until createEditor adds the spinner to it.
     */
    private JPanel portPanel;
    /**
     * Created in createEditor rather than in the setup method, so it is null before that call.
     */
    private JSpinner port;
    private EnvironmentVariablesComponent env;
    private JCheckBox autoIncrementCheckBox;

    public CloudProgramSettingsEditor() {
        // Must run before createEditor, because createEditor adds the spinner to the portPanel
        // created here.
        $$$setupUI$$$();
    }

    /**
     * @see com.intellij.openapi.options.SettingsEditor#resetEditorFrom
     */
    @Override
    protected void resetEditorFrom(@NotNull CloudFunctionsRunConfiguration configuration) {
        // Fills the spinner from the options' default port value.
        port.setValue(configuration.getOptions().getDefaultPort());
        Map<String, String> environments = configuration.getOptions().getEnv();
        // A null or empty map clears whatever entries the component already shows.
        if (MapUtils.isNotEmpty(environments)) {
            env.setEnvs(environments);
        } else {
            env.setEnvs(new HashMap<>());
        }
        autoIncrementCheckBox.setSelected(configuration.getOptions().isAutoIncrement());
    }

    /**
     * @see com.intellij.openapi.options.SettingsEditor#applyEditorTo
     */
    @Override
    protected void applyEditorTo(@NotNull CloudFunctionsRunConfiguration configuration)
            throws ConfigurationException {
        CloudFunctionsConfigurationOptions configurationOptions = configuration.getOptions();
        // The spinner model was created from int arguments, so its values are Integer and the cast
        // holds for values set by the spinner itself.
        configurationOptions.setPort((Integer) port.getValue());
        // The stored map is replaced by whatever the component holds, so rows removed in the table
        // are dropped from the options.
        configurationOptions.setEnv(env.getEnvs());
        configurationOptions.setAutoIncrement(autoIncrementCheckBox.isSelected());
    }

    /**
     * @see com.intellij.openapi.options.SettingsEditor#createEditor()
     */
    @NotNull
    @Override
    protected JComponent createEditor() {
        final int minPort = 0;
        final int maxPort = 65535;
        final int defaultPort = 18090;
        // Step 1 between 0 and 65535; the spinner starts at 18090 until resetEditorFrom sets the
        // stored port.
        SpinnerNumberModel spinnerNumberModel =
                new SpinnerNumberModel(defaultPort, minPort, maxPort, 1);

        // bind port with jspinner
        port = new JSpinner(spinnerNumberModel);
        // BorderLayout.add with no constraint puts the spinner in the center, so it fills the
        // panel.
        portPanel.add(port);

        // init auto increment checkbox
        autoIncrementCheckBox.setEnabled(true);

        return rootPanel;
    }

    // builds the form: a "Configuration" tab with port, auto increment and environment variables
    private void $$$setupUI$$$() {
        JPanel panel = new JPanel();
        rootPanel = panel;
        // One cell with a 10 pixel margin on each side, holding only the tabbed pane.
        panel.setLayout(new GridLayoutManager(1, 1, new Insets(10, 10, 10, 10), -1, -1, false, false));
        JBTabbedPane tabbedPane = new JBTabbedPane();
        tabbedPane.setEnabled(true);
        tabbedPane.setForeground(new Color(-12828863));
        tabbedPane.setTabLayoutPolicy(0);
        tabbedPane.setTabPlacement(1);
        panel.add(tabbedPane, new GridConstraints(0, 0, 1, 1, 0, 3, 3, 3, null, null, null));
        JPanel configurationTab = new JPanel();
        // Two rows and five columns: row 0 holds the port label at column 0 and the port container
        // at column 2, and row 1 holds the environment label and the table, which spans columns 1
        // to 4.
        configurationTab.setLayout(new GridLayoutManager(2, 5, new Insets(0, 0, 0, 0), -1, -1, false, false));
        tabbedPane.addTab("Configuration", null, configurationTab, null);
        JLabel portLabel = new JLabel();
        portLabel.setText("Server Port :");
        configurationTab.add(portLabel, new GridConstraints(0, 0, 1, 1, 8, 0, 0, 0, null, null, null));
        JLabel envLabel = new JLabel();
        envLabel.setText("Environment variables :");
        configurationTab.add(envLabel, new GridConstraints(1, 0, 1, 1, 8, 0, 0, 0, null, null, null));
        EnvironmentVariablesComponent envComponent = new EnvironmentVariablesComponent();
        env = envComponent;
        envComponent.setText("");
        configurationTab.add(envComponent, new GridConstraints(1, 1, 1, 4, 0, 1, 3, 3, null, null, null));
        JPanel portContainer = new JPanel();
        // One row and two cells, with the spinner panel on the left and the checkbox on the right.
        portContainer.setLayout(new GridLayoutManager(1, 2, new Insets(0, 0, 0, 0), -1, -1, false, false));
        configurationTab.add(portContainer, new GridConstraints(0, 2, 1, 1, 8, 2, 3, 3, null, null, null));
        JPanel spinnerPanel = new JPanel();
        portPanel = spinnerPanel;
        spinnerPanel.setLayout(new BorderLayout(0, 0));
        spinnerPanel.setEnabled(true);
        spinnerPanel.setToolTipText("");
        portContainer.add(spinnerPanel, new GridConstraints(0, 0, 1, 1, 8, 2, 3, 3, null, null, null));
        JCheckBox checkBox = new JCheckBox();
        autoIncrementCheckBox = checkBox;
        checkBox.setText("Auto increment");
        portContainer.add(checkBox, new GridConstraints(0, 1, 1, 1, 8, 0, 3, 0, null, null, null));
    }

    /**
     * Returns the same panel that createEditor hands to the platform.
     */
    public JComponent $$$getRootComponent$$$() {
        return rootPanel;
    }
}
