package com.huawei.deveco.projectmodel.ohos.model.impl;

/**
 * Represents DistroFilter which defined in targets
 *
 */
public class OhosTargetDistroFilter {
    /**
     * Every filter field starts null and stays null until its setter runs. Callers must check each
     * one before use.
     */
    private OhosTargetApiVersion apiVersion;
    private OhosTargetScreenWindow screenWindow;
    private OhosTargetScreenShape screenShape;
    private OhosTargetScreenDensity screenDensity;
    private OhosTargetCountryCode countryCode;

    /**
     * get  Api Version in targets defined in build-profile.json5 targets
     *
     * @return  ohos target api version of Distro Filter
     */
    public OhosTargetApiVersion getApiVersion() {
        // Returns null when no API version filter was set.
        return apiVersion;
    }

    /**
     * set Api Version in targets defined in build-profile.json5 targets
     *
     * @param apiVersion api version of Distro Filter
     */
    public void setApiVersion(OhosTargetApiVersion apiVersion) {
        // Passing null clears this filter value.
        this.apiVersion = apiVersion;
    }

    /**
     * get Screen Window in targets defined in build-profile.json5 targets
     *
     * @return screen window of Distro Filter
     */
    public OhosTargetScreenWindow getScreenWindow() {
        // Returns null when no screen window filter was set.
        return screenWindow;
    }

    /**
     * set  Screen Window in targets defined in build-profile.json5 targets
     *
     * @param screenWindow screen window of Distro Filter
     */
    public void setScreenWindow(OhosTargetScreenWindow screenWindow) {
        this.screenWindow = screenWindow;
    }

    /**
     * get Screen Shape in targets defined in build-profile.json5 targets
     *
     * @return screen shape of Distro Filter
     */
    public OhosTargetScreenShape getScreenShape() {
        // Returns null when no screen shape filter was set.
        return screenShape;
    }

    /**
     * set Screen Shape in targets defined in build-profile.json5 targets
     *
     * @param screenShape screen shape of Distro Filter
     */
    public void setScreenShape(OhosTargetScreenShape screenShape) {
        this.screenShape = screenShape;
    }

    /**
     * get Screen Density in targets defined in build-profile.json5 targets
     *
     * @return screen density of Distro Filter
     */
    public OhosTargetScreenDensity getScreenDensity() {
        // Returns null when no screen density filter was set.
        return screenDensity;
    }

    /**
     * set  Screen Density in targets defined in build-profile.json5 targets
     *
     * @param screenDensity screen density of Distro Filter
     */
    public void setScreenDensity(OhosTargetScreenDensity screenDensity) {
        this.screenDensity = screenDensity;
    }

    /**
     * get Country Code in targets defined in build-profile.json5 targets
     *
     * @return country code of Distro Filter
     */
    public OhosTargetCountryCode getCountryCode() {
        // Returns null when no country code filter was set.
        return countryCode;
    }

    /**
     * set Country Code in targets defined in build-profile.json5 targets
     *
     * @param countryCode country code of Distro Filter
     */
    public void setCountryCode(OhosTargetCountryCode countryCode) {
        this.countryCode = countryCode;
    }

}
