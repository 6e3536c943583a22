/*
 * Hosts a two-page wizard in a CardLayout, a node selection page followed by the download page,
 * and replaces the standard dialog buttons with its own Cancel, Previous, Next and Finish. The
 * pages share state with the dialog through the string map from getData and reach the buttons
 * through the getters. Each page installs a cancel and a finish listener that the dialog calls at
 * the matching moment, and Next and Previous clear both listeners on every page change. Finish
 * runs the page's listener, then passes the stored ace.nodejs.path value to
 * CommonProjectUtil.updateAllProjectLocalProperties under nodejs.dir before closing. Pages are
 * added only when show is called, after init has built the panels and buttons.
 */
package com.huawei.deveco.projectmgmt.ohos.setting.nodejs;

import com.huawei.deveco.projectmgmt.ohos.resources.ProjectMgmtBundle;
import com.huawei.deveco.projectmgmt.ohos.utils.CommonProjectUtil;
import com.intellij.ide.IdeBundle;
import com.intellij.ide.util.PropertiesComponent;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.ui.Messages;
import com.intellij.ui.Gray;
import com.intellij.ui.JBColor;
import com.intellij.util.ui.JBUI;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.border.Border;

import org.jetbrains.annotations.Nullable;

/**
 * nodejs config dialog
 */
public class NodeConfigDialog extends DialogWrapper {
    /**
     * Card container; the order in which addContentPanel adds pages is the order Next and Previous
     * step through.
     */
    protected JPanel rootPanel;
    protected ActionListener finishListener;
    protected JButton finishBtn;

    private JButton cancelBtn;
    private JButton previousBtn;
    private JButton nextBtn;
    private CardLayout cardLayout;
    /**
     * Shared between the pages; the download page reads its saveLocation and url entries.
     */
    private final Map<String, String> data = new HashMap<>();
    /**
     * Set by the visible page, and null after any Next or Previous click until the next page
     * installs its own.
     */
    private ActionListener cancelListener;

    public NodeConfigDialog() {
        super(false);
        initUI();
        // init builds the center panel from rootPanel, so initUI must run first or
        // createCenterPanel would fail on a null rootPanel.
        init();
    }

    private void initUI() {
        setTitle(ProjectMgmtBundle.message("node.wizard.dialog.title"));

        cardLayout = new CardLayout();
        rootPanel = new JPanel(cardLayout);
        rootPanel.setMinimumSize(new Dimension(704, 310));
        rootPanel.setPreferredSize(new Dimension(704, 310));
    }

    @Override
    public void show() {
        // The pages are added before the dialog is displayed, and CardLayout shows the first one
        // added, the selection page.
        addContentPanel();
        super.show();
    }

    protected void addContentPanel() {
        rootPanel.add(new NodeSelectPanel(this));
        rootPanel.add(new DownloadNodePanel(this));
    }

    @Override
    @Nullable
    protected JComponent createCenterPanel() {
        rootPanel.setBorder(JBUI.Borders.empty(10, 30, 0, 30));
        return rootPanel;
    }

    @Override
    protected Border createContentPaneBorder() {
        return JBUI.Borders.customLine(JBColor.namedColor("Separator.separatorColor"), 1, 0, 0, 0);
    }

    @Override
    protected JComponent createSouthPanel() {
        JPanel buttonPanel = new JPanel();
        buttonPanel.add(initCancelBtn());
        buttonPanel.add(initPreviousBtn());
        buttonPanel.add(initNextBtn());
        buttonPanel.add(initFinishBtn());
        JPanel southPanel = new JPanel(new BorderLayout());
        buttonPanel.setBorder(JBUI.Borders.empty(8, 24));
        southPanel.add(buttonPanel, BorderLayout.EAST);
        southPanel.setBorder(JBUI.Borders.customLine(new JBColor(Gray._211, Gray._50), 1, 0, 0, 0));
        return southPanel;
    }

    @Override
    public boolean shouldCloseOnCross() {
        // A disabled Finish button is treated as unfinished work, so closing by the window cross
        // asks first; once Finish is enabled, the window closes without asking.
        if (!getFinishBtn().isEnabled()) {
            int result = Messages.showYesNoDialog(getRootPane(),
                    ProjectMgmtBundle.message("node.wizard.cancel.message"),
                    ProjectMgmtBundle.message("node.wizard.cancel.title"),
                    Messages.getWarningIcon());
            // A result of 0 is the Yes choice; the cancel listener gets a null event, which the
            // download page's listener ignores.
            if (result == 0) {
                if (cancelListener != null) {
                    cancelListener.actionPerformed(null);
                }
                return true;
            } else {
                return false;
            }
        }
        return true;
    }

    private JButton initCancelBtn() {
        cancelBtn = new JButton(IdeBundle.message("button.cancel"));
        cancelBtn.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent event) {
                // Unlike the window cross, Cancel always asks, on every page.
                int result = Messages.showYesNoDialog(getRootPane(),
                        ProjectMgmtBundle.message("node.wizard.cancel.message"),
                        ProjectMgmtBundle.message("node.wizard.cancel.title"),
                        Messages.getWarningIcon());
                if (result != 0) {
                    return;
                }
                if (cancelListener != null) {
                    cancelListener.actionPerformed(event);
                }
                // Closes only after the page's cancel listener has run, so a running download is
                // cancelled before the dialog goes.
                NodeConfigDialog.this.close(CANCEL_EXIT_CODE);
            }
        });
        return cancelBtn;
    }

    private JButton initPreviousBtn() {
        previousBtn = new JButton(IdeBundle.message("button.wizard.previous"));
        previousBtn.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent event) {
                // The page being left gives up its listeners; the page coming in sets new ones
                // when it is shown.
                cancelListener = null;
                finishListener = null;
                // CardLayout.previous wraps from the first card to the last.
                cardLayout.previous(rootPanel);
                setDefaultButton(finishBtn);
            }
        });
        return previousBtn;
    }

    private JButton initNextBtn() {
        nextBtn = new JButton(IdeBundle.message("button.wizard.next"));
        nextBtn.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent event) {
                cancelListener = null;
                finishListener = null;
                cardLayout.next(rootPanel);
                setDefaultButton(finishBtn);
            }
        });
        return nextBtn;
    }

    protected JButton initFinishBtn() {
        finishBtn = new JButton(IdeBundle.message("button.finish"));
        finishBtn.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent event) {
                // The page's listener runs first, so any path it stores is what the next line
                // reads.
                if (finishListener != null) {
                    finishListener.actionPerformed(event);
                }
                CommonProjectUtil.updateAllProjectLocalProperties("nodejs.dir", PropertiesComponent.getInstance()
                        .getValue("ace.nodejs.path", ""));
                NodeConfigDialog.this.close(OK_EXIT_CODE);
            }
        });
        // setDefaultButton does nothing while getRootPane returns null.
        setDefaultButton(finishBtn);
        return finishBtn;
    }

    public JButton getCancelBtn() {
        return cancelBtn;
    }

    public JButton getPreviousBtn() {
        return previousBtn;
    }

    public JButton getNextBtn() {
        return nextBtn;
    }

    public JButton getFinishBtn() {
        return finishBtn;
    }

    public void setCancelListener(ActionListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    public void setFinishListener(ActionListener finishListener) {
        this.finishListener = finishListener;
    }

    public Map<String, String> getData() {
        return data;
    }

    @Nullable
    @Override
    public JComponent getPreferredFocusedComponent() {
        // Focus goes to the card container rather than to any field.
        return rootPanel;
    }

    /**
     * set default button for show.
     * @param button button.
     */
    public void setDefaultButton(JButton button) {
        JRootPane rootPane = getRootPane();
        if (rootPane != null) {
            rootPane.setDefaultButton(button);
        }
    }
}
