package com.huawei.deveco.sdkmanager.idea.ui.wizard.dialog;

import com.huawei.deveco.sdkmanager.core.bundle.SdkCoreMessageBundle;
import com.huawei.deveco.sdkmanager.core.domain.Component;
import com.huawei.deveco.sdkmanager.core.domain.License;
import com.huawei.deveco.sdkmanager.core.domain.SdkSettings;
import com.huawei.deveco.sdkmanager.core.task.ErrorTipImpl;
import com.huawei.deveco.sdkmanager.idea.IdeaBundle;
import com.huawei.deveco.sdkmanager.idea.ui.wizard.DependencyData;
import com.huawei.deveco.sdkmanager.idea.ui.wizard.SdkWizardStep;
import com.huawei.deveco.sdkmanager.idea.util.DialogUtil;
import com.huawei.deveco.sdkmanager.idea.util.UIHelper;
import com.intellij.icons.AllIcons;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.ModalityState;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.ui.Splitter;
import com.intellij.openapi.util.SystemInfo;
import com.intellij.ui.ColoredTreeCellRenderer;
import com.intellij.ui.JBColor;
import com.intellij.ui.ScrollPaneFactory;
import com.intellij.ui.SimpleTextAttributes;
import com.intellij.ui.components.JBLoadingPanel;
import com.intellij.ui.components.JBScrollPane;
import com.intellij.ui.treeStructure.Tree;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.util.ui.JBDimension;
import com.intellij.util.ui.UIUtil;
import com.intellij.util.ui.tree.TreeUtil;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;

import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import org.jetbrains.annotations.NotNull;

/**
 * Abstract License Agreement Step
 */
public abstract class AbstractLicenseAgreementStep extends SdkWizardStep {
    private static final Logger LOGGER = Logger.getInstance(AbstractLicenseAgreementStep.class);

    private static final String ERROR_PANEL_CARD_NAME = "errorPanel";
    private static final String RIGHT_EMPTY_PANEL_CARD_NAME = "emptyPanel";

    /**
     * license accept map
     * key: license
     * value: is accepted
     */
    private final Map<License, Boolean> licenseAcceptMap;

    private final Map<String, DefaultMutableTreeNode> licenseNodeMap;

    private JPanel rootPanel;

    private JRadioButton declineRadioButton;

    private JRadioButton acceptRadioButton;

    private Tree changeTree;

    private JTextPane errorTextPane;

    private JPanel rightLicenseContentPanel;

    private JPanel contentPanel;

    private JBLoadingPanel loadingPanel;

    private License currentLicense;

    private Map<String, DependencyData> dependencyDataMap;

    /**
     * is show license step
     */
    private boolean isShow;

    /**
     * can be the last step
     */
    private boolean canBeLastStep;

    /**
     * key:provider id;value:install component
     */
    private Map<String, Collection<Component>> installComponentsMap;

    {
        // build the form components before any constructor body runs
        $$$setupUI$$$();
    }

    /**
     * Constructor
     *
     * @param title step title
     */
    public AbstractLicenseAgreementStep(String title) {
        super(title);
        this.licenseAcceptMap = new HashMap<>();
        this.licenseNodeMap = new HashMap<>();
        this.isShow = true;
        this.canBeLastStep = false;
        this.initPanel();
    }

    /**
     * Constructor
     *
     * @param title             step title
     * @param sdkSettings       sdk settings
     * @param installComponents sdk sub components
     * @param providerId        sdk install provider id
     */
    public AbstractLicenseAgreementStep(String title,
                                        SdkSettings sdkSettings,
                                        Collection<Component> installComponents,
                                        String providerId) {
        super(title);
        this.licenseAcceptMap = new HashMap<>();
        this.licenseNodeMap = new HashMap<>();
        this.isShow = true;
        this.canBeLastStep = false;

        if (sdkSettings == null) {
            LOGGER.warn("constructor: sdkSettings is null, LicenseAgreementStep will not show");
            this.isShow = false;
            return;
        }
        if (installComponents == null || installComponents.isEmpty()) {
            this.isShow = false;
            return;
        }

        this.initPanel();
        this.dependencyDataMap = new HashMap<>();
        DependencyData data = new DependencyData();
        data.setSdkPath(sdkSettings.getLocation());
        data.setInstallComponents(installComponents);
        this.dependencyDataMap.put(providerId, data);
        this.installComponentsMap = new HashMap<>();
        this.dependencyDataMap.forEach((key, value) -> this.installComponentsMap.put(key, value.getInstallComponents()));
    }

    /**
     * Constructor
     *
     * @param title             step title
     * @param dependencyDataMap dependencyDataMap
     */
    public AbstractLicenseAgreementStep(String title, Map<String, DependencyData> dependencyDataMap) {
        super(title);
        this.licenseAcceptMap = new HashMap<>();
        this.licenseNodeMap = new HashMap<>();
        this.isShow = true;
        this.canBeLastStep = false;

        if (dependencyDataMap == null) {
            LOGGER.warn("constructor: dependencyDataMap is null, LicenseAgreementStep will not show");
            this.isShow = false;
            return;
        }
        initPanel();
        this.dependencyDataMap = new HashMap<>();
        this.dependencyDataMap.putAll(dependencyDataMap);
        this.installComponentsMap = new HashMap<>();
        this.dependencyDataMap.forEach((key, value) -> this.installComponentsMap.put(key, value.getInstallComponents()));
        List<Component> install = this.installComponentsMap.values().stream().flatMap(Collection::stream).collect(Collectors.toList());
        if (install.isEmpty()) {
            this.isShow = false;
        }
    }

    private void initPanel() {
        initLoadingPanel();
        initLeftPanel();
        ButtonGroup group = new ButtonGroup();
        group.add(declineRadioButton);
        group.add(acceptRadioButton);
        acceptRadioButton.setText(IdeaBundle.message("step.license.accept"));
        acceptRadioButton.addActionListener(e -> {
            this.licenseAcceptMap.put(this.currentLicense, true);
            this.selectNextUnAcceptLicense();
            this.changeTree.repaint();
            if (this.validate()) {
                this.sdkStepAbstractWizard.updateButtonState(this.sdkStepAbstractWizard.isFirstStep(),
                        this.sdkStepAbstractWizard.isLastStep());
            }
        });
        declineRadioButton.setText(IdeaBundle.message("step.license.decline"));
        declineRadioButton.setSelected(true);
        declineRadioButton.addActionListener(e -> {
            this.licenseAcceptMap.put(this.currentLicense, false);
            this.changeTree.repaint();
            if (!this.validate()) {
                this.sdkStepAbstractWizard.updateButtonState(this.sdkStepAbstractWizard.isFirstStep(),
                        this.sdkStepAbstractWizard.isLastStep());
            }
        });
    }

    private void selectNextUnAcceptLicense() {
        for (Map.Entry<String, DefaultMutableTreeNode> licenseEntry : this.licenseNodeMap.entrySet()) {
            // license ID
            String key = licenseEntry.getKey();
            // license node
            DefaultMutableTreeNode node = licenseEntry.getValue();
            if (this.currentLicense.getId().equals(key)) {
                continue;
            }
            for (Map.Entry<License, Boolean> licenseBooleanEntry : this.licenseAcceptMap.entrySet()) {
                License license = licenseBooleanEntry.getKey();
                Boolean isAccept = licenseBooleanEntry.getValue();

                if (!isAccept && key.equals(license.getId())) {
                    this.changeTree.setSelectionPath(new TreePath(node.getPath()));
                }
            }

        }
    }

    @Override
    public JComponent getComponent() {
        return this.rootPanel;
    }

    @Override
    public boolean isStepVisible() {
        return this.isShow;
    }

    @Override
    public void enterStep(Map<String, DependencyData> dependencyDataMap) {
        if (!(dependencyDataMap == null || dependencyDataMap.isEmpty())) {
            this.dependencyDataMap = new HashMap<>();
            this.dependencyDataMap.putAll(dependencyDataMap);
            this.installComponentsMap = new HashMap<>();
            dependencyDataMap.forEach((key, value) -> this.installComponentsMap.put(key, value.getInstallComponents()));
        }

        if (this.installComponentsMap == null || this.installComponentsMap.isEmpty()) {
            this.isShow = false;
            return;
        }
        this.showLicenseTree();
    }

    @Override
    public @NotNull Map<String, DependencyData> getDependencyDataMap() {
        if (canBeLastStep()) {
            this.dependencyDataMap.forEach((key, value) -> value.setSdkPath(""));
        }
        return this.dependencyDataMap;
    }

    @Override
    public boolean validate() {
        for (Map.Entry<License, Boolean> entry : this.licenseAcceptMap.entrySet()) {
            if (!entry.getValue()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean doAfterStepRun() {
        Map<String, Collection<License>> acceptMap = new HashMap<>();
        Set<License> licenses = this.licenseAcceptMap.keySet();
        for (Map.Entry<String, Collection<Component>> entry : this.installComponentsMap.entrySet()) {
            for (License license : licenses) {
                entry.getValue()
                        .stream()
                        .filter(component -> component
                                .getLicense()
                                .equals(license.getId()))
                        .forEach(component -> acceptMap.computeIfAbsent(entry.getKey(), key -> new HashSet<>())
                                .add(license));
            }
        }
        this.acceptLicenses(acceptMap);
        return true;
    }

    @Override
    public boolean canBeLastStep() {
        return this.canBeLastStep;
    }

    /**
     * collect the license ids of the install components and show the unaccepted licenses
     */
    private void showLicenseTree() {
        Map<String, Set<String>> licenseIdMap = new HashMap<>();
        for (Map.Entry<String, Collection<Component>> entry : this.installComponentsMap.entrySet()) {
            String providerId = entry.getKey();
            Set<String> set = licenseIdMap.computeIfAbsent(providerId, key -> new HashSet<>());
            Collection<Component> comps = entry.getValue();
            for (Component comp : comps) {
                set.add(comp.getLicense());
            }
        }
        this.startLoading();
        Collection<License> unacceptedLicenses = getUnacceptedLicenses(licenseIdMap);
        if (unacceptedLicenses == null) {
            this.showLicenseError();
            return;
        }
        if (unacceptedLicenses.isEmpty()) {
            this.isShow = false;
            this.stopLoading();
            return;
        }
        this.isShow = true;

        setTree(this.getChaneList(unacceptedLicenses));
    }

    private void startLoading() {
        this.loadingPanel.startLoading();
        this.acceptRadioButton.setEnabled(false);
        this.declineRadioButton.setEnabled(false);
        this.changeTree.setEnabled(false);
    }

    private void stopLoading() {
        this.loadingPanel.stopLoading();
        this.acceptRadioButton.setEnabled(true);
        this.declineRadioButton.setEnabled(true);
        this.changeTree.setEnabled(true);
    }

    private void showLicenseError() {
        SimpleAttributeSet attrSet = new SimpleAttributeSet();
        StyleConstants.setForeground(attrSet, JBColor.RED);
        StyleConstants.setFontSize(attrSet, UIHelper.getIdeFontSize());
        Document doc = this.errorTextPane.getDocument();
        try {
            ErrorTipImpl errorTip = new ErrorTipImpl(
                    SdkCoreMessageBundle.bundleMessage("license.remote.find.error.msg"),
                    SdkCoreMessageBundle.bundleMessage("license.remote.find.error.reason"),
                    SdkCoreMessageBundle.bundleMessage("license.remote.find.error.fix"));

            doc.insertString(doc.getLength(), errorTip.getLocalizedMessage(), attrSet);
        } catch (BadLocationException e) {
            LOGGER.error("BadLocationException: " + e);
        }
        this.canBeLastStep = true;
        this.loadingPanel.stopLoading();
        UIHelper.showCard(this.rootPanel, ERROR_PANEL_CARD_NAME);
    }

    protected abstract Collection<License> getUnacceptedLicenses(Map<String, Set<String>> licenseIdMap);

    protected abstract Collection<License> findUnacceptedLicenses(Map<String, Set<String>> licenseIdMap);

    protected abstract void acceptLicenses(Map<String, Collection<License>> acceptMap);

    private List<Change> getChaneList(Collection<License> unacceptedLicenses) {
        List<Change> list = new ArrayList<>();
        List<Component> install = this.installComponentsMap
                .values()
                .stream()
                .flatMap(Collection::stream)
                .collect(Collectors.toList());
        for (Component component : install) {
            for (License license : unacceptedLicenses) {
                if (component.getLicense().equals(license.getId())) {
                    list.add(new Change(component, license));
                }
            }
        }
        list.sort(this::sortLicense);
        return list;
    }

    private int sortLicense(Change o1, Change o2) {
        String o1Id = o1.license.getId();
        String o2Id = o2.license.getId();
        if (o1Id.equals(o2Id)) {
            return DialogUtil.sortComponent(o1.component, o2.component);
        }
        return o1Id.compareTo(o2Id);
    }

    private void setTree(List<Change> list) {
        reset();
        UIHelper.showCard(this.rightLicenseContentPanel, RIGHT_EMPTY_PANEL_CARD_NAME);
        DefaultMutableTreeNode root = new DefaultMutableTreeNode();
        AtomicReference<DefaultMutableTreeNode> firstLicenseRoot = new AtomicReference<>();
        List<Change> licenseRootChanges = new ArrayList<>();
        for (Change change : list) {
            String licenseId = change.license.getId();
            if (!this.licenseNodeMap.containsKey(licenseId)) {
                DefaultMutableTreeNode defaultMutableTreeNode = new DefaultMutableTreeNode(change.license);
                if (firstLicenseRoot.get() == null) {
                    firstLicenseRoot.set(defaultMutableTreeNode);
                }
                this.licenseAcceptMap.put(change.license, false);
                this.licenseNodeMap.put(licenseId, defaultMutableTreeNode);
                root.add(defaultMutableTreeNode);
                licenseRootChanges.add(change);
            }
            this.licenseNodeMap.get(licenseId).add(new DefaultMutableTreeNode(change));
        }
        this.changeTree.setModel(new DefaultTreeModel(root));
        TreeUtil.expandAll(this.changeTree);
        initRightPanel(licenseRootChanges, firstLicenseRoot.get());
    }

    private void initRightPanel(List<Change> licenseRootChanges, DefaultMutableTreeNode firstLicenseRoot) {
        ApplicationManager.getApplication().executeOnPooledThread(() -> {
            if (!SystemInfo.isWindows) {
                this.sleep(1000);
            }
            ApplicationManager.getApplication().invokeLater(() -> {
                for (Change change : licenseRootChanges) {
                    addToLicenseContentPanel(change);
                }
                if (firstLicenseRoot != null) {
                    this.changeTree.setSelectionPath(new TreePath(firstLicenseRoot.getPath()));
                }
                this.rightLicenseContentPanel.revalidate();
                this.rightLicenseContentPanel.repaint();
                this.changeTree.requestFocus();
                this.stopLoading();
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
        this.rightLicenseContentPanel.add(jbScrollPane, change.license.getId());
    }

    private void reset() {
        this.licenseNodeMap.clear();
        this.licenseAcceptMap.clear();
        this.rightLicenseContentPanel.removeAll();
    }

    private void initLoadingPanel() {
        this.loadingPanel = new JBLoadingPanel(new BorderLayout(), this);
    }

    private void initLeftPanel() {
        Splitter splitter = new Splitter(false, 0.4f, 0.3f, 0.7f);

        this.changeTree = new Tree();
        this.changeTree.setShowsRootHandles(false);
        this.changeTree.addTreeSelectionListener(this.createTreeSelectionListener());
        this.changeTree.setCellRenderer(createCellRenderer());
        JScrollPane leftScrollPane = ScrollPaneFactory.createScrollPane(changeTree, false);
        leftScrollPane.setPreferredSize(new JBDimension(340, 512));
        splitter.setFirstComponent(leftScrollPane);

        this.rightLicenseContentPanel = new JPanel(new CardLayout());
        this.rightLicenseContentPanel.setPreferredSize(new JBDimension(330, 512));
        this.rightLicenseContentPanel.add(new JBScrollPane(), RIGHT_EMPTY_PANEL_CARD_NAME);
        splitter.setSecondComponent(rightLicenseContentPanel);

        this.loadingPanel.add(splitter, BorderLayout.CENTER);
        this.contentPanel.add(loadingPanel);
    }

    private TreeSelectionListener createTreeSelectionListener() {
        return new TreeSelectionListener() {
            @Override
            public void valueChanged(TreeSelectionEvent e) {
                // get select node
                Object object = changeTree.getLastSelectedPathComponent();
                if (!(object instanceof DefaultMutableTreeNode)) {
                    return;
                }
                DefaultMutableTreeNode selected = (DefaultMutableTreeNode) object;
                if (selected.isRoot()) {
                    return;
                }
                // get select node license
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

    /**
     * create cell renderer
     *
     * @return ColoredTreeCellRenderer
     */
    private ColoredTreeCellRenderer createCellRenderer() {
        return new ColoredTreeCellRenderer() {
            private static final long serialVersionUID = -1012075402106520022L;

            @Override
            public void customizeCellRenderer(@NotNull JTree tree, Object value, boolean isSelected,
                                              boolean isExpanded, boolean isLeaf, int row, boolean hasFocus) {
                if (row == 0) {
                    this.append(IdeaBundle.message("step.license.licenses"), SimpleTextAttributes.REGULAR_ATTRIBUTES);
                    return;
                }

                if (!(value instanceof DefaultMutableTreeNode)) {
                    return;
                }
                DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;

                if (isLeaf) {
                    this.setLeafNode(node);
                } else {
                    this.setNotLeafNode(node);
                }
            }

            private void setLeafNode(DefaultMutableTreeNode node) {
                Object object = node.getUserObject();
                if (!(object instanceof Change)) {
                    return;
                }
                Change change = (Change) object;
                appendLicenseText(
                        change.license,
                        String.format(
                                Locale.ROOT,
                                "%s (%s)",
                                change.component.getDisplayName(),
                                change.component.getVersion()));
                this.setIcon(AllIcons.Actions.Download);
            }

            private void setNotLeafNode(DefaultMutableTreeNode node) {
                Object object = node.getUserObject();
                if (!(object instanceof License)) {
                    return;
                }
                License license = (License) object;
                appendLicenseText(license, license.getId());
            }

            private void appendLicenseText(License license, String text) {
                boolean isAccepted = license != null
                        && !licenseAcceptMap.get(license);
                if (isAccepted) {
                    this.append("*", SimpleTextAttributes.ERROR_ATTRIBUTES);
                    this.append(text, SimpleTextAttributes.REGULAR_BOLD_ATTRIBUTES);
                } else {
                    this.append(text, SimpleTextAttributes.REGULAR_ATTRIBUTES);
                }
            }

        };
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
        panel1.setLayout(new GridLayoutManager(2, 2, new Insets(0, 0, 0, 0), -1, -1));
        rootPanel.add(panel1, "licensePanel");
        final JPanel panel2 = new JPanel();
        panel2.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));
        panel1.add(panel2, new GridConstraints(1, 0, 1, 2, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        declineRadioButton = new JRadioButton();
        declineRadioButton.setText("Decline");
        panel2.add(declineRadioButton);
        acceptRadioButton = new JRadioButton();
        acceptRadioButton.setText("Accept");
        panel2.add(acceptRadioButton);
        contentPanel = new JPanel();
        contentPanel.setLayout(new BorderLayout(0, 0));
        panel1.add(contentPanel, new GridConstraints(0, 0, 1, 2, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        final JPanel panel3 = new JPanel();
        panel3.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1));
        panel3.setVisible(false);
        rootPanel.add(panel3, ERROR_PANEL_CARD_NAME);
        final JScrollPane scrollPane1 = new JScrollPane();
        panel3.add(scrollPane1, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, null, null, null));
        errorTextPane = new JTextPane();
        errorTextPane.setEditable(false);
        scrollPane1.setViewportView(errorTextPane);
    }

    /**
     * @noinspection ALL
     */
    public JComponent $$$getRootComponent$$$() {
        return rootPanel;
    }

    private static final class Change {
        private final Component component;
        private final License license;

        Change(@NotNull Component component, @NotNull License license) {
            this.component = component;
            this.license = license;
        }
    }
}
