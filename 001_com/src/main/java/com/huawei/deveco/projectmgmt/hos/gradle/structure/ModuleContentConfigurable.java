/*
 * Backs the settings page for one module, with three tabs: SDK properties, dependencies and
 * signing. reset loads the compile and compatible SDK API versions from the module's build file
 * facade into two combo boxes, which show names mapped by SDKVersionMapper. It also rebuilds the
 * dependency editor and refreshes the debug and release signing editors. apply writes back only
 * the parts that differ, then applies and reformats the facade. The old*Value fields hold the API
 * versions last loaded or applied and are the baseline for isModified. Tab switches are recorded
 * in the navigation history through queryPlace and restored by navigateTo.
 */
package com.huawei.deveco.projectmgmt.hos.gradle.structure;

import com.huawei.common.ConfigJsonManager;
import com.huawei.deveco.projectmgmt.hos.gradle.signature.sign.structure.AutoSigningConfigs;
import com.huawei.deveco.projectmgmt.hos.resources.HosProjectMgmtBundle;
import com.huawei.deveco.projectmgmt.hos.resources.HosProjectMgmtConfigBundle;
import com.huawei.deveco.projectmgmt.hos.utils.HosCommonProjectUtil;
import com.huawei.deveco.projectmodel.hos.gradle.dsl.GradleFileFacade;
import com.huawei.deveco.projectmodel.hos.model.impl.HosModuleModel;
import com.huawei.deveco.projectmodel.hos.model.impl.HosProjectModel;
import com.huawei.deveco.projectmodel.hos.utils.BuildGradleUtil;
import com.huawei.deveco.projectmodel.hos.utils.ModuleUtil;
import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.intellij.openapi.application.WriteAction;
import com.intellij.openapi.command.CommandProcessor;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.options.Configurable;
import com.intellij.openapi.options.ConfigurationException;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.ActionCallback;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.ui.navigation.History;
import com.intellij.ui.navigation.Place;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;
import com.intellij.util.ui.JBUI;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.ResourceBundle;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/*
 * 模块配置页面
 *
 */
public class ModuleContentConfigurable implements Configurable, Place.Navigator {
    private static final String EMPTY_STR = "";
    /**
     * Key under which queryPlace stores, and navigateTo reads, the selected tab component in a
     * navigation Place.
     */
    private static final String MODULE_CONTENT_KEY = "ModuleContent";
    /**
     * Module types, read from the module's config JSON, for which shouldConfigSign returns false
     * and the Signing tab is removed.
     */
    private static final List<String> HIDE_SIGN_MOUDLE_TYPE = Arrays.asList("har", "jar");
    private final Module myModule;
    private final Project myProject;
    private final HosProjectModel projectModel;
    private JPanel rootPanel;
    private JComboBox<String> compileSDKComboBox;
    private JComboBox<String> compatibleSdkComboBox;
    private JPanel dependencyPanel;
    private JPanel singingConfigsPanel;
    private JTabbedPane projectStructureTabbedPanel;
    private JPanel propertiesPanel;
    private JLabel sdkVersionLabel;
    private JLabel apiVersionLabel;
    /**
     * API version string last loaded by reset or written by apply; isCompileSdkModified converts
     * the combo selection back to an API version and compares it against this. Empty until reset
     * runs, or when the build file has no value.
     */
    private String oldCompileSdkValue = EMPTY_STR;
    /**
     * Same baseline role as oldCompileSdkValue, for the compatible SDK combo.
     */
    private String oldCompatibleSdkValue = EMPTY_STR;
    /**
     * Replaced by a new instance on every reset; null before the first reset, which
     * isDependencyModified treats as unmodified.
     */
    private ModuleDependencyConfigurable moduleDependencyConfigurable;
    private final History myHistory;
    /**
     * Build file facade for this module; may be null, in which case the SDK setters, signing reads
     * and writes and the final facade apply are all skipped.
     */
    private final GradleFileFacade projectGradleFileFacade;
    private final AutoSigningConfigs autoSigningConfigs;

    /**
     * module配置页面
     *
     * @param module module
     * @param history 导航历史
     * @param projectModel projectModel
     */
    public ModuleContentConfigurable(@NotNull Module module, History history, HosProjectModel projectModel) {
        super();
        this.projectModel = projectModel;
        this.myModule = module;
        // Builds the Swing components first, so the labels, combos and panels used below are
        // non-null.
        $$$setupUI$$$();
        this.myProject = Objects.requireNonNull(module, "module should not be null").getProject();
        sdkVersionLabel.setText(HosProjectMgmtBundle.message("project.structure.sdkVersionLabel"));
        apiVersionLabel.setText(HosProjectMgmtBundle.message("project.structure.apiVersionLabel"));
        initSDKCombobox();
        // getComponentZOrder returns -1 when the panel is not a child of the tabbed pane, so a
        // title is set only for a tab that exists; the z-order is used as the tab index.
        int tabIdx1 = this.projectStructureTabbedPanel.getComponentZOrder(this.propertiesPanel);
        if (tabIdx1 >= 0) {
            this.projectStructureTabbedPanel.setTitleAt(tabIdx1, HosProjectMgmtBundle.message("project.structure.tabs.Properties"));
        }
        int tabIdx2 = this.projectStructureTabbedPanel.getComponentZOrder(this.dependencyPanel);
        if (tabIdx2 >= 0) {
            this.projectStructureTabbedPanel.setTitleAt(tabIdx2, HosProjectMgmtBundle.message("project.structure.tabs.Dependencies"));
        }
        int tabIdx3 = this.projectStructureTabbedPanel.getComponentZOrder(this.singingConfigsPanel);
        if (tabIdx3 >= 0) {
            this.projectStructureTabbedPanel.setTitleAt(tabIdx3, HosProjectMgmtBundle.message("project.structure.tabs.Signing"));
        }
        projectGradleFileFacade = BuildGradleUtil.getModuleGradleFileFacade(this.myModule);
        autoSigningConfigs = new AutoSigningConfigs(myProject, myModule);
        myHistory = history;
        // Every tab change pushes the current place into history; queryPlace supplies the selected
        // tab component for it.
        projectStructureTabbedPanel.addChangeListener(changeEvent -> {
            myHistory.pushQueryPlace();
        });
        // Adds a second tab listener that restyles the signing editor when its tab is selected.
        this.initAutoSignConfig();
    }

    /**
     * 初始化下拉框内容
     *
     */
    private void initSDKCombobox() {
        // 这里是下拉框能出现的最大版本，即compileSdk
        for (int i = 7; i >= (projectModel.isSupportSystemStandard() ? 7 : 4); i--) {
            // Runs i from 7 down to the floor, 7 when the project supports the system standard and
            // 4 otherwise, so the list holds API 7 to 4 in descending order, or API 7 alone.
            String osVersion = SDKVersionMapper.getOsVersion(i);
            compileSDKComboBox.addItem(osVersion);
        }
        // On every item event of the compile combo, the compatible combo is rebuilt so it never
        // offers a version above the compile API version. The previous compatible selection is
        // read before the list is cleared.
        compileSDKComboBox.addItemListener(itemEvent -> {
            Object item = itemEvent.getItem();
            // 配置兼容版本
            Object compatibleSdkName = compatibleSdkComboBox.getSelectedItem();
            // Cleared before the type check, so a non-String item leaves the compatible list
            // empty.
            compatibleSdkComboBox.removeAllItems();
            if (!(item instanceof String)) {
                return;
            }
            String osVersionName = (String) item;
            // CompileSdk可选择的最大兼容版本为当前apiVersion,先把oSVersionName转换成Api版本
            String currentApiVersion = SDKVersionMapper.getApiVersion(osVersionName);

            // Fallback when the mapped API version is not numeric: the list then starts at 7.
            int version = 7;
            try {
                version = Integer.parseInt(currentApiVersion);
            } catch (NumberFormatException numberFormatException) {
                // 解析失败时使用默认版本
            }
            // Example: a compile name mapping to API 6, with floor 4, gives 6, 5, 4. A previous
            // compatible choice among them is reselected. Otherwise the default combo model keeps
            // the first added item, the highest, selected.
            for (int i = version; i >= (projectModel.isSupportSystemStandard() ? 7 : 4); i--) {
                String currentSdkName = SDKVersionMapper.getOsVersion(i);
                compatibleSdkComboBox.addItem(currentSdkName);
                if (Objects.equals(compatibleSdkName, currentSdkName)) {
                    compatibleSdkComboBox.setSelectedItem(currentSdkName);
                }
            }
        });
    }

    /**
     * 获取module name
     *
     * @return module name
     */
    @Override
    public String getDisplayName() {
        // The page title is the name returned by ModuleUtil, not Module.getName.
        return ModuleUtil.getModuleName(this.myModule);
    }

    /**
     * 获取guiComponent
     *
     * @return guiComponent
     */
    @Nullable
    @Override
    public JComponent createComponent() {
        // Same panel instance that $$$getRootComponent$$$ returns.
        return this.rootPanel;
    }

    /**
     * 判断组件是否修改
     *
     * @return boolean
     */
    @Override
    public boolean isModified() {
        // True if either SDK combo differs from its stored baseline, if the dependency editor
        // reports a change, or if either signing editor does.
        return this.isPropertiesModified() || this.isDependencyModified() || autoSigningConfigs.getSigningDebugConfigs().isModified()
                || autoSigningConfigs.getSigningReleaseConfigs().isModified();
    }

    /**
     * 应用修改
     *
     * @throws ConfigurationException ConfigurationException
     */
    @Override
    public void apply() throws ConfigurationException {
        // SDK and dependency writes run in one write action wrapped as undo-transparent. The SDK
        // setters only change the facade; its apply and reformat come last, after the signing
        // values have also been written into it.
        CommandProcessor.getInstance().runUndoTransparentAction(() -> {
            WriteAction.run(() -> {
                this.modifyCompileSdk();
                this.modifyCompatibleSdk();
                modifyDependency();
            });
        });
        // Runs outside the write action. If it throws ConfigurationException, the facade apply
        // below is not reached.
        writeSingingConfigs();
        if (projectGradleFileFacade == null) {
            return;
        }
        WriteCommandAction.runWriteCommandAction(myProject, () -> {
            projectGradleFileFacade.apply();
            HosCommonProjectUtil.reformatFile(projectGradleFileFacade);
        });
    }

    private void modifyDependency() {
        // Thanks to the null check in isDependencyModified, an apply before any reset does nothing
        // here.
        if (isDependencyModified()) {
            moduleDependencyConfigurable.apply();
        }
    }

    private void modifyCompatibleSdk() {
        if (!isCompatibleSdkModified()) {
            return;
        }
        Object selectedItem = compatibleSdkComboBox.getSelectedItem();
        if (selectedItem instanceof String) {
            String orgCompatibleValue = (String) selectedItem;
            // Converts the displayed name back to an API version before writing. Storing that same
            // value as the baseline, even with no facade, makes isCompatibleSdkModified false
            // again after apply.
            String currentCompatibleValue = SDKVersionMapper.getApiVersion(orgCompatibleValue);
            if (projectGradleFileFacade != null) {
                projectGradleFileFacade.setCompatibleSdkVersion(currentCompatibleValue);
            }
            oldCompatibleSdkValue = currentCompatibleValue;
        }
    }

    private void modifyCompileSdk() {
        if (!this.isCompileSdkModified()) {
            return;
        }
        Object selectedItem = this.compileSDKComboBox.getSelectedItem();
        if (selectedItem instanceof String) {
            String orgCompileSdkValue = (String) selectedItem;
            // Same conversion and baseline update as for the compatible SDK, so
            // isCompileSdkModified turns false after apply.
            String currentCompileSdkValue = SDKVersionMapper.getApiVersion(orgCompileSdkValue);
            if (projectGradleFileFacade != null) {
                projectGradleFileFacade.setCompileSdkVersion(currentCompileSdkValue);
            }
            this.oldCompileSdkValue = currentCompileSdkValue;
        }
    }

    /**
     * 重置操作
     *
     */
    @Override
    public void reset() {
        // Order matters: the compile selection must be set before updateCompatibleSdkText, which
        // builds the compatible list from it. The signing editors are refreshed last, from the
        // facade.
        updateTabbedPanel();
        updateCompileSdkText();
        updateCompatibleSdkText();
        updateDependencyPanel();
        update();
    }

    private void updateTabbedPanel() {

        // Removes the Signing tab when the module's config JSON is missing or names a hidden type;
        // otherwise mounts the signing editor's panel in that tab.
        if (!shouldConfigSign(myModule)) {
            projectStructureTabbedPanel.remove(singingConfigsPanel);
        } else {
            singingConfigsPanel.add(autoSigningConfigs.getRootPanel());
        }
        // Finds the module model by module name; with no match the Properties tab stays.
        Optional<ModuleModel> moduleModelOptional = projectModel.getModuleModelList().stream()
                .filter(moduleModel -> moduleModel.getModuleName().equals(myModule.getName())).findFirst();
        if (moduleModelOptional.isEmpty()) {
            return;
        }
        if (moduleModelOptional.get() instanceof HosModuleModel) {
            HosModuleModel hosModuleModel = (HosModuleModel) moduleModelOptional.get();
            // Java library modules lose the Properties tab, so their SDK combos are not shown.
            if (hosModuleModel.isJavaLibrary()) {
                projectStructureTabbedPanel.remove(propertiesPanel);
            }
        }
    }

    public Module getModule() {
        return this.myModule;
    }

    private void updateCompileSdkText() {
        // The facade holds API version numbers; a stored value is parsed and shown as its mapped
        // name. Example: "6" selects getOsVersion(6), and the baseline becomes "6".
        String compileSdkVersion = projectGradleFileFacade == null ? EMPTY_STR : projectGradleFileFacade.getCompileSdkVersion();
        if (StringUtil.isEmpty(compileSdkVersion)) {
            compileSdkVersion = EMPTY_STR;
            compileSDKComboBox.setSelectedItem(compileSdkVersion);
        } else {
            // When this changes the selection, the compile combo's item listener rebuilds the
            // compatible list before updateCompatibleSdkText rebuilds it again.
            compileSDKComboBox.setSelectedItem(SDKVersionMapper.getOsVersion(Integer.parseInt(compileSdkVersion)));
        }
        this.oldCompileSdkValue = compileSdkVersion;
    }

    private void updateCompatibleSdkText() {
        // Returns without touching the compatible combo or its baseline when the compile combo has
        // no String selection or its name maps to an empty API version.
        Object compileSdkCombo = compileSDKComboBox.getSelectedItem();
        if (!(compileSdkCombo instanceof String)) {
            return;
        }
        String compileSdkVersion = SDKVersionMapper.getApiVersion((String) compileSdkCombo);
        if (StringUtil.isEmpty(compileSdkVersion)) {
            return;
        }
        compatibleSdkComboBox.removeAllItems();
        // Fallback when the compile API version is not numeric: the list starts at 7.
        int version = 7;
        try {
            version = Integer.parseInt(compileSdkVersion);
        } catch (NumberFormatException numberFormatException) {
            // 解析失败时使用默认版本
        }
        // The list runs from the compile API version down to the floor, so it matches the list the
        // compile combo's listener builds.
        for (int i = version; i >= (projectModel.isSupportSystemStandard() ? 7 : 4); i--) {
            String osVersionName = SDKVersionMapper.getOsVersion(i);
            compatibleSdkComboBox.addItem(osVersionName);
        }
        // Reads the stored compatible API version, or empty when there is no facade.
        String compatibleSdkVersion = projectGradleFileFacade == null ? EMPTY_STR : projectGradleFileFacade.getCompatibleSdkVersion();
        if (StringUtil.isEmpty(compatibleSdkVersion)) {
            compatibleSdkVersion = EMPTY_STR;
            compatibleSdkComboBox.setSelectedItem(compatibleSdkVersion);
        } else {
            compatibleSdkComboBox.setSelectedItem(SDKVersionMapper.getOsVersion(Integer.parseInt(compatibleSdkVersion)));
        }

        this.oldCompatibleSdkValue = compatibleSdkVersion;
    }

    private void updateDependencyPanel() {
        // A new dependency editor is built on each reset and replaces whatever the panel held, so
        // edits left in the previous editor are no longer counted by isModified.
        this.moduleDependencyConfigurable = new ModuleDependencyConfigurable(this.myModule);
        this.dependencyPanel.removeAll();
        // Empty border of 20 px at the top, left and right, and none at the bottom.
        this.dependencyPanel.setBorder(JBUI.Borders.empty(20, 20, 0, 20));
        this.dependencyPanel.add(this.moduleDependencyConfigurable.getComponent(), "Center");
        // Revalidate, repaint and updateUI let the swapped child be laid out and drawn.
        this.dependencyPanel.revalidate();
        this.dependencyPanel.repaint();
        this.dependencyPanel.updateUI();
    }

    /**
     * 依赖面板是否修改
     *
     * @return boolean
     */
    private boolean isDependencyModified() {
        if (this.moduleDependencyConfigurable == null) {
            return false;
        }
        return this.moduleDependencyConfigurable.isModified();
    }

    /**
     * 属性面板是否修改
     *
     * @return boolean
     */
    private boolean isPropertiesModified() {
        // Properties count as modified if either SDK combo differs from its baseline.
        return this.isCompileSdkModified() || this.isCompatibleSdkModified();
    }

    /**
     * compileSdk是否修改过
     *
     * @return boolean
     */
    private boolean isCompileSdkModified() {
        Object compileSdkCombo = compileSDKComboBox.getSelectedItem();
        if (compileSdkCombo instanceof String) {
            String compileSdkValue = (String) compileSdkCombo;
            String currentCompileSdkVersion = SDKVersionMapper.getApiVersion(compileSdkValue);
            // The comparison uses API versions, not display names. Example: with baseline "6", a
            // selection mapping to "7" counts as modified.
            return !Objects.equals(currentCompileSdkVersion, oldCompileSdkValue);
        }
        // Without a String selection, which is null when the combo is empty, the raw selection is
        // compared with the baseline.
        return !Objects.equals(compileSdkCombo, oldCompileSdkValue);
    }

    /**
     * compatibleSdk是否修改过
     *
     * @return boolean
     */
    private boolean isCompatibleSdkModified() {
        Object compatibleSdkCombo = compatibleSdkComboBox.getSelectedItem();
        if (compatibleSdkCombo instanceof String) {
            String orgCompatibleValue = (String) compatibleSdkCombo;
            String currentCompatibleValue = SDKVersionMapper.getApiVersion(orgCompatibleValue);
            // Same API-version comparison as isCompileSdkModified, against oldCompatibleSdkValue.
            return !Objects.equals(currentCompatibleValue, oldCompatibleSdkValue);
        }
        return !Objects.equals(compatibleSdkCombo, oldCompatibleSdkValue);
    }

    @Override
    public ActionCallback navigateTo(@Nullable Place place, boolean isRequestFocus) {
        // A null place, or one with no component under MODULE_CONTENT_KEY, leaves the selected tab
        // unchanged; every path returns DONE.
        if (place == null) {
            return ActionCallback.DONE;
        }
        Object tabbedPanelObj = place.getPath(MODULE_CONTENT_KEY);
        if (!(tabbedPanelObj instanceof Component)) {
            return ActionCallback.DONE;
        }
        this.projectStructureTabbedPanel.setSelectedComponent(((Component) tabbedPanelObj));
        return ActionCallback.DONE;
    }

    @Override
    public void queryPlace(@NotNull Place place) {
        // Stores the selected tab component, which is null when no tab is selected, for navigateTo
        // to restore later.
        Objects.requireNonNull(place, "place should not be null");
        place.putPath(MODULE_CONTENT_KEY, this.projectStructureTabbedPanel.getSelectedComponent());
    }

    private void update() {
        // With no facade the signing editors keep their current state.
        if (projectGradleFileFacade == null) {
            return;
        }
        autoSigningConfigs.getSigningDebugConfigs().updateSigningConfigs(projectGradleFileFacade);
        autoSigningConfigs.getSigningReleaseConfigs().updateSigningConfigs(projectGradleFileFacade);
    }

    private void writeSingingConfigs() throws ConfigurationException {
        // With a facade, only the editors that report a change are written, each under the build
        // type name read from the config bundle.
        if (projectGradleFileFacade == null) {
            return;
        }
        if (autoSigningConfigs.getSigningDebugConfigs().isModified()) {
            autoSigningConfigs.getSigningDebugConfigs()
                    .writeSigningConfigs(projectGradleFileFacade, HosProjectMgmtConfigBundle.getBundleConfig("module.debug.name"));
        }
        if (autoSigningConfigs.getSigningReleaseConfigs().isModified()) {
            autoSigningConfigs.getSigningReleaseConfigs()
                    .writeSigningConfigs(projectGradleFileFacade, HosProjectMgmtConfigBundle.getBundleConfig("module.release.name"));
        }
    }

    private boolean shouldConfigSign(Module module) {
        // The module's config JSON is found from the module path. If it is not a regular file, the
        // Signing tab is hidden.
        File configJsonFile = ConfigJsonManager.getConfigJsonFile(ModuleUtil.getModulePath(module));
        if (!configJsonFile.isFile()) {
            return false;
        }
        ConfigJsonManager configJsonManager = ConfigJsonManager.INSTANCE;
        String moduleType = configJsonManager.getModuleType(configJsonFile);
        // Any other type, including a null result, keeps the Signing tab.
        return !HIDE_SIGN_MOUDLE_TYPE.contains(moduleType);
    }

    private void initAutoSignConfig() {
        this.projectStructureTabbedPanel.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                // Index 2 is the third tab as added in the setup method, Signing when no tab has
                // been removed.
                int selectedIndex = ModuleContentConfigurable.this.projectStructureTabbedPanel.getSelectedIndex();
                if (selectedIndex == 2) {
                    autoSigningConfigs.setSignInStyle();
                    autoSigningConfigs.setSignedStyle();

                }
            }
        });
    }

    // CHECKSTYLE:OFF
    private void $$$setupUI$$$() {
        // The root is a 1x1 grid holding only the tabbed pane, which fills it and may shrink or
        // grow.
        rootPanel = new JPanel();
        rootPanel.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
        projectStructureTabbedPanel = new JTabbedPane();
        rootPanel.add(projectStructureTabbedPanel, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH,
            GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
            new Dimension(0, 0), new Dimension(0, 0), null, 0, false));
        // Properties tab: a 5x4 grid. The compile row sits at row 1 and the compatible row at row
        // 3, columns 0 and 3 are 20 px horizontal spacers, rows 0 and 2 are 12 px and 4 px gaps,
        // and row 4 is a growing spacer that pushes the rows up.
        propertiesPanel = new JPanel();
        propertiesPanel.setLayout(new GridLayoutManager(5, 4, new Insets(0, 0, 0, 0), -1, -1, false, false));
        // Tabs are added in the order Properties, Dependencies, Signing. The constructor later
        // retitles them through HosProjectMgmtBundle.
        projectStructureTabbedPanel.addTab(this.$$$getMessageFromBundle$$$("messages/HosProjectMgmt", "project.structure.tabs.Properties"), propertiesPanel);
        sdkVersionLabel = new JLabel();
        // The label text goes through the ampersand mnemonic parsing below before it is set.
        this.$$$loadLabelText$$$(sdkVersionLabel, this.$$$getMessageFromBundle$$$("messages/HosProjectMgmt", "project.structure.sdkVersionLabel"));
        propertiesPanel.add(sdkVersionLabel, new GridConstraints(1, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE,
            GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        final Spacer spacer1 = new Spacer();
        propertiesPanel.add(spacer1, new GridConstraints(4, 1, 1, 2, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_VERTICAL,
            GridConstraints.SIZEPOLICY_CAN_SHRINK, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW,
            null, null, null, 0, false));
        apiVersionLabel = new JLabel();
        this.$$$loadLabelText$$$(apiVersionLabel, this.$$$getMessageFromBundle$$$("messages/HosProjectMgmt", "project.structure.apiVersionLabel"));
        propertiesPanel.add(apiVersionLabel, new GridConstraints(3, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE,
            GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        compileSDKComboBox = new JComboBox();
        // Both combos share column 2 with a preferred width of 150 px and grow horizontally.
        propertiesPanel.add(compileSDKComboBox, new GridConstraints(1, 2, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL,
            GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(150, -1), null, 0,
            false));
        compatibleSdkComboBox = new JComboBox();
        propertiesPanel.add(compatibleSdkComboBox, new GridConstraints(3, 2, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL,
            GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(150, -1), null, 0,
            false));
        final Spacer spacer2 = new Spacer();
        propertiesPanel.add(spacer2, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL,
            GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK, null, new Dimension(20, -1), null, 0,
            false));
        final Spacer spacer3 = new Spacer();
        propertiesPanel.add(spacer3, new GridConstraints(0, 2, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_VERTICAL, GridConstraints.SIZEPOLICY_CAN_SHRINK,
            GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, new Dimension(-1, 12), null, 0, false));
        final Spacer spacer4 = new Spacer();
        propertiesPanel.add(spacer4, new GridConstraints(2, 2, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_VERTICAL, GridConstraints.SIZEPOLICY_CAN_SHRINK,
            GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, new Dimension(-1, 4), null, 0, false));
        final Spacer spacer5 = new Spacer();
        propertiesPanel.add(spacer5, new GridConstraints(1, 3, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL,
            GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK, null, new Dimension(20, -1), null, 0,
            false));
        // BorderLayout lets the editor that updateDependencyPanel adds at "Center" fill the tab.
        dependencyPanel = new JPanel();
        dependencyPanel.setLayout(new BorderLayout(0, 0));
        projectStructureTabbedPanel.addTab(this.$$$getMessageFromBundle$$$("messages/HosProjectMgmt", "project.structure.tabs.Dependencies"), dependencyPanel);
        // BorderLayout here means the signing panel added without a constraint by
        // updateTabbedPanel lands in the center.
        singingConfigsPanel = new JPanel();
        singingConfigsPanel.setLayout(new BorderLayout(0, 0));
        projectStructureTabbedPanel.addTab(this.$$$getMessageFromBundle$$$("messages/HosProjectMgmt", "project.structure.tabs.Signing"), singingConfigsPanel);
    }

    /**
     * @noinspection ALL
     */
    public JComponent $$$getRootComponent$$$() {
        // Returns the same root panel as createComponent.
        return rootPanel;
    }

    /**
     * @noinspection ALL
     */
    private void $$$loadLabelText$$$(JLabel component, String text) {
        // Strips ampersand markers from the text and records the first marked character as the
        // label's mnemonic.
        StringBuffer result = new StringBuffer();
        boolean haveMnemonic = false;
        char mnemonic = '\0';
        int mnemonicIndex = -1;
        for (int i = 0; i < text.length(); i++) {
            // An ampersand skips to the next character. The first non-ampersand character after
            // one becomes the mnemonic, at its index in the output. "&&" yields a literal
            // ampersand, and a trailing ampersand is dropped. Examples: "&Compile" gives "Compile"
            // with 'C' at 0; "A&&B" gives "A&B" with no mnemonic.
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

    /**
     * @noinspection ALL
     */
    private String $$$getMessageFromBundle$$$(String path, String key) {
        // ResourceBundle.getBundle throws MissingResourceException if the bundle or the key is
        // absent.
        return ResourceBundle.getBundle(path).getString(key);
    }
    // CHECKSTYLE:ON
}
