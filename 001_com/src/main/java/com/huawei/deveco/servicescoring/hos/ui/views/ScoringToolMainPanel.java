/*
 * Builds and drives the scoring tool's main panel, a scrollable view whose centre shows one of
 * three things: the test form, a loading spinner or the detailed results. A label acts as the
 * start/stop button, and its current text decides which action a click runs. Starting checks the
 * selection, then runs a background worker that installs the hap on the chosen device, starts the
 * dynamic performance test and runs the static compatibility check. Stopping runs a second worker
 * that collects both results, stores them in ToolTaskManager and swaps in the results panel. The
 * fields deviceItem, resultInfo, staticComResult and dynamicPerfResult carry state from the start
 * worker to the stop worker.
 */
package com.huawei.deveco.servicescoring.hos.ui.views;

import com.huawei.deveco.hos.login.DevEcoOutput;
import com.huawei.deveco.servicescoring.hos.testapp.model.DeviceInfo;
import com.huawei.deveco.servicescoring.hos.testapp.model.Item;
import com.huawei.deveco.servicescoring.hos.testapp.model.ResultInfo;
import com.huawei.deveco.servicescoring.hos.testapp.model.ScoreToolTraceInfo;
import com.huawei.deveco.servicescoring.hos.testapp.service.InstallAppService;
import com.huawei.deveco.servicescoring.hos.testapp.service.TestAppService;
import com.huawei.deveco.servicescoring.hos.testapp.service.ToolTaskManager;
import com.huawei.deveco.servicescoring.hos.testapp.utils.AppFileUtils;
import com.huawei.deveco.servicescoring.hos.testapp.utils.CommonUtil;
import com.huawei.deveco.servicescoring.hos.testapp.utils.SignerException;
import com.huawei.deveco.servicescoring.hos.testresult.sdk.PerfMonitorSdkService;
import com.huawei.deveco.servicescoring.hos.testresult.sdk.StaticCompatibilitySdkService;
import com.huawei.deveco.servicescoring.hos.utils.IconUtils;
import com.huawei.deveco.servicescoring.hos.utils.ScoringToolMessageBundle;
import com.intellij.ide.ui.LafManager;
import com.intellij.ide.ui.LafManagerListener;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.ui.components.JBLabel;
import com.intellij.ui.components.JBLoadingPanel;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;
import com.intellij.util.messages.MessageBusConnection;
import com.intellij.util.ui.AsyncProcessIcon;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ExecutionException;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingWorker;

import org.apache.commons.lang3.StringUtils;

/**
 * tool main panel
 */
public class ScoringToolMainPanel implements Disposable {
    private static final Logger LOG = Logger.getInstance(ScoringToolMainPanel.class);
    private final StaticCompatibilitySdkService staticCompatibilitySdkService;
    private final PerfMonitorSdkService perfMonitorSdkService;
    private final InstallAppService installAppService;
    /**
     * Message bus connection for look-and-feel events; it is opened in changeTheme and closed in
     * dispose.
     */
    private transient MessageBusConnection connect;
    private JPanel rootPanel;
    private JPanel mainPanel;
    private JPanel testMainPanel;
    private JLabel testResultIcon;
    private JPanel testResultTopPanel;
    private JLabel testResultLable;
    private JPanel testResultPanel;
    /**
     * A JLabel used as the start/stop button; its text is compared with the localized start
     * message to decide which action a click runs.
     */
    private JLabel testButton;
    /**
     * Despite its name this is a panel; it holds the "testing" and device-traverse labels shown
     * while a test runs.
     */
    private JPanel testTipsLabel;
    private JScrollPane mainScrollPane;
    private JPanel testBottomPanel;
    private JLabel testing;
    /**
     * Results view created anew each time a stop completes successfully.
     */
    private DetailResultsPanel jPanel;
    private ScoringToolTestPanel scoringToolTestPanel;
    /**
     * Device info tip text keyed by the device key used in the combo box items; filled by
     * setDeviceCombobox.
     */
    private Map<String, String> deviceInfoTipsMap;
    /**
     * DeviceInfo for each device key, handed to ToolTaskManager when a test starts.
     */
    private Map<String, DeviceInfo> resultDeviceInfoMap;
    private final Project myProject;
    /**
     * Dynamic result returned by stopDynamicTest; it is replaced by a default JSON string when
     * empty.
     */
    private String dynamicPerfResult;
    /**
     * Static compatibility result produced by the start worker and read by the stop worker; it
     * stays null if the start worker never reached the check.
     */
    private String staticComResult;
    /**
     * Install result from the start worker; the stop worker reads its profile bundle name, so a
     * start must have installed successfully first.
     */
    private ResultInfo resultInfo;
    /**
     * Device chosen at the last accepted click; both workers read its key.
     */
    private Item deviceItem;
    /**
     * Spinner created by setLoadingPanel and stopped by showDetailResultsPanel.
     */
    private JBLoadingPanel loadingPanel;
    private JPanel platformsLoadingPanel;
    private JBLabel platformsLoadingLabel;
    private AsyncProcessIcon platformsLoadingIcon;
    private JPanel deviceTipsPanel;
    private JLabel deviceTipsLabel;
    private JLabel unlockTipsLabel;
    private JPanel testBottomMainPanel;
    private JPanel testButtonPanel;
    private JPanel bottomPanel;

    /**
     * Constructor
     *
     * @param myProject Project
     */
    public ScoringToolMainPanel(Project myProject) {
        // Must run first because init and the listeners dereference the components it creates.
        $$$setupUI$$$();
        this.staticCompatibilitySdkService = new StaticCompatibilitySdkService();
        this.perfMonitorSdkService = PerfMonitorSdkService.getInstance();
        this.installAppService = new InstallAppService();
        this.deviceInfoTipsMap = new HashMap<String, String>();
        this.resultDeviceInfoMap = new HashMap<>();
        this.myProject = myProject;
        // init creates scoringToolTestPanel, which initDeviceListener and setDeviceCombobox then
        // use, so this order is required.
        this.init(myProject);
        this.initListener();
        this.initDeviceListener();
        TestAppService testAppService = new TestAppService(myProject);
        // Fills the combo box with the devices connected at construction time and selects the
        // first entry.
        setDeviceCombobox(testAppService.getHarmonyDeviceList());
        // Called explicitly as well, so the button style is set even if no selection event reached
        // the listener.
        this.changeTestButtonStyleByDevice();
    }

    /**
     * return Tool Main Panel
     *
     * @return {@link JPanel}
     */
    public JPanel getRootPanel() {
        // Returns the same panel as $$$getRootComponent$$$.
        return rootPanel;
    }

    /**
     * set Tool Main Panel
     *
     * @param rootPanel {@link JPanel}
     */
    public void setRootPanel(JPanel rootPanel) {
        // Replacing the root panel does not rebuild the layout; every other component field still
        // points at the components built by $$$setupUI$$$.
        this.rootPanel = rootPanel;
    }

    private void init(Project myProject) {
        // Scrolls 10 pixels per wheel or arrow step, instead of the much slower default.
        this.mainScrollPane.getVerticalScrollBar().setUnitIncrement(10);
        this.mainScrollPane.setBorder(BorderFactory.createEmptyBorder());
        this.testResultIcon.setIcon(IconUtils.getImageIcon(IconUtils.TEST_RESULT_ARROW, 16, 16));
        this.testResultLable.setText(ScoringToolMessageBundle.message("scoring.tool.testresults"));
        this.testing.setText(ScoringToolMessageBundle.message("scoring.tool.testing"));
        this.platformsLoadingLabel.setText(ScoringToolMessageBundle.message("scoring.tool.connecting"));
        // The test form is the single child of testMainPanel; every later view swap removes child
        // 0 and adds the new view.
        this.scoringToolTestPanel = new ScoringToolTestPanel(myProject);
        this.testMainPanel.add(this.scoringToolTestPanel.getRootPanel());
        // The results header with the back arrow stays hidden until results are shown.
        this.testResultTopPanel.setVisible(false);
        this.testButton.setBorder(BorderFactory.createEmptyBorder());
        this.testTipsLabel.setForeground(IconUtils.getLabelBackGroundColor());
        this.testTipsLabel.setVisible(false);
        this.testButton.setText(ScoringToolMessageBundle.message("scoring.tool.start.test"));
        this.platformsLoadingPanel.setVisible(false);
        this.testing.setForeground(IconUtils.getLabelBackGroundColor());
        this.platformsLoadingLabel.setForeground(IconUtils.getLabelBackGroundColor());
        this.deviceTipsLabel.setForeground(IconUtils.getLabelBackGroundColor());
        this.deviceTipsLabel.setText(ScoringToolMessageBundle.message("scoring.tool.device.traverse.app"));
        this.unlockTipsLabel.setForeground(IconUtils.getLabelBackGroundColor());
        this.unlockTipsLabel.setText(ScoringToolMessageBundle.message("scoring.tool.device.screen.on"));
        // Subscribes this panel to theme changes; this needs the scoring panel already built
        // because the listener recolours its bottom components.
        this.changeTheme();
    }

    private void initListener() {
        testButtonListener();
        testResultListener();
    }

    private void testButtonListener() {
        // Handles clicks on the label as a button, plus the hand cursor on hover.
        this.testButton.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent mouseEvent) {
                super.mouseClicked(mouseEvent);
                // The button has no separate state flag, so the visible text is the state: the
                // start message means idle, and anything else means a test is running.
                boolean isStart = ScoringToolMessageBundle.message("scoring.tool.start.test")
                    .equals(testButton.getText());
                // Returns true when the click must be ignored. Along the way it may show a dialog
                // and refresh the device list.
                if (checkTestButton(isStart)) {
                    return;
                }
                if (isStart) {
                    // Stores the current time in the trace duration field before the worker
                    // starts, so the trace can later measure from the click.
                    ToolTaskManager.getInstance(myProject).getScoreToolTraceInfo()
                        .setDuration(System.currentTimeMillis());
                    startTest();
                } else {
                    stopTest();
                }
            }

            @Override
            public void mouseEntered(MouseEvent mouseEvent) {
                super.mouseEntered(mouseEvent);
                // A new Cursor is built on every hover; the next handler restores the default
                // cursor on exit.
                Cursor handCursor = new Cursor(Cursor.HAND_CURSOR);
                testButton.setCursor(handCursor);
            }

            @Override
            public void mouseExited(MouseEvent mouseEvent) {
                super.mouseExited(mouseEvent);
                Cursor handCursor = new Cursor(Cursor.DEFAULT_CURSOR);
                testButton.setCursor(handCursor);
            }
        });
    }

    /**
     * Returns true to cancel the click. This happens when the button is disabled (during the
     * connecting phase), when starting with no selected path, or when the selected combo entry has
     * no device key. Returns false and updates deviceItem otherwise.
     */
    private boolean checkTestButton(boolean isStart) {
        if (!this.testButton.isEnabled()) {
            return true;
        }
        Map<Integer, Item> selectedPathMap = ToolTaskManager.getInstance(myProject).getShowPathMap();
        // Starting needs at least one selected path, but stopping does not. In every other case
        // the device list is read again, and the earlier selection is kept if still listed.
        if (selectedPathMap.isEmpty() && isStart) {
            CommonUtil.showMessageDialog(ScoringToolMessageBundle.message("scoring.tool.select.hap"));
            return true;
        } else {
            // Read before the refresh, because setDeviceCombobox clears the items and selects
            // index 0.
            Object previousItem = this.scoringToolTestPanel.getDeviceComboBox().getSelectedItem();
            TestAppService testAppService = new TestAppService(myProject);
            setDeviceCombobox(testAppService.getHarmonyDeviceList());
            if (previousItem instanceof Item) {
                for (int i = 0; i < this.scoringToolTestPanel.getDeviceComboBox().getItemCount(); i++) {
                    // Objects.equals is used because the "no device" placeholder item has a null
                    // key.
                    if (Objects.equals(this.scoringToolTestPanel.getDeviceComboBox().getItemAt(i).getKey(),
                        ((Item) previousItem).getKey())) {
                        this.scoringToolTestPanel.getDeviceComboBox().setSelectedIndex(i);
                        break;
                    }
                }
            }
        }
        // deviceItem is only overwritten when the selection is an Item, so a non-Item selection
        // leaves the earlier device in place.
        Object selectDeviceItem = this.scoringToolTestPanel.getDeviceComboBox().getSelectedItem();
        if (selectDeviceItem != null && selectDeviceItem instanceof Item) {
            this.deviceItem = (Item) selectDeviceItem;
        }
        // A null key identifies the placeholder that setDeviceCombobox adds when the device map is
        // empty. For example, with no device connected the list holds only that placeholder, so
        // this branch shows the connect dialog and cancels the click.
        if (selectDeviceItem == null || this.deviceItem.getKey() == null) {
            CommonUtil.showMessageDialog(ScoringToolMessageBundle.message("scoring.tool.connect.device"));
            // If the device vanished while a test was running, the text goes back to start so the
            // next click takes the start path.
            if (ScoringToolMessageBundle.message("scoring.tool.stop.test").equals(testButton.getText())) {
                testButton.setText(ScoringToolMessageBundle.message("scoring.tool.start.test"));
            }
            return true;
        }
        return false;
    }

    private void startTest() {
        // Runs the install and test start off the UI thread. The two publish calls mark two phases
        // that process turns into UI changes on the event thread.
        SwingWorker<Integer, Void> worker = new SwingWorker<Integer, Void>() {
            // Counts process calls; setStartStyle maps 0 to the connecting look and 1 to the
            // running look.
            private int index = 0;

            @Override
            protected Integer doInBackground() {
                // Phase 0: the button is disabled and the connecting spinner is shown before the
                // slow install begins.
                publish();
                // A key equal to the "no device" message ends the worker with 0 and no install.
                if (ScoringToolMessageBundle.message("scoring.tool.no.device").equals(deviceItem.getKey())) {
                    return 0;
                }
                Item selectedDevice = deviceItem;
                ToolTaskManager toolTaskManager = ToolTaskManager.getInstance(myProject);
                // Uses the DeviceInfo that setDeviceCombobox stored for this key; the lookup gives
                // null for a key it never stored.
                toolTaskManager.setDeviceInfo(resultDeviceInfoMap.get(deviceItem.getKey()));
                // Kept in a field because stopTest later needs the bundle name from its profile
                // info.
                resultInfo = installAppService.installHap(myProject, selectedDevice.getKey());
                // On install failure the worker returns 1 after reporting the content, deleting
                // the app directory and marking the trace as failed; done() then resets the
                // button.
                if (!resultInfo.isSuccess()) {
                    DevEcoOutput.showWarningActivateDevEcoOutput(myProject, resultInfo.getResultContent());
                    AppFileUtils.deleteDirectory();
                    errorInfoTrace(resultInfo.getResultTraceContent());
                    return 1;
                }
                // 启动性能测试
                perfMonitorSdkService.startDynamicTest(myProject, deviceItem.getKey(),
                    resultInfo.getProfileInfo().getBundleName(), resultInfo.getProfileInfo().getMainAbility());
                // 执行静态兼容性分析
                publish();
                // Runs after phase 1 is published, so the user can already press stop while this
                // check is still running.
                staticComResult = staticCompatibilitySdkService.checkStaticCompatibility();
                return 0;
            }

            @Override
            protected void process(List<Void> chunks) {
                // Runs on the event thread. Each call applies the style for the current phase and
                // moves to the next one.
                setStartStyle(index);
                index++;
            }

            @Override
            protected void done() {
                try {
                    // get() rethrows any exception from doInBackground wrapped in
                    // ExecutionException. A result of 0 leaves the UI in the running state set by
                    // phase 1.
                    int flag = get();
                    if (flag == 1) {
                        revertTestButton();
                        CommonUtil.scoreToolTrace(myProject);
                    }
                } catch (ExecutionException | SignerException | InterruptedException e) {
                    // Any failure in the worker is logged and handled as a failed start, which
                    // resets the button and sends the trace.
                    LOG.info(String.format(Locale.ROOT, "tool_error_appTest:%s", e.getMessage()));
                    startFailOperation();
                }
            }
        };
        worker.execute();
    }

    private void stopTest() {
        // Collects the results off the UI thread. The single publish swaps the form for a spinner
        // before the slow stop call.
        SwingWorker<Integer, Void> worker = new SwingWorker<Integer, Void>() {
            @Override
            protected Integer doInBackground() {
                publish();
                // 停止性能测试
                dynamicPerfResult = perfMonitorSdkService.stopDynamicTest(deviceItem.getKey(),
                    resultInfo.getProfileInfo().getBundleName());
                // A missing static result is replaced by a success response with an empty issue
                // list, so the results view always has a static result to read.
                if (StringUtils.isEmpty(staticComResult)) {
                    staticComResult = "{\"code\":\"200\",\"msg\":\"success\",\"report\":{\"issue\":[]}}";
                }
                // A missing dynamic result is replaced by a response whose content is an empty
                // array.
                if (StringUtils.isEmpty(dynamicPerfResult)) {
                    dynamicPerfResult = "{\"data\":{\"name\":\"get_result_return\","
                        + "\"destination\":\"\",\"source\":\"mobile\",\"time\":\"\",\"content\":\"[]\"}}";
                    // The dynamic result is stored here only in this default case, while the
                    // static result below is always stored.
                    ToolTaskManager.getInstance(null).setDynamicPerformanceResult(dynamicPerfResult);
                }
                // Stored before the worker returns, so the results panel built in done() can read
                // it.
                ToolTaskManager.getInstance(myProject).setStaticCompatibilityResult(staticComResult);
                // Removes the app files once the results are collected, on success as well as when
                // defaults were used.
                AppFileUtils.deleteDirectory();
                return 0;
            }

            @Override
            protected void process(List<Void> chunks) {
                // Hides the bottom area as well, so the button cannot be clicked while results are
                // being collected.
                setLoadingPanel();
            }

            @Override
            protected void done() {
                try {
                    get();
                    // Only runs when get() did not throw, so the results panel is never shown for
                    // a failed collection.
                    showDetailResultsPanel();
                } catch (ExecutionException | InterruptedException | SignerException e) {
                    // If the results cannot be collected or the panel cannot be built, the button
                    // is enabled again and the test form is shown, so the user can start over.
                    String errorInfo = ScoringToolMessageBundle.message("scoring.tool.unknown.error");
                    DevEcoOutput.showWarningActivateDevEcoOutput(myProject, errorInfo);
                    LOG.info(String.format(Locale.ROOT, "tool_error_appTest_done:%s", e.getMessage()));
                    testButton.setBackground(IconUtils.getHighLightColor());
                    testButton.setEnabled(true);
                    platformsLoadingPanel.setVisible(false);
                    backTestMainPanel();
                    errorInfoTrace(errorInfo);
                } finally {
                    // The trace is sent whether or not the results were shown, after
                    // errorInfoTrace has marked any failure.
                    CommonUtil.scoreToolTrace(myProject);
                }
            }
        };
        worker.execute();
    }

    /**
     * Phase 0 disables the button and shows "connecting". Phase 1 enables it as a stop button and
     * shows the testing tips. Any other index changes nothing.
     */
    private void setStartStyle(int index) {
        switch (index) {
            case 0:
                this.platformsLoadingPanel.setVisible(true);
                this.testButton.setEnabled(false);
                // A grey background signals that the label is disabled, since a JLabel does not
                // grey out its background by itself.
                this.testButton.setBackground(Color.LIGHT_GRAY);
                this.deviceTipsPanel.setVisible(false);
                break;
            case 1:
                this.platformsLoadingPanel.setVisible(false);
                this.testTipsLabel.setVisible(true);
                this.testButton.setEnabled(true);
                this.testButton.setBackground(IconUtils.getHighLightColor());
                this.testButton.setText(ScoringToolMessageBundle.message("scoring.tool.stop.test"));
                break;
            default:
                break;
        }
    }

    /**
     * Used when the start worker threw: it reports a generic start failure, restores the idle
     * state, marks the trace as failed and sends it.
     */
    private void startFailOperation() {
        String errorInfo = ScoringToolMessageBundle.message("scoring.tool.start.failed");
        DevEcoOutput.showWarningActivateDevEcoOutput(myProject, errorInfo);
        testButton.setBackground(IconUtils.getHighLightColor());
        revertTestButton();
        errorInfoTrace(errorInfo);
        CommonUtil.scoreToolTrace(myProject);
    }

    /**
     * Restores the idle state: the start text, an enabled highlighted button, no spinner or
     * testing tips, and the device tips visible again.
     */
    private void revertTestButton() {
        this.setTestButtonStyle();
        testButton.setEnabled(true);
        platformsLoadingPanel.setVisible(false);
        testTipsLabel.setVisible(false);
        testButton.setText(ScoringToolMessageBundle.message("scoring.tool.start.test"));
        deviceTipsPanel.setVisible(true);
    }

    /**
     * Stops the spinner added by setLoadingPanel, then replaces it with a fresh results panel and
     * reveals the header whose arrow leads back.
     */
    private void showDetailResultsPanel() {
        loadingPanel.stopLoading();
        jPanel = new DetailResultsPanel(myProject);
        // testMainPanel is kept at one child, so removing index 0 drops the spinner before the
        // results panel is added.
        if (testMainPanel.getComponentCount() > 0) {
            testMainPanel.remove(0);
        }
        testMainPanel.add(jPanel.getRootPanel());
        testResultTopPanel.setVisible(true);
        // revalidate and repaint are needed after swapping children, or the old layout would stay
        // on screen.
        testMainPanel.revalidate();
        testMainPanel.repaint();
        testMainPanel.updateUI();
    }

    /**
     * Shows the spinner in place of the current view; the empty Disposable gives JBLoadingPanel
     * the parent it requires.
     */
    private void setLoadingPanel() {
        if (testMainPanel.getComponentCount() > 0) {
            testMainPanel.remove(0);
        }
        Disposable parentDisposable = new Disposable() {
            @Override
            public void dispose() {
            }
        };
        loadingPanel = new JBLoadingPanel(new BorderLayout(), parentDisposable);
        testMainPanel.add(loadingPanel);
        loadingPanel.startLoading();
        testMainPanel.revalidate();
        testMainPanel.repaint();
        testMainPanel.updateUI();
        testBottomPanel.setVisible(false);
    }

    private void testResultListener() {
        // The arrow icon in the results header takes the user back to the test form.
        this.testResultIcon.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent mouseEvent) {
                super.mouseClicked(mouseEvent);
                // Refreshes the combo box look, since a theme change may have happened while it
                // was not in the hierarchy.
                scoringToolTestPanel.getDeviceComboBox().updateUI();
                backTestMainPanel();
            }

            @Override
            public void mouseEntered(MouseEvent mouseEvent) {
                super.mouseEntered(mouseEvent);
                Cursor handCursor = new Cursor(Cursor.HAND_CURSOR);
                testResultIcon.setCursor(handCursor);
            }

            @Override
            public void mouseExited(MouseEvent mouseEvent) {
                super.mouseExited(mouseEvent);
                Cursor handCursor = new Cursor(Cursor.DEFAULT_CURSOR);
                testResultIcon.setCursor(handCursor);
            }
        });
    }

    private void initDeviceListener() {
        // Combo action events also fire when items are removed, added or reselected, so the info
        // label tracks every refresh as well as user picks.
        this.scoringToolTestPanel.getDeviceComboBox().addActionListener(actionEvent -> changeTestButtonStyleByDevice());
        // Each click on the combo box lists the connected devices again and reselects the first
        // entry.
        this.scoringToolTestPanel.getDeviceComboBox().addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent mouseEvent) {
                super.mouseClicked(mouseEvent);
                TestAppService testAppService = new TestAppService(myProject);
                setDeviceCombobox(testAppService.getHarmonyDeviceList());
            }
        });
    }

    /**
     * Rebuilds the device list from a map of device key to four strings. Items 0 and 1 form the
     * display name, and items 2 and 3 fill the info tip and DeviceInfo. Entries with any other
     * size are skipped. For example, key K with [a, b, c, d] gives the entry "a b [K]". The
     * brackets are omitted when the key equals the remote-device message.
     */
    private void setDeviceCombobox(Map<String, List<String>> deviceMap) {
        this.scoringToolTestPanel.getDeviceComboBox().removeAllItems();
        if (deviceMap.isEmpty()) {
            // The placeholder has a null key, which checkTestButton uses to reject a start.
            Item noDevice = new Item(null, ScoringToolMessageBundle.message("scoring.tool.no.device"), false);
            this.scoringToolTestPanel.getDeviceComboBox().addItem(noDevice);
            this.scoringToolTestPanel.getDeviceInfoLabel()
                .setText(ScoringToolMessageBundle.message("scoring.tool.connect.device"));
            this.scoringToolTestPanel.getQuestionIcon().setVisible(true);
        } else {
            for (Map.Entry<String, List<String>> deviceEntry : deviceMap.entrySet()) {
                List<String> deviceInfo = deviceEntry.getValue();
                String showDevice = "";
                String deviceName = "";
                // Only a list of exactly four values is used, so all four indexes below are in
                // range.
                if (!deviceInfo.isEmpty() && deviceInfo.size() == 4) {
                    deviceName = deviceInfo.get(0) + " " + deviceInfo.get(1);
                    if (ScoringToolMessageBundle.message("scoring.tool.remote.devicesn")
                        .equals(deviceEntry.getKey())) {
                        showDevice = deviceName;
                    } else {
                        showDevice = deviceName + " [" + deviceEntry.getKey() + "]";
                    }
                    this.deviceInfoTipsMap.put(deviceEntry.getKey(), ScoringToolMessageBundle
                        .message("scoring.tool.device.info", deviceInfo.get(2), deviceInfo.get(3)));
                    this.resultDeviceInfoMap.put(deviceEntry.getKey(),
                        new DeviceInfo(deviceName, deviceInfo.get(2), deviceInfo.get(3)));
                    Item deviceItem = new Item(deviceEntry.getKey(), showDevice, false);
                    this.scoringToolTestPanel.getDeviceComboBox().addItem(deviceItem);
                }
            }
            // Shows the tip for the first entry, matching the index 0 selection made below.
            this.scoringToolTestPanel.getDeviceInfoLabel()
                .setText(this.deviceInfoTipsMap.get(this.scoringToolTestPanel.getDeviceComboBox().getItemAt(0).getKey()));
            this.scoringToolTestPanel.getQuestionIcon().setVisible(false);
        }
        // Always selects the first entry, either the placeholder or the first device added.
        this.scoringToolTestPanel.getDeviceComboBox().setSelectedIndex(0);
    }

    /**
     * Whatever the selection, the button ends in the highlight style. Only a real device item also
     * updates the info label from deviceInfoTipsMap.
     */
    private void changeTestButtonStyleByDevice() {
        Object selectItem = scoringToolTestPanel.getDeviceComboBox().getSelectedItem();
        if (selectItem != null && !"".equals(selectItem) && selectItem instanceof Item) {
            Item item = (Item) selectItem;
            if (!ScoringToolMessageBundle.message("scoring.tool.no.device").equals(item.getValue())) {
                scoringToolTestPanel.getDeviceInfoLabel().setText(deviceInfoTipsMap.get(item.getKey()));
                if (!ToolTaskManager.getInstance(myProject).getShowPathMap().isEmpty()) {
                    setTestButtonStyle();
                    return;
                }
            }
        }
        setTestButtonStyle();
    }

    /**
     * setOpaque(true) is needed because a JLabel paints its background only when opaque.
     */
    private void setTestButtonStyle() {
        testButton.setBackground(IconUtils.getHighLightColor());
        testButton.setForeground(Color.WHITE);
        testButton.setOpaque(true);
    }

    // !!IJ Warning: do not delete or modify the method signature.
    // attributes instantiation required by designer
    private void createUIComponents() {
        // create loading icon components
        this.platformsLoadingIcon = new AsyncProcessIcon("load...");
    }

    /**
     * Puts the test form back as the single child and returns the bottom area to its idle start
     * state.
     */
    private void backTestMainPanel() {
        if (testMainPanel.getComponentCount() > 0) {
            testMainPanel.remove(0);
        }
        testMainPanel.add(scoringToolTestPanel.getRootPanel());
        testMainPanel.revalidate();
        testMainPanel.repaint();
        testMainPanel.updateUI();
        testResultTopPanel.setVisible(false);
        testBottomPanel.setVisible(true);
        testTipsLabel.setVisible(false);
        testButton.setText(ScoringToolMessageBundle.message("scoring.tool.start.test"));
        deviceTipsPanel.setVisible(true);
    }

    private void errorInfoTrace(String resultContent) {
        // Marks the shared trace as failed with the message; CommonUtil.scoreToolTrace sends it
        // later.
        ScoreToolTraceInfo scoreToolTraceInfo = ToolTaskManager.getInstance(myProject).getScoreToolTraceInfo();
        scoreToolTraceInfo.setResult("false");
        scoreToolTraceInfo.setErrorMessage(resultContent);
    }

    /**
     * Tool Main Panel change theme listener
     */
    private void changeTheme() {
        // Backgrounds are set again on each theme change, so the bottom panels follow the new
        // theme colours.
        LafManagerListener lafTheme = new LafManagerListener() {
            @Override
            public void lookAndFeelChanged(LafManager source) {
                testButton.setBackground(IconUtils.getHighLightColor());
                testBottomPanel.setBackground(IconUtils.getPathBackgroundColor());
                testTipsLabel.setBackground(IconUtils.getPathBackgroundColor());
                platformsLoadingPanel.setBackground(IconUtils.getPathBackgroundColor());
                deviceTipsPanel.setBackground(IconUtils.getPathBackgroundColor());
                unlockTipsLabel.setBackground(IconUtils.getPathBackgroundColor());
                testBottomMainPanel.setBackground(IconUtils.getPathBackgroundColor());
                testButtonPanel.setBackground(IconUtils.getPathBackgroundColor());
                bottomPanel.setBackground(IconUtils.getPathBackgroundColor());
            }
        };
        // Passing this as the parent ties the connection's lifetime to this panel's disposal.
        connect = ApplicationManager.getApplication().getMessageBus().connect(this);
        connect.subscribe(LafManagerListener.TOPIC, lafTheme);
    }

    /**
     * The null check and reset make repeated dispose calls harmless.
     */
    @Override
    public void dispose() {
        // 释放资源
        if (connect != null) {
            connect.disconnect();
            connect = null;
        }
    }

    /**
     * Method generated by IntelliJ IDEA GUI Designer
     *
     * @noinspection ALL
     */
    private void $$$setupUI$$$() {
        // Must come before the layout code, because platformsLoadingIcon is added to the loading
        // panel further down.
        createUIComponents();

        // Layout: the root holds a scroll pane whose view is a two-row grid. The top row holds
        // mainPanel (results header north, swapped view centre) and the bottom row holds the
        // button area.
        rootPanel = new JPanel();
        rootPanel.setLayout(new BorderLayout(0, 0));
        mainScrollPane = new JScrollPane();
        mainScrollPane.setVerticalScrollBarPolicy(20);
        rootPanel.add(mainScrollPane, BorderLayout.CENTER);
        testBottomMainPanel = new JPanel();
        testBottomMainPanel.setLayout(new GridLayoutManager(2, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
        mainScrollPane.setViewportView(testBottomMainPanel);
        mainPanel = new JPanel();
        mainPanel.setLayout(new BorderLayout(0, 0));
        testBottomMainPanel.add(mainPanel, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER,
            GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
            GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null,
            null, 0, false));
        testResultTopPanel = new JPanel();
        // The results header grid puts 20 and 15 pixel vertical gaps in rows 0 and 2. Row 1 holds
        // an 8 pixel left gap, the arrow and title, and a growing spacer.
        testResultTopPanel.setLayout(new GridLayoutManager(3, 7, new Insets(0, 0, 0, 0), -1, -1, false, false));
        mainPanel.add(testResultTopPanel, BorderLayout.NORTH);
        final Spacer spacer1 = new Spacer();
        testResultTopPanel.add(
            spacer1, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_VERTICAL,
                GridConstraints.SIZEPOLICY_CAN_SHRINK, GridConstraints.SIZEPOLICY_FIXED, null,
                new Dimension(-1, 20), null, 0, false));
        final Spacer spacer2 = new Spacer();
        testResultTopPanel.add(
            spacer2, new GridConstraints(2, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_VERTICAL,
                GridConstraints.SIZEPOLICY_CAN_SHRINK, GridConstraints.SIZEPOLICY_FIXED, null,
                new Dimension(-1, 15), null, 0, false));
        final Spacer spacer3 = new Spacer();
        testResultTopPanel.add(
            spacer3, new GridConstraints(1, 3, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL,
                GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW,
                GridConstraints.SIZEPOLICY_CAN_SHRINK, null, null, null, 0,
                false));
        testResultPanel = new JPanel();
        testResultPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));
        testResultTopPanel.add(
            testResultPanel, new GridConstraints(1, 1, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null, 0,
                false));
        testResultIcon = new JLabel();
        testResultIcon.setText("");
        testResultPanel.add(testResultIcon);
        testResultLable = new JLabel();
        testResultLable.setText("Test Results");
        testResultPanel.add(testResultLable);
        final Spacer spacer4 = new Spacer();
        testResultTopPanel.add(
            spacer4, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL,
                GridConstraints.SIZEPOLICY_CAN_SHRINK,
                GridConstraints.SIZEPOLICY_CAN_SHRINK,
                null, new Dimension(8, -1), null, 0, false));
        testMainPanel = new JPanel();
        testMainPanel.setLayout(new BorderLayout(0, 0));
        mainPanel.add(testMainPanel, BorderLayout.CENTER);
        testBottomPanel = new JPanel();
        // Bottom grid rows: 0 testing tips, 1 connecting spinner, 2 unlock tip, 3 a 20 pixel gap,
        // 4 the button, 6 a 30 pixel bottom margin; row 5 holds nothing.
        testBottomPanel.setLayout(new GridLayoutManager(7, 3, new Insets(0, 0, 0, 0), -1, -1, false, false));
        testBottomMainPanel.add(
            testBottomPanel, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_SOUTH, GridConstraints.FILL_HORIZONTAL,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null, 0,
                false));
        bottomPanel = new JPanel();
        bottomPanel.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
        testBottomPanel.add(
            bottomPanel, new GridConstraints(6, 0, 1, 3, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null, 0,
                false));
        final Spacer spacer5 = new Spacer();
        bottomPanel.add(
            spacer5, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_VERTICAL,
                GridConstraints.SIZEPOLICY_CAN_SHRINK, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(-1, 30),
                null, 0, false));
        testTipsLabel = new JPanel();
        testTipsLabel.setLayout(new GridLayoutManager(2, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
        testBottomPanel.add(
            testTipsLabel, new GridConstraints(0, 0, 1, 3, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null, 0,
                false));
        testing = new JLabel();
        testing.setText("Testing");
        testTipsLabel.add(
            testing, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_NONE,
                GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        deviceTipsLabel = new JLabel();
        deviceTipsLabel.setText("");
        testTipsLabel.add(
            deviceTipsLabel, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_CENTER,
                GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null,
                null, null, 0, false));
        final Spacer spacer6 = new Spacer();
        testBottomPanel.add(
            spacer6, new GridConstraints(3, 0, 1, 3, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_VERTICAL,
                GridConstraints.SIZEPOLICY_CAN_SHRINK, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(-1, 20),
                null, 0, false));
        testButtonPanel = new JPanel();
        testButtonPanel.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
        testBottomPanel.add(
            testButtonPanel, new GridConstraints(4, 0, 1, 3, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null, 0,
                false));
        // The button label is fixed at 90 by 33 pixels through equal minimum, preferred and
        // maximum sizes.
        testButton = new JLabel();
        testButton.setHorizontalAlignment(0);
        testButton.setHorizontalTextPosition(0);
        testButton.setText("");
        testButtonPanel.add(
            testButton, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_NONE,
                GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, new Dimension(90, 33),
                new Dimension(90, 33), new Dimension(90, 33), 0, false));
        platformsLoadingPanel = new JPanel();
        platformsLoadingPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));
        testBottomPanel.add(
            platformsLoadingPanel, new GridConstraints(1, 0, 1, 3, GridConstraints.ANCHOR_CENTER,
                GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null,
                null, null, 0, false));
        platformsLoadingPanel.add(platformsLoadingIcon);
        platformsLoadingLabel = new JBLabel();
        platformsLoadingLabel.setText("Connecting...");
        platformsLoadingLabel.setVerticalAlignment(1);
        platformsLoadingPanel.add(platformsLoadingLabel);
        deviceTipsPanel = new JPanel();
        deviceTipsPanel.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
        testBottomPanel.add(
            deviceTipsPanel, new GridConstraints(2, 0, 1, 3, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null, 0,
                false));
        unlockTipsLabel = new JLabel();
        unlockTipsLabel.setText("");
        deviceTipsPanel.add(
            unlockTipsLabel, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_NONE,
                GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
    }

    /**
     * @noinspection ALL
     */
    public JComponent $$$getRootComponent$$$() {
        // Returns the same root panel as getRootPanel.
        return rootPanel;
    }
}
