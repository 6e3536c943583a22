/*
 * Finds and caches, per module, the main resource folders and the ohosTest resource folder, and
 * tells listeners on the project message bus when either list changes. getInstance keeps one
 * manager per project model and module in a static two-level map. The folder lists live in a
 * second static two-level map with the same keys, filled lazily by getMainAndTestFolders through
 * computeFolders. updateResourcesForChanges drops one module's cached entry, recomputes it and
 * compares old against new. On a difference it bumps the modification count and publishes on
 * TOPIC. Disposing any manager clears both maps for its whole project model.
 */
package com.huawei.deveco.res.ohos.rrm;

import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModel;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosModuleModel;
import com.huawei.deveco.res.ohos.utils.ModuleUtils;
import com.huawei.deveco.res.ohos.utils.ProductTargetUtil;
import com.huawei.deveco.res.utils.LogLabelUtil;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.application.ReadAction;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.ModificationTracker;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.messages.Topic;

import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.jetbrains.annotations.NotNull;

/**
 * 资源目录管理器
 */
public final class ResourceFolderManager implements ModificationTracker, Disposable {
    /**
     * {@link ResourceFolderManager} 目录中的资源已更改时收到通知,使用时需手动添加监听{@link #TOPIC}
     */
    public interface ResourceFolderListener {
        /**
         * Receives the module's new main folder list, only when it differs from the previously
         * cached list as a collection; the call arrives synchronously inside a read action.
         */
        void mainResourceFoldersChanged(ModuleModel module, List<VirtualFile> folders);

        /**
         * Same as the main callback, but for the ohosTest folder list, and sent after the main
         * check.
         */
        void testResourceFoldersChanged(ModuleModel module, List<VirtualFile> folders);
    }

    private static final Logger LOGGER = LogLabelUtil.getLogger(ResourceFolderManager.class);
    /**
     * Messages go through the project message bus with syncPublisher, so subscribers run on the
     * thread that calls updateResourcesForChanges, before it returns.
     */
    public static final Topic<ResourceFolderListener> TOPIC = Topic.create(ResourceFolderManager.class.getCanonicalName(), ResourceFolderListener.class);
    /**
     * Here the key is used only as the monitor that guards writes to MODULE_MODEL_FOLDERS_MAP, not
     * to store user data.
     */
    private static final Key<Folders> FOLDERS_KEY = Key.create(ResourceFolderManager.class.getCanonicalName());
    /**
     * A single shared instance, returned for any module that is not an OhosModuleModel; both lists
     * are immutable and empty.
     */
    private static final Folders EMPTY_FOLDERS = new Folders(Collections.emptyList(), Collections.emptyList());
    /**
     * Used only as the monitor that serialises creation of managers in getInstance.
     */
    private static final Key<ResourceFolderManager> INSTANCE_KEY = Key.create(ResourceFolderManager.class.getName() + "$INSTANCE");
    // 按projectModel和moduleModel两级缓存,一个projectModel下可有多个moduleModel
    private static final Map<ProjectModel, Map<ModuleModel, ResourceFolderManager>> MODEL_RESOURCE_FOLDER_MANAGER_MAP = new ConcurrentHashMap<>();
    /**
     * Holds the cached folder lists per project model and module. The inner maps are plain
     * HashMaps, and every put or remove on them happens while holding FOLDERS_KEY.
     */
    private static final Map<ProjectModel, Map<ModuleModel, Folders>> MODULE_MODEL_FOLDERS_MAP = new ConcurrentHashMap<>();
    /**
     * Rises by one for each list (main or test) that notifyIfChanged finds changed, so one update
     * that alters both lists adds 2.
     */
    private final AtomicLong generation;
    private final ModuleModel moduleModel;
    private final Project myProject;

    /**
     * Private; instances are created only by getInstance, which caches them.
     */
    private ResourceFolderManager(@NotNull ModuleModel moduleModel) {
        generation = new AtomicLong();
        this.moduleModel = moduleModel;
        this.myProject = moduleModel.getProjectModel().getProject();
    }

    /**
     * Double-checked lookup: a cache hit returns without locking. A miss takes the INSTANCE_KEY
     * lock and reads again, so two racing threads cannot create two managers for one module. For
     * example, the first call for module A of project P creates the inner map {A}, and a later
     * call for B in P adds B to that same inner map.
     */
    public static ResourceFolderManager getInstance(ModuleModel module) {
        ProjectModel projectModel = module.getProjectModel();
        // 先从一级map获取二级map
        Map<ModuleModel, ResourceFolderManager> moduleModelResourceFolderManagerMap = MODEL_RESOURCE_FOLDER_MANAGER_MAP.get(projectModel);
        // 如果二级map不为null,则获取缓存中是否有resourceFolderManger对象
        if (moduleModelResourceFolderManagerMap != null) {
            ResourceFolderManager manager = moduleModelResourceFolderManagerMap.get(module);
            if (manager != null) {
                return manager;
            }
        }
        ResourceFolderManager instance;
        synchronized (INSTANCE_KEY) {
            // moduleModel从缓存中未获取到,则获取一级map是否不为null
            moduleModelResourceFolderManagerMap = MODEL_RESOURCE_FOLDER_MANAGER_MAP.get(projectModel);
            // 如果为null表示没有缓存对象
            if (moduleModelResourceFolderManagerMap == null) {
                moduleModelResourceFolderManagerMap = new HashMap<>();
                instance = new ResourceFolderManager(module);
                moduleModelResourceFolderManagerMap.put(module, instance);
                MODEL_RESOURCE_FOLDER_MANAGER_MAP.put(projectModel, moduleModelResourceFolderManagerMap);
                // Ties this manager to the project's disposal, so its dispose, which clears both
                // static maps for the project model, runs when the project is disposed.
                registerIfDisposable(projectModel.getProject(), instance);
            } else {
                // 不为null说明存在projectModel对应的二级map,则获取moduleModel对应的对象
                instance = moduleModelResourceFolderManagerMap.get(module);
                // 如果为null表示需要新建resourceFolderManager
                if (instance == null) {
                    instance = new ResourceFolderManager(module);
                    moduleModelResourceFolderManagerMap.put(module, instance);
                    MODEL_RESOURCE_FOLDER_MANAGER_MAP.put(projectModel, moduleModelResourceFolderManagerMap);
                    registerIfDisposable(projectModel.getProject(), instance);

                }
            }
        }
        return instance;
    }

    /**
     * Removes the entries of the whole project model, not just this module. Every manager of that
     * project is registered with the same project, so the first dispose clears everything and
     * later ones find nothing to remove.
     */
    @Override
    public void dispose() {
        MODEL_RESOURCE_FOLDER_MANAGER_MAP.remove(moduleModel.getProjectModel());
        MODULE_MODEL_FOLDERS_MAP.remove(moduleModel.getProjectModel());
    }

    @Override
    public long getModificationCount() {
        return generation.get();
    }

    /**
     * Uses the same double-checked pattern as getInstance, but with FOLDERS_KEY. computeFolders
     * runs while that lock is held, so a slow computation for one module delays first lookups for
     * every module. The cached Folders object is returned directly, and callers receive its lists
     * directly too.
     */
    private Folders getMainAndTestFolders() {
        ProjectModel projectModel = moduleModel.getProjectModel();
        Folders folders;
        // 先从一级map获取二级map
        Map<ModuleModel, Folders> moduleModelFoldersMap = MODULE_MODEL_FOLDERS_MAP.get(projectModel);
        // 如果二级map不为null,则获取缓存中是否有folders对象
        if (moduleModelFoldersMap != null) {
            folders = moduleModelFoldersMap.get(moduleModel);
            if (folders != null) {
                return folders;
            }
        }

        synchronized (FOLDERS_KEY) {
            // moduleModel从缓存中未获取到,则获取一级map是否不为null
            moduleModelFoldersMap = MODULE_MODEL_FOLDERS_MAP.get(projectModel);
            // 如果为null表示没有缓存对象
            if (moduleModelFoldersMap == null) {
                moduleModelFoldersMap = new HashMap<>();
                folders = computeFolders();
                moduleModelFoldersMap.put(moduleModel, folders);
                MODULE_MODEL_FOLDERS_MAP.put(projectModel, moduleModelFoldersMap);
            } else {
                // 不为null说明存在projectModel对应的二级map,则获取moduleModel对应的对象
                folders = moduleModelFoldersMap.get(moduleModel);
                // 如果为null表示需要新建folders
                if (folders == null) {
                    folders = computeFolders();
                    moduleModelFoldersMap.put(moduleModel, folders);
                    MODULE_MODEL_FOLDERS_MAP.put(projectModel, moduleModelFoldersMap);
                }
            }
        }
        return folders;
    }

    private Folders computeFolders() {
        // 获取对应 moduleModel 下的所有资源目录
        return getFoldersFromOhosProject(moduleModel);
    }

    /**
     * 获取对应 moduleModel 下对应主资源目录和测试资源集目录
     *
     * @param moduleModel moduleModel对象
     * @return 所有的主资源目录、测试资源集目录
     */
    private Folders getFoldersFromOhosProject(ModuleModel moduleModel) {
        // 针对非OHOS工程, 返回空的目录结构
        if (!(moduleModel instanceof OhosModuleModel ohosModuleModel)) {
            return EMPTY_FOLDERS;
        }

        // Each valid resource URL is mapped to a path and then to a VirtualFile. Entries with no
        // path, or whose path the local file system cannot find, are dropped. The order follows
        // allSources.
        LocalFileSystem localFileSystem = LocalFileSystem.getInstance();
        // 获取当前模块有效的resource目录
        List<String> allSources = ProductTargetUtil.getValidResourceUrlForCurrentModule(moduleModel);
        // 从指定模块下的resource目录收集目录
        List<VirtualFile> mains = allSources.stream()
                // 获取res目录路径
                .map(source -> ProductTargetUtil.getResourcePath(moduleModel, source))
                .filter(Objects::nonNull)
                // 转换获取资源目录
                .map(localFileSystem::findFileByNioFile)
                .filter(Objects::nonNull)
                .collect(Collectors.toList());

        // 如果没有获取到指定的资源目录,则获取模块的默认resources目录
        if (mains.isEmpty()) {
            // Fallback used only when none of the configured folders resolves. The default folder
            // is added only if it exists and is valid, so mains can still end up empty.
            String resPath = ModuleUtils.getDefaultMainResourcePath(ohosModuleModel);
            VirtualFile defaultRes = localFileSystem.findFileByIoFile(new File(resPath));
            if (defaultRes != null && defaultRes.isValid()) {
                mains.add(defaultRes);
            }
        }
        // The test folder does not depend on the configured sources; it is always looked up under
        // the module path.
        List<VirtualFile> ohosTestResDirs = getOhosTestResourceDirs(moduleModel.getModulePath(), localFileSystem);
        return new Folders(mains, ohosTestResDirs);
    }

    /**
     * Returns at most one folder, and an empty list when the directory is missing or invalid.
     * Example: modulePath /p/entry is looked up as /p/entry/src/ohosTest/resources.
     */
    private List<VirtualFile> getOhosTestResourceDirs(String modulePath, LocalFileSystem localFileSystem) {
        List<VirtualFile> ohosTests = new ArrayList<>();
        Path ohosTestResPath = Paths.get(modulePath, "src", "ohosTest", "resources");
        VirtualFile defaultOhosTestRes = localFileSystem.findFileByNioFile(ohosTestResPath);
        if (defaultOhosTestRes != null && defaultOhosTestRes.isValid()) {
            ohosTests.add(defaultOhosTestRes);
        }
        return ohosTests;
    }

    /**
     * 获取当前模块的 product和 buildTarget级别下的资源目录
     *
     * @return 当前模块的 product 级别和 buildTarget 级别下对应的所有资源目录
     */
    public List<VirtualFile> getMainFolders() {
        // Computes and caches the folders on the first call; later calls return the cached list
        // itself until updateResourcesForChanges replaces it.
        Folders folders = getMainAndTestFolders();
        return folders.getMain();
    }

    /**
     * 获取当前模块的测试资源目录
     *
     * @return 当前模块的 ohosTest 级别下对应的资源目录
     */
    public List<VirtualFile> getOhosTestFolders() {
        Folders folders = getMainAndTestFolders();
        return folders.getOhosTest();
    }

    /**
     * 判断所传路径是否在当前 moduleModel 对应的所有主资源目录下
     *
     * @param path 待检测的文件路径
     * @return true表示满足条件，false表示不满足条件
     */
    public boolean isInMainResourceFolder(@NotNull String path) {
        // A path counts as inside when it is a folder's canonical path or lies below it; folders
        // with an empty canonical path are skipped. Calling this computes the folders if they are
        // not cached yet.
        return getMainFolders().stream()
                .anyMatch(folderFile -> {
                    String folderPath = folderFile.getCanonicalPath();
                    return StringUtil.isNotEmpty(folderPath) && FileUtil.isAncestor(folderPath, path, false);
                });
    }

    /**
     * 判断所传路径是否在当前 moduleModel 对应的测试资源目录下
     *
     * @param path 待检测的文件路径
     * @return true表示满足条件，false表示不满足条件
     */
    public boolean isInOhoTestResourceFolder(@NotNull String path) {
        // Uses the same ancestor test as the main check, against the ohosTest folders. Example:
        // folder /p/entry/src/ohosTest/resources with path
        // /p/entry/src/ohosTest/resources/base/x.json gives true.
        return getOhosTestFolders().stream()
                .anyMatch(folderFile -> {
                    String folderPath = folderFile.getCanonicalPath();
                    return StringUtil.isNotEmpty(folderPath) && FileUtil.isAncestor(folderPath, path, false);
                });
    }

    /**
     * 当前模块对应的资源目录发生变化时,需要触发事件通知侦听事件的对象,并更改资源目录缓存数据
     */
    public void updateResourcesForChanges() {
        // Nothing is compared or published when the project is gone, or when no folders were
        // cached yet for this module; in the latter case the next getter call computes fresh
        // folders anyway.
        if (myProject.isDisposed()) {
            return;
        }

        Map<ModuleModel, Folders> moduleModelFoldersMap = MODULE_MODEL_FOLDERS_MAP.get(moduleModel.getProjectModel());
        if (moduleModelFoldersMap == null) {
            return;
        }

        Folders previousFolders = moduleModelFoldersMap.get(moduleModel);
        if (previousFolders == null) {
            return;
        }
        // 当前模块下的资源目录发生变化时,先删除之前的缓存文件夹,再获取最新的资源目录
        synchronized (FOLDERS_KEY) {
            // Removing the entry under the lock forces the getMainAndTestFolders call below to
            // recompute rather than return the stale lists; previousFolders keeps the old value
            // for the comparison.
            moduleModelFoldersMap.remove(moduleModel);
        }
        Folders folders = getMainAndTestFolders();
        // 在读操作中触发变更通知
        ReadAction.run(() -> {
            notifyIfChanged(previousFolders, folders, true);
            notifyIfChanged(previousFolders, folders, false);
        });
    }

    /**
     * isEqualCollection ignores order but counts duplicates. Example: previous [a, b] and current
     * [b, a] gives no event; previous [a] and current [a, b] raises generation by 1 and publishes
     * [a, b].
     */
    private void notifyIfChanged(Folders previousFolders, Folders folders, boolean isMain) {
        List<VirtualFile> previous;
        List<VirtualFile> current;
        if (isMain) {
            previous = previousFolders.getMain();
            current = folders.getMain();
        } else {
            previous = previousFolders.getOhosTest();
            current = folders.getOhosTest();
        }
        // 新老资源目录相同则不触发变更事件
        if (CollectionUtils.isEqualCollection(previous, current)) {
            return;
        }
        // 更新修改计数
        generation.incrementAndGet();

        // syncPublisher delivers the event to each subscriber immediately on this thread.
        ResourceFolderListener publisher = myProject.getMessageBus().syncPublisher(TOPIC);

        if (isMain) {
            publisher.mainResourceFoldersChanged(moduleModel, current);
        } else {
            publisher.testResourceFoldersChanged(moduleModel, current);
        }
    }

    /**
     * Stores the two lists as given, without copying. equals and hashCode use order-sensitive list
     * equality, unlike the order-free comparison in notifyIfChanged.
     */
    private static class Folders {
        private final List<VirtualFile> main;
        private final List<VirtualFile> ohosTest;

        Folders(List<VirtualFile> main, List<VirtualFile> ohosTest) {
            this.main = main;
            this.ohosTest = ohosTest;
        }

        List<VirtualFile> getMain() {
            return main;
        }

        List<VirtualFile> getOhosTest() {
            return ohosTest;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }
            Folders folders = (Folders) o;
            return Objects.equals(main, folders.main) && Objects.equals(ohosTest, folders.ohosTest);
        }

        @Override
        public int hashCode() {
            return Objects.hash(main, ohosTest);
        }
    }

    /**
     * Registration is skipped when the project is already disposed, and for objects that are not
     * Disposable.
     */
    private static void registerIfDisposable(@NotNull Project project, @NotNull Object object) {
        if (!project.isDisposed() && object instanceof Disposable) {
            Disposer.register(project, (Disposable) object);
        }
    }
}
