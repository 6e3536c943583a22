/*
 * Reads a JSON array of device templates from a file, a stream or a string, and turns each entry
 * into a Device that carries a Hardware and a SystemImage. Both public parse methods load the text
 * and pass it to the private string parser. A missing file, a read error or text that fastjson
 * cannot parse as an array yields an empty list rather than an exception. For each entry, helper
 * methods fill in the camera and screen settings before the device-level fields are set. On arm64
 * or aarch64 hosts only entries of device type phone are kept, and their cameras are turned off.
 */
package com.huawei.tools.idea.hvdmanager.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.sdkmanager.core.util.OsTypeUtil;
import com.huawei.tools.idea.hvdmanager.hardware.Camera;
import com.huawei.tools.idea.hvdmanager.hardware.Hardware;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * DeviceTemplate Parse
 */
public class DeviceTemplateParse {
    private static final Logger LOG = Logger.getInstance(DeviceTemplateParse.class);

    /**
     * DeviceTemplateParse
     *
     * @param jsonFile config file
     * @return List of device
     */
    public List<Device> parse(File jsonFile) {
        String data = "";
        // A missing file leaves data empty, and the string parser turns empty text into an empty
        // list.
        if (jsonFile.exists()) {
            try {
                data = FileUtil.loadFile(jsonFile);
            } catch (IOException e) {
                LOG.warn("load local emulator device config file error");
            }
        }
        return parse(data);
    }

    /**
     * DeviceTemplateParse
     *
     * @param inputStream config stream
     * @return List of device
     */
    public List<Device> parse(InputStream inputStream) {
        String data = "";
        try {
            // loadTextAndClose closes the stream after reading, so the caller cannot read from it
            // again.
            data = FileUtil.loadTextAndClose(inputStream);
        } catch (IOException e) {
            LOG.warn("read data from inputStream resource failed");
        }
        return parse(data);
    }

    /**
     * Returns a new mutable list. Empty text, or text that does not parse as an array, gives an
     * empty list after a warning.
     */
    private List<Device> parse(String data) {
        List<Device> devices = new ArrayList();
        if (StringUtil.isEmpty(data)) {
            return devices;
        }
        JSONArray deviceObjectArray = null;
        try {
            deviceObjectArray = JSON.parseArray(data);
        } catch (com.alibaba.fastjson.JSONException exception) {
            LOG.warn("parse device template file failed");
        }
        // Covers both a caught parse error and a null result from parseArray.
        if (deviceObjectArray == null) {
            return devices;
        }

        for (int i = 0; i < deviceObjectArray.size(); i++) {
            JSONObject deviceObject = deviceObjectArray.getJSONObject(i);
            // 1、deviceName
            String deviceName = deviceObject.getString("name");
            // The Hardware is named after the template, and the camera, screen, navigation bar and
            // memory values are added to it before the Device is built.
            Hardware hardwareInfo = new Hardware(deviceName);

            // 2、deviceType
            String deviceTypeInfo = deviceObject.getString("deviceType");
            hardwareInfo.setDeviceType(deviceTypeInfo);

            // 4、cameraInfo: front camera info & back camera info
            addCameraInfo(deviceObject, hardwareInfo);

            // 5、size and resolution etc.
            addScreenInfo(deviceObject, hardwareInfo);

            // 6、NavigationBar status
            boolean navbar = deviceObject.getBoolean("navbar");
            hardwareInfo.setShowNavigationBar(navbar);

            // 8. Disk Information：
            int romSize = deviceObject.getInteger("datadiskSize");
            hardwareInfo.setRomSize(romSize);

            // 9、RAM
            int ramSize = deviceObject.getInteger("memoryRamSize");
            hardwareInfo.setRamSize(ramSize);

            // 11、systemImage
            SystemImage systemImage = createSystemImage(deviceObject);

            // device
            Device device = new Device(deviceName, hardwareInfo, systemImage);

            // 3、CPU core
            Integer procNumber = deviceObject.getInteger("procNumber");
            // The CPU core count and the fields below belong to Device rather than Hardware, so
            // they are set after the Device is constructed.
            device.setCpuCore(procNumber);

            // 12、description
            String description = deviceObject.getString("description");
            device.setDescription(description);

            // 13、vmtemplateUuid
            String uuid = deviceObject.getString("vmtemplateUuid");
            device.setUUID(uuid);

            // Keeps every entry on other architectures, but on arm64 or aarch64 only phone entries
            // pass. For example, a tv entry on an aarch64 host is parsed fully and then dropped
            // here.
            if ((!OsTypeUtil.getOsArch().equals("arm64") && !OsTypeUtil.getOsArch().equals("aarch64")) || deviceTypeInfo.equals("phone")) {
                devices.add(device);
            }
        }
        return devices;
    }

    /**
     * Reads the two camera flags and writes them into the Camera object the Hardware already
     * holds.
     */
    private void addCameraInfo(JSONObject deviceObject, Hardware hardwareInfo) {
        boolean hasFrontCamera = deviceObject.getBoolean("frontCamera");
        boolean hasBackCamera = deviceObject.getBoolean("backCamera");

        // arm架构下Phone设备不启用相机
        if ((OsTypeUtil.getOsArch().equals("arm64") ||
                OsTypeUtil.getOsArch().equals("aarch64"))
                && deviceObject.getString("deviceType").equals("phone")) {
            // Phones are the only type kept on arm hosts, so every device returned there has both
            // cameras disabled.
            hasFrontCamera = false;
            hasBackCamera = false;
        }

        Camera camera = hardwareInfo.getCamera();
        camera.setUseBackCamera(hasBackCamera);
        camera.setUseFrontCamera(hasFrontCamera);
        hardwareInfo.setCamera(camera);
    }

    /**
     * Resolution and density are always copied, but the diagonal only when present; otherwise the
     * Screen keeps its existing diagonal. density uses getIntValue, which yields 0 for a missing
     * key.
     */
    private void addScreenInfo(JSONObject deviceObject, Hardware hardwareInfo) {
        Double diagonalSize = deviceObject.getDouble("diagonalSize");
        int resolutionWidth = deviceObject.getInteger("resolutionWidth");
        int resolutionHeight = deviceObject.getInteger("resolutionHeight");
        int density = deviceObject.getIntValue("density");
        if (diagonalSize != null) {
            hardwareInfo.getScreen().setDiagonal(diagonalSize);
        }
        hardwareInfo.setResolution(resolutionWidth, resolutionHeight);
        hardwareInfo.setDensity(density);
    }

    @NotNull
    private SystemImage createSystemImage(JSONObject deviceObject) {
        JSONObject systemImageObject = deviceObject.getJSONObject("systemImage");
        SystemImage systemImage = new SystemImage();
        // A missing or empty systemImage object yields a blank SystemImage, so each Device built
        // here gets a non-null image.
        if (systemImageObject == null || systemImageObject.isEmpty()) {
            return new SystemImage();
        }

        String name = systemImageObject.getString("name");
        systemImage.setName(name);

        String harmonyApi = systemImageObject.getString("harmonyApi");
        systemImage.setHarmonyApi(harmonyApi);

        String uuid = systemImageObject.getString("imageUuid");
        systemImage.setUUID(uuid);

        String date = systemImageObject.getString("date");
        systemImage.setDate(date);

        String version = systemImageObject.getString("versionNumber");
        systemImage.setVersion(version);

        Integer ovaSize = systemImageObject.getInteger("imageSize");
        systemImage.setImageSize(ovaSize);

        String ovaName = systemImageObject.getString("imageName");
        systemImage.setImageName(ovaName);

        String ovaHash = systemImageObject.getString("imageHash");
        systemImage.setImageHash(ovaHash);

        String emuiVersion = systemImageObject.getString("emuiVersion");
        systemImage.setEmuiVersion(emuiVersion);

        String harmonyVersion = systemImageObject.getString("harmonyVersion");
        systemImage.setHarmonyVersion(harmonyVersion);

        String description = systemImageObject.getString("description");
        systemImage.setDescription(description);
        return systemImage;
    }
}
