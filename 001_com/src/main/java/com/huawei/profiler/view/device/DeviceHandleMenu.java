/*
 * Builds and shows the "add session" popup menu under a label. A background task asks
 * DeviceManager for devices and builds the items: a load-from-file entry, then one submenu per
 * device. Each device submenu lists debuggable processes and then an "other processes" submenu.
 * The finished items go back to the application UI thread, which shows the popup. Picking a file
 * or a process builds a SessionInfo and hands it, with the shared SessionsCellManager, to
 * ProfilingPageFactory. parentComp is written by showDeviceMenu and read later by
 * onGetDeviceFinish, so that call order is required.
 */
package com.huawei.profiler.view.device;

import com.huawei.profiler.core.action.LocalActionHandler;
import com.huawei.profiler.core.common.ProfilingBundle;
import com.huawei.profiler.core.common.ProfilingType;
import com.huawei.profiler.core.device.DeviceManager;
import com.huawei.profiler.core.device.IDeviceUi;
import com.huawei.profiler.core.device.entity.DeviceIPPortInfo;
import com.huawei.profiler.core.device.hdc.HdcHelper;
import com.huawei.profiler.core.device.process.ProcessManager;
import com.huawei.profiler.core.device.process.entity.ProcessInfo;
import com.huawei.profiler.core.session.SessionInfo;
import com.huawei.profiler.core.session.SessionsType;
import com.huawei.profiler.core.utils.LogPrinter;
import com.huawei.profiler.core.utils.ThreadPoolUtils;
import com.huawei.profiler.thirdpart.views.common.ViewConstants;
import com.huawei.profiler.view.common.utils.IconUtils;
import com.huawei.profiler.view.pages.OpenFileDialogUtil;
import com.huawei.profiler.view.pages.ProfilingPageFactory;
import com.huawei.profiler.view.sessions.LiveSessionManager;
import com.huawei.profiler.view.sessions.SessionsCellManager;
import com.intellij.notification.Notification;
import com.intellij.notification.NotificationType;
import com.intellij.notification.Notifications;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.ui.JBMenuItem;
import com.intellij.openapi.ui.JBPopupMenu;
import com.intellij.ui.components.JBTabbedPane;

import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

/**
 * This class is dealing with device shows
 *
 */
public final class DeviceHandleMenu implements IDeviceUi {

    private static final LogPrinter LOGGER = LogPrinter.createLogger(DeviceHandleMenu.class);

    private final HdcHelper hdcHelper;

    private final SessionsCellManager sessionsCellManager;

    /**
     * Anchor label for the popup; each showDeviceMenu call overwrites it, so a menu finishing
     * after a newer call is shown under the newer label.
     */
    private JLabel parentComp;


    /**
     * DeviceHandleMenu
     *
     * @param sessionsCellManager session cell manager
     */
    public DeviceHandleMenu(SessionsCellManager sessionsCellManager) {
        this.sessionsCellManager = sessionsCellManager;
        this.hdcHelper = HdcHelper.getInstance();
    }


    /**
     * showDeviceMenu in other thread。
     *
     * @param parentComp rely on the component
     */
    public void showDeviceMenu(JLabel parentComp) {
        // Stored before the background task starts because onGetDeviceFinish runs later on the UI
        // thread and reads this field rather than a parameter.
        this.parentComp = parentComp;
        ThreadPoolUtils.runInBackground(() -> {
            DeviceManager deviceManager = DeviceManager.getInstance();
            List<DeviceIPPortInfo> deviceIPPortInfos;
            // A live-session count of zero passes false to getDevicesInfo; any other count passes
            // true.
            if (LiveSessionManager.getInstance().getLiveSessionCount() == 0) {
                LOGGER.info("no live session");
                deviceIPPortInfos = deviceManager.getDevicesInfo(false);
            } else {
                LOGGER.info("has live session");
                deviceIPPortInfos = deviceManager.getDevicesInfo(true);
            }
            // All menu building, including the per-device process queries in getDevicesItems, runs
            // here on the background thread; only the showing step runs on the UI thread.
            List<Component> menuItems = getDevicesMenus(deviceIPPortInfos);
            // invokeAndWait keeps the background task blocked until onGetDeviceFinish has
            // returned, whether or not a popup was shown.
            ApplicationManager.getApplication().invokeAndWait(() -> onGetDeviceFinish(menuItems));
        });
    }

    private List<Component> getDevicesMenus(List<DeviceIPPortInfo> deviceIPPortInfos) {
        List<Component> menuItemList = new ArrayList<>();
        // The load-from-file entry is always first and is present even when no device is found.
        JBMenuItem loadFromFileItem = new JBMenuItem(ProfilingBundle.message("LoadFromFile"));
        loadFromFileItem.addActionListener(new LoadFromFileMouseListener(sessionsCellManager));
        menuItemList.add(loadFromFileItem);
        List<Component> devicesMenus = getDevicesItems(deviceIPPortInfos);
        menuItemList.addAll(devicesMenus);
        return menuItemList;
    }


    /**
     * onGetDeviceFinish
     *
     * @param deviceMenus device menus
     */
    public void onGetDeviceFinish(List<Component> deviceMenus) {
        // Runs before the focus check, so the label gets its icon back and is re-enabled even when
        // the popup is skipped.
        parentComp.setIcon(IconUtils.ADD_SESSION);
        parentComp.setEnabled(true);
        // With no active window the built items are dropped and nothing is shown.
        if (KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow() == null) {
            return;
        }
        JBPopupMenu popupMenu = new JBPopupMenu();
        for (Component menuItem : deviceMenus) {
            popupMenu.add(menuItem);
        }
        if (parentComp.isShowing()) {
            // Places the popup's top-left corner at x 0 and y equal to the label height, i.e. just
            // below the label's bottom-left edge.
            popupMenu.show(parentComp, 0, parentComp.getHeight());
        }
    }

    private static final class LoadFromFileMouseListener implements ActionListener {
        private final SessionsCellManager sessionsCellManager;

        private LoadFromFileMouseListener(SessionsCellManager sessionsCellManager) {
            this.sessionsCellManager = sessionsCellManager;
        }

        @Override
        public void actionPerformed(ActionEvent actionEvent) {
            // A missing or empty shared tab pane is replaced with a new one before a page can be
            // opened.
            if (ViewConstants.jtasksTab == null || ViewConstants.jtasksTab.getTabCount() == 0) {
                ViewConstants.jtasksTab = new JBTabbedPane();
            }
            OpenFileDialogUtil fileDialogUtil = new OpenFileDialogUtil();
            // The dialog gets a LocalAction as handler, which receives the chosen profiling type
            // and file.
            fileDialogUtil.showFileOpenDialog(new LocalAction(sessionsCellManager));
        }
    }

    private static final class LocalAction implements LocalActionHandler {
        private final SessionsCellManager sessionsCellManager;

        LocalAction(SessionsCellManager sessionsCellManager) {
            this.sessionsCellManager = sessionsCellManager;
        }

        @Override
        public void startActionTask(ProfilingType profilingType, File selectedFile) {
            SessionInfo.Builder builder = SessionInfo.builder();
            // PERF and HI_PERF map to PERF_LOCAL_FILE. SYSTEM_TRACE and APPLICATION_TRACE both map
            // to TRACE_LOCAL_FILE and differ only in the appTrace flag. Any other type returns
            // without opening a page.
            switch (profilingType) {
                case PERF:
                case HI_PERF:
                    builder.setSessionsType(SessionsType.PERF_LOCAL_FILE);
                    break;
                case SYSTEM_TRACE:
                    builder.setAppTrace(false);
                    builder.setSessionsType(SessionsType.TRACE_LOCAL_FILE);
                    break;
                case APPLICATION_TRACE:
                    builder.setAppTrace(true);
                    builder.setSessionsType(SessionsType.TRACE_LOCAL_FILE);
                    break;
                default:
                    return;
            }
            builder.setProfilingType(profilingType);
            try {
                // A canonical path resolves relative segments such as "..". If that lookup fails,
                // the error is logged and no page is opened.
                builder.setFilePath(selectedFile.getCanonicalPath());
            } catch (IOException e) {
                LOGGER.error("get selectedFile canonicalPath failed!");
                return;
            }
            ProfilingPageFactory pageFactory = new ProfilingPageFactory();
            pageFactory.createProfilingPage(builder.build(), sessionsCellManager);
        }
    }


    private List<Component> getDevicesItems(List<DeviceIPPortInfo> deviceIPPortInfos) {
        List<Component> itemList = new ArrayList<>(10);
        // With no devices the list holds a single disabled warning item, so the popup shows
        // load-from-file plus that warning.
        if (deviceIPPortInfos.isEmpty()) {
            JMenuItem deviceMenu = new JMenuItem(ProfilingBundle.message("EmptyDeviceWarning"));
            deviceMenu.setEnabled(false);
            itemList.add(deviceMenu);
            return itemList;
        }
        // one menu per device: debuggable processes first, then all other processes
        for (DeviceIPPortInfo deviceIPPortInfo : deviceIPPortInfos) {
            JMenu deviceMenu = new JMenu(deviceIPPortInfo.getDeviceName());

            // Debuggable processes are listed by name only, while entries under the
            // other-processes submenu also show the process id.
            List<ProcessInfo> debugProcessList = hdcHelper.getAllDebugProcesses(deviceIPPortInfo.getDeviceID());
            for (ProcessInfo debugProcess : debugProcessList) {
                JBMenuItem jbMenuItem = new JBMenuItem(debugProcess.getProcessName());
                jbMenuItem.addActionListener(
                    new MonitorMouseListener(sessionsCellManager, debugProcess, deviceIPPortInfo));
                deviceMenu.add(jbMenuItem);
            }

            JScrollMenu otherProcesses = new JScrollMenu(ProfilingBundle.message("OtherProcesses"));
            List<ProcessInfo> process = ProcessManager.getInstance().getProcessList(deviceIPPortInfo);
            for (ProcessInfo processInfo : process) {
                JBMenuItem jbMenuItem;
                // Names of 50 or more characters are cut to 50 and get "..." plus the id. For
                // example, a 60-character name with id 1234 shows its first 50 characters followed
                // by "...(1234)", and the tooltip carries the full name and id. A name of exactly
                // 50 characters also gets "..." even though nothing is removed.
                if (processInfo.getProcessName().length() >= 50) {
                    jbMenuItem = new JBMenuItem(processInfo.getProcessName()
                        .substring(0, 50) + "..." + "("
                        + processInfo.getProcessId() + ")");
                    jbMenuItem.setToolTipText(
                        processInfo.getProcessName() + "(" + processInfo.getProcessId() + ")");
                } else {
                    jbMenuItem = new JBMenuItem(processInfo
                        .getProcessName() + "(" + processInfo.getProcessId() + ")");
                }
                jbMenuItem.addActionListener(
                    new MonitorMouseListener(sessionsCellManager, processInfo, deviceIPPortInfo));
                otherProcesses.add(jbMenuItem);
            }
            deviceMenu.add(otherProcesses);
            itemList.add(deviceMenu);
        }
        return itemList;
    }

    /**
     * Handles a click on a process item; each listener holds the process and device of its own
     * item.
     */
    private static final class MonitorMouseListener implements ActionListener {
        private final SessionsCellManager sessionsCellManager;

        private final ProcessInfo processInfo;

        private final DeviceIPPortInfo deviceIPPortInfo;

        private MonitorMouseListener(SessionsCellManager sessionsCellManager, ProcessInfo processInfo,
                                     DeviceIPPortInfo deviceIPPortInfo) {
            this.sessionsCellManager = sessionsCellManager;
            this.processInfo = processInfo;
            this.deviceIPPortInfo = deviceIPPortInfo;
        }

        @Override
        public void actionPerformed(ActionEvent actionEvent) {
            LOGGER.info("actionPerformed start");

            if (ViewConstants.jtasksTab == null || ViewConstants.jtasksTab.getTabCount() == 0) {
                ViewConstants.jtasksTab = new JBTabbedPane();
            }

            // start application realtime monitor
            LOGGER.info("application real time monitor");
            // check if any live session
            int count = LiveSessionManager.getInstance().getLiveSessionCount();
            // Any live session blocks a new one: a warning notification is posted and no page is
            // created.
            if (count > 0) {
                Notification notification = new Notification(
                    "System Messages",
                    ProfilingBundle.message("ProfilerWarning"),
                    ProfilingBundle.message("HasLiveSessionWarning"),
                    NotificationType.WARNING);

                Notifications.Bus.notify(notification);
                return;
            }

            // check whether the device reports the profiler capability
            boolean serviceCapability = HdcHelper.getInstance().getProfilerCapabilityState(
                deviceIPPortInfo.getDeviceID());
            // A device without the profiler capability only produces a log line; the user gets no
            // message.
            if (!serviceCapability){
                LOGGER.info("getProfilerCapabilityState not ok");
                return;
            }
            LOGGER.info("getProfilerCapabilityState end");
            SessionInfo.Builder builder = SessionInfo.builder();
            builder.setSessionsType(SessionsType.APP);
            builder.processInfo(processInfo);
            builder.deviceIPPortInfo(deviceIPPortInfo);
            // disable cell session button
            sessionsCellManager.enableSessionBtn(false);
            ProfilingPageFactory pageFactory = new ProfilingPageFactory();
            pageFactory.createProfilingPage(builder.build(), sessionsCellManager);
            LOGGER.info("actionPerformed end");
        }
    }
}
