package com.huawei.deveco.projectmodel.ohos.model.impl;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents Target object of application
 *
 */
public class OhosTarget {
    /**
     * Fixed at construction and never reassigned. OhosProduct.getModuleSet groups targets by this
     * value.
     */
    private final OhosModuleModel belongModuleModel;
    private String name;
    private String runtimeOS;
    private String testTarget;
    private OhosTargetConfig targetConfig;
    private OhosTargetResource ohosTargetResource;
    private OhosTargetSource targetSource;
    /**
     * No initializer, so getTargetPageList returns null until a setter runs, unlike
     * applyToProductList.
     */
    private List<String> targetPageList;
    /**
     * Starts empty, so callers can add products without setting a list first.
     */
    private List<OhosProduct> applyToProductList = new ArrayList<>();

    /**
     * The owning module cannot change later. A null argument is stored as null, and getModuleSet
     * would then collect null.
     */
    public OhosTarget(OhosModuleModel belongModuleModel) {
        this.belongModuleModel = belongModuleModel;
    }

    /**
     * get   Belong ModuleModel
     *
     * @return module model which according to this target
     */
    public synchronized OhosModuleModel getBelongModuleModel() {
        // Locking adds nothing for a final field but matches the other accessors.
        return belongModuleModel;
    }

    /**
     * get Target Name
     *
     * @return target name in targets defined in build-profile.json5 targets
     */
    public synchronized String getName() {
        return name;
    }

    /**
     * set Target Name
     *
     * @param name target name in targets defined in build-profile.json5 targets
     */
    public synchronized void setName(String name) {
        this.name = name;
    }

    /**
     * get  Run Time OS
     *
     * @return runtime OS
     */
    public synchronized String getRuntimeOS() {
        return runtimeOS;
    }

    /**
     * set Run Time OS
     *
     * @param runtimeOS runtime OS
     */
    public synchronized void setRuntimeOS(String runtimeOS) {
        this.runtimeOS = runtimeOS;
    }

    /**
     * Get  Test Target
     *
     * @return test target
     */
    public synchronized String getTestTarget() {
        return testTarget;
    }

    /**
     * Set Test Target
     *
     * @param testTarget test target
     */
    public synchronized void setTestTarget(String testTarget) {
        this.testTarget = testTarget;
    }

    /**
     * Get  Target Config
     *
     * @return target config in targets defined in build-profile.json5 targets
     */
    public synchronized OhosTargetConfig getTargetConfig() {
        return targetConfig;
    }

    /**
     * Set Target Config
     *
     * @param targetConfig target config in targets defined in build-profile.json5 targets
     */
    public synchronized void setTargetConfig(OhosTargetConfig targetConfig) {
        this.targetConfig = targetConfig;
    }

    /**
     * Get    OhosTargetResource
     *
     * @return target resource in targets defined in build-profile.json5 targets
     */
    public synchronized OhosTargetResource getOhosTargetResource() {
        return ohosTargetResource;
    }

    /**
     * Set  targetResource
     *
     * @param ohosTargetResource target resource in targets defined in build-profile.json5 targets
     */
    public synchronized void setOhosTargetResource(OhosTargetResource ohosTargetResource) {
        this.ohosTargetResource = ohosTargetResource;
    }

    /**
     * Get  Target Source
     *
     * @return target source in targets defined in build-profile.json5 targets
     */
    public synchronized OhosTargetSource getTargetSource() {
        return targetSource;
    }

    /**
     * Set   Target Source
     *
     * @param targetSource target source in targets defined in build-profile.json5 targets
     */

    public synchronized void setTargetSource(OhosTargetSource targetSource) {
        this.targetSource = targetSource;
    }

    /**
     * Get Target Page List
     *
     * @return List of target Page
     */
    public synchronized List<String> getTargetPageList() {
        // May be null if no page list was ever set; check before iterating.
        return targetPageList;
    }

    /**
     * Set Target Page List
     *
     * @param targetPageList List of target Page
     */
    public synchronized void setTargetPageList(List<String> targetPageList) {
        this.targetPageList = targetPageList;
    }

    /**
     * Get Apply To Product List
     *
     * @return List Of OhosProduct
     */
    public synchronized List<OhosProduct> getApplyToProductList() {
        // Returns the stored list itself; changes made through it affect this target.
        return applyToProductList;
    }

    /**
     * Set Apply To Product List
     *
     * @param applyToProductList List Of OhosProduct
     */
    public synchronized void setApplyToProductList(List<OhosProduct> applyToProductList) {
        // Keeps the caller's reference; passing null makes the getter return null.
        this.applyToProductList = applyToProductList;
    }
}
