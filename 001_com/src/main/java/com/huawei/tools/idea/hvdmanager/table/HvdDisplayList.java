/*
 * Hosts the emulator lists behind tabs, each list shown as a card in a CardLayout. There is a
 * local emulator list when the local emulator setting is enabled, plus a remote emulator list and
 * a remote device list. Each tab callback shows its card, marks that list active and the others
 * inactive, refreshes it, and swaps its search field into the shared header slot. The initial tab
 * follows the same setting, and dispose releases every list and the tab bar.
 */
package com.huawei.tools.idea.hvdmanager.table;

import com.huawei.common.setting.DevEcoSettingsApi;
import com.huawei.tools.idea.hvdmanager.utils.HvdUtil;
import com.huawei.utils.HvdBundle;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Disposer;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.GridLayout;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;

import org.jetbrains.annotations.Nullable;

/**
 * Hvd列表,本地模拟器和远程模拟器
 *
 */
public class HvdDisplayList {
    /**
     * Card names; each must match between contentPanel.add and contentLayout.show, or the card
     * will not appear.
     */
    private static final String LOCAL = "local";
    private static final String REMOTE = "remote";
    private static final String REMOTE_DEVICE = "remoteDevice";
    private static final int MIN_COMPONENT_GAP = 30;
    private final JPanel myNotificationPanel;
    private final JPanel contentPanel;
    private final CardLayout contentLayout = new CardLayout();
    /**
     * A single-cell slot whose content is replaced by the active list's search component on every
     * switch.
     */
    private final JPanel searchPanel = new JPanel(new GridLayout(1, 1, 0, 0));

    private final HvdRemoteListInfo remoteListInfo;
    private final HvdLocalListInfo localListInfo;
    private final HvdRemoteDeviceListInfo remoteDeviceListInfo;
    private final HvdListTab listTab;
    private final JPanel mainPanel;

    /**
     * HvdDisplayList构造函数
     *
     * @param project project
     */
    public HvdDisplayList(@Nullable Project project) {
        myNotificationPanel = new JPanel();
        // 显示主面板
        contentPanel = new JPanel(contentLayout);

        listTab = new HvdListTab();
        // 本地模拟器
        boolean localEmulatorEnable = DevEcoSettingsApi.getInstance().isEnableLocalEmulator();
        // When local emulators are disabled, localListInfo stays null and no local tab or card is
        // created. switchToLocal assumes the field is non-null and is reached only through the
        // local tab or the enabled branch below.
        if (localEmulatorEnable) {
            localListInfo = new HvdLocalListInfo(project);
            contentPanel.add(localListInfo.getComponent(), LOCAL);
            listTab.addTab(HvdBundle.message("hvd.local.emulator.tab.name"), this::switchToLocal);
        } else {
            localListInfo = null;
        }

        // 远程模拟器
        remoteListInfo = new HvdRemoteListInfo(project);
        contentPanel.add(remoteListInfo.getComponent(), REMOTE);
        listTab.addTab(HvdBundle.message("hvd.remote.emulator.tab.name"), this::switchToRemote);

        remoteDeviceListInfo = new HvdRemoteDeviceListInfo(project);
        contentPanel.add(remoteDeviceListInfo.getComponent(), REMOTE_DEVICE);
        // Tabs appear in the order of the addTab calls: local (when enabled), then remote
        // emulators, then remote devices.
        listTab.addTab(HvdBundle.message("hvd.remote.device.tab.name"), this::switchToRemoteDevice);

        // 主面板
        mainPanel = new JPanel(new BorderLayout());
        mainPanel.add(createHeadPanel(listTab), BorderLayout.NORTH);
        mainPanel.add(contentPanel, BorderLayout.CENTER);

        // The same setting picks the first card: local when enabled, otherwise remote. This call
        // also fills the search slot before the panel is first shown.
        if (localEmulatorEnable) {
            switchToLocal();
        } else {
            switchToRemote();
        }
    }

    private JPanel createHeadPanel(HvdListTab listTab) {
        JPanel tabAndSearchPanel = new JPanel(new BorderLayout());
        tabAndSearchPanel.add(listTab, BorderLayout.WEST);

        JPanel boxPanel = new JPanel();
        boxPanel.setLayout(new BoxLayout(boxPanel, BoxLayout.X_AXIS));
        // The 30-pixel strut keeps a minimum gap between the tabs and the search field, and the
        // glue pushes the field to the right edge.
        boxPanel.add(Box.createHorizontalStrut(MIN_COMPONENT_GAP));
        boxPanel.add(Box.createHorizontalGlue());
        boxPanel.add(searchPanel);

        tabAndSearchPanel.add(boxPanel, BorderLayout.CENTER);
        JPanel headPanel = new JPanel(new BorderLayout());
        // Notifications stack vertically above the tab-and-search row.
        myNotificationPanel.setLayout(new BoxLayout(myNotificationPanel, BoxLayout.Y_AXIS));
        headPanel.add(myNotificationPanel, BorderLayout.NORTH);
        headPanel.add(tabAndSearchPanel, BorderLayout.SOUTH);
        headPanel.setBorder(HvdUtil.createBorder(0, 0, 10, 0));
        return headPanel;
    }


    /**
     * 切换到本地列表
     */
    public void switchToLocal() {
        contentLayout.show(contentPanel, LOCAL);

        remoteListInfo.setActive(false);
        if (remoteDeviceListInfo != null) {
            remoteDeviceListInfo.setActive(false);
        }

        // The other lists are deactivated first; only the local list uses forceRefresh, while the
        // remote lists reload through refreshHvds.
        localListInfo.setActive(true);
        localListInfo.forceRefresh();

        // The old search component is removed before the new one is added, so the slot holds
        // exactly one. The repaint then updates the header.
        searchPanel.removeAll();
        searchPanel.add(localListInfo.getSearchComponent(), BorderLayout.CENTER);
        mainPanel.repaint();
    }

    /**
     * 切换到远程列表
     */
    private void switchToRemote() {
        contentLayout.show(contentPanel, REMOTE);

        remoteListInfo.setActive(true);
        if (localListInfo != null) {
            localListInfo.setActive(false);
        }

        if (remoteDeviceListInfo != null) {
            remoteDeviceListInfo.setActive(false);
        }

        remoteListInfo.refreshHvds();

        searchPanel.removeAll();
        searchPanel.add(remoteListInfo.getSearchComponent(), BorderLayout.CENTER);
        mainPanel.repaint();
    }

    private void switchToRemoteDevice() {
        contentLayout.show(contentPanel, REMOTE_DEVICE);

        remoteDeviceListInfo.setActive(true);
        if (localListInfo != null) {
            localListInfo.setActive(false);
        }

        remoteListInfo.setActive(false);

        remoteDeviceListInfo.refreshHvds();

        searchPanel.removeAll();
        searchPanel.add(remoteDeviceListInfo.getSearchComponent(), BorderLayout.CENTER);
        mainPanel.repaint();
    }

    /**
     * 获取组件
     */
    public JComponent getComponent() {
        return mainPanel;
    }

    /**
     * 释放资源
     */
    public void dispose() {
        // The local list exists only if the setting was enabled at construction, hence the null
        // check; the other lists always exist.
        if (localListInfo != null) {
            Disposer.dispose(localListInfo);
        }

        Disposer.dispose(remoteListInfo);
        Disposer.dispose(remoteDeviceListInfo);
        Disposer.dispose(listTab);
    }
}
