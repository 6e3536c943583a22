package com.huawei.deveco.doctor.hos.ide.wizard;

import com.huawei.deveco.doctor.hos.ide.res.bundle.HosDoctorIdeBundle;
import com.huawei.deveco.doctor.ide.wizard.WizardStep;
import com.huawei.deveco.doctor.ide.wizard.WizardTask;
import com.huawei.deveco.projectmgmt.ohos.wizard.binding.BooleanObserveValue;
import com.huawei.deveco.sdkmanager.core.domain.Component;
import com.huawei.deveco.sdkmanager.core.domain.License;
import com.huawei.deveco.sdkmanager.core.license.LicenseManager;
import com.huawei.deveco.sdkmanager.core.task.RequiredComponent;
import com.huawei.deveco.sdkmanager.core.util.FileUtils;
import com.huawei.deveco.sdkmanager.hos.core.license.HosLicenseManager;
import com.huawei.deveco.sdkmanager.idea.IdeaBundle;
import com.huawei.deveco.sdkmanager.idea.bean.SdkStudioSettings;
import com.huawei.deveco.sdkmanager.idea.net.IdeaNetClient;
import com.huawei.deveco.sdkmanager.idea.ui.progress.StudioProgress;
import com.huawei.deveco.sdkmanager.idea.util.DialogUtil;
import com.huawei.deveco.sdkmanager.idea.util.ThreadUtil;
import com.huawei.deveco.sdkmanager.idea.util.UIHelper;
import com.huawei.deveco.sdkmanager.ohos.core.license.OhLicenseManager;
import com.intellij.CommonBundle;
import com.intellij.icons.AllIcons;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.ModalityState;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.ui.Splitter;
import com.intellij.openapi.ui.TextFieldWithBrowseButton;
import com.intellij.openapi.util.SystemInfo;
import com.intellij.openapi.util.text.HtmlChunk;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.ui.ColoredTreeCellRenderer;
import com.intellij.ui.ScrollPaneFactory;
import com.intellij.ui.SimpleTextAttributes;
import com.intellij.ui.components.JBLabel;
import com.intellij.ui.components.JBLoadingPanel;
import com.intellij.ui.components.JBScrollPane;
import com.intellij.ui.treeStructure.Tree;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;
import com.intellij.util.ui.JBDimension;
import com.intellij.util.ui.UIUtil;
import com.intellij.util.ui.tree.TreeUtil;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;

import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class HosSdkLicenseAgreementStep extends WizardStep<HosSdkWizardTask> {
    private static final Logger LOGGER = Logger.getInstance(HosSdkLicenseAgreementStep.class);

    private static final String ERROR_PANEL_CARD_NAME = "errorPanel";

    private static final String RIGHT_EMPTY_PANEL_CARD_NAME = "emptyPanel";

    private final Map<License, Boolean> licenseAcceptMap;

    private final Map<String, DefaultMutableTreeNode> licenseNodeMap;

    private JPanel rootPanel;

    private JRadioButton declineRadioButton;

    private JRadioButton acceptRadioButton;

    private JLabel unAcceptWarningLabel;

    private Tree changeTree;

    private JPanel rightLicenseContentPanel;

    private JPanel contentPanel;

    private JBLoadingPanel loadingPanel;

    private JTextPane errorTextPane;

    private JBLabel installPackagesSize;

    private JBLabel availableDiskSpace;

    private TextFieldWithBrowseButton sdkLocationTextField;

    private JLabel licenseHeadLabel;

    private JLabel errorHeadLabel;

    private License currentLicense;

    private final BooleanObserveValue canGoBack;

    private final BooleanObserveValue canGoForward;

    private Collection<License> unacceptedLicenses;

    public HosSdkLicenseAgreementStep(HosSdkWizardTask task) {
        super(task, HosDoctorIdeBundle.message("wizard.hos.sdk.license.step.title"));
        this.$$$setupUI$$$();
        licenseAcceptMap = new HashMap<>();
        licenseNodeMap = new HashMap<>();
        canGoBack = new BooleanObserveValue(true);
        canGoForward = new BooleanObserveValue();
        initComponent();
    }

    private void initComponent() {
        initContentPanel();
        initButton();
        licenseHeadLabel.setText(HosDoctorIdeBundle.message("wizard.hos.sdk.license.step.head"));
        errorHeadLabel.setText(HosDoctorIdeBundle.message("wizard.hos.sdk.step.head"));
        unAcceptWarningLabel.setIcon(AllIcons.General.BalloonError);
        unAcceptWarningLabel.setText(HosDoctorIdeBundle.message("wizard.hos.sdk.license.unaccepted.warn"));
    }

    private void initContentPanel() {
        this.loadingPanel = new JBLoadingPanel(new BorderLayout(), this);
        Splitter splitter = new Splitter(false, .4F, .3F, .7F);
        changeTree = new Tree();
        changeTree.setShowsRootHandles(false);
        changeTree.addTreeSelectionListener(createTreeSelectionListener());
        changeTree.setCellRenderer(createCellRenderer());
        JScrollPane leftScrollPane = ScrollPaneFactory.createScrollPane(changeTree, false);
        leftScrollPane.setPreferredSize(new JBDimension(340, 512));
        splitter.setFirstComponent(leftScrollPane);

        rightLicenseContentPanel = new JPanel(new CardLayout());
        rightLicenseContentPanel.setPreferredSize(new JBDimension(330, 512));
        rightLicenseContentPanel.add(new JBScrollPane(), RIGHT_EMPTY_PANEL_CARD_NAME);
        splitter.setSecondComponent(rightLicenseContentPanel);

        loadingPanel.add(splitter, BorderLayout.CENTER);
        contentPanel.add(loadingPanel);
    }

    private void initButton() {
        ButtonGroup optionsGroup = new ButtonGroup();
        optionsGroup.add(declineRadioButton);
        optionsGroup.add(acceptRadioButton);
        acceptRadioButton.setText(IdeaBundle.message("step.license.accept"));
        acceptRadioButton.addActionListener(event -> {
            licenseAcceptMap.put(currentLicense, true);
            selectNextUnAcceptLicense();
            changeTree.repaint();
            if (validate()) {
                canGoForward.set(true);
                unAcceptWarningLabel.setVisible(false);
            }
        });
        declineRadioButton.setText(IdeaBundle.message("step.license.decline"));
        declineRadioButton.setSelected(true);
        declineRadioButton.addActionListener(event -> {
            licenseAcceptMap.put(currentLicense, false);
            changeTree.repaint();
            if (!validate()) {
                canGoForward.set(false);
                unAcceptWarningLabel.setVisible(true);
            }
        });
    }

    private void selectNextUnAcceptLicense() {
        for (Map.Entry<String, DefaultMutableTreeNode> entry : licenseNodeMap.entrySet()) {
            String licenseId = entry.getKey();
            DefaultMutableTreeNode node = entry.getValue();
            if (currentLicense.getId().equals(licenseId)) {
                continue;
            }
            for (Map.Entry<License, Boolean> licenseBooleanEntry : licenseAcceptMap.entrySet()) {
                License license = licenseBooleanEntry.getKey();
                Boolean isAccept = licenseBooleanEntry.getValue();
                if (!isAccept) {
                    if (licenseId.equals(license.getId())) {
                        changeTree.setSelectionPath(new TreePath(node.getPath()));
                    }
                }
            }
        }
    }

    @NotNull
    @Override
    protected BooleanObserveValue canGoForward() {
        return canGoForward;
    }

    @Override
    protected BooleanObserveValue canGoBack() {
        return canGoBack;
    }

    @Override
    protected void onEntering(Set<WizardTask<?>> tasks) {
        canGoForward.set(false);
        Map<String, List<Component>> installComponentsMap = getInstallComponentsMap();
        if (this.unacceptedLicenses == null) {
            showLicenseError();
            return;
        }
        setTree(getChaneList(this.unacceptedLicenses, installComponentsMap));
    }

    private Map<String, Set<String>> convert2LicenseMap(Map<String, List<Component>> installComponentsMap) {
        Map<String, Set<String>> licenseIdMap = new HashMap<>();
        for (Map.Entry<String, List<Component>> entry : installComponentsMap.entrySet()) {
            String providerId = entry.getKey();
            Set<String> set = licenseIdMap.computeIfAbsent(providerId, key -> new HashSet<>());
            Collection<Component> comps = entry.getValue();
            for (Component comp : comps) {
                set.add(comp.getLicense());
            }
        }
        return licenseIdMap;
    }

    @Override
    protected boolean shouldShow(Set<WizardTask<?>> tasks) {
        Map<String, List<Component>> installComponentsMap = getInstallComponentsMap();
        String sdkLocation = getSdkLocation();
        if (installComponentsMap.isEmpty() || StringUtil.isEmpty(sdkLocation)) {
            return false;
        }
        Map<String, Set<String>> licenseIdMap = convert2LicenseMap(installComponentsMap);
        this.unacceptedLicenses = getUnacceptedLicenses(licenseIdMap, sdkLocation);
        if (this.unacceptedLicenses == null) {
            return true;
        } else if (this.unacceptedLicenses.isEmpty()) {
            unAcceptWarningLabel.setVisible(false);
            return false;
        } else {
            unAcceptWarningLabel.setVisible(true);
            return true;
        }
    }

    private Map<String, List<Component>> getInstallComponentsMap() {
        return Optional.of(getTask())
            .map(HosSdkWizardTask::getDataContext)
            .map(HosSdkWizardTaskData::getRequiredComponent)
            .map(RequiredComponent::getInstallComponents)
            .orElse(Collections.emptyList())
            .stream()
            .collect(Collectors.groupingBy(Component::getProviderId));
    }

    private String getSdkLocation() {
        return Optional.of(getTask())
            .map(HosSdkWizardTask::getDataContext)
            .map(HosSdkWizardTaskData::getSdkLocation)
            .orElse("");
    }

    @NotNull
    @Override
    public JComponent getComponent() {
        return rootPanel;
    }

    @Override
    public boolean validate() {
        for (Map.Entry<License, Boolean> entry : licenseAcceptMap.entrySet()) {
            if (!entry.getValue()) {
                return false;
            }
        }
        return true;
    }

    @Override
    protected boolean doAfterStepRun(Set<WizardTask<?>> tasks) {
        if (this.unacceptedLicenses == null) {
            getTask().getDataContext().setFetchLicenseError(true);
            return true;
        }
        Map<String, Collection<License>> acceptMap = new HashMap<>();
        Map<String, List<Component>> installComponentsMap = getInstallComponentsMap();
        Set<License> licenses = licenseAcceptMap.keySet();
        for (Map.Entry<String, List<Component>> entry : installComponentsMap.entrySet()) {
            for (License license : licenses) {
                entry.getValue()
                    .stream()
                    .filter(component -> component.getLicense().equals(license.getId()))
                    .forEach(component -> acceptMap.computeIfAbsent(entry.getKey(), key -> new HashSet<>()).add(license));
            }
        }
        getTask().getDataContext().setLicenseMap(acceptMap);
        return true;
    }

    private void startLoading() {
        loadingPanel.startLoading();
        acceptRadioButton.setEnabled(false);
        declineRadioButton.setEnabled(false);
        changeTree.setEnabled(false);
    }

    private void stopLoading() {
        loadingPanel.stopLoading();
        acceptRadioButton.setEnabled(true);
        declineRadioButton.setEnabled(true);
        changeTree.setEnabled(true);
    }

    private void showLicenseError() {
        sdkLocationTextField.setText(getSdkLocation());
        sdkLocationTextField.setEnabled(false);
        long installComponentSize = Optional.of(getTask())
            .map(HosSdkWizardTask::getDataContext)
            .map(HosSdkWizardTaskData::getInstallComponentSize)
            .orElse(0L);
        installPackagesSize.setText(IdeaBundle.message("sdk.components.total.size") + " " + FileUtils.formatFileSize(installComponentSize));
        long freeDiskSpace = Optional.of(getTask())
            .map(HosSdkWizardTask::getDataContext)
            .map(HosSdkWizardTaskData::getFreeDiskSpace)
            .orElse(0L);
        availableDiskSpace.setText(String.format(Locale.ENGLISH, IdeaBundle.message("available.disk.space.info"),
            FileUtils.formatFileSize(freeDiskSpace)));
        HtmlChunk.Element body = HtmlChunk.body();
        body = body.addRaw(HtmlChunk.p().attr("color", "#BF5155").addRaw(HosDoctorIdeBundle.message("wizard.hos.sdk.license.loadRemoteFail.reason")).toString());
        body = body.addRaw(HtmlChunk.p().addRaw(HosDoctorIdeBundle.message("wizard.hos.sdk.license.loadRemoteFail.suggest", CommonBundle.settingsTitle())).toString());
        HtmlChunk.Element head = HtmlChunk.head().addRaw(UIUtil.getCssFontDeclaration(UIUtil.getLabelFont(), UIUtil.getLabelForeground(), null, null ));
        errorTextPane.setText(HtmlChunk.html().child(head).child(body).toString());
        canGoForward.set(true);
        UIHelper.showCard(rootPanel, ERROR_PANEL_CARD_NAME);
    }

    private Collection<License> getUnacceptedLicenses(Map<String, Set<String>> licenseIdMap, String sdkLocation) {
        Map<String, LicenseManager> licenseManagerMap = createLicenseManagerMap(sdkLocation);
        return ThreadUtil.requestNetworkInEdtWithProgress(() -> findUnacceptedLicenses(licenseIdMap, licenseManagerMap),
            IdeaBundle.message("sdk.license.find.license.loading")).orElse(null);
    }

    public static Map<String, LicenseManager> createLicenseManagerMap(String sdkLocation) {
        IdeaNetClient netClient = new IdeaNetClient();
        Map<String, LicenseManager> licenseManagerMap = new HashMap<>();
        licenseManagerMap.put("ohos", new OhLicenseManager(netClient, new SdkStudioSettings(sdkLocation)));
        licenseManagerMap.put("uniOhos", new HosLicenseManager(netClient, new SdkStudioSettings(sdkLocation)));
        licenseManagerMap.put("hos", new HosLicenseManager(netClient, new SdkStudioSettings(sdkLocation)));
        return licenseManagerMap;
    }

    private Set<License> findUnacceptedLicenses(Map<String, Set<String>> licenseIdMap,
                                                Map<String, LicenseManager> licenseManagerMap) {
        StudioProgress progress = new StudioProgress();
        Set<License> result = new HashSet<>();
        for (Map.Entry<String, LicenseManager> entry : licenseManagerMap.entrySet()) {
            Set<String> licenseIds = licenseIdMap.getOrDefault(entry.getKey(), new HashSet<>());
            if (licenseIds.size() == 0) {
                continue;
            }
            Collection<License> unacceptedLicenses = entry.getValue().findUnacceptedLicenses(licenseIds, progress);
            if (unacceptedLicenses == null) {
                return null;
            } else {
                result.addAll(unacceptedLicenses);
            }
        }
        return result;
    }

    private List<Change> getChaneList(Collection<License> unacceptedLicenses, Map<String, List<Component>> installComponentsMap) {
        List<Change> list = new ArrayList<>();
        List<Component> installComponents = installComponentsMap.values()
            .stream()
            .flatMap(Collection::stream)
            .toList();
        for (Component component : installComponents) {
            for (License license : unacceptedLicenses) {
                if (component.getLicense().equals(license.getId())) {
                    list.add(new Change(component, license));
                }
            }
        }
        list.sort(this::sortLicense);
        return list;
    }

    private int sortLicense(Change change1, Change change2) {
        String licenseId1 = change1.license.getId();
        String licenseId2 = change2.license.getId();
        if (licenseId1.equals(licenseId2)) {
            return DialogUtil.sortComponent(change1.component, change2.component);
        }
        return licenseId1.compareTo(licenseId2);
    }

    private void setTree(List<Change> list) {
        reset();
        UIHelper.showCard(rightLicenseContentPanel, RIGHT_EMPTY_PANEL_CARD_NAME);
        DefaultMutableTreeNode root = new DefaultMutableTreeNode();
        AtomicReference<DefaultMutableTreeNode> firstLicenseRoot = new AtomicReference<>();
        List<Change> licenseRootChanges = new ArrayList<>();
        for (Change change : list) {
            String licenseId = change.license.getId();
            if (!licenseNodeMap.containsKey(licenseId)) {
                DefaultMutableTreeNode defaultMutableTreeNode = new DefaultMutableTreeNode(change.license);
                if (firstLicenseRoot.get() == null) {
                    firstLicenseRoot.set(defaultMutableTreeNode);
                }
                licenseAcceptMap.put(change.license, false);
                licenseNodeMap.put(licenseId, defaultMutableTreeNode);
                root.add(defaultMutableTreeNode);
                licenseRootChanges.add(change);
            }
            licenseNodeMap.get(licenseId).add(new DefaultMutableTreeNode(change));
        }
        changeTree.setModel(new DefaultTreeModel(root));
        TreeUtil.expandAll(changeTree);
        initRightPanel(licenseRootChanges, firstLicenseRoot.get());
    }

    private void initRightPanel(List<Change> licenseRootChanges, DefaultMutableTreeNode firstLicenseRoot) {
        startLoading();
        ApplicationManager.getApplication().executeOnPooledThread(() -> {
            if (!SystemInfo.isWindows) {
                sleep(1000);
            }
            ApplicationManager.getApplication().invokeLater(() -> {
                for (Change change : licenseRootChanges) {
                    addToLicenseContentPanel(change);
                }
                if (firstLicenseRoot != null) {
                    this.changeTree.setSelectionPath(new TreePath(firstLicenseRoot.getPath()));
                }
                rightLicenseContentPanel.revalidate();
                rightLicenseContentPanel.repaint();
                changeTree.requestFocus();
                stopLoading();
            }, ModalityState.stateForComponent(rootPanel));
        });
    }

    private void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            LOGGER.warn("The thread is interrupted when the license display is delayed. " + e.getMessage());
        }
    }

    private void addToLicenseContentPanel(Change change) {
        JTextPane textPane = new JTextPane();
        textPane.setOpaque(false);
        textPane.setEditable(false);
        textPane.setContentType("text/plain");
        textPane.setFont(UIUtil.getLabelFont());
        textPane.setText(change.license.getContent());
        textPane.setCaretPosition(0);
        JBScrollPane jbScrollPane = new JBScrollPane(textPane);
        rightLicenseContentPanel.add(jbScrollPane, change.license.getId());
    }

    private void reset() {
        licenseNodeMap.clear();
        licenseAcceptMap.clear();
        rightLicenseContentPanel.removeAll();
    }

    private TreeSelectionListener createTreeSelectionListener() {
        return new TreeSelectionListener() {
            @Override
            public void valueChanged(TreeSelectionEvent event) {
                Object object = changeTree.getLastSelectedPathComponent();
                if (!(object instanceof DefaultMutableTreeNode)
                    || ((DefaultMutableTreeNode) object).isRoot()) {
                    // not license node
                    return;
                }
                DefaultMutableTreeNode selected = (DefaultMutableTreeNode) object;
                License license = getLicense(selected);
                if (license != null) {
                    UIHelper.showCard(rightLicenseContentPanel, license.getId());
                    currentLicense = license;
                }
                if (licenseAcceptMap.get(currentLicense)) {
                    acceptRadioButton.setSelected(true);
                } else {
                    declineRadioButton.setSelected(true);
                }
            }

            @Nullable
            private License getLicense(DefaultMutableTreeNode selected) {
                Object userObj = selected.getUserObject();
                if (selected.isLeaf() && userObj instanceof Change) {
                    return ((Change) userObj).license;
                } else if (userObj instanceof License) {
                    return (License) userObj;
                }
                return null;
            }
        };
    }

    private ColoredTreeCellRenderer createCellRenderer() {
        return new ColoredTreeCellRenderer() {
            private static final long serialVersionUID = -1012075402106520022L;

            @Override
            public void customizeCellRenderer(@NotNull JTree tree, Object value, boolean isSelected, boolean isExpanded, boolean isLeaf, int row, boolean hasFocus) {
                if (row == 0) {
                    append(IdeaBundle.message("step.license.licenses"), SimpleTextAttributes.REGULAR_ATTRIBUTES);
                    return;
                }
                if (value instanceof DefaultMutableTreeNode) {
                    DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
                    if (isLeaf) {
                        setLeafNode(node);
                    } else {
                        setNotLeafNode(node);
                    }
                }
            }

            private void setLeafNode(DefaultMutableTreeNode node) {
                Object object = node.getUserObject();
                if (object instanceof Change) {
                    Change change = (Change) object;
                    appendLicenseText(change.license, String.format(Locale.ROOT, "%s (%s)",
                        change.component.getDisplayName(), change.component.getVersion()));
                    setIcon(AllIcons.Actions.Download);
                }
            }

            private void setNotLeafNode(DefaultMutableTreeNode node) {
                Object object = node.getUserObject();
                if (object instanceof License) {
                    License license = (License) object;
                    appendLicenseText(license, license.getId());
                }
            }

            private void appendLicenseText(License license, String text) {
                boolean isAccepted = license != null && !licenseAcceptMap.get(license);
                if (isAccepted) {
                    append("*", SimpleTextAttributes.ERROR_ATTRIBUTES);
                    append(text, SimpleTextAttributes.REGULAR_BOLD_ATTRIBUTES);
                } else {
                    append(text, SimpleTextAttributes.REGULAR_ATTRIBUTES);
                }
            }
        };
    }

    @Override
    public void dispose() {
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
        rootPanel.setLayout(new CardLayout(0, 0));
        final JPanel panel1 = new JPanel();
        panel1.setLayout(new GridLayoutManager(4, 3, new Insets(0, 0, 0, 0), -1, -1));
        rootPanel.add(panel1, "licensePanel");
        final JPanel panel2 = new JPanel();
        panel2.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));
        panel1.add(panel2, new GridConstraints(2, 0, 1, 3, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        declineRadioButton = new JRadioButton();
        declineRadioButton.setText("Decline");
        panel2.add(declineRadioButton);
        acceptRadioButton = new JRadioButton();
        acceptRadioButton.setText("Accept");
        panel2.add(acceptRadioButton);
        contentPanel = new JPanel();
        contentPanel.setLayout(new BorderLayout(0, 0));
        panel1.add(contentPanel, new GridConstraints(1, 0, 1, 3, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        licenseHeadLabel = new JLabel();
        licenseHeadLabel.setText("Label");
        panel1.add(licenseHeadLabel, new GridConstraints(0, 0, 1, 2, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final JPanel panel3 = new JPanel();
        panel3.setLayout(new GridLayoutManager(1, 3, new Insets(0, 0, 0, 0), -1, -1));
        panel1.add(panel3, new GridConstraints(3, 0, 1, 3, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        unAcceptWarningLabel = new JLabel();
        unAcceptWarningLabel.setText("Label");
        panel3.add(unAcceptWarningLabel, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final JBLabel jBLabel1 = new JBLabel();
        jBLabel1.setText(" ");
        panel3.add(jBLabel1, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final Spacer spacer1 = new Spacer();
        panel3.add(spacer1, new GridConstraints(0, 2, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, 1, null, null, null));
        final JPanel panel4 = new JPanel();
        panel4.setLayout(new GridLayoutManager(4, 2, new Insets(0, 0, 0, 0), -1, -1));
        panel4.setVisible(false);
        rootPanel.add(panel4, ERROR_PANEL_CARD_NAME);
        final JScrollPane scrollPane1 = new JScrollPane();
        panel4.add(scrollPane1, new GridConstraints(3, 0, 1, 2, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, null, null, null));
        errorTextPane = new JTextPane();
        errorTextPane.setContentType("text/html");
        errorTextPane.setEditable(false);
        scrollPane1.setViewportView(errorTextPane);
        installPackagesSize = new JBLabel();
        installPackagesSize.setText("Total Download Size:");
        panel4.add(installPackagesSize, new GridConstraints(2, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        availableDiskSpace = new JBLabel();
        availableDiskSpace.setText("Available disk size:");
        panel4.add(availableDiskSpace, new GridConstraints(2, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        sdkLocationTextField = new TextFieldWithBrowseButton();
        panel4.add(sdkLocationTextField, new GridConstraints(1, 0, 1, 2, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        errorHeadLabel = new JLabel();
        errorHeadLabel.setText("");
        panel4.add(errorHeadLabel, new GridConstraints(0, 0, 1, 2, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    }

    /**
     * @noinspection ALL
     */
    public JComponent $$$getRootComponent$$$() {
        return rootPanel;
    }

    private static final class Change {
        @NotNull
        private final Component component;

        @NotNull
        private final License license;

        Change(@NotNull Component component, @NotNull License license) {
            this.component = component;
            this.license = license;
        }
    }
}
