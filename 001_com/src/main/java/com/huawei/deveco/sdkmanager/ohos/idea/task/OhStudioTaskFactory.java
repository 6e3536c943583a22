/*
 * Turns SDK components into runnable tasks for install, uninstall and migrate actions, wrapping
 * every result first in a SingleTaskWrapper and then in a ReportTaskWrapper. Install tasks are
 * built as an OhInstallTask inside a ReportDownloadTask, get message-bus listeners chosen by the
 * component's path, and JS or ETS installs get one more Studio wrapper. Uninstall tasks are
 * CommonUninstallTask instances with listeners picked the same way, except toolchains, which use a
 * dedicated listener. Migrations get no listeners.
 */
package com.huawei.deveco.sdkmanager.ohos.idea.task;

import com.huawei.deveco.common.message.sdkmanager.ohos.OhSdkEtsInstallListener;
import com.huawei.deveco.common.message.sdkmanager.ohos.OhSdkEtsUninstallListener;
import com.huawei.deveco.common.message.sdkmanager.ohos.OhSdkJsInstallListener;
import com.huawei.deveco.common.message.sdkmanager.ohos.OhSdkJsUninstallListener;
import com.huawei.deveco.common.message.sdkmanager.ohos.OhSdkNativeInstallListener;
import com.huawei.deveco.common.message.sdkmanager.ohos.OhSdkNativeUninstallListener;
import com.huawei.deveco.common.message.sdkmanager.ohos.OhSdkPreviewInstallListener;
import com.huawei.deveco.common.message.sdkmanager.ohos.OhSdkPreviewUninstallListener;
import com.huawei.deveco.common.message.sdkmanager.ohos.OhSdkToolchainsInstallListener;
import com.huawei.deveco.common.message.sdkmanager.ohos.OhSdkToolchainsUninstallListener;
import com.huawei.deveco.sdkmanager.core.constants.ComponentPath;
import com.huawei.deveco.sdkmanager.core.domain.Component;
import com.huawei.deveco.sdkmanager.core.domain.SdkSettings;
import com.huawei.deveco.sdkmanager.core.net.NetClient;
import com.huawei.deveco.sdkmanager.core.task.CommonUninstallTask;
import com.huawei.deveco.sdkmanager.core.task.ComponentTask;
import com.huawei.deveco.sdkmanager.core.task.InstallTask;
import com.huawei.deveco.sdkmanager.core.task.SingleTaskWrapper;
import com.huawei.deveco.sdkmanager.core.task.TaskFactory;
import com.huawei.deveco.sdkmanager.idea.task.ReportDownloadTask;
import com.huawei.deveco.sdkmanager.idea.task.ReportTaskWrapper;
import com.huawei.deveco.sdkmanager.idea.ui.task.StudioEtsInstallTask;
import com.huawei.deveco.sdkmanager.idea.ui.task.StudioJsInstallTask;
import com.huawei.deveco.sdkmanager.idea.ui.task.listener.InstallListener;
import com.huawei.deveco.sdkmanager.idea.ui.task.listener.UninstallListener;
import com.huawei.deveco.sdkmanager.ohos.core.task.OhInstallTask;
import com.huawei.deveco.sdkmanager.ohos.core.task.OhMigrateComponentTask;
import com.huawei.deveco.sdkmanager.ohos.idea.task.listener.OhUninstallToolchainListener;

public class OhStudioTaskFactory implements TaskFactory {
    @Override
    public ComponentTask createInstallTask(Component remoteComponent, SdkSettings sdkSettings, NetClient netClient) {
        // Layers, outermost first: ReportTaskWrapper, SingleTaskWrapper, then the task built by
        // the helper.
        return new ReportTaskWrapper(new SingleTaskWrapper(createInstallTaskHelper(remoteComponent, sdkSettings, netClient)));
    }

    @Override
    public ComponentTask createUninstallTask(Component component, SdkSettings sdkSettings) {
        return new ReportTaskWrapper(new SingleTaskWrapper(createUninstallTaskHelper(component, sdkSettings)));
    }

    @Override
    public ComponentTask createMigrateTask(Component component, SdkSettings sdkSettings) {
        // Migration tasks are wrapped the same way, but no listener is registered for them.
        return new ReportTaskWrapper(new SingleTaskWrapper(new OhMigrateComponentTask(component, sdkSettings)));
    }

    private ComponentTask createInstallTaskHelper(Component remoteComponent, SdkSettings sdkSettings, NetClient client) {
        // Listeners go on this inner ReportDownloadTask, before any Studio wrapper is added around
        // it.
        InstallTask installTask = new ReportDownloadTask(new OhInstallTask(remoteComponent, sdkSettings, client));
        registerInstallListener(installTask, remoteComponent);

        // The path selects the outer type: a JS path gives StudioJsInstallTask, an ETS path
        // StudioEtsInstallTask, and any other path, such as toolchains, returns the
        // ReportDownloadTask itself.
        if (ComponentPath.JS.value().equals(remoteComponent.getPath())) {
            return new StudioJsInstallTask(installTask);
        } else if (ComponentPath.ETS.value().equals(remoteComponent.getPath())) {
            return new StudioEtsInstallTask(installTask);
        } else {
            return installTask;
        }
    }

    private void registerInstallListener(ComponentTask installTask, Component component) {
        // The toolchains and native checks stand alone, while previewer, JS and ETS form one
        // else-if chain, so at most one of those three topics is registered; a path matching no
        // ComponentPath value gets no install listener.
        if (ComponentPath.TOOLCHAINS.value().equals(component.getPath())) {
            installTask.registerListener(new InstallListener(OhSdkToolchainsInstallListener.TOPIC));
        }

        if (ComponentPath.PREVIEWER.value().equals(component.getPath())) {
            installTask.registerListener(new InstallListener(OhSdkPreviewInstallListener.TOPIC));
        } else if (ComponentPath.JS.value().equals(component.getPath())) {
            installTask.registerListener(new InstallListener(OhSdkJsInstallListener.TOPIC));
        } else if (ComponentPath.ETS.value().equals(component.getPath())) {
            installTask.registerListener(new InstallListener(OhSdkEtsInstallListener.TOPIC));
        }
        if (ComponentPath.NATIVE.value().equals(component.getPath())) {
            installTask.registerListener(new InstallListener(OhSdkNativeInstallListener.TOPIC));
        }
    }

    private ComponentTask createUninstallTaskHelper(Component component, SdkSettings settings) {
        CommonUninstallTask uninstallTask = new CommonUninstallTask(component, settings);
        registerUninstallListener(uninstallTask, component);

        return uninstallTask;
    }

    private void registerUninstallListener(ComponentTask uninstallTask, Component component) {
        // A toolchains uninstall gets only the OhUninstallToolchainListener, which overrides
        // getHdc, and returns early so none of the checks below run for it.
        if (ComponentPath.TOOLCHAINS.value().equals(component.getPath())) {
            uninstallTask.registerListener(new OhUninstallToolchainListener(OhSdkToolchainsUninstallListener.TOPIC));
            return;
        }

        // Other paths follow the install pattern: previewer, JS and ETS exclude each other, native
        // is checked on its own, and an unmatched path gets no listener.
        if (ComponentPath.PREVIEWER.value().equals(component.getPath())) {
            uninstallTask.registerListener(new UninstallListener(OhSdkPreviewUninstallListener.TOPIC));
        } else if (ComponentPath.JS.value().equals(component.getPath())) {
            uninstallTask.registerListener(new UninstallListener(OhSdkJsUninstallListener.TOPIC));
        } else if (ComponentPath.ETS.value().equals(component.getPath())) {
            uninstallTask.registerListener(new UninstallListener(OhSdkEtsUninstallListener.TOPIC));
        }
        if (ComponentPath.NATIVE.value().equals(component.getPath())) {
            uninstallTask.registerListener(new UninstallListener(OhSdkNativeUninstallListener.TOPIC));
        }
    }
}
