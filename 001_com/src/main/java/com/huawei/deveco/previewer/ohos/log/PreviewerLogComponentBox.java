package com.huawei.deveco.previewer.ohos.log;

import com.intellij.openapi.project.Project;

import java.awt.FlowLayout;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.jetbrains.annotations.NotNull;

/**
 * The filter bar of the previewer log: device type, log level, search text (plain or regular expression). It keeps
 * the log printed since the last preview (the backup list), and on a change of its choices sets them on the filter
 * model and shows that log again through it.
 */
public class PreviewerLogComponentBox {
    private static final String SELECT_DEVICE_TYPE = "[<select device type>]";

    private static final String SELECT_LOG_LEVEL = "<select log level>";

    private static final String[] LOG_LEVELS = {"Debug", "Info", "Warn", "Error", "Fatal"};

    private final Project project;

    private final List<String> backupLogList = new CopyOnWriteArrayList<>();

    private final JComboBox<String> deviceTypeBox = new JComboBox<>(new String[] {SELECT_DEVICE_TYPE});

    private final JComboBox<String> logLevelBox = new JComboBox<>();

    private final JTextField searchField = new JTextField(20);

    private final JCheckBox regexBox = new JCheckBox("Regex");

    private PreviewerLogFilterModel filterModel;

    public PreviewerLogComponentBox(Project project) {
        this.project = project;
        logLevelBox.addItem(SELECT_LOG_LEVEL);
        for (String level : LOG_LEVELS) {
            logLevelBox.addItem(level);
        }
    }

    /**
     * The project's filter bar.
     *
     * @param project project
     * @return the bar, empty for a disposed project
     */
    public static java.util.Optional<PreviewerLogComponentBox> getInstance(@NotNull Project project) {
        if (project.isDisposed()) {
            return java.util.Optional.empty();
        }
        return java.util.Optional.ofNullable(project.getService(PreviewerLogComponentBox.class));
    }

    /**
     * The bar's panel, whose choices drive the filter model.
     *
     * @param project project
     * @param filterModel the previewer log's filter model
     * @return the panel
     */
    public JComponent createComonBoxPanel(Project project, PreviewerLogFilterModel filterModel) {
        this.filterModel = filterModel;
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        panel.add(deviceTypeBox);
        panel.add(logLevelBox);
        panel.add(searchField);
        panel.add(regexBox);
        deviceTypeBox.addActionListener(event -> updateDeviceOrLogLevelModel());
        logLevelBox.addActionListener(event -> updateDeviceOrLogLevelModel());
        regexBox.addActionListener(event -> updateDeviceOrLogLevelModel());
        searchField.addActionListener(event -> updateDeviceOrLogLevelModel());
        return panel;
    }

    /**
     * The device types the previewed module may run on, as its configuration lists them.
     *
     * @param deviceTypes device types separated by commas
     */
    public void setDeviceTypes(String deviceTypes) {
        deviceTypeBox.removeAllItems();
        deviceTypeBox.addItem(SELECT_DEVICE_TYPE);
        if (deviceTypes == null) {
            return;
        }
        for (String type : deviceTypes.split(",")) {
            if (!type.trim().isEmpty()) {
                deviceTypeBox.addItem("[" + type.trim() + "]");
            }
        }
    }

    /**
     * Set the bar's choices on the filter model and show the kept log again through it.
     */
    public void updateDeviceOrLogLevelModel() {
        if (filterModel == null) {
            return;
        }
        filterModel.setDeviceType((String) deviceTypeBox.getSelectedItem());
        filterModel.setLogLevel((String) logLevelBox.getSelectedItem());
        filterModel.setRegexType(regexBox.isSelected());
        filterModel.setSearchText(searchField.getText());
        PreviewerLogToolWindow.clearLog(project);
        for (String log : backupLogList) {
            PreviewerLogToolWindow.screeningLog(project, log);
        }
    }

    public void addBackupLogList(String log) {
        backupLogList.add(log);
    }

    public void clearBackupLogList() {
        backupLogList.clear();
    }
}
