/*
 * Dialog telling the user a project needs a compatibility upgrade, showing the updater's
 * description next to an information icon. The OK button is relabelled as an update action; it
 * closes the dialog and then runs the updater's upgrade. In the normal case two more buttons
 * record a "remind later" timestamp or a "do not remind" flag through UpgradeReminder. When the
 * reminder is forced, OK is the only button, and cancelling closes the project and returns to the
 * welcome frame. setHelpUrl can add a details hyperlink that opens a URL in the browser.
 */
package com.huawei.deveco.projectmgmt.ohos.sync.upgrade;

import com.huawei.deveco.projectmgmt.ohos.resources.ProjectMgmtBundle;
import com.huawei.deveco.projectmgmt.ohos.sync.upgrade.updater.CompatibleUpdater;
import com.intellij.icons.AllIcons;
import com.intellij.ide.BrowserUtil;
import com.intellij.ide.RecentProjectsManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ex.ProjectManagerEx;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.wm.WindowManager;
import com.intellij.openapi.wm.impl.welcomeScreen.WelcomeFrame;
import com.intellij.ui.HyperlinkAdapter;
import com.intellij.ui.HyperlinkLabel;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.net.URL;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextPane;
import javax.swing.event.HyperlinkEvent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ProjectCompatibleDialog extends DialogWrapper {
    private JPanel myPanel;
    private JTextPane messagePane;
    private JLabel icon;
    private HyperlinkLabel showDetailsLabel;

    private final CompatibleUpdater compatibleUpdater;
    private final UpgradeReminder upgradeReminder;

    public ProjectCompatibleDialog(@NotNull CompatibleUpdater compatibleUpdater,
            @NotNull UpgradeReminder upgradeReminder) {
        this(null, compatibleUpdater, upgradeReminder);
    }

    public ProjectCompatibleDialog(Project project, @NotNull CompatibleUpdater compatibleUpdater,
            @NotNull UpgradeReminder upgradeReminder) {
        super(project, false);
        this.compatibleUpdater = compatibleUpdater;
        this.upgradeReminder = upgradeReminder;
        // setupUI must run before init(), because DialogWrapper.init() calls createCenterPanel,
        // which returns myPanel; the icon and message pane below also need to exist first.
        setupUI();
        setTitle(ProjectMgmtBundle.message("project.compatible.title"));
        init();
        icon.setIcon(AllIcons.General.InformationDialog);
        // The message pane is filled only after its creation in setupUI.
        messagePane.setText(compatibleUpdater.getDescription());
    }

    @Nullable
    protected JComponent createCenterPanel() {
        return this.myPanel;
    }

    @Override
    protected Action[] createActions() {
        // In forced mode the user cannot defer, so the remind-later and do-not-remind buttons are
        // left out.
        if (this.upgradeReminder.isForceUpdate()) {
            return new Action[] {getOKAction()};
        }
        return new Action[] {getOKAction(), new RemindMeLaterAction(), new DoNotRemindAction()};
    }

    @Override
    protected Action getOKAction() {
        // Reuses the standard OK action, so Enter and the default-button behaviour stay, and only
        // its label changes.
        Action action = super.getOKAction();
        action.putValue(Action.NAME, ProjectMgmtBundle.message("project.compatible.update"));
        return action;
    }

    class RemindMeLaterAction extends DialogWrapperAction {
        private static final long serialVersionUID = -3543401186380836848L;

        RemindMeLaterAction() {
            super(ProjectMgmtBundle.message("project.compatible.remind.me.later"));
        }

        @Override
        protected void doAction(ActionEvent e) {
            // Stores the current time in the project cache; UpgradeReminder.compareStoredTime then
            // suppresses the reminder until at least one whole day has passed.
            upgradeReminder.updateProjectCacheStoredTime();
            close(DialogWrapper.CANCEL_EXIT_CODE);
        }
    }

    class DoNotRemindAction extends DialogWrapperAction {
        private static final long serialVersionUID = -1070763569723997698L;

        DoNotRemindAction() {
            super(ProjectMgmtBundle.message("project.compatible.dot.not.ask.again"));
        }

        @Override
        protected void doAction(ActionEvent e) {
            // Sets the not-remind key. UpgradeReminder consults it only when the cached IDE
            // version does not compare lower than the running IDE, so a newer IDE still brings the
            // reminder back.
            upgradeReminder.updateIDEUpgradeNotRemind();
            close(DialogWrapper.CANCEL_EXIT_CODE);
        }
    }

    @Override
    protected void doOKAction() {
        // The dialog is closed before the upgrade starts, so the upgrade never runs while this
        // dialog is still showing.
        super.doOKAction();
        compatibleUpdater.compatibleUpgrade();
    }

    @Override
    public void doCancelAction() {
        super.doCancelAction();
        // Any cancel path in forced mode, such as Esc or the window close box, closes the project.
        // Frame info is saved first, then the project is disposed, the recent-project path is
        // refreshed, and the welcome frame appears if nothing else is open.
        if (this.upgradeReminder.isForceUpdate()) {
            WindowManager.getInstance().updateDefaultFrameInfoOnProjectClose(upgradeReminder.getProject());
            ProjectManagerEx.getInstanceEx().closeAndDispose(upgradeReminder.getProject());
            RecentProjectsManager.getInstance().updateLastProjectPath();
            WelcomeFrame.showIfNoProjectOpened();
        }
    }

    public void setHelpUrl(URL helpUrl) {
        // A null URL leaves the link hidden as created; otherwise visibility follows the updater's
        // shouldShowDetails.
        if (helpUrl != null) {
            showDetailsLabel.setVisible(compatibleUpdater.shouldShowDetails());
            showDetailsLabel.addHyperlinkListener(new HyperlinkAdapter() {
                @Override
                protected void hyperlinkActivated(HyperlinkEvent hyperlinkEvent) {
                    BrowserUtil.browse(helpUrl);
                }
            });
        }
    }

    private void createUIComponents() {
        showDetailsLabel = new HyperlinkLabel(ProjectMgmtBundle.message("project.compatible.show.details"));
        // Hidden by default, so the link appears only when setHelpUrl enables it.
        showDetailsLabel.setVisible(false);
    }

    private void setupUI() {
        createUIComponents();
        myPanel = new JPanel();
        // Three rows and two columns: the icon in column 0 and, in column 1, the message (row 0),
        // the details link (row 1) and a growing spacer (row 2) that takes up any extra height.
        myPanel.setLayout(new GridLayoutManager(3, 2, new Insets(0, 0, 0, 0), -1, -1, false, false));
        final Spacer spacer1 = new Spacer();
        myPanel.add(spacer1, new GridConstraints(2, 1, 1, 1, GridConstraints.ANCHOR_CENTER,
                GridConstraints.FILL_VERTICAL, 1,
                GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, null, null, null));
        messagePane = new JTextPane();
        messagePane.setEditable(false);
        messagePane.setText("");
        // The preferred size of 460 by -1 fixes the text width and leaves the height to the
        // layout.
        myPanel.add(messagePane, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_CENTER,
                GridConstraints.FILL_BOTH,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW
                        | GridConstraints.SIZEPOLICY_WANT_GROW,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW
                        | GridConstraints.SIZEPOLICY_WANT_GROW,
                null, new Dimension(460, -1), null));
        icon = new JLabel();
        icon.setText("");
        myPanel.add(icon, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE,
                GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        myPanel.add(showDetailsLabel, new GridConstraints(1, 1, 1, 1, GridConstraints.ANCHOR_WEST,
                GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                null, null, null));
    }

    /**
     * Returns the same panel that createCenterPanel hands to DialogWrapper.
     */
    public JComponent getRootComponent() {
        return myPanel;
    }
}
