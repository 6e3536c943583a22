/*
 * Builds a wizard step where the user picks, separately for Node.js and for ohpm, either an
 * existing local installation or a directory to install into. Each choice is checked, and the
 * result is stored in validationMap under a key made of the tool name plus the mode, such as
 * "Node.jsLocal" or "OhpmInstall". setValidationMsg reads the entries for the selected radio
 * buttons, shows the first error or the joined info text, and sets canGoForward to match. Text
 * changes, mouse clicks and radio-button actions all trigger this revalidation. When the wizard
 * moves on, doAfterStepRun copies the chosen paths, download URL and local/install flags from the
 * static PATHS_MAP and the widgets into BasicWizardTask.
 */
package com.huawei.deveco.doctor.ide.wizard.node;

import com.huawei.deveco.common.config.ConfigManager;
import com.huawei.deveco.doctor.ide.res.bundle.DoctorIdeBundle;
import com.huawei.deveco.doctor.ide.wizard.WizardStep;
import com.huawei.deveco.doctor.ide.wizard.WizardTask;
import com.huawei.deveco.projectmgmt.ohos.resources.ProjectMgmtBundle;
import com.huawei.deveco.projectmgmt.ohos.setting.nodejs.RemoteNodePackage;
import com.huawei.deveco.projectmgmt.ohos.setting.nodejs.util.NodeConfigUtil;
import com.huawei.deveco.projectmgmt.ohos.setting.ohpm.util.OhpmConfigUtil;
import com.huawei.deveco.projectmgmt.ohos.wizard.binding.BooleanObserveValue;
import com.intellij.icons.AllIcons;
import com.intellij.ide.util.PropertiesComponent;
import com.intellij.openapi.fileChooser.FileChooserDescriptorFactory;
import com.intellij.openapi.ui.TextFieldWithBrowseButton;
import com.intellij.openapi.util.SystemInfo;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.ui.ContextHelpLabel;
import com.intellij.ui.DocumentAdapter;
import com.intellij.ui.HyperlinkLabel;
import com.intellij.ui.JBColor;
import com.intellij.util.ui.JBUI;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.LayoutManager;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.event.DocumentEvent;

import org.jetbrains.annotations.NotNull;

/**
 * Wizard step used to config the Node.js and ohpm locations.
 */
public class BasicConfigStep extends WizardStep<BasicWizardTask> {
    /**
     * nodeUrl字符串，保存在全局变量中用于配置node环境.
     */
    protected static final String NODE_URL_KEY = "nodeUrl";

    /**
     * nodeSaveLocation字符串，保存在全局变量中用于Node.js的保存路径.
     */
    protected static final String NODE_LOCATION_KEY = "nodeSaveLocation";

    /**
     * ohpmSaveLocation字符串，保存在全局变量中用于Ohpm的保存路径.
     */
    protected static final String OHPM_LOCATION_KEY = "ohpmSaveLocation";

    /**
     * Serves two purposes: it is the tool name passed into validation messages, and it is the
     * prefix of this tool's validationMap keys.
     */
    private static final String NODE_KEY = "Node.js";

    private static final String OHPM_KEY = "Ohpm";

    /**
     * Mode suffixes added to NODE_KEY or OHPM_KEY, giving the four validationMap keys, for example
     * "Node.js" + "Local" = "Node.jsLocal".
     */
    private static final String LOCAL_KEY = "Local";

    private static final String INSTALL_KEY = "Install";

    /**
     * Card names must equal the names used when $$$setupUI$$$ adds cards to the CardLayout panels,
     * because addRadioBtnListener shows cards by these names.
     */
    private static final String NODE_LOCAL_CARD_NAME = "nodeLocal";

    private static final String NODE_INSTALL_CARD_NAME = "nodeInstall";

    private static final String OHPM_LOCAL_CARD_NAME = "ohpmLocal";

    private static final String OHPM_INSTALL_CARD_NAME = "ohpmInstall";

    /**
     * Static, so one map is shared by every instance of this step and survives across wizard runs.
     * It holds the download URL and the two install locations that doAfterStepRun reads.
     * setSuccessInfo writes the location keys only for tools in Install mode.
     */
    private static final Map<String, String> PATHS_MAP = new HashMap<>();

    private final RemoteNodePackage remoteNodePackage;

    /**
     * Starts false. setSuccessInfo is the only place that sets it true, and setErrorInfo sets it
     * false.
     */
    private final BooleanObserveValue canGoForward;

    /**
     * Latest result for each tool and mode. setValidationMsg reads the entries without a null
     * check, so initValidation must fill all four keys before any listener can run.
     */
    private final Map<String, Validation> validationMap;

    /**
     * Order matters: the combo listener maps entry 0 to the mirror URL and entry 1 to the official
     * URL.
     */
    private final String[] downloadSource;

    private JPanel rootPanel;

    private JRadioButton nodeLocalRadioBtn;

    private JComboBox<String> installComboBox;

    private TextFieldWithBrowseButton nodeLocalLocation;

    private TextFieldWithBrowseButton nodeInstallLocation;

    private JRadioButton nodeInstallRadioBtn;

    private JPanel nodeLocationPanel;

    private JLabel validationLabel;

    private JRadioButton ohpmLocalRadioBtn;

    private TextFieldWithBrowseButton ohpmLocalLocation;

    private TextFieldWithBrowseButton ohpmInstallLocation;

    private JPanel ohpmLocationPanel;

    private JRadioButton ohpmInstallRadioBtn;

    private JPanel ohpmTipPanel;

    private HyperlinkLabel linkLabel;

    /**
     * Time of the last local validation, set only by validateLocal. The mouse-click handlers
     * compare against it to skip local rechecks within five seconds.
     */
    private long validateTime;

    /**
     * The path last chosen for each tool and mode, held apart from the text fields. The validate
     * methods read these fields, not the widgets.
     */
    private String nodeLocalSelectPath;

    private String nodeInstallSelectPath;

    private String ohpmLocalSelectPath;

    private String ohpmInstallSelectPath;

    /**
     * Construction.
     */
    public BasicConfigStep() {
        super(new BasicWizardTask(), DoctorIdeBundle.message("wizard.basic.step.title"));
        // Called first because downloadSource below embeds this package's version in both combo
        // entries.
        remoteNodePackage = NodeConfigUtil.getRemoteNodePackage();
        canGoForward = new BooleanObserveValue(false);
        validationMap = new HashMap<>();
        downloadSource = new String[]{
            "from Huawei Mirror " + remoteNodePackage.getVersion(),
            "from Node.js official site " + remoteNodePackage.getVersion()
        };
        validateTime = System.currentTimeMillis();
        // Must run before the init methods, which call methods on the components it creates.
        $$$setupUI$$$();
        initNodeComponent();
        initOhpmComponent();
        // Runs after the fields get their starting text and before any listener is attached, so
        // setting that text fires no validation and the map is complete when listeners start
        // reading it.
        initValidation();
        addNodeListener();
        addOhpmListener();
    }

    /**
     * Picks the starting local Node.js path in this order: the saved "ace.nodejs.path" property if
     * findRealNodeDir finds a Node directory there, then the system Node, then the default
     * download path if it holds one. If all three fail, the saved text stays, which may be empty.
     */
    private void initNodeComponent() {
        String originPath = PropertiesComponent.getInstance().getValue("ace.nodejs.path", "");
        File cacheNodeFile = null;
        if (StringUtil.isNotEmpty(originPath)) {
            cacheNodeFile = NodeConfigUtil.findRealNodeDir(new File(originPath));
        }
        if (cacheNodeFile == null) {
            String systemPath = NodeConfigUtil.findSystemNode();
            if (StringUtil.isNotEmpty(systemPath)) {
                originPath = systemPath;
                cacheNodeFile = new File(systemPath);
            }
        }
        if (cacheNodeFile == null) {
            File customFile = NodeConfigUtil.findRealNodeDir(new File(NodeConfigUtil.DEFAULT_DOWNLOAD_PATH));
            if (customFile != null) {
                originPath = NodeConfigUtil.DEFAULT_DOWNLOAD_PATH;
            }
        } 
        // Matches the combo's first entry, which is selected by default, so the URL is set before
        // the user touches the combo.
        PATHS_MAP.put(NODE_URL_KEY, remoteNodePackage.getMirrorUrl());
        nodeLocalSelectPath = FileUtil.toSystemDependentName(originPath);
        nodeLocalLocation.setText(nodeLocalSelectPath);
        nodeInstallSelectPath = FileUtil.toSystemDependentName(NodeConfigUtil.DEFAULT_DOWNLOAD_PATH);
        nodeInstallLocation.setText(nodeInstallSelectPath);
        installComboBox.setModel(new DefaultComboBoxModel<>(downloadSource));
        // Disabled because Local starts selected; the Install radio button enables it.
        installComboBox.setEnabled(false);
        // The text cannot be typed, so paths change only through the browse dialog, whose choice
        // fires the document listener.
        nodeLocalLocation.setEditable(false);
        nodeInstallLocation.setEditable(false);
        nodeLocationPanel.setBorder(JBUI.Borders.emptyBottom(12));
    }

    /**
     * Same fallback order as for Node.js, except there is no system lookup: the saved
     * "ace.ohpm.path" if findOhpmBinDir finds a bin directory, else the default download path if
     * it has one, else the saved text as is.
     */
    private void initOhpmComponent() {
        String originPath = PropertiesComponent.getInstance().getValue("ace.ohpm.path", "");
        File cacheOhpmFile = null;
        if (StringUtil.isNotEmpty(originPath)) {
            cacheOhpmFile = OhpmConfigUtil.findOhpmBinDir(new File(originPath));
        }
        if (cacheOhpmFile == null) {
            File customFile = OhpmConfigUtil.findOhpmBinDir(new File(OhpmConfigUtil.getDefaultDownloadPath()));
            if (customFile != null) {
                originPath = OhpmConfigUtil.getDefaultDownloadPath();
            }
        } 
        ohpmLocalSelectPath = FileUtil.toSystemDependentName(originPath);
        ohpmLocalLocation.setText(ohpmLocalSelectPath);
        ohpmInstallSelectPath = FileUtil.toSystemDependentName(OhpmConfigUtil.getDefaultDownloadPath());
        ohpmInstallLocation.setText(ohpmInstallSelectPath);
        ContextHelpLabel contextHelpLabel = ContextHelpLabel.create(DoctorIdeBundle.message("wizard.ohpm.message"));
        contextHelpLabel.getBaseline(contextHelpLabel.getWidth(), contextHelpLabel.getHeight());
        ohpmTipPanel.add(contextHelpLabel, BorderLayout.CENTER);
        // Hidden until validateOhpmVersion finds a local ohpm older than the version ConfigManager
        // reports.
        linkLabel.setVisible(false);
        // doClick fires the button's action listeners, so the card switch and the message refresh
        // happen just as for a real click.
        linkLabel.addHyperlinkListener(event -> {
            if (!ohpmInstallRadioBtn.isSelected()) {
                ohpmInstallRadioBtn.doClick();
                ohpmInstallRadioBtn.requestFocus();
            }
        });
        ohpmLocalLocation.setEditable(false);
        ohpmInstallLocation.setEditable(false);
    }

    /**
     * Fills all four validationMap entries before the first display. Both modes are validated now,
     * so later radio switches only need to re-display results.
     */
    private void initValidation() {
        validateNodeLocal();
        validateNodeInstall();
        validateOhpmLocal();
        validateOhpmInstall();
        setValidationMsg();
    }

    private void addNodeListener() {
        // JComboBox fires DESELECTED for the old entry before SELECTED for the new one. Because
        // each branch tests a specific entry, the new entry's URL is written last and wins.
        installComboBox.addItemListener(evt -> {
            Object obj = evt.getItem();
            if (!(obj instanceof String)) {
                return;
            }
            String item = (String) obj;
            if (downloadSource[0].equals(item)) {
                PATHS_MAP.put(NODE_URL_KEY, remoteNodePackage.getMirrorUrl());
            }

            if (downloadSource[1].equals(item)) {
                PATHS_MAP.put(NODE_URL_KEY, remoteNodePackage.getOfficialUrl());
            }
        });
        // The source combo is enabled only while Node.js is set to Install.
        addRadioBtnListener(nodeLocalRadioBtn, nodeLocationPanel, NODE_LOCAL_CARD_NAME, () -> installComboBox.setEnabled(false));
        addRadioBtnListener(
            nodeInstallRadioBtn, nodeLocationPanel, NODE_INSTALL_CARD_NAME, () -> installComboBox.setEnabled(true));
        // Switching modes only re-reads the stored entries for the new mode; it does not
        // revalidate.
        ActionListener listener = evt -> setValidationMsg();
        nodeLocalRadioBtn.addActionListener(listener);
        nodeInstallRadioBtn.addActionListener(listener);
        addNodeFileChooseListener(nodeLocalLocation);
        addNodeFileChooseListener(nodeInstallLocation);
    }

    /**
     * Shows the named card in the panel and then runs action, which may be null. If the panel's
     * layout is not a CardLayout, neither happens.
     */
    private void addRadioBtnListener(JRadioButton radioBtn, JPanel locationPanel, String cardName, Runnable action) {
        radioBtn.addActionListener(event -> {
            LayoutManager layout = locationPanel.getLayout();
            if (!(layout instanceof CardLayout)) {
                return;
            }
            CardLayout cardLayout = (CardLayout) layout;
            cardLayout.show(locationPanel, cardName);
            if (action != null) {
                action.run();
            }
        });
    }

    private void addOhpmListener() {
        addRadioBtnListener(ohpmLocalRadioBtn, ohpmLocationPanel, OHPM_LOCAL_CARD_NAME, null);
        addRadioBtnListener(ohpmInstallRadioBtn, ohpmLocationPanel, OHPM_INSTALL_CARD_NAME, null);
        ActionListener listener = evt -> setValidationMsg();
        ohpmLocalRadioBtn.addActionListener(listener);
        ohpmInstallRadioBtn.addActionListener(listener);
        addOhpmFileChooseListener(ohpmLocalLocation);
        addOhpmFileChooseListener(ohpmInstallLocation);
    }

    @Override
    protected boolean doAfterStepRun(Set<WizardTask<?>> tasks) {
        // If no successful install validation has stored a location key, in this run or an earlier
        // one sharing the static map, PATHS_MAP.get returns null.
        BasicWizardTask task = getTask();
        task.setNodeSaveLocation(PATHS_MAP.get(NODE_LOCATION_KEY));
        task.setOhpmSaveLocation(PATHS_MAP.get(OHPM_LOCATION_KEY));
        task.setNodeUrl(PATHS_MAP.get(NODE_URL_KEY));
        task.isNodeSelectLocal(nodeLocalRadioBtn.isSelected());
        task.isOhpmSelectLocal(ohpmLocalRadioBtn.isSelected());
        // In Local mode the string is the local field's text; in Install mode it is the stored
        // install path.
        task.setNodeLocationStr(nodeLocalRadioBtn.isSelected() ? nodeLocalLocation.getText() : PATHS_MAP.get(NODE_LOCATION_KEY));
        task.setOhpmLocationStr(ohpmLocalRadioBtn.isSelected() ? ohpmLocalLocation.getText() : PATHS_MAP.get(OHPM_LOCATION_KEY));
        return true;
    }

    @Override
    @NotNull
    public JComponent getComponent() {
        return rootPanel;
    }

    @NotNull
    @Override
    protected BooleanObserveValue canGoForward() {
        return canGoForward;
    }

    @Override
    protected BooleanObserveValue canGoBack() {
        // A new object each call, always true, so going back is never blocked.
        return new BooleanObserveValue(true);
    }

    private void validateNodeLocal() {
        validateLocal(nodeLocalSelectPath, NODE_KEY);
    }

    private void validateOhpmLocal() {
        validateLocal(ohpmLocalSelectPath, OHPM_KEY);
    }

    private void validateNodeInstall() {
        validateInstall(
            nodeInstallSelectPath, NODE_KEY, FileUtil.toSystemDependentName(NodeConfigUtil.DEFAULT_DOWNLOAD_PATH));
    }

    private void validateOhpmInstall() {
        validateInstall(ohpmInstallSelectPath, OHPM_KEY, OhpmConfigUtil.getDefaultDownloadPath());
    }

    /**
     * Checks in order and stops at the first failure, storing it under key + "Local": empty path,
     * illegal characters (message depends on the OS), trailing dot (e.g. "C:\node." fails), then
     * the tool's version check.
     */
    private void validateLocal(String localSelectPath, String key) {
        // Set even on early returns, so any local attempt restarts the five-second click throttle.
        validateTime = System.currentTimeMillis();
        Validation validation;
        if (localSelectPath.isEmpty()) {
            validation = Validation.error(DoctorIdeBundle.message("wizard.node.select.location.local", key));
            validationMap.put(key + LOCAL_KEY, validation);
            return;
        }
        if (!NodeConfigUtil.validateCharacters(localSelectPath)) {
            String message;
            if (SystemInfo.isWindows) {
                message = DoctorIdeBundle.message("wizard.node.config.legal.char.windows", key, File.separator);
            } else {
                message = DoctorIdeBundle.message("wizard.node.config.legal.char.not.windows", key);
            }
            validation = Validation.error(message);
            validationMap.put(key + LOCAL_KEY, validation);
            return;
        }
        if (localSelectPath.endsWith(".")) {
            validation = Validation.error(DoctorIdeBundle.message("wizard.node.config.end.err", key));
            validationMap.put(key + LOCAL_KEY, validation);
            return;
        }
        // Ohpm's check runs ohpm through the Node.js local path, so its result depends on the
        // current Node.js choice.
        if (NODE_KEY.equals(key)) {
            validation = validateVersion();
            validationMap.put(NODE_KEY + LOCAL_KEY, validation);
        } else {
            validation = validateOhpmVersion();
            validationMap.put(OHPM_KEY + LOCAL_KEY, validation);
        }
    }

    /**
     * getLocalNodeVersionSmart returns the node version at index 0 and the npm version at index 1.
     * A null node version means no Node.js was found. Then the node range and the npm range are
     * checked, with NodeConfigUtil deciding both ranges; the literal versions are only message
     * text.
     */
    private Validation validateVersion() {
        String[] versions = NodeConfigUtil.getLocalNodeVersionSmart(new File(nodeLocalSelectPath));
        if (versions[0] == null) {
            return Validation.error(ProjectMgmtBundle.message("node.wizard.select.location.not.node"));
        }
        if (!NodeConfigUtil.nodeVersionIsInRange(versions[0])) {
            return Validation.error(ProjectMgmtBundle.message("node.wizard.select.location.range",
                "v14.19.1", "v17.0.0", versions[0]));
        }
        if (!NodeConfigUtil.npmVersionIsInRange(versions[1])) {
            return Validation.error(getNpmVersionErrorMessage(nodeLocalSelectPath, versions[1]));
        }
        return Validation.info(DoctorIdeBundle.message("wizard.node.select.location.node.exist", versions[0]));
    }

    /**
     * Node.js is checked first, so its error hides any ohpm error. On success the two messages are
     * joined with a space, e.g. "node msg" + " " + "ohpm msg".
     */
    private void setValidationMsg() {
        StringBuilder result = new StringBuilder();
        Validation nodeValidation = validationMap.get(NODE_KEY + (nodeLocalRadioBtn.isSelected() ? LOCAL_KEY : INSTALL_KEY));
        if (nodeValidation.getState() == Validation.State.ERROR) {
            setErrorInfo(nodeValidation.getMessage());
            return;
        }
        result.append(nodeValidation.getMessage()).append(" ");
        Validation ohpmValidation = validationMap.get(OHPM_KEY + (ohpmLocalRadioBtn.isSelected() ? LOCAL_KEY : INSTALL_KEY));
        if (ohpmValidation.getState() == Validation.State.ERROR) {
            setErrorInfo(ohpmValidation.getMessage());
            return;
        }
        result.append(ohpmValidation.getMessage());
        setSuccessInfo(result.toString());
    }

    private void setSuccessInfo(String text) {
        // Install paths are stored only here, so PATHS_MAP holds an install location only once
        // both choices have passed.
        canGoForward.set(true);
        if (nodeInstallRadioBtn.isSelected()) {
            PATHS_MAP.put(NODE_LOCATION_KEY, nodeInstallSelectPath);
        }
        if (ohpmInstallRadioBtn.isSelected()) {
            PATHS_MAP.put(OHPM_LOCATION_KEY, ohpmInstallSelectPath);
        }
        // Both messages can be empty, for example when both tools are in Install mode at default
        // paths that do not exist yet. The joined text is then " ", which trims to empty, so the
        // label is hidden.
        if (StringUtil.isEmpty(text.trim())) {
            validationLabel.setVisible(false);
            return;
        }
        validationLabel.setVisible(true);
        validationLabel.setForeground(JBColor.foreground());
        validationLabel.setIcon(AllIcons.General.BalloonInformation);
        setHtmlText(validationLabel, text);
    }

    private void setErrorInfo(String text) {
        canGoForward.set(false);
        validationLabel.setVisible(true);
        validationLabel.setForeground(JBColor.red);
        validationLabel.setIcon(AllIcons.General.BalloonError);
        setHtmlText(validationLabel, text);
    }

    private void setHtmlText(JLabel label, String text) {
        // The html wrapper makes JLabel render the text as HTML, so it wraps and any markup in
        // bundle messages takes effect.
        label.setText("<html>" + text + "</html>");
    }

    private String getNpmVersionErrorMessage(String localSelectPath, String currentVersion) {
        String npmErrorMessage = ProjectMgmtBundle.message("node.wizard.select.location.npm.range", "6.14.16", currentVersion);
        // When getInvalidPrefixNpm finds a prefix, a second message naming it is added to the npm
        // range error.
        String prefixNpm = NodeConfigUtil.getInvalidPrefixNpm(new File(localSelectPath));
        if (!StringUtil.isEmpty(prefixNpm)) {
            npmErrorMessage += ProjectMgmtBundle.message("node.wizard.select.location.npm.prefix", prefixNpm);
        }
        return npmErrorMessage;
    }

    /**
     * Same order of checks as validateLocal, with a different empty-path message, stored under key
     * + "Install". It does not update validateTime. The last step is validateSelectPath.
     */
    private void validateInstall(String installSelectPath, String key, String defaultPath) {
        Validation validation;
        if (installSelectPath.isEmpty()) {
            validation = Validation.error(DoctorIdeBundle.message("wizard.node.select.location.empty", key));
            validationMap.put(key + INSTALL_KEY, validation);
            return;
        }
        if (!NodeConfigUtil.validateCharacters(installSelectPath)) {
            String message;
            if (SystemInfo.isWindows) {
                message = DoctorIdeBundle.message("wizard.node.config.legal.char.windows", key, File.separator);
            } else {
                message = DoctorIdeBundle.message("wizard.node.config.legal.char.not.windows", key);
            }
            validation = Validation.error(message);
            validationMap.put(key + INSTALL_KEY, validation);
            return;
        }
        if (installSelectPath.endsWith(".")) {
            validation = Validation.error(DoctorIdeBundle.message("wizard.node.config.end.err", key));
            validationMap.put(key + INSTALL_KEY, validation);
            return;
        }
        validation = validateSelectPath(installSelectPath, defaultPath, key);
        validationMap.put(key + INSTALL_KEY, validation);
    }

    /**
     * An existing path must be an empty, writable directory. A missing path is accepted only if it
     * equals defaultPath exactly, with empty info text; any other missing path is an error.
     */
    private Validation validateSelectPath(String installSelectPath, String defaultPath, String key) {
        File selectFile = new File(installSelectPath);
        if (selectFile.exists()) {
            return validateSelectFile(selectFile, key);
        }
        if (defaultPath.equals(installSelectPath)) {
            return Validation.info("");
        }
        return Validation.error(DoctorIdeBundle.message("wizard.node.select.location.empty", key));
    }

    private Validation validateSelectFile(File selectFile, String key) {
        // listFiles returns null for a non-directory or an I/O failure, so a plain file or a
        // non-empty directory both fail here. Only an empty directory goes on to the write check.
        File[] files = selectFile.listFiles();
        if (files == null || files.length != 0) {
            return Validation.error(DoctorIdeBundle.message("wizard.node.select.location.empty", key));
        }
        if (Files.isWritable(selectFile.toPath())) {
            return Validation.info("");
        } else {
            return Validation.error(ProjectMgmtBundle.message("node.wizard.select.location.not.writable"));
        }
    }

    private void addNodeFileChooseListener(TextFieldWithBrowseButton nodeLocation) {
        // The dialog accepts a single folder; the chosen path replaces the field text and so
        // reaches the document listener below.
        nodeLocation.addBrowseFolderListener(ProjectMgmtBundle.message("node.wizard.dialog.title"), null, null,
            FileChooserDescriptorFactory.createSingleFolderDescriptor());
        nodeLocation.getTextField().addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                // Install paths are cheap to check and are rechecked on every click; local paths
                // run tools, so they are throttled.
                if (nodeInstallRadioBtn.isSelected()) {
                    validateNodeInstall();
                    setValidationMsg();
                    return;
                }
                // local paths are re-validated at most once every five seconds
                if (System.currentTimeMillis() - validateTime > 5000) {
                    validateNodeLocal();
                    // Ohpm local is rechecked only after Node.js local passes, because ohpm's
                    // version lookup uses the Node.js local path.
                    if (validationMap.get(NODE_KEY + LOCAL_KEY).getState() == Validation.State.INFO) {
                        validateOhpmLocal();
                    }
                    setValidationMsg();
                }
            }
        });
        nodeLocation.getTextField().getDocument().addDocumentListener(new DocumentAdapter() {
            @Override
            protected void textChanged(@NotNull DocumentEvent event) {
                // The branch follows the radio selection, not the field that fired. CardLayout
                // shows only the field for the selected mode, so the two match.
                if (nodeLocalRadioBtn.isSelected()) {
                    nodeLocalSelectPath = nodeLocation.getText();
                    validateNodeLocal();
                    if (validationMap.get(NODE_KEY + LOCAL_KEY).getState() == Validation.State.INFO) {
                        validateOhpmLocal();
                    }
                } else {
                    nodeInstallSelectPath = nodeLocation.getText();
                    validateNodeInstall();
                }
                setValidationMsg();
            }
        });
    }

    private Validation validateOhpmVersion() {
        // Empty when Node.js is set to Install, so the ohpm lookup gets no Node.js home.
        String nodeHome = nodeLocalRadioBtn.isSelected() ? nodeLocalLocation.getText() : "";
        String currentVersion = OhpmConfigUtil.getLocalOhpmVersionSmart(new File(ohpmLocalSelectPath), nodeHome);
        String ohpmNewVersion = ConfigManager.getOhpmVersion();
        // The link visibility is updated before the empty and range checks, so it reflects this
        // lookup even when validation fails.
        if (NodeConfigUtil.compareVersion(currentVersion, ohpmNewVersion, 0) < 0) {
            linkLabel.setVisible(true);
            linkLabel.setTextWithHyperlink(DoctorIdeBundle.message("wizard.ohpm.exist.new.version.tip", ohpmNewVersion) +
                "<hyperlink>" + DoctorIdeBundle.message("wizard.ohpm.install.new.version.tip") + "</hyperlink>");
        } else {
            linkLabel.setVisible(false);
        }
        if (StringUtil.isEmpty(currentVersion)) {
            return Validation.error(ProjectMgmtBundle.message("ohpm.wizard.select.location.not.ohpm"));
        }
        // OhpmConfigUtil decides the range; the literal version is only message text.
        if (!OhpmConfigUtil.ohpmVersionIsInRange(currentVersion)) {
            return Validation.error(DoctorIdeBundle.message("wizard.ohpm.select.location.range", "2.0.0", currentVersion));
        }
        return Validation.info(DoctorIdeBundle.message("wizard.ohpm.select.location.node.exist", currentVersion));
    }

    private void addOhpmFileChooseListener(TextFieldWithBrowseButton ohpmLocation) {
        ohpmLocation.getTextField().getDocument().addDocumentListener(new DocumentAdapter() {
            @Override
            protected void textChanged(@NotNull DocumentEvent event) {
                // As with Node.js, the radio selection decides which path field and map entry are
                // updated.
                if (ohpmLocalRadioBtn.isSelected()) {
                    ohpmLocalSelectPath = ohpmLocation.getText();
                    validateOhpmLocal();
                } else {
                    ohpmInstallSelectPath = ohpmLocation.getText();
                    validateOhpmInstall();
                }
                setValidationMsg();
            }
        });
        ohpmLocation.addBrowseFolderListener(
            ProjectMgmtBundle.message("ohpm.wizard.dialog.title"), null, null, FileChooserDescriptorFactory.createSingleFolderDescriptor());
        ohpmLocation.getTextField().addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                // Local clicks are throttled by the shared validateTime; install clicks always
                // revalidate.
                if (ohpmLocalRadioBtn.isSelected()) {
                    if (System.currentTimeMillis() - validateTime > 5000) {
                        validateOhpmLocal();
                        setValidationMsg();
                    }
                } else {
                    validateOhpmInstall();
                    setValidationMsg();
                }
            }
        });
    }

    /**
     * Builds the step's form: for Node.js and for ohpm, the choice between a local installation and
     * a new one, each with its location card, then the validation message and the ohpm tip.
     */
    private void $$$setupUI$$$() {
        // Local starts selected in both groups, which matches the combo starting disabled in
        // initNodeComponent.
        nodeLocalRadioBtn = new JRadioButton("Local", true);
        nodeInstallRadioBtn = new JRadioButton("Install");
        ButtonGroup nodeGroup = new ButtonGroup();
        nodeGroup.add(nodeLocalRadioBtn);
        nodeGroup.add(nodeInstallRadioBtn);
        nodeLocalLocation = new TextFieldWithBrowseButton();
        nodeInstallLocation = new TextFieldWithBrowseButton();
        installComboBox = new JComboBox<>();
        JPanel nodeInstallCard = new JPanel(new BorderLayout());
        nodeInstallCard.add(installComboBox, BorderLayout.NORTH);
        nodeInstallCard.add(nodeInstallLocation, BorderLayout.CENTER);
        // CardLayout shows the first card added, so the Local field is visible at first, matching
        // the default radio selection.
        nodeLocationPanel = new JPanel(new CardLayout());
        nodeLocationPanel.add(nodeLocalLocation, NODE_LOCAL_CARD_NAME);
        nodeLocationPanel.add(nodeInstallCard, NODE_INSTALL_CARD_NAME);
        ohpmLocalRadioBtn = new JRadioButton("Local", true);
        ohpmInstallRadioBtn = new JRadioButton("Install");
        ButtonGroup ohpmGroup = new ButtonGroup();
        ohpmGroup.add(ohpmLocalRadioBtn);
        ohpmGroup.add(ohpmInstallRadioBtn);
        ohpmLocalLocation = new TextFieldWithBrowseButton();
        ohpmInstallLocation = new TextFieldWithBrowseButton();
        ohpmLocationPanel = new JPanel(new CardLayout());
        ohpmLocationPanel.add(ohpmLocalLocation, OHPM_LOCAL_CARD_NAME);
        ohpmLocationPanel.add(ohpmInstallLocation, OHPM_INSTALL_CARD_NAME);
        // initOhpmComponent later adds the context help label in the center, next to this label.
        ohpmTipPanel = new JPanel(new BorderLayout());
        ohpmTipPanel.add(new JLabel("ohpm"), BorderLayout.WEST);
        linkLabel = new HyperlinkLabel();
        // Starts empty; setSuccessInfo and setErrorInfo set its text, color and icon.
        validationLabel = new JLabel();
        rootPanel = new JPanel();
        rootPanel.setLayout(new BoxLayout(rootPanel, BoxLayout.Y_AXIS));
        rootPanel.add(new JLabel("Node.js"));
        rootPanel.add(nodeLocalRadioBtn);
        rootPanel.add(nodeInstallRadioBtn);
        rootPanel.add(nodeLocationPanel);
        rootPanel.add(ohpmTipPanel);
        rootPanel.add(ohpmLocalRadioBtn);
        rootPanel.add(ohpmInstallRadioBtn);
        rootPanel.add(ohpmLocationPanel);
        rootPanel.add(linkLabel);
        rootPanel.add(validationLabel);
    }
}
