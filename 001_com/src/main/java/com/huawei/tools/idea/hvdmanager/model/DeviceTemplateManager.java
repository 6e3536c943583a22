/*
 * Keeps the device templates offered by the emulator manager, gathered from three sources under a
 * per-platform folder in the user's home. The sources are a JSON resource bundled with the plugin,
 * a user.json file of user templates, and a templates.list file. The single, lazily created
 * instance checks both template files on construction. It rewrites templates.list from the bundled
 * resource, and user.json from its own parsed content, when the file is missing or
 * HvdUtil.checkVersion fails. Each source is cached in its own list, and getDevices joins them,
 * reading user.json again on every call. The create, edit and delete methods hand one device to
 * the writer for user.json only.
 */
package com.huawei.tools.idea.hvdmanager.model;

import com.huawei.tools.idea.hvdmanager.utils.FilePermissionUtil;
import com.huawei.tools.idea.hvdmanager.utils.HvdUtil;
import com.intellij.notification.Notification;
import com.intellij.notification.NotificationType;
import com.intellij.notification.Notifications;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.SystemInfo;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Device Template Manager
 */
public class DeviceTemplateManager {
    private static final Logger LOG = Logger.getInstance(DeviceTemplateManager.class);

    /**
     * Device template parser
     */
    private final DeviceTemplateParse myDeviceParse;

    /**
     * Writes devices into whichever template file path it is given; it is used for both
     * templates.list and user.json.
     */
    private final DeviceTemplateWriter myDeviceWriter;

    /**
     * Default device list of IDE.
     */
    private List<Device> myIdeDefaultDevices = new ArrayList<>();

    /**
     * User Customized Device List.
     */
    private List<Device> myCustomDevices = new ArrayList<>();

    /**
     * Device list read from the templates list file.
     */
    private List<Device> myDefaultDevices = new ArrayList<>();

    /**
     * Volatile, so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile DeviceTemplateManager myInstance;

    public String getGetSelectDeviceTypeMenu() {
        return getSelectDeviceTypeMenu;
    }

    public void setGetSelectDeviceTypeMenu(String getSelectDeviceTypeMenu) {
        this.getSelectDeviceTypeMenu = getSelectDeviceTypeMenu;
    }

    /**
     * Selected device type menu value, starting as "All" and kept with the single instance across
     * callers.
     */
    private String getSelectDeviceTypeMenu = "All";

    private DeviceTemplateManager() {
        myDeviceParse = new DeviceTemplateParse();
        myDeviceWriter = new DeviceTemplateWriter();
        // initDefaultTemplate must run first: initCustomTemplate is the one that calls
        // HvdUtil.updateVersion, and the default check reads the version file before that update.
        initDefaultTemplate();
        initCustomTemplate();
    }

    public static DeviceTemplateManager getInstance() {
        // The outer check skips the lock once the instance exists. The inner check stops two
        // threads that both saw null from each building an instance.
        if (null == myInstance) {
            synchronized (DeviceTemplateManager.class) {
                if (null == myInstance) {
                    myInstance = new DeviceTemplateManager();
                }
            }
        }
        return myInstance;
    }

    private static void notificationError(String errorMessage) {
        // A null or empty message is dropped. Any other message is logged as a warning and shown
        // as an error notification in the "hdm" group.
        if (StringUtil.isNotEmpty(errorMessage)) {
            LOG.warn(String.format(Locale.ROOT, "local emulator: %s", errorMessage));
            Notification notification = new Notification("hdm", "template manager", errorMessage, NotificationType.ERROR);
            Notifications.Bus.notify(notification);
        }
    }

    private void initDefaultTemplate() {
        String rootPath = getDeviceRootPath();
        File defaultDevice = new File(rootPath, "templates" + File.separator + "templates.list");
        LOG.info(String.format(Locale.ROOT, "local emulator: check templates file path : %s", rootPath));
        File versionFile = new File(rootPath, "templates" + File.separator + "versionInfo.txt");

        // The file is rebuilt when templates.list is missing or the version check fails.
        if (!defaultDevice.exists() || !HvdUtil.checkVersion(versionFile)) {
            LOG.info("local emulator: init ide default templates file ");
            // Loads the bundled devices into myIdeDefaultDevices first, so the write action below
            // has them to write.
            ApplicationManager.getApplication().runReadAction((Runnable) () -> getIdeDefaultDevices());

            ApplicationManager.getApplication().runWriteAction(
                () -> {
                    // Delete then create leaves an empty file, and addDevice is then called once
                    // for each device against its canonical path.
                    FileUtil.delete(defaultDevice);
                    FileUtil.createIfDoesntExist(defaultDevice);
                    try {
                        final String defaultDeviceCanonicalPath = defaultDevice.getCanonicalPath();
                        myIdeDefaultDevices.forEach(
                            (device) -> myDeviceWriter.addDevice(device, defaultDeviceCanonicalPath)
                        );
                    } catch (IOException e) {
                        // If the canonical path cannot be resolved, the empty file is deleted
                        // again, so a later start finds it missing and tries again.
                        notificationError(String.format(Locale.ROOT,
                            "init IDE default templates file failed. please check %s", rootPath));
                        FileUtil.delete(defaultDevice);
                    }
                }
            );
        }
    }

    private void initCustomTemplate() {
        String rootPath = getDeviceRootPath();
        String customPath = "templates" + File.separator + "user.json";
        File customDevice = new File(rootPath, customPath);
        LOG.info(String.format(Locale.ROOT, "local emulator: check custom templates file path : %s", customPath));
        File versionFile = new File(rootPath, "templates" + File.separator + "versionInfo.txt");

        if (!customDevice.exists() || !HvdUtil.checkVersion(versionFile)) {
            // The version is updated only when this branch runs, and after initDefaultTemplate has
            // already checked it.
            HvdUtil.updateVersion(versionFile);
            LOG.info("local emulator: init custom templates file ");
            // Reads the current user.json into the cache before the write action empties the file,
            // so existing user templates are written back instead of lost. getCustomFilePath
            // creates the file if it is absent.
            ApplicationManager.getApplication().runReadAction((Runnable) () -> getCustomDevices(false));

            ApplicationManager.getApplication().runWriteAction(
                () -> {
                    FileUtil.delete(customDevice);
                    FileUtil.createIfDoesntExist(customDevice);
                    try {
                        final String customDeviceCanonicalPath = customDevice.getCanonicalPath();
                        myCustomDevices.forEach(
                            (device) -> myDeviceWriter.addDevice(device, customDeviceCanonicalPath)
                        );
                    } catch (IOException e) {
                        notificationError(String.format(Locale.ROOT,
                            "init IDE default templates file failed. please check %s", rootPath));
                        // On failure the emptied user.json is deleted.
                        FileUtil.delete(customDevice);
                    }
                }
            );
        }
    }

    /**
     * After this, the next call to each getter loads its list from its source again.
     */
    public void clearAllCaches() {
        myIdeDefaultDevices.clear();
        myDefaultDevices.clear();
        myCustomDevices.clear();
    }

    private List<Device> getIdeDefaultDevices() {
        // Loads only while the cache is empty, so a resource that parses to no devices is read
        // again on each call.
        if (myIdeDefaultDevices.size() == 0) {
            // The resource is looked up through DeviceTemplateParse's class, and
            // try-with-resources closes the stream.
            try (InputStream deviceInfoStream =
                     DeviceTemplateParse.class.getResourceAsStream("/devices/phone.json")) {
                List<Device> jsonIdeDeviceList = myDeviceParse.parse(deviceInfoStream);
                myIdeDefaultDevices.addAll(jsonIdeDeviceList);
            } catch (IOException e) {
                notificationError("get ide default device error");
            }
        }
        return myIdeDefaultDevices;
    }

    public List<Device> getDefaultDevices() {
        // Parsed only while the cache is empty, and each device from templates.list is flagged as
        // default before it is cached.
        if (myDefaultDevices.size() == 0) {
            myDefaultDevices.clear();
            String jsonDeviceFilePath = getDefaultDevicePath();
            if (StringUtil.isNotEmpty(jsonDeviceFilePath)) {
                File jsonDefaultDeviceFile = new File(jsonDeviceFilePath);
                if (jsonDefaultDeviceFile.exists()) {
                    List<Device> jsonDefaultDevice = myDeviceParse.parse(jsonDefaultDeviceFile);
                    jsonDefaultDevice.forEach(device -> device.setDefault(true));
                    myDefaultDevices.addAll(jsonDefaultDevice);
                }
            }
        }
        return myDefaultDevices;
    }

    public List<Device> getCustomDevices(boolean isRefresh) {
        // isRefresh forces a new read; without it, the cached list is kept once it holds any
        // device.
        if (isRefresh || myCustomDevices.size() == 0) {
            myCustomDevices.clear();
            String customFilePath = getCustomFilePath();
            if (StringUtil.isNotEmpty(customFilePath)) {
                File customDeviceJsonFile = new File(customFilePath);
                if (customDeviceJsonFile.exists()) {
                    List<Device> customDevices = myDeviceParse.parse(customDeviceJsonFile);
                    myCustomDevices.addAll(customDevices);
                }
            }
        }
        return myCustomDevices;
    }


    /**
     * Bundled devices come first, then user devices, then list-file devices; devices that appear
     * in more than one source are all kept.
     */
    public List<Device> getDevices() {
        List<Device> devices = new ArrayList<>();
        List<Device> ideDefaultDevices = getIdeDefaultDevices();
        // user.json is read again on every call, while the other two sources use their caches.
        List<Device> customDevices = getCustomDevices(true);
        List<Device> defaultDevices = getDefaultDevices();
        devices.addAll(ideDefaultDevices);
        devices.addAll(customDevices);
        devices.addAll(defaultDevices);
        return devices;
    }

    public Set<String> getAllDeviceName() {
        Set<String> deviceNames = new HashSet<>();
        List<Device> devices = getDevices();
        // Names collapse in a HashSet, so devices named A, A and B give the set {A, B}.
        devices.forEach(device -> deviceNames.add(device.getName()));
        return deviceNames;
    }

    private String getDeviceRootPath() {
        // Each platform uses its own folder under the home directory. normalize removes redundant
        // segments before the path is returned as a string.
        final String userHomePath = System.getProperty("user.home");
        Path rootPath;
        if (SystemInfo.isWindows) {
            rootPath = Paths.get(userHomePath, "AppData", "Local", "Huawei", "HarmonyOSEmulator");
        } else if (SystemInfo.isMac) {
            rootPath = Paths.get(userHomePath, ".Huawei", "HarmonyOSEmulator");
        } else {
            rootPath = Paths.get(userHomePath, ".deveco", "hdm");
        }

        return rootPath.normalize().toString();
    }

    private String getCustomFilePath() {
        final String rootPath = getDeviceRootPath();
        File customDeiceJsonFile = new File(rootPath, "templates" + File.separator + "user.json");
        // Creates an empty user.json and sets its permissions when the file is absent, so callers
        // normally get a path even on first use.
        if (!customDeiceJsonFile.exists()) {
            FileUtil.createIfDoesntExist(customDeiceJsonFile);
            FilePermissionUtil.setFilePermission(customDeiceJsonFile);
        }
        if (customDeiceJsonFile.exists()) {
            try {
                return customDeiceJsonFile.getCanonicalPath();
            } catch (IOException e) {
                notificationError("cannot find custom emulator templates file");
                // An empty string tells callers the file cannot be used; each caller checks for it
                // before writing.
                return "";
            }

        }
        return "";
    }

    private String getDefaultDevicePath() {
        final String rootPath = getDeviceRootPath();
        File defaultDevice = new File(rootPath, "templates" + File.separator + "templates.list");
        // Unlike getCustomFilePath, a missing templates.list is not created; it yields an empty
        // string.
        if (defaultDevice.exists()) {
            try {
                return defaultDevice.getCanonicalPath();
            } catch (IOException e) {
                notificationError(String.format(Locale.ROOT, "cannot find default emulator templates file in %s", rootPath));
                return "";
            }
        }
        return "";
    }

    public void editDeviceTemplate(Device device) {
        String customFilePath = getCustomFilePath();
        // Editing happens only when the user file path resolves and the file exists; otherwise the
        // call does nothing.
        if (StringUtil.isNotEmpty(customFilePath) && FileUtil.exists(customFilePath)) {
            myDeviceWriter.editDevice(device, customFilePath);
        }
    }

    public void createDeviceTemplate(Device device) {
        String customFilePath = getCustomFilePath();
        // As with editing, the device is added only to user.json, and only when that file is
        // present.
        if (StringUtil.isNotEmpty(customFilePath) && FileUtil.exists(customFilePath)) {
            LOG.info(String.format(Locale.ROOT, "local emulator: create %s device template in %s", device.getName(), customFilePath));
            myDeviceWriter.addDevice(device, customFilePath);
        }
    }

    public void deleteDeviceTemplate(Device device) {
        String customFilePath = getCustomFilePath();
        // Deletion is done by the writer on user.json only; bundled and list-file templates are
        // not touched.
        if (StringUtil.isNotEmpty(customFilePath) && FileUtil.exists(customFilePath)) {
            LOG.info(String.format(Locale.ROOT, "local emulator: delete %s device template from %s", device.getName(), customFilePath));
            myDeviceWriter.deleteDevice(device, customFilePath);
        }
    }
}
