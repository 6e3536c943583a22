/*
 * Tracks the watcher running for each project, either a webpack Process or an HvigorService, in
 * two static maps keyed by base path. Registering one kind closes the other kind for that project,
 * so only one watcher runs per project. Closing either kind stops it, resets the listener flags,
 * deletes the module's modules.abc, drops the map entry and removes the hot-reload executor.
 * closeWatch closes both.
 */
package com.huawei.deveco.debugger.ohos.webpack;

import com.huawei.deveco.build.ohos.service.HvigorService;
import com.huawei.deveco.debugger.ohos.executor.HotReloadExecutorManager;
import com.huawei.deveco.debugger.ohos.run.app.info.LaunchAppInfo;
import com.huawei.deveco.debugger.ohos.util.PathUtil;
import com.huawei.deveco.ohos.debugcommon.module.ModuleWrapper;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosModuleModel;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;

import java.io.File;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * webpack管理类
 */
public class WebpackManager {
    private static Map<String, Process> processMap = new ConcurrentHashMap<>();
    private static final Logger LOG = Logger.getInstance(WebpackManager.class);
    private static Map<String, HvigorService> serviceMap = new ConcurrentHashMap<>();

    /**
     * 添加webpack
     *
     * @param project project
     * @param process process
     */
    public static void addWebpackProcess(Project project, Process process) {
        // The new process is stored before closeService runs; closeService touches only
        // serviceMap, so it does not kill the process just added.
        processMap.put(project.getBasePath(), process);

        // 关闭当前存在的热加载服务
        WebpackManager.closeService(project);
    }

    /**
     * 添加服务
     *
     * @param project project
     * @param service 服务
     */
    public static void addService(Project project, HvigorService service) {
        // killWebpack touches only processMap, so the service just stored stays in place.
        serviceMap.put(project.getBasePath(), service);

        // 关闭监听进程
        killWebpack(project);
    }

    public static void killWebpack(Project project) {
        if (processMap == null) {
            return;
        }
        Iterator<Map.Entry<String, Process>> iterator = processMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, Process> entry = iterator.next();
            // Entries for other projects are skipped; at most one entry matches, since keys are
            // unique, and the loop stops after handling it.
            if (!entry.getKey().equals(project.getBasePath())) {
                continue;
            }
            // The process is killed before the flags are reset, so later events from it do not see
            // the fresh state.
            entry.getValue().destroyForcibly();
            resetFlag(project);
            processMap.remove(entry.getKey());
            HotReloadExecutorManager.delHotReloadExecutor(project);
            break;
        }
    }

    private static void resetFlag(Project project) {
        // Puts the listener back to its starting state: compare passed and no unhandled change.
        HotReloadFileChangeListener fileChangeListener = HotReloadFileChangeManager.getFileChangeListener(project);
        if (fileChangeListener != null) {
            fileChangeListener.setIsComparePass(true);
            fileChangeListener.setIsChange(false);
        }

        // 删除模块的modules.abc编译产物
        LaunchAppInfo launchAppInfo = LaunchAppInfo.getLaunchAppInfo(project);
        if (launchAppInfo == null) {
            return;
        }
        ModuleWrapper moduleWrapper = launchAppInfo.getModuleWrapper();
        if (moduleWrapper == null) {
            return;
        }
        OhosModuleModel module = moduleWrapper.getOhosModule();
        if (module == null) {
            return;
        }
        boolean isDeleteSuccess = new File(PathUtil.getModuleAbcPath(module).toString()).delete();
        if (!isDeleteSuccess) {
            LOG.warn("Failed to delete the modules.abc file.");
        }
    }

    public static void closeService(Project project) {
        // 关闭热加载服务
        if (serviceMap == null) {
            return;
        }
        Iterator<Map.Entry<String, HvigorService>> iterator = serviceMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, HvigorService> entry = iterator.next();
            if (!entry.getKey().equals(project.getBasePath())) {
                continue;
            }
            // Follows the same order as killWebpack: stop, reset flags, remove entry, then remove
            // the executor.
            entry.getValue().closeWatch();
            resetFlag(project);
            serviceMap.remove(entry.getKey());
            HotReloadExecutorManager.delHotReloadExecutor(project);
            break;
        }
    }

    public static void closeWatch(Project project) {
        // The service is closed before the webpack process is killed; each call does nothing if
        // that kind of watcher is not registered for the project.
        WebpackManager.closeService(project);
        WebpackManager.killWebpack(project);
    }
}
