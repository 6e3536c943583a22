/*
 * Project service that, once its startup activity confirms a Hos project, registers PSI tree
 * listeners, a VFS change listener and the project root listener, each tied to this service as
 * parent disposable. Its dispatch method lets callers route a PSI callback to the listener of the
 * nearest resource folder cached in ResourceFolderRegistry, found by walking up from the changed
 * file. Registration happens only through the startup activity, since subscribe is private.
 */
package com.huawei.deveco.res.rrm.listener;

import com.huawei.deveco.res.json.stringeditor.HosStringEditorFileChangeListener;
import com.huawei.deveco.res.json.sync.ConfigJsonChangeListener;
import com.huawei.deveco.res.json.sync.PackageJsonChangeListener;
import com.huawei.deveco.res.rrm.ResourceFolderRegistry;
import com.huawei.deveco.res.utils.LogLabelUtil;
import com.huawei.deveco.res.utils.ProjectUtil;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.startup.StartupActivity;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiTreeChangeListener;
import com.intellij.util.Consumer;
import com.intellij.util.messages.MessageBusConnection;

import java.util.Locale;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class HosFileListenerDispatcher implements Disposable {
    private static final Logger LOG = Logger.getInstance(LogLabelUtil.getTag(HosFileListenerDispatcher.class));
    @NotNull
    private final ResourceFolderRegistry myRegistry;
    @NotNull
    private final Project myProject;

    public HosFileListenerDispatcher(@NotNull Project project) {
        myProject = project;

        myRegistry = ResourceFolderRegistry.getInstance(project);
    }

    @NotNull
    public static HosFileListenerDispatcher getInstance(@NotNull Project project) {
        return project.getService(HosFileListenerDispatcher.class);
    }

    private void subscribe(Project project) {
        PsiManager psiManager = PsiManager.getInstance(myProject);

        // Using this as parent disposable makes the platform remove each listener when the service
        // is disposed, without any work in dispose().
        psiManager.addPsiTreeChangeListener(new PsiFileListener(this), this);/*psi文件变化监听*/

        // add listener to track config.json/package json changes
        psiManager.addPsiTreeChangeListener(new ConfigJsonChangeListener(), this);/*config.json 文件变化监听*/
        psiManager.addPsiTreeChangeListener(new PackageJsonChangeListener(), this);/*package 配置文件变化监听*/

        // hos add the listener to listen string file modify
        psiManager.addPsiTreeChangeListener(new HosStringEditorFileChangeListener(), this);/*hos 字符串文件 程序自定义修改监听*/

        // ensure we are getting notified for changes
        MessageBusConnection connection = myProject.getMessageBus().connect(this);/*主要用来注册和回调事件*/
        connection.subscribe(VirtualFileManager.VFS_CHANGES, new VfsListener(myRegistry));

        ProjectRootListener.ensureSubscribed(project);
    }

    @Override
    public void dispose() {
    }

    public void dispatch(@Nullable VirtualFile file, @NotNull Consumer<PsiTreeChangeListener> invokeCallback) {
        if (file != null) {
            dispatchToRegistry(file, invokeCallback);
        }
    }

    private void dispatchToRegistry(@NotNull VirtualFile file, @NotNull Consumer<PsiTreeChangeListener> invokeCallback) {
        // 向上查找最近的已缓存资源目录
        VirtualFile testFile = file;
        // Walks from the file toward the root and stops at the first entry the registry has
        // cached; for res/base/element/string.json with only res cached, the file, element and
        // base miss and res matches.
        while (testFile != null) {
            ResourceFolderRegistry.CachedRepositories resources = myRegistry.getCached(testFile);
            if (resources != null) {
                // A cached folder without a namespaced repository still ends the search, so no
                // callback runs and outer folders are not tried.
                if (resources.namespaced != null) {
                    invokeCallback.consume(resources.namespaced.getPsiListener());
                }
                return;
            }
            // Reaching a root, whose parent is null, ends the loop with no callback.
            testFile = testFile.getParent();
        }
    }

    static final class SubscribeOnStartupActivity implements StartupActivity {
        @Override
        public void runActivity(@NotNull Project project) {
            // Non-Hos projects get a warning and no listeners at all.
            if (!ProjectUtil.isHosProject(project)) {
                LOG.warn(String.format(Locale.ROOT, "the project %s is not harmony,return.", project.getName()));
                return;
            }
            HosFileListenerDispatcher dispatcher = getInstance(project);
            dispatcher.subscribe(project);
        }
    }
}
