/*
 * Project service that connects resource listeners to the IDE and routes PSI events to the
 * resource repository that owns a file. subscribe attaches PsiFileListener and the string editor
 * listener to PsiManager, and VFS and editor listeners to the project message bus.
 * registerFileChangeListener adds the config-file sync listeners; ResourceProjectSetup calls it
 * after an OHOS project model is set up. Every registration uses this service as its parent
 * Disposable, so it is removed on disposal. dispatch finds the nearest folder cached in
 * ResourceFolderRegistry and hands that repository's PSI listener to a callback.
 */
package com.huawei.deveco.res.ohos.rrm.listener;

import com.huawei.deveco.res.ohos.json.schema.loader.JsonSchemaLoadListener;
import com.huawei.deveco.res.ohos.json.stringeditor.OhosStringEditorFileChangeListener;
import com.huawei.deveco.res.ohos.json.sync.BuildProfileChangeListener;
import com.huawei.deveco.res.ohos.json.sync.CMakeListsChangeListener;
import com.huawei.deveco.res.ohos.json.sync.ConfigJsonChangeListener;
import com.huawei.deveco.res.ohos.json.sync.FromConfigJsonChangeListener;
import com.huawei.deveco.res.ohos.json.sync.ModuleJsonChangeListener;
import com.huawei.deveco.res.ohos.json.sync.OhPackageJson5ChangeListener;
import com.huawei.deveco.res.ohos.json.sync.PackageJsonChangeListener;
import com.huawei.deveco.res.ohos.json.sync.SysCapJsonChangeListener;
import com.huawei.deveco.res.ohos.pm.PackageJsonOpenListener;
import com.huawei.deveco.res.ohos.rrm.ResourceFolderRegistry;
import com.huawei.deveco.res.ohos.utils.ModuleUtils;
import com.huawei.deveco.res.utils.LogLabelUtil;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.fileEditor.FileEditorManagerListener;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiTreeChangeListener;
import com.intellij.util.Consumer;
import com.intellij.util.messages.MessageBusConnection;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ResourceFileListenerDispatcher implements Disposable {
    private static final Logger LOG = LogLabelUtil.getLogger(IncrementalUpdatePsiListener.class);
    @NotNull
    private final ResourceFolderRegistry myRegistry;
    @NotNull
    private final Project myProject;

    public ResourceFileListenerDispatcher(@NotNull Project project) {
        myProject = project;
        // The registry is looked up once at construction and shared by dispatch and the
        // VfsListener created in subscribe.
        myRegistry = ResourceFolderRegistry.getInstance(project);
    }

    @NotNull
    public static ResourceFileListenerDispatcher getInstance(@NotNull Project project) {
        // Returns the single service instance that the project keeps for this class.
        return project.getService(ResourceFileListenerDispatcher.class);
    }

    public void subscribe(Project project) {
        LOG.info("subscribe listener.");
        PsiManager psiManager = PsiManager.getInstance(project);
        // Passing this as parent Disposable removes the listener when the service is disposed.
        psiManager.addPsiTreeChangeListener(new PsiFileListener(this), this);
        psiManager.addPsiTreeChangeListener(new OhosStringEditorFileChangeListener(), this);

        // The connection is bound to this service, so all three subscriptions end at dispose.
        MessageBusConnection connection = project.getMessageBus().connect(this);
        connection.subscribe(VirtualFileManager.VFS_CHANGES, new VfsListener(myRegistry));
        connection.subscribe(FileEditorManagerListener.FILE_EDITOR_MANAGER, new PackageJsonOpenListener());
        connection.subscribe(FileEditorManagerListener.FILE_EDITOR_MANAGER, new JsonSchemaLoadListener());
    }

    public void registerFileChangeListener(@NotNull Project project) {
        PsiManager psiManager = PsiManager.getInstance(project);
        // These sync listeners receive every PSI change directly and are not routed through
        // dispatch.
        psiManager.addPsiTreeChangeListener(new ModuleJsonChangeListener(), this);
        psiManager.addPsiTreeChangeListener(new CMakeListsChangeListener(), this);
        psiManager.addPsiTreeChangeListener(new BuildProfileChangeListener(), this);
        psiManager.addPsiTreeChangeListener(new SysCapJsonChangeListener(), this);
        psiManager.addPsiTreeChangeListener(new ConfigJsonChangeListener(), this);
        psiManager.addPsiTreeChangeListener(new FromConfigJsonChangeListener(), this);
        psiManager.addPsiTreeChangeListener(new PackageJsonChangeListener(), this);
        psiManager.addPsiTreeChangeListener(new OhPackageJson5ChangeListener(), this);
    }

    @Override
    public void dispose() {
        // Only the app-scope cache is cleared here; listeners and connections are detached through
        // their Disposable parent.
        ModuleUtils.removeAppScopeCache(myProject);
    }

    /**
     * A null file is silently ignored, so callers may pass getVirtualFile() results without
     * checking them.
     */
    public void dispatch(@Nullable VirtualFile file, @NotNull Consumer<PsiTreeChangeListener> invokeCallback) {
        if (file != null) {
            dispatchToRegistry(file, invokeCallback);
        }
    }

    private void dispatchToRegistry(@NotNull VirtualFile file, @NotNull Consumer<PsiTreeChangeListener> invokeCallback) {
        // Walks from the file itself up through its parents. For example, with only res cached and
        // a file at res/a/b.json, it checks b.json, then a, then stops at res.
        for (VirtualFile fileTmp = file; fileTmp != null; fileTmp = fileTmp.getParent()) {
            ResourceFolderRegistry.CachedRepositories cached = myRegistry.getCached(fileTmp);
            if (cached != null) {
                if (cached.namespaced != null) {
                    invokeCallback.consume(cached.namespaced.getPsiListener());
                }
                // The walk stops at the nearest cached folder even when its namespaced repository
                // is null, so outer cached folders are never tried. If no ancestor is cached, the
                // callback never runs.
                return;
            }
        }
    }
}
