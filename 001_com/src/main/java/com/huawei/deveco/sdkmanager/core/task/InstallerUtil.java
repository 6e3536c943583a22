/*
 * Turns a user's install and uninstall request into the actual sets of components to install and
 * uninstall. computeRequiredComponent first walks the dependency graph breadth-first from the
 * requested components, resolving each dependency to the latest remote copy known to
 * ComponentManager. It then keeps only the highest version per path and API version, or gives up
 * with null when a dependency can't be resolved. computeInstall then drops components whose local
 * copy already fits, and computeUninstall adds the local copies being replaced. computeInstall
 * must run before computeUninstall, because the uninstall decision reads the install set.
 */
package com.huawei.deveco.sdkmanager.core.task;

import com.huawei.deveco.sdkmanager.core.domain.Component;
import com.huawei.deveco.sdkmanager.core.domain.Dependency;
import com.huawei.deveco.sdkmanager.core.domain.Progress;
import com.huawei.deveco.sdkmanager.core.domain.UpdatableComponent;
import com.huawei.deveco.sdkmanager.core.loader.ComponentManager;
import com.huawei.deveco.sdkmanager.core.loader.UpdatableComponentImpl;
import com.huawei.deveco.sdkmanager.core.util.ComponentVersionUtil;

import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Queue;
import java.util.Set;
import java.util.stream.Collectors;

public class InstallerUtil {
    /**
     * 计算安装请求的依赖，将请求组件转换为实际需要安装和卸载的组件，包括：小版本升级、去重
     *
     * @param installComponents 用户指定的安装组件
     * @param uninstallComponents 用户指定的卸载组件
     * @param componentManager 组件集合
     * @param progress 进度仪
     * @return RequiredComponent 需安装和卸载的组件；依赖缺失时返回null
     */
    public static RequiredComponent computeRequiredComponent(
            Collection<Component> installComponents, Collection<Component> uninstallComponents,
            final ComponentManager componentManager, final Progress progress) {
        // Each argument is checked up front, so a null fails here with a NullPointerException
        // carrying the given message rather than deep inside the dependency walk.
        Objects.requireNonNull(installComponents, "installComponents should not be null");
        Objects.requireNonNull(uninstallComponents, "uninstallComponents should not be null");
        Objects.requireNonNull(componentManager, "componentManager should not be null");
        Objects.requireNonNull(progress, "progress should not be null");

        // 不管全安装还是安装新版本，都要先计算依赖
        final Optional<Set<Component>> fullInstallSetOP = computeFullInstall(installComponents, componentManager, progress);
        // An empty Optional means some dependency had no usable remote copy; the reason has
        // already been written to progress, so the caller only sees null.
        if (fullInstallSetOP.isEmpty()) {
            return null;
        }
        final Set<Component> fullInstallSet = fullInstallSetOP.get();
        final Set<Component> actualInstallSet = computeInstall(fullInstallSet, installComponents, componentManager);
        // The uninstall step depends on actualInstallSet, so this call has to stay after
        // computeInstall.
        final Set<Component> actualUninstallSet = computeUninstall(fullInstallSet, actualInstallSet, uninstallComponents, componentManager);
        return new RequiredComponent(actualInstallSet, actualUninstallSet);
    }

    /**
     * 计算实际需要卸载的组件：在用户指定的卸载组件基础上，加入将被替换的本地版本，
     * 并移除本地已是更优版本的组件
     */
    private static Set<Component> computeUninstall(final Set<Component> fullInstallSet, final Collection<Component> actualInstallSet,
                                                   final Collection<Component> uninstallComponents, final ComponentManager componentManager) {
        // The caller's uninstall list is copied into a new set so it can be grown and shrunk
        // without touching the caller's collection, and duplicates collapse.
        final Set<Component> actualUninstallSet = new HashSet<>(uninstallComponents);
        for (final Component fullInstall : fullInstallSet) {
            final String path = fullInstall.getPath();
            // Every updatable entry for the path is visited; entries for other API versions are
            // skipped inside addOrDelUninstall.
            final Collection<UpdatableComponent> latest = componentManager.getLatestUpdatableComponents(path);
            for (final UpdatableComponent updatableComponent : latest) {
                final Component local = updatableComponent.getLocal();
                final Operation operation = addOrDelUninstall(actualInstallSet, fullInstall, local);
                if (Operation.ADD.equals(operation)) {
                    actualUninstallSet.add(local);
                } else if (Operation.DELETE.equals(operation)) {
                    actualUninstallSet.remove(local);
                }
            }
        }
        return actualUninstallSet;
    }

    /**
     * Result of comparing one local copy against one planned component, telling computeUninstall
     * whether to add that local copy to the uninstall set, take it out, or leave the set alone.
     */
    private enum Operation {
        /**
         * 添加
         */
        ADD,
        /**
         * 移除
         */
        DELETE,
        /**
         * 什么都不做
         */
        DO_NOTHING
    }

    /**
     * There is nothing to uninstall when no local copy exists, and a local copy for a different
     * API version is never touched by this component.
     */
    private static Operation addOrDelUninstall(final Collection<Component> actualInstallSet, final Component fullInstall, final Component local) {
        if (local == null) {
            return Operation.DO_NOTHING;
        }
        if (fullInstall.getApiVersion() != local.getApiVersion()) {
            return Operation.DO_NOTHING;
        }
        return checkUninstall(actualInstallSet, fullInstall, local);
    }

    /**
     * A local copy that is about to be replaced is uninstalled. If the component is not being
     * installed and the local copy orders at or above it, the local copy stays and is removed from
     * the uninstall set, even when the caller listed it. Otherwise the older local copy is
     * uninstalled.
     */
    private static Operation checkUninstall(final Collection<Component> actualInstallSet, final Component fullInstall, final Component local) {
        if (actualInstallSet.contains(fullInstall)) {
            return Operation.ADD;
        } else if (local.compareTo(fullInstall) >= 0) {
            return Operation.DELETE;
        } else {
            return Operation.ADD;
        }
    }

    /**
     * 计算实际需要安装的组件：用户请求的组件只要与本地版本不同即安装；
     * 其他组件仅在未安装或本地版本较旧时安装
     */
    private static Set<Component> computeInstall(final Set<Component> fullInstallSet, final Collection<Component> installComponents,
                                                 final ComponentManager componentManager) {
        // Several updatable entries for one path can match the same component; the set keeps it
        // only once.
        final HashSet<Component> actualInstallSet = new HashSet<>();
        for (final Component fullInstall : fullInstallSet) {
            final String path = fullInstall.getPath();
            final Collection<UpdatableComponent> latest = componentManager.getLatestUpdatableComponents(path);
            for (final UpdatableComponent updatableComponent : latest) {
                if (needActualInstall(installComponents, fullInstall, updatableComponent)) {
                    actualInstallSet.add(fullInstall);
                }
            }
        }
        return actualInstallSet;
    }

    /**
     * A component the user asked for is installed whenever its local copy differs in either
     * direction, so asking for 2.0 while 3.0 is local installs 2.0. A component pulled in only as
     * a dependency is installed just when the local copy orders below it, so in the same case it
     * is left alone.
     */
    private static boolean needActualInstall(final Collection<Component> installComponents, final Component fullInstall, final UpdatableComponent updatableComponent) {
        // Only the updatable entry whose component has the same API version decides this
        // component.
        if (fullInstall.getApiVersion() != updatableComponent.getComponent().getApiVersion()) {
            return false;
        }
        // Nothing is installed locally for this path and API version, so it always needs
        // installing.
        if (updatableComponent.getLocal() == null) {
            return true;
        }
        final Component local = updatableComponent.getLocal();
        if (installComponents.contains(fullInstall)) {
            return local.compareTo(fullInstall) != 0;
        } else {
            return local.compareTo(fullInstall) < 0;
        }
    }

    /**
     * 计算安装请求及其全部依赖组件，按路径和API版本去重，只保留最高版本；依赖缺失时返回空
     */
    private static Optional<Set<Component>> computeFullInstall(final Collection<Component> installComponents, final ComponentManager componentManager, final Progress progress) {
        // fullInstallSet records every component seen so far, and current is the queue of
        // components whose dependencies have not been expanded yet.
        final Set<Component> fullInstallSet = new HashSet<>();
        final Queue<Component> current = new LinkedList<>();
        for (final Component installComponent : installComponents) {
            // The requested components seed both the seen set and the work queue, so their own
            // dependencies are expanded first.
            fullInstallSet.add(installComponent);
            current.add(installComponent);
        }
        while (!current.isEmpty()) {
            final Component currentComponent = current.remove();
            final Collection<? extends Dependency> currentDependencies = currentComponent.getDependencies();
            // A component with no dependency list is a leaf and contributes nothing more.
            if (currentDependencies == null) {
                continue;
            }
            for (final Dependency dependency : currentDependencies) {
                final Component remote = getRemote(dependency, componentManager, progress);
                if (remote == null) {
                    final String dependencyPath = dependency.getPath();
                    final String dependencyMinVersion = dependency.getMinVersion();
                    // getRemote has already logged a more specific error; this adds the general
                    // not-found message, then the whole computation is abandoned.
                    progress.error("Remote component {}:{} not found!", dependencyPath, dependencyMinVersion);
                    return Optional.empty();
                }
                // A component already in the seen set is not queued again, so each one's
                // dependencies are expanded once even when several components share them.
                if (fullInstallSet.contains(remote)) {
                    continue;
                }
                fullInstallSet.add(remote);
                current.add(remote);
            }
        }
        // Components are grouped under a key of path plus ":" plus API version, and the highest by
        // compareTo wins, so two versions of one path for the same API collapse to the higher one.
        // maxBy always has a value here, since each group holds at least one component.
        final Map<String, Optional<Component>> distinctMap = fullInstallSet.stream()
                .collect(Collectors.groupingBy(component -> component.getPath() + ":" + component.getApiVersion(),
                        Collectors.maxBy(Comparable::compareTo)));
        // The same set is cleared and refilled with the winners, so the returned set holds one
        // component per path and API version.
        fullInstallSet.clear();
        distinctMap.forEach((pathAndApiVersion, component) -> component.ifPresent(fullInstallSet::add));
        return Optional.of(fullInstallSet);
    }

    /**
     * 查询满足依赖最低版本要求的远程组件，不满足时返回null
     */
    private static Component getRemote(final Dependency dependency, final ComponentManager componentManager, final Progress progress) {
        // Only the latest entry for this exact path and API version is consulted; older remote
        // versions are never tried.
        final String path = dependency.getPath();
        final String minVersion = dependency.getMinVersion();
        final int apiVersion = dependency.getApiVersion();
        final UpdatableComponentImpl latest = componentManager.getLatestUpdatableComponent(path, apiVersion);
        if (latest == null || !latest.hasRemote()) {
            progress.error("Remote Component {}:{} not found", path, minVersion);
            return null;
        }
        final Component remote = latest.getRemote();
        // compareVersion below zero means the newest remote copy is still older than required, for
        // example remote 2.9.0 against a minimum of 3.0.0, so the dependency can't be met.
        if (ComponentVersionUtil.compareVersion(remote.getVersion(), minVersion) < 0) {
            progress.error("Component {} with version at least {} not available.", path, minVersion);
            return null;
        }
        return remote;
    }
}
