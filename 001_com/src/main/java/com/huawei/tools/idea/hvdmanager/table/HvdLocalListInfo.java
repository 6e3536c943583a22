/*
 * Shows the local emulator list: HvdInfo entries loaded from HvdManagerConnection, filtered by the
 * device-type tab and the search text, above a bottom bar with the deploy path and a create-device
 * button. localHvdInfos is the cached list, which refreshHvds and forceRefresh reload before
 * updateSearchAndTypeResults pushes the filtered result into the table. setActive(true) schedules
 * refreshHvds every few seconds on a shared single-thread executor, while setActive(false),
 * stopLocalListTimerTask and dispose cancel it. isActiveTable reflects whether a local emulator is
 * installed; when it is false, showTable hides the path controls and the button.
 */
package com.huawei.tools.idea.hvdmanager.table;

import com.google.common.collect.Lists;
import com.huawei.tools.idea.hvdmanager.CreateHvdAction;
import com.huawei.tools.idea.hvdmanager.model.HvdInfo;
import com.huawei.tools.idea.hvdmanager.utils.HvdManagerConnection;
import com.huawei.tools.idea.hvdmanager.utils.HvdUtil;
import com.huawei.utils.HvdBundle;
import com.intellij.ide.BrowserUtil;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.fileChooser.FileChooser;
import com.intellij.openapi.fileChooser.FileChooserDescriptor;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.progress.Task;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.ui.HyperlinkLabel;
import com.intellij.ui.JBColor;
import com.intellij.ui.components.JBLabel;
import com.intellij.util.Consumer;
import com.intellij.util.ui.JBFont;

import java.awt.BorderLayout;
import java.awt.Font;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 控制面板。负责显示筛选工具栏，以及就显示表格更新调用入口。
 */
public class HvdLocalListInfo extends AbstractHvdListInfo {
    private static final Logger LOG = Logger.getInstance(HvdLocalListInfo.class);
    /**
     * Used both as the timer period in seconds and as the throttle window in milliseconds inside
     * refreshHvds.
     */
    private static final int REFRESH_GAP = 3;
    /**
     * Static, so every instance shares one worker thread and scheduled refreshes run one at a
     * time.
     */
    private static final ScheduledExecutorService LIST_TASK_TIMER = Executors.newSingleThreadScheduledExecutor();
    /**
     * Replaced as a whole on reload rather than edited in place. getHvds can hand this same list
     * out.
     */
    private List<HvdInfo> localHvdInfos = Lists.newArrayList();
    /**
     * Volatile because the timer thread, the progress task and the UI thread all write it; it
     * holds System.nanoTime values.
     */
    private volatile long lastRefreshTime = 0;
    private DownLoadPanel downLoadPanel;
    /**
     * The current scheduled refresh, or null when none is running.
     */
    private ScheduledFuture<?> timer;
    private JButton newDeviceButton;
    private JBLabel emulatorLocationLabel;
    private HyperlinkLabel pathChooseEditor;
    private JTextField pathText;

    /**
     * HVD列表tap构造函数
     *
     * @param project 项目
     */
    public HvdLocalListInfo(Project project) {
        super(project, "Local Emulator");

        // showTable uses the bottom-bar fields, so they must already exist at this point.
        addTypeTabListener();
        showTable(isActiveTable());

        // 监听查询
        addSearchListener(searchText -> updateSearchAndTypeResults());
    }

    @Override
    public boolean isActiveTable() {
        // 只判断本地模拟器相关信息
        return HvdManagerConnection.getInstance().isInstalledLocalEmulator();
    }

    /**
     * Create other card panel.
     *
     * @return the download panel.
     */
    @Override
    public JComponent createOtherCardPanel() {
        // Created lazily once, and the same component is returned on later calls.
        if (downLoadPanel == null) {
            downLoadPanel = new DownLoadPanel();
        }
        return downLoadPanel.getComponent();
    }

    @Override
    public void initTable() {
        HvdInfoTable hvdInfoTable = getTable();
        hvdInfoTable.initTable(HvdMode.LOCAL_EMULATOR);
    }

    @Override
    public JButton createHelpButton() {
        JButton helpButton = super.createHelpButton();
        // The browser opens only when a help URL is configured.
        helpButton.addActionListener(event -> {
            String url = HvdUtil.getHvdHelpUrl();
            if (StringUtil.isNotEmpty(url)) {
                BrowserUtil.browse(url);
            }
        });
        return helpButton;
    }

    @Override
    public JButton createRefreshButton() {
        JButton refreshButton = super.createRefreshButton();
        // Unlike the timer path, this reload ignores the throttle and runs under a modal progress
        // dialog.
        refreshButton.addActionListener(event -> forceRefresh());
        return refreshButton;
    }

    @Override
    public JPanel createSouthEastPanel() {
        // Create Device
        newDeviceButton = new JButton(new CreateHvdAction(this));
        newDeviceButton.putClientProperty("JButton.buttonType", "segmented-only");
        final Font newDeviceButtonFont;
        // The font is capped at 24 points. For example, a 28-point label font gives a 24-point
        // font with the same name and style, while a 16-point font is used as is.
        if (JBFont.label().getSize() >= 24) {
            newDeviceButtonFont = new Font(JBFont.label().getName(), JBFont.label().getStyle(), 24);
        } else {
            newDeviceButtonFont = JBFont.label();
        }
        newDeviceButton.setFont(newDeviceButtonFont);

        // Create Device Button
        JPanel southEastPanel = super.createSouthEastPanel();
        southEastPanel.add(newDeviceButton);
        return southEastPanel;
    }

    @Override
    public void stopLocalListTimerTask() {
        // Cancelling with true may interrupt a refresh in progress.
        if (timer != null) {
            timer.cancel(true);
            timer = null;
        }
    }

    @Override
    public void startLocalListTimerTask() {
        // 自动定时刷新Local Emulator列表
        setActive(true);
    }

    @Override
    @Nullable
    protected JPanel createSouthCenterPanel() {
        // 底部信息描述布局
        JPanel panel = new JPanel(new BorderLayout());
        panel.setBorder(BorderFactory.createEmptyBorder(0, 20, 0, 40));

        // 底部信息描述：模拟器安装路径
        emulatorLocationLabel = new JBLabel();
        emulatorLocationLabel.setText(HvdBundle.message("hvd.local.emulator.location.name"));
        emulatorLocationLabel.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 10));
        panel.add(emulatorLocationLabel, BorderLayout.WEST);

        // 底部信息描述：HVD Vm安装路径
        pathText = new JTextField();
        pathText.setEditable(false);
        // Read once here. The chooser listener below captures it as the folder where the chooser
        // starts.
        String defaultLocalPath = HvdManagerConnection.getInstance().getLocalDeployPath();
        pathText.setText(defaultLocalPath);
        pathText.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, JBColor.GRAY));
        pathText.setToolTipText(defaultLocalPath);

        JPanel pathTextPanel = new JPanel(new BorderLayout());
        pathTextPanel.setBorder(BorderFactory.createEmptyBorder(10, 0, 10, 10));
        pathTextPanel.add(pathText, BorderLayout.CENTER);
        panel.add(pathTextPanel, BorderLayout.CENTER);

        // 底部信息描述：提供文件选择管理器，可实现HVD Vm安装位置的调整
        pathChooseEditor = new HyperlinkLabel();
        pathChooseEditor.setHyperlinkText(HvdBundle.message("hvd.local.emulator.edit"));
        pathChooseEditor.addHyperlinkListener(hyperlinkEvent -> {
            // Does nothing when the emulator is not found.
            if (!HvdManagerConnection.getInstance().isEmulatorExist()) {
                // 模拟器不存在的不做任何事
                return;
            }

            // 打开文件选择器
            FileChooserDescriptor fileDescriptor = new FileChooserDescriptor(false, true, false, false, false, false);
            fileDescriptor.setTitle(HvdBundle.message("hvd.local.emulator.edit.title"));
            fileDescriptor.setDescription(HvdBundle.message("hvd.local.emulator.edit.description"));

            VirtualFile defaultLocationPathFile = LocalFileSystem.getInstance().findFileByPath(FileUtil.toSystemDependentName(defaultLocalPath));

            FileChooser.chooseFile(fileDescriptor, getProject(), defaultLocationPathFile, (Consumer<VirtualFile>)chosenFile -> {
                VirtualFile file = chosenFile;
                // The canonical path is what gets validated and passed to the move.
                String path = file.getCanonicalPath();
                // 检测路径的合法性
                if (!checkPath(path)) {
                    LOG.warn("The local emulator path is invaild.(" + path + ")");
                    // The warning is shown through invokeLater rather than directly from the
                    // chooser callback.
                    ApplicationManager.getApplication().invokeLater(() -> {
                        Messages.showWarningDialog(HvdBundle.message("hvd.local.emulator.check.path.info"),
                            HvdBundle.message("hvd.local.emulator.check.path.title"));
                    });
                    return;
                }

                // The shown path changes only when the move reports success.
                if (HvdManagerConnection.getInstance().moveLocalDeployedPathTo(path)) {
                    // 移动后，需要更新windows右下角的路径文字信息
                    pathText.setText(path);
                    pathText.setToolTipText(path);
                }
            });
        });
        pathChooseEditor.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 10));
        setSouthCenterFontSize();
        panel.add(pathChooseEditor, BorderLayout.EAST);
        return panel;
    }

    private void setSouthCenterFontSize() {
        Font sCenterFont;
        // Same 24-point cap as the create button, applied to the label, the path field and the
        // edit link.
        if (JBFont.label().getSize() > 24) {
            sCenterFont = new Font(JBFont.label().getName(), JBFont.label().getStyle(), 24);
        } else {
            sCenterFont = JBFont.label();
        }
        emulatorLocationLabel.setFont(sCenterFont);
        pathText.setFont(sCenterFont);
        pathChooseEditor.setFont(sCenterFont);
    }

    private void setNewDeviceButtonVisible(boolean visible) {
        if (newDeviceButton != null) {
            // The button is visible only when it is asked for and a local emulator is installed.
            newDeviceButton.setVisible(visible && HvdManagerConnection.getInstance().isInstalledLocalEmulator());
        }
    }

    @Override
    public void setActive(boolean active) {
        super.setActive(active);
        setNewDeviceButtonVisible(active);
        if (active) {
            // 自动定时刷新Local Emulator列表
            if (timer != null) {
                timer.cancel(false);
            }
            timer = LIST_TASK_TIMER.scheduleWithFixedDelay(new Runnable() {
                @Override
                public void run() {
                    refreshHvds();
                }
            }, REFRESH_GAP, REFRESH_GAP, TimeUnit.SECONDS);
        } else {
            // 入口：取消定时刷新Local Emulator列表
            if (timer != null) {
                timer.cancel(true);
                timer = null;
            }
        }
    }

    private void addTypeTabListener() {
        // 选择了不同设备类型后的事件：如手机、平板等
        addTypeTabsSelectionListener(selectedDeviceType -> {
            HvdInfoTable table = getTable();
            if ("All".equals(selectedDeviceType)) {
                table.showIconColumn();
            } else {
                table.hideIconColumn();
            }

            // 更新结果
            updateSearchAndTypeResults();
            // 显示表格
            showTable(isActiveTable());
        });
    }

    @Override
    public void refreshHvds() {
        // 判断是否过于频繁操作
        long currentTime = System.nanoTime();
        // Calls within REFRESH_GAP milliseconds of the last stamp are dropped. For example, a call
        // 1 ms after doRunHvdAction stamped the time returns at once.
        if (currentTime - lastRefreshTime < TimeUnit.MILLISECONDS.toNanos(REFRESH_GAP)) {
            return;
        }
        lastRefreshTime = currentTime;

        List<HvdInfo> hvdInfos;
        // Loading runs on the calling thread, such as the timer thread. Only the assignment and
        // the table update are posted to the UI thread.
        if (isActiveTable()) {
            hvdInfos = HvdManagerConnection.getInstance().getLocalHvdInfos(true);
        } else {
            hvdInfos = new ArrayList<>();
        }
        ApplicationManager.getApplication().invokeLater(() -> {
            localHvdInfos = hvdInfos;
            updateSearchAndTypeResults();
            showTable(isActiveTable());
        });
    }

    /**
     * 重新查询所有最新的HVD
     */
    public void forceRefresh() {
        // The stamp makes the throttle drop timer refreshes that fall in the window while the
        // modal reload runs.
        lastRefreshTime = System.nanoTime();
        // false makes the progress dialog non-cancellable.
        Task.Modal refreshTask = new Task.Modal(getProject(), "Querying Local Devices...", false) {
            @Override
            public void run(@NotNull ProgressIndicator indicator) {
                lastRefreshTime = System.nanoTime();
                localHvdInfos = HvdManagerConnection.getInstance().getLocalHvdInfos(true);
                // 重置部署文件状态
                localHvdInfos.forEach(hvdInfo -> hvdInfo.setDeployFileDirty(1));
            }

            @Override
            public void onSuccess() {
                updateSearchAndTypeResults();
                showTable(isActiveTable());
            }
        };
        if (isActiveTable()) {
            ProgressManager.getInstance().run(refreshTask);
        } else {
            // Without an installed emulator, the cache is just emptied and no progress task runs.
            localHvdInfos = new ArrayList<>();
        }
    }

    private void updateSearchAndTypeResults() {
        // 搜索
        String searchText = getSearchText().toLowerCase(Locale.ENGLISH);

        // 设备类型
        String selectedType = getSelectedType();

        // 筛选
        List<HvdInfo> selectedHvdInfos = new ArrayList<>();
        getHvds(selectedType).forEach(hvdInfo -> {
            // 全空进select
            if (StringUtil.isEmpty(searchText)) {
                selectedHvdInfos.add(hvdInfo);
                return;
            }

            // Each entry's name must be non-null here.
            String name = hvdInfo.getName().toLowerCase(Locale.ENGLISH);
            if (name.contains(searchText)) {
                selectedHvdInfos.add(hvdInfo);
            }
        });

        // 更新表格
        updateAndSelectTable(selectedHvdInfos);
    }

    @Override
    public void showTable(boolean visible) {
        // Enabled and visible flags are switched together for the path label, path field, edit
        // link and create button; then the base class shows or hides the table.
        if (!visible) {
            // 模拟器路径
            emulatorLocationLabel.setEnabled(false);
            emulatorLocationLabel.setVisible(false);
            pathChooseEditor.setEnabled(false);
            pathChooseEditor.setVisible(false);
            pathText.setEnabled(false);
            pathText.setVisible(false);

            // 创建新设备按钮
            newDeviceButton.setEnabled(false);
            newDeviceButton.setVisible(false);
        } else {
            // 模拟器路径
            emulatorLocationLabel.setEnabled(true);
            emulatorLocationLabel.setVisible(true);
            pathChooseEditor.setEnabled(true);
            pathChooseEditor.setVisible(true);
            pathText.setEnabled(true);
            pathText.setVisible(true);

            // 创建新设备按钮
            newDeviceButton.setEnabled(true);
            newDeviceButton.setVisible(true);
        }

        super.showTable(visible);
    }

    /**
     * 获取指定类型的HVD列表
     *
     * @param selectedType 指定HVD列表的类型
     * @return HVD列表
     */
    @Override
    protected List<HvdInfo> getHvds(String selectedType) {
        // "All" returns the cached list itself. Other types are matched case-insensitively against
        // getDeviceType, so an entry with a null type never matches.
        if (localHvdInfos == null) {
            return new ArrayList<>();
        }
        // 全选
        if (selectedType.equals("All")) {
            return localHvdInfos;
        }

        // 选择某一个设备类型
        List<HvdInfo> result = new ArrayList<>();
        localHvdInfos.forEach(hvdInfo -> {
            String deviceType = hvdInfo.getDeviceType();
            if (selectedType.equalsIgnoreCase(deviceType)) {
                result.add(hvdInfo);
            }
        });
        return result;
    }

    @Override
    public void doRunHvdAction() {
        // Nothing happens without a selected row. After a start, the stamp briefly holds off
        // throttled refreshes.
        HvdInfo hvdInfo = getHvdInfo();
        if (hvdInfo == null) {
            return;
        }
        HvdManagerConnection.getInstance().startLocalHvd(hvdInfo);
        lastRefreshTime = System.nanoTime();
    }

    @Override
    public void dispose() {
        // Cancels the timer with interruption, clears the connection's cache and services, and
        // empties the cached list.
        super.dispose();
        if (timer != null) {
            timer.cancel(true);
        }
        // 清除缓存和服务
        HvdManagerConnection.getInstance().clearCacheAndService();
        localHvdInfos.clear();
    }

    @Override
    public String getSelectDeviceTypeMenu() {
        return getSelectedType();
    }

    /**
     * 支持Emulator安装路径中包含空格，此处验证需要专项处理。
     *
     * @param path 需要验证的填写路径
     * @return 路径合法 true，否则 false
     */
    public static boolean checkPath(String path) {
        // The path is walked from the chosen folder up to the root, and every name must match the
        // pattern of letters, digits, whitespace and the listed punctuation. The topmost element,
        // which has no parent, is exempt, so a drive or root prefix passes. For example, "D:\Emu
        // Data\vm" is accepted because "vm" and "Emu Data" match and "D:\" is the exempt root.
        String regEx = "^[a-zA-Z0-9-_.\\s]+$";
        Pattern pattern = Pattern.compile(regEx);
        File file = new File(path);
        while (file != null) {
            if (!pattern.matcher(file.getName()).matches() && file.getParent() != null) {
                // 路径名称包含非法字符
                return false;
            }
            file = file.getParentFile();
        }
        return true;
    }
}
