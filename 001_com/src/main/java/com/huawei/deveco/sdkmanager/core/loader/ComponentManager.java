/*
 * Merges installed and remote component lists into one update entry per path and API version. The
 * constructor groups each list by "path#apiVersion" into sets sorted highest first. It then pairs
 * the highest local with the highest remote for each key in an UpdatableComponentImpl. A key
 * present on only one side gets an entry whose other side is null. All maps are filled in the
 * constructor, and the queries only read latestUpdatableComponent.
 */
package com.huawei.deveco.sdkmanager.core.loader;

import com.huawei.deveco.sdkmanager.core.domain.Component;
import com.huawei.deveco.sdkmanager.core.domain.UpdatableComponent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

public class ComponentManager {
    /**
     * Each set uses reverse natural order, so first() is the highest component by compareTo.
     * Components that compare equal collapse into a single element.
     */
    private final Map<String, SortedSet<Component>> localComponents = new HashMap<>();
    private final Map<String, SortedSet<Component>> remoteComponents = new HashMap<>();
    /**
     * Ordered by sortLatestMap, so iteration lists paths alphabetically and, within a path, the
     * highest API version first.
     */
    private final Map<String, UpdatableComponentImpl> latestUpdatableComponent = new TreeMap<>(this::sortLatestMap);

    public ComponentManager(Collection<Component> locals, Collection<Component> remotes) {
        parseComponents(locals, localComponents);
        parseComponents(remotes, remoteComponents);
        parseUpdatableComponents();
    }

    /**
     * 按组件ApiVersion和Version来分组排序，key值为"path # code"，本地和远端分开处理
     *
     * @param components 已解析过的components
     * @param componentsMap 解析过的结果
     */
    private void parseComponents(Collection<Component> components, Map<String, SortedSet<Component>> componentsMap) {
        for (Component component : components) {
            String key = getMapKey(component.getPath(), component.getApiVersion());
            // A fresh set is created for a new key, so the put below is needed to store it.
            SortedSet<Component> componentCollection = componentsMap.getOrDefault(key,
                    new TreeSet<>(Comparator.reverseOrder()));
            componentCollection.add(component);
            componentsMap.put(key, componentCollection);
        }
    }

    /**
     * 组件排序的比较规则
     *
     * @param key1 按"path # code"形式的字符串作为key
     * @param key2 按"path # code"形式的字符串作为key
     * @return 正数为key1大于key2，负数为key1小于key2
     */
    private int sortLatestMap(String key1, String key2) {
        // For "p#10" against "p#9", the paths are equal and the result is 9 - 10 = -1, so "p#10"
        // sorts before "p#9". Identical keys return 0 and map to the same TreeMap entry.
        String[] keyArr1 = key1.split("#");
        String path1 = keyArr1[0];
        int apiVersion1 = parseInteger(keyArr1[1]);
        String[] keyArr2 = key2.split("#");
        String path2 = keyArr2[0];
        int apiVersion2 = parseInteger(keyArr2[1]);

        int comparePath = path1.compareTo(path2);
        if (comparePath != 0) {
            return comparePath;
        }
        return apiVersion2 - apiVersion1;
    }

    /**
     * A non-numeric API part counts as 0 when ordering keys.
     */
    private int parseInteger(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private String getMapKey(String path, int apiVersion) {
        return String.format(Locale.ENGLISH, "%s#%s", path, apiVersion);
    }

    private String getPathFromMapKey(String mapKey) {
        return mapKey.split("#")[0];
    }

    /**
     * 解析出本地已存在的组件，其中同component.path下，codes是从高到低排序
     */
    private void parseUpdatableComponents() {
        // Local entries are inserted first so the remote pass can attach to them.
        for (Map.Entry<String, SortedSet<Component>> localEntry : localComponents.entrySet()) {
            String localEntryKey = localEntry.getKey();
            // Only the highest local component per key is tracked; lower installed versions are
            // left out of the update entry.
            Component local = localEntry.getValue().first();

            UpdatableComponentImpl updatableComponent = new UpdatableComponentImpl(local, null);
            latestUpdatableComponent.put(localEntryKey, updatableComponent);
        }

        // 判断远端仓库是否有更新的组件
        for (Map.Entry<String, SortedSet<Component>> remoteEntry : remoteComponents.entrySet()) {
            String remoteEntryKey = remoteEntry.getKey();
            Component remote = remoteEntry.getValue().first();

            UpdatableComponentImpl updatableComponent = latestUpdatableComponent.get(remoteEntryKey);
            if (updatableComponent != null) {
                // setRemote may discard the remote when the local version is one whose updates are
                // ignored.
                updatableComponent.setRemote(remote);
            } else {
                updatableComponent = new UpdatableComponentImpl(null, remote);
                latestUpdatableComponent.put(remoteEntryKey, updatableComponent);
            }
        }
    }

    /**
     * 获取所有最新的能更新的组件
     *
     * @return 所有最新能更新的组件
     */
    public Collection<UpdatableComponent> getLatestUpdatableComponents() {
        Collection<UpdatableComponent> result = new ArrayList<>();
        // The result follows the TreeMap order: by path, then API version descending.
        latestUpdatableComponent.forEach((key, updatableComponent) -> result.add(updatableComponent));
        return result;
    }

    /**
     * 获取某一类最新的能更新的组件
     *
     * @param path 组件路径
     * @return 某一类最新能更新的组件
     */
    public Collection<UpdatableComponent> getLatestUpdatableComponents(String path) {
        Collection<UpdatableComponent> result = new ArrayList<>();
        // Scans every key and keeps those whose path part equals the argument exactly.
        for (Map.Entry<String, UpdatableComponentImpl> entry : latestUpdatableComponent.entrySet()) {
            String tempPath = getPathFromMapKey(entry.getKey());
            if (tempPath.equals(path)) {
                result.add(entry.getValue());
            }
        }
        return result;
    }

    /**
     * 获取某一组件最新的能更新的组件
     *
     * @param path 组件路径
     * @param apiVersion 组件在SDK根目录下的层级
     * @return apiVersion下某一组件最新能更新的组件
     */
    public UpdatableComponentImpl getLatestUpdatableComponent(String path, int apiVersion) {
        // Returns null when neither list had a component for that path and API version.
        return latestUpdatableComponent.get(getMapKey(path, apiVersion));
    }
}
