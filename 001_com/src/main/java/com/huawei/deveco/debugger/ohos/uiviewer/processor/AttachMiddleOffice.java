/*
 * Keeps one attach controller per project hash code and carries the attach dialog's data in both
 * directions. attachInit gathers the debugger list, the stored show-all-processes flag and last
 * chosen debugger, and the bundle and product names, and sends them with an empty device list to
 * the page over the project's web socket server. savePersistentData takes the page's answer. On
 * "ok" it writes the choices into the project's PropertiesComponent, where attachInit reads them
 * on the next open, records a trace and starts the attach on a pooled thread; the dialog is closed
 * whatever the status.
 */
package com.huawei.deveco.debugger.ohos.uiviewer.processor;

import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.debugger.ohos.attach.OhosConnectDebuggerAction;
import com.huawei.deveco.debugger.ohos.attach.support.AttachAbstractService;
import com.huawei.deveco.debugger.ohos.uiviewer.model.ResponseInfo;
import com.huawei.deveco.debugger.ohos.uiviewer.server.socket.NioWebSocketServer;
import com.huawei.deveco.debugger.ohos.util.TraceHelp;
import com.intellij.ide.util.PropertiesComponent;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.swing.SwingUtilities;

import org.jetbrains.annotations.NotNull;

/**
 * AttachMiddleOffice
 */
public class AttachMiddleOffice {
    // 方法字段
    public static final String METHOD_INIT = "init";

    public static final String METHOD_UPDATE_DEVICE = "updateDevice";

    public static final String SHOW_ALL_PROCESSES_PROPERTY = "showAllProcesses";

    public static final String DEBUGGABLE_PROCESS_PROPERTY = "client";

    public static final String DEBUGGABLE_DEVICE_PROPERTY = "device";

    public static final String DEBUGGABLE_DEVICESERIALNUMBER_PROPERTY = "serialNumber";


    public static final String DEBUGGER_ID_PROPERTY = "debugger";

    public static final String DEBUGGABLE_SYSTEM_PROPERTY = "system";

    public static final String READY_TO_ATTACH = "readyToAttach";

    private static final Object LOCK = new Object();

    /**
     * Keyed by Project.hashCode(); entries are only added here, never removed.
     */
    private static final Map<Integer, AttachMiddleOffice> SINGLE_MAP = new ConcurrentHashMap<>();

    // Persistent data
    private static final String BTNFOT_OKORCANCEL = "status";

    /**
     * Compared case-insensitively with the "status" value, so "OK" also counts as confirmation;
     * any other value, or none, only closes the dialog.
     */
    private static final String BTN_OK = "ok";

    // 当前项目
    private final Project project;

    private final PropertiesComponent properties;

    public AttachMiddleOffice(@NotNull Project project) {
        this.project = project;
        properties = PropertiesComponent.getInstance(project);
    }

    /**
     * 单例对象生成
     *
     * @param project 传入参数
     * @return 管理器
     */
    public static AttachMiddleOffice getInstance(@NotNull Project project) {
        // Double-checked: the unlocked containsKey lets the common case skip the lock, and the
        // second check under LOCK stops two threads from each creating an instance for the same
        // key.
        int uniqueKey = project.hashCode();
        if (!SINGLE_MAP.containsKey(uniqueKey)) {
            synchronized (LOCK) {
                if (!SINGLE_MAP.containsKey(uniqueKey)) {
                    SINGLE_MAP.put(uniqueKey, new AttachMiddleOffice(project));
                }
            }
        }
        return SINGLE_MAP.get(uniqueKey);
    }

    /**
     * attach Init
     *
     * @param projectType 项目类型
     */
    public void attachInit(String projectType, boolean isShowDebugger) {
        Map<String, Object> initParameters = new HashMap<>();

        initParameters.put("system", projectType);
        initParameters.put("showDebuggerSelection", isShowDebugger);

        List<String> debuggerList = AttachAbstractService.getDebuggersByProjectType(projectType);
        initParameters.put("debuggers", debuggerList);

        // Boolean.parseBoolean gives false for a missing property, so the flag is off until a
        // confirmed dialog has stored "true".
        boolean isShowAllProcesses = Boolean.parseBoolean(properties.getValue(SHOW_ALL_PROCESSES_PROPERTY));
        initParameters.put("showAllProcesses", isShowAllProcesses);

        String bundleName = AttachAbstractService.getInitBundleName(project, projectType);
        initParameters.put("bundleName", bundleName);

        String productName = AttachAbstractService.getProductName(project);
        initParameters.put("productName", productName);

        String lastSelectedDebuggerId = properties.getValue(DEBUGGER_ID_PROPERTY);
        // The stored debugger is kept only if it is still offered for this project type; otherwise
        // the first entry is used, so the list must hold at least one debugger. Example: a stored
        // "x" with the list [a, b] gives "a".
        lastSelectedDebuggerId = debuggerList.contains(lastSelectedDebuggerId) ? lastSelectedDebuggerId :
                debuggerList.get(0);
        initParameters.put("lastDebugger", lastSelectedDebuggerId);

        // The device list is always sent empty here; updateDeviceClients asks the service for
        // devices in a separate call.
        List<Map<String, Object>> mapList = new ArrayList<>();
        initParameters.put("devices", mapList);

        ResponseInfo responseInfo = ResponseInfo.content(METHOD_INIT, initParameters);
        NioWebSocketServer.getInstance(project).sendToPlugin("attach", responseInfo);
    }

    /**
     * 更新设备
     */
    public void updateDeviceClients() {
        AttachAbstractService.getDevicesList(project);
    }

    /**
     * savePersistentData
     *
     * @param data 缓存数据
     */
    public void savePersistentData(JSONObject data) {
        String status = data.getString(AttachMiddleOffice.BTNFOT_OKORCANCEL);
        if (AttachMiddleOffice.BTN_OK.equalsIgnoreCase(status)) {
            // 绑定参数
            String debuggerName = data.getString(DEBUGGER_ID_PROPERTY);
            String deviceName = data.getString(DEBUGGABLE_DEVICE_PROPERTY);
            String clientPackage = data.getString(DEBUGGABLE_PROCESS_PROPERTY);
            String system = data.getString(DEBUGGABLE_SYSTEM_PROPERTY);
            String showAllProcesses = data.getString(SHOW_ALL_PROCESSES_PROPERTY);

            // The keys match the ones attachInit reads, so the next init restores the chosen
            // debugger and the show-all-processes flag.
            properties.setValue(DEBUGGER_ID_PROPERTY, debuggerName);
            properties.setValue(SHOW_ALL_PROCESSES_PROPERTY, showAllProcesses);
            properties.setValue(DEBUGGABLE_DEVICE_PROPERTY, deviceName);
            properties.setValue(DEBUGGABLE_PROCESS_PROPERTY, clientPackage);
            properties.setValue(DEBUGGABLE_SYSTEM_PROPERTY, system);

            // 框架
            String traceType;
            // Any system other than "harmony", such as "openharmony", traces as "oh"; the system
            // value must be present when the status is ok.
            if (system.equals("harmony")) {
                traceType = "hos";
            } else {
                traceType = "oh";
            }
            TraceHelp.traceAttachStart(traceType, debuggerName, System.currentTimeMillis());

            // 建立调试连接
            ApplicationManager.getApplication().executeOnPooledThread(() -> AttachAbstractService
                    .startAttach(this.project, data));
        }
        // Queued on the Swing event thread and reached for every status, so a cancel also closes
        // the dialog; after an ok it may run before or after the pooled attach task starts.
        SwingUtilities.invokeLater(OhosConnectDebuggerAction::setDialogDispose);
    }
}
