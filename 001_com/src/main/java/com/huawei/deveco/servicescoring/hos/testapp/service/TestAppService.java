/*
 * Lists attached devices from device command output and keeps only entries whose property command
 * passes its checks. getHarmonyDeviceList runs the list command, expects a header line followed by
 * serial<TAB>state lines, and calls getDeviceProp for each serial in device state. The resulting
 * map goes from serial to the remaining property lines. When a command returns nothing or the
 * wrong line count, a warning is shown and the caller gets an empty map or list.
 */
package com.huawei.deveco.servicescoring.hos.testapp.service;

import com.huawei.deveco.hos.login.DevEcoOutput;
import com.huawei.deveco.servicescoring.hos.testapp.utils.CommonUtil;
import com.huawei.deveco.servicescoring.hos.utils.ScoringToolMessageBundle;
import com.intellij.openapi.project.Project;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * test app service
 */
public class TestAppService {
    /**
     * The list command must print exactly this as its first line. Any other first line yields an
     * empty map without a warning.
     */
    private static final String HDC_LIST_TARGETS = "List of targets attached:";
    private static final String HDC_LIST_TARGET_DEVICE = "device";
    /**
     * A device whose second property line equals this value is left out.
     */
    private static final String HARDWARE_REMOTE_EMULATOR = "ranchu";
    /**
     * The property command must return exactly six lines. The first must be empty, the second is
     * checked against the value above, and the last four are returned.
     */
    private static final int CMD_RESULT_SIZE = 6;
    private static final int MIN_RESULT_SIZE = 2;
    private Project myProject;

    public TestAppService(Project project) {
        myProject = project;
    }

    /**
     * get harmony device list，before that exec command：hdc list targets
     *
     * @return device list
     */
    public Map<String, List<String>> getHarmonyDeviceList() {
        List<String> deviceList = CommonUtil
                .executeHdcCommand(myProject, ScoringToolMessageBundle.message("scoring.tool.hdc.cmd.list.targets"));
        Map<String, List<String>> deviceMap = new HashMap<>();
        // Fewer than two lines means there cannot be both a header and a device line.
        if (deviceList.isEmpty() || deviceList.size() < MIN_RESULT_SIZE) {
            DevEcoOutput.showWarningActivateDevEcoOutput(myProject,
                    ScoringToolMessageBundle.message("scoring.tool.hdc.cmd.error"));
            return deviceMap;
        }
        // result is : List of targets attached:\n<serial>	device
        if (!HDC_LIST_TARGETS.equals(deviceList.get(0))) {
            return deviceMap;
        }
        for (int i = 1; i < deviceList.size(); i++) {
            if (StringUtils.isNotEmpty(deviceList.get(i))) {
                // A line such as serial<TAB>device passes. Lines in another state or without a tab
                // are skipped.
                String[] data = deviceList.get(i).split("\t");
                if (data.length >= 2 && HDC_LIST_TARGET_DEVICE.equals(data[1])) {
                    // A device whose property list comes back empty is not added to the map.
                    if (!getDeviceProp(data[0]).isEmpty()) {
                        deviceMap.put(data[0], getDeviceProp(data[0]));
                    }
                }
            }
        }
        return deviceMap;
    }

    /**
     * get device prop info
     *
     * @param udid device udid
     * @return device prop info
     */
    private List<String> getDeviceProp(String udid) {
        List<String> deviceList = CommonUtil.executeHdcCommand(myProject,
                ScoringToolMessageBundle.message("scoring.tool.hdc.cmd.getprop", udid));
        if (deviceList.isEmpty()) {
            DevEcoOutput.showWarningActivateDevEcoOutput(myProject,
                    ScoringToolMessageBundle.message("scoring.tool.hdc.cmd.error"));
            return new ArrayList<>();
        }
        if (deviceList.size() != CMD_RESULT_SIZE) {
            DevEcoOutput.showWarningActivateDevEcoOutput(myProject,
                    ScoringToolMessageBundle.message("scoring.tool.hdc.cmd.error"));
            return new ArrayList<>();
        }
        // A non-empty first line or a matching second line rejects the device silently, without a
        // warning.
        if (!StringUtils.isEmpty(deviceList.get(0)) || HARDWARE_REMOTE_EMULATOR.equals(deviceList.get(1))) {
            return new ArrayList<>();
        }
        // Removing index 0 twice drops the first two lines and leaves the other four in order.
        deviceList.remove(0);
        deviceList.remove(0);
        return deviceList;
    }

}
