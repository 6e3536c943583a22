/*
 * Reads a project's syscap.json and the SDK's device-definition files to split system capabilities
 * into a base set and an extension set, and loads the native SDK's header config. init builds the
 * syscap.json path and parses it with Jackson. initSystemCapabilities then resolves the native
 * path and config, clears both sets, finds the JS SDK directory, and feeds each general device
 * type's SysCaps list and each custom list through addDeviceCaps. The single eager instance holds
 * all this state, so each init overwrites what earlier callers read through the getters.
 */
package com.huawei.histudio.cpp.extended;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.huawei.deveco.sdkmanager.core.api.PathAndApiVersion;
import com.huawei.deveco.sdkmanager.core.api.SdkInfoHandler;
import com.huawei.deveco.sdkmanager.core.domain.Component;
import com.huawei.deveco.sdkmanager.ohos.idea.api.OhIdeaSdkInfoHandler;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分析json 文件，获得系统api 等信息
 */
public class SysCapManager {
    private static final Logger LOG = Logger.getInstance(SysCapManager.class);
    private static final String SYSCAP_CONF_FILE = "syscap.json";
    private static final String UNIX_FILE_SEPARATOR = "/";
    //NDk 接口syscap 配置文件
    private static final String NDK_SYSCAP_CONF_FILE = "nativeapi_syscap_config.json";
    //ndk api 相对路径
    private static final String NDK_RELATIVE_PATH = "sysroot/usr/include/";
    /**
     * Created at class load; every caller of getInstance shares this one object and its mutable
     * state.
     */
    private static SysCapManager instance = new SysCapManager();
    private SystemCapability systemCapability;
    /**
     * Set true only once initSystemCapabilities finds a JS SDK directory; set false when
     * syscap.json is missing.
     */
    private boolean isNeedSysCapCheck = false;
    //是否是第一次添加系统能力
    private boolean isFirstAddSysCaps = true;
    /**
     * Capabilities present in every device list seen since the last reset; addDeviceCaps narrows
     * it to that intersection.
     */
    private Set<String> baseSystemCapalibities = new HashSet<String>();
    /**
     * Capabilities seen in some but not all lists, plus development addedSysCaps that are not
     * already in the base set.
     */
    private Set<String> extSystemCapalibities = new HashSet<String>();
    /**
     * Null when no native component or config file is found or reading fails; otherwise its values
     * are header paths prefixed with sysroot/usr/include/.
     */
    private HashMap<String, ArrayList<String>> ndkSysCapConfig;
    //ndk sdk path
    private String ndkPath;
    //app sdk根
    private String sdkPath;

    private SysCapManager() {
    }

    public static SysCapManager getInstance() {
        return instance;
    }

    /**
     * Returns true only when syscap.json exists, parses, and a JS SDK directory is found. A
     * non-empty pSdkPath replaces sdkPath, while a null or empty one keeps any earlier value.
     * sdkPath is joined to subdirectory names with no separator, so it is expected to end with
     * one, e.g. /sdk/ gives /sdk/js.
     */
    public boolean init(Project project, int compileVersion, String pSdkPath) {
        // The file is looked up only under <project base>/entry/src/main/syscap.json.
        String sysCapFilePath = project.getBasePath() + File.separator + "entry"
                + File.separator + "src" + File.separator + "main" + File.separator + SYSCAP_CONF_FILE;
        if (pSdkPath != null && !pSdkPath.isEmpty()) {
            sdkPath = pSdkPath;
        }
        File sysCapFile = new File(sysCapFilePath);
        if (!sysCapFile.exists()) {
            // A missing file switches checks off but leaves the previously built sets untouched.
            isNeedSysCapCheck = false;
            return false;
        }
        try {
            // Unknown keys in syscap.json are ignored instead of failing, so only devices and
            // development are bound.
            ObjectMapper objectMapper = new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            systemCapability = objectMapper.readValue(sysCapFile, SystemCapability.class);
            if (systemCapability == null) {
                return false;
            }
            return initSystemCapabilities(compileVersion);
        } catch (IOException ioEx) {
            // Jackson parse errors are IOExceptions too, so they also end here with false and
            // isNeedSysCapCheck unchanged.
            LOG.warn("Read file syscap.json failed!");
        }
        return false;
    }

    public String getNdkPath() {
        return ndkPath;
    }

    //获取ndk接口syscap配置
    public Map<String, ArrayList<String>> getNdkSysCapConfig() {
        return ndkSysCapConfig;
    }

    //初始化ndk接口配置配置
    private void initNdkPath(int compileVersion) {
        // With an explicit SDK root the native directory is sdkPath plus native/, e.g. /sdk/
        // becomes /sdk/native/, and it is not checked for existence. Otherwise the locally
        // installed native component for compileVersion is used.
        if (sdkPath != null && !sdkPath.isEmpty()) {
            ndkPath = sdkPath + "native" + UNIX_FILE_SEPARATOR;
        } else {
            SdkInfoHandler sdkInfoHandler = new OhIdeaSdkInfoHandler();
            Map<PathAndApiVersion, Component> localComponents = sdkInfoHandler.getLocalSdks();
            Component localComponent = localComponents.get(new PathAndApiVersion("native", compileVersion));
            if (localComponent == null) {
                ndkPath = null;
                ndkSysCapConfig = null;
                return;
            }
            Path location = localComponent.getLocation();
            // Backslashes or other separators become forward slashes, and a trailing slash lets
            // the config file name and header paths be appended directly.
            ndkPath = location.toString().replace(File.separator, UNIX_FILE_SEPARATOR)
                    + UNIX_FILE_SEPARATOR;
        }

        File ndkSysCapConfigFile = new File(ndkPath + NDK_SYSCAP_CONF_FILE);
        if (!ndkSysCapConfigFile.exists()) {
            ndkSysCapConfig = null;
            return;
        }

        //初始化ndk 配置
        try {
            ObjectMapper objectMapper = new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            // The TypeReference subclass keeps the generic type, so Jackson builds a HashMap of
            // string lists; a shape that does not fit raises an exception that is caught below.
            ndkSysCapConfig = objectMapper.readValue(ndkSysCapConfigFile, new NdkSysCapConfReferences());
            // Replacing the value of an existing key is not a structural change, so put during
            // this iteration is allowed; e.g. ["a/b.h"] becomes ["sysroot/usr/include/a/b.h"].
            for (Map.Entry<String, ArrayList<String>> entrySet : ndkSysCapConfig.entrySet()) {
                ArrayList<String> headers = new ArrayList<>();
                for (String headerFilePath : entrySet.getValue()) {
                    headers.add(NDK_RELATIVE_PATH + headerFilePath);
                }
                ndkSysCapConfig.put(entrySet.getKey(), headers);
            }
        } catch (IOException | ClassCastException ioEx) {
            LOG.warn("Read file nativeapi_syscap_config.json failed!");
            // Any failure clears the config so callers see null rather than a half-processed map.
            ndkSysCapConfig = null;
        }
    }

    //获取js sdk 路径
    private String getJSDir(int compileVersion) {
        // Prefers sdkPath+js, then sdkPath+ets. If neither exists or no sdkPath is set, it falls
        // back to the installed js component for compileVersion, and returns an empty string when
        // that component is absent or has no location.
        if (sdkPath != null && !sdkPath.isEmpty()) {
            String jsSdkPath = sdkPath + "js";
            File jsSdkDir = new File(jsSdkPath);
            if (jsSdkDir.exists()) {
                return jsSdkPath;
            }

            jsSdkPath = sdkPath + "ets";
            jsSdkDir = new File(jsSdkPath);
            if (jsSdkDir.exists()) {
                return jsSdkPath;
            }
            //如果两者都不存在，到默认sdk 路径查找
        }
        SdkInfoHandler sdkInfoHandler = new OhIdeaSdkInfoHandler();
        Map<PathAndApiVersion, Component> localComponents = sdkInfoHandler.getLocalSdks();
        Component localComponent = localComponents.get(new PathAndApiVersion("js", compileVersion));
        if (localComponent == null) {
            return "";
        }
        Path location = localComponent.getLocation();
        return location == null ? "" : location.toString();
    }

    private boolean initSystemCapabilities(int compileVersion) {
        // Native setup runs first and on its own, so ndkPath and its config are refreshed even
        // when the JS SDK lookup below fails.
        initNdkPath(compileVersion);
        baseSystemCapalibities.clear();
        extSystemCapalibities.clear();
        // Resetting the flag makes the next addDeviceCaps call seed the base set instead of
        // intersecting with stale data.
        isFirstAddSysCaps = true;
        String jsSDK = getJSDir(compileVersion);
        if (jsSDK.isEmpty()) {
            // Returns false with both sets empty and isNeedSysCapCheck left as it was.
            return false;
        }
        isNeedSysCapCheck = true;
        // Device definitions are read from <jsSDK>/api/device-define/<deviceType>.json.
        String deviceDefDir = jsSDK + File.separator + "api" + File.separator + "device-define";
        BaseCapability deviceCaps = systemCapability.getDevices();
        if (deviceCaps != null) {
            String[] generalCaps = deviceCaps.getGeneral();
            if (generalCaps != null) {
                for (String deviceType : generalCaps) {
                    initSysCapsWithDeviceType(deviceDefDir, deviceType);
                }
            }
            // Custom lists are merged after all general types, so they narrow the same base set.
            initCustomSysCaps(deviceCaps);
        }
        DevelopmentCapability devCaps = systemCapability.getDevelopment();
        if (devCaps != null && devCaps.getAddedSysCaps() != null) {
            //只有不在基础能力集内才能进行保存
            for (String devSyscap : devCaps.getAddedSysCaps()) {
                // Development capabilities already in the base set are dropped; the others join
                // the extension set, where duplicates collapse.
                if (!baseSystemCapalibities.contains(devSyscap)) {
                    extSystemCapalibities.add(devSyscap);
                }
            }
        }
        return true;
    }

    private void initCustomSysCaps(BaseCapability deviceCaps) {
        Map<String, String[]>[] customCaps = deviceCaps.getCustom();
        if (customCaps != null) {
            for (Map<String, String[]> custom : customCaps) {
                for (Map.Entry<String, String[]> entry : custom.entrySet()) {
                    // Map keys are not used; only the capability arrays feed the intersection.
                    addDeviceCaps(entry.getValue());
                }
            }
        }
    }


    /**
     * Returns false when the file is missing, so that device type does not affect the intersection
     * at all. An empty or unreadable file gives an empty string, which JSONObject rejects with
     * JSONException; a missing SysCaps key also throws JSONException from getJSONArray.
     */
    private boolean initSysCapsWithDeviceType(String deviceDefDir, String deviceType) {
        try {
            String deviceDefFilePath = deviceDefDir + File.separator + deviceType + ".json";
            File deviceDefFile = new File(deviceDefFilePath);
            if (!deviceDefFile.exists()) {
                return false;
            }
            JSONObject jsonObject = new JSONObject(readToString(deviceDefFile));
            JSONArray sysCaps = jsonObject.getJSONArray("SysCaps");
            if (sysCaps == null) {
                return false;
            }
            int devCapsSize = sysCaps.length();
            String[] devCapStrs = new String[devCapsSize];
            for (int iCnt = 0; iCnt < devCapsSize; iCnt++) {
                devCapStrs[iCnt] = sysCaps.getString(iCnt);
            }
            addDeviceCaps(devCapStrs);
            return true;
        } catch (JSONException ex) {
            LOG.warn(ex);
            return false;
        }
    }

    /**
     * Keeps base as the intersection of all lists passed since the last reset and puts every other
     * capability seen into the extension set. Example: base {A,B,C}, input {B,D}: B goes to tmp, D
     * goes to ext, leftovers A and C go to ext, so base becomes {B} and ext {D,A,C}.
     */
    private void addDeviceCaps(String... sysCaps) {
        if (isFirstAddSysCaps) {
            // The first list, even an empty one, seeds the base set whole.
            baseSystemCapalibities.addAll(Arrays.asList(sysCaps));
            isFirstAddSysCaps = false;
            return;
        }

        //通用基础接口为空，那么所有接口都是扩展接口
        if (sysCaps.length == 0) {
            extSystemCapalibities.addAll(baseSystemCapalibities);
            baseSystemCapalibities.clear();
            return;
        }

        // Collects the capabilities found both in base and in this input; removing them from base
        // leaves exactly the ones this input lacks.
        Set<String> tmpSystemCapalibities = new HashSet<>();
        for (int iCnt = 0; iCnt < sysCaps.length; iCnt++) {
            String sysCap = sysCaps[iCnt];
            if (baseSystemCapalibities.remove(sysCap)) {
                tmpSystemCapalibities.add(sysCap);
            } else {
                extSystemCapalibities.add(sysCap);
            }
        }
        // If every base entry was matched, nothing is demoted and base is refilled from tmp;
        // otherwise the unmatched leftovers are demoted before base is replaced.
        if (baseSystemCapalibities.isEmpty()) {
            baseSystemCapalibities.addAll(tmpSystemCapalibities);
        } else {
            extSystemCapalibities.addAll(baseSystemCapalibities);
            baseSystemCapalibities.clear();
            baseSystemCapalibities.addAll(tmpSystemCapalibities);
        }
    }

    /**
     * Returns the field itself, which later init calls clear and refill in place.
     */
    public Set<String> getBaseSystemCapalibities() {
        return baseSystemCapalibities;
    }

    public Set<String> getExtSystemCapalibities() {
        return extSystemCapalibities;
    }

    /**
     * Jackson binding target for syscap.json: a devices object and a development object, filled
     * through the setters.
     */
    public static class SystemCapability {
        private BaseCapability devices;
        private DevelopmentCapability development;

        public BaseCapability getDevices() {
            return devices;
        }

        public void setDevices(BaseCapability devices) {
            this.devices = devices;
        }

        public DevelopmentCapability getDevelopment() {
            return development;
        }

        public void setDevelopment(DevelopmentCapability development) {
            this.development = development;
        }
    }

    public static class BaseCapability {
        private String[] general;
        private Map<String, String[]>[] custom;

        public String[] getGeneral() {
            // The clone is shallow: the array is copied but the strings are shared, and null
            // passes through.
            return general == null ? general : general.clone();
        }

        public void setGeneral(String... general) {
            this.general = general.clone();
        }

        @JsonProperty("custom")
        public Map<String, String[]>[] getCustom() {
            // Copies only the outer array; the maps inside are the same objects as the stored
            // ones.
            return custom == null ? custom : custom.clone();
        }

        @JsonProperty("custom")
        public void setCustom(Map<String, String[]>[] custom) {
            this.custom = custom.clone();
        }
    }

    public static class DevelopmentCapability {
        private String[] addedSysCaps;

        public String[] getAddedSysCaps() {
            return addedSysCaps;
        }

        public void setAddedSysCaps(String[] addedSysCaps) {
            this.addedSysCaps = addedSysCaps;
        }
    }

    // 读取文件内容
    public static String readToString(File file) {
        // Sizes the buffer from file.length(), issues a single read, and decodes with the platform
        // default charset. An empty file or an IO error gives an empty string.
        Long fileLength = file.length();
        byte[] fileContent = new byte[fileLength.intValue()];
        String result = "";
        try (InputStream in = Files.newInputStream(file.toPath())) {
            if (in.read(fileContent) > 0) {
                result = new String(fileContent, Charset.defaultCharset());
            }
        } catch (IOException e) {
            LOG.warn(e.getMessage());
        }
        return result;
    }

    public boolean needSysCapCheck() {
        return isNeedSysCapCheck;
    }

    /**
     * Subclassing TypeReference fixes the full generic map type in the superclass signature, where
     * Jackson can read it at runtime.
     */
    private static class NdkSysCapConfReferences extends TypeReference<HashMap<String, ArrayList<String>>> {
        public NdkSysCapConfReferences() {
        }
    }
}
