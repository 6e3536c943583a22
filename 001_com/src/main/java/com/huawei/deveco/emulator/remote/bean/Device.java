/*
 * Holds one remote device's description: name, screen size, system versions, series, tags, port,
 * model and flags used for display and selection. Most members are plain accessors. The derived
 * values are the resolution string, the tag list split on commas, the title with an optional port,
 * and getters that turn a missing harmony version or model into an empty string.
 */
package com.huawei.deveco.emulator.remote.bean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;

/**
 * 远程设备对象数据类
 */
public class Device {
    private String phoneName;

    /**
     * Width and height are kept as text. getResolution joins them, so 1080 and 2340 give
     * "1080*2340", and a null side prints as "null".
     */
    private String xres;

    private String yres;

    private String emuiVersion;

    private String harmonyVersion;

    private String series;

    /**
     * Comma-separated tags as stored. getTag splits them on each call.
     */
    private String tag;

    private int valid;

    private boolean selected; // 是否被选中，默认为false

    private String propertySwitch;

    /**
     * Starts as an empty list, so getAreaIds returns null only if setAreaIds was given null.
     */
    private List<String> areaIds = new ArrayList<>();

    private boolean remoteDeviceFlag;

    /**
     * Shown in the title only while showPort is true.
     */
    private int localPort;

    private boolean showPort;

    private String ownerId;

    private boolean isUsual;

    private String sn;

    private String hardware;

    private String model;

    private String deviceType;

    private String deviceForm;

    /**
     * 构造方法
     *
     * @param phoneName 设备名称
     * @param xres 屏幕x轴
     * @param yres 屏幕y轴
     * @param emuiVersion 系统信息
     * @param series 设备系列
     * @param harmonyVersion 设备Harmony版本号
     */
    public Device(String phoneName, String xres, String yres, String emuiVersion, String series, String harmonyVersion) {
        this.phoneName = phoneName;
        this.xres = xres;
        this.yres = yres;
        this.emuiVersion = emuiVersion;
        this.harmonyVersion = harmonyVersion;
        this.series = series;
    }

    /**
     * 构造方法
     *
     * @param phoneName 设备名称
     */
    public Device(String phoneName) {
        // Delegates with every other constructor field left null.
        this(phoneName, null, null, null, null, null);
    }

    public String getResolution() {
        return xres + "*" + yres;
    }

    public boolean isUsual() {
        return isUsual;
    }

    public String getHarmonyVersion() {
        // Null and empty both read as "", so callers need no null check.
        return StringUtils.isNotEmpty(harmonyVersion) ? harmonyVersion : "";
    }

    public String getPhoneName() {
        return phoneName;
    }

    public String getHardware() {
        return hardware;
    }

    public void setUsual(boolean usual) {
        isUsual = usual;
    }

    public void setHardware(String hardware) {
        this.hardware = hardware;
    }

    public String getSeries() {
        return series;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSeries(String series) {
        this.series = series;
    }

    // 获取以逗号分隔的标签列表
    public ArrayList<String> getTag() {
        // A null or empty tag gives a new empty list. Splitting keeps spaces and inner empty
        // pieces: "a, b,,c" yields a, " b", "" and c, while String.split drops trailing empty
        // pieces.
        if (StringUtils.isEmpty(tag)) {
            return new ArrayList<>();
        }
        String[] tags = tag.split(",");
        // Copied into a new ArrayList so the result can be changed; the list from Arrays.asList
        // has a fixed size.
        return new ArrayList<>(Arrays.asList(tags));
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public int getValid() {
        return valid;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getEmuiVersion() {
        return emuiVersion;
    }

    public void setValid(int valid) {
        this.valid = valid;
    }

    public int getLocalPort() {
        return localPort;
    }

    public void setLocalPort(int localPort) {
        this.localPort = localPort;
    }

    public boolean getShowPort() {
        return showPort;
    }

    public void setShowPort(boolean isShowPort) {
        this.showPort = isShowPort;
    }

    /**
     * 获取标题名称
     *
     * @return 标题名称
     */
    public String getShowTitle() {
        // With showPort set, name "P1" and port 5555 give "P1:5555", and an unset port shows as 0.
        if (showPort) {
            return phoneName + ":" + localPort;
        }
        return phoneName;
    }

    @Override
    public String toString() {
        return "Device{" + "phoneName='" + phoneName + '\'' + ("xres='" + xres + "'") + ("yres='" + yres + "'") + ", emuiVersion='"
                + emuiVersion + '\'' + ", series='" + series + '\'' + '}';
    }

    /**
     * equals is identity, so two devices with equal fields are still unequal. hashCode over xres,
     * yres, emuiVersion and series stays consistent with it, because the same object always gives
     * the same hash.
     */
    @Override
    public boolean equals(Object obj) {
        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        return Objects.hash(xres, yres, emuiVersion, series);
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getXres() {
        return xres;
    }

    public void setXres(String xres) {
        this.xres = xres;
    }

    public String getYres() {
        return yres;
    }

    public void setYres(String yres) {
        this.yres = yres;
    }

    public String getModel() {
        // A null model reads as "".
        return model == null ? "" : model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getPropertySwitch() {
        return propertySwitch;
    }

    public void setPropertySwitch(String propertySwitch) {
        this.propertySwitch = propertySwitch;
    }

    public void setDeviceForm(String deviceForm) {
        this.deviceForm = deviceForm;
    }

    public String getDeviceForm() {
        return deviceForm;
    }

    /**
     * 获取远程设备标识
     *
     * @return boolean
     */
    public boolean getRemoteDeviceFlag() {
        return this.remoteDeviceFlag;
    }

    /**
     * 设置远程设备标识
     *
     * @param remoteDeviceFlag 是否远程 true or false
     */
    public void setRemoteDeviceFlag(boolean remoteDeviceFlag) {
        this.remoteDeviceFlag = remoteDeviceFlag;
    }

    public List<String> getAreaIds() {
        return areaIds;
    }

    public void setAreaIds(List<String> areaIds) {
        this.areaIds = areaIds;
    }
}
