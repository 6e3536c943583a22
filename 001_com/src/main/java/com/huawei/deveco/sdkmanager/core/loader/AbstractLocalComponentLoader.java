/*
 * Loads components already installed on disk. load() walks the SDK root depth-first, collects
 * every identifying file found directly inside a scanned directory, and hands the list to the
 * subclass's parseSdks. Names starting with ".temp" or ".delete" are skipped, as is anything
 * deeper than getMaxScanDepth. Subclasses record incompatible components in three shared
 * collections (to migrate, to delete, ahead). The getters expose these and
 * hasIncompatibleComponents tests them. markMigrateOrDelete keeps one migration candidate per key
 * and moves the others to deletion.
 */
package com.huawei.deveco.sdkmanager.core.loader;

import com.huawei.deveco.sdkmanager.core.domain.Component;
import com.huawei.deveco.sdkmanager.core.domain.Progress;

import java.io.File;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.collections.CollectionUtils;

/**
 * Abstract Local Component Loader
 */
public abstract class AbstractLocalComponentLoader extends AbstractComponentLoader {
    /**
     * Name prefixes that needScan uses to exclude a directory from scanning.
     */
    private static final Set<String> TEMP_PREFIX = Stream.of(".temp", ".delete").collect(
            Collectors.toSet()
    );

    /**
     * Keyed by key(component), so it holds at most one component per path and API version.
     */
    protected final Map<String, Component> needMigrateComponentsMap = new HashMap<>();
    protected final List<Component> needDeleteComponents = new ArrayList<>();
    protected final List<Component> aheadComponents = new ArrayList<>();

    public AbstractLocalComponentLoader(Progress progress) {
        super(progress);
    }

    protected abstract int getMaxScanDepth();

    protected abstract String getIdentifiedFileName();

    protected abstract String getSdkRoot();

    protected abstract Collection<Component> parseSdks(List<File> sdkFiles);

    /**
     * get ahead Components
     *
     * @return ahead Components
     */
    public Collection<Component> getAheadComponents() {
        return aheadComponents;
    }

    /**
     * get need migrate Components
     *
     * @return need migrate components
     */
    public Collection<Component> getNeedMigrateComponents() {
        // Returns the map's live values view, so later changes to the map show through it.
        return needMigrateComponentsMap.values();
    }

    /**
     * get need delete Components
     *
     * @return need delete components
     */
    public Collection<Component> getNeedDeleteComponents() {
        return needDeleteComponents;
    }

    /**
     * has Incompatible Components
     *
     * @return true for has Incompatible Component Any of Need migrate | need to delete | ahead
     */
    public boolean hasIncompatibleComponents() {
        return CollectionUtils.isNotEmpty(getNeedDeleteComponents())
                || CollectionUtils.isNotEmpty(getAheadComponents())
                || CollectionUtils.isNotEmpty(getNeedMigrateComponents());
    }

    /**
     * Of two components with the same key, the one that compares higher stays for migration and
     * the other is queued for deletion. For example, if "p#9" holds A and a higher-comparing B
     * arrives, B replaces A and A is deleted.
     */
    protected void markMigrateOrDelete(Component component) {
        Component existSameApiComponent = needMigrateComponentsMap.get(key(component));
        if (existSameApiComponent == null) {
            needMigrateComponentsMap.put(key(component), component);
            return;
        }

        // 保留版本更高者
        if (component.compareTo(existSameApiComponent) <= 0) {
            needDeleteComponents.add(component);
        } else {
            needMigrateComponentsMap.put(key(component), component);
            needDeleteComponents.add(existSameApiComponent);
        }
    }

    /**
     * load local components
     *
     * @return local components
     */
    @Override
    public Collection<Component> load() {
        List<File> potentialUniPackage = findPotentialSdks(new File(getSdkRoot()));

        return parseSdks(potentialUniPackage);
    }

    /**
     * find potential valid sdks
     *
     * @param root root file
     * @return valid sdks
     */
    private List<File> findPotentialSdks(File root) {
        List<File> potentialUniPackage = new ArrayList<>();

        // A missing or non-directory root yields an empty list instead of an error.
        if (root == null || !root.isDirectory()) {
            return potentialUniPackage;
        }

        if (!needScan(root.getName())) {
            return potentialUniPackage;
        }

        // Depth is stored per directory because the stack mixes directories from different levels.
        // The root counts as depth 1.
        Map<File, Integer> depthMap = new HashMap<>();

        Deque<File> stack = new ArrayDeque<>();
        stack.push(root);
        depthMap.put(root, 1);

        while (!stack.isEmpty()) {
            File rootFile = stack.pop();
            int depth = depthMap.get(rootFile);
            // A directory is listed only while its depth is at most getMaxScanDepth. With a
            // maximum of 2, root/a/id and root/a/b/id are found, but root/a/b/c/id is not, because
            // c is pushed at depth 3 and skipped.
            if (depth > getMaxScanDepth() || !needScan(rootFile.getName())) {
                continue;
            }

            // listFiles returns null on an I/O error; that directory and an empty one are both
            // skipped.
            File[] files = rootFile.listFiles();
            if (files == null || files.length == 0) {
                continue;
            }

            for (File file : files) {
                File uniPackageFile = new File(file, getIdentifiedFileName());
                // A child holding the identifying file is recorded and not descended into, so
                // packages nested inside a found package are never searched.
                if (uniPackageFile.isFile() && needScan(file.getName())) {
                    potentialUniPackage.add(uniPackageFile);
                } else if (file.isDirectory() && needScan(file.getName())) {
                    stack.push(file);
                    depthMap.put(file, depth + 1);
                }
            }
        }
        return potentialUniPackage;
    }

    /**
     * does need scan
     *
     * @param fileName need scan file
     * @return true need scan, other not
     */
    private boolean needScan(String fileName) {
        // Prefix match is case-sensitive and applies to the bare file name only.
        for (String prefix : TEMP_PREFIX) {
            if (fileName.startsWith(prefix)) {
                return false;
            }
        }
        return true;
    }
}
