/*
 * Base class for attach providers, plus a static registry and the dispatch helpers the dialog and
 * page use. collectExtensionPoint fills ATTACH_SERVICES once from the extension point, under the
 * keys "openharmony" and "harmony". The static helpers then route calls by project type: an
 * OpenHarmony project fans out to every registered service, and any other project goes to the
 * "harmony" service only. Subclasses supply listeners, device refresh, debugger lists and maps,
 * bundle names and session start. Device lists are formatted into maps and sent as "updateDevice"
 * messages to the "attach" page over the project's web socket. Lookups by key need that key to
 * have been registered by collectExtensionPoint first.
 */
package com.huawei.deveco.debugger.ohos.attach.support;

import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Lists;
import com.huawei.deveco.debugger.ohos.DebugMessageBundle;
import com.huawei.deveco.debugger.ohos.uiviewer.model.ResponseInfo;
import com.huawei.deveco.debugger.ohos.uiviewer.server.socket.NioWebSocketServer;
import com.huawei.deveco.debugger.ohos.uiviewer.util.BundleUtil;
import com.huawei.deveco.debugger.ohos.util.ProjectUtil;
import com.huawei.deveco.ohos.debugcommon.debugger.DebugType;
import com.huawei.deveco.ohos.debugcommon.processhandler.DebugSessionManager;
import com.huawei.deveco.ohos.debugcommon.processhandler.SessionInfo;
import com.huawei.deveco.projectmodel.ohos.model.ProductManager;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModel;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosModuleModel;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosProduct;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosProjectModel;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.xdebugger.XDebugSession;
import com.intellij.xdebugger.XDebuggerManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Function;

import org.apache.commons.lang.StringUtils;
import org.jetbrains.annotations.NotNull;

/**
 * Title: AttachAbstractService <br>
 *
 */
public abstract class AttachAbstractService {
    private static final Logger LOG = Logger.getInstance(AttachAbstractService.class);

    private static final ExtensionPointName<AttachAbstractService> EP_NAME =
        ExtensionPointName.create("com.huawei.ohos.attachProvider");

    /**
     * A LinkedHashMap keeps the order of the extension list, so getAllDebuggers and the fan-out
     * helpers visit services in registration order.
     */
    private static final Map<String, AttachAbstractService> ATTACH_SERVICES = new LinkedHashMap<>();

    /**
     * Device snapshots stored by setOhosDevices and setHosDevices; sendAllDevices merges them with
     * the OpenHarmony devices first.
     */
    private static final List<AttachDevices> OHOS_DEVICES = new ArrayList<>();

    private static final List<AttachDevices> HOS_DEVICES = new ArrayList<>();

    private static final List<String> OHOS_DEBUGGERS = new ArrayList<>();

    private static final List<String> HOS_DEBUGGERS = new ArrayList<>();

    /**
     * 注册监听器
     *
     * @param project 项目信息
     */
    public abstract void registListener(Project project);

    /**
     * 更新设备列表
     *
     * @param project 项目信息
     */
    public abstract void updateDevices(Project project);

    public abstract String getServiceName();

    public static String getInitBundleName(Project project, String projectType) {
        // projectType must be a registered key, "openharmony" or "harmony", or the lookup finds no
        // service.
        return ATTACH_SERVICES.get(projectType).getBundleName(project);
    }

    public static String getProductName(Project project) {
        // Uses the current product's bundle name when it is non-empty, and otherwise the project
        // model's bundle name. It returns "" when no module is selected or when the model is not
        // an OhosProjectModel.
        OhosModuleModel selectedModule = ProjectUtil.getSelectedModule(project);
        if (selectedModule == null) {
            return "";
        }
        ProjectModel projectModel = selectedModule.getProjectModel();
        if (projectModel instanceof OhosProjectModel) {
            OhosProjectModel ohosProjectModel = (OhosProjectModel) projectModel;
            OhosProduct product = ProductManager.getInstance().getCurrentProduct(projectModel);
            return StringUtils.isEmpty(product.getBundleName()) ? ohosProjectModel.getBundleName() :
                product.getBundleName();
        }
        return "";
    }

    /**
     * 获取包名
     *
     * @param project 项目信息
     * @return 当前进程标识的包名
     */
    public abstract String getBundleName(Project project);

    /**
     * 释放资源
     */
    public abstract void releaseResource();

    /**
     * 收集扩展类
     */
    public static void collectExtensionPoint() {
        // A non-empty map means an earlier call already registered services. If no extension
        // matched, the map stays empty and the next call scans again.
        if (!ATTACH_SERVICES.isEmpty()) {
            return;
        }
        List<AttachAbstractService> extensionList = EP_NAME.getExtensionList();
        for (AttachAbstractService service : extensionList) {
            String simpleName = service.getClass().getSimpleName();
            // The OpenHarmony service is matched by type and the Harmony one by class simple name,
            // ignoring case. A later extension of the same kind replaces the earlier one under the
            // same key.
            if (service instanceof OhosAttachService) {
                ATTACH_SERVICES.put("openharmony", service);
            } else if ("HosAttachService".equalsIgnoreCase(simpleName)) {
                ATTACH_SERVICES.put("harmony", service);
            } else {
                LOG.warn(BundleUtil.getDebuggerString("unsupported.type"));
            }
        }
    }

    /**
     * 注册各扩展的监听器
     *
     * @param project 项目信息
     */
    public static void initListener(Project project) {
        // For OpenHarmony projects every service registers its listener; otherwise only the
        // "harmony" service does.
        judgeAndExecuteOperation(ohosProject -> ATTACH_SERVICES.values().forEach(service ->
                service.registListener(project)), hosProject -> ATTACH_SERVICES.get("harmony")
            .registListener(project), project);
    }

    /**
     * 获取可用调试器
     *
     * @return 可用调试器
     */
    public static List<String> getAllDebuggers() {
        return executeAttachOperation(service -> service.getDebugger());
    }

    public static List<String> getDebuggersByProjectType(String projectType) {
        // Any value other than "openharmony" (ignoring case), including "harmony", is answered by
        // the "harmony" service.
        if (projectType.equalsIgnoreCase("openharmony")) {
            return ATTACH_SERVICES.get("openharmony").getDebugger();
        }
        return ATTACH_SERVICES.get("harmony").getDebugger();
    }

    /**
     * 获取debugger
     *
     * @return debugger
     */
    public abstract List<String> getDebugger();

    /**
     * 触发刷新命令
     *
     * @param project 项目信息
     */
    public static void getDevicesList(Project project) {
        judgeAndExecuteOperation(ohosProject -> ATTACH_SERVICES.values()
                .forEach(item -> item.updateDevices(project)), hosProject ->
                ATTACH_SERVICES.get("harmony").updateDevices(project),
            project);
    }

    /**
     * 释放资源
     *
     * @param project 项目信息
     */
    public static void dispose(Project project) {
        judgeAndExecuteOperation(ohosProject -> ATTACH_SERVICES.values().
            forEach(AttachAbstractService::releaseResource),
            hosProject -> ATTACH_SERVICES.get("harmony")
                .releaseResource(), project);
    }

    private static void judgeAndExecuteOperation(Consumer<Project> ohosConsumer,
        Consumer<Project> hosConsumer, Project project) {
        boolean isOpenHarmonyProject = ProjectUtil.isOpenHarmonyProject(project);
        if (isOpenHarmonyProject) {
            ohosConsumer.accept(project);
        } else {
            hosConsumer.accept(project);
        }
    }

    /**
     * 发送当前系统下的设备信息
     *
     * @param project 项目信息
     * @param system 系统名称
     * @param devicesList 设备列表
     */
    public static void sendDeviceBySystem(Project project, String system,
        List<AttachDevices> devicesList) {
        // Every device in the message is tagged with the single given system name.
        List<AttachDevices> commonDevicesList = new ArrayList<>(devicesList);
        Map<String, Object> objectMap = formatResponse(system, commonDevicesList);
        ResponseInfo responseInfo = ResponseInfo.content("updateDevice", objectMap);
        NioWebSocketServer.getInstance(project).sendToPlugin("attach", responseInfo);
    }

    /**
     * 发送所有设备类型
     *
     * @param project 项目信息
     * @param projectType 系统名称
     */
    protected static void sendAllDevices(Project project, String projectType) {
        // Both snapshots are sent in one message, and every device is labelled with projectType,
        // whichever list it came from.
        List<AttachDevices> commonDevicesList = new ArrayList<>(OHOS_DEVICES);
        commonDevicesList.addAll(HOS_DEVICES);
        // The response is built from the formatted system/devices map.
        Map<String, Object> objectMap = formatResponse(projectType, commonDevicesList);
        ResponseInfo responseInfo = ResponseInfo.content("updateDevice", objectMap);
        NioWebSocketServer.getInstance(project).sendToPlugin("attach", responseInfo);
    }

    private static Map<String, Object> formatResponse(String projectType,
        List<AttachDevices> commonDevicesList) {
        List<Map<String, Object>> devicesList = new ArrayList<>();
        for (AttachDevices device : commonDevicesList) {
            Map<String, Object> map = new HashMap<>();
            map.put("system", projectType);
            map.put("deviceName", device.getDeviceName());
            map.put("serialNumber", device.getSerialNumber());
            List<String> clients = device.getClients();
            // Sorts each device's own client list in place, with null treated as an empty string,
            // so ["b", null, "a"] becomes [null, "a", "b"].
            Collections.sort(clients, (c1, c2) -> {
                String n1 = StringUtil.notNullize(c1);
                String n2 = StringUtil.notNullize(c2);
                return n1.compareTo(n2);
            });
            map.put("clients", clients);
            map.put("deviceType", device.getType());
            devicesList.add(map);
        }
        // The result looks like {"system": projectType, "devices": [{"system", "deviceName",
        // "serialNumber", "clients", "deviceType"}, ...]}.
        Map<String, Object> objectMap = new HashMap<>();
        objectMap.put("system", projectType);
        objectMap.put("devices", devicesList);
        return objectMap;
    }

    /**
     * Concatenates each service's list in map order; an empty registry yields an empty list.
     */
    private static List executeAttachOperation(Function<AttachAbstractService, List> execute) {
        List<String> aLLResult = Lists.newLinkedList();
        for (AttachAbstractService service : ATTACH_SERVICES.values()) {
            List apply = execute.apply(service);
            aLLResult.addAll(apply);
        }
        return aLLResult;
    }

    /**
     * 返回debugger扩展信息
     *
     * @param projectType 过滤字段
     * @return debugger扩展信息
     */
    public static <T> Map<String, T> getDebuggerExtension(String projectType) {
        return ATTACH_SERVICES.get(projectType).getDebuggerMap();
    }

    /**
     * 获取Debugger扩展信息
     *
     * @return debugger扩展信息
     */
    public abstract <T> Map<String, T> getDebuggerMap();

    /**
     * 开始attach
     *
     * @param project 项目信息
     * @param data 数据
     */
    public static void startAttach(Project project, JSONObject data) {
        // The page's "system" field selects the service, so it must be "openharmony" or "harmony".
        String projectType = data.getString("system");
        ATTACH_SERVICES.get(projectType).closeOldSessionAndRun(project, data);
    }

    /**
     * 关闭老的调试会话并重新开始
     *
     * @param project 项目信息
     * @param data 数据
     */
    public abstract void closeOldSessionAndRun(Project project, JSONObject data);

    /**
     * 获取对应系统类型的DebugClient
     *
     * @param projectType 系统类型
     * @return DebugClient
     */
    public static <T> Map<String, T> getDebugClient(String projectType) {
        return ATTACH_SERVICES.get(projectType).getDebuggerClientMap();
    }

    /**
     * 获取DebugClient
     *
     * @return debuggerClient map
     */
    public abstract <T> Map<String, T> getDebuggerClientMap();

    /**
     * set ohos devices
     *
     * @param ohosDevices 设备列表
     */
    public static void setOhosDevices(List<AttachDevices> ohosDevices) {
        // The fields are final, so their contents are replaced rather than the reference; later
        // sends see this new snapshot.
        OHOS_DEVICES.clear();
        OHOS_DEVICES.addAll(ohosDevices);
    }

    /**
     * set hos devices
     *
     * @param hosDevices 设备列表
     */
    public static void setHosDevices(List<AttachDevices> hosDevices) {
        HOS_DEVICES.clear();
        HOS_DEVICES.addAll(hosDevices);
    }

    /**
     * set ohos debugers
     *
     * @param ohosDebugers 调试器列表
     */
    public static void setOhosDebugers(List<String> ohosDebugers) {
        OHOS_DEBUGGERS.clear();
        OHOS_DEBUGGERS.addAll(ohosDebugers);
    }

    /**
     * set hos debugers
     *
     * @param hosDebugers 调试器列表
     */
    public static void setHosDebugers(List<String> hosDebugers) {
        HOS_DEBUGGERS.clear();
        HOS_DEBUGGERS.addAll(hosDebugers);
    }

    /**
     * 多次attach提示
     *
     * @param project 工程
     */
    public void attachMultiWaring(Project project) {
        // invokeLater shows the warning on the UI thread, so callers may be on a background
        // thread.
        ApplicationManager.getApplication().invokeLater(
            () -> Messages.showWarningDialog(project, DebugMessageBundle.message("attach.multiple"),
                "Warning"));
    }

    /**
     * 是否多次attach
     *
     * @param project 工程
     * @param serialNumber 设备SN号
     * @param pid 进程ID
     * @param debugType 被调试的进程类型
     * @return true-已存在冲突的调试会话；false-不存在
     */
    public boolean isMultiAttach(Project project, String serialNumber, String pid,
        String debugType) {
        // Only sessions that DebugSessionManager knows about and that have a non-null debug type
        // are compared.
        @NotNull XDebugSession[] debugSessions = XDebuggerManager.getInstance(project).
            getDebugSessions();
        Map<XDebugSession, SessionInfo> debugSessionInfos = DebugSessionManager.getDebugSessionInfos();

        for (XDebugSession session : debugSessions) {
            if (debugSessionInfos.containsKey(session)) {
                SessionInfo sessionInfo = debugSessionInfos.get(session);
                String debugType1 = sessionInfo.getDebugType();
                if (debugType1 == null) {
                    continue;
                }
                // An auto or dual-debug request conflicts with any such session. Other types
                // conflict only on the same serial, pid and type: with an existing session
                // S/100/X, a request S/100/X gives true and S/101/X gives false.
                if (debugType.equals(DebugType.AUTO_DEBUG_TYPE.getDebugType()) || debugType.equals(
                    DebugType.DUAL_JS_NATIVE_DEBUG_TYPE.getDebugType()) || debugType.equals(
                    DebugType.DUAL_JS_JAVA_DEBUG_TYPE.getDebugType())) {
                    return true;
                }

                String deviceSerial = sessionInfo.getDeviceSerial();
                String pid1 = sessionInfo.getPid();
                if (deviceSerial.equals(serialNumber) && pid1.equals(pid) && debugType1.equals(
                    debugType)) {
                    return true;
                }
            }
        }
        // No session matched, or there were no sessions at all.
        return false;
    }
}
