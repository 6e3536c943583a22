/*
 * Listens for SDK install, uninstall and change events on an OpenHarmony project's message bus and
 * keeps language support in step with them. runActivity subscribes two groups of handlers, one for
 * OpenHarmony-style projects and one for HarmonyOS projects. Each handler checks the project kind
 * when the event arrives, so only the matching group acts. Change and install handlers update the
 * server parameters through sendSdkChangeMessage, which also refreshes the module cache used by
 * incremental syncs. Every handler that passes its project check ends by invalidating the parsed
 * file cache, and uninstall handlers do only that.
 */
package com.huawei.ace.ohos.lsp.imp;

import com.huawei.ace.ohos.completion.PsiFileParseManager;
import com.huawei.ace.utils.LogThreshold;
import com.huawei.deveco.common.message.sdkmanager.Context;
import com.huawei.deveco.common.message.sdkmanager.hos.HosSdkChangeListener;
import com.huawei.deveco.common.message.sdkmanager.ohos.OhSdkChangeListener;
import com.huawei.deveco.common.message.sdkmanager.ohos.OhSdkEtsInstallListener;
import com.huawei.deveco.common.message.sdkmanager.ohos.OhSdkEtsUninstallListener;
import com.huawei.deveco.common.message.sdkmanager.ohos.OhSdkJsInstallListener;
import com.huawei.deveco.common.message.sdkmanager.ohos.OhSdkJsUninstallListener;
import com.huawei.deveco.common.message.sdkmanager.unioh.UniOhEtsInstallListener;
import com.huawei.deveco.common.message.sdkmanager.unioh.UniOhEtsUninstallListener;
import com.huawei.deveco.common.message.sdkmanager.unioh.UniOhJsInstallListener;
import com.huawei.deveco.common.message.sdkmanager.unioh.UniOhJsUninstallListener;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModel;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModelManager;
import com.huawei.deveco.res.ohos.utils.ProjectUtils;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.startup.StartupActivity;
import com.intellij.util.messages.MessageBusConnection;

import java.util.Locale;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * open harmony start up
 */
public class OhosStartUp implements StartupActivity, Disposable {
    private static final Logger LOG = Logger.getInstance(LogThreshold.getTag(OhosStartUp.class));

    /**
     * Key in an event's params that holds its API version, which is compared with the project's
     * compile SDK version.
     */
    private static final String API_VERSION = "apiVersion";

    @Override
    public void runActivity(@NotNull Project project) {
        // Non-OpenHarmony projects get no listeners at all.
        if (!ProjectUtils.isOhosProject(project)) {
            return;
        }
        // A single connection carries every subscription below for this project.
        MessageBusConnection connection = project.getMessageBus().connect();
        registerSdkChangeListener(project, connection);
    }

    private void registerSdkChangeListener(@NotNull Project project, @NotNull MessageBusConnection connect) {
        LOG.info("registerSdkChangeListener.");
        // Both groups are registered on every OpenHarmony project, and the project-kind check
        // inside each handler decides which group acts.
        registerOpenHarmonyPrjSdkListener(project, connect);
        registerHarmonyOsPrjSdkListener(project, connect);
    }

    private void registerOpenHarmonyPrjSdkListener(@NotNull Project project, @NotNull MessageBusConnection connect) {
        // Handlers in this group return early for HarmonyOS projects, leaving those projects to
        // the group in registerHarmonyOsPrjSdkListener.
        connect.subscribe(OhSdkChangeListener.TOPIC, context ->  {
            if (ProjectUtils.isHosProject(project)) {
                return;
            }
            LOG.info(String.format(Locale.ROOT, "oh sdk change listener:%s", context.isSuccess()));
            // A null context makes shouldSendSdkChangeMsg return true, so a general SDK change
            // always rebuilds the server parameters.
            sendSdkChangeMessage(project, null);
            clearCache(project);
        });
        connect.subscribe(OhSdkJsInstallListener.TOPIC, context ->  {
            if (ProjectUtils.isHosProject(project)) {
                return;
            }
            LOG.info(String.format(Locale.ROOT, "sdk js install listener:%s", context.isSuccess()));
            // Passing the event context limits the server update to events whose API version
            // matches the project's compile SDK version.
            sendSdkChangeMessage(project, context);
            clearCache(project);
        });
        connect.subscribe(OhSdkJsUninstallListener.TOPIC, context ->  {
            if (ProjectUtils.isHosProject(project)) {
                return;
            }
            LOG.info(String.format(Locale.ROOT, "sdk js uninstall listener:%s", context.isSuccess()));
            // Uninstall only invalidates the parse cache and leaves the server parameters and the
            // module cache as they are.
            clearCache(project);
        });
        connect.subscribe(OhSdkEtsInstallListener.TOPIC, context ->  {
            if (ProjectUtils.isHosProject(project)) {
                return;
            }
            LOG.info(String.format(Locale.ROOT, "sdk ArkTS install listener:%s", context.isSuccess()));
            sendSdkChangeMessage(project, context);
            clearCache(project);
        });
        connect.subscribe(OhSdkEtsUninstallListener.TOPIC, context ->  {
            if (ProjectUtils.isHosProject(project)) {
                return;
            }
            LOG.info(String.format(Locale.ROOT, "sdk ArkTS uninstall listener:%s", context.isSuccess()));
            clearCache(project);
        });
    }

    private void registerHarmonyOsPrjSdkListener(@NotNull Project project, @NotNull MessageBusConnection connect) {
        // This group acts only for HarmonyOS projects, the opposite of the check in the
        // OpenHarmony group.
        connect.subscribe(HosSdkChangeListener.TOPIC, context -> {
            if (!ProjectUtils.isHosProject(project)) {
                return;
            }
            LOG.info(String.format(Locale.ROOT, "hos sdk change listener:%s", context));
            sendSdkChangeMessage(project, null);
            clearCache(project);
        });

        connect.subscribe(UniOhJsInstallListener.TOPIC, context -> {
            if (!ProjectUtils.isHosProject(project)) {
                return;
            }
            LOG.info(String.format(Locale.ROOT, "Uni Oh sdk js install listener:%s", context.isSuccess()));
            sendSdkChangeMessage(project, context);
            clearCache(project);
        });
        connect.subscribe(UniOhJsUninstallListener.TOPIC, context -> {
            if (!ProjectUtils.isHosProject(project)) {
                return;
            }
            LOG.info(String.format(Locale.ROOT, "Uni Oh sdk js install listener:%s", context.isSuccess()));
            clearCache(project);
        });
        connect.subscribe(UniOhEtsInstallListener.TOPIC, context -> {
            // Unlike its siblings, this handler logs before the project check, so the log line
            // also appears for non-HarmonyOS projects.
            LOG.info(String.format(Locale.ROOT, "Uni Oh sdk ets install listener:%s", context.isSuccess()));
            if (!ProjectUtils.isHosProject(project)) {
                return;
            }
            sendSdkChangeMessage(project, context);
            clearCache(project);
        });
        connect.subscribe(UniOhEtsUninstallListener.TOPIC, context -> {
            if (!ProjectUtils.isHosProject(project)) {
                return;
            }
            LOG.info(String.format(Locale.ROOT, "Uni Oh sdk js install listener:%s", context.isSuccess()));
            clearCache(project);
        });
    }

    /**
     * Updates the server params when the sdk change applies to the project, then refreshes the module cache.
     *
     * @param project project
     * @param context context
     */
    private void sendSdkChangeMessage(@NotNull Project project, @Nullable Context context) {
        // If there is no target project model, nothing is updated, not even the module cache.
        ProjectModel projectModel = ProjectModelManager.getInstance().getTargetProjectModel(project);
        if (projectModel == null) {
            LOG.warn("sendSdkChangeMessage ,but the projectModel is null.");
            return;
        }
        // update sdk param
        if (shouldSendSdkChangeMsg(context, projectModel)) {
            ServerParamUpdater.changeServerParam(projectModel);
        }
        // The module cache is refreshed even when the API versions differ, so the next incremental
        // sync diffs against the current modules.
        OhosProjectSyncImp.updateModuleCache(projectModel);
    }

    /**
     * To determine whether to send a message.
     *
     * @param context      SdkChange message
     * @param projectModel ProjectModel
     * @return true if context is null or its api version equals the compile sdk version
     */
    private boolean shouldSendSdkChangeMsg(@Nullable Context context, ProjectModel projectModel) {
        // Example: compile SDK version 9 with params apiVersion 9 gives true. An apiVersion of 10,
        // the String "9" or a missing key gives false.
        if (context == null) {
            return true;
        }
        int compileSdkVersion = projectModel.getCompileSdkVersion();
        Map<String, Object> paramsMap = context.getParams();
        Object apiVersionObj = paramsMap.get(API_VERSION);
        if (apiVersionObj instanceof Integer) {
            Integer apiVersion = (Integer) apiVersionObj;
            return compileSdkVersion == apiVersion.intValue();
        }
        return false;
    }

    /**
     * Reached by every SDK handler that passes its project check, including the uninstall
     * handlers.
     */
    private void clearCache(@NotNull Project project) {
        // 清缓存
        PsiFileParseManager manager = PsiFileParseManager.getInstance(project);
        manager.invalidCache();
    }

    /**
     * Nothing to release, since the class keeps no instance state.
     */
    @Override
    public void dispose() {
        // noop method
    }
}
