package com.huawei.deveco.projectmgmt.hos.gradle.structure;

import com.android.tools.idea.gradle.util.GradleWrapper;
import com.huawei.deveco.projectmgmt.hos.gradle.signature.permission.components.RestrictedPermissionTabbedPanel;
import com.huawei.deveco.projectmgmt.hos.gradle.signature.sign.structure.AutoSigningConfigs;
import com.huawei.deveco.projectmgmt.hos.resources.HosProjectMgmtBundle;
import com.huawei.deveco.projectmgmt.hos.resources.HosProjectMgmtConfigBundle;
import com.huawei.deveco.projectmgmt.hos.utils.HosCommonProjectUtil;
import com.huawei.deveco.projectmodel.hos.gradle.dsl.GradleFileFacade;
import com.huawei.deveco.projectmodel.hos.model.impl.HosProjectModel;
import com.huawei.deveco.projectmodel.hos.utils.BuildGradleUtil;
import com.intellij.openapi.application.WriteAction;
import com.intellij.openapi.command.CommandProcessor;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.options.Configurable;
import com.intellij.openapi.options.ConfigurationException;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.ActionCallback;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.ReadonlyStatusHandler;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.ui.navigation.History;
import com.intellij.ui.navigation.Place;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.io.IOException;
import java.util.Locale;
import java.util.Objects;
import java.util.ResourceBundle;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Hos 项目配置和设置界面
 */
public class ProjectConfigurable implements Configurable, Place.Navigator {
    private static final Logger LOGGER = Logger.getInstance(ProjectConfigurable.class);

    private static final String PROJECT_DISPLAY_NAME = HosProjectMgmtBundle.message("project.structure.left.project");
    private static final String PROJECT_CONFIGURABLE_KEY = "ProjectConfigurable";
    private static final String EMPTY_STR = "";

    private final History myHistory;

    private final HosProjectModel projectModel;
    private final GradleFileFacade projectGradleFileFacade;
    private final Project myProject;
    private final GradleWrapper myGradleWrapper;

    private JPanel rootPanel;
    private JTextField gradleVersionTextField;
    private JTextField hapPluginTextField;
    private JTabbedPane tabbedPanel;
    private JPanel basicInfoPanel;
    private JLabel gradelVersionLabel;
    private JLabel hapPluginLabel;
    private JPanel singingConfigsPanel;
    private JComboBox<String> compileSDKComboBox;
    private JLabel compileSdkLabel;
    private String gradleVersionOldValue = EMPTY_STR;
    private String hapPluginOldValue = EMPTY_STR;
    private String oldCompileSdkValue = EMPTY_STR;
    private JPanel privilegePermissionPanel;

    private final AutoSigningConfigs autoSigningConfigs;
    private final RestrictedPermissionTabbedPanel restrictedPermissionTabbedPanel;

    /**
     * 构造函数
     *
     * @param projectModel 项目配置等
     * @param history 表示导航操作的历史记录。
     */
    public ProjectConfigurable(HosProjectModel projectModel, History history) {
        this.projectModel = projectModel;
        $$$setupUI$$$();
        myProject = projectModel.getProject();
        projectGradleFileFacade = BuildGradleUtil.getProjectGradleFileFacade(myProject);
        gradelVersionLabel.setText(HosProjectMgmtBundle.message("project.structure.gradleVersionLabel"));
        hapPluginLabel.setText(HosProjectMgmtBundle.message("project.structure.haplugin"));
        compileSdkLabel.setText(HosProjectMgmtBundle.message("project.structure.sdkVersionLabel"));
        // 从最高版本降序列出，支持系统标准的项目只列出最高版本
        int minOsVersion = projectModel.isSupportSystemStandard() ? 7 : 4;
        for (int i = 7; i >= minOsVersion; i--) {
            this.compileSDKComboBox.addItem(SDKVersionMapper.getOsVersion(i));
        }
        int sdkTabComponentIndex = tabbedPanel.getComponentZOrder(basicInfoPanel);
        if (sdkTabComponentIndex >= 0) {
            tabbedPanel.setTitleAt(sdkTabComponentIndex, HosProjectMgmtBundle.message("project.structure.tabs.basic"));
        }
        int singingConfigsPanelIndex = tabbedPanel.getComponentZOrder(singingConfigsPanel);
        if (singingConfigsPanelIndex >= 0) {
            tabbedPanel.setTitleAt(singingConfigsPanelIndex,
                    HosProjectMgmtBundle.message("project.structure.tabs.Signing"));
        }
        int privilegePermissionPanelIndex = tabbedPanel.getComponentZOrder(privilegePermissionPanel);
        if (privilegePermissionPanelIndex >= 0) {
            tabbedPanel.setTitleAt(privilegePermissionPanelIndex,
                    HosProjectMgmtBundle.message("project.structure.tabs.restricted"));
        }
        autoSigningConfigs = new AutoSigningConfigs(myProject, null);
        myGradleWrapper = GradleWrapper.find(myProject);
        myHistory = history;
        tabbedPanel.addChangeListener((changeEvent -> myHistory.pushQueryPlace()));
        restrictedPermissionTabbedPanel = new RestrictedPermissionTabbedPanel(myProject, projectGradleFileFacade);
        addChangeSignListener();
    }

    @Override
    public String getDisplayName() {
        return PROJECT_DISPLAY_NAME;
    }

    @Nullable
    @Override
    public JComponent createComponent() {
        return rootPanel;
    }

    @Override
    public boolean isModified() {
        return isBasicInfoModified() || autoSigningConfigs.getSigningReleaseConfigs().isModified()
                || autoSigningConfigs.getSigningDebugConfigs().isModified()
                || restrictedPermissionTabbedPanel.isModified();
    }

    @Override
    public void apply() throws ConfigurationException {
        writeHapPluginVersion();
        writeGradleVersion();
        writeSdkVersion();
        writeSigningData();
        CommandProcessor.getInstance().runUndoTransparentAction(() -> WriteAction.run(
                projectGradleFileFacade::apply));
        WriteCommandAction.runWriteCommandAction(myProject, () -> {
            String projectPath = myProject.getBasePath();
            if (StringUtil.isEmpty(projectPath)) {
                return;
            }
            HosCommonProjectUtil.reformatFile(projectGradleFileFacade);
        });
    }

    private void writeSdkVersion() {
        CommandProcessor.getInstance().runUndoTransparentAction(() -> WriteAction.run(() -> {
            if (!isCompileSdkModified()) {
                return;
            }
            Object selectedItem = compileSDKComboBox.getSelectedItem();
            if (selectedItem instanceof String) {
                String apiVersion = SDKVersionMapper.getApiVersion((String) selectedItem);
                this.projectGradleFileFacade.setCompileSdkVersion(apiVersion);
                oldCompileSdkValue = apiVersion;
            }
        }));
    }

    @Override
    public void reset() {
        singingConfigsPanel.add(autoSigningConfigs.getRootPanel());
        privilegePermissionPanel.add(restrictedPermissionTabbedPanel.getRootPanel(), BorderLayout.CENTER);
        updateHapPluginText();
        updateGradleVersionText();
        updateCompileSdkText();
        updateUI();
        updateSigningReleaseConfigs();
    }

    private void updateSigningReleaseConfigs() {
        autoSigningConfigs.getSigningDebugConfigs().updateSigningConfigs(this.projectGradleFileFacade);
        autoSigningConfigs.getSigningReleaseConfigs().updateSigningConfigs(this.projectGradleFileFacade);
    }

    private void writeHapPluginVersion() throws ConfigurationException {
        if (!isHapPluginModified()) {
            return;
        }
        CommandProcessor.getInstance().runUndoTransparentAction(() -> WriteAction.run(
                () -> {
                    String newHapPluginValue = hapPluginTextField.getText();
                    this.projectGradleFileFacade.updateHapPluginVersionString(newHapPluginValue);
                    hapPluginOldValue = newHapPluginValue;
                }));
    }

    private void writeGradleVersion() throws ConfigurationException {
        if (myGradleWrapper == null || !isGradleVersionModified()) {
            return;
        }
        VirtualFile gradleWrapperPropertiesFile = myGradleWrapper.getPropertiesFile();
        if (gradleWrapperPropertiesFile == null || !gradleWrapperPropertiesFile.exists()) {
            throw new ConfigurationException(HosProjectMgmtBundle.message("gradle.wrapper.not.exit"));
        }
        if (!ReadonlyStatusHandler.ensureFilesWritable(myProject, new VirtualFile[] {gradleWrapperPropertiesFile})) {
            throw new ConfigurationException(String.format(Locale.ENGLISH,
                    HosProjectMgmtBundle.message("build.file.con.not.write"), gradleWrapperPropertiesFile.getPath()));
        }
        WriteAction.run(() -> {
            String newGradleVersionValue = gradleVersionTextField.getText();
            boolean isUpdated = myGradleWrapper.updateDistributionUrlAndDisplayFailure(newGradleVersionValue);
            if (!isUpdated) {
                return;
            }
            gradleVersionOldValue = newGradleVersionValue;
            gradleWrapperPropertiesFile.refresh(false, false);
        });
    }

    private void updateHapPluginText() {
        String value = this.projectGradleFileFacade.getHapPluginVersionString()
                .orElse(EMPTY_STR);
        this.hapPluginTextField.setText(value);
        this.hapPluginOldValue = value;
    }

    private void updateGradleVersionText() {
        if (this.myGradleWrapper != null) {
            try {
                String gradleWrapperVersion = myGradleWrapper.getGradleVersion();
                String value = gradleWrapperVersion != null ? gradleWrapperVersion : EMPTY_STR;
                this.gradleVersionTextField.setText(value);
                this.gradleVersionOldValue = value;
            } catch (IOException e) {
                LOGGER.error(HosProjectMgmtBundle.message("get.gradle.version.error"), e.getMessage());
            }
        }
    }

    private void updateCompileSdkText() {
        String value = projectGradleFileFacade.getCompileSdkVersion();
        if (StringUtil.isEmpty(value)) {
            value = null;
            this.compileSDKComboBox.setSelectedItem(value);
        } else {
            this.compileSDKComboBox.setSelectedItem(SDKVersionMapper.getOsVersion(Integer.parseInt(value)));
        }
        oldCompileSdkValue = value;
    }

    private boolean isBasicInfoModified() {
        return isHapPluginModified() || isGradleVersionModified() || isCompileSdkModified();
    }

    private boolean isHapPluginModified() {
        return !this.hapPluginOldValue.equals(this.hapPluginTextField.getText());
    }

    private boolean isCompileSdkModified() {
        Object selectedItem = compileSDKComboBox.getSelectedItem();
        if (selectedItem instanceof String) {
            String apiVersion = SDKVersionMapper.getApiVersion((String) selectedItem);
            return !Objects.equals(apiVersion, oldCompileSdkValue);
        }
        return !Objects.equals(selectedItem, oldCompileSdkValue);
    }

    private boolean isGradleVersionModified() {
        return !this.gradleVersionOldValue.equals(this.gradleVersionTextField.getText());
    }

    private void updateUI() {
        this.gradelVersionLabel.updateUI();
        this.gradleVersionTextField.updateUI();
        this.hapPluginLabel.updateUI();
        this.hapPluginTextField.updateUI();
        this.basicInfoPanel.updateUI();
        this.tabbedPanel.updateUI();
        this.rootPanel.updateUI();
        this.compileSdkLabel.updateUI();
        this.compileSDKComboBox.updateUI();
    }

    @Override
    public ActionCallback navigateTo(@Nullable Place place, boolean requestFocus) {
        if (place == null) {
            return ActionCallback.DONE;
        }
        Object tabbedPanel = place.getPath(PROJECT_CONFIGURABLE_KEY);
        if (!(tabbedPanel instanceof Component)) {
            return ActionCallback.DONE;
        }
        this.tabbedPanel.setSelectedComponent((Component) tabbedPanel);
        return ActionCallback.DONE;
    }

    @Override
    public void queryPlace(@NotNull Place place) {
        Objects.requireNonNull(place, "place should not be null");
        place.putPath(PROJECT_CONFIGURABLE_KEY, tabbedPanel.getSelectedComponent());
    }

    private void writeSigningData() throws ConfigurationException {
        if (autoSigningConfigs.getSigningDebugConfigs().isModified()) {
            this.autoSigningConfigs.getSigningDebugConfigs().writeSigningConfigs(this.projectGradleFileFacade,
                    HosProjectMgmtConfigBundle.getBundleConfig("module.debug.name"));
        }
        if (this.autoSigningConfigs.getSigningReleaseConfigs().isModified()) {
            this.autoSigningConfigs.getSigningReleaseConfigs().writeSigningConfigs(this.projectGradleFileFacade,
                    HosProjectMgmtConfigBundle.getBundleConfig("project.release.name"));
        }
        if (restrictedPermissionTabbedPanel.isModified()) {
            restrictedPermissionTabbedPanel.applyChanges();
        }
    }

    private void addChangeSignListener() {
        tabbedPanel.addChangeListener(e -> {
            int index = tabbedPanel.getSelectedIndex();
            // 1: 签名页签，2: 受限权限页签
            if (index == 1) {
                autoSigningConfigs.setSignInStyle();
                autoSigningConfigs.setSignedStyle();
            }
            if (index == 2) {
                restrictedPermissionTabbedPanel.updatePermissions();
            }
        });
    }

    /**
     * Method generated by IntelliJ IDEA GUI Designer
     * >>> IMPORTANT!! <<<
     * DO NOT edit this method OR call it in your code!
     *
     * @noinspection ALL
     */
    private void $$$setupUI$$$() {
        rootPanel = new JPanel();
        rootPanel.setLayout(new BorderLayout(0, 0));
        tabbedPanel = new JTabbedPane();
        tabbedPanel.setEnabled(true);
        tabbedPanel.setMinimumSize(new Dimension(0, 0));
        tabbedPanel.setPreferredSize(new Dimension(0, 0));
        tabbedPanel.setVisible(true);
        rootPanel.add(tabbedPanel, BorderLayout.CENTER);
        basicInfoPanel = new JPanel();
        basicInfoPanel.setLayout(new GridLayoutManager(7, 4, new Insets(0, 0, 0, 0), 15, -1, false, false));
        tabbedPanel.addTab(ResourceBundle.getBundle("messages/HosProjectMgmt").getString("project.structure.tabs.basic"),
                null, basicInfoPanel, null);
        gradelVersionLabel = new JLabel();
        this.$$$loadLabelText$$$(gradelVersionLabel,
                ResourceBundle.getBundle("messages/HosProjectMgmt").getString("project.structure.gradleVersionLabel"));
        basicInfoPanel.add(gradelVersionLabel, new GridConstraints(1, 1, 1, 1,
                GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE,
                GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        basicInfoPanel.add(new Spacer(), new GridConstraints(6, 1, 1, 2,
                GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_VERTICAL, 1,
                GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW,
                null, null, null));
        gradleVersionTextField = new JTextField();
        basicInfoPanel.add(gradleVersionTextField, new GridConstraints(1, 2, 1, 1,
                GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL,
                GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, 0,
                null, new Dimension(150, -1), null));
        hapPluginTextField = new JTextField();
        basicInfoPanel.add(hapPluginTextField, new GridConstraints(3, 2, 1, 1,
                GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL,
                GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, 0,
                null, new Dimension(150, -1), null));
        hapPluginLabel = new JLabel();
        this.$$$loadLabelText$$$(hapPluginLabel,
                ResourceBundle.getBundle("messages/HosProjectMgmt").getString("project.structure.haplugin"));
        basicInfoPanel.add(hapPluginLabel, new GridConstraints(3, 1, 1, 1,
                GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE,
                GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final Spacer spacer1 = new Spacer();
        basicInfoPanel.add(spacer1, new GridConstraints(2, 2, 1, 1, GridConstraints.ANCHOR_CENTER,
                GridConstraints.FILL_VERTICAL, 1,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                null, new Dimension(-1, 4), null));
        final Spacer spacer2 = new Spacer();
        basicInfoPanel.add(spacer2, new GridConstraints(0, 2, 1, 1, GridConstraints.ANCHOR_CENTER,
                GridConstraints.FILL_VERTICAL, 1,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                null, new Dimension(-1, 12), null));
        final Spacer spacer3 = new Spacer();
        basicInfoPanel.add(spacer3, new GridConstraints(1, 0, 1, 1,
                GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL,
                GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK,
                null, new Dimension(20, -1), null));
        final Spacer spacer4 = new Spacer();
        basicInfoPanel.add(spacer4, new GridConstraints(1, 3, 1, 1,
                GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL,
                GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK,
                null, new Dimension(20, -1), null));
        compileSdkLabel = new JLabel();
        this.$$$loadLabelText$$$(compileSdkLabel,
                ResourceBundle.getBundle("messages/HosProjectMgmt").getString("project.structure.sdkVersionLabel"));
        basicInfoPanel.add(compileSdkLabel, new GridConstraints(5, 1, 1, 1,
                GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE,
                GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        compileSDKComboBox = new JComboBox<>();
        basicInfoPanel.add(compileSDKComboBox, new GridConstraints(5, 2, 1, 1,
                GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL,
                GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, 0,
                null, new Dimension(150, -1), null));
        final Spacer spacer5 = new Spacer();
        basicInfoPanel.add(spacer5, new GridConstraints(4, 2, 1, 1, GridConstraints.ANCHOR_CENTER,
                GridConstraints.FILL_VERTICAL, 1,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                null, new Dimension(-1, 4), null));
        singingConfigsPanel = new JPanel();
        singingConfigsPanel.setLayout(new BorderLayout(0, 0));
        tabbedPanel.addTab(ResourceBundle.getBundle("messages/HosProjectMgmt")
                .getString("project.structure.tabs.Signing"), null, singingConfigsPanel, null);
        privilegePermissionPanel = new JPanel();
        privilegePermissionPanel.setLayout(new BorderLayout(0, 0));
        tabbedPanel.addTab(ResourceBundle.getBundle("messages/HosProjectMgmt")
                .getString("project.structure.tabs.restricted"), null, privilegePermissionPanel, null);
    }

    /**
     * @noinspection ALL
     */
    public JComponent $$$getRootComponent$$$() {
        return rootPanel;
    }

    /**
     * @noinspection ALL
     */
    private void $$$loadLabelText$$$(JLabel component, String text) {
        StringBuffer result = new StringBuffer();
        boolean haveMnemonic = false;
        char mnemonic = '\0';
        int mnemonicIndex = -1;
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == '&') {
                i++;
                if (i == text.length()) {
                    break;
                }
                if (!haveMnemonic && text.charAt(i) != '&') {
                    haveMnemonic = true;
                    mnemonic = text.charAt(i);
                    mnemonicIndex = result.length();
                }
            }
            result.append(text.charAt(i));
        }
        component.setText(result.toString());
        if (haveMnemonic) {
            component.setDisplayedMnemonic(mnemonic);
            component.setDisplayedMnemonicIndex(mnemonicIndex);
        }
    }
}
