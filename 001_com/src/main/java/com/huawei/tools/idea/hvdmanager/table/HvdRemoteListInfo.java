/*
 * Shows remote emulators and super devices (chains of emulators linked by getNextHvdInfo) in a
 * table with one tab per device type and one per super-device combination. The table is refreshed
 * by the button and by a timer every 12 seconds. refresh fetches emulators, and super devices only
 * for the CN region, outside the lock. Holding synObject, it regroups emulators by device type,
 * regroups super devices by their sorted type combination, and publishes those keys as super tabs.
 * It then rebuilds the table. getHvds resolves the selected tab against the super groups first,
 * then "cross:All", then the per-type groups. The result is sorted by API version descending and
 * filtered by search text across each chain. A refresh that finishes after the user has switched
 * tabs does not overwrite the table.
 */
package com.huawei.tools.idea.hvdmanager.table;

import com.google.common.collect.Lists;
import com.huawei.deveco.common.bean.LoginAccount;
import com.huawei.deveco.common.country.setting.CountryRegionSetting;
import com.huawei.deveco.emulator.remote.api.RemoteEmulatorHandler;
import com.huawei.deveco.hos.login.service.HiAiLoginService;
import com.huawei.tools.idea.hvdmanager.model.HvdInfo;
import com.huawei.tools.idea.hvdmanager.utils.HvdManagerConnection;
import com.huawei.tools.idea.hvdmanager.utils.HvdUtil;
import com.intellij.ide.BrowserUtil;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import javax.swing.JButton;
import javax.swing.JComponent;

import org.apache.commons.collections.CollectionUtils;
import org.jetbrains.annotations.Nullable;

/**
 * 远程模拟器
 */
public class HvdRemoteListInfo extends AbstractHvdListInfo {
    /**
     * Compared case-insensitively with the user's country region; super devices and the "Super
     * device" tab appear only for this region.
     */
    private static final String CN_CODE = "CN";
    /**
     * Minimum number of seconds between two non-modal (timer) refreshes.
     */
    private static final int REFRESH_GAP = 5;
    private static final long TIME_REFRESH_GAP = 12L;
    /**
     * Static, so refreshes from every instance of this class run one at a time on a single thread.
     */
    private static final ScheduledExecutorService LIST_TASK_TIMER = Executors.newSingleThreadScheduledExecutor();
    private long lastRefreshTime = 0;
    /**
     * 远程模拟器列表
     */
    private Map<String, List<HvdInfo>> remoteHvdInfos = new HashMap<>();
    /**
     * 远程模超级虚拟设备列表
     */
    private List<HvdInfo> remoteSuperHvdInfos = Lists.newArrayList();
    /**
     * Keys are "cross:" followed by the sorted device types of a chain. As a TreeMap it iterates
     * keys alphabetically, which sets the tie order of the super tabs.
     */
    private final Map<String, List<HvdInfo>> typeToSuperHvdInfos = new TreeMap<>();

    private LoginPanel loginPanel;

    /**
     * Set by the tab listener. It stays null until a tab has been selected, and in that case
     * doRunHvdAction takes the remote-emulator path.
     */
    private HvdMode mode;
    private ScheduledFuture<?> timer;

    /**
     * Held while the groups and super lists are replaced and while the table is rebuilt, since the
     * timer thread and the UI listeners both do this.
     */
    private final Object synObject = new Object();
    /**
     * Tab shown by the last table update. The empty string means nothing has been shown yet.
     */
    private String oldSelectedType = "";

    /**
     * Hvd列表构造方法
     *
     * @param project IDEA的工程实例
     */
    public HvdRemoteListInfo(@Nullable Project project) {
        super(project, "Remote Emulator");
        addTypeTabListener();
        showTable(isActiveTable());

        // 添加搜索事件
        addSearchListener(text -> {
            synchronized (synObject) {
                updateSearchAndTypeResults(false);
            }
        });
    }

    @Override
    protected void initTable() {
        HvdInfoTable hvdInfoTable = getTable();
        hvdInfoTable.initTable(HvdMode.REMOTE_EMULATOR);
    }

    @Override
    protected JComponent createOtherCardPanel() {
        if (this.loginPanel == null) {
            this.loginPanel = new LoginPanel(getProject(), this);
        }
        return this.loginPanel.getComponent();
    }

    @Override
    public JButton createHelpButton() {
        JButton helpButton = super.createHelpButton();

        // 添加help事件
        helpButton.addActionListener(event -> {
            String url = HvdUtil.getHvdHelpUrl();
            if (StringUtil.isNotEmpty(url)) {
                BrowserUtil.browse(url);
            }
        });

        return helpButton;
    }

    @Override
    protected boolean isActiveTable() {
        return isActive() && HiAiLoginService.getLoginFlag() && LoginAccount.getInstance().isRealName();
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
            timer = LIST_TASK_TIMER.scheduleWithFixedDelay(new Runnable() {
                @Override
                public void run() {
                    refresh(false);
                }
            }, TIME_REFRESH_GAP, TIME_REFRESH_GAP, TimeUnit.SECONDS);
        } else if (null != timer) {
            timer.cancel(true);
            timer = null;
        }
    }

    private void addTypeTabListener() {
        addTypeTabsSelectionListener(deviceType -> {
            String selectedDeviceType = deviceType;
            HvdInfoTable table = getTable();
            if (selectedDeviceType.startsWith("cross:")) {
                mode = HvdMode.CROSS_DEVICE;
            } else {
                mode = HvdMode.REMOTE_EMULATOR;
            }

            // The table mode and icon column are updated outside the lock; only the data rebuild
            // takes synObject.
            table.setTableMode(mode);
            if (selectedDeviceType.equals("All")) {
                table.showIconColumn();
            } else {
                table.hideIconColumn();
            }

            synchronized (synObject) {
                updateSearchAndTypeResults(false);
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
        if (!isModalTask && ((currentTime - lastRefreshTime) < TimeUnit.SECONDS.toNanos(REFRESH_GAP))) {
            return;
        }

        lastRefreshTime = currentTime;
        List<HvdInfo> remoteHvdInfoList;
        List<HvdInfo> remoteSuperHvdInfoList;
        if (this.isActiveTable()) {
            remoteHvdInfoList = HvdManagerConnection.getInstance().getRemoteHvdInfos(getProject(), isModalTask,
                    "EMULATED");
            // Super devices are fetched only if the emulator fetch did not set the exception flag
            // and the region is CN; otherwise the super list is empty. The flag is then reset, so
            // the next refresh tries again.
            if (!RemoteEmulatorHandler.isIsOccurException() && CN_CODE.equalsIgnoreCase(
                    CountryRegionSetting.getInstance().getUserCountryRegion())) {
                remoteSuperHvdInfoList = HvdManagerConnection.getInstance().getCrossHvdInfos(getProject(), isModalTask,
                        "EMULATED");
            } else {
                remoteSuperHvdInfoList = new ArrayList<>();
            }
            RemoteEmulatorHandler.setIsOccurException(false);
            lastRefreshTime = System.nanoTime();
        } else {
            remoteHvdInfoList = new ArrayList<>();
            remoteSuperHvdInfoList = new ArrayList<>();
        }

        synchronized (synObject) {
            // Both grouping steps must finish before the table rebuild, because getHvds reads
            // remoteHvdInfos, remoteSuperHvdInfos and typeToSuperHvdInfos.
            filterSingleDevice(remoteHvdInfoList);
            remoteSuperHvdInfos = remoteSuperHvdInfoList;
            updateRemoteSuperData();
            updateSearchAndTypeResults(true);
        }
    }

    private void updateSearchAndTypeResults(boolean isRefresh) {
        updateTable(isRefresh);

        // isActiveTable is read once, so the login-panel branch and showTable use the same state.
        boolean isActiveFlag = isActiveTable();
        if (!isActiveFlag && this.loginPanel != null) {
            this.loginPanel.refresh();
            // When not logged in and the region is CN, the super tabs shrink to the single "Super
            // device" entry.
            if (CN_CODE.equalsIgnoreCase(
                    CountryRegionSetting.getInstance().getUserCountryRegion())) {
                ArrayList<String> supperTypes = new ArrayList<>();
                supperTypes.add("Super device");
                this.setSuperTypes(supperTypes);
            }
        }

        this.showTable(isActiveFlag);
    }

    private void updateTable(boolean isRefresh) {
        String selectedType = getSelectedType();
        // 避免切换后刷新数据先出来
        if (isRefresh && !"".equals(oldSelectedType) && !oldSelectedType.equals(selectedType)) {
            return;
        }

        oldSelectedType = selectedType;
        List<HvdInfo> allModel = getHvds(selectedType);
        // getHvds returns null for a device type that has no group after the latest refresh, so an
        // empty table is shown.
        if (allModel == null) {
            allModel = new ArrayList<>();
        }

        List<HvdInfo> allModelSorted = allModel.stream()
                .sorted(Comparator.comparing(HvdInfo::getApiVersion).reversed())
                .collect(Collectors.toList());
        String searchText = getSearchText().toLowerCase(Locale.ENGLISH);
        // With empty search text, every device of the tab is shown in sorted order.
        if (StringUtil.isEmpty(searchText)) {
            this.updateAndSelectTable(allModelSorted);
            return;
        }

        List<HvdInfo> currentModel = new ArrayList<>();
        allModelSorted.forEach(hvdInfo -> {
            String name = hvdInfo.getName();
            // Matches on the device name or on any device chained after it, through
            // checkCrossDevice.
            if (name.toLowerCase(Locale.ENGLISH).contains(searchText) ||
                    checkCrossDevice(hvdInfo.getNextHvdInfo(), searchText)) {
                currentModel.add(hvdInfo);
            }
        });

        this.updateAndSelectTable(currentModel);
    }

    private void filterSingleDevice(List<HvdInfo> remoteSuperHvdInfoList) {
        remoteHvdInfos.clear();
        // "All" maps to the fetched list object itself; the per-type lists are new lists.
        remoteHvdInfos.put("All", remoteSuperHvdInfoList);

        for (HvdInfo hvdInfo : remoteSuperHvdInfoList) {
            List<HvdInfo> temp = new ArrayList<>();
            // Devices are grouped by getDeviceType in fetch order. Example: types phone, tv, phone
            // give "phone" → [1st, 3rd] and "tv" → [2nd].
            if (null != remoteHvdInfos.get(hvdInfo.getDeviceType())) {
                temp = remoteHvdInfos.get(hvdInfo.getDeviceType());
            }

            temp.add(hvdInfo);
            remoteHvdInfos.put(hvdInfo.getDeviceType(), temp);
        }
    }

    @Override
    protected List<HvdInfo> getHvds(String selectedType) {
        // A "cross:" combination key wins first, then "cross:All" returns every super device, and
        // anything else is looked up among the per-type groups.
        if (this.typeToSuperHvdInfos.containsKey(selectedType)) {
            return this.typeToSuperHvdInfos.get(selectedType);
        }
        if ("cross:All".equals(selectedType)) {
            return remoteSuperHvdInfos;
        } else {
            return this.remoteHvdInfos.get(selectedType);
        }
    }

    private boolean checkCrossDevice(HvdInfo hvdInfo, String searchString) {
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

        HvdManagerConnection managerConnection = HvdManagerConnection.getInstance();
        // Uses the mode field set by the tab listener, not the table's mode.
        if (this.mode == HvdMode.CROSS_DEVICE) {
            managerConnection.startCrossDevice(hvdInfo, getProject(), getHvdMode());
        } else {
            managerConnection.startRemoteHvd(hvdInfo, getProject(), getHvdMode());
        }
    }

    /**
     * Rebuilds typeToSuperHvdInfos from remoteSuperHvdInfos and publishes its keys as super tabs,
     * after "Super device" and "cross:All".
     */
    private void updateRemoteSuperData() {
        // An empty super list clears the previous groups and tabs and returns early.
        this.typeToSuperHvdInfos.clear();
        if (CollectionUtils.isEmpty(remoteSuperHvdInfos)) {
            this.setSuperTypes(Lists.newArrayList());
            return;
        }
        for (HvdInfo hvdInfo : remoteSuperHvdInfos) {
            List<String> list = getSuperDeviceTypes(hvdInfo);
            // The types are sorted, so chains with the same devices in any order share a group.
            // Example: watch → phone gives "cross:phone,watch".
            String superTypeKey = "cross:" + list.stream().sorted().collect(Collectors.joining(","));
            if (this.typeToSuperHvdInfos.containsKey(superTypeKey)) {
                this.typeToSuperHvdInfos.get(superTypeKey).add(hvdInfo);
            } else {
                List<HvdInfo> crossList = new ArrayList<>();
                crossList.add(hvdInfo);
                this.typeToSuperHvdInfos.put(superTypeKey, crossList);
            }
        }

        List<String> list = new ArrayList<>(this.typeToSuperHvdInfos.keySet());
        // Sorted by the number of comma-separated types, so smaller combinations come first. The
        // sort is stable, so keys with equal counts keep the TreeMap's alphabetical order;
        // "cross:phone,watch" precedes "cross:car,phone,watch".
        list.sort(Comparator.comparingInt(type -> type.split(",").length));

        List<String> superTypeList = Lists.newArrayList();
        if (CollectionUtils.isNotEmpty(list)) {
            superTypeList.add("Super device");
            superTypeList.add("cross:All");
            superTypeList.addAll(list);
        }
        this.setSuperTypes(superTypeList);
    }

    /**
     * Collects the device type of the given device and of each device linked after it, in chain
     * order; repeated types are kept.
     */
    private List<String> getSuperDeviceTypes(HvdInfo hvdInfo) {
        ArrayList<String> list = new ArrayList<>();
        HvdInfo currentHvdInfo = hvdInfo;
        while (currentHvdInfo != null) {
            list.add(currentHvdInfo.getDeviceType());
            currentHvdInfo = currentHvdInfo.getNextHvdInfo();
        }

        return list;
    }

    @Override
    public void dispose() {
        super.dispose();
        // cancel(true) interrupts a refresh that is in progress before the data structures are
        // cleared.
        if (this.timer != null) {
            this.timer.cancel(true);
            this.timer = null;
        }

        this.remoteHvdInfos.clear();
        this.remoteSuperHvdInfos.clear();
        this.typeToSuperHvdInfos.clear();
    }

    @Override
    public String getSelectDeviceTypeMenu() {
        return this.getSelectedType();
    }
}
