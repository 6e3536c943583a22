/*
 * Builds and drives a Swing form for a project's signing settings: a bundle name field above a tab
 * pane whose Debug tab holds an automatic signing checkbox and whose Release tab holds a manual
 * configuration panel. The Debug tab's content container always holds exactly one child, which is
 * swapped among the debug config panel, a sign-in panel and a loading panel. Each swap removes
 * index 0 and then adds the new child. With the checkbox on and the user logged in,
 * autoSignProcess shows the loading panel and runs an AutoSigningTask on a bounded pool.
 * setAutoSignStyle then renders the result on the event thread. traceInfo is created by
 * refreshDebugStyle, timestamped when a run starts, and filled and sent through CommonUtil.trace
 * when the result arrives.
 */
package com.huawei.deveco.projectmgmt.hos.gradle.signature.sign.structure;

import com.huawei.deveco.common.bean.LoginAccount;
import com.huawei.deveco.hos.login.service.HiAiLoginService;
import com.huawei.deveco.hos.login.util.CommonUtils;
import com.huawei.deveco.hos.login.web.HttpRequestListener;
import com.huawei.deveco.projectmgmt.hos.gradle.signature.sign.model.Item;
import com.huawei.deveco.projectmgmt.hos.gradle.signature.sign.model.ResultInfo;
import com.huawei.deveco.projectmgmt.hos.gradle.signature.sign.model.SignatureTraceInfo;
import com.huawei.deveco.projectmgmt.hos.gradle.signature.sign.resources.SignatureMgmtBundle;
import com.huawei.deveco.projectmgmt.hos.gradle.signature.sign.service.AutoSigningHandleService;
import com.huawei.deveco.projectmgmt.hos.gradle.signature.sign.service.AutoSigningTask;
import com.huawei.deveco.projectmgmt.hos.gradle.signature.sign.utils.AgcAgreementUtil;
import com.huawei.deveco.projectmgmt.hos.gradle.signature.sign.utils.AppUtil;
import com.huawei.deveco.projectmgmt.hos.gradle.signature.sign.utils.CommonUtil;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.util.IconLoader;
import com.intellij.ui.components.JBLoadingPanel;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.util.concurrency.AppExecutorUtil;
import com.intellij.util.ui.JBUI;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.commons.lang3.StringUtils;
import org.jetbrains.ide.PooledThreadExecutor;

/**
 * Automatic signature configuration information
 *
 */
public class AutoSigningConfigs {
    private static final Logger LOGGER = Logger.getInstance(AutoSigningConfigs.class);

    /**
     * Static, so one handler instance serves every AutoSigningConfigs; showAppBundleName uses it
     * to resolve the default bundle name.
     */
    private static final AutoSigningHandleService SERVICE = new AutoSigningHandleService();

    /**
     * Runs signing tasks off the event thread, with at most five running at once on the shared
     * pooled executor under the name SIGNATURE.
     */
    private transient final ExecutorService executorService = AppExecutorUtil
        .createBoundedApplicationPoolExecutor("SIGNATURE", PooledThreadExecutor.INSTANCE, 5);

    /**
     * Stays null until refreshDebugStyle runs with the checkbox selected. autoSignProcess and the
     * task callback dereference it, so a run may start only after such a refresh.
     */
    private SignatureTraceInfo traceInfo = null;

    private JPanel rootPanel;

    private JPanel singingConfigsPanel;

    private JPanel signatureTabPanel;

    private JPanel signatureConfigPanel;

    private JScrollPane signConfigScrollPane;

    private JPanel applicationPanel;

    private JTextField applicationName;

    private JBLoadingPanel loadingPanel;

    private JTabbedPane tabbedPane;

    private JLabel nameEditLable;

    private SigningConfigsPanel signingReleaseConfigs;

    private SigningConfigsPanel signingDebugConfigs;

    private AutoSigningSignIn signingConfigsSignIn;

    private DebugSigningMainPanel mainDebugPanel;

    /**
     * Parent for the current loading panel; replaced on each setLoadingPanel call so only the
     * latest loading panel stays registered.
     */
    private Disposable disposable;

    private final Project myProject;

    /**
     * May be null; showAppBundleName then falls back to the first project module whose name
     * differs from the project name.
     */
    private final Module myModule;

    /**
     * Holds the custom header labels of the Debug tab (index 0) and the Release tab (index 1).
     */
    private final JLabel[] tabLabels = new JLabel[2];

    /**
     * Get ui panel
     *
     * @return signature ui panel
     */
    public JPanel getRootPanel() {
        return rootPanel;
    }

    /**
     * Set ui panel
     *
     * @param rootPanel rootPanel
     */
    public void setRootPanel(JPanel rootPanel) {
        this.rootPanel = rootPanel;
    }

    /**
     * Get release ui panel
     *
     * @return release ui panel
     */
    public SigningConfigsPanel getSigningReleaseConfigs() {
        return signingReleaseConfigs;
    }

    /**
     * Set release ui panel
     *
     * @param signingReleaseConfigs signingReleaseConfigs
     */
    public void setSigningReleaseConfigs(SigningConfigsPanel signingReleaseConfigs) {
        this.signingReleaseConfigs = signingReleaseConfigs;
    }

    /**
     * Get SigningDebugConfigs
     *
     * @return signingDebugConfigs
     */
    public SigningConfigsPanel getSigningDebugConfigs() {
        return signingDebugConfigs;
    }

    /**
     * Set SigningDebugConfigs
     *
     * @param signingDebugConfigs signingDebugConfigs
     */
    public void setSigningDebugConfigs(SigningConfigsPanel signingDebugConfigs) {
        this.signingDebugConfigs = signingDebugConfigs;
    }

    /**
     * Construction method
     *
     * @param project  project
     * @param selectedModule selectedModule
     */
    public AutoSigningConfigs(Project project, Module selectedModule) {
        // The designer-built fields (tabbedPane, applicationName, nameEditLable and others) must
        // exist before initTab wires listeners onto them.
        $$$setupUI$$$();
        myProject = project;
        myModule = selectedModule;
        signingReleaseConfigs = new SigningConfigsPanel(project, SignatureMgmtBundle.message("release.panel.name"));
        signingDebugConfigs = new SigningConfigsPanel(myProject, SignatureMgmtBundle.message("debug.panel.name"));
        // Empty parent disposable. setLoadingPanel() disposes it and registers each new
        // JBLoadingPanel under a fresh one.
        disposable = new Disposable() {
            @Override
            public void dispose() {
            }
        };
        // Runs last, after the debug panel exists, because initTabbedPane adds that panel's root
        // into the Debug tab.
        initTab();
    }

    /**
     * Class initialization
     */
    private void initTab() {
        // Must come first: it creates mainDebugPanel and signingConfigsSignIn, and every later
        // step in this method dereferences them.
        initTabbedPane();
        tabbedPaneChange();
        setEditIconStyle();
        editAppName();
        // Picks the initial Debug tab content from the checkbox state and login flag, and fills
        // the bundle name before any signing can run.
        setSignInStyle();
        changeAutoSign();
        setButtonChange(myProject);
    }

    /**
     * Sign method
     */
    public void setSignedStyle() {
        // Auto signing starts here only when checkSignConfigsEmpty is true, the checkbox is ticked
        // and the user is logged in. If the first two hold but the user is logged out, nothing
        // changes.
        if (signingDebugConfigs.checkSignConfigsEmpty() && mainDebugPanel.getAutoSigningCheckBox().isSelected()) {
            if (HiAiLoginService.getLoginFlag()) {
                autoSignProcess(null);
            }
        } else {
            // In every other case the checkbox is cleared and the panel refreshed. A manual
            // configuration then also locks the checkbox, so auto signing cannot be switched back
            // on over it.
            mainDebugPanel.getAutoSigningCheckBox().setSelected(false);
            setSignInStyle();
            if (signingDebugConfigs.isManualConfiguration()) {
                mainDebugPanel.getAutoSigningCheckBox().setEnabled(false);
                signingDebugConfigs.setEnabledStyle(false, false);
            } else {
                mainDebugPanel.getAutoSigningCheckBox().setEnabled(true);
            }
        }
    }

    private void setButtonChange(Project project) {
        // Handled on press rather than click. The state the click is about to produce is applied
        // first, so setSignInStyle and autoSignProcess see it. The old state is then restored,
        // leaving the real toggle to the checkbox's own click handling.
        mainDebugPanel.getAutoSigningCheckBox().addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent mouseEvent) {
                super.mouseClicked(mouseEvent);
                // Preview the toggled state.
                mainDebugPanel.getAutoSigningCheckBox().setSelected(!mainDebugPanel.getAutoSigningCheckBox().isSelected());
                if (signingDebugConfigs.isManualConfiguration()) {
                    // With a manual configuration the preview is undone at once and nothing else
                    // happens.
                    mainDebugPanel.getAutoSigningCheckBox().setSelected(!mainDebugPanel.getAutoSigningCheckBox().isSelected());
                    return;
                }
                // Swaps the Debug content for the previewed state: the sign-in panel when logged
                // out, the config panel otherwise.
                setSignInStyle();
                if (mainDebugPanel.getAutoSigningCheckBox().isSelected() && HiAiLoginService.getLoginFlag()) {
                    autoSignProcess(null);
                    signingDebugConfigs.getTeamComboBox().setVisible(true);
                    signingDebugConfigs.getTeamLabel().setVisible(true);
                }
                // Restore the state from before the press; the checkbox's own release handling
                // then flips it for real.
                mainDebugPanel.getAutoSigningCheckBox().setSelected(!mainDebugPanel.getAutoSigningCheckBox().isSelected());
            }
        });

        // Only acts while logged out. After CommonUtils.judgmentLogicContinue returns, the login
        // flag is read again, and signing starts only if that call left the user logged in.
        signingConfigsSignIn.getSignInButton().addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent mouseEvent) {
                super.mouseClicked(mouseEvent);
                if (!HiAiLoginService.getLoginFlag()) {
                    CommonUtils.judgmentLogicContinue(project);
                    if (HiAiLoginService.getLoginFlag()) {
                        autoSignProcess(null);
                    }
                }
            }
        });
    }

    /**
     * Update the debug panel with the auto signing result
     *
     * @param resultMessage resultMessage
     */
    private void setAutoSignStyle(String resultMessage) {
        // Called on the event thread with an empty string for success or a message for failure. It
        // ends the loading panel started by setLoadingPanel, so loadingPanel must be non-null
        // here.
        loadingPanel.stopLoading();
        // All four help links are hidden first, so at most the ones matching the current message
        // are shown again below.
        signingDebugConfigs.getAppGalleryLabel().setVisible(false);
        signingDebugConfigs.getSettingHelpLabel().setVisible(false);
        signingDebugConfigs.getHelpDetailLabel().setVisible(false);
        signingDebugConfigs.getFaqLabel().setVisible(false);
        // The result is applied only if auto signing is still ticked. If it was unticked while the
        // task ran, the panel returns to editable manual mode instead.
        if (mainDebugPanel.getAutoSigningCheckBox().isSelected()) {
            if (StringUtils.isNotEmpty(resultMessage)) {
                signingDebugConfigs.getFailTextContent().setText(resultMessage);
                signingDebugConfigs.getFailTextPanel().setVisible(true);
                // Each known failure message, looked up from the bundle, reveals its own help
                // link. For example, the certificate-limit and device-limit messages both show the
                // AppGallery Connect link.
                if (SignatureMgmtBundle.message("auto.sign.get.application.error").equals(resultMessage)) {
                    signingDebugConfigs.getHelpDetailLabel().setVisible(true);
                }
                if (SignatureMgmtBundle.message("auto.sign.download.cer.error").equals(resultMessage)) {
                    signingDebugConfigs.getSettingHelpLabel().setVisible(true);
                }
                if (SignatureMgmtBundle.message("auto.sign.certificate.exceed.limit.error").equals(resultMessage)
                    || SignatureMgmtBundle.message("auto.sign.device.exceed.limit.error").equals(resultMessage)) {
                    setAppGalleryLabel();
                }
                if (SignatureMgmtBundle.message("auto.sign.test.provision.exceed.limit").equals(resultMessage)) {
                    signingDebugConfigs.getFaqLabel().setVisible(true);
                }
                // A failed run leaves no partial auto-signing values in the debug panel.
                signingDebugConfigs.clear();
            } else {
                signingDebugConfigs.getFailTextPanel().setVisible(false);
                // An empty message means success, and the panel is filled from the signing result.
                signingDebugConfigs.setAutoSigningConfigsPanel();
            }
            signingDebugConfigs.getTeamComboBox().setVisible(true);
            signingDebugConfigs.getTeamLabel().setVisible(true);
        } else {
            signingDebugConfigs.getFailTextPanel().setVisible(false);
            signingDebugConfigs.setEnabledStyle(true, false);
        }
        // Replaces the loading panel at index 0 with the debug config panel, keeping the one-child
        // rule of the container.
        mainDebugPanel.getDebugSignConfigs().remove(0);
        mainDebugPanel.getDebugSignConfigs().add(signingDebugConfigs.getRootPanel());
        mainDebugPanel.getDebugSignConfigs().revalidate();
        mainDebugPanel.getDebugSignConfigs().repaint();
        mainDebugPanel.getDebugSignConfigs().updateUI();

        LOGGER.info("AutoSigningTask_end");
    }

    /**
     * Show the AppGallery Connect link
     */
    private void setAppGalleryLabel() {
        signingDebugConfigs.getAppGalleryLabel().setVisible(true);
        signingDebugConfigs.getAppGalleryLabel().setHyperlinkText("AppGallery Connect");
    }

    /**
     * Load
     */
    private void setLoadingPanel() {
        // Disposing the old parent releases the previous loading panel before a new one is
        // registered under a fresh parent.
        Disposer.dispose(disposable);
        disposable = Disposer.newDisposable();
        loadingPanel = new JBLoadingPanel(new BorderLayout(), disposable);
        // Whatever is shown now (config panel or sign-in panel) is swapped out for the spinner
        // until setAutoSignStyle swaps it back.
        mainDebugPanel.getDebugSignConfigs().remove(0);
        mainDebugPanel.getDebugSignConfigs().add(loadingPanel);
        loadingPanel.startLoading();
        mainDebugPanel.getDebugSignConfigs().revalidate();
        mainDebugPanel.getDebugSignConfigs().repaint();
        mainDebugPanel.getDebugSignConfigs().updateUI();
    }

    /**
     * Set login method
     */
    public void setSignInStyle() {
        showAppBundleName();
        refreshDebugStyle();
    }

    /**
     * Debug method
     */
    public void refreshDebugStyle() {
        // With auto signing ticked, fields are locked and a fresh trace record is started. Its
        // start time is reset again by autoSignProcess when a run actually begins.
        if (mainDebugPanel.getAutoSigningCheckBox().isSelected()) {
            traceInfo = new SignatureTraceInfo();
            signingDebugConfigs.setEnabledStyle(false, true);
            // Logged-out users see the sign-in panel in place of the configs; logged-in users see
            // the locked config panel.
            if (!HiAiLoginService.getLoginFlag()) {
                mainDebugPanel.getDebugSignConfigs().remove(0);
                mainDebugPanel.getDebugSignConfigs().add(signingConfigsSignIn.getRootPanel());
            } else {
                mainDebugPanel.getDebugSignConfigs().remove(0);
                mainDebugPanel.getDebugSignConfigs().add(signingDebugConfigs.getRootPanel());
            }
            traceInfo.setTaskDuration(System.currentTimeMillis());
        } else {
            // Unticked means manual mode: any old failure text is hidden and the fields are made
            // editable.
            signingDebugConfigs.getFailTextPanel().setVisible(false);
            signingDebugConfigs.setEnabledStyle(true, false);
            mainDebugPanel.getDebugSignConfigs().remove(0);
            mainDebugPanel.getDebugSignConfigs().add(signingDebugConfigs.getRootPanel());
        }
        mainDebugPanel.getDebugSignConfigs().revalidate();
        mainDebugPanel.getDebugSignConfigs().repaint();
        mainDebugPanel.getDebugSignConfigs().updateUI();
    }

    /**
     * TABBED_PANE  change
     */
    private void tabbedPaneChange() {
        tabbedPane.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent changeEvent) {
                // Only re-shows the checkbox on returning to the Debug tab; nothing here hides it.
                if (tabbedPane.getSelectedIndex() == 0) {
                    mainDebugPanel.getAutoSigningCheckBox().setVisible(true);
                }
            }
        });
    }

    /**
     * Automatic signature
     */
    private void changeAutoSign() {
        // Choosing a team reruns auto signing for that team's key.
        signingDebugConfigs.getTeamComboBox().addActionListener(actionEvent -> {
            // The editor item is read, not the selection, so a value typed into an editable combo
            // box is seen as well.
            Object selectItem = signingDebugConfigs.getTeamComboBox().getEditor().getItem();
            changeAutoSignContent(selectItem);
        });
        signingDebugConfigs.getTryAgainButton().addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent mouseEvent) {
                super.mouseClicked(mouseEvent);
                Object selectItem = signingDebugConfigs.getTeamComboBox().getSelectedItem();
                // No team chosen (null or empty) retries without a team id.
                if (selectItem == null || "".equals(selectItem)) {
                    autoSignProcess(null);
                }
                // A non-empty selection retries only when it is an Item; any other value type
                // triggers nothing.
                if (selectItem != null && !"".equals(selectItem)) {
                    if (selectItem instanceof Item) {
                        Item item = (Item) selectItem;
                        autoSignProcess(item.getKey());
                    }
                }
            }
        });
    }

    /**
     * Automatic signature content
     *
     * @param selectItem selectItem
     */
    private void changeAutoSignContent(Object selectItem) {
        // Same filter as the retry button, minus the no-team case: empty or non-Item values start
        // no run.
        if (selectItem != null && !"".equals(selectItem)) {
            if (selectItem instanceof Item) {
                Item item = (Item) selectItem;
                autoSignProcess(item.getKey());
            }
        }
    }

    /**
     * Show bundle name
     */
    private void showAppBundleName() {
        Module moduleName = myModule;
        // With no module given, the first module not named after the project is used. If every
        // module has the project's name, null is passed to the service.
        if (myModule == null) {
            ModuleManager moduleManager = ModuleManager.getInstance(myProject);
            Module[] modules = moduleManager.getModules();
            for (Module module : modules) {
                if (!myProject.getName().equals(module.getName())) {
                    LOGGER.info(String.format(Locale.ENGLISH, "showAppBundleName: %s", module.getName()));
                    moduleName = module;
                    break;
                }
            }
        }
        // The service's key is the default bundle name used when the user has not typed a
        // different one.
        Item item = SERVICE.setBundleName(moduleName);
        String bundleName = item.getKey();
        String allBundleName = item.getKey();
        // A non-empty edited name that differs from the default wins. For example, default
        // com.a.app with typed com.b.demo gives allBundleName com.b.demo.
        if (StringUtils.isNotEmpty(applicationName.getText()) && !applicationName.getText().equals(item.getKey())) {
            allBundleName = applicationName.getText();
        }
        // The short name is the part after the last dot. For com.b.demo that gives demo. A name
        // without a dot, or with its only dot at index 0, leaves bundleName as the service key.
        if (allBundleName.lastIndexOf(".") > 0) {
            bundleName = allBundleName.substring(allBundleName.lastIndexOf(".") + 1);
        }
        // Both the short and full names go to the debug panel, and the full name is written back
        // to the field and its tooltip.
        signingDebugConfigs.setBundleName(bundleName);
        signingDebugConfigs.setAllBundleName(allBundleName);
        applicationName.setText(allBundleName);
        applicationName.setToolTipText(allBundleName);
    }

    /**
     * Signature task
     *
     * @param teamId teamId
     * @param isInstallFree isInstallFree
     */
    private void projectAutoSigningTask(String teamId, boolean isInstallFree) {
        // The listener runs on a pool thread, so the success callback hops to the event thread
        // before touching Swing components.
        AutoSigningTask appTestListTask = new AutoSigningTask(new HttpRequestListener() {
            public void requestStart() {
            }

            @Override
            public void requestSuccessed(Object object) {
                // object.toString() is both the UI result (empty for success) and the error
                // recorded in the trace, together with the full bundle name and the install-free
                // flag.
                SwingUtilities.invokeLater(() -> {
                    LOGGER.info("projectAutoSigningTask_begin");
                    setAutoSignStyle(object.toString());
                    traceInfo.setErrorMessage(object.toString());
                    traceInfo.setBundleName(signingDebugConfigs.getAllBundleName());
                    traceInfo.setInstallFree(isInstallFree);
                    CommonUtil.trace(traceInfo);
                    LOGGER.info("projectAutoSigningTask_end");
                });
            }

            @Override
            public void requestFaild(String message) {
            }
        }, myProject, signingDebugConfigs, teamId);
        // The task runs asynchronously; this method returns at once and the UI stays in the
        // loading state until the callback fires.
        Future<?> submit = executorService.submit(appTestListTask);
        // Checked right after submission, so this only logs a task cancelled before this line
        // runs.
        if (submit != null && submit.isCancelled()) {
            LOGGER.info("projectAutoSigningTask is cancelled");
        }
    }

    /**
     * TABBED_PANE initialization
     */
    private void initTabbedPane() {
        // Add debug panel
        mainDebugPanel = new DebugSigningMainPanel();
        // The debug config panel is the first and only child of the Debug content container,
        // establishing the one-child rule the later remove(0) calls depend on.
        mainDebugPanel.getDebugSignConfigs().add(signingDebugConfigs.getRootPanel());
        tabbedPane.addTab("Debug", mainDebugPanel.getRootPanel());
        mainDebugPanel.getRootPanel().setBorder(JBUI.Borders.emptyTop(6));

        // Add release panel
        tabbedPane.addTab("Release", signingReleaseConfigs.getRootPanel());
        signingReleaseConfigs.getShowHelpLabel().setVisible(false);

        // Add Debug label
        JLabel debugLabel = new JLabel("Debug");
        // Custom label components replace the default tab headers; index 0 is Debug and index 1 is
        // Release, matching the addTab order above.
        tabbedPane.setTabComponentAt(0, debugLabel);
        // Add Release label
        JLabel releaseLabel = new JLabel("Release");
        tabbedPane.setTabComponentAt(1, releaseLabel);

        // Store references to the tab labels
        tabLabels[0] = debugLabel;
        tabLabels[1] = releaseLabel;

        // Refresh the release config style when leaving the debug tab
        tabbedPane.addChangeListener(e -> {
            // Any non-Debug selection, in practice Release, re-applies the release panel's enabled
            // state. Fields are enabled unless a manual configuration is present.
            if (tabbedPane.getSelectedIndex() != 0) {
                signingReleaseConfigs.setConfigsEnabledStyle(!signingReleaseConfigs.isManualConfiguration());
            }
        });

        // Add sign in panel
        signingConfigsSignIn = new AutoSigningSignIn();
    }

    /**
     * Signature flow control
     *
     * @param teamId teamId
     */
    private void autoSignProcess(String teamId) {
        // Marks the start of this run in the trace record created by refreshDebugStyle.
        traceInfo.setTaskDuration(System.currentTimeMillis());
        // For accounts that are not real-name verified, the agreement check runs first. A failure
        // with a message stops the run before any task is submitted.
        if (!LoginAccount.getInstance().isRealName()) {
            ResultInfo resultInfo = AgcAgreementUtil.judgmentAgreementSign(myProject);
            if (!resultInfo.isSuccess() && StringUtils.isNotEmpty(resultInfo.getResultContent())) {
                signingDebugConfigs.getFailTextPanel().setVisible(true);
                signingDebugConfigs.getFailTextContent().setText(resultInfo.getResultContent());
                // The loading panel is installed even on failure, because setAutoSignStyle stops
                // loadingPanel and removes index 0. It then shows the message immediately.
                setLoadingPanel();
                setAutoSignStyle(resultInfo.getResultContent());
                return;
            }
        }

        setLoadingPanel();
        // The install-free flag is read from the project here and passed through to the trace
        // record.
        projectAutoSigningTask(teamId, AppUtil.getInstallFree(myProject));
    }

    /**
     * Setting edit Lable style
     */
    private void setEditIconStyle() {
        // Sets the resting icon; editAppName swaps it for the hover icon while the pointer is over
        // the label.
        nameEditLable.setIcon(IconLoader.findIcon("/icons/edit_dark.png"));
    }

    /**
     * Editing application name
     */
    private void editAppName() {
        nameEditLable.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent mouseEvent) {
                super.mouseClicked(mouseEvent);
                // Editing is unlocked on click but never locked again here; the edited text is
                // picked up by the next showAppBundleName call.
                applicationName.setEditable(true);
            }

            @Override
            public void mouseEntered(MouseEvent event) {
                super.mouseEntered(event);
                // Hand cursor and hover icon on enter; mouseExited restores the default cursor and
                // the resting icon.
                Cursor cursor = new Cursor(Cursor.HAND_CURSOR);
                nameEditLable.setCursor(cursor);
                nameEditLable.setIcon(IconLoader.findIcon("/icons/edit_hover.png"));
            }

            @Override
            public void mouseExited(MouseEvent event) {
                super.mouseExited(event);
                Cursor cursor = new Cursor(Cursor.DEFAULT_CURSOR);
                nameEditLable.setCursor(cursor);
                nameEditLable.setIcon(IconLoader.findIcon("/icons/edit_dark.png"));
            }
        });
    }

    /**
     * Method generated using GUI Designer
     *
     * @noinspection ALL
     */
    private void $$$setupUI$$$() {
    // Builds the static layout: the root holds a scroll pane whose view has the bundle-name row at
    // the top and the tab pane in the center.
    rootPanel = new JPanel();
    rootPanel.setLayout(new BorderLayout(0, 0));
    final JPanel panel1 = new JPanel();
    panel1.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
    rootPanel.add(panel1, BorderLayout.CENTER);
    signConfigScrollPane = new JScrollPane();
    panel1.add(signConfigScrollPane, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
    signConfigScrollPane.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEmptyBorder(), null, TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, null, null));
    singingConfigsPanel = new JPanel();
    singingConfigsPanel.setLayout(new BorderLayout(0, 0));
    signConfigScrollPane.setViewportView(singingConfigsPanel);
    signatureTabPanel = new JPanel();
    // A 5x5 grid in which spacers at rows 0 and 4 give 20 and 15 pixels of vertical padding, and a
    // spacer in column 0 gives a 10-pixel left indent.
    signatureTabPanel.setLayout(new GridLayoutManager(5, 5, new Insets(0, 0, 0, 0), -1, -1, false, false));
    singingConfigsPanel.add(signatureTabPanel, BorderLayout.NORTH);
    final com.intellij.uiDesigner.core.Spacer spacer1 = new com.intellij.uiDesigner.core.Spacer();
    signatureTabPanel.add(spacer1, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_VERTICAL, 1, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(-1, 20), null));
    final com.intellij.uiDesigner.core.Spacer spacer2 = new com.intellij.uiDesigner.core.Spacer();
    signatureTabPanel.add(spacer2, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK, 1, null, new Dimension(10, -1), null));
    applicationPanel = new JPanel();
    applicationPanel.setLayout(new GridLayoutManager(1, 4, new Insets(0, 4, 0, 10), -1, -1, false, false));
    signatureTabPanel.add(applicationPanel, new GridConstraints(2, 1, 2, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
    nameEditLable = new JLabel();
    nameEditLable.setText("");
    nameEditLable.setToolTipText("edit");
    applicationPanel.add(nameEditLable, new GridConstraints(0, 3, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    applicationName = new JTextField();
    applicationName.setEditable(false);
    // The bundle name field starts read-only with a 140-pixel preferred width and grows
    // horizontally; the edit label sits to its right in column 3.
    applicationPanel.add(applicationName, new GridConstraints(0, 2, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_WANT_GROW | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(140, -1), null));
    final JLabel label1 = new JLabel();
    label1.setText("Bundle name:");
    applicationPanel.add(label1, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_EAST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    final JPanel panel2 = new JPanel();
    panel2.setLayout(new GridLayoutManager(1, 1, new Insets(0, 18, 0, 0), -1, -1, false, false));
    applicationPanel.add(panel2, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
    final com.intellij.uiDesigner.core.Spacer spacer3 = new com.intellij.uiDesigner.core.Spacer();
    signatureTabPanel.add(spacer3, new GridConstraints(4, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_VERTICAL, 1, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(-1, 15), null));
    signatureConfigPanel = new JPanel();
    signatureConfigPanel.setLayout(new BorderLayout(0, 0));
    singingConfigsPanel.add(signatureConfigPanel, BorderLayout.CENTER);
    // The tab pane is created empty; initTabbedPane adds the Debug and Release tabs after this
    // method returns.
    tabbedPane = new JTabbedPane();
    signatureConfigPanel.add(tabbedPane, BorderLayout.CENTER);
    final JPanel panel3 = new JPanel();
    panel3.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
    panel3.setPreferredSize(new Dimension(13, 0));
    signatureConfigPanel.add(panel3, BorderLayout.WEST);
    final JPanel panel4 = new JPanel();
    panel4.setLayout(new GridLayoutManager(1, 2, new Insets(0, 0, 0, 0), -1, -1, false, false));
    panel4.setPreferredSize(new Dimension(13, 0));
    signatureConfigPanel.add(panel4, BorderLayout.EAST);
    }

    /**
     * @noinspection ALL
     */
    public JComponent $$$getRootComponent$$$() {
        // Returns the same panel as getRootPanel.
        return rootPanel;
    }
}
