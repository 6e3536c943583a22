/*
 * Static helpers for the automatic-signing flow: building per-user config paths and file names,
 * locating SDK directories for the project's compile SDK version, filling a team combo box with
 * shortened or masked names, sending signing traces, parsing JSON and deleting files. The path
 * helpers share one gate: checkCommandLine rejects a string containing any of & * ? < > |, and
 * getCanonicalPath turns that rejection or an IOException into "" instead of throwing, so callers
 * must treat "" as failure. getSdkPath, getJsPath, getStoreKey and getProjectBaseName read state
 * from the SignManager singleton. DEBUG_STORE is a random value made once when the class loads, so
 * it stays fixed for the life of the JVM.
 */
package com.huawei.deveco.projectmgmt.hos.gradle.signature.sign.utils;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.sdkmanager.core.util.DRBG;
import com.huawei.deveco.common.trace.GeneralCustomTopic;
import com.huawei.deveco.common.trace.TraceDataBean;
import com.huawei.deveco.common.trace.TraceUtil;
import com.huawei.deveco.hos.login.CommonProperties;
import com.huawei.deveco.hos.login.util.VersionUtil;
import com.huawei.deveco.projectmgmt.hos.gradle.signature.sign.model.Item;
import com.huawei.deveco.projectmgmt.hos.gradle.signature.sign.model.ResultInfo;
import com.huawei.deveco.projectmgmt.hos.gradle.signature.sign.model.SignatureTraceInfo;
import com.huawei.deveco.projectmgmt.hos.gradle.signature.sign.resources.SignatureMgmtBundle;
import com.huawei.deveco.projectmgmt.hos.signature.jcefsign.service.SignManager;
import com.huawei.deveco.sdkmanager.core.api.PathAndApiVersion;
import com.huawei.deveco.sdkmanager.core.api.SdkInfoHandler;
import com.huawei.deveco.sdkmanager.core.domain.Component;
import com.huawei.deveco.sdkmanager.hos.common.api.HosPrjSdkHandler;
import com.huawei.deveco.sdkmanager.hos.common.api.HosPrjSdkType;
import com.huawei.deveco.sdkmanager.hos.idea.api.IdeaHosPrjSdkHandler;
import com.intellij.openapi.application.PermanentInstallationID;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.SystemInfo;
import com.intellij.openapi.util.io.FileUtil;

import java.io.File;
import java.io.IOException;
import java.nio.file.Paths;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.regex.Pattern;

import javax.swing.JComboBox;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.net.util.Base64;

/**
 *  utility class for common use
 */
public final class CommonUtil {
    /**
     * DEBUG_STORE
     */
    public static final String DEBUG_STORE = getDebugData();

    /**
     * DEBUG_KEY_STORE
     */
    public static final String DEBUG_KEY_STORE = DEBUG_STORE;

    private static final Logger LOG = Logger.getInstance(CommonUtil.class);
    /**
     * Built with Paths.get so the separators match the running OS; getJsPath resolves it against
     * the js SDK location.
     */
    private static final String JS_ROUTER_PATH = Paths.get("build-tools", "ace-loader", "router").toString();

    private static final String SIGNATURE_TRACE_ACTION = "AutomaticSignature_Test";

    private static final String SIGNATURE_SID = "10017";

    /**
     * Read once at class load; Boolean.valueOf gives false for a missing property or any text
     * other than "true" in any case, which turns every trace call into a no-op.
     */
    private static boolean isTrace = Boolean.valueOf(CommonProperties.getProperty("property.istrace"));

    /**
     * get cloud request url
     *
     * @param key bundle key
     * @return url
     */
    public static String getCloudRequestUrl(String key) {
        // The GRS lookup runs on every call; an empty address is returned as is, so the caller
        // gets "" rather than a bare relative path from the bundle.
        String grsUrl = GrsAddress.SPACE_CLOUD.getGrsAddress();
        if (StringUtils.isEmpty(grsUrl)) {
            LOG.info("The obtained domain name is empty.");
            return grsUrl;
        }
        return grsUrl + SignatureMgmtBundle.message(key);
    }

    /**
     * get AGR cloud request url
     *
     * @param key bundle key
     * @return url
     */
    public static String getAgrCloudRequestUrl(String key) {
        // There is no empty check here, so an empty GRS address yields just the bundle message
        // text.
        String grsUrl = GrsAddress.KEY_SPACE_INTRODUCE.getGrsAddress();
        return grsUrl + SignatureMgmtBundle.message(key);
    }

    /**
     * get auto sign path
     *
     * @param teamId team id
     * @param bundleName bundle name
     * @return auto sign path
     */
    public static String getAutoSignFilePath(String teamId, String bundleName) {
        // Example: home /home/u, project base "demo", bundle com.x, team 123 gives
        // "/home/u\.ohos\config\auto_debug_demo_com.x_123", and the replace below turns it into
        // /home/u/.ohos/config/auto_debug_demo_com.x_123.
        String path = getUserHome() + "\\.ohos\\config\\" + "auto_debug_" + getProjectBaseName() + "_" + bundleName
            + "_" + teamId;
        if (SystemInfo.isLinux || SystemInfo.isMac) {
            path = path.replace("\\", "/");
        }
        return getCanonicalPath(path);
    }

    /**
     * check auto file path
     *
     * @return auto config path
     */
    public static String checkAutoFilePath() {
        // The same directory as getAutoSignFilePath uses, with a trailing separator and without
        // canonicalization.
        String path = getUserHome() + "\\.ohos\\config\\";
        if (SystemInfo.isLinux || SystemInfo.isMac) {
            path = path.replace("\\", "/");
        }
        return path;
    }

    /**
     * get auto sign file name
     *
     * @param bundleName bundleName
     * @return config file name
     */
    public static String getAutoSignFileName(String bundleName, String teamId, String fileType) {
        // Unlike getAutoSignFilePath, the project base name is not part of the name; fileType is
        // appended with no separator, so ".cer" gives auto_debug_com.x_123.cer.
        return "auto_debug_" + bundleName + "_" + teamId + fileType;
    }

    /**
     * get auto sign cer file name
     *
     * @param teamId teamId
     * @return config file name
     */
    public static String getAutoSignCerFileName(String teamId, String fileType) {
        return "auto_debug_" + teamId + fileType;
    }

    /**
     * set team combobox value
     *
     * @param teamMap teamMap
     * @param teamCombobox teamCombobox
     */
    public static void setTeamCombobox(Map<String, String> teamMap, JComboBox<Item> teamCombobox) {
        // Clearing first lets repeated calls replace the list instead of appending to it.
        teamCombobox.removeAllItems();
        for (Map.Entry<String, String> entry : teamMap.entrySet()) {
            // Names over 60 characters keep their first 30 and last 30 characters around "...", so
            // a 70-character name becomes a 63-character label, shown without masking.
            if (entry.getValue().length() > 60) {
                String firstData = entry.getValue().substring(0, 30);
                String secondData = entry.getValue().substring(entry.getValue().length() - 30);
                String resultSubStr = firstData + "..." + secondData;
                Item item = new Item(entry.getKey(), resultSubStr);
                teamCombobox.addItem(item);
                continue;
            }
            String teamName = entry.getValue();
            if (StringUtils.isNotEmpty(entry.getValue())) {
                // Shorter names keep their first half, rounded up, plus "****": "Alpha" has 5
                // characters, so (5+1)/2 = 3 and it shows "Alp****"; an empty name stays empty.
                teamName = entry.getValue().substring(0, (entry.getValue().length() + 1) / 2) + "****";
            }
            Item item = new Item(entry.getKey(), teamName);
            teamCombobox.addItem(item);
        }
        // Selects the first team by default; with an empty map nothing is selected.
        if (teamCombobox.getItemCount() > 0) {
            teamCombobox.setSelectedIndex(0);
        }
    }

    /**
     * get SDK Path
     *
     * @return ResultInfo
     */
    public static ResultInfo getSdkPath() {
        // get SdkInfo  path
        HosPrjSdkHandler prjSdkHandler = new IdeaHosPrjSdkHandler();
        SdkInfoHandler sdkInfoHandler = prjSdkHandler.getSdkHandler(HosPrjSdkType.HARMONYOS);
        Integer apiVersion = SignManager
            .getInstance()
            .getProjectModel()
            .getCompileSdkVersion();
        ResultInfo resultInfo = new ResultInfo();
        // The version goes into the result content first, so a failed result still carries it; on
        // success the content is overwritten with the path.
        if (apiVersion != null) {
            resultInfo.setResultContent(String.valueOf(apiVersion));
        }
        Map<PathAndApiVersion, Component> localComponents = sdkInfoHandler.getLocalSdks();
        if (localComponents == null) {
            resultInfo.setSuccess(false);
            return resultInfo;
        }
        // Looks up the "toolchains" component for exactly the project's compile SDK version.
        Component sdkComponent = localComponents.get(new PathAndApiVersion("toolchains", apiVersion));
        if (sdkComponent == null || sdkComponent.getLocation() == null) {
            resultInfo.setSuccess(false);
            return resultInfo;
        }

        String sdkPath = sdkComponent.getLocation().toString();
        String canonicalSdkPath = getCanonicalPath(sdkPath);
        if (StringUtils.isEmpty(canonicalSdkPath)) {
            resultInfo.setSuccess(false);
            return resultInfo;
        }
        // A trailing separator is appended so callers can append a tool file name directly.
        String path = canonicalSdkPath + File.separator;
        if (SystemInfo.isLinux || SystemInfo.isMac) {
            path = path.replace("\\", "/");
        }
        LOG.info(String.format(Locale.ROOT, "getSdkPath"));
        // The character check is applied again to the final string, which now ends with the
        // separator.
        if (!checkCommandLine(path)) {
            resultInfo.setSuccess(false);
            return resultInfo;
        }
        resultInfo.setResultContent(path);
        return resultInfo;
    }

    /**
     * get User Home
     *
     * @return String userHome
     */
    public static String getUserHome() {
        String userHome = System.getProperty("user.home");
        return getCanonicalPath(userHome);
    }

    /**
     * get canonical path
     *
     * @return canonical path
     */
    public static String getCanonicalPath(String path) {
        try {
            if (!checkCommandLine(path)) {
                return "";
            }
            File homeFile = new File(path);
            return homeFile.getCanonicalPath();
        } catch (IOException e) {
            LOG.info(String.format(Locale.ENGLISH, "Invalid path: %s", e.getMessage()));
            return "";
        }
    }

    /**
     * check command line
     */
    public static boolean checkCommandLine(String command) {
        // The pattern is compiled on each call, and find() fails the check if even one listed
        // character appears anywhere, e.g. "C:\a&b"; spaces and quotes pass.
        String regEx = "[&*?<>|]";
        Pattern pattern = Pattern.compile(regEx);
        if (pattern.matcher(command).find()) {
            LOG.info(SignatureMgmtBundle.message("auto.sign.cmd.illegal.characters"));
            return false;
        }
        return true;
    }

    /**
     * get router path
     */
    public static Optional<String> getJsPath() {
        final Integer apiVersion = SignManager.getInstance().getProjectModel().getCompileSdkVersion();
        // Unlike getSdkPath, a missing compile SDK version ends the lookup early.
        if (apiVersion == null) {
            LOG.info("getJsPath:apiVersion is null");
            return Optional.empty();
        }
        // get SdkInfo  path
        HosPrjSdkHandler prjSdkHandler = new IdeaHosPrjSdkHandler();
        SdkInfoHandler sdkInfoHandler = prjSdkHandler.getSdkHandler(HosPrjSdkType.HARMONYOS);
        Map<PathAndApiVersion, Component> localComponents = sdkInfoHandler.getLocalSdks();
        if (localComponents == null) {
            return Optional.empty();
        }
        final Component sdkComponent = localComponents.get(new PathAndApiVersion("js", apiVersion));
        if (sdkComponent == null || sdkComponent.getLocation() == null) {
            return Optional.empty();
        }
        // Appends build-tools/ace-loader/router to the location of the "js" component.
        String jsPath = sdkComponent.getLocation().resolve(JS_ROUTER_PATH).toString();
        if (SystemInfo.isLinux || SystemInfo.isMac) {
            jsPath = jsPath.replace("\\", "/");
        }
        // getCanonicalPath returns "" rather than null, so the Optional is present even when the
        // path is rejected; callers must also check for "".
        return Optional.ofNullable(getCanonicalPath(jsPath));
    }

    /**
     * signature trace
     */
    public static void trace(SignatureTraceInfo traceInfo) {
        // A null info is ignored.
        if (traceInfo == null) {
            return;
        }
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("id", traceInfo.getId());
        jsonObject.put("errorMessage", traceInfo.getErrorMessage());
        jsonObject.put("taskDuration", traceInfo.getTaskDuration());
        // A non-empty error message forces signResult to "failed" on the passed object before
        // "result" is written.
        if (!StringUtils.isEmpty(traceInfo.getErrorMessage())) {
            traceInfo.setSignResult("failed");
        }
        jsonObject.put("result", traceInfo.getSignResult());
        jsonObject.put("bundleName", traceInfo.getBundleName());
        // isInstallFree maps to "Atomic Service"; anything else is reported as "Application".
        jsonObject.put("projectType", traceInfo.isInstallFree() ? "Atomic Service" : "Application");
        jsonObject.put("deveco", "hos");
        trace(SIGNATURE_TRACE_ACTION, jsonObject.toString());
    }

    private static void trace(String action, String detail) {
        // When tracing is off, the JSON built by the public trace method is dropped.
        if (isTrace) {
            TraceDataBean traceDataBean = new TraceDataBean(SIGNATURE_SID, VersionUtil.getCurrentVersion(), action, detail);
            // Uses the permanent installation id as the user id.
            traceDataBean.setUid(PermanentInstallationID.get());
            TraceUtil.trace(traceDataBean, GeneralCustomTopic.topic);
        }
    }

    /**
     * delete result json data
     */
    public static void deleteResultJson(String fileUrl) {
        // delete json
        File profileResultFile = new File(fileUrl);
        // A missing file is skipped silently, and a failed delete is only logged.
        if (profileResultFile.exists()) {
            if (!FileUtil.delete(profileResultFile)) {
                LOG.info("Failed to delete the file directory.");
            }
        }
    }

    /**
     * generate debug data
     *
     * @return debug data
     */
    public static String getDebugData() {
        // 8 random bytes become 11 URL-safe Base64 characters with no padding; stripping '-' and
        // '_' can leave fewer than 11 characters.
        byte[] ivKey = new byte[8];
        DRBG.getSecureRandom().nextBytes(ivKey);
        return Base64.encodeBase64URLSafeString(ivKey).replaceAll("[-_=]", "");
    }

    /**
     * parse json
     *
     * @param jsonContent jsonContent
     * @return json object
     */
    public static JSONObject parseProcess(String jsonContent) {
        try {
            JSONObject object = JSONObject.parseObject(jsonContent);
            // A null parse result is replaced by an empty object, so neither a null result nor a
            // JSONException reaches the caller as null.
            if (object == null) {
                object = new JSONObject();
            }
            return object;
        } catch (JSONException e) {
            LOG.info("Failed to parse data.");
            return new JSONObject();
        }
    }

    /**
     * delete debug file
     */
    public static void deleteFile(String path) {
        File debugFile = new File(path);
        // Same behaviour as deleteResultJson: a missing file is skipped and a failed delete is
        // only logged.
        if (debugFile.exists()) {
            if (!FileUtil.delete(debugFile)) {
                LOG.info("Failed to create the file directory.");
            }
        }
    }

    /**
     * get repeat key
     *
     * @return repeat key
     */
    public static String getStoreKey() {
        // A repeat key set on SignManager takes priority; otherwise the per-run random
        // DEBUG_KEY_STORE is used.
        if (org.codehaus.plexus.util.StringUtils.isNotEmpty(SignManager.getInstance().getRepeatKey())) {
            return SignManager.getInstance().getRepeatKey();
        }
        return DEBUG_KEY_STORE;
    }

    /**
     * get project base name
     *
     * @return project base name
     */
    public static String getProjectBaseName() {
        if (SignManager.getInstance().getProjectModel() == null) {
            return "";
        }
        Project project = SignManager.getInstance().getProjectModel().getProject();
        // Takes the text after the last "/" of the base path, so "/work/demo" gives "demo"; with a
        // trailing slash, as in "/work/demo/", the index equals the length and "" is returned.
        if (project != null && project.getBasePath() != null && project.getBasePath().lastIndexOf("/")
            + 1 < project.getBasePath().length()) {
            return project.getBasePath().substring(project.getBasePath().lastIndexOf("/") + 1);
        } else {
            return "";
        }
    }
}
