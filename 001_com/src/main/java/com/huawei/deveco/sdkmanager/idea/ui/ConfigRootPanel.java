package com.huawei.deveco.sdkmanager.idea.ui;

import com.huawei.deveco.sdkmanager.core.task.RequiredComponent;
import com.huawei.deveco.sdkmanager.idea.ui.task.BackgroundTask;
import com.huawei.deveco.sdkmanager.idea.ui.task.BackgroundTaskManager;
import com.huawei.deveco.sdkmanager.idea.util.UIHelper;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.options.ConfigurationException;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;

import java.awt.CardLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Root panel for sdk config panel and tools config panel
 */
public class ConfigRootPanel {
    private static final Logger LOGGER = Logger.getInstance(ConfigRootPanel.class);
    private JPanel rootPane;
    private JComboBox<String> sdkComboBox;
    private JPanel sdkPanel;
    private final Map<String, ConfigPanel> configPanelMap;

    /**
     * ConfigRootPanel
     *
     * @param defaultListSelectionName index of the config panel selected by default
     * @param defaultSdkTreeTableTabSelected default selected tab passed to each config panel
     */
    public ConfigRootPanel(int defaultListSelectionName, int defaultSdkTreeTableTabSelected) {
        this.$$$setupUI$$$();
        configPanelMap = new HashMap<>();
        sdkComboBox.addItemListener(changEvent -> {
            if (changEvent.getStateChange() != ItemEvent.SELECTED) {
                return;
            }

            int selectedIndex = sdkComboBox.getSelectedIndex();
            if (selectedIndex >= 0 && selectedIndex < sdkComboBox.getItemCount()) {
                String selectTabTitle = sdkComboBox.getItemAt(selectedIndex);

                for (Map.Entry<String, ConfigPanel> entry : configPanelMap.entrySet()) {
                    if (entry.getKey().equals(selectTabTitle)) {
                        entry.getValue().onSelected();
                    } else {
                        entry.getValue().onUnSelected();
                    }
                }

                UIHelper.showCard(sdkPanel, selectTabTitle);
            } else {
                LOGGER.warn("illegal selectedIndex " + selectedIndex);
            }
        });


        List<ConfigPanelProvider> configPanelProviders = ConfigPanelProvider.EP.getExtensionList();
        ConfigPanel firstConfigPanel = null;
        for (int i = 0; i < configPanelProviders.size(); i++) {
            ConfigPanelProvider provider = configPanelProviders.get(i);
            ConfigPanel configPanel = provider.createConfigPanel();
            if (i == 0) {
                // save first panel to call onSelected() because the first tab is selected on first show.
                firstConfigPanel = configPanel;
            }

            configPanel.setDefaultSelectedTab(defaultSdkTreeTableTabSelected);
            sdkComboBox.addItem(configPanel.getTitle());
            JComponent sdkComponent = configPanel.getComponent();
            configPanel.refresh(true);
            sdkPanel.add(configPanel.getTitle(), sdkComponent);
            configPanelMap.put(configPanel.getTitle(), configPanel);
            sdkComponent.setBorder(BorderFactory.createEmptyBorder(4, 2, 0, 2));
        }

        if (defaultListSelectionName >= 0 && defaultListSelectionName < sdkComboBox.getItemCount()) {
            sdkComboBox.setSelectedIndex(defaultListSelectionName);

            if (defaultListSelectionName == 0 && firstConfigPanel != null) {
                firstConfigPanel.onSelected();
            }
        }
    }

    public JComponent getComponent() {
        return rootPane;
    }

    public void refresh(boolean needLoadData) {
        ConfigPanel configPanel = getSelectedConfigPanel();
        configPanel.refresh(needLoadData);
    }

    public boolean isModified() {
        ConfigPanel configPanel = getSelectedConfigPanel();
        return configPanel.isModified();
    }

    private ConfigPanel getSelectedConfigPanel() {
        String selectedTitle = sdkComboBox.getItemAt(sdkComboBox.getSelectedIndex());
        return configPanelMap.get(selectedTitle);
    }

    public void apply() throws ConfigurationException {
        ConfigPanel configPanel = getSelectedConfigPanel();
        BackgroundTask backgroundTask = BackgroundTaskManager.getInstance().getBackgroundTask(configPanel.getBackgroundTaskName());
        if (backgroundTask != null) {
            configPanel.processBackgroundDialog(backgroundTask, configPanel.getComponent(), configPanel.getSdkLocation());
            configPanel.refresh(true);
        } else {
            RequiredComponent requiredComponent = configPanel.getModifiedComponent();
            if (configPanel.executeCancelableTask(requiredComponent)) {
                configPanel.refresh(true);
            } else {
                reset();
            }
        }
    }

    public void reset() {
        ConfigPanel configPanel = getSelectedConfigPanel();
        configPanel.reset();
        configPanel.checkModified();
    }

    public void dispose() {
        for (ConfigPanel configPanel : configPanelMap.values()) {
            configPanel.dispose();
        }
    }

    public String getHelpTopic() {
        ConfigPanel configPanel = getSelectedConfigPanel();
        return configPanel.getHelpTopic();
    }

    /**
     * <p>Method generated by IntelliJ IDEA GUI Designer
     * >>> IMPORTANT!! <<<
     * DO NOT edit this method OR call it in your code!
     *
     */
    private void $$$setupUI$$$() {
        rootPane = new JPanel();
        rootPane.setLayout(
                new GridLayoutManager(2, 2, new Insets(0, 0, 0, 0),
                        -1, -1, false, false));
        sdkComboBox = new JComboBox<>();
        rootPane.add(sdkComboBox, new GridConstraints(0, 0, 1, 1,
                GridConstraints.ANCHOR_WEST,
                GridConstraints.FILL_HORIZONTAL,
                GridConstraints.SIZEPOLICY_CAN_GROW,
                GridConstraints.SIZEPOLICY_FIXED,
                null, null, null, 0, false));
        rootPane.add(new Spacer(), new GridConstraints(0, 1, 1, 1,
                GridConstraints.ANCHOR_CENTER,
                GridConstraints.FILL_HORIZONTAL,
                GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW,
                GridConstraints.SIZEPOLICY_CAN_SHRINK,
                null, null, null, 0, false));
        sdkPanel = new JPanel();
        sdkPanel.setLayout(new CardLayout(0, 0));
        rootPane.add(sdkPanel, new GridConstraints(1, 0, 1, 2,
                GridConstraints.ANCHOR_CENTER,
                GridConstraints.FILL_BOTH,
                GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK,
                GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK,
                null, null, null, 0, false));
    }

    public JComponent $$$getRootComponent$$$() {
        return rootPane;
    }
}
