/*
 * Holds the mutable inputs of the SDK wizard task: the SDK location, the components to install or
 * uninstall, size figures and the licenses to accept. It has no logic. Every field is a plain
 * getter and setter pair and starts as null, zero or false until set.
 */
package com.huawei.deveco.doctor.hos.ide.wizard;

import com.huawei.deveco.sdkmanager.core.domain.License;
import com.huawei.deveco.sdkmanager.core.task.RequiredComponent;

import java.util.Collection;
import java.util.Map;

public class HosSdkWizardTaskData {
    private String sdkLocation;
    private RequiredComponent requiredComponent;
    /**
     * Shown as the total size in the wizard summary, formatted through FileUtils.formatFileSize.
     */
    private long installComponentSize;
    private long freeDiskSpace;
    /**
     * Keyed by license provider id, which is matched to a LicenseManager when licenses are
     * accepted.
     */
    private Map<String, Collection<License>> licenseMap;
    /**
     * When true, the task skips both license acceptance and component changes.
     */
    private boolean isFetchLicenseError;

    public String getSdkLocation() {
        return sdkLocation;
    }

    public void setSdkLocation(String sdkLocation) {
        this.sdkLocation = sdkLocation;
    }

    public RequiredComponent getRequiredComponent() {
        return requiredComponent;
    }

    public void setRequiredComponent(RequiredComponent requiredComponent) {
        this.requiredComponent = requiredComponent;
    }

    public long getInstallComponentSize() {
        return installComponentSize;
    }

    public void setInstallComponentSize(long installComponentSize) {
        this.installComponentSize = installComponentSize;
    }

    public long getFreeDiskSpace() {
        return freeDiskSpace;
    }

    public void setFreeDiskSpace(long freeDiskSpace) {
        this.freeDiskSpace = freeDiskSpace;
    }

    public Map<String, Collection<License>> getLicenseMap() {
        return licenseMap;
    }

    public void setLicenseMap(Map<String, Collection<License>> licenseMap) {
        this.licenseMap = licenseMap;
    }

    public boolean isFetchLicenseError() {
        return isFetchLicenseError;
    }

    public void setFetchLicenseError(boolean fetchLicenseError) {
        isFetchLicenseError = fetchLicenseError;
    }
}
