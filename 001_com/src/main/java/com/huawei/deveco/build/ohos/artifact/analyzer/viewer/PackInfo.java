/*
 * Holds the package list read from pack info and derives device support from it. getSupportDevices
 * concatenates the device types of every package, and getSupportDevicesMap keys each named
 * package's device list by its name plus ".hap". Both methods iterate packages, so setPackages
 * must have been given a non-null list beforehand.
 */
package com.huawei.deveco.build.ohos.artifact.analyzer.viewer;

import com.huawei.deveco.build.ohos.artifact.analyzer.archive.HapInfoInPackInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PackInfo {
    private List<HapInfoInPackInfo> packages;

    /**
     * get packages
     *
     * @return List
     */
    public List<HapInfoInPackInfo> getPackages() {
        return packages;
    }

    /**
     * get All support devices
     *
     * @return List
     */
    public List<String> getSupportDevices() {
        List<String> supportDevices = new ArrayList<>();
        for (HapInfoInPackInfo hapInfoInPackInfo : packages) {
            // Duplicates are kept: two packages that each list "phone" give ["phone", "phone"].
            supportDevices.addAll(hapInfoInPackInfo.getDeviceType());
        }
        return supportDevices;
    }

    /**
     * get support devices keyed by hap file name
     *
     * @return Map
     */
    public Map<String, List<String>> getSupportDevicesMap() {
        Map<String, List<String>> supportMap = new HashMap<>();
        for (HapInfoInPackInfo hapInfoInPackInfo : packages) {
            // Packages without a name are skipped, and a later package with the same name replaces
            // the earlier entry.
            if (hapInfoInPackInfo.getName() != null) {
                // The key gets a ".hap" suffix, so a package named "entry" is stored under
                // "entry.hap".
                supportMap.put(hapInfoInPackInfo.getName() + ".hap", hapInfoInPackInfo.getDeviceType());
            }
        }
        return supportMap;
    }

    public void setPackages(List<HapInfoInPackInfo> packages) {
        this.packages = packages;
    }
}
