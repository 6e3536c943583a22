/*
 * Edits, inserts and removes device-template entries in a JSON array file, matching entries by
 * their vmtemplateUuid value. Each public operation reads the whole file into a list of ordered
 * JSONObjects inside a read action, changes that list in memory, and rewrites the whole file in a
 * write action. setDeviceJson and setImageJSONObject map a Device's camera, screen, hardware and
 * system-image fields onto the key names that DeviceTemplateParse reads back. A file that cannot
 * be read or parsed is never rewritten. Edit and delete also skip writing for an empty or missing
 * file, while addDevice starts from an empty list.
 */
package com.huawei.tools.idea.hvdmanager.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.huawei.tools.idea.hvdmanager.hardware.Camera;
import com.huawei.tools.idea.hvdmanager.hardware.Hardware;
import com.huawei.tools.idea.hvdmanager.hardware.Screen;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.Computable;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;

/**
 * DeviceTemplate class
 */
public class DeviceTemplateWriter {
    private static final Logger LOG = Logger.getInstance(DeviceTemplateWriter.class);

    /**
     * Key that identifies an entry; every lookup compares its value with Device.getUUID using
     * equals.
     */
    private static final String VMTEMPLATE_UUID = "vmtemplateUuid";

    /**
     * 用来编辑更新设备，根据filePath查找到json文件，然后根据device的uuid查找对应的jsonObject对象并更新
     *
     * @param device       设备
     * @param filePath json 文件路径
     */
    public void editDevice(Device device, String filePath) {
        // Throws a NullPointerException for a null device, whereas the add and delete methods just
        // return.
        Objects.requireNonNull(device, "device should not be null");
        List<JSONObject> deviceObjectList = getDeviceInfo(filePath);
        // Covers both an unreadable file, which gives null, and a file with no entries.
        if (CollectionUtils.isEmpty(deviceObjectList)) {
            return;
        }

        // 根据uuid查找对应device的JSONObject对象，然后将device的信息填写到对应的JSONObject对象中
        for (final JSONObject deviceObject : deviceObjectList) {
            // Only the first entry with a matching uuid is updated and written; with no match the
            // file is left unchanged.
            if (deviceObject.get(VMTEMPLATE_UUID).equals(device.getUUID())) {
                setDeviceJson(deviceObject, device);
                writeJson(deviceObjectList, filePath);
                return;
            }
        }
    }

    /**
     * 添加device，在targetDevice后面，如果targetDevice为空，则添加到最后面
     *
     * @param deviceInfo   需要添加的device
     * @param filePath     json文件路径
     * @param targetDevice 需要添加的device前面的device
     */
    public void addDevice(Device deviceInfo, String filePath, Device targetDevice) {
        if (deviceInfo == null) {
            return;
        }
        List<JSONObject> deviceObjectList = getDeviceInfo(filePath);
        // A null result means the existing file could not be read, so nothing is written.
        if (deviceObjectList == null) {
            return;
        }

        // -1 means append at the end. It stays -1 when no target is given or the target's uuid is
        // not found.
        int deviceIndex = -1;
        if (targetDevice != null) {
            // 根据targetDevice的uuid查找对应device的JSONObject对象，然后添加到该JSONObject对象的后面
            for (int i = 0; i < deviceObjectList.size(); i++) {
                JSONObject deviceObject = deviceObjectList.get(i);
                // While scanning for the target, an entry that already holds the new device's uuid
                // stops the add with a warning and no write.
                if (deviceObject.get(VMTEMPLATE_UUID).equals(deviceInfo.getUUID())) {
                    LOG.warn("The vmtemplateUuid already exists.");
                    return;
                }
                if (deviceObject.get(VMTEMPLATE_UUID).equals(targetDevice.getUUID())) {
                    // Inserts just after the target: a target at index 2 puts the new entry at
                    // index 3 and shifts later entries up by one.
                    deviceIndex = i + 1;
                    break;
                }
            }
        }

        // 要写入json的JSONObject对象
        JSONObject deviceObject = new JSONObject(true);
        // A device without a Camera or Screen is not added, and the file is not rewritten.
        if (!setDeviceJson(deviceObject, deviceInfo)) {
            return;
        }
        if (deviceIndex == -1) {
            deviceObjectList.add(deviceObject);
        } else {
            deviceObjectList.add(deviceIndex, deviceObject);
        }
        // Rewrites the whole file. It creates the file if it did not exist, because a missing file
        // reads as an empty list.
        writeJson(deviceObjectList, filePath);
    }

    /**
     * Appends the device at the end of the list.
     */
    public void addDevice(Device deviceInfo, String filePath) {
        addDevice(deviceInfo, filePath, null);
    }

    /**
     * deleteDevice
     *
     * @param deviceInfo device
     * @param filePath   deployed path
     */
    public void deleteDevice(Device deviceInfo, String filePath) {
        if (deviceInfo == null) {
            return;
        }
        List<JSONObject> deviceObjectList = getDeviceInfo(filePath);
        if (CollectionUtils.isEmpty(deviceObjectList)) {
            return;
        }

        // 根据uuid去掉对应的device的JSONObject对象
        for (int i = 0; i < deviceObjectList.size(); i++) {
            JSONObject deviceObject = deviceObjectList.get(i);
            if (deviceObject.get(VMTEMPLATE_UUID).equals(deviceInfo.getUUID())) {
                // Removes only the first match and then stops, so the index shift caused by remove
                // cannot skip an entry.
                deviceObjectList.remove(i);
                writeJson(deviceObjectList, filePath);
                LOG.info(String.format(Locale.ENGLISH, "deleted %s device successfully", deviceInfo.getName()));
                return;
            }
        }
    }

    /**
     * get device's json file and parse it to list
     *
     * @param filePath file path
     * @return list of device json objects
     */
    private List<JSONObject> getDeviceInfo(String filePath) {
        // Returns an empty list for a blank path or a missing file, the parsed list on success,
        // and null when reading or parsing fails. The callers rely on telling null apart from
        // empty.
        List<JSONObject> resultList = new ArrayList<>();
        if (StringUtils.isBlank(filePath)) {
            return resultList;
        }

        File file = new File(filePath);
        if (!file.exists()) {
            return resultList;
        }

        final Computable<List<JSONObject>> computable = () -> {
            try {
                // Feature.OrderedField keeps each object's keys in file order, so a rewrite
                // preserves the key layout of entries that were not touched.
                List<JSONObject> parsedList = JSON.parseObject(FileUtil.loadFile(file), List.class, Feature.OrderedField);
                // Text that parses to JSON null gives an empty list instead of null, so it is
                // treated as an empty file rather than a failure.
                return parsedList == null ? resultList : parsedList;
            } catch (IOException | JSONException e) {
                LOG.warn(e.getMessage());
            }
            return null;
        };

        // Runs the file read under the IDE's read lock and returns the lambda's result.
        return ApplicationManager.getApplication().runReadAction(computable);
    }

    /**
     * 写入json文件
     *
     * @param deviceObjectList JSONObject对象
     * @param filePath     文件路径
     */
    private void writeJson(List<JSONObject> deviceObjectList, String filePath) {
        // The write runs under the IDE's write lock. An IOException is only logged, so callers get
        // no signal that the write failed.
        ApplicationManager.getApplication().runWriteAction(() -> {
            try {
                // Overwrites the file with the whole list as pretty-printed UTF-8 JSON.
                Files.write(Paths.get(filePath), JSON.toJSONString(deviceObjectList, SerializerFeature.PrettyFormat).getBytes(StandardCharsets.UTF_8));
            } catch (IOException e) {
                LOG.warn(e.getMessage());
            }
        });
    }

    /**
     * Returns false if the Camera or Screen is null; the camera keys may already be set when the
     * screen check fails. density is written from the screen's dpi under the key the parser reads
     * as density.
     */
    private boolean setDeviceJson(JSONObject deviceObject, Device device) {
        Hardware hardware = device.getHardware();
        Camera camera = hardware.getCamera();
        if (camera == null) {
            return false;
        }
        deviceObject.put("frontCamera", camera.isUseFrontCamera());
        deviceObject.put("backCamera", camera.isUseBackCamera());

        Screen screen = hardware.getScreen();
        if (screen == null) {
            return false;
        }
        deviceObject.put("resolutionWidth", screen.getWidth());
        deviceObject.put("resolutionHeight", screen.getHeight());
        deviceObject.put("diagonalSize", screen.getDiagonal());
        deviceObject.put("density", screen.getDpi());
        deviceObject.put("name", device.getName());
        deviceObject.put("navbar", hardware.isShowNavigationBar());
        deviceObject.put(VMTEMPLATE_UUID, device.getUUID());
        // deviceType is stored as its getValue string, which is the form the parser compares with
        // phone.
        deviceObject.put("deviceType", hardware.getDeviceType().getValue());
        deviceObject.put("datadiskSize", hardware.getRomSize());
        deviceObject.put("memoryRamSize", hardware.getRamSize());
        deviceObject.put("procNumber", device.getCpuCore());

        // system image json 对象
        setImageJSONObject(deviceObject, device);
        deviceObject.put("description", device.getDescription());
        return true;
    }

    private void setImageJSONObject(JSONObject deviceObject, Device device) {
        SystemImage systemImage = device.getSystemImage();
        // With no system image, or an empty image uuid, any existing systemImage key is left as it
        // was.
        if (systemImage == null || StringUtil.isEmpty(systemImage.getUUID())) {
            return;
        }
        // Reusing the existing systemImage object during an edit keeps any extra keys it holds. A
        // new object is created ordered, so its keys keep insertion order.
        JSONObject systemImageObject = deviceObject.getJSONObject("systemImage");
        if (systemImageObject == null) {
            systemImageObject = new JSONObject(true);
        }
        systemImageObject.put("imageUuid", systemImage.getUUID());
        systemImageObject.put("description", systemImage.getDescription());
        systemImageObject.put("date", systemImage.getDate());
        systemImageObject.put("versionNumber", systemImage.getVersion());
        systemImageObject.put("imageSize", systemImage.getImageSize());
        systemImageObject.put("name", systemImage.getName());
        systemImageObject.put("imageHash", systemImage.getImageHash());
        systemImageObject.put("imageName", systemImage.getImageName());
        systemImageObject.put("harmonyVersion", systemImage.getHarmonyVersion());
        systemImageObject.put("harmonyApi", systemImage.getHarmonyApi());
        systemImageObject.put("emuiVersion", systemImage.getEmuiVersion());

        deviceObject.put("systemImage", systemImageObject);
    }
}
