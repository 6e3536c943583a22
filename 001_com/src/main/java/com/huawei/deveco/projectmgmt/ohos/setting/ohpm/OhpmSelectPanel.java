/*
 * Drives a wizard step that picks ohpm from one of two sources: an existing local install, or an
 * empty or default folder to download into. The `state` field selects the mode. The radio buttons
 * and the hyperlink switch modes by swapping which of the two path fields sits in
 * `locationGroupPanel`. Each validation first disables the dialog's Next and Finish buttons and
 * then re-enables only what the path allows, recording the result per mode so a later switch
 * restores it. The constructor builds the UI, fills and validates both paths, and only then
 * attaches the text and browse listeners, so the initial `setText` calls trigger no listener.
 */
package com.huawei.deveco.projectmgmt.ohos.setting.ohpm;

import com.huawei.deveco.common.config.ConfigManager;
import com.huawei.deveco.common.message.projectmgmt.ohpm.OhpmChangeListener;
import com.huawei.deveco.projectmgmt.ohos.component.service.ProjectMgmtPropertiesComponent;
import com.huawei.deveco.projectmgmt.ohos.resources.ProjectMgmtBundle;
import com.huawei.deveco.projectmgmt.ohos.setting.Validation;
import com.huawei.deveco.projectmgmt.ohos.setting.nodejs.util.NodeConfigUtil;
import com.huawei.deveco.projectmgmt.ohos.setting.ohpm.util.OhpmConfigUtil;
import com.huawei.deveco.projectmgmt.ohos.utils.FileUtils;
import com.intellij.icons.AllIcons;
import com.intellij.ide.util.PropertiesComponent;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.fileChooser.FileChooserDescriptorFactory;
import com.intellij.openapi.ui.TextFieldWithBrowseButton;
import com.intellij.openapi.util.SystemInfo;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.ui.DocumentAdapter;
import com.intellij.ui.HyperlinkLabel;
import com.intellij.ui.JBColor;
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
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.event.DocumentEvent;

import org.jetbrains.annotations.NotNull;

/**
 * OhpmSelectPanel ohpm wizard select panel
 */
public class OhpmSelectPanel extends JPanel {
    private static final Logger LOG = Logger.getInstance(OhpmSelectPanel.class);

    private static final long serialVersionUID = -1L;

    /**
     * Value of `state` while the local-install source is active.
     */
    private static final int STATE_LOCAL = 0;

    /**
     * Value of `state` while the download source is active.
     */
    private static final int STATE_DOWNLOAD = 1;

    private static final String EMPTY_STR = "";

    /**
     * Key under which a validated download folder is placed in the dialog's shared data map.
     */
    private static final String KEY_LOCATION = "saveLocation";


    /**
     * Name of the probe file that `hasPermission` creates and then deletes in the chosen folder.
     */
    private static final String TEMP = ".temp";
    // 左对齐流式布局
    private final FlowLayout leftLayout = new FlowLayout(FlowLayout.LEFT, 2, 0);

    // 左间距
    private final int margin = 20;

    /**
     * Owning dialog whose Next, Finish and Previous buttons and data map this panel drives.
     */
    private OhpmConfigDialog configDialog;

    private Box box;

    // 从本地
    private JBRadioButton localRadioButton;

    // 从界面下载
    private JBRadioButton downloadRadioButton;

    // 提示信息
    private JLabel locationLabel;

    /**
     * Holds whichever path field is active at NORTH and the update hyperlink at CENTER.
     */
    private JPanel locationGroupPanel;

    private TextFieldWithBrowseButton ohpmLocationLocal;

    private TextFieldWithBrowseButton ohpmLocationDownload;

    /**
     * Shows free disk space for the download target and is visible only in download mode.
     */
    private JLabel sizeLabel;

    private JLabel validationLabelLocal;

    private JLabel validationLabelDownload;

    private JPanel validPanel;

    private HyperlinkLabel linkLabel;

    /**
     * Path read by `validateLocal`, updated from the text field's document listener while in local
     * mode.
     */
    private String localSelectPath;

    private String downloadSelectPath;

    private ActionListener finishListener;

    /**
     * 1为从下载, 0为从本地
     */
    private int state = 0;

    /**
     * Index 0 holds Next-enabled and index 1 holds Finish-enabled, as last set while in local
     * mode; `setLocalState` restores them.
     */
    private boolean[] localButtonState = new boolean[2];

    /**
     * Same pair as `localButtonState`, recorded while in download mode and restored by
     * `setDownloadState`.
     */
    private boolean[] downloadButtonState = new boolean[2];

    /**
     * Time of the last `validateLocal` run, used to throttle click-triggered revalidation in local
     * mode to once per 5 seconds.
     */
    private long validateTime = System.currentTimeMillis();

    /**
     * Free-space text built by `validateOhpmSelectPath` and cleared at the start of each
     * `validateDownload`, so failed checks before the size lookup show an empty size.
     */
    private String sizeMessage = EMPTY_STR;

    /**
     * constructed method for ohpm select panel
     */
    public OhpmSelectPanel(OhpmConfigDialog configDialog) {
        this.configDialog = configDialog;
        // Finish saves the local path under `ace.ohpm.path` and broadcasts it to
        // `OhpmChangeListener` subscribers; `onShow` installs this listener on the dialog each
        // time the panel is shown.
        finishListener = event -> {
            // 将选择的路径保存，下次显示时作为默认路径使用
            ProjectMgmtPropertiesComponent.getInstance().setValue("ace.ohpm.path", localSelectPath);
            ApplicationManager.getApplication().getMessageBus().syncPublisher(OhpmChangeListener.TOPIC).actionPerformed(localSelectPath);
        };
        // Returning to this step re-runs `onShow`, so the dialog's buttons match the current path
        // again.
        addComponentListener(new ComponentAdapter() {
            @Override
            public void componentShown(ComponentEvent componentEvent) {
                // 界面重新显示时重新设置按钮状态
                onShow();
            }
        });

        // `initState` needs the fields created here, and `setLocationState` attaches listeners
        // only after the text is set, so initialisation fires no document events.
        initUI();
        initState();
        onShow();
        setLocationState(ohpmLocationLocal);
        setLocationState(ohpmLocationDownload);
    }

    private void initUI() {
        setLayout(new GridLayout(1, 1, 0, 0));
        box = Box.createVerticalBox();
        JPanel sourceRadioLabel = new JPanel(leftLayout);
        sourceRadioLabel.add(new JLabel(ProjectMgmtBundle.message("ohpm.wizard.select.from.source")));
        // 下载方式
        box.add(sourceRadioLabel, 0);
        // 单选框
        box.add(getSourceRadioPanel(), 1);
        // Zero-height strut inserted at index 2 between the radio row and the path rows.
        box.add(Box.createVerticalStrut(0), 2);
        // 路径
        box.add(getLocationAndDiskPanel());
        box.add(getLocationPanel());
        // 相关提示
        validPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 0));
        validPanel.add(validationLabelLocal = new JLabel());
        validPanel.add(validationLabelDownload = new JLabel());
        // Both validation labels share one row, and only the label of the current mode is made
        // visible.
        validationLabelLocal.setPreferredSize(new JBDimension(640, 30));
        validationLabelDownload.setPreferredSize(new JBDimension(640, 30));
        validationLabelDownload.setVisible(false);
        box.add(validPanel);
        add(box);
    }

    private void onShow() {
        configDialog.setFinishListener(finishListener);
        // Previous is disabled in download mode, and the path of the current mode is revalidated.
        if (state == STATE_DOWNLOAD) {
            configDialog.getPreviousBtn().setEnabled(false);
            // 校验下载路径
            validateDownload();
        } else {
            validateLocal();
        }
    }

    /**
     * 初始化状态
     */
    private void initState() {
        // Prefers the stored path if an ohpm bin directory is found under it; otherwise it falls
        // back to the default download path if that holds one, else it keeps the stored value,
        // which may be empty.
        configDialog.getPreviousBtn().setEnabled(false);
        String originPath = PropertiesComponent.getInstance().getValue("ace.ohpm.path", EMPTY_STR);
        File cacheOhpmFile = null;
        if (!originPath.isEmpty()) {
            File cacheNoteDirFile = new File(originPath);
            cacheOhpmFile = OhpmConfigUtil.findOhpmBinDir(cacheNoteDirFile);
        }
        if (cacheOhpmFile == null && OhpmConfigUtil.findOhpmBinDir(new File(OhpmConfigUtil.getDefaultDownloadPath())) != null) {
            originPath = OhpmConfigUtil.getDefaultDownloadPath();
        }
        localSelectPath = FileUtil.toSystemDependentName(originPath);
        downloadSelectPath = FileUtil.toSystemDependentName(OhpmConfigUtil.getDefaultDownloadPath());
        ohpmLocationLocal.setText(localSelectPath);
        ohpmLocationDownload.setText(downloadSelectPath);
        // 设置页面为从下载状态
        state = STATE_DOWNLOAD;
        // 校验默认下载路径
        validateDownload();
        // 设置页面到从本地状态
        setLocalState();
    }

    /**
     * 从本地校验
     */
    private void validateLocal() {
        // Timestamp consulted by the 5-second click throttle in `setLocationState`.
        validateTime = System.currentTimeMillis();
        // Both buttons start disabled; only a supported ohpm version re-enables Finish.
        setButtonState(false, false);
        validationLabelLocal.setVisible(false);
        Validation validationMessage;
        // The checks run in order: empty path, illegal characters (with a Windows-specific message
        // that names the separator), trailing dot, and finally the installed version.
        if (localSelectPath.isEmpty()) {
            validationMessage = Validation.error(ProjectMgmtBundle.message("ohpm.wizard.select.location.local"));
        } else if (!NodeConfigUtil.validateCharacters(localSelectPath)) {
            String message = ProjectMgmtBundle.message("ohpm.config.legal.char.not.windows");
            if (SystemInfo.isWindows) {
                message = ProjectMgmtBundle.message("ohpm.config.legal.char.windows", File.separator);
            }
            validationMessage = Validation.error(message);
        } else if (localSelectPath.endsWith(".")) {
            validationMessage = Validation.error(ProjectMgmtBundle.message("ohpm.config.end.err"));
        } else {
            validationMessage = validateOhpmVersion();
        }
        setValidationMsg(validationMessage, validationLabelLocal);
    }

    /**
     * 检测ohpm的版本
     */
    private Validation validateOhpmVersion() {
        // 获取版本号
        String version = OhpmConfigUtil.getLocalOhpmVersionSmart(new File(localSelectPath));
        // Runs before the emptiness check, so the update hint is refreshed even when no version
        // was found.
        checkUpdate(version);
        if (StringUtil.isEmpty(version)) {
            return Validation.error(ProjectMgmtBundle.message("ohpm.wizard.select.location.not.ohpm"));
        }
        if (!OhpmConfigUtil.ohpmVersionIsInRange(version)) {
            return Validation.error(ProjectMgmtBundle.message("ohpm.wizard.select.location.range", "2.0.0", version));
        }
        // A valid local install enables Finish only; Next stays disabled because no download step
        // is needed.
        setButtonState(false, true);
        return Validation.info(ProjectMgmtBundle.message("ohpm.wizard.select.location.ohpm.exist", version));
    }

    /**
     * 从本地选择
     */
    private void setLocalState() {
        state = STATE_LOCAL;
        locationLabel.setText(ProjectMgmtBundle.message("node.wizard.location.select.text"));
        validationLabelDownload.setVisible(false);
        validationLabelLocal.setVisible(true);
        sizeLabel.setVisible(false);
        // Swaps the download field out for the local field in the shared NORTH slot.
        locationGroupPanel.remove(ohpmLocationDownload);
        locationGroupPanel.add(ohpmLocationLocal, BorderLayout.NORTH);
        locationGroupPanel.repaint();
        // Restores the button states from the last validation made in local mode.
        setButtonState(localButtonState[0], localButtonState[1]);
    }

    private void checkUpdate(String version) {
        String ohpmNewVersion = ConfigManager.getOhpmVersion();
        // A negative comparison means the local version is older than the one reported by
        // `ConfigManager`, so a link is shown; clicking it switches to download mode.
        int comparedNum = NodeConfigUtil.compareVersion(version, ohpmNewVersion, 0);
        if (comparedNum < 0) {
            linkLabel.setVisible(true);
            linkLabel.setTextWithHyperlink(ProjectMgmtBundle.message("ohpm.exist.new.version.tip", ohpmNewVersion)
                + "<hyperlink>" + ProjectMgmtBundle.message("ohpm.install.new.version.tip") + "</hyperlink>");
        } else {
            linkLabel.setVisible(false);
        }
    }

    /**
     * 从下载
     */
    private void setDownloadState() {
        state = STATE_DOWNLOAD;
        // Re-renders the cached free-space text, because `sizeLabel` may last have been set in
        // another mode.
        setHtmlText(sizeLabel, sizeMessage);
        locationLabel.setText(ProjectMgmtBundle.message("node.wizard.location.text"));
        validationLabelLocal.setVisible(false);
        validationLabelDownload.setVisible(true);
        sizeLabel.setVisible(true);
        locationGroupPanel.remove(ohpmLocationLocal);
        locationGroupPanel.add(ohpmLocationDownload, BorderLayout.NORTH);
        locationGroupPanel.repaint();
        // Restores the button states from the last validation made in download mode.
        setButtonState(downloadButtonState[0], downloadButtonState[1]);
    }

    /**
     * 校验下载路径
     */
    private void validateDownload() {
        // Follows the same check order as `validateLocal`, but success here enables Next instead
        // of Finish.
        setButtonState(false, false);
        sizeMessage = EMPTY_STR;
        validationLabelDownload.setVisible(false);
        Validation validationMessage;

        if (downloadSelectPath.isEmpty()) {
            validationMessage = Validation.error(ProjectMgmtBundle.message("ohpm.wizard.select.location.empty"));
        } else if (!NodeConfigUtil.validateCharacters(downloadSelectPath)) {
            String message = ProjectMgmtBundle.message("ohpm.config.legal.char.not.windows");
            if (SystemInfo.isWindows) {
                message = ProjectMgmtBundle.message("ohpm.config.legal.char.windows", File.separator);
            }
            validationMessage = Validation.error(message);
        } else if (downloadSelectPath.endsWith(".")) {
            validationMessage = Validation.error(ProjectMgmtBundle.message("ohpm.config.end.err"));
        } else {
            validationMessage = validateOhpmSelectPath();
        }
        // The size label is updated even on failure, showing empty text when the checks stopped
        // before the size lookup.
        setHtmlText(sizeLabel, sizeMessage);
        setValidationMsg(validationMessage, validationLabelDownload);
    }

    /**
     * 检查下载路径
     */
    private Validation validateOhpmSelectPath() {
        File selectFile = new File(downloadSelectPath);
        // Free space is measured on the nearest existing ancestor, so a folder that does not exist
        // yet still gets a figure.
        sizeMessage = ProjectMgmtBundle.message("ohpm.wizard.select.size.text", getDiskSpace(downloadSelectPath));
        // An existing folder is accepted only if it is empty and writable; a missing folder is
        // accepted only if it equals the default download path exactly.
        if (selectFile.exists()) {
            return validateOhpmSelectFile(selectFile);
        }
        // 默认路径且不存在时 允许下载
        if (OhpmConfigUtil.getDefaultDownloadPath().equals(downloadSelectPath)) {
            // Publishes the target folder for the next wizard step and enables Next only.
            configDialog.getData().put(KEY_LOCATION, downloadSelectPath);
            setButtonState(true, false);
            return Validation.info(ProjectMgmtBundle.message("ohpm.wizard.select.location.next"));
        } else {
            return Validation.error(ProjectMgmtBundle.message("node.wizard.select.location.empty"));
        }
    }

    private void setErrorInfo(JLabel validationLabel, String message) {
        validationLabel.setVisible(true);
        validationLabel.setForeground(JBColor.red);
        validationLabel.setIcon(AllIcons.General.BalloonError);
        setHtmlText(validationLabel, message);
    }

    private Validation validateOhpmSelectFile(File selectFile) {
        File[] children = selectFile.listFiles();
        // A null listing means the path is not a readable directory, and a non-empty listing is
        // rejected too; both cases give the same "select an empty folder" error.
        if (children == null || children.length != 0) {
            return Validation.error(ProjectMgmtBundle.message("node.wizard.select.location.empty"));
        }
        // Writability is tested by actually creating a file in the folder.
        if (hasPermission(selectFile)) {
            configDialog.getData().put(KEY_LOCATION, downloadSelectPath);
            setButtonState(true, false);
            return Validation.info(ProjectMgmtBundle.message("ohpm.wizard.select.location.next"));
        } else {
            return Validation.error(ProjectMgmtBundle.message("node.wizard.select.location.not.writable"));
        }
    }

    private void setHtmlText(JLabel label, String message) {
        label.setText("<html>" + message + "</html>");
    }

    private void setSuccessInfo(JLabel validationLabel, String message) {
        validationLabel.setVisible(true);
        validationLabel.setForeground(JBColor.foreground());
        validationLabel.setIcon(AllIcons.General.BalloonInformation);
        setHtmlText(validationLabel, message);
    }

    private void setButtonState(boolean isNextEnabled, boolean isFinishEnabled) {
        // Next becomes the default button when it is enabled; otherwise Finish becomes the
        // default, even if it is disabled.
        if (isNextEnabled) {
            configDialog.setDefaultButton(configDialog.getNextBtn());
        } else {
            configDialog.setDefaultButton(configDialog.getFinishBtn());
        }
        configDialog.getNextBtn().setEnabled(isNextEnabled);
        configDialog.getFinishBtn().setEnabled(isFinishEnabled);
        // Records the pair for the mode currently active, so a mode switch can restore it.
        if (state == STATE_LOCAL) {
            localButtonState[0] = isNextEnabled;
            localButtonState[1] = isFinishEnabled;
        } else {
            downloadButtonState[0] = isNextEnabled;
            downloadButtonState[1] = isFinishEnabled;
        }
    }

    private JPanel getSourceRadioPanel() {
        // 初始化radio按钮
        localRadioButton = new JBRadioButton(ProjectMgmtBundle.message("node.wizard.select.from.local"), true);
        localRadioButton.addActionListener(event -> {
            // The state check skips the swap when the panel is already in local mode.
            if (localRadioButton.isSelected()) {
                if (state == STATE_DOWNLOAD) {
                    setLocalState();
                }
            }
        });
        downloadRadioButton = new JBRadioButton(ProjectMgmtBundle.message("node.wizard.select.from.download"));
        downloadRadioButton.setBorder(JBUI.Borders.emptyLeft(margin));
        downloadRadioButton.addActionListener(event -> {
            if (downloadRadioButton.isSelected()) {
                if (state == STATE_LOCAL) {
                    setDownloadState();
                }
            }
        });
        ButtonGroup buttonGroup = new ButtonGroup();
        buttonGroup.add(localRadioButton);
        buttonGroup.add(downloadRadioButton);

        JPanel radioPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
        radioPanel.add(localRadioButton);
        radioPanel.add(downloadRadioButton);
        radioPanel.setBorder(JBUI.Borders.empty());
        return radioPanel;
    }

    private Component getLocationPanel() {
        JPanel locationPanel = new JPanel();
        locationPanel.setLayout(new BorderLayout());
        locationGroupPanel = new JPanel();
        locationGroupPanel.setLayout(new BorderLayout());
        ohpmLocationLocal = new TextFieldWithBrowseButton();
        ohpmLocationDownload = new TextFieldWithBrowseButton();
        locationGroupPanel.add(ohpmLocationLocal, BorderLayout.NORTH);
        linkLabel = new HyperlinkLabel();
        // `doClick` fires the download radio's action listener, which calls `setDownloadState`.
        linkLabel.addHyperlinkListener(event -> {
            if (!downloadRadioButton.isSelected()) {
                downloadRadioButton.doClick();
                downloadRadioButton.requestFocus();
            }
        });
        linkLabel.setVisible(false);
        linkLabel.setBorder(JBUI.Borders.emptyLeft(2));
        locationGroupPanel.add(linkLabel, BorderLayout.CENTER);
        locationPanel.add(locationGroupPanel, BorderLayout.NORTH);
        return locationPanel;
    }

    private Component getLocationAndDiskPanel() {
        JPanel loactionPanel = new JPanel(new GridLayout(1, 2, 0, 0));
        locationLabel = new JLabel();

        locationLabel.setVerticalAlignment(SwingConstants.BOTTOM);
        locationLabel.setBorder(JBUI.Borders.emptyBottom(4));
        loactionPanel.add(locationLabel);

        sizeLabel = new JLabel();

        sizeLabel.setHorizontalAlignment(4);
        loactionPanel.add(sizeLabel);

        loactionPanel.setBorder(JBUI.Borders.empty(0, 3));
        loactionPanel.setPreferredSize(new JBDimension(-1, 34));

        return loactionPanel;
    }

    private void setLocationState(TextFieldWithBrowseButton location) {
        // 不可编辑
        location.setEditable(false);
        // 添加输入监听器,进行路径校验
        location.getTextField().getDocument().addDocumentListener(new DocumentAdapter() {
            @Override
            protected void textChanged(@NotNull DocumentEvent event) {
                // `setText` replaces the text as a removal followed by an insertion, so skipping
                // REMOVE events validates each new path once; the value is stored into the path of
                // the current mode.
                if (event.getType() != DocumentEvent.EventType.REMOVE) {
                    if (state == STATE_LOCAL) {
                        localSelectPath = location.getText();
                        validateLocal();
                    } else {
                        downloadSelectPath = location.getText();
                        validateDownload();
                    }
                }
            }
        });
        // 添加浏览功能
        location.addBrowseFolderListener(ProjectMgmtBundle.message("ohpm.wizard.dialog.title"), null, null,
            FileChooserDescriptorFactory.createSingleFolderDescriptor());
        // 点击时重新校验, 本地模式下5秒内不重复校验
        location.getTextField().addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent mouseEvent) {
                if (state == STATE_LOCAL) {
                    // Local checks run an external version lookup and are throttled to one per
                    // 5000 ms since the last `validateLocal`; download checks rerun on every
                    // click.
                    if (System.currentTimeMillis() - validateTime > 5 * 1000) {
                        validateLocal();
                    }
                } else {
                    validateDownload();
                }
            }
        });
    }

    private String getDiskSpace(String path) {
        if (StringUtil.isEmpty(path)) {
            return EMPTY_STR;
        }
        // Falls back to the first filesystem root when no ancestor of the path exists, and returns
        // empty text if there are no roots.
        File file = getPathFile(path);
        if (file == null) {
            return EMPTY_STR;
        }
        long fileSpace = file.getFreeSpace();
        return FileUtils.formatFileSize(fileSpace);
    }

    private File getPathFile(String path) {
        File pathFile = getExistingParentFile(path);
        if (pathFile == null) {
            File[] files = File.listRoots();
            if (files == null || files.length == 0) {
                return null;
            }
            pathFile = files[0];
        }
        return pathFile;
    }

    /**
     * The probe file is resolved against the canonical path; if it already exists, `createNewFile`
     * returns false and the folder is reported as not writable.
     */
    private synchronized boolean hasPermission(File selectFile) {
        File tempFile = null;
        try {
            tempFile = Paths.get(selectFile.getCanonicalPath()).resolve(TEMP).toFile();
            return tempFile.createNewFile();
        } catch (IOException ioException) {
            LOG.warn(ioException);
            return false;
        } finally {
            // The probe is always removed in `finally`, whether or not creation succeeded; a
            // failed delete is only logged.
            if (tempFile != null && tempFile.exists()) {
                if (!tempFile.delete()) {
                    LOG.info("permission check delete file fail!");
                }
            }
        }
    }

    private File getExistingParentFile(String pathStr) {
        if (StringUtil.isEmpty(pathStr)) {
            return null;
        }
        File file = Paths.get(pathStr).toFile();
        // Walks up to the nearest existing ancestor; for example, `D:\a\b\c` with only `D:\a`
        // present yields `D:\a`, and a path with no existing ancestor yields null.
        while (file != null && !file.exists()) {
            file = file.getParentFile();
        }
        return file;
    }

    private void setValidationMsg(Validation validationMessage, JLabel validationLabel) {
        // Any state other than INFO or ERROR leaves the label hidden, because the callers hid it
        // before validating.
        switch (validationMessage.getState()) {
            case INFO:
                setSuccessInfo(validationLabel, validationMessage.getMessage());
                break;
            case ERROR:
                setErrorInfo(validationLabel, validationMessage.getMessage());
                break;
            default:
                break;
        }
    }
}
