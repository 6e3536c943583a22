/*
 * Finds the system capabilities a module declares that a connected device does not report.
 * handleSysCap reads the syscap list from the module's build-generated rpcid.json for the current
 * product and target. Only when that list is non-empty does it run a shell query on the device,
 * parse the output with a regex and subtract what the device reports.
 */
package com.huawei.deveco.debugger.ohos.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.huawei.deveco.hdclib.ohos.devices.Devices;
import com.huawei.deveco.projectmodel.ohos.model.ProductManager;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModel;
import com.huawei.deveco.projectmodel.ohos.model.TargetManager;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosModuleModel;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosProduct;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosTarget;
import com.intellij.openapi.util.io.FileUtil;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/**
 * 对比系统能力
 */
public class SysCapCompareUtil {
    private static final String RPCID_PROPERTY = "syscap";

    private static final String RPCID_JSON = "rpcid.json";

    /**
     * This shell command runs on the device and keeps only the output lines that contain
     * SystemCapability.
     */
    private static final String RPCID_COMMAND = "param get | grep SystemCapability";

    /**
     * Matches text like const.<dotted name> = <value>; patternDeviceSysCap keeps the part between
     * the first dot and the equals sign.
     */
    private static final Pattern PATTERN = Pattern.compile("const.(\\w*.?)*\\s*=\\s*(\\w*)");

    /**
     * 系统能力核对
     *
     * @param model 模块
     * @param devices 设备
     * @return Set<String>
     */
    public static Set<String> handleSysCap(OhosModuleModel model, Devices devices) {
        Set<String> sysCaps = SysCapCompareUtil.readFileGetSysCap(model);
        if (sysCaps.isEmpty()) {
            return sysCaps;
        }

        // 获取设备端的系统能力
        Set<String> deviceSysCaps = SysCapCompareUtil.getDeviceSysCaps(devices);
        // removeAll changes the set read from the file, which is new on each call, and leaves only
        // the declared capabilities that the device lacks.
        sysCaps.removeAll(deviceSysCaps);
        return sysCaps;
    }

    private static Set<String> getDeviceSysCaps(Devices devices) {
        // 获取设备端的系统能力
        String deviceSysCapsStr = devices.getClient().sendSyncShellCommand(RPCID_COMMAND, 5000);
        return patternDeviceSysCap(deviceSysCapsStr);
    }

    private static Set<String> patternDeviceSysCap(String deviceSysCapsStr) {
        Set<String> deviceSysCaps = new HashSet<>();

        Matcher matcher = PATTERN.matcher(deviceSysCapsStr);
        while (matcher.find()) {
            String groupData = matcher.group();
            // E.g. a match "const.SystemCapability.A.B = true" yields "SystemCapability.A.B" after
            // trimming.
            String sysCap = groupData.substring(groupData.indexOf(".") + 1, groupData.indexOf("=")).trim();
            deviceSysCaps.add(sysCap);
        }
        return deviceSysCaps;
    }

    private static Set<String> readFileGetSysCap(OhosModuleModel module) {
        Set<String> sysCaps = new HashSet<>();
        try {
            ProjectModel projectModel = module.getProjectModel();
            OhosProduct ohosProduct = ProductManager.getInstance().getCurrentProduct(projectModel);
            OhosTarget ohosTarget = TargetManager.getInstance().getCurrentTarget(module);
            // The file is at <module>/build/<product>/intermediates/syscap/<target>/rpcid.json.
            String fileRpcid = FileUtil.join(module.getModulePath(), "build", ohosProduct.getName(), "intermediates",
                    "syscap", ohosTarget.getName(), RPCID_JSON);
            Path path = Paths.get(fileRpcid);
            // A missing or unreadable file throws IOException and leaves the set empty, so
            // handleSysCap reports nothing missing and skips the device query.
            String sysCapJson = Files.readString(path);
            JSONArray capArray = JSON.parseObject(sysCapJson).getJSONArray(RPCID_PROPERTY);
            sysCaps = capArray.toJavaList(String.class)
                .stream()
                .map(String::trim)
                .collect(Collectors.toSet());
        } catch (IOException e) {
            // 读取失败时返回空集合
        }
        return sysCaps;
    }
}
