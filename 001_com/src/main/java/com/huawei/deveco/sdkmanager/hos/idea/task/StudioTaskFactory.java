/*
 * Creates hos install, uninstall and migrate tasks, each wrapped in a SingleTaskWrapper and then
 * an outer HosReportTaskWrapper. An install starts as an InstallTaskImpl inside a
 * HosReportDownloadTask that gets path-specific listeners, and a JS or ETS component is then
 * wrapped in the studio JS or ETS install task. An uninstall is a CommonUninstallTask that gets
 * its own path-specific listeners. Many of these listeners are built with generic and hos-specific
 * message topics.
 */
package com.huawei.deveco.sdkmanager.hos.idea.task;

import com.huawei.deveco.common.message.sdkmanager.SdkEtsUninstallListener;
import com.huawei.deveco.common.message.sdkmanager.SdkInstallTopic;
import com.huawei.deveco.common.message.sdkmanager.SdkUninstallTopic;
import com.huawei.deveco.common.message.sdkmanager.hos.HosEtsInstallListener;
import com.huawei.deveco.common.message.sdkmanager.hos.HosEtsUninstallListener;
import com.huawei.deveco.common.message.sdkmanager.hos.HosJsInstallListener;
import com.huawei.deveco.common.message.sdkmanager.hos.HosJsUninstallListener;
import com.huawei.deveco.common.message.sdkmanager.hos.HosNativeInstallListener;
import com.huawei.deveco.common.message.sdkmanager.hos.HosNativeUninstallListener;
import com.huawei.deveco.common.message.sdkmanager.hos.HosPreviewerUninstallListener;
import com.huawei.deveco.common.message.sdkmanager.hos.HosToolchainsInstallListener;
import com.huawei.deveco.sdkmanager.core.constants.ComponentPath;
import com.huawei.deveco.sdkmanager.core.domain.Component;
import com.huawei.deveco.sdkmanager.core.domain.SdkSettings;
import com.huawei.deveco.sdkmanager.core.net.NetClient;
import com.huawei.deveco.sdkmanager.core.task.CommonUninstallTask;
import com.huawei.deveco.sdkmanager.core.task.ComponentTask;
import com.huawei.deveco.sdkmanager.core.task.InstallTask;
import com.huawei.deveco.sdkmanager.core.task.SingleTaskWrapper;
import com.huawei.deveco.sdkmanager.core.task.TaskFactory;
import com.huawei.deveco.sdkmanager.hos.core.task.HosMigrateComponentTask;
import com.huawei.deveco.sdkmanager.hos.core.task.InstallTaskImpl;
import com.huawei.deveco.sdkmanager.hos.idea.task.listener.HosUninstallToolchainListener;
import com.huawei.deveco.sdkmanager.hos.idea.task.listener.JavaInstallListener;
import com.huawei.deveco.sdkmanager.hos.idea.task.listener.JavaUninstallListener;
import com.huawei.deveco.sdkmanager.hos.idea.task.listener.PreviewerUninstallListener;
import com.huawei.deveco.sdkmanager.hos.idea.task.listener.SdkJsChangeListener;
import com.huawei.deveco.sdkmanager.hos.idea.task.listener.UninstallEmulatorListener;
import com.huawei.deveco.sdkmanager.idea.ui.task.StudioEtsInstallTask;
import com.huawei.deveco.sdkmanager.idea.ui.task.StudioJsInstallTask;
import com.huawei.deveco.sdkmanager.idea.ui.task.listener.InstallListener;
import com.huawei.deveco.sdkmanager.idea.ui.task.listener.UninstallListener;

public class StudioTaskFactory implements TaskFactory {

    @Override
    public ComponentTask createInstallTask(Component component, SdkSettings sdkSettings, NetClient netClient) {
        return new HosReportTaskWrapper(
            new SingleTaskWrapper(createInstallTaskHelper(component, sdkSettings, netClient)));
    }

    @Override
    public ComponentTask createUninstallTask(Component component, SdkSettings sdkSettings) {
        return new HosReportTaskWrapper(new SingleTaskWrapper(createUninstallTaskHelper(component, sdkSettings)));
    }

    /**
     * Listeners are registered on the download task before any JS or ETS wrapping, so they stay on
     * the inner task that the studio task wraps.
     */
    private ComponentTask createInstallTaskHelper(Component remoteComponent, SdkSettings sdkSettings,
                                                  NetClient netClient) {
        InstallTask installTask = createReportDownloadTask(remoteComponent, sdkSettings, netClient);
        // The constant is the receiver of equals, so a null component path never matches and falls
        // through to the plain install task.
        if (ComponentPath.JS.value().equals(remoteComponent.getPath())) {
            return new StudioJsInstallTask(installTask);
        } else if (ComponentPath.ETS.value().equals(remoteComponent.getPath())) {
            return new StudioEtsInstallTask(installTask);
        } else {
            return installTask;
        }
    }

    private ComponentTask createUninstallTaskHelper(Component component, SdkSettings sdkSettings) {
        CommonUninstallTask uninstallTask = new CommonUninstallTask(component, sdkSettings);
        registerUninstallListener(uninstallTask, component);
        return uninstallTask;
    }

    /**
     * Only the first matching path among native, toolchains, previewer, java, js and ets gets
     * listeners, and any other path gets none from this chain. Inside a branch, listeners are
     * registered in the order written; for example, JS registers the generic uninstall topic, then
     * SdkJsChangeListener, then the hos topic.
     */
    private void registerUninstallListener(ComponentTask task, Component component) {
        if (ComponentPath.NATIVE.value().equals(component.getPath())) {
            task.registerListener(new UninstallListener(SdkUninstallTopic.UNINSTALL_NATIVE.topic()));
            task.registerListener(new UninstallListener(HosNativeUninstallListener.TOPIC));
        } else if (ComponentPath.TOOLCHAINS.value().equals(component.getPath())) {
            // Toolchains uninstall registers HosUninstallToolchainListener alone, with no topic
            // listener.
            task.registerListener(new HosUninstallToolchainListener());
        } else if (ComponentPath.PREVIEWER.value().equals(component.getPath())) {
            task.registerListener(new PreviewerUninstallListener());
            task.registerListener(new UninstallListener(HosPreviewerUninstallListener.TOPIC));
        } else if (ComponentPath.JAVA.value().equals(component.getPath())) {
            // Java uninstall relies on JavaUninstallListener alone and has no separate topic
            // listener here.
            task.registerListener(new JavaUninstallListener());
        } else if (ComponentPath.JS.value().equals(component.getPath())) {
            task.registerListener(new UninstallListener(SdkUninstallTopic.UNINSTALL_JS.topic()));
            task.registerListener(new SdkJsChangeListener());
            task.registerListener(new UninstallListener(HosJsUninstallListener.TOPIC));
        } else if (ComponentPath.ETS.value().equals(component.getPath())) {
            task.registerListener(new UninstallListener(SdkEtsUninstallListener.TOPIC));
            task.registerListener(new UninstallListener(HosEtsUninstallListener.TOPIC));
        }
        // Emulator is tested outside the chain above; since a component has one path, this runs
        // only when none of the earlier paths matched.
        if (ComponentPath.EMULATOR.value().equals(component.getPath())) {
            task.registerListener(new UninstallEmulatorListener());
        }
    }

    /**
     * Only java, js, ets, native and toolchains paths get install listeners; a previewer or
     * emulator install gets none.
     */
    private void registerInstallListener(ComponentTask task, SdkSettings sdkSettings, Component component) {
        if (ComponentPath.JAVA.value().equals(component.getPath())) {
            // The SDK location is read from the settings once, when the task is created, and
            // handed to the Java install listener.
            task.registerListener(new JavaInstallListener(sdkSettings.getLocation()));
        } else if (ComponentPath.JS.value().equals(component.getPath())) {
            task.registerListener(new SdkJsChangeListener());
            task.registerListener(new InstallListener(HosJsInstallListener.TOPIC));
        } else if (ComponentPath.ETS.value().equals(component.getPath())) {
            // ETS installs register only the hos topic and no generic install topic, unlike native
            // installs, which register both.
            task.registerListener(new InstallListener(HosEtsInstallListener.TOPIC));
        } else if (ComponentPath.NATIVE.value().equals(component.getPath())) {
            task.registerListener(new InstallListener(SdkInstallTopic.INSTALL_NATIVE.topic()));
            task.registerListener(new InstallListener(HosNativeInstallListener.TOPIC));
        } else if (ComponentPath.TOOLCHAINS.value().equals(component.getPath())) {
            // Toolchains installs register HosUninstallToolchainListener first and then the hos
            // toolchains install topic listener.
            task.registerListener(new HosUninstallToolchainListener());
            task.registerListener(new InstallListener(HosToolchainsInstallListener.TOPIC));
        }
    }

    /**
     * Builds the innermost install step: InstallTaskImpl does the install and
     * HosReportDownloadTask wraps it. The path-based install listeners are attached to that
     * wrapper.
     */
    private HosReportDownloadTask createReportDownloadTask(Component remoteComponent, SdkSettings sdkSettings,
                                                           NetClient netClient) {
        HosReportDownloadTask task = new HosReportDownloadTask(
            new InstallTaskImpl(remoteComponent, sdkSettings, netClient));
        registerInstallListener(task, sdkSettings, remoteComponent);
        return task;
    }

    @Override
    public ComponentTask createMigrateTask(Component component, SdkSettings settings) {
        return new HosReportTaskWrapper(new SingleTaskWrapper(new HosMigrateComponentTask(component, settings)));
    }
}
