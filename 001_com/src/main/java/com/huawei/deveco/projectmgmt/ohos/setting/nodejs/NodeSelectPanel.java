/*
 * Provides a wizard page inside a NodeConfigDialog where the user either points to an existing
 * local Node.js install or picks a folder to download one into. Radio buttons switch `state`
 * between the two sources, which swaps the visible path field and labels and restores that
 * source's saved Next/Finish button states. Every path change revalidates the active source. A
 * valid local install enables Finish. A valid download folder (the default path, or an empty
 * writable directory) is stored with the chosen URL in the dialog's data map and enables Next.
 * Finish writes localSelectPath to PropertiesComponent under "ace.nodejs.path".
 */
package com.huawei.deveco.projectmgmt.ohos.setting.nodejs;

import com.huawei.deveco.sdkmanager.core.util.StringUtil;
import com.huawei.deveco.projectmgmt.ohos.resources.ProjectMgmtBundle;
import com.huawei.deveco.projectmgmt.ohos.setting.Validation;
import com.huawei.deveco.projectmgmt.ohos.setting.nodejs.util.NodeConfigUtil;
import com.huawei.deveco.projectmgmt.ohos.utils.FileUtils;
import com.intellij.icons.AllIcons;
import com.intellij.ide.util.PropertiesComponent;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.fileChooser.FileChooserDescriptorFactory;
import com.intellij.openapi.ui.ComboBox;
import com.intellij.openapi.ui.TextFieldWithBrowseButton;
import com.intellij.openapi.util.SystemInfo;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.ui.DocumentAdapter;
import com.intellij.ui.JBColor;
import com.intellij.ui.components.JBLabel;
import com.intellij.ui.components.JBRadioButton;
import com.intellij.util.ui.JBDimension;
import com.intellij.util.ui.JBUI;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.nio.file.Paths;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.event.DocumentEvent;

import org.jetbrains.annotations.NotNull;

/**
 * Node environment configuration panel (select node.js)
 *
 */
public class NodeSelectPanel extends JPanel {
    private static final Logger LOG = Logger.getInstance(NodeSelectPanel.class);

    /**
     * Serialization version
     */
    private static final long serialVersionUID = -1L;

    /**
     * Value of local state
     */
    private static final int STATE_LOCAL = 0;

    /**
     * Value of download status
     */
    private static final int STATE_DOWNLOAD = 1;

    /**
     * Empty string constant
     */
    private static final String EMPTY_STR = "";

    /**
     * Key in the dialog's data map under which an accepted download folder is stored.
     */
    private static final String KEY_LOCATION = "saveLocation";

    /**
     * Key in the dialog's data map for the download URL; starts as the mirror URL and follows the
     * combo box choice.
     */
    private static final String KEY_URL = "url";

    /**
     * Temporary file name used for the write permission check
     */
    private static final String TEMP = ".temp";

    private final FlowLayout leftLayout = new FlowLayout(FlowLayout.LEFT, 2, 0);

    private final int margin = 20;

    /**
     * Fetched once per panel; its version labels both download choices and its size feeds the size
     * message.
     */
    private final RemoteNodePackage remoteNodePackage = NodeConfigUtil.getRemoteNodePackage();

    /**
     * Index 0 is the mirror and index 1 the official site; the combo box listener matches
     * selections against these exact strings to choose the URL.
     */
    private final String[] downloadSource = {"from Huawei Mirror " + remoteNodePackage.getVersion(),
        "from Node.js official site " + remoteNodePackage.getVersion()};
    /**
     * Parent dialog
     */
    private NodeConfigDialog dialog;

    private Box box;
    private JBRadioButton localRadioButton;
    private JBRadioButton downloadRadioButton;
    /**
     * Information display tags selected in local and download states
     */
    private JLabel locationLabel;
    /**
     * Holds whichever path field is active in its NORTH slot, plus versionRangeLabel in CENTER
     * only in local mode.
     */
    private JPanel locationGroupPanel;
    private TextFieldWithBrowseButton nodeJsLocationLocal;
    private TextFieldWithBrowseButton nodeJsLocationDownload;
    private JLabel sizeLabel;
    private JLabel validationLabelLocal;
    private JLabel validationLabelDownload;
    private JLabel versionRangeLabel;
    private JPanel validationPanel;
    /**
     * Enabled only while the download source is selected.
     */
    private JComboBox<String> installComboBox;
    /**
     * Selected local and download paths
     */
    private String localSelectPath;
    private String downloadSelectPath;
    /**
     * State flag of local and download source
     */
    private int state = STATE_LOCAL;
    /**
     * Reads localSelectPath when Finish fires, whichever source is active at that moment.
     */
    private ActionListener finishListener;
    /**
     * Saved next/finish button states for each source
     */
    private boolean[] localButtonState = new boolean[2];
    private boolean[] downloadButtonState = new boolean[2];
    /**
     * Last click verification time
     */
    private long validateTime = System.currentTimeMillis();
    /**
     * Download size and free disk space message
     */
    private String sizeMessage = EMPTY_STR;

    /**
     * NodeSelectPanel
     *
     * @param dialog NodeConfigDialog
     */
    public NodeSelectPanel(NodeConfigDialog dialog) {
        this.dialog = dialog;
        this.finishListener = event -> PropertiesComponent.getInstance().setValue("ace.nodejs.path",
            localSelectPath);
        addComponentListener(new ComponentAdapter() {
            @Override
            public void componentShown(ComponentEvent event) {
                onShow();
            }
        });
        // initUI must run first because initState writes into the fields and labels it creates.
        initUI();
        initState();
        onShow();
        // Listeners are attached only after initState has set both texts, so those setText calls
        // do not trigger validation handlers.
        setLocationState(nodeJsLocationLocal);
        setLocationState(nodeJsLocationDownload);
    }

    /**
     * Trigger validation operation when displaying panel
     */
    private void onShow() {
        // Re-registered each time the page is shown, so the dialog's Finish action always runs
        // this page's listener.
        dialog.setFinishListener(finishListener);
        if (state == STATE_DOWNLOAD) {
            dialog.getPreviousBtn().setEnabled(false);
            validateDownload();
        } else {
            validateLocal();
        }
    }

    /**
     * Build the Node.js selection UI
     */
    private void initUI() {
        // Uses a single grid cell so the vertical box fills the whole panel.
        setLayout(new GridLayout(1, 1, 0, 0));
        box = Box.createVerticalBox();
        JPanel sourceRadioLabel = new JPanel(leftLayout);
        sourceRadioLabel.add(new JLabel(ProjectMgmtBundle.message("node.wizard.select.from.source")));
        box.add(sourceRadioLabel, 0);
        box.add(getSourceRadioPanel(), 1);
        box.add(Box.createVerticalStrut(0), 2);
        box.add(getLocationAndDiskPanel());
        box.add(getLocationPanel());
        validationPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 0));
        validationPanel.add(validationLabelLocal = new JLabel());
        validationPanel.add(validationLabelDownload = new JLabel());
        validationLabelLocal.setPreferredSize(new JBDimension(640, 30));
        validationLabelDownload.setPreferredSize(new JBDimension(640, 30));
        validationLabelDownload.setVisible(false);
        box.add(validationPanel);
        add(box);
    }

    private void initState() {
        // Path priority is: the stored property if findRealNodeDir finds Node there, then the
        // system path, then the default download path if it holds Node. If none match, the stored
        // text is kept even if it is empty or invalid.
        dialog.getPreviousBtn().setEnabled(false);

        // Verify project cache node path
        String originPath = PropertiesComponent.getInstance().getValue("ace.nodejs.path", EMPTY_STR);
        File cacheNodeFile = null;
        if (!originPath.isEmpty()) {
            cacheNodeFile = NodeConfigUtil.findRealNodeDir(new File(originPath));
        }

        if (cacheNodeFile == null) {
            // Verify system environment variable node path
            String systemPath = NodeConfigUtil.cacheSystemPath();
            if (systemPath != null) {
                originPath = systemPath;
                // The system path is taken as is, without passing through findRealNodeDir.
                cacheNodeFile = new File(systemPath);
            }
        }

        if (cacheNodeFile == null && NodeConfigUtil.findRealNodeDir(new File(NodeConfigUtil.DEFAULT_DOWNLOAD_PATH)
            ) != null) {
            // Verify default download node path
            originPath = NodeConfigUtil.DEFAULT_DOWNLOAD_PATH;
        }
        // Starts with the mirror URL, matching combo index 0.
        dialog.getData().put(KEY_URL, remoteNodePackage.getMirrorUrl());

        nodeJsLocationLocal.setText(localSelectPath = FileUtil.toSystemDependentName(originPath));
        nodeJsLocationDownload.setText(downloadSelectPath = FileUtil.toSystemDependentName(NodeConfigUtil.DEFAULT_DOWNLOAD_PATH));
        // Switching state to download first makes validateDownload save its result in
        // downloadButtonState and build sizeMessage. setLocalState then switches back and applies
        // localButtonState, still false/false here; the constructor's onShow then runs
        // validateLocal.
        state = STATE_DOWNLOAD;
        validateDownload();
        setLocalState();
    }

    private void setLocalState() {
        // Must be set before setButtonState below so the restored values are recorded into the
        // local array.
        state = STATE_LOCAL;
        locationLabel.setText(ProjectMgmtBundle.message("node.wizard.location.select.text"));
        validationLabelDownload.setVisible(false);
        validationLabelLocal.setVisible(true);
        sizeLabel.setVisible(false);
        locationGroupPanel.remove(nodeJsLocationDownload);
        locationGroupPanel.add(nodeJsLocationLocal, BorderLayout.NORTH);
        locationGroupPanel.add(versionRangeLabel, BorderLayout.CENTER);
        // Applies the local source's last known button state without revalidating.
        setButtonState(localButtonState[0], localButtonState[1]);
    }

    /**
     * Verify local information
     */
    private void validateLocal() {
        // Buttons are cleared first, so every failing branch leaves Next and Finish disabled; only
        // a successful version check enables Finish.
        validateTime = System.currentTimeMillis();
        setButtonState(false, false);
        validationLabelLocal.setVisible(false);
        Validation validation;
        // Checks run in order: empty path, illegal characters (with an OS-specific message),
        // trailing dot, then the Node and npm versions.
        if (localSelectPath.isEmpty()) {
            validation = Validation.error(ProjectMgmtBundle.message("node.wizard.select.location.local"));
        } else if (!NodeConfigUtil.validateCharacters(localSelectPath)) {
            String message = SystemInfo.isWindows
                ? ProjectMgmtBundle.message("node.config.legal.char.windows", File.separator)
                : ProjectMgmtBundle.message("node.config.legal.char.not.windows");
            validation = Validation.error(message);
        } else if (localSelectPath.endsWith(".")) {
            validation = Validation.error(ProjectMgmtBundle.message("node.config.end.err"));
        } else {
            validation = validateNodeVersion();
        }
        setValidationMsg(validation, validationLabelLocal);
    }

    private void setValidationMsg(Validation validation, JLabel label) {
        // Any state other than INFO or ERROR leaves the label hidden, because the caller has
        // already hidden it.
        switch (validation.getState()) {
            case INFO:
                setSuccessInfo(label, validation.getMessage());
                break;
            case ERROR:
                setErrorInfo(label, validation.getMessage());
                break;
            default:
                break;
        }
    }

    private Validation validateNodeVersion() {
        // Detect node and npm versions
        String[] versions = NodeConfigUtil.getLocalNodeVersionSmart(new File(localSelectPath));
        if (versions[0] == null) {
            return Validation.error(ProjectMgmtBundle.message("node.wizard.select.location.not.node"));
        }
        if (!NodeConfigUtil.nodeVersionIsInRange(versions[0])) {
            // The range bounds here are message text only; the actual range test is in
            // nodeVersionIsInRange.
            return Validation.error(ProjectMgmtBundle.message("node.wizard.select.location.range", "v14.19.1",
                "v17.0.0", versions[0]));
        }
        if (!NodeConfigUtil.npmVersionIsInRange(versions[1])) {
            return Validation.error(getNpmVersionErrorMessage(localSelectPath, versions[1]));
        }
        // A valid local install enables Finish but not Next, since nothing needs to be downloaded.
        setButtonState(false, true);
        return Validation.info(ProjectMgmtBundle.message("node.wizard.select.location.node.exist", versions[0]));
    }

    private String getNpmVersionErrorMessage(String localSelectPath, String currentVersion) {
        String npmErrorMessage = ProjectMgmtBundle.message("node.wizard.select.location.npm.range", "6.14.16", currentVersion);
        // A non-empty result adds a second sentence naming the offending npm prefix to the range
        // error.
        String prefixNpm = NodeConfigUtil.getInvalidPrefixNpm(new File(localSelectPath));
        if (!StringUtil.isEmpty(prefixNpm)) {
            npmErrorMessage = npmErrorMessage + ProjectMgmtBundle.message("node.wizard.select.location.npm.prefix", prefixNpm);
        }
        return npmErrorMessage;
    }

    private void setDownloadState() {
        state = STATE_DOWNLOAD;
        // Shows the size text left by the last download check, not a freshly computed one.
        setHtmlText(sizeLabel, sizeMessage);
        locationLabel.setText(ProjectMgmtBundle.message("node.wizard.location.text"));
        validationLabelLocal.setVisible(false);
        validationLabelDownload.setVisible(true);
        sizeLabel.setVisible(true);
        // Removes the local field and the version tip, so the download field is the only content
        // of the group.
        locationGroupPanel.remove(nodeJsLocationLocal);
        locationGroupPanel.remove(versionRangeLabel);
        locationGroupPanel.add(nodeJsLocationDownload, BorderLayout.NORTH);
        setButtonState(downloadButtonState[0], downloadButtonState[1]);
    }

    /**
     * Check download information
     */
    private void validateDownload() {
        // validateTime is not updated here, so clicks in download mode always revalidate.
        setButtonState(false, false);
        sizeMessage = EMPTY_STR;
        validationLabelDownload.setVisible(false);
        Validation validation;
        if (downloadSelectPath.isEmpty()) {
            validation = Validation.error(ProjectMgmtBundle.message("node.wizard.select.location.empty"));
        } else if (!NodeConfigUtil.validateCharacters(downloadSelectPath)) {
            String message = SystemInfo.isWindows
                ? ProjectMgmtBundle.message("node.config.legal.char.windows", File.separator)
                : ProjectMgmtBundle.message("node.config.legal.char.not.windows");
            validation = Validation.error(message);
        } else if (downloadSelectPath.endsWith(".")) {
            validation = Validation.error(ProjectMgmtBundle.message("node.config.end.err"));
        } else {
            validation = validateNodeSelectPath();
        }
        // Refreshed after the checks; stays empty when a check before validateNodeSelectPath
        // failed.
        setHtmlText(sizeLabel, sizeMessage);
        setValidationMsg(validation, validationLabelDownload);
    }

    private Validation validateNodeSelectPath() {
        File selectFile = new File(downloadSelectPath);
        // Built before the existence check. getDiskSpace walks up to the nearest existing
        // ancestor, so a folder that does not exist yet still gets a free-space figure.
        sizeMessage = ProjectMgmtBundle.message("node.wizard.select.size.text",
            remoteNodePackage.getSizeMB(), getDiskSpace(downloadSelectPath));
        if (selectFile.exists()) {
            return validateNodeSelectFile(selectFile);
        } else {
            // A missing folder is accepted only when it equals the default download path in
            // system-dependent form; any other missing path is an error.
            if (FileUtil.toSystemDependentName(NodeConfigUtil.DEFAULT_DOWNLOAD_PATH).equals(downloadSelectPath)) {
                this.dialog.getData().put(KEY_LOCATION, downloadSelectPath);
                // A download target enables Next and disables Finish, because the install happens
                // on a later page.
                setButtonState(true, false);
                return Validation.info(ProjectMgmtBundle.message("node.wizard.select.location.next"));
            } else {
                return Validation.error(ProjectMgmtBundle.message("node.wizard.select.location.empty"));
            }
        }
    }

    private Validation validateNodeSelectFile(File selectFile) {
        // listFiles returns null for a non-directory or on an I/O error, which falls into the
        // error branch. For example, a folder holding a single file is also rejected, because it
        // is not empty.
        File[] children = selectFile.listFiles();
        if (children != null && children.length == 0) {
            if (hasPermission(selectFile)) {
                this.dialog.getData().put(KEY_LOCATION, downloadSelectPath);
                setButtonState(true, false);
                return Validation.info(ProjectMgmtBundle.message("node.wizard.select.location.next"));
            } else {
                return Validation.error(ProjectMgmtBundle.message("node.wizard.select.location.not.writable"));
            }
        } else {
            return Validation.error(ProjectMgmtBundle.message("node.wizard.select.location.empty"));
        }
    }

    private void setErrorInfo(JLabel validationLabel, String text) {
        validationLabel.setVisible(true);
        validationLabel.setForeground(JBColor.red);
        validationLabel.setIcon(AllIcons.General.BalloonError);
        setHtmlText(validationLabel, text);
    }

    private void setSuccessInfo(JLabel validationLabel, String text) {
        validationLabel.setVisible(true);
        validationLabel.setForeground(JBColor.foreground());
        validationLabel.setIcon(AllIcons.General.BalloonInformation);
        setHtmlText(validationLabel, text);
    }

    private void setHtmlText(JLabel label, String text) {
        // Wrapping the text in html makes the label render it as HTML, so long messages wrap
        // within the label's preferred width.
        label.setText("<html>" + text + "</html>");
    }

    /**
     * Set button status
     *
     * @param isNextEnabled   boolean
     * @param isFinishEnabled boolean
     */
    private void setButtonState(boolean isNextEnabled, boolean isFinishEnabled) {
        // The Enter-key default follows Next when it is enabled, and otherwise points at Finish
        // even if Finish is disabled.
        if (isNextEnabled) {
            dialog.setDefaultButton(dialog.getNextBtn());
        } else {
            dialog.setDefaultButton(dialog.getFinishBtn());
        }
        dialog.getNextBtn().setEnabled(isNextEnabled);
        dialog.getFinishBtn().setEnabled(isFinishEnabled);
        // Records into the array of the current state, so callers must set `state` before calling.
        if (state == STATE_LOCAL) {
            localButtonState[0] = isNextEnabled;
            localButtonState[1] = isFinishEnabled;
        } else {
            downloadButtonState[0] = isNextEnabled;
            downloadButtonState[1] = isFinishEnabled;
        }
    }

    private JPanel getSourceRadioPanel() {
        initInstallComboBox();

        // Local is selected by default, matching the initial STATE_LOCAL layout.
        localRadioButton = new JBRadioButton(ProjectMgmtBundle.message("node.wizard.select.from.local"), true);
        localRadioButton.addActionListener(event -> {
            // The state check makes a click on the already active source do nothing; switching
            // restores saved button states rather than revalidating.
            if (localRadioButton.isSelected() && state == STATE_DOWNLOAD) {
                setLocalState();
                installComboBox.setEnabled(false);
            }
        });

        downloadRadioButton = new JBRadioButton(ProjectMgmtBundle.message("node.wizard.select.from.download"));
        downloadRadioButton.setBorder(new EmptyBorder(0, margin, 0, 0));
        downloadRadioButton.addActionListener(event -> {
            if (downloadRadioButton.isSelected() && state == STATE_LOCAL) {
                setDownloadState();
                installComboBox.setEnabled(true);
            }
        });

        ButtonGroup sourceGroup = new ButtonGroup();
        sourceGroup.add(localRadioButton);
        sourceGroup.add(downloadRadioButton);
        JPanel sourceRadioPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
        sourceRadioPanel.add(localRadioButton);
        sourceRadioPanel.add(downloadRadioButton);
        sourceRadioPanel.add(installComboBox);
        sourceRadioPanel.setBorder(JBUI.Borders.empty());

        return sourceRadioPanel;
    }

    private void initInstallComboBox() {
        installComboBox = new ComboBox();
        installComboBox.setPreferredSize(new JBDimension(241, 30));
        installComboBox.setModel(new DefaultComboBoxModel<>(downloadSource));
        installComboBox.setEnabled(false);
        // Maps the chosen label back to its URL by equality with the downloadSource entries; any
        // other item leaves the URL unchanged.
        installComboBox.addItemListener(evt -> {
            Object obj = evt.getItem();
            if (!(obj instanceof String)) {
                return;
            }
            String item = (String) obj;
            if (downloadSource[0].equals(item)) {
                dialog.getData().put(KEY_URL, remoteNodePackage.getMirrorUrl());
            }
            if (downloadSource[1].equals(item)) {
                dialog.getData().put(KEY_URL, remoteNodePackage.getOfficialUrl());
            }
        });
    }

    private Component getLocationAndDiskPanel() {
        // Two equal columns: the location caption on the left and the right-aligned size and
        // free-space text on the right.
        JPanel loactionLabelPanel = new JPanel(new GridLayout(1, 2, 0, 0));
        locationLabel = new JLabel();
        locationLabel.setVerticalAlignment(SwingConstants.BOTTOM);
        locationLabel.setBorder(JBUI.Borders.emptyBottom(4));
        loactionLabelPanel.add(locationLabel);
        sizeLabel = new JLabel();
        sizeLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        loactionLabelPanel.add(sizeLabel);
        loactionLabelPanel.setBorder(JBUI.Borders.empty(0, 3));
        return loactionLabelPanel;
    }

    private Component getLocationPanel() {
        JPanel locationPanel = new JPanel();
        locationPanel.setLayout(new BorderLayout());
        locationGroupPanel = new JPanel();
        locationGroupPanel.setLayout(new BorderLayout());
        nodeJsLocationLocal = new TextFieldWithBrowseButton();
        nodeJsLocationDownload = new TextFieldWithBrowseButton();
        // The local field and the version tip fill the group initially, matching the default local
        // state.
        locationGroupPanel.add(nodeJsLocationLocal, BorderLayout.NORTH);
        versionRangeLabel = new JBLabel();
        setHtmlText(versionRangeLabel, ProjectMgmtBundle.message("node.wizard.select.version.tip", "v14.19.1", "6.14.16"));
        versionRangeLabel.setBorder(JBUI.Borders.emptyLeft(2));
        locationGroupPanel.add(versionRangeLabel, BorderLayout.CENTER);
        locationPanel.add(locationGroupPanel, BorderLayout.NORTH);
        return locationPanel;
    }

    /**
     * set location
     *
     * @param nodeJsLocation Location
     */
    private void setLocationState(TextFieldWithBrowseButton nodeJsLocation) {
        // The fields are read-only, so text changes come only from the folder chooser or from
        // setText.
        nodeJsLocation.setEditable(false);
        nodeJsLocation.addBrowseFolderListener(ProjectMgmtBundle.message("node.wizard.dialog.title"), null, null,
            FileChooserDescriptorFactory.createSingleFolderDescriptor());
        nodeJsLocation.getTextField().addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent event) {
                // In local mode, clicks revalidate at most once per 5 seconds after the last local
                // check; in download mode every click revalidates.
                if (state == STATE_LOCAL) {
                    if ((System.currentTimeMillis() - validateTime) > 5000) {
                        validateLocal();
                    }
                } else {
                    validateDownload();
                }
            }
        });
        nodeJsLocation.getTextField().getDocument().addDocumentListener(new DocumentAdapter() {
            @Override
            protected void textChanged(@NotNull DocumentEvent event) {
                // setText fires a remove and then an insert, so skipping REMOVE events makes
                // validation run once, with the full new path. The path variable to update is
                // picked by the current state, not by which field fired.
                if (event.getType() != DocumentEvent.EventType.REMOVE) {
                    if (state == STATE_LOCAL) {
                        localSelectPath = nodeJsLocation.getText();
                        validateLocal();
                    } else {
                        downloadSelectPath = nodeJsLocation.getText();
                        validateDownload();
                    }
                }
            }
        });
    }

    private String getDiskSpace(String pathStr) {
        // Returns an empty string for an empty path or when no existing file or root can be found.
        // Example: a missing "D:\nodejs\new" walks up to "D:\", and the free space of that drive
        // is formatted.
        if (StringUtil.isEmpty(pathStr)) {
            return EMPTY_STR;
        }
        File file = getPathFile(pathStr);
        if (file == null) {
            return EMPTY_STR;
        }
        long fileSpace = file.getFreeSpace();
        return FileUtils.formatFileSize(fileSpace);
    }

    private File getPathFile(String path) {
        // Disk space of folders with higher levels
        File file = getExistingParentFile(path);
        // When no ancestor exists (for example, a relative path whose parent chain ends in null),
        // the first filesystem root is used.
        if (file == null) {
            // Get all file systems
            File[] files = File.listRoots();
            if (files != null && files.length != 0) {
                file = files[0];
            }
        }
        return file;
    }

    private File getExistingParentFile(String path) {
        if (StringUtil.isEmpty(path)) {
            return null;
        }
        File file = Paths.get(path).toFile();
        // Climbs toward the root until an existing file is found; returns null if the chain runs
        // out.
        while (file != null && !file.exists()) {
            file = file.getParentFile();
        }
        return file;
    }

    /**
     * Check permissions
     *
     * @param selectFile filepath
     * @return boolean
     */
    private synchronized boolean hasPermission(File selectFile) {
        File file = null;
        try {
            // Probes writability by creating ".temp" inside the canonical directory; createNewFile
            // returns false if the file already exists.
            file = Paths.get(selectFile.getCanonicalPath()).resolve(TEMP).toFile();
            return file.createNewFile();
        } catch (IOException exception) {
            LOG.warn(exception);
            return false;
        } finally {
            // Removes the probe file whenever it exists; a failed delete is only logged and does
            // not change the result.
            if (file != null && file.exists()
                && !file.delete()) {
                LOG.info("permission check delete file fail!");
            }
        }
    }
}
