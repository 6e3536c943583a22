/*
 * Builds the row of action controls for one device entry and passes periodic refreshes on to them.
 * The device mode picks the action set: remote emulators and remote devices get one remote run
 * action, cross devices get one cross-device run action, and every other mode gets the eight local
 * actions. In LOCAL_EMULATOR mode only the first visibleActionNum actions appear as labels, and
 * the rest go into a popup menu opened from an arrow button. The panel is registered as a child
 * disposable of the provider, and disposing it empties the action list and drops its message bus
 * subscription.
 */
package com.huawei.tools.idea.hvdmanager.hvdaction;

import com.huawei.tools.idea.hvdmanager.HvdInfoProvider;
import com.huawei.tools.idea.hvdmanager.model.HvdInfo;
import com.huawei.tools.idea.hvdmanager.table.HvdMode;
import com.huawei.tools.idea.hvdmanager.utils.HvdIconPair;
import com.intellij.ide.ui.LafManagerListener;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.ui.JBMenuItem;
import com.intellij.openapi.ui.JBPopupMenu;
import com.intellij.openapi.util.Disposer;
import com.intellij.ui.JBColor;
import com.intellij.ui.components.JBLabel;
import com.intellij.util.messages.MessageBusConnection;
import com.intellij.util.ui.JBUI;

import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;

import org.jetbrains.annotations.NotNull;

/**
 * 设备的各个操作按钮
 */

public class NewHvdActionPanel extends JPanel implements Disposable {
    private static final long serialVersionUID = -2444408558156794L;

    private final HvdInfo hvdInfo;
    private final HvdInfoProvider provider;
    private final HvdMode mode;
    private final JBPopupMenu myOverflowMenu = new JBPopupMenu();
    /**
     * Shared padding of 5 vertical and 3 horizontal pixels, applied to every visible label, every
     * overflow menu item and the arrow button.
     */
    private final Border myMargins = JBUI.Borders.empty(5, 3);
    /**
     * Built once in the constructor; updateActionStatus walks it, and dispose clears it so later
     * refresh calls do nothing.
     */
    private final List<HvdAction> actions;
    /**
     * Set only when setOverflowMenu runs in LOCAL_EMULATOR mode, so it stays null in the other
     * modes, and dispose checks for that.
     */
    private MessageBusConnection connect;

    public NewHvdActionPanel(@NotNull HvdInfo hvdInfo, HvdInfoProvider hvdInfoProvider, HvdMode mode, int visibleActionNum) {
        this.hvdInfo = hvdInfo;
        this.provider = hvdInfoProvider;
        // Ties this panel's lifetime to the provider, so disposing the provider also runs dispose
        // here.
        Disposer.register(provider, this);
        this.mode = mode;
        setOpaque(true);
        setBorder(JBUI.Borders.empty(10, 0, 10, 10));
        // getActions reads this.mode, so the mode must be assigned before this call.
        this.actions = getActions();
        setLayout(new FlowLayout(FlowLayout.LEFT));
        // Counts only labels placed on the panel; once it reaches visibleActionNum in local mode,
        // each remaining action becomes a menu item instead. For example, with visibleActionNum 3
        // the eight local actions give three labels and five menu entries.
        int visibleActionCount = 0;
        for (HvdAction action : actions) {
            // The mode test keeps overflow local-only, so in the remote and cross-device modes
            // every action is shown as a label whatever visibleActionNum is.
            if (visibleActionCount >= visibleActionNum && this.mode == HvdMode.LOCAL_EMULATOR) {
                JBMenuItem menuItem = new JBMenuItem(action.getText());
                // A menu item runs the same doPerformed as clicking the action's label.
                menuItem.addActionListener(e -> action.doPerformed());
                menuItem.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
                menuItem.setBorder(myMargins);
                menuItem.setToolTipText(action.getDescription());
                menuItem.setForeground(JBColor.foreground());
                menuItem.setBackground(JBColor.background());
                myOverflowMenu.add(menuItem);
                continue;
            }
            JLabel actionLabel = action.getComponent();
            GridBagConstraints gbc = new GridBagConstraints();
            gbc.anchor = GridBagConstraints.CENTER;
            gbc.insets = JBUI.insetsRight(10);
            add(actionLabel, gbc);
            visibleActionCount++;
            actionLabel.setBorder(myMargins);
        }
        // Added last so the arrow button sits after the visible labels in the left-aligned flow.
        setOverflowMenu();
    }

    private void setOverflowMenu() {
        // The overflow arrow exists only for local emulators; other modes return with no button
        // and no bus connection.
        if (this.mode != HvdMode.LOCAL_EMULATOR) {
            return;
        }
        JBLabel overflowBtn = new JBLabel();
        overflowBtn.setIcon(HvdIconPair.ARROW_DEFAULT.getIcon());
        overflowBtn.setBorder(myMargins);
        overflowBtn.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        // The connection is bound to this panel as its parent disposable, and dispose also
        // disconnects it explicitly.
        connect = ApplicationManager.getApplication().getMessageBus().connect(this);
        // On a look-and-feel change the arrow icon is reloaded so it matches the new theme.
        connect.subscribe(LafManagerListener.TOPIC, (LafManagerListener) lafManager -> overflowBtn.setIcon(HvdIconPair.ARROW_DEFAULT.getIcon()));
        overflowBtn.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // Opens the menu 10 pixels right of the button's left edge, at a vertical offset
                // equal to the button's own y within the panel.
                myOverflowMenu.show(overflowBtn, 10, overflowBtn.getY());
            }

            @Override
            public void mouseEntered(MouseEvent e) {
                // While the pointer is over the arrow, the provider's local list timer task is
                // stopped; it is started again on exit.
                overflowBtn.setIcon(HvdIconPair.ARROW_HOVER.getIcon());
                provider.stopLocalListTimerTask();
            }

            @Override
            public void mouseExited(MouseEvent e) {
                overflowBtn.setIcon(HvdIconPair.ARROW_DEFAULT.getIcon());
                provider.startLocalListTimerTask();
            }
        });
        add(overflowBtn);
    }

    /**
     * 定时器更新事件
     */
    public void updateActionStatus() {
        // Each action decides in its own update whether enough time has passed to refresh; this
        // call only fans the tick out.
        actions.forEach(HvdAction::update);
    }

    private List<HvdAction> getActions() {
        List<HvdAction> localActions = new ArrayList<>();
        // Any mode not matched by these first two tests, including LOCAL_EMULATOR, falls to the
        // local branch.
        if (this.mode == HvdMode.REMOTE_EMULATOR || this.mode == HvdMode.REMOTE_DEVICE) {
            localActions.add(new RunRemoteHvdAction(hvdInfo, provider));
        } else if (this.mode == HvdMode.CROSS_DEVICE) {
            localActions.add(new RunCrossDeviceAction(this.hvdInfo, this.provider));
        } else {
            // The download action is created first because the run action takes it as an argument
            // and links itself to it; run is listed first so it becomes the first label.
            DownloadImageAction downloadImageAction = new DownloadImageAction(hvdInfo, provider);
            RunLocalHvdAction runLocalHvdAction = new RunLocalHvdAction(hvdInfo, downloadImageAction, provider);
            localActions.add(runLocalHvdAction);
            localActions.add(downloadImageAction);
            localActions.add(new EditHvdAction(hvdInfo, provider));
            localActions.add(new DuplicateHvdAction(hvdInfo, provider));
            localActions.add(new WipeHvdDataAction(hvdInfo, provider));
            localActions.add(new ShowHvdOnDiskAction(hvdInfo));
            localActions.add(new HvdGenerateLogsAction(hvdInfo, provider));
            localActions.add(new DeleteHvdAction(hvdInfo, provider));
        }
        return localActions;
    }

    @Override
    public void dispose() {
        // Clearing drops the panel's references to the actions; labels already added to the panel
        // are not removed here.
        if (!actions.isEmpty()) {
            actions.clear();
        }
        if (connect != null) {
            connect.disconnect();
        }
    }
}
