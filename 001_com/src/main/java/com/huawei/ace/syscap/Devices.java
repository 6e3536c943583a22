package com.huawei.ace.syscap;

import java.util.List;
import java.util.Map;

/**
 * The devices section of a module's syscap.json: the general device types, and the custom devices, each a map of
 * a device name to its system capabilities.
 */
public class Devices {
    private List<String> general;

    private List<Map<String, List<String>>> custom;

    public List<String> getGeneral() {
        return general;
    }

    public List<Map<String, List<String>>> getCustom() {
        return custom;
    }
}
