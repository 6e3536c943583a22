/*
 * Keeps the IDE's SDK table in step with a HarmonyOS SDK folder on disk. createHwSdk checks the
 * folder and registers it for recursive file watching. It then removes every SDK of HarmonySdkType
 * from ProjectJdkTable and adds one entry for each API version found among the folder's Java
 * components. The table edits run inside an application write action: at once on the event
 * dispatch thread, or queued with invokeLater from any other thread, so such callers can return
 * before the table changes. Entry names come only from the API version through getSdkName, which
 * is also how removeSdkByName finds an entry.
 */
package com.huawei.deveco.projectmgmt.hos.sdk;

import com.huawei.deveco.sdkmanager.core.api.SdkInfoProgress;
import com.huawei.deveco.sdkmanager.core.constants.ComponentPath;
import com.huawei.deveco.sdkmanager.core.domain.Component;
import com.huawei.deveco.sdkmanager.core.domain.Progress;
import com.huawei.deveco.sdkmanager.hos.core.loader.LocalComponentLoader;
import com.huawei.deveco.sdkmanager.hos.idea.util.SdkUtil;
import com.intellij.openapi.application.Application;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.projectRoots.ProjectJdkTable;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.projectRoots.impl.ProjectJdkImpl;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.vfs.LocalFileSystem;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

public class IdeHarmonySdk {
    /**
     * 日志
     */
    private static final Logger LOGGER = Logger.getInstance(IdeHarmonySdk.class);

    private static final String API_VERSION = "API Version";

    /**
     * Canonical paths already passed to addRootToWatch; entries are only ever added, so each path
     * is registered at most once for the life of the single instance.
     */
    private final Set<String> watchSet = new HashSet<>();

    private IdeHarmonySdk() {
    }

    /**
     * Holder idiom: INSTANCE is built when getInstance first touches this class, and the JVM's
     * class initialization makes that happen exactly once.
     */
    private static class Holder {
        private static final IdeHarmonySdk INSTANCE = new IdeHarmonySdk();
    }

    public static IdeHarmonySdk getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * 创建SDK
     *
     * @param path 文件路径
     */
    public void createHwSdk(File path) {
        final File sdkPath = path.toPath().normalize().toFile();
        // Inside the action the order is watch, remove every HarmonySdkType entry, then add;
        // because names depend only on the API version, skipping the removal would leave old
        // entries beside new ones of the same name.
        runWriteAction(() -> {
            if (!SdkUtil.hasValidSdk(path.toPath().toString())) {
                return;
            }
            // 监控包路径是否变化
            watchSdkPath(sdkPath);

            // 删除已有sdk
            removeAllHarmonySdk();

            // 新增sdk
            createHarmonySdk(sdkPath);
        });
    }

    private void createHarmonySdk(File path) {
        final String sdkRoot = path.getPath();
        final List<Component> javaList = getLocalJavaComponents(sdkRoot);

        // 添加到jdk列表中
        for (final Component local : javaList) {
            addToJdkTable(local);
        }
    }

    /**
     * Loads all local components under the SDK root, keeps those whose path equals the Java
     * component path, and keeps one per API version, the greatest by the component's own ordering;
     * for example two Java components both at API 7 give a single entry, the larger one.
     */
    private List<Component> getLocalJavaComponents(String sdkRoot) {
        Progress progress = new SdkInfoProgress();
        Collection<Component> localComponents = new LocalComponentLoader(sdkRoot, progress).load();
        Map<Integer, Optional<Component>> map = localComponents.stream()
                .filter(local -> ComponentPath.JAVA.value().equals(local.getPath()))
                .collect(Collectors.groupingBy(Component::getApiVersion, Collectors.maxBy(Comparable::compareTo)));

        List<Component> componentList = new ArrayList<>();
        map.forEach((apiVersion, component) -> component.ifPresent(componentList::add));
        return componentList;
    }

    /**
     * 通过名称移除SDK
     *
     * @param sdkName SDK名称
     */
    public void removeSdkByName(String sdkName) {
        runWriteAction(() -> {
            Sdk huaweiSdk = ProjectJdkTable.getInstance().findJdk(sdkName);
            if (huaweiSdk != null) {
                ProjectJdkTable.getInstance().removeJdk(huaweiSdk);
            }
        });
    }

    /**
     * 移除所有鸿蒙sdk，HarmonySdkType
     */
    public void removeAllHarmonySdk() {
        // Does not open a write action itself; createHwSdk calls it from inside one.
        final List<Sdk> sdkList = ProjectJdkTable.getInstance().getSdksOfType(HarmonySdkType.getInstance());
        for (final Sdk sdk : sdkList) {
            ProjectJdkTable.getInstance().removeJdk(sdk);
        }
    }

    public void watchSdkPath(File path) {
        // If getCanonicalPath fails, a warning is logged, the folder is not watched and nothing is
        // added to watchSet; createHwSdk still goes on to rebuild the entries.
        try {
            // 监控新路径
            String filePath = path.getCanonicalPath();
            // The canonical form maps different spellings of the same folder to one key, so the
            // same root is not added twice.
            if (!watchSet.contains(filePath)) {
                LocalFileSystem.getInstance().addRootToWatch(filePath, true);
                watchSet.add(filePath);
            }
        } catch (IOException e) {
            // 出现异常，记录日志
            LOGGER.warn("failed to watch sdk location", e);
        }
    }

    private void addToJdkTable(Component local) {
        final HarmonySdkType harmonySdkType = HarmonySdkType.getInstance();
        // The home path is stored with forward slashes whatever the platform separator is.
        final String homePath = FileUtil.toSystemIndependentName(local.getLocation().toString());
        final ProjectJdkImpl huaweiSdk =
                new ProjectJdkImpl(getSdkName(String.valueOf(local.getApiVersion())), harmonySdkType, homePath, local.getVersion());
        // The new entry's paths are filled in before it is put into the table.
        harmonySdkType.setupSdkPaths(huaweiSdk);
        ProjectJdkTable.getInstance().addJdk(huaweiSdk);
    }

    public static String getSdkName(String apiVersion) {
        // Example: apiVersion "7" gives "SDK(API Version 7)"; Locale.ENGLISH keeps that text the
        // same under any default locale.
        return String.format(Locale.ENGLISH,"%1$s(%2$s %3$s)", "SDK", API_VERSION, apiVersion);
    }

    private void runWriteAction(Runnable runnable) {
        Application application = ApplicationManager.getApplication();
        // On the event dispatch thread the action runs now; on any other thread it is queued and
        // runs after this method has returned.
        if (application.isDispatchThread()) {
            application.runWriteAction(runnable);
        } else {
            application.invokeLater(() -> application.runWriteAction(runnable));
        }
    }
}
