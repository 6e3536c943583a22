package com.huawei.deveco.projectmodel.ohos.model.impl;

import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

/**
 * Represents Product object of application
 *
 */
public class OhosProduct {
    /**
     * Product state. Field accessors lock on this instance, while the module-to-target index
     * relies on its concurrent map.
     */
    private String name;

    private String bundleName;

    private String signingConfig;

    private OhosSigningConfig ohosSigningConfig;

    /**
     * Copy-on-write, so getModuleSet can stream the list while another thread adds targets.
     * setTargetList may replace it with any list type.
     */
    private List<OhosTarget> targetList = new CopyOnWriteArrayList<>();

    private String versionName;

    private String versionCode;

    /**
     * key is ModulePath as it is unique.
     * value is a set of target names
     */
    private final Map<String, Set<String>> moduleTargetsMap = new ConcurrentHashMap<>();

    /**
     * get Product Name
     *
     * @return product name
     */
    public synchronized String getName() {
        return name;
    }

    /**
     * set Product Name
     *
     * @param name product name
     */
    public synchronized void setName(String name) {
        this.name = name;
    }

    /**
     * get BundleName
     *
     * @return bundle name
     */
    public synchronized String getBundleName() {
        return bundleName;
    }

    /**
     * Set BundleName
     *
     * @param bundleName product bundle name
     */
    public synchronized void setBundleName(String bundleName) {
        this.bundleName = bundleName;
    }

    /**
     * Get SigningConfig
     *
     * @return signing config for product
     */
    public synchronized String getSigningConfig() {
        return signingConfig;
    }

    /**
     * Set SigningConfig
     *
     * @param signingConfig signing config for product
     */
    public synchronized void setSigningConfig(String signingConfig) {
        this.signingConfig = signingConfig;
    }

    /**
     * Get OhosSigningConfig
     *
     * @return ohos signing config for product
     */
    public synchronized OhosSigningConfig getOhosSigningConfig() {
        return ohosSigningConfig;
    }

    /**
     * Set OhosSigningConfig
     *
     * @param ohosSigningConfig set ohos signing config for product
     */
    public synchronized void setOhosSigningConfig(OhosSigningConfig ohosSigningConfig) {
        this.ohosSigningConfig = ohosSigningConfig;
    }

    /**
     * Get Target List
     *
     * @return List of targets for product
     */
    public synchronized List<OhosTarget> getTargetList() {
        return targetList;
    }

    /**
     * Set Target List
     *
     * @param targetList List of targets for product
     */
    public synchronized void setTargetList(List<OhosTarget> targetList) {
        this.targetList = targetList;
    }

    /**
     * Get Module Set
     *
     * @return Set of ModuleModel
     */
    public synchronized Set<ModuleModel> getModuleSet() {
        // Collapses targets into their owning modules. Two targets of the same module instance
        // count once, because OhosModuleModel keeps Object identity equality. Builds a new set on
        // each call.
        return getTargetList().stream()
                .map(OhosTarget::getBelongModuleModel)
                .collect(Collectors.toSet());
    }

    /**
     * Get Version Name
     *
     * @return Version Name
     */
    public synchronized String getVersionName() {
        return versionName;
    }

    /**
     * Set  Version Name
     *
     * @param versionName  Version Name
     */
    public synchronized void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    /**
     * Get Version Code
     *
     * @return Version Code
     */
    public synchronized String getVersionCode() {
        return versionCode;
    }

    /**
     * Set  Version Code
     *
     * @param versionCode Version Code
     */
    public synchronized void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    /**
     * The first call for a path creates its set, and later names join it. Adding "default" twice
     * for one path leaves a single entry.
     */
    public void putTargetName(String modulePath, String targetName) {
        moduleTargetsMap.computeIfAbsent(modulePath, k -> ConcurrentHashMap.newKeySet())
                .add(targetName);
    }

    public Set<String> getTargetNameSetByModulePath(String modulePath) {
        // For an unknown path this returns an immutable empty set, so adding to it throws. For a
        // known path it returns the live set, not a copy.
        return moduleTargetsMap.getOrDefault(modulePath, Collections.emptySet());
    }
}
