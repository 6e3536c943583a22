package com.huawei.deveco.sdkmanager.hos.idea.ui;

import com.huawei.deveco.sdkmanager.core.constants.ComponentPath;
import com.huawei.deveco.sdkmanager.core.domain.Component;
import com.huawei.deveco.sdkmanager.core.domain.SdkSettings;
import com.huawei.deveco.sdkmanager.core.domain.UpdatableComponent;
import com.huawei.deveco.sdkmanager.core.loader.ComponentManager;
import com.huawei.deveco.sdkmanager.core.task.InstallerUtil;
import com.huawei.deveco.sdkmanager.core.task.RequiredComponent;
import com.huawei.deveco.sdkmanager.core.validator.SdkValidation;
import com.huawei.deveco.sdkmanager.hos.common.api.HosVersionMapper;
import com.huawei.deveco.sdkmanager.hos.core.loader.LocalComponentLoader;
import com.huawei.deveco.sdkmanager.hos.core.loader.RemoteComponentLoader;
import com.huawei.deveco.sdkmanager.hos.core.loader.UniOhLocalComponentLoader;
import com.huawei.deveco.sdkmanager.hos.core.loader.UniOhosRemoteComponentLoader;
import com.huawei.deveco.sdkmanager.hos.idea.bundle.HosSdkIdeaBundle;
import com.huawei.deveco.sdkmanager.hos.idea.constants.HosIdeInternalConstants;
import com.huawei.deveco.sdkmanager.hos.idea.task.HosBackgroundTask;
import com.huawei.deveco.sdkmanager.hos.idea.ui.wizard.HosSdkStepDialogHandler;
import com.huawei.deveco.sdkmanager.hos.idea.ui.wizard.HosSdkWizardDialog;
import com.huawei.deveco.sdkmanager.hos.idea.util.SdkUtil;
import com.huawei.deveco.sdkmanager.idea.IdeaBundle;
import com.huawei.deveco.sdkmanager.idea.bean.SdkStudioSettings;
import com.huawei.deveco.sdkmanager.idea.net.IdeaNetClient;
import com.huawei.deveco.sdkmanager.idea.ui.HtmlHyperlinkLabel;
import com.huawei.deveco.sdkmanager.idea.ui.SdkCompatibilityHandler;
import com.huawei.deveco.sdkmanager.idea.ui.SdkTreeTablePanel;
import com.huawei.deveco.sdkmanager.idea.ui.progress.StudioProgress;
import com.huawei.deveco.sdkmanager.idea.ui.service.CommonConfig;
import com.huawei.deveco.sdkmanager.idea.ui.service.ComponentTreeNode;
import com.huawei.deveco.sdkmanager.idea.ui.service.SdkTreeTable;
import com.huawei.deveco.sdkmanager.idea.ui.task.BackgroundTask;
import com.huawei.deveco.sdkmanager.idea.ui.task.BackgroundTaskManager;
import com.huawei.deveco.sdkmanager.idea.ui.util.ValidatorUtil;
import com.intellij.icons.AllIcons;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.ModalityState;
import com.intellij.openapi.options.ConfigurationException;
import com.intellij.ui.DocumentAdapter;
import com.intellij.ui.HyperlinkLabel;
import com.intellij.ui.JBColor;
import com.intellij.ui.components.JBLabel;
import com.intellij.ui.dualView.TreeTableView;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;
import com.intellij.util.ui.AsyncProcessIcon;

import java.awt.Dimension;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;

import org.apache.commons.lang.StringUtils;
import org.jetbrains.annotations.NotNull;

/**
 * Settings panel for managing HarmonyOS SDK components.
 *
 */
public class SdkConfigPanel extends CommonConfig {
    private static final Set<String> TOOLS_COMPONENT_PATH = Set.of(
            ComponentPath.EMULATOR.value(), ComponentPath.COMMAND_LINE_TOOLS.value());
    private final ComponentTreeNode platformsTreeNode;
    private final ComponentTreeNode toolsTreeNode;

    private boolean isEnable;
    private JPanel rootPanel;
    private HyperlinkLabel editLinkLabel;
    private JTabbedPane sdkTabbedPane;
    private JTextField sdkTextField;
    private JLabel sdkAlarmLabel;
    private JLabel sdkLocationLabel;
    private AsyncProcessIcon loadingIcon;
    private JPanel loadingPanel;
    private JBLabel loadingLabel;
    private HtmlHyperlinkLabel alarmLink;

    private final SdkTreeTablePanel platformsPanel;
    private final SdkTreeTablePanel toolsPanel;
    private ComponentManager hosComponentManager;
    private ComponentManager uniOhComponentManager;
    private LocalComponentLoader localLoader;
    private UniOhLocalComponentLoader uniLocalLoader;
    private final StudioProgress studioProgress;

    private volatile boolean isFinishLoading;
    private boolean isSelected;

    public SdkConfigPanel() {
        $$$setupUI$$$();
        this.platformsTreeNode = new ComponentTreeNode();
        this.toolsTreeNode = new ComponentTreeNode();
        this.isEnable = true;
        this.platformsPanel = new SdkTreeTablePanel();
        this.toolsPanel = new SdkTreeTablePanel();
        this.studioProgress = new StudioProgress();
        this.isFinishLoading = false;
        this.isSelected = false;

        init();
    }

    private void createUIComponents() {
        loadingIcon = new AsyncProcessIcon(IdeaBundle.message("sdk.loadingIcon"));
    }

    @Override
    public JComponent getComponent() {
        return rootPanel;
    }

    @Override
    protected void refreshPanel(boolean shouldReloadData) {
        if (shouldReloadData) {
            ApplicationManager.getApplication().executeOnPooledThread(() -> {
                Map<String, Collection<UpdatableComponent>> componentMap =
                        loadComponentData(SdkUtil.getSdkLocationFromCfg());
                ApplicationManager.getApplication().invokeLater(() -> {
                    convertData(componentMap);
                    isFinishLoading = true;
                    refresh(false);
                    finishLoading();
                }, ModalityState.any());
            });
        } else {
            ApplicationManager.getApplication().invokeLater(() -> {
                setEnable(StringUtils.isNotBlank(sdkTextField.getText()) && isFinishLoading);
                platformsPanel.refreshPanel(isEnable);
                toolsPanel.refreshPanel(isEnable);
            }, ModalityState.any());
        }
    }

    @Override
    public String getBackgroundTaskName() {
        return HosIdeInternalConstants.HOS_BACKGROUND_TASK_ID;
    }

    @Override
    public void showApplyDialog(RequiredComponent requiredComponent) {
        HosSdkStepDialogHandler.showBackgroundDialog(requiredComponent, rootPanel, getSdkLocation());
    }

    private void init() {
        loadingLabel.setText(IdeaBundle.message("sdk.loading.text"));
        sdkLocationLabel.setText(HosSdkIdeaBundle.message("sdk.sdkLocation"));
        platformsPanel.initTreeTable(platformsTreeNode);
        platformsPanel.setDescription(HosSdkIdeaBundle.message("sdk.platformsPanel.sdkDesc"));

        toolsPanel.initTreeTable(toolsTreeNode);
        toolsPanel.setDescription(HosSdkIdeaBundle.message("sdk.toolsPanel.toolsDesc"));
        sdkTabbedPane.addTab(IdeaBundle.message("sdk.platformsTab.title"), platformsPanel.getComponent());
        sdkTabbedPane.addTab(IdeaBundle.message("sdk.toolsTab.title"), toolsPanel.getComponent());
        initLocationTextField();

        editLinkLabel.setHyperlinkText(IdeaBundle.message("huawei.sdk.hyperlinkLabel.edit"));
        editLinkLabel.addHyperlinkListener(e -> {
            BackgroundTask backgroundTask = BackgroundTaskManager.getInstance()
                    .getBackgroundTask(HosBackgroundTask.class.getName());
            if (backgroundTask != null) {
                HosSdkStepDialogHandler.processBackgroundDialog(backgroundTask,
                        getComponent(), getSdkLocation());
            } else {
                new HosSdkWizardDialog(IdeaBundle.message("sdk.setup.title"), false).show();
                sdkTextField.setText(SdkUtil.getSdkLocationFromCfg());
            }

            this.refresh(true);
        });

        alarmLink.setPanelForeground(JBColor.RED);
    }

    private void initLocationTextField() {
        sdkTextField.setText(SdkUtil.getSdkLocationFromCfg());
        sdkTextField.setEditable(false);
        sdkTextField.setColumns(10);
        sdkTextField.getDocument().addDocumentListener(new DocumentAdapter() {
            @Override
            protected void textChanged(@NotNull DocumentEvent documentEvent) {
                if ((StringUtils.isBlank(sdkTextField.getText()))
                        || (StringUtils.isNotBlank(sdkTextField.getText()) && !isEnable)) {
                    getComponent();
                }
            }
        });
    }

    private Map<String, Collection<UpdatableComponent>> loadComponentData(String sdkPath) {
        startLoading();
        isFinishLoading = false;
        SdkSettings sdkSettings = new SdkStudioSettings(sdkPath);
        Collection<Component> components = SdkUtil.requestRemoteComponents(
                new RemoteComponentLoader(sdkSettings, new IdeaNetClient(), studioProgress));

        Collection<Component> ohComponents = SdkUtil.requestRemoteComponents(
                new UniOhosRemoteComponentLoader(sdkSettings, new IdeaNetClient(), studioProgress));

        localLoader = new LocalComponentLoader(sdkPath, studioProgress);
        uniLocalLoader = new UniOhLocalComponentLoader(sdkPath, studioProgress);

        Collection<Component> hosLocals = localLoader.load();
        Collection<Component> uniLocals = uniLocalLoader.load();
        hosComponentManager = new ComponentManager(hosLocals, components);

        uniOhComponentManager = new ComponentManager(uniLocals, ohComponents);
        Collection<UpdatableComponent> latestUpdatableComponents = hosComponentManager.getLatestUpdatableComponents();

        Collection<UpdatableComponent> uniLatestUpdatableComponents = uniOhComponentManager.getLatestUpdatableComponents();

        Map<String, Collection<UpdatableComponent>> componentMap = new HashMap<>();
        componentMap.put("hos", latestUpdatableComponents);
        componentMap.put("uniOhos", uniLatestUpdatableComponents);

        return componentMap;
    }


    public String getPlatformRootNodeString() {
        return "%s(API %s)";
    }

    private String getUniOhPlatformRootNodeString() {
        return "OpenHarmony(API %s)";
    }

    /**
     * set platform map
     *
     * @param platformsMap    platform map.
     * @param paramComponentTreeNode ComponentTreeNode
     */
    public void setPlatformsMap(Map<String, ComponentTreeNode> platformsMap,
                                          ComponentTreeNode paramComponentTreeNode) {
        int apiVersion = paramComponentTreeNode.getUpdatableComponent().getComponent().getApiVersion();
        String osVersion = HosVersionMapper.INSTANCE.getOsVersion(apiVersion);
        String rootNodeName = String.format(Locale.ROOT, getPlatformRootNodeString(), osVersion, apiVersion);
        if (platformsMap.containsKey(rootNodeName)) {
            platformsMap.get(rootNodeName)
                    .add(new ComponentTreeNode(paramComponentTreeNode.getUserObject().toString(),
                            paramComponentTreeNode.getVersion(), paramComponentTreeNode.getStatus(),
                            paramComponentTreeNode.getState(), paramComponentTreeNode.getUpdatableComponent(),
                            paramComponentTreeNode.getComponentPath(), this::checkModified));
        } else {
            ComponentTreeNode root = new ComponentTreeNode(rootNodeName, "", "",
                    paramComponentTreeNode.getState(), null, "", this::checkModified);
            root.add(new ComponentTreeNode(paramComponentTreeNode.getUserObject().toString(),
                    paramComponentTreeNode.getVersion(), paramComponentTreeNode.getStatus(),
                    paramComponentTreeNode.getState(), paramComponentTreeNode.getUpdatableComponent(),
                    paramComponentTreeNode.getComponentPath(), this::checkModified));
            platformsMap.put(rootNodeName, root);
        }
    }

    private void setUniOhosPlatformsMap(Map<String, ComponentTreeNode> platformsMap,
                                          ComponentTreeNode paramComponentTreeNode) {
        int apiVersion = paramComponentTreeNode
                .getUpdatableComponent()
                .getComponent()
                .getApiVersion();
        String osVersion = HosVersionMapper.INSTANCE.getOsVersion(apiVersion);
        String rootNodeName = String.format(Locale.ROOT, getPlatformRootNodeString(), osVersion, apiVersion);
        if (!platformsMap.containsKey(rootNodeName)) {
            ComponentTreeNode root = new ComponentTreeNode(rootNodeName, "", "",
                    paramComponentTreeNode.getState(), null, "", this::checkModified);
            platformsMap.put(rootNodeName, root);
        }

        ComponentTreeNode componentTreeNode = platformsMap.get(rootNodeName);
        String uniRootNodeName = String.format(Locale.ROOT, getUniOhPlatformRootNodeString(), apiVersion);
        if (platformsMap.containsKey(uniRootNodeName)) {
            platformsMap.get(uniRootNodeName)
                    .add(new ComponentTreeNode(paramComponentTreeNode.getUserObject().toString(),
                            paramComponentTreeNode.getVersion(), paramComponentTreeNode.getStatus(),
                            paramComponentTreeNode.getState(), paramComponentTreeNode.getUpdatableComponent(),
                            paramComponentTreeNode.getComponentPath(), this::checkModified));
        } else {
            ComponentTreeNode root = new ComponentTreeNode(uniRootNodeName, "", "",
                    paramComponentTreeNode.getState(), null, "", this::checkModified);
            root.add(new ComponentTreeNode(paramComponentTreeNode.getUserObject().toString(),
                    paramComponentTreeNode.getVersion(), paramComponentTreeNode.getStatus(),
                    paramComponentTreeNode.getState(), paramComponentTreeNode.getUpdatableComponent(),
                    paramComponentTreeNode.getComponentPath(), this::checkModified));
            componentTreeNode.add(root);
            platformsMap.put(uniRootNodeName, root);
        }
    }

    private void convertData(Map<String, Collection<UpdatableComponent>> componentMap) {
        platformsTreeNode.removeAllChildren();
        toolsTreeNode.removeAllChildren();
        Collection<UpdatableComponent> componentCollection = componentMap.get("hos");
        Map<String, ComponentTreeNode> platformsMap = new HashMap<>();
        Map<String, ComponentTreeNode> toolsMap = new HashMap<>();
        for (UpdatableComponent component : componentCollection) {
            if (component == null) {
                continue;
            }

            ComponentTreeNode paramComponentTreeNode = initTreeNode(component);
            if (!TOOLS_COMPONENT_PATH.contains(component.getComponent().getPath())) {
                setPlatformsMap(platformsMap, paramComponentTreeNode);
            } else {
                setToolsMap(toolsMap, paramComponentTreeNode);
            }
        }

        Collection<UpdatableComponent> uniComponentCollection = componentMap.get("uniOhos");
        for (UpdatableComponent component : uniComponentCollection) {
            if (component == null) {
                continue;
            }

            ComponentTreeNode paramComponentTreeNode = initTreeNode(component);
            if (!TOOLS_COMPONENT_PATH.contains(component.getComponent().getPath())) {
                setUniOhosPlatformsMap(platformsMap, paramComponentTreeNode);
            } else {
                setToolsMap(toolsMap, paramComponentTreeNode);
            }
        }

        // OpenHarmony nodes are already nested under their platform root node.
        platformsMap.entrySet()
                .stream().sorted((Map.Entry<String, ComponentTreeNode> entry1,
                                  Map.Entry<String, ComponentTreeNode> entry2) -> super.sortPlatformsMap(entry1, entry2))
                .filter(entry -> !entry.getKey().startsWith("OpenHarmony"))
                .forEachOrdered(entry -> {
                    ComponentTreeNode rootNode = entry.getValue();
                    if (!rootNode.isLeaf()) {
                        SdkTreeTable.setRootNodeState(rootNode);
                    }
                    platformsTreeNode.add(rootNode);
                });

        toolsMap.entrySet().stream().sorted(Map.Entry.comparingByKey())
                .forEachOrdered(entry -> {
                    ComponentTreeNode toolsNode = entry.getValue();
                    if (!toolsNode.isLeaf()) {
                        SdkTreeTable.setRootNodeState(toolsNode);
                    }
                    toolsTreeNode.add(toolsNode);
                });
    }


    @Override
    public String getSdkLocation() {
        return sdkTextField.getText();
    }

    @Override
    public List<TreeTableView> getTreeTableList() {
        List<TreeTableView> treeTableList = new ArrayList<>();
        treeTableList.add(platformsPanel.getTreeTable());
        treeTableList.add(toolsPanel.getTreeTable());
        return treeTableList;
    }

    /**
     * for reset platform node or tools node.
     */
    @Override
    public void reset() {
        SdkTreeTable.resetTreeNode(platformsTreeNode);
        SdkTreeTable.resetTreeNode(toolsTreeNode);
    }

    @Override
    public String getHelpTopic() {
        return "com.huawei.harmony.SdkWebView";
    }

    @Override
    public void processBackgroundDialog(BackgroundTask backgroundTask, java.awt.Component component, String sdkPath) {
        HosSdkStepDialogHandler.processBackgroundDialog(backgroundTask, component, sdkPath);
    }


    @NotNull
    @Override
    public String getTitle() {
        return HosSdkIdeaBundle.message("sdk.configurable.tab.title");
    }

    @Override
    public void checkModified() {
        isModified = SdkTreeTable.checkModified(toolsTreeNode)
                || SdkTreeTable.checkModified(platformsTreeNode);
    }

    @Override
    public RequiredComponent getModifiedComponent() {
        RequiredComponent requiredComponent = super.getModifiedComponent();
        List<Component> hosInstallComponents = new ArrayList<>();
        List<Component> uniOhInstallComponents = new ArrayList<>();
        requiredComponent.getInstallComponents().forEach(component -> {
            if ("hos".equals(component.getProviderId())) {
                hosInstallComponents.add(component);
            } else {
                uniOhInstallComponents.add(component);
            }
        });

        List<Component> hosUninstallComponents = new ArrayList<>();
        List<Component> uniOhUninstallComponents = new ArrayList<>();
        requiredComponent.getUninstallComponents().forEach(component -> {
            if ("hos".equals(component.getProviderId())) {
                hosUninstallComponents.add(component);
            } else {
                uniOhUninstallComponents.add(component);
            }
        });

        RequiredComponent hosRequiredComponent = InstallerUtil.computeRequiredComponent(
                hosInstallComponents, hosUninstallComponents, hosComponentManager, studioProgress);

        RequiredComponent uniRequiredComponent = InstallerUtil.computeRequiredComponent(
                uniOhInstallComponents, uniOhUninstallComponents, uniOhComponentManager, studioProgress);


        Set<Component> actualInstallSet = new HashSet<>();
        actualInstallSet.addAll(hosRequiredComponent.getInstallComponents());
        actualInstallSet.addAll(uniRequiredComponent.getInstallComponents());

        Set<Component> actualUninstallSet = new HashSet<>();
        actualUninstallSet.addAll(hosRequiredComponent.getUninstallComponents());
        actualUninstallSet.addAll(uniRequiredComponent.getUninstallComponents());

        return new RequiredComponent(actualInstallSet, actualUninstallSet);
    }

    @Override
    public void validate() {
        String sdkPath = sdkTextField.getText();
        SdkValidation sdkValidation = ValidatorUtil.getValidatorChains().validator(sdkPath);
        switch (sdkValidation.getStatus()) {
            case ERROR:
                sdkAlarmLabel.setIcon(AllIcons.General.BalloonError);
                sdkAlarmLabel.setText(sdkValidation.getMessage());
                sdkAlarmLabel.setVisible(true);
                sdkTextField.setBorder(BorderFactory.createLineBorder(JBColor.RED));
                break;
            case OK:
                sdkAlarmLabel.setVisible(false);
                sdkTextField.setBorder(BorderFactory.createLineBorder(JBColor.GRAY));
                break;
            case WARN:
                sdkAlarmLabel.setIcon(AllIcons.General.BalloonWarning);
                sdkAlarmLabel.setText(sdkValidation.getMessage());
                sdkAlarmLabel.setVisible(true);
                sdkTextField.setBorder(BorderFactory.createLineBorder(JBColor.RED));
                break;
            default:
                break;
        }
    }

    private void setEnable(boolean isEnable) {
        this.isEnable = isEnable;
    }

    private void startLoading() {
        ApplicationManager.getApplication().invokeLater(() -> loadingPanel.setVisible(true), ModalityState.any());
    }

    private void finishLoading() {
        loadingPanel.setVisible(false);
        if (isSelected) {
            ApplicationManager.getApplication().invokeLater(this::checkSdkCompatibility,
                    ModalityState.stateForComponent(rootPanel));
        }
    }

    @Override
    public void onSelected() {
        isSelected = true;
        if (isFinishLoading) {
            ApplicationManager.getApplication().invokeLater(this::checkSdkCompatibility,
                    ModalityState.stateForComponent(rootPanel));
        }
    }

    @Override
    public void onUnSelected() {
        isSelected = false;
    }

    @Override
    public void dispose() {
        isSelected = false;
    }

    @Override
    public boolean executeCancelableTask(RequiredComponent requiredComponent) throws ConfigurationException {
        SdkCompatibilityHandler.CheckStatus checkStatus = checkSdkCompatibility();
        if (checkStatus == SdkCompatibilityHandler.CheckStatus.CLICK_CANCEL) {
            throw new ConfigurationException(IdeaBundle.message("sdk.apply.click.cancel.msg"));
        } else if (checkStatus == SdkCompatibilityHandler.CheckStatus.CLICK_OK) {
            return false;
        }
        return super.executeCancelableTask(requiredComponent);
    }

    protected SdkCompatibilityHandler.CheckStatus checkSdkCompatibility() {
        SdkCompatibilityHandler sdkCompatibilityHandler = new SdkWithCustomCompatibilityHandler(
                true, (requiredComponent) -> {
                    HosSdkStepDialogHandler.showQuickFixDialog(requiredComponent,
                            rootPanel, getSdkLocation());
                    refresh(true);
                }, localLoader, uniLocalLoader, alarmLink);
        SdkCompatibilityHandler.CheckStatus checkStatus = sdkCompatibilityHandler.checkCompatibility();
        boolean linkShouldShow = (checkStatus != SdkCompatibilityHandler.CheckStatus.PASS);
        if (linkShouldShow != alarmLink.isVisible()) {
            alarmLink.setVisible(linkShouldShow);
        }
        return checkStatus;
    }

    /**
     * Method generated by IntelliJ IDEA GUI Designer
     * >>> IMPORTANT!! <<<
     * DO NOT edit this method OR call it in your code!
     *
     * @noinspection ALL
     */
    private void $$$setupUI$$$() {
        createUIComponents();
        rootPanel = new JPanel();
        rootPanel.setLayout(new GridLayoutManager(2, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
        final JPanel panel1 = new JPanel();
        panel1.setLayout(new GridLayoutManager(5, 3, new Insets(0, 0, 0, 0), -1, -1, false, false));
        rootPanel.add(panel1, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        sdkLocationLabel = new JLabel();
        sdkLocationLabel.setText("");
        panel1.add(sdkLocationLabel, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final JPanel panel2 = new JPanel();
        panel2.setLayout(new GridLayoutManager(1, 3, new Insets(0, 0, 0, 0), -1, -1, false, false));
        panel1.add(panel2, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, new Dimension(440, -1), null, null));
        sdkTextField = new JTextField();
        sdkTextField.setText("");
        panel2.add(sdkTextField, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        editLinkLabel = new HyperlinkLabel();
        editLinkLabel.setText("");
        panel2.add(editLinkLabel, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        final Spacer spacer1 = new Spacer();
        panel2.add(spacer1, new GridConstraints(0, 2, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_CAN_SHRINK, null, new Dimension(100, -1), null));
        final Spacer spacer2 = new Spacer();
        panel1.add(spacer2, new GridConstraints(3, 2, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_CAN_SHRINK, null, new Dimension(-1, 32), null));
        sdkTabbedPane = new JTabbedPane();
        panel1.add(sdkTabbedPane, new GridConstraints(3, 0, 1, 2, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, new Dimension(-1, 400), new Dimension(200, 200), null));
        final JPanel panel3 = new JPanel();
        panel3.setLayout(new GridLayoutManager(1, 2, new Insets(0, 0, 0, 0), -1, -1, false, false));
        panel1.add(panel3, new GridConstraints(1, 0, 1, 2, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        sdkAlarmLabel = new JLabel();
        sdkAlarmLabel.setText("");
        panel3.add(sdkAlarmLabel, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final Spacer spacer3 = new Spacer();
        panel3.add(spacer3, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, 1, null, null, null));
        final JPanel panel4 = new JPanel();
        panel4.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
        panel1.add(panel4, new GridConstraints(2, 0, 1, 2, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        alarmLink = new HtmlHyperlinkLabel();
        panel4.add(alarmLink, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_GROW, null, new Dimension(-1, 23), null));
        final JPanel panel5 = new JPanel();
        panel5.setLayout(new GridLayoutManager(1, 3, new Insets(0, 0, 0, 0), -1, -1, false, false));
        panel1.add(panel5, new GridConstraints(4, 0, 1, 2, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        loadingPanel = new JPanel();
        loadingPanel.setLayout(new GridLayoutManager(1, 2, new Insets(0, 0, 0, 0), -1, -1, false, false));
        panel5.add(loadingPanel, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        loadingLabel = new JBLabel();
        loadingLabel.setText("Looking for updates...");
        loadingPanel.add(loadingLabel, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        loadingPanel.add(loadingIcon, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        final Spacer spacer4 = new Spacer();
        panel5.add(spacer4, new GridConstraints(0, 2, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, 1, null, null, null));
        final JBLabel jBLabel1 = new JBLabel();
        jBLabel1.setText(" ");
        panel5.add(jBLabel1, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    }

    /**
     * @noinspection ALL
     */
    public JComponent $$$getRootComponent$$$() {
        return rootPanel;
    }

}
