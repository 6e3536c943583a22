/*
 * Static helpers for the virtual-device manager UI. They turn a JSON array of remote devices into
 * HvdInfo records keyed by property name, and read integer validity counts back out of those
 * records. They also pick localized action texts by HvdMode, look up icons by code, and fetch help
 * links that fall back to an empty string. checkVersion and updateVersion share the static
 * isUpdateVersion flag: checkVersion sets it when the stored IDE version cannot be confirmed, and
 * a later updateVersion rewrites the version file only if it is set, so checkVersion has to run
 * first.
 */
package com.huawei.tools.idea.hvdmanager.utils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Lists;
import com.huawei.deveco.common.url.service.HelpUrlPathServiceImpl;
import com.huawei.deveco.emulator.remote.util.RmtIconsPair;
import com.huawei.tools.idea.hvdmanager.model.HvdInfo;
import com.huawei.tools.idea.hvdmanager.table.HvdMode;
import com.huawei.utils.HvdBundle;
import com.intellij.openapi.application.ApplicationInfo;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.util.ui.JBUI;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.border.Border;

import org.jetbrains.annotations.Nullable;

/**
 * Hvd Util
 *
 */
public class HvdUtil {
    private static final Logger LOG = Logger.getInstance(HvdUtil.class);
    /**
     * Only ever set to true, by checkVersion, and never reset. After one mismatch, every later
     * updateVersion call rewrites the file while the class stays loaded.
     */
    private static boolean isUpdateVersion = false;

    /**
     * create border
     *
     * @param top top pad
     * @param left left pad
     * @param bottom bottom pad
     * @param right right pad
     * @return Border
     */
    public static Border createBorder(int top, int left, int bottom, int right) {
        return JBUI.Borders.empty(top, left, bottom, right);
    }

    /**
     * convert remote device json objects to hvd infos
     *
     * @param array remote device json array
     * @return hvd info list
     */
    public static List<HvdInfo> convertRemoteDeviceToHvdInfo(JSONArray array) {
        // Each array element becomes one HvdInfo, in array order, so an empty array gives an empty
        // list.
        List<HvdInfo> remoteHvdInfos = Lists.newArrayList();
        for (int i = 0; i < array.size(); i++) {
            JSONObject jsonObject = array.getJSONObject(i);
            Map<String, String> properties = new HashMap<>();
            // The whole JSON object is kept as text, so fields that are not copied into their own
            // keys below are still kept.
            properties.put("remoteDevice", jsonObject.toString());
            String deviceType = jsonObject.getString("deviceType");
            // The stored type is the result of RemoteDeviceType.get on the raw deviceType, not the
            // raw string itself.
            properties.put("hd.type", RemoteDeviceType.get(deviceType));
            // xres and yres are joined with '*', so xres 1080 and yres 2340 give "1080*2340". A
            // missing field has a null getString value, which concatenates as the text "null".
            properties.put("hw.resolution",
                    jsonObject.getString("xres")
                            + "*" + jsonObject.getString("yres"));
            // Stored as a decimal string so that getValidRemoteDeviceNumber can parse it back. A
            // missing field reads as 0 through getIntValue.
            properties.put("remoteDeviceValid", String.valueOf(jsonObject.getIntValue("valid")));
            properties.put("remoteDeviceXres", jsonObject.getString("xres"));
            properties.put("remoteDeviceEmuiVersion", jsonObject.getString("emui"));
            properties.put("hw.api", jsonObject.getString("harmonySdk"));
            properties.put("remoteDeviceSeries", jsonObject.getString("series"));
            properties.put("remoteDeviceModel", jsonObject.getString("model"));
            properties.put("remoteDevicePhoneName", jsonObject.getString("phoneName"));
            // The boolean is flattened to "1" or "0", and a missing field counts as false.
            properties.put("remoteDeviceSelected", jsonObject.getBooleanValue("selected") ? "1" : "0");
            properties.put("remoteDeviceHardware", jsonObject.getString("hardware"));
            properties.put("remoteDeviceYres", jsonObject.getString("yres"));
            // Every remote device is marked arm, whatever the JSON says.
            properties.put("hw.cpu.arch", "arm");
            // phoneName becomes the device's name, so a JSON entry without it yields a null name.
            HvdInfo hvdInfo = new HvdInfo(properties.get("remoteDevicePhoneName"), properties);
            remoteHvdInfos.add(hvdInfo);
        }
        return remoteHvdInfos;
    }

    /**
     * 获取远程设备的有效数量
     *
     * @param info hvd info
     * @return 有效数量，无法解析时返回0
     */
    public static int getValidRemoteDeviceNumber(HvdInfo info) {
        // Reads the value written by convertRemoteDeviceToHvdInfo. "3" gives 3, while null, "" or
        // a non-integer such as "2.5" gives 0.
        Map<String, String> properties = info.getProperties();
        String valid = properties.get("remoteDeviceValid");
        if (StringUtil.isNotEmpty(valid)) {
            try {
                return Integer.parseInt(valid);
            } catch (NumberFormatException e) {
                return 0;
            }
        }
        return 0;
    }

    public static boolean isDarkTheme() {
        return RmtIconsPair.isDarkTheme();
    }

    /**
     * 获取Hvd帮助文档的GRS链接地址
     *
     * @return HVD帮助文档Url
     */
    public static String getHvdHelpUrl() {
        // Any Throwable from the lookup, errors included, is logged and turned into an empty
        // string, so callers must treat that as having no link.
        try {
            String messageId = "ide.hvd.help.url";
            return HelpUrlPathServiceImpl.getInstance().getGrsUrlPath(messageId);
        } catch (Throwable throwable) {
            LOG.warn("get hvd help url from grs failed");
            return "";
        }
    }

    /**
     * 获取远程设备帮助文档GRS地址
     *
     * @return 远程设备帮助文档Url
     */
    public static String getRemoteDeviceHelpUrl() {
        try {
            return HelpUrlPathServiceImpl.getInstance().getGrsUrlPath("ide.remote.device.help.url");
        } catch (Throwable throwable) {
            LOG.warn("getting remote device help url from grs failed");
            return "";
        }
    }

    /**
     * 获取跨端设备是否有效
     *
     * @param info hvd info
     * @return int
     */
    public static int getValidCrossDeviceNumber(HvdInfo info) {
        // Same parsing as getValidRemoteDeviceNumber, but it reads the plain key "valid" instead
        // of remoteDeviceValid.
        Map<String, String> properties = info.getProperties();
        String valid = properties.get("valid");
        if (StringUtil.isNotEmpty(valid)) {
            try {
                return Integer.parseInt(valid);
            } catch (NumberFormatException e) {
                return 0;
            }
        }
        return 0;
    }

    /**
     * 获取停止运行远程设备描述
     *
     * @param mode hvd mode
     * @return 停止运行远程设备描述
     */
    public static String getStopRemoteDescription(HvdMode mode) {
        // Only REMOTE_DEVICE picks the device-specific text. Any other mode, null included, gets
        // the generic remote text without an exception, because the constant is on the left.
        return HvdMode.REMOTE_DEVICE == mode ? HvdBundle.message("hvd.ui.action.remote.device.stop.description")
                : HvdBundle.message("hvd.ui.action.remote.stop.description");
    }

    /**
     * 获取运行远程设备描述
     *
     * @param mode hvd mode
     * @return 运行远程设备描述
     */
    public static String getRunRemoteDescription(HvdMode mode) {
        return mode == HvdMode.REMOTE_DEVICE
                ? HvdBundle.message("hvd.ui.action.remote.device.run.description")
                : HvdBundle.message("hvd.ui.action.remote.run.description");
    }

    /**
     * 获取远程设备不可用描述
     *
     * @param mode hvd mode
     * @return 远程设备不可用描述
     */
    public static String getUnavailableDescription(HvdMode mode) {
        return mode == HvdMode.REMOTE_DEVICE
                ? HvdBundle.message("hvd.ui.action.remote.device.run.unavailable")
                : HvdBundle.message("hvd.ui.action.remote.run.unavailable");
    }

    /**
     * 获取操作频繁描述
     *
     * @param mode hvd mode
     * @return 操作频繁描述
     */
    public static String getOperationFrequentDescription(HvdMode mode) {
        return mode == HvdMode.REMOTE_DEVICE
                ? HvdBundle.message("hvd.remote.device.operation.frequent.error")
                : HvdBundle.message("hvd.remote.operation.frequent.error");
    }

    /**
     * get icon by icon code
     *
     * @param code icon code
     * @return icon, or null if no icon matches the code
     */
    @Nullable
    public static Icon getIconByCode(String code) {
        // Scans the icon pairs in declaration order and returns the first whose code matches
        // ignoring case. A null code never matches, so it yields null.
        for (HvdIconPair value : HvdIconPair.values()) {
            if (value.getCode().equalsIgnoreCase(code)) {
                return value.getIcon();
            }
        }
        return null;
    }

    /**
     * 检查版本文件中记录的版本与IDE版本是否相同
     *
     * @param versionFile 用于存储IDE版本的文件
     * @return 版本相同返回true
     */
    public static boolean checkVersion(File versionFile) {
        // A null file sets the flag and reports a mismatch, so a later updateVersion will try to
        // write.
        if (versionFile == null) {
            isUpdateVersion = true;
            return false;
        }
        try {
            String fullVersion = ApplicationInfo.getInstance().getFullVersion();
            // On first use the current version is written straight away. The flag is not set, so
            // updateVersion will not write it a second time.
            if (!versionFile.exists()) {
                FileUtil.writeToFile(versionFile, fullVersion);
                return false;
            } else {
                String versionInfo = FileUtil.loadFile(versionFile);
                // The file content must equal the full version text exactly. For example, a
                // trailing newline in the file makes the check fail and sets the flag.
                if (StringUtil.equals(fullVersion, versionInfo)) {
                    return true;
                }
            }
        } catch (IOException exception) {
            LOG.warn("failed to check the version file.");
        }
        // Reached on a version mismatch or an IOException, both of which mark the file for
        // rewriting.
        isUpdateVersion = true;
        return false;
    }

    /**
     * 根据IDE版本是否改变刷新版本文件
     *
     * @param versionFile 用于存储IDE版本的文件
     */
    public static void updateVersion(File versionFile) {
        try {
            // The file is created empty even when the flag is false, but it only receives version
            // text when checkVersion has set the flag.
            FileUtil.createIfDoesntExist(versionFile);
            if (isUpdateVersion) {
                String fullVersion = ApplicationInfo.getInstance().getFullVersion();
                FileUtil.writeToFile(versionFile, fullVersion);
            }
        } catch (IOException exception) {
            LOG.warn("failed to update the version file.");
        }
    }
}
