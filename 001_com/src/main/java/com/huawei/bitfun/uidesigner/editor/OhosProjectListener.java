/*
 * Binds visual-designer configuration to a project when its model is set up and releases it when
 * the project closes. projectSetUp registers each ConfigProvider extension whose kind matches the
 * model in VisualProjectManager under the project path: an Ohos model takes the provider named
 * OhosConfigProvider, and any other model takes the rest. It then listens for that project's
 * closing and subscribes to file-system events, so copy and move times reach ReloadManager.
 * projectClosed undoes this: it unregisters the Ohos provider extension, drops the path from
 * VisualProjectManager and disposes the bus connection.
 */
package com.huawei.bitfun.uidesigner.editor;

import com.huawei.bitfun.uidesigner.manager.ReloadManager;
import com.huawei.bitfun.uidesigner.manager.VisualProjectManager;
import com.huawei.bitfun.uidesigner.tools.ConfigProvider;
import com.huawei.bitfun.uidesigner.tools.OhosConfigProvider;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModel;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosProjectModel;
import com.huawei.deveco.projectmodel.ohos.sync.syncinterface.ProjectSetUp;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.project.ProjectManagerListener;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.openapi.vfs.newvfs.BulkFileListener;
import com.intellij.openapi.vfs.newvfs.events.VFileCopyEvent;
import com.intellij.openapi.vfs.newvfs.events.VFileEvent;
import com.intellij.openapi.vfs.newvfs.events.VFileMoveEvent;
import com.intellij.util.messages.MessageBusConnection;

import java.util.Date;
import java.util.List;
import java.util.Optional;

import org.jetbrains.annotations.NotNull;

/**
 * OhosProjectListener
 */
public class OhosProjectListener implements ProjectSetUp, ProjectManagerListener {
    private MessageBusConnection busConnection;
    /**
     * init project
     * @param projectModel is projectModel
     */
    @Override
    public void projectSetUp(@NotNull ProjectModel projectModel) {
        // An empty path leaves no provider registered and sets up no close listener or
        // subscription.
        if (projectModel.getProjectPath().isEmpty()) {
            return;
        }
        List<ConfigProvider> providers = ConfigProvider.CONFIG_POINT_NAMES.getExtensions(projectModel.getProject());
        for (ConfigProvider provider : providers) {
            // Mismatched pairs are skipped in both directions. When several providers match, each
            // one is registered under the same path in list order.
            if ((isOhosProject(projectModel) && !isOhosProvider(provider))
                    || (!isOhosProject(projectModel) && isOhosProvider(provider))) {
                continue;
            }
            provider.setProjectModel(projectModel);
            VisualProjectManager.register(projectModel.getProjectPath(), provider);
        }
        Project project = projectModel.getProject();
        // Passing the project limits the callbacks to this project, so projectClosed runs when
        // this project closes.
        ProjectManager.getInstance().addProjectManagerListener(project, this);

        // record the time of file copy and move events
        if (!project.isDisposed()) {
            // Keep the connection so projectClosed can dispose it and end the subscription; each
            // connection also ends when its project is disposed.
            busConnection = project.getMessageBus().connect(project);
            busConnection.subscribe(VirtualFileManager.VFS_CHANGES, new BulkFileListener() {
                @Override
                public void after(@NotNull List<? extends @NotNull VFileEvent> events) {
                    events.forEach(event -> {
                        if (event instanceof VFileCopyEvent || event instanceof VFileMoveEvent) {
                            // Each copy or move event in the batch passes a fresh millisecond
                            // timestamp; other event kinds leave ReloadManager untouched.
                            long time = new Date().getTime();
                            ReloadManager.setCopyTime(time);
                        }
                    });
                    BulkFileListener.super.after(events);
                }
            });
        }
    }

    /**
     * is isOhosProject
     *
     * @param projectModel is projectModel
     * @return result
     */
    private boolean isOhosProject(@NotNull ProjectModel projectModel) {
        return projectModel instanceof OhosProjectModel;
    }

    /**
     * is config provider for ohos project
     *
     * @param provider is provider
     * @return result
     */
    private boolean isOhosProvider(@NotNull ConfigProvider provider) {
        // The match uses the simple class name, so a subclass with a different name counts as
        // non-Ohos.
        return StringUtil.equals(provider.getClass().getSimpleName(),
                "OhosConfigProvider");
    }

    /**
     * close project
     *
     * @param project is project
     */
    @Override
    public void projectClosed(@NotNull Project project) {
        // The extension point is looked up on the closing project, and the path is removed from
        // VisualProjectManager only when the project has a base path.
        ConfigProvider.CONFIG_POINT_NAMES.getPoint(project).unregisterExtension(OhosConfigProvider.class);
        Optional.ofNullable(project.getBasePath())
                .ifPresent(VisualProjectManager::unregister);
        Disposer.dispose(busConnection);
    }
}
