package com.huawei.deveco.projectmodel.ohos.model.impl;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents TargetConfig object of target
 *
 */
public class OhosTargetConfig {
    /**
     * Accessors here take no lock. Getters return stored references without copying.
     */
    private String hapName;
    /**
     * Starts as an empty list, so callers may add device types without a setter.
     */
    private List<String> deviceTypeList = new ArrayList<>();
    /**
     * No initializer, so getTargetVariableList returns null until set.
     */
    private List<OhosTargetVariable> targetVariableList;
    private OhosTargetDistroFilter targetDistroFilter;
    /**
     * This build option belongs to the target and is separate from the module's own build option.
     */
    private OhosBuildOption buildOption;

    /**
     * Get Hap Name in targets defined in build-profile.json5 targets
     *
     * @return hap name
     */
    public String getHapName() {
        return hapName;
    }

    /**
     * Set Hap Name in targets defined in build-profile.json5 targets
     *
     * @param hapName hap name
     */
    public void setHapName(String hapName) {
        this.hapName = hapName;
    }

    /**
     * get Device Type List in targets defined in build-profile.json5 targets
     *
     * @return list of device type
     */
    public List<String> getDeviceTypeList() {
        return deviceTypeList;
    }

    /**
     * set Device Type List in targets defined in build-profile.json5 targets
     *
     * @param deviceTypeList device type of target
     */
    public void setDeviceTypeList(List<String> deviceTypeList) {
        this.deviceTypeList = deviceTypeList;
    }

    /**
     * get Target Variable List in targets defined in build-profile.json5 targets
     *
     * @return target variable list of target
     */
    public List<OhosTargetVariable> getTargetVariableList() {
        // May return null; callers must check before iterating.
        return targetVariableList;
    }

    /**
     * Set Target Variable List in targets defined in build-profile.json5 targets
     *
     * @param targetVariableList variable list config for single target
     */
    public void setTargetVariableList(List<OhosTargetVariable> targetVariableList) {
        this.targetVariableList = targetVariableList;
    }

    /**
     * get  Target Distro Filter in targets defined in build-profile.json5 targets
     *
     * @return target Distro Filter of target
     */
    public OhosTargetDistroFilter getTargetDistroFilter() {
        // Null until set.
        return targetDistroFilter;
    }

    /**
     * set Target Distro Filter in targets defined in build-profile.json5 targets
     *
     * @param targetDistroFilter target distro filter defined in targets
     */
    public void setTargetDistroFilter(OhosTargetDistroFilter targetDistroFilter) {
        this.targetDistroFilter = targetDistroFilter;
    }

    /**
     * get  Build Option in targets defined in build-profile.json5 targets
     *
     * @return  build option in targets defined in build-profile.json5 targets
     */
    public OhosBuildOption getBuildOption() {
        return buildOption;
    }

    /**
     * set Build Option in targets defined in build-profile.json5 targets
     *
     * @param buildOption build option of target
     */
    public void setBuildOption(OhosBuildOption buildOption) {
        this.buildOption = buildOption;
    }
}
