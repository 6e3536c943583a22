/*
 * Mutable bean describing one HAP: its name, supported device types, signing flag, entry module
 * details and a distribution filter. Nothing here validates or derives values; each field is null,
 * or false, until its setter is called.
 */
package com.huawei.deveco.debugger.ohos.build;

import java.util.List;

public class HapMetadataModel {
    private String hapName;
    private List<String> deviceTypes;
    /**
     * Exposed through isSigned and setSigned, not through a getter named after the field.
     */
    private boolean isSigned;
    /**
     * Read through isHasEntryModule; entryModuleName and entryDeviceTypes are set separately, and
     * nothing links them to this flag.
     */
    private boolean hasEntryModule;
    private String entryModuleName;
    private List<String> entryDeviceTypes;
    /**
     * Null until setDistroFilter is called.
     */
    private DistroFilter distroFilter;

    public String getHapName() {
        return hapName;
    }

    public void setHapName(String hapName) {
        this.hapName = hapName;
    }

    public List<String> getDeviceTypes() {
        return deviceTypes;
    }

    public void setDeviceTypes(List<String> deviceTypes) {
        // The list reference is stored as passed, not copied, so later changes to the caller's
        // list show through here; the other list setters behave the same way.
        this.deviceTypes = deviceTypes;
    }

    public boolean isSigned() {
        return isSigned;
    }

    public void setSigned(boolean isSigned) {
        this.isSigned = isSigned;
    }

    public boolean isHasEntryModule() {
        return hasEntryModule;
    }

    public void setHasEntryModule(boolean hasEntryModule) {
        this.hasEntryModule = hasEntryModule;
    }

    public String getEntryModuleName() {
        return entryModuleName;
    }

    public void setEntryModuleName(String entryModuleName) {
        this.entryModuleName = entryModuleName;
    }

    public List<String> getEntryDeviceTypes() {
        return entryDeviceTypes;
    }

    public void setEntryDeviceTypes(List<String> entryDeviceTypes) {
        this.entryDeviceTypes = entryDeviceTypes;
    }

    public DistroFilter getDistroFilter() {
        return distroFilter;
    }

    public void setDistroFilter(DistroFilter distroFilter) {
        this.distroFilter = distroFilter;
    }

    /**
     * Groups five filter criteria, each an independent DistroFilterConfig that stays null unless
     * set.
     */
    public static class DistroFilter {
        private DistroFilterConfig apiVersion;
        private DistroFilterConfig screenShape;
        private DistroFilterConfig screenWindow;
        private DistroFilterConfig screenDensity;
        private DistroFilterConfig countryCode;

        public DistroFilterConfig getApiVersion() {
            return apiVersion;
        }

        public void setApiVersion(DistroFilterConfig apiVersion) {
            this.apiVersion = apiVersion;
        }

        public DistroFilterConfig getScreenShape() {
            return screenShape;
        }

        public void setScreenShape(DistroFilterConfig screenShape) {
            this.screenShape = screenShape;
        }

        public DistroFilterConfig getScreenWindow() {
            return screenWindow;
        }

        public void setScreenWindow(DistroFilterConfig screenWindow) {
            this.screenWindow = screenWindow;
        }

        public DistroFilterConfig getScreenDensity() {
            return screenDensity;
        }

        public void setScreenDensity(DistroFilterConfig screenDensity) {
            this.screenDensity = screenDensity;
        }

        public DistroFilterConfig getCountryCode() {
            return countryCode;
        }

        public void setCountryCode(DistroFilterConfig countryCode) {
            this.countryCode = countryCode;
        }
    }

    /**
     * One filter criterion: a policy string and its list of values, neither of which this class
     * interprets or checks.
     */
    public static class DistroFilterConfig {
        private String policy;
        private List<String> value;

        public String getPolicy() {
            return policy;
        }

        public void setPolicy(String policy) {
            this.policy = policy;
        }

        public List<String> getValue() {
            return value;
        }

        public void setValue(List<String> value) {
            this.value = value;
        }
    }
}
