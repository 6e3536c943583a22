/*
 * Shows the user's remote physical devices in a table. The table is refreshed by the refresh
 * button and, while the panel is active, by a timer every 12 seconds. refresh fetches the list
 * from HvdManagerConnection outside the lock, then swaps it into remoteHvdInfos and rebuilds the
 * table while holding synObject; the search and type-tab listeners rebuild under the same lock. A
 * rebuild sorts by API version descending, drops devices rejected by filterDevice, and matches the
 * search text against each device and every device chained after it. It then passes
 * isActiveTable() to showTable. Running the selected row starts it as a cross-device or a remote
 * device, depending on the table mode.
 */
package com.huawei.tools.idea.hvdmanager.table;

import com.google.common.collect.Lists;
import com.huawei.deveco.common.bean.LoginAccount;
import com.huawei.deveco.hos.login.service.HiAiLoginService;
import com.huawei.tools.idea.hvdmanager.model.HvdInfo;
import com.huawei.tools.idea.hvdmanager.utils.HvdManagerConnection;
import com.huawei.tools.idea.hvdmanager.utils.HvdUtil;
import com.intellij.ide.BrowserUtil;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import javax.swing.JButton;
import javax.swing.JComponent;

import org.jetbrains.annotations.Nullable;

/**
 * 智能设备
 */
public class HvdRemoteDeviceListInfo extends AbstractHvdListInfo {
    /**
     * Minimum number of seconds between two non-modal (timer) refreshes.
     */
    private static final int REFRESH_GAP = 5;
    /**
     * Initial delay, and the delay after each run, in seconds, for the scheduled refresh.
     */
    private static final long TIME_REFRESH_GAP = 12L;
    /**
     * Static, so every instance of this class schedules its refreshes on this one thread and they
     * run one at a time.
     */
    private static final ScheduledExecutorService LIST_TASK_TIMER = Executors.newSingleThreadScheduledExecutor();
    /**
     * System.nanoTime stamp of the last refresh, used by the throttle in refresh.
     */
    private long lastRefreshTime = 0;

    /**
     * 远程设备列表
     */
    private List<HvdInfo> remoteHvdInfos = Lists.newArrayList();

    private LoginPanel loginPanel;

    private ScheduledFuture<?> timer;

    /**
     * Lock held whenever remoteHvdInfos is replaced or the table is rebuilt, because the timer
     * thread and the UI listeners both do this.
     */
    private final Object synObject = new Object();

    /**
     * 设备列表构造方法
     *
     * @param project IDEA的工程实例
     */
    public HvdRemoteDeviceListInfo(@Nullable Project project) {
        super(project, "Remote Device");
        addTypeTabListener();
        showTable(isActiveTable());

        // 添加搜索事件
        addSearchListener(text -> {
            synchronized (synObject) {
                updateSearchAndTypeResults();
            }
        });
    }

    @Override
    protected void initTable() {
        HvdInfoTable hvdInfoTable = getTable();
        hvdInfoTable.initTable(HvdMode.REMOTE_DEVICE);
    }

    @Override
    protected JComponent createOtherCardPanel() {
        if (this.loginPanel == null) {
            this.loginPanel = new LoginPanel(getProject(), this);
        }
        return this.loginPanel.getComponent();
    }

    @Override
    protected boolean isActiveTable() {
        // True only when the panel is active, the user is logged in and the account is real-name
        // verified; when it is false, refresh clears the list instead of fetching.
        return isActive() && HiAiLoginService.getLoginFlag() && LoginAccount.getInstance().isRealName();
    }

    @Override
    public JButton createHelpButton() {
        JButton helpButton = super.createHelpButton();

        // 添加help事件
        helpButton.addActionListener(event -> {
            String url = HvdUtil.getRemoteDeviceHelpUrl();
            if (StringUtil.isNotEmpty(url)) {
                BrowserUtil.browse(url);
            }
        });

        return helpButton;
    }

    @Override
    public JButton createRefreshButton() {
        JButton refreshButton = super.createRefreshButton();
        // 添加刷新事件
        refreshButton.addActionListener(event -> refreshHvds());
        return refreshButton;
    }

    @Override
    public void setActive(boolean active) {
        super.setActive(active);
        if (active) {
            // Passes false, so a timer run is skipped if another refresh happened less than
            // REFRESH_GAP seconds ago.
            timer = LIST_TASK_TIMER.scheduleWithFixedDelay(new Runnable() {
                @Override
                public void run() {
                    refresh(false);
                }
            }, TIME_REFRESH_GAP, TIME_REFRESH_GAP, TimeUnit.SECONDS);
        } else if (null != timer) {
            // cancel(true) also interrupts a refresh that is running.
            timer.cancel(true);
            timer = null;
        }
    }

    private void addTypeTabListener() {
        addTypeTabsSelectionListener(deviceType -> {
            String selectedDeviceType = deviceType;
            synchronized (synObject) {
                HvdInfoTable table = getTable();
                // Tab names starting with "cross:" switch the table to CROSS_DEVICE mode, which
                // doRunHvdAction reads later.
                if (selectedDeviceType.startsWith("cross:")) {
                    table.setTableMode(HvdMode.CROSS_DEVICE);
                } else {
                    table.setTableMode(HvdMode.REMOTE_DEVICE);
                }

                // The icon column is shown only on the "All" tab.
                if (selectedDeviceType.equals("All")) {
                    table.showIconColumn();
                } else {
                    table.hideIconColumn();
                }

                updateSearchAndTypeResults();
            }
        });
    }

    @Override
    public void refreshHvds() {
        refresh(true);
    }

    /**
     * 刷新列表
     *
     * @param isModalTask 是否模态处理
     */
    public void refresh(boolean isModalTask) {
        long currentTime = System.nanoTime();
        // A modal call (the refresh button) always proceeds. Example: a button refresh finishes at
        // t=10s and the timer fires at t=13s; 3s is less than 5s, so the timer run returns without
        // fetching.
        if (!isModalTask && ((currentTime - lastRefreshTime) < TimeUnit.SECONDS.toNanos(REFRESH_GAP))) {
            return;
        }

        // The stamp is set before the fetch, so a non-modal call that arrives while the fetch runs
        // is throttled. It is set again after the fetch, so the 5-second gap counts from
        // completion.
        lastRefreshTime = currentTime;
        List<HvdInfo> remoteHvdInfoList;
        if (this.isActiveTable()) {
            remoteHvdInfoList = HvdManagerConnection.getInstance().getRemoteHvdInfos(getProject(), isModalTask,
                    "PHYSICAL");
            lastRefreshTime = System.nanoTime();
        } else {
            // When the table is inactive the list is replaced with an empty one, so no stale
            // devices stay visible.
            remoteHvdInfoList = new ArrayList<>();
        }

        synchronized (synObject) {
            remoteHvdInfos = remoteHvdInfoList;
            updateSearchAndTypeResults();
        }
    }

    private void updateSearchAndTypeResults() {
        String searchText = getSearchText().toLowerCase(Locale.ENGLISH);
        String selectedType = getSelectedType();

        List<HvdInfo> currentModel = new ArrayList<>();
        getHvds(selectedType).forEach(hvdInfo -> {
            String name = hvdInfo.getName();
            // filterDevice returning true drops the device before search matching.
            if (filterDevice(hvdInfo, selectedType)) {
                return;
            }

            if (StringUtil.isEmpty(searchText)) {
                currentModel.add(hvdInfo);
                return;
            }

            // A device matches if its own name, or the name of any device chained after it,
            // contains the text; searching "watch" keeps a device named "Phone" whose next device
            // is "Watch 3".
            if (name.toLowerCase(Locale.ENGLISH).contains(searchText) ||
                    checkCrossDevice(hvdInfo.getNextHvdInfo(), searchText)) {
                currentModel.add(hvdInfo);
            }
        });

        this.updateAndSelectTable(currentModel);

        if (!isActiveTable() && this.loginPanel != null) {
            this.loginPanel.refresh();
        }

        this.showTable(isActiveTable());
    }

    @Override
    protected List<HvdInfo> getHvds(String selectedType) {
        // selectedType is ignored here; it returns a new list of every device, highest API version
        // first.
        return this.remoteHvdInfos.stream()
                .sorted(Comparator.comparing(HvdInfo::getApiVersion).reversed())
                .collect(Collectors.toList());
    }

    private boolean checkCrossDevice(HvdInfo hvdInfo, String searchString) {
        // The recursion walks getNextHvdInfo links until it reaches null.
        if (hvdInfo == null) {
            return false;
        }
        if (hvdInfo.getName().toLowerCase(Locale.ENGLISH).contains(searchString.toLowerCase(Locale.ENGLISH))) {
            return true;
        }
        return checkCrossDevice(hvdInfo.getNextHvdInfo(), searchString);
    }

    @Override
    public void doRunHvdAction() {

        HvdInfo hvdInfo = this.getHvdInfo();
        if (hvdInfo == null) {
            return;
        }

        HvdInfoTable table = getTable();
        HvdManagerConnection managerConnection = HvdManagerConnection.getInstance();
        // The mode comes from the type-tab listener, so a "cross:" tab starts the selected entry
        // as a cross device.
        if (table.getMode() == HvdMode.CROSS_DEVICE) {
            managerConnection.startCrossDevice(hvdInfo, getProject(), getHvdMode());
        } else {
            managerConnection.startRemoteHvd(hvdInfo, getProject(), getHvdMode());
        }
    }

    @Override
    public void dispose() {
        super.dispose();
        if (this.timer != null) {
            this.timer.cancel(true);
            this.timer = null;
        }
        this.remoteHvdInfos.clear();
    }

    @Override
    public String getSelectDeviceTypeMenu() {
        return this.getSelectedType();
    }
}
