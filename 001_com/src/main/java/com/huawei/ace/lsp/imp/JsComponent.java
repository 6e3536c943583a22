/*
 * Mutable holder for one module's build and SDK settings, filled through setters and compared by
 * value. Device types are stored as integer codes parsed from a comma-separated string. The parse
 * asks isArkTsModule, so setJsComponentType must run before setDeviceType for the component type
 * to take effect. sdkNameOfDeviceType reduces the stored codes and the component type to a single
 * SDK name.
 */
package com.huawei.ace.lsp.imp;

import com.huawei.ace.lsp.DeviceType;
import com.intellij.openapi.util.text.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

public class JsComponent {
    /**
     * Never null: the constructor starts it empty, and getDeviceTypes always returns a new list.
     * getDeviceType returns this list itself rather than a copy.
     */
    private List<Integer> deviceType;

    private String aceLoaderPath;

    private String modulePath;

    private String jsComponentType;

    private String sdkJsPath;

    private String compatibleSdkVersion;

    private String compileSdkVersion;

    private String compileSdkLevel;

    private String compileSdkType;

    private SysCap syscap;

    private String apiType;

    private String syncType;

    private String hosSdkPath;

    private String runtimeOs;

    private String moduleName;

    private String moduleType;

    private String compileMode;

    /**
     * Defaults to false until setCrossPlatform is called.
     */
    private boolean crossPlatform;

    private String packageManagerType;

    public boolean isCrossPlatform() {
        return crossPlatform;
    }

    public void setCrossPlatform(boolean crossPlatform) {
        this.crossPlatform = crossPlatform;
    }

    public SysCap getSysCap() {
        return syscap;
    }

    public void setSysCap(SysCap sysCapObj) {
        this.syscap = sysCapObj;
    }

    public List<Integer> getDeviceType() {
        return deviceType;
    }

    public JsComponent() {
        this.deviceType = new ArrayList<>();
    }

    public String getRuntimeOs() {
        return runtimeOs;
    }

    public void setRuntimeOs(String runtimeOs) {
        this.runtimeOs = runtimeOs;
    }

    public String getHosSdkPath() {
        return hosSdkPath;
    }

    public void setHosSdkPath(String hosSdkPath) {
        this.hosSdkPath = hosSdkPath;
    }

    public String getSyncType() {
        return syncType;
    }

    public void setSyncType(String syncType) {
        this.syncType = syncType;
    }

    /**
     * The names are parsed with whatever jsComponentType holds at call time; changing the
     * component type afterwards does not re-parse them.
     */
    public void setDeviceType(String deviceType) {
        this.deviceType = getDeviceTypes(deviceType);
    }

    public String getSdkJsPath() {
        return sdkJsPath;
    }

    public void setSdkJsPath(String sdkJsPath) {
        this.sdkJsPath = sdkJsPath;
    }

    public String getModulePath() {
        return modulePath;
    }

    public void setModulePath(String modulePath) {
        this.modulePath = modulePath;
    }

    public String getJsComponentType() {
        return jsComponentType;
    }

    public void setJsComponentType(String jsComponentType) {
        this.jsComponentType = jsComponentType;
    }

    public String getAceLoaderPath() {
        return aceLoaderPath;
    }

    public void setAceLoaderPath(String aceLoaderPath) {
        this.aceLoaderPath = aceLoaderPath;
    }

    /**
     * Null or empty input gives an empty list. Otherwise the string is split on commas without
     * trimming, and each piece is passed as-is to DeviceType.valueof. Names that map to INVALID
     * are dropped. A valid name given twice yields two entries, which is enough to push
     * sdkNameOfDeviceType into "common".
     */
    public List<Integer> getDeviceTypes(String deviceNames) {
        if (StringUtil.isEmpty(deviceNames)) {
            return new ArrayList<>();
        }
        List<Integer> list = new ArrayList<>();
        String[] names = deviceNames.split(",");
        for (String name : names) {
            DeviceType deviceTypeValue = DeviceType.valueof(name, isArkTsModule());
            if (!DeviceType.INVALID.equals(deviceTypeValue)) {
                list.add(deviceTypeValue.getValue());
            }
        }
        return list;
    }

    /**
     * True only for the exact, case-sensitive string "declarative"; a null component type gives
     * false.
     */
    public boolean isArkTsModule() {
        return "declarative".equals(jsComponentType);
    }

    /**
     * The checks run in this order. More than one device type, or a declarative module, gives
     * "common", even when the list is empty. Otherwise an empty list gives "". A single code gives
     * its enum constant name in lower case, with three constants renamed: for example,
     * SMART_VISION becomes "smart_vision" and then "smartVision".
     */
    public String sdkNameOfDeviceType() {
        if (deviceType.size() > 1 || isArkTsModule()) {
            return "common";
        }
        if (deviceType.isEmpty()) {
            return "";
        }
        String name = DeviceType.valueof(deviceType.get(0)).name().toLowerCase(Locale.ROOT);
        switch (name) {
            case "smart_watch":
                return "wearable";
            case "fitness_watch":
                return "liteWearable";
            case "smart_vision":
                return "smartVision";
            default:
                return name;
        }
    }

    public void setCompatibleSdkVersion(String compatibleSdkVersion) {
        this.compatibleSdkVersion = compatibleSdkVersion;
    }

    public String getCompatibleSdkVersion() {
        return compatibleSdkVersion;
    }

    public String getCompileSdkVersion() {
        return compileSdkVersion;
    }

    public void setCompileSdkVersion(String compileSdkVersion) {
        this.compileSdkVersion = compileSdkVersion;
    }

    public String getCompileSdkLevel() {
        return compileSdkLevel;
    }

    public void setCompileSdkLevel(String compileSdkLevel) {
        this.compileSdkLevel = compileSdkLevel;
    }

    public String getCompileSdkType() {
        return compileSdkType;
    }

    public void setCompileSdkType(String compileSdkType) {
        this.compileSdkType = compileSdkType;
    }

    public String getApiType() {
        return apiType;
    }

    public void setApiType(String apiType) {
        this.apiType = apiType;
    }

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public String getModuleType() {
        return moduleType;
    }

    public void setModuleType(String moduleType) {
        this.moduleType = moduleType;
    }

    public String getCompileMode() {
        return compileMode;
    }

    public void setCompileMode(String compileMode) {
        this.compileMode = compileMode;
    }

    public String getPackageManagerType() {
        return packageManagerType;
    }

    public void setPackageManagerType(String packageManagerType) {
        this.packageManagerType = packageManagerType;
    }
    /**
     * Requires the exact same class, so a subclass instance is never equal to a JsComponent. Every
     * field except syncType is compared, so two components that differ only in syncType count as
     * equal.
     */
    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || getClass() != object.getClass()) {
            return false;
        }
        JsComponent that = (JsComponent) object;
        return Objects.equals(deviceType, that.deviceType) &&
                Objects.equals(aceLoaderPath, that.aceLoaderPath) &&
                Objects.equals(modulePath, that.modulePath) &&
                Objects.equals(jsComponentType, that.jsComponentType) &&
                Objects.equals(sdkJsPath, that.sdkJsPath) &&
                Objects.equals(compatibleSdkVersion, that.compatibleSdkVersion) &&
                Objects.equals(compileSdkVersion, that.compileSdkVersion) &&
                Objects.equals(compileSdkLevel, that.compileSdkLevel) &&
                Objects.equals(compileSdkType, that.compileSdkType) &&
                Objects.equals(syscap, that.syscap) &&
                Objects.equals(apiType, that.apiType) &&
                Objects.equals(hosSdkPath, that.hosSdkPath) &&
                Objects.equals(runtimeOs, that.runtimeOs) &&
                Objects.equals(moduleName, that.moduleName) &&
                Objects.equals(moduleType, that.moduleType) &&
                Objects.equals(compileMode, that.compileMode) &&
                crossPlatform == that.crossPlatform &&
                Objects.equals(packageManagerType, that.packageManagerType);
    }

    /**
     * Hashes the same fields that equals compares, so equal components produce equal hashes.
     */
    @Override
    public int hashCode() {
        return Objects.hash(deviceType, aceLoaderPath, modulePath, jsComponentType, sdkJsPath, compatibleSdkVersion,
            compileSdkVersion, compileSdkLevel, compileSdkType, syscap, apiType, hosSdkPath, runtimeOs, moduleName,
            moduleType, compileMode, crossPlatform, packageManagerType);
    }
}
