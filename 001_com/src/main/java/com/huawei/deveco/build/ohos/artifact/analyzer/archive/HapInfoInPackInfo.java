/*
 * Gson-mapped record of one module entry. Field initializers give the values that remain when the
 * JSON leaves a key out: unknown for type and name, an empty device list, and null for
 * deliveryWithInstall.
 */
package com.huawei.deveco.build.ohos.artifact.analyzer.archive;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class HapInfoInPackInfo {
    @SerializedName(value = "moduleType")
    private String moduleType = "unknown";
    /**
     * Has no SerializedName, so Gson matches the JSON key by the field name.
     */
    private String name = "unknown";
    /**
     * An explicit JSON null sets this to null, replacing the empty default list.
     */
    @SerializedName(value = "deviceType")
    private List<String> deviceType = new ArrayList<>();
    /**
     * Read as a String, so a JSON boolean arrives as the text true or false.
     */
    @SerializedName(value = "deliveryWithInstall")
    private String deliveryWithInstall;

    public String getModuleType() {
        return this.moduleType;
    }

    public String getName() {
        return this.name;
    }

    public List<String> getDeviceType() {
        return this.deviceType;
    }

    public String getDeliveryWithInstall() {
        return this.deliveryWithInstall;
    }

    public void setModuleType(String moduleType) {
        this.moduleType = moduleType;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDeviceType(List<String> deviceType) {
        this.deviceType = deviceType;
    }

    public void setDeliveryWithInstall(String deliveryWithInstall) {
        this.deliveryWithInstall = deliveryWithInstall;
    }
}
