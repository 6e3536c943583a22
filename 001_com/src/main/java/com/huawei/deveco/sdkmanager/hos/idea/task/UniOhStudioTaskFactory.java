/*
 * Builds the install, uninstall and migrate tasks for SDK components. Each returned task is a
 * UniOhReportTaskWrapper around a SingleTaskWrapper around the real task. For installs, the
 * provider id decides between OhInstallTask and UniOhInstallTaskImpl, and that choice is then
 * wrapped in a UniOhReportDownloadTask. ETS and JS components get one more Studio-specific wrapper
 * on top of that. Listeners are registered by component path, so JS, ETS, previewer and toolchains
 * installs and uninstalls publish on their own UniOh topics. Other paths get no listener.
 */
package com.huawei.deveco.sdkmanager.hos.idea.task;

import com.huawei.deveco.common.message.sdkmanager.unioh.UniOhEtsInstallListener;
import com.huawei.deveco.common.message.sdkmanager.unioh.UniOhEtsUninstallListener;
import com.huawei.deveco.common.message.sdkmanager.unioh.UniOhJsInstallListener;
import com.huawei.deveco.common.message.sdkmanager.unioh.UniOhJsUninstallListener;
import com.huawei.deveco.common.message.sdkmanager.unioh.UniOhPreviewInstallListener;
import com.huawei.deveco.common.message.sdkmanager.unioh.UniOhPreviewUninstallListener;
import com.huawei.deveco.common.message.sdkmanager.unioh.UniOhToolchainsInstallListener;
import com.huawei.deveco.common.message.sdkmanager.unioh.UniOhToolchainsUninstallListener;
import com.huawei.deveco.sdkmanager.core.constants.ComponentPath;
import com.huawei.deveco.sdkmanager.core.domain.Component;
import com.huawei.deveco.sdkmanager.core.domain.SdkSettings;
import com.huawei.deveco.sdkmanager.core.net.NetClient;
import com.huawei.deveco.sdkmanager.core.task.CommonUninstallTask;
import com.huawei.deveco.sdkmanager.core.task.ComponentTask;
import com.huawei.deveco.sdkmanager.core.task.InstallTask;
import com.huawei.deveco.sdkmanager.core.task.SingleTaskWrapper;
import com.huawei.deveco.sdkmanager.core.task.TaskFactory;
import com.huawei.deveco.sdkmanager.hos.core.task.UniOhInstallTaskImpl;
import com.huawei.deveco.sdkmanager.hos.core.task.UniOhMigrateComponentTask;
import com.huawei.deveco.sdkmanager.idea.task.ReportDownloadTask;
import com.huawei.deveco.sdkmanager.idea.ui.task.StudioEtsInstallTask;
import com.huawei.deveco.sdkmanager.idea.ui.task.StudioJsInstallTask;
import com.huawei.deveco.sdkmanager.idea.ui.task.listener.InstallListener;
import com.huawei.deveco.sdkmanager.idea.ui.task.listener.UninstallListener;
import com.huawei.deveco.sdkmanager.ohos.core.task.OhInstallTask;
import com.huawei.deveco.sdkmanager.ohos.idea.task.listener.OhUninstallToolchainListener;
import com.intellij.openapi.util.text.StringUtil;

/**
 * 统一开发框架Studio任务工厂
 *
 */
public class UniOhStudioTaskFactory implements TaskFactory {
    @Override
    public ComponentTask createInstallTask(Component component, SdkSettings settings, NetClient netClient) {
        // The helper returns a task with its listeners already registered. SingleTaskWrapper wraps
        // that task, UniOhReportTaskWrapper wraps the result, and callers receive the outermost
        // layer.
        return new UniOhReportTaskWrapper(new SingleTaskWrapper(createInstallTaskHelper(component, settings, netClient)));
    }

    @Override
    public ComponentTask createUninstallTask(Component component, SdkSettings settings) {
        // Uninstall uses the same two wrapper layers as install, around a CommonUninstallTask that
        // already has its path-based listener.
        return new UniOhReportTaskWrapper(new SingleTaskWrapper(createUninstallTaskHelper(component, settings)));
    }

    private ComponentTask createUninstallTaskHelper(Component component, SdkSettings settings) {
        ComponentTask componentTask = new CommonUninstallTask(component, settings);
        registerUninstallListener(componentTask, component);
        return componentTask;
    }

    /**
     * Listeners go onto the report download task, not onto the Studio ETS/JS wrapper. For example,
     * a JS path yields StudioJsInstallTask(reportTask) with the JS install listener attached to
     * reportTask. A path that is neither ETS nor JS returns the report task itself.
     */
    private ComponentTask createInstallTaskHelper(Component remoteComponent, SdkSettings settings, NetClient netClient) {
        InstallTask installTask = createReportDownloadTask(remoteComponent, settings, netClient);
        // equals is called on the constant, so a null component path falls through to the next
        // check without throwing.
        if (ComponentPath.ETS.value().equals(remoteComponent.getPath())) {
            return new StudioEtsInstallTask(installTask);
        }

        if (ComponentPath.JS.value().equals(remoteComponent.getPath())) {
            return new StudioJsInstallTask(installTask);
        }

        return installTask;
    }

    private ReportDownloadTask createReportDownloadTask(Component remoteComponent, SdkSettings settings,
        NetClient netClient) {
        String providerId = remoteComponent.getProviderId();
        UniOhReportDownloadTask reportDownloadTask;
        // Only the exact provider id "ohos" selects OhInstallTask. A null, empty or any other id
        // gets UniOhInstallTaskImpl.
        if (StringUtil.isNotEmpty(providerId) && "ohos".equals(providerId)) {
            reportDownloadTask = new UniOhReportDownloadTask(new OhInstallTask(remoteComponent, settings, netClient));
        } else {
            reportDownloadTask = new UniOhReportDownloadTask(
                new UniOhInstallTaskImpl(remoteComponent, settings, netClient));
        }
        registerInstallListener(reportDownloadTask, remoteComponent);
        return reportDownloadTask;
    }

    /**
     * Each path check is a separate if rather than else-if. A path equal to none of the four
     * constants registers no listener.
     */
    private void registerInstallListener(ComponentTask componentTask, Component component) {
        if (ComponentPath.JS.value().equals(component.getPath())) {
            componentTask.registerListener(new InstallListener(UniOhJsInstallListener.TOPIC));
        }

        if (ComponentPath.ETS.value().equals(component.getPath())) {
            componentTask.registerListener(new InstallListener(UniOhEtsInstallListener.TOPIC));
        }

        if (ComponentPath.PREVIEWER.value().equals(component.getPath())) {
            componentTask.registerListener(new InstallListener(UniOhPreviewInstallListener.TOPIC));
        }

        if (ComponentPath.TOOLCHAINS.value().equals(component.getPath())) {
            componentTask.registerListener(new InstallListener(UniOhToolchainsInstallListener.TOPIC));
        }
    }

    /**
     * Mirrors registerInstallListener with uninstall topics, so both task kinds are covered for
     * the same four paths.
     */
    private void registerUninstallListener(ComponentTask componentTask, Component component) {
        if (ComponentPath.JS.value().equals(component.getPath())) {
            componentTask.registerListener(new UninstallListener(UniOhJsUninstallListener.TOPIC));
        }

        if (ComponentPath.ETS.value().equals(component.getPath())) {
            componentTask.registerListener(new UninstallListener(UniOhEtsUninstallListener.TOPIC));
        }

        if (ComponentPath.PREVIEWER.value().equals(component.getPath())) {
            componentTask.registerListener(new UninstallListener(UniOhPreviewUninstallListener.TOPIC));
        }

        if (ComponentPath.TOOLCHAINS.value().equals(component.getPath())) {
            // Toolchains are the one path that uses OhUninstallToolchainListener instead of the
            // generic UninstallListener, still on the UniOh toolchains uninstall topic.
            componentTask.registerListener(new OhUninstallToolchainListener(UniOhToolchainsUninstallListener.TOPIC));
        }
    }

    @Override
    public ComponentTask createMigrateTask(Component component, SdkSettings settings) {
        // Migration registers no listeners and only receives the two standard wrappers.
        return new UniOhReportTaskWrapper(new SingleTaskWrapper(new UniOhMigrateComponentTask(component, settings)));
    }
}
