/*
 * Holds one emulator's state: a name, a map of string properties read through the key constants, a
 * run status, an optional system image and a link to another HvdInfo. Most getters read from the
 * property map, and several cache the first value they read in a field that the matching setter
 * can override. checkDeployedRoot turns the deploy path property into a directory and caches it on
 * success. When the directory is absent, it switches the status to ERROR_DEPLOY_FILE_MISSING. A
 * countdown counter lets isDeployFileDirty report true for a set number of calls before it goes
 * back to clear.
 */
package com.huawei.tools.idea.hvdmanager.model;

import com.intellij.openapi.util.text.StringUtil;

import java.io.File;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

/**
 * emulator Information
 */
public class HvdInfo {
    /**
     * Values for setDeployFileDirty. Each call to isDeployFileDirty uses up one, so DIRTY keeps it
     * true for 20 calls, DIRTY_ONCE for one call and CLEAR for none.
     */
    public static final int DIRTY = 20;
    public static final int DIRTY_ONCE = 1;
    public static final int CLEAR = 0;

    /**
     * Keys of the properties map; each getter below reads one of them.
     */
    public static final String CPU_ARCH = "hw.cpu.arch";
    public static final String CPU_NUMBER = "hw.cpu.number";
    public static final String RAM = "hw.ram";
    public static final String ROM = "hw.rom";
    public static final String NETWORK_MODE = "hw.network.mode";
    public static final String TYPE = "hd.type";
    public static final String RESOLUTION = "hw.resolution";
    public static final String SCREEN_WIDTH = "hw.screen.width";
    public static final String SCREEN_HEIGHT = "hw.screen.height";
    public static final String DPI = "hw.dpi";
    public static final String API = "hw.api";
    public static final String NAME = "hw.name";
    public static final String UUID = "hw.uuid";
    public static final String DEPLOYED_PATH = "hw.deploy.path";
    public static final String HARMONY_VERSION = "hw.harmony.version";
    public static final String EMULATOR_VERSION = "hw.emulator.version";
    public static final String SCREEN_SIZE = "hw.screen.size";
    public static final String ORIENTATION = "hw.orientation";

    private final String myName;
    /**
     * Stored as the same map reference that was passed in. A getter that has not cached its value
     * yet sees later changes to the map.
     */
    private final Map<String, String> myProperties;
    private String myUuid;
    private String myDeviceType;
    private String myScreenDensity;
    private String myScreenInfo;
    private String myResolutionWidth;
    private String myResolutionHeight;
    private String myApi;
    private String myCpuArch;
    private String myHarmonyVersion;
    private HvdInfo.HvdStatus myStatus;
    private SystemImage mySystemImage;
    private File myHvdDeployedRoot;
    private int deployFileDirty = 0;
    private boolean existImage = false;
    private HvdInfo myNextHvdInfo;

    /**
     * Defaults to status OK with no system image.
     */
    public HvdInfo(String name, Map<String, String> properties) {
        this(name, properties, null, HvdStatus.OK);
    }

    public HvdInfo(String name, Map<String, String> properties, HvdInfo.HvdStatus status) {
        this(name, properties, null, status);
    }

    public HvdInfo(String name, Map<String, String> properties, SystemImage systemImage,
                   HvdInfo.HvdStatus status) {
        myName = name;
        myProperties = properties;
        myStatus = status;
        mySystemImage = systemImage;
    }

    /**
     * if no hvdDeployedRoot, it will return null
     *
     * @param name         hvd name
     * @param properties   properties
     * @return HvdInfo Avd could be null
     */
    @Nullable
    public static HvdInfo createLocalHvd(String name, Map<String, String> properties) {
        // Starts with status OFF. If the check fails, null is returned, both when the deploy path
        // property is empty and when its directory is missing.
        HvdInfo hvdInfo = new HvdInfo(name, properties, HvdInfo.HvdStatus.OFF);
        if (hvdInfo.checkDeployedRoot()) {
            return hvdInfo;
        }
        return null;
    }

    public String getName() {
        return myName;
    }

    public Map<String, String> getProperties() {
        return myProperties;
    }

    public HvdInfo.HvdStatus getStatus() {
        return myStatus;
    }

    public String getStatusValue() {
        return myStatus.getName();
    }

    public void setStatus(HvdInfo.HvdStatus status) {
        myStatus = status;
    }

    public String getHarmonyVersion() {
        // Caches only when the field is null, so an empty string from the map is kept, unlike the
        // isEmpty checks in the other cached getters.
        if (myHarmonyVersion == null) {
            myHarmonyVersion = myProperties.get(HARMONY_VERSION);
        }
        return myHarmonyVersion;
    }

    public SystemImage getSystemImage() {
        return mySystemImage;
    }

    /**
     * Tries to resolve the root first, so this returns null when the deploy path is empty or is
     * not an existing directory.
     */
    public File getHvdDeployedRoot() {
        checkDeployedRoot();
        return myHvdDeployedRoot;
    }

    public String getHvdDeployPath() {
        return myProperties.get(DEPLOYED_PATH);
    }

    /**
     * Once a directory is cached, the property is not read again and true is returned even if the
     * directory later disappears. An empty path returns false without changing the status.
     */
    public boolean checkDeployedRoot() {
        if (myHvdDeployedRoot == null) {
            String deployPath = myProperties.get(DEPLOYED_PATH);
            if (StringUtil.isEmpty(deployPath)) {
                return false;
            }
            File deployRoot = new File(deployPath);
            if (!deployRoot.exists() || !deployRoot.isDirectory()) {
                myStatus = HvdStatus.ERROR_DEPLOY_FILE_MISSING;
                return false;
            }
            myHvdDeployedRoot = deployRoot;
        }
        return true;
    }

    /**
     * Counts down: after setDeployFileDirty(2) the calls return true, true, then false. A negative
     * count also returns false and is reset to CLEAR.
     */
    public boolean isDeployFileDirty() {
        if (deployFileDirty > 0) {
            deployFileDirty--;
            return true;
        }
        deployFileDirty = CLEAR;
        return false;
    }

    public void setDeployFileDirty(int deployFileDirty) {
        this.deployFileDirty = deployFileDirty;
    }

    public String getApiVersion() {
        // A null or empty cached value is read again from the map on each call, so setApi with an
        // empty string falls back to the property.
        if (StringUtil.isEmpty(myApi)) {
            myApi = myProperties.get(API);
        }
        return myApi;
    }

    public void setApi(String api) {
        myApi = api;
    }

    public String getDeviceType() {
        if (StringUtil.isEmpty(myDeviceType)) {
            myDeviceType = myProperties.get(TYPE);
        }
        return myDeviceType;
    }

    public void setDeviceType(String deviceType) {
        myDeviceType = deviceType;
    }

    public String getUUID() {
        if (StringUtil.isEmpty(myUuid)) {
            myUuid = myProperties.get(UUID);
        }
        return myUuid;
    }

    public void setUuid(String uuid) {
        myUuid = uuid;
    }

    public String getScreenDensity() {
        if (StringUtil.isEmpty(myScreenDensity)) {
            myScreenDensity = myProperties.get(DPI);
        }
        return myScreenDensity;
    }

    public void setScreenDensity(String screenDensity) {
        myScreenDensity = screenDensity;
    }

    public String getResolution() {
        return myProperties.get(RESOLUTION);
    }

    public String getScreenWidth() {
        if (StringUtil.isEmpty(myResolutionWidth)) {
            myResolutionWidth = myProperties.get(SCREEN_WIDTH);
        }
        return myResolutionWidth;
    }

    public void setResolutionWidth(String resolutionWidth) {
        myResolutionWidth = resolutionWidth;
    }

    public String getScreenHeight() {
        if (StringUtil.isEmpty(myResolutionHeight)) {
            myResolutionHeight = myProperties.get(SCREEN_HEIGHT);
        }
        return myResolutionHeight;
    }

    public void setResolutionHeight(String resolutionHeight) {
        myResolutionHeight = resolutionHeight;
    }

    public String getScreenSize() {
        return myProperties.get(SCREEN_SIZE);
    }

    /**
     * Built once from width, height and density: 1080, 2340 and 480 give 1080X2340px,480. Later
     * setter calls do not change the cached text, and missing values appear as null.
     */
    public String getScreenFullInfo() {
        if (myScreenInfo == null) {
            myScreenInfo = getScreenWidth() + "X" + getScreenHeight() + "px," + getScreenDensity();
        }
        return myScreenInfo;
    }

    public String getCpuArch() {
        if (myCpuArch == null) {
            myCpuArch = myProperties.get(CPU_ARCH);
        }
        return myCpuArch;
    }

    public void setCpuArch(String cpuArch) {
        myCpuArch = cpuArch;
    }

    public String getCpuNumber() {
        return myProperties.get(CPU_NUMBER);
    }

    public String getRam() {
        return myProperties.get(RAM);
    }

    public String getRom() {
        return myProperties.get(ROM);
    }

    public String getNetworkMode() {
        return myProperties.get(NETWORK_MODE);
    }

    public String getDeviceName() {
        return myProperties.get(NAME);
    }

    public String getOrientation() {
        return myProperties.get(ORIENTATION);
    }

    /**
     * Each constant carries a display name; only ERROR_DEPLOY_FILE_MISSING has a name that differs
     * from its constant.
     */
    public enum HvdStatus {
        OK("OK"),
        OFF("OFF"),
        ON("ON"),
        INVALID("INVALID"),
        ERROR_DEPLOY_FILE_MISSING("DEPLOY_FILE_MISSING");

        private String myName;

        public String getName() {
            return myName;
        }

        HvdStatus(String name) {
            myName = name;
        }
    }

    public boolean isExistImage() {
        return existImage;
    }

    public void setExistImage(boolean existImage) {
        this.existImage = existImage;
    }

    public HvdInfo getNextHvdInfo() {
        return myNextHvdInfo;
    }

    public void setNextHvdInfo(HvdInfo nextHvdInfo) {
        this.myNextHvdInfo = nextHvdInfo;
    }
}
