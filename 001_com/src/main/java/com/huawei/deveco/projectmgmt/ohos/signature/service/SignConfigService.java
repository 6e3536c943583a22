/*
 * Turns signing-configuration data into the JSON that a signing page exchanges with the IDE, and
 * generates debug signing configurations for a project. Page requests arrive as JSON strings,
 * which parseProcess reads with fastjson; each handler answers with a JSON string, a message, or a
 * result sent back through a CefQueryCallback. Configuration rows come from an OhosProjectModel,
 * and the debug checks read the model held by the SignConfigManager singleton after
 * DebugSignConfigFuncUtil.genProjectModel has run. generateDebugSigningConfigs first creates the
 * debug signing material, then edits the project's build-profile.json5 inside a write command.
 */
package com.huawei.deveco.projectmgmt.ohos.signature.service;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.huawei.deveco.projectmgmt.ohos.signature.common.OhosSignatureMgmtBundle;
import com.huawei.deveco.projectmgmt.ohos.signature.common.SignConfigManager;
import com.huawei.deveco.projectmgmt.ohos.signature.common.SignException;
import com.huawei.deveco.projectmgmt.ohos.signature.model.SigningConfigItem;
import com.huawei.deveco.projectmgmt.ohos.signature.model.SigningConfigsReq;
import com.huawei.deveco.projectmgmt.ohos.signature.utils.AutoSignPathUtil;
import com.huawei.deveco.projectmgmt.ohos.signature.utils.DebugSignConfigFuncUtil;
import com.huawei.deveco.projectmgmt.ohos.signature.utils.SignConfigFuncUtil;
import com.huawei.deveco.projectmgmt.ohos.signature.utils.SignTraceUtil;
import com.huawei.deveco.projectmgmt.ohos.utils.StringNormalizer;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosProjectModel;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosSigningConfig;
import com.huawei.deveco.projectmodel.ohos.util.ProjectUtil;
import com.huawei.deveco.projectmodel.ohos.util.PsiJsonFileUtil;
import com.intellij.json.psi.JsonObject;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DataKey;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.util.text.Strings;

import java.io.File;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.cef.callback.CefQueryCallback;

/**
 * Prepare data for loading configuration items
 */
public class SignConfigService {
    private static final Logger LOG = Logger.getInstance(SignConfigService.class);
    private static final String KEY_PROJECT = "project";
    /**
     * Name of the top-level object in build-profile.json5 that generateDebugSigningConfigs edits.
     */
    private static final String KEY_APP = "app";

    /**
     * get signingConfigsReq list
     *
     * @param projectModel OhosProjectModel
     * @return List<SigningConfigsReq>
     */
    public static List<SigningConfigsReq> getConfigTableList(OhosProjectModel projectModel) {
        // Builds one SigningConfigsReq row per distinct configuration name, so a second
        // configuration with the same name is dropped and the first one wins.
        List<SigningConfigsReq> signingConfigsReqList = new ArrayList<>();
        // Clears the singleton's repeat-key collection before any rows are built, including when
        // the model has no configurations.
        SignConfigManager.getInstance().getRepeatKey().clear();
        if (projectModel.getSigningConfigList().isEmpty()) {
            LOG.info(String.format(Locale.ENGLISH, "AutoSign_getConfigTableList"));
            return signingConfigsReqList;
        }
        Set<String> configNameList = new HashSet<>();
        for (OhosSigningConfig config : projectModel.getSigningConfigList()) {
            // Configurations without material have nothing to show in the table, so they are left
            // out.
            if (config.getMaterial() == null) {
                continue;
            }
            if (!configNameList.isEmpty() && configNameList.contains(config.getName())) {
                continue;
            }
            configNameList.add(config.getName());
            SigningConfigItem item = new SigningConfigItem(config.getMaterial().getStoreFile(),
                    config.getMaterial().getStorePassword(), config.getMaterial().getKeyAlias(),
                    config.getMaterial().getProfile(), config.getMaterial().getCertpath(),
                    config.getMaterial().getKeyPassword());
            // Both passwords go through SignConfigFuncUtil.getDecryptStorePassword together with
            // the item's store file before they are put into the row.
            item.setKeyPassword(
                    SignConfigFuncUtil.getDecryptStorePassword(item.getStoreFile(), item.getKeyPassword()));
            item.setStorePassword(
                    SignConfigFuncUtil.getDecryptStorePassword(item.getStoreFile(), item.getStorePassword()));
            // An empty per-configuration bundle name falls back to the project's bundle name.
            String bundleName = StringUtils.isEmpty(config.getBundleName())
                    ? projectModel.getBundleName()
                    : config.getBundleName();
            // The material is stored as a fastjson object rather than a string, so it is
            // serialized as nested JSON when the row list is sent.
            SigningConfigsReq signingConfigsReq = new SigningConfigsReq(config.getName(), bundleName,
                    JSONObject.toJSON(item), config.getType());
            signingConfigsReqList.add(signingConfigsReq);
        }
        LOG.info(String.format(Locale.ENGLISH, "AutoSign_getConfigTableList"));
        return signingConfigsReqList;
    }

    /**
     * Obtain sign config data from load config page.
     *
     * @param data sign config data
     * @return String
     */
    public static String getLoadSignConfigData(String data) throws SignException {
        // Malformed input becomes an empty object in parseProcess, so this returns "" and does not
        // throw.
        JSONObject loadObject = parseProcess(data);
        if (loadObject == null || loadObject.isEmpty()) {
            LOG.warn("Failed to parse data.");
            return "";
        }
        // Parses the same input a second time to read bundleName; an empty or missing value raises
        // SignException with code 1103.
        String bundleName = getPageBundleName(data);
        if (StringUtil.isEmpty(bundleName)) {
            throw new SignException(1103, "");
        }
        Object configNameObject = loadObject.get("configName");
        // A missing configName becomes "", and that empty name is still used to build the paths
        // below.
        String configName = configNameObject != null ? configNameObject.toString() : "";
        // Generation runs before the store path and key are resolved for the same configName and
        // bundleName pair.
        SignConfigFuncUtil.generateSigningConfigs(bundleName, configName);
        String storePath = AutoSignPathUtil.getKeyStorePath(configName, bundleName);
        String key = SignConfigFuncUtil.getKey(storePath);
        // The same key is used for both the store password and the key password, and the alias is
        // always "debugKey".
        SigningConfigItem item = new SigningConfigItem(storePath, key, "debugKey",
                AutoSignPathUtil.getReleaseProfilePath(bundleName, configName),
                AutoSignPathUtil.getCertPath(configName, bundleName), key);
        // Result shape is {"name", "bundleName", "material"}, where material carries the paths and
        // passwords from the item above.
        JSONObject configObject = new JSONObject();
        configObject.put("name", configName);
        configObject.put("bundleName", bundleName);
        configObject.put("material", JSONObject.toJSON(item));
        LOG.info(String.format(Locale.ENGLISH, "AutoSign_getLoadSignConfigData"));
        return JSON.toJSONString(configObject);
    }

    /**
     * Obtain package name from load config page.
     *
     * @param data sign config data
     * @return String
     */
    public static String getPageBundleName(String data) {
        JSONObject loadObject = parseProcess(data);
        if (loadObject == null || loadObject.isEmpty() || loadObject.get("bundleName") == null) {
            return "";
        }
        return loadObject.get("bundleName").toString();
    }

    /**
     * Check sign config item
     *
     * @param data sign config data
     * @param callback CefQueryCallback
     */
    public static boolean verifySignConfigItems(String data, CefQueryCallback callback) {
        // Returns true when a failure has been sent through the callback and false after
        // success(""), so the callback always receives exactly one answer.
        JSONObject signConfigObject = parseProcess(data);
        StringBuilder stringBuilder = new StringBuilder();
        final String[] errorMessage = {""};
        // Missing or empty input, or input with no "project" object, is reported with the
        // store-file error message for the name "default".
        if (signConfigObject.isEmpty() || signConfigObject.getJSONObject("project") == null) {
            callback.failure(1, OhosSignatureMgmtBundle.message("store.file.exist.error", "default"));
            return true;
        }
        JSONArray contentJson =
                JSONArray.parseArray(signConfigObject.getJSONObject("project").getString("signingConfigs"));
        contentJson.forEach(item -> {
            if (!(item instanceof JSONObject)) {
                return;
            }
            JSONObject itemObject = (JSONObject) item;
            if (itemObject.get("material") != null) {
                SigningConfigItem signingConfigItem =
                        new Gson().fromJson(itemObject.get("material").toString(), SigningConfigItem.class);
                // A result of 2 (partly filled) records the name for the combined message. Results
                // 1 and 2 also check that the files exist. A result of 0 (nothing filled) skips
                // both checks.
                int checkResult = checkSignEmpty(signingConfigItem);
                if (2 == checkResult) {
                    stringBuilder.append(itemObject.get("name")).append(",");
                }
                if (0 != checkResult) {
                    String configName =
                            itemObject.get("name") == null ? "" : itemObject.get("name").toString();
                    String checkMessage = checkIsExistsPath(signingConfigItem, configName);
                    if (StringUtil.isNotEmpty(checkMessage)) {
                        // Each failing item overwrites the earlier message, so only the last
                        // configuration with a missing file is reported.
                        errorMessage[0] = checkMessage;
                    }
                }
            }
        });
        String result = stringBuilder.toString();
        // Partly filled names take priority over missing-file errors. For example, "a,b," loses
        // its trailing comma and becomes "a,b" in the message.
        if (StringUtils.isNotEmpty(result) && result.length() >= 1) {
            result = result.substring(0, result.length() - 1);
            callback.failure(1, OhosSignatureMgmtBundle.message("auto.sign.verify.items", result));
            return true;
        }
        if (StringUtil.isNotEmpty(errorMessage[0])) {
            callback.failure(1, errorMessage[0]);
            return true;
        }
        callback.success("");
        return false;
    }

    /**
     * get cer fingerprint
     *
     * @param data sign config data
     * @return String
     */
    public static String getCerFingerprint(String data) {
        // Returns the fingerprint tips message when any of storeFile, storePassword or keyAlias is
        // absent, and "" when AutoSignPathUtil.checkCommandLine rejects the store path and
        // password.
        JSONObject loadObject = parseProcess(data);
        if (loadObject == null || loadObject.isEmpty() || loadObject.get("storeFile") == null
                || loadObject.get("storePassword") == null || loadObject.get("keyAlias") == null) {
            return OhosSignatureMgmtBundle.message("auto.sign.fingerprint.tips");
        }
        String storeFile = loadObject.get("storeFile").toString();
        String storePassword = loadObject.get("storePassword").toString();
        String keyAlias = loadObject.get("keyAlias").toString();
        if (!AutoSignPathUtil.checkCommandLine(storeFile + storePassword)) {
            return "";
        }
        // Runs keytool -list -v on the keystore, with the store path made absolute by
        // SignConfigFuncUtil.convertAbsolutePath.
        ProcessBuilder processBuilder = new ProcessBuilder(AutoSignPathUtil.getKeyToolPath(), "-list", "-v",
                "-keystore", SignConfigFuncUtil.convertAbsolutePath(storeFile), "-storepass", storePassword);
        List<String> result = SignConfigFuncUtil.executeCommand(new String[] {}, processBuilder);
        boolean isFind = false;
        // Any output line containing "Exception" makes the method skip the scan and return the
        // tips message.
        if (!result.isEmpty() && !result.toString().contains("Exception")) {
            for (String content : result) {
                // The alias is lowercased before matching, so lines are compared against the
                // lowercase form only.
                if (content.contains(keyAlias.toLowerCase(Locale.ENGLISH))) {
                    isFind = true;
                }
                // After the alias has been seen, the first later line containing "SHA256:" is cut
                // after its first colon and trimmed. For example, "SHA256: AB:CD" yields "AB:CD".
                if (isFind && content.contains("SHA256:")) {
                    return content.substring(content.indexOf(":") + 1).trim();
                }
            }
        }
        return OhosSignatureMgmtBundle.message("auto.sign.fingerprint.tips");
    }

    /**
     * choose dir respond
     *
     * @param data sign config data
     * @param path choose path
     * @return String
     */
    public static String chooseDirRespond(String data, String path) {
        // Wraps the chosen path under the key given in data. For example, data "storeFile" and
        // path P give {"storeFile":"P"}.
        Map<String, String> jsonObject = new HashMap<>();
        jsonObject.put(data, path);
        return JSON.toJSONString(jsonObject);
    }

    /**
     * check how completely a sign config item is filled in
     *
     * @param signingConfigItem SigningConfigItem
     * @return 0 if all fields are empty, 1 if all fields are filled, 2 if only some are filled
     */
    public static int checkSignEmpty(SigningConfigItem signingConfigItem) {
        // isEmpty is true only when the store file, store password and key alias are all empty;
        // hasValue is true only when all three are non-empty.
        boolean isEmpty =
                StringUtil.isEmpty(signingConfigItem.getStoreFile()) && StringUtil.isEmpty(signingConfigItem.getStorePassword()) && StringUtil.isEmpty(
                        signingConfigItem.getKeyAlias());
        boolean hasValue =
                StringUtil.isNotEmpty(signingConfigItem.getStoreFile()) && StringUtil.isNotEmpty(signingConfigItem.getStorePassword()) && StringUtil.isNotEmpty(
                        signingConfigItem.getKeyAlias());
        if (isEmpty) {
            if (StringUtil.isEmpty(signingConfigItem.getProfile()) && StringUtil.isEmpty(signingConfigItem.getCertpath()) && StringUtil.isEmpty(
                    signingConfigItem.getKeyPassword())) {
                return 0;
            }
        }
        // For example, all three main fields set but an empty profile makes hasValue true, fails
        // the inner test, and returns 2.
        if (hasValue) {
            if (StringUtil.isNotEmpty(signingConfigItem.getProfile()) && StringUtil.isNotEmpty(signingConfigItem.getCertpath()) && StringUtil.isNotEmpty(
                    signingConfigItem.getKeyPassword())) {
                return 1;
            }
        }
        return 2;
    }

    /**
     * Checks the store file, then the profile, then the certificate path, and returns the first
     * message whose file does not exist, or "" when all three exist.
     */
    private static String checkIsExistsPath(SigningConfigItem signingConfigItem, String configName) {
        String storeFileMessage = checkPath(signingConfigItem.getStoreFile(),
                OhosSignatureMgmtBundle.message("store.file.exist.error", configName));
        if (StringUtil.isNotEmpty(storeFileMessage)) {
            return storeFileMessage;
        }
        String profileFileMessage = checkPath(signingConfigItem.getProfile(),
                OhosSignatureMgmtBundle.message("profile.file.exist.error", configName));
        if (StringUtil.isNotEmpty(profileFileMessage)) {
            return profileFileMessage;
        }
        String certPathMessage = checkPath(signingConfigItem.getCertpath(),
                OhosSignatureMgmtBundle.message("certpath.file.exist.error", configName));
        if (StringUtil.isNotEmpty(certPathMessage)) {
            return certPathMessage;
        }
        return "";
    }

    private static String checkPath(String keyStorePath, String message) {
        // The path is normalized with StringNormalizer and made absolute before File.exists is
        // called, so relative entries are resolved by SignConfigFuncUtil.convertAbsolutePath.
        String normalizesPath = StringNormalizer.normalize(keyStorePath);
        File keyStoreFile = new File(SignConfigFuncUtil.convertAbsolutePath(normalizesPath));
        if (!keyStoreFile.exists()) {
            return message;
        }
        return "";
    }

    /**
     * Input that is not valid JSON gives an empty JSONObject, so callers can test isEmpty instead
     * of catching the exception.
     */
    private static JSONObject parseProcess(String jsonContent) {
        try {
            return JSONObject.parseObject(jsonContent);
        } catch (JSONException e) {
            LOG.info("Failed to parse data.");
            return new JSONObject();
        }
    }

    /**
     * set showSigningConfigs true
     *
     * @param anActionEvent AnActionEvent
     */
    public static void setShowSigningConfigs(AnActionEvent anActionEvent) {
        // DataKey.create with the name "target" reads whatever data the event context holds under
        // that name.
        Object target = anActionEvent.getData(DataKey.create("target"));
        if (target == null) {
            return;
        }
        // Only the value "SIGNATURE" sets the flag; any other target leaves the manager unchanged.
        if (target.equals("SIGNATURE")) {
            SignConfigManager.getInstance().setShowSigningConfigs(true);
        }
    }

    /**
     * check debug sign config exists
     *
     * @param currentProject Project
     * @param bundleName String bundleName
     * @param signingConfig String debug signingConfig name
     * @return boolean
     */
    public static boolean isDebugSigningExists(Project currentProject, String bundleName, String signingConfig) {
        if (StringUtils.isEmpty(bundleName) || StringUtils.isEmpty(signingConfig)) {
            return false;
        }
        // genProjectModel has to succeed before the singleton's project model can be read; either
        // failure counts as "no debug signing".
        if (!DebugSignConfigFuncUtil.genProjectModel(currentProject)
                || SignConfigManager.getInstance().getProjectModel() == null) {
            return false;
        }
        for (OhosSigningConfig config : SignConfigManager.getInstance().getProjectModel().getSigningConfigList()) {
            if (config.getMaterial() == null || config.getName() == null) {
                continue;
            }
            if (!signingConfig.equals(config.getName())) {
                continue;
            }
            // A configuration with an empty bundle name matches any bundle; a non-empty one must
            // equal bundleName.
            if (StringUtils.isNotEmpty(config.getBundleName()) && !bundleName.equals(config.getBundleName())) {
                continue;
            }
            try {
                // When reGenerateSign returns true, this configuration does not count and the
                // search continues. The first matching configuration for which it returns false
                // makes the method return true.
                if (DebugSignConfigFuncUtil.reGenerateSign(bundleName, config)) {
                    continue;
                }
                return true;
            } catch (SignException e) {
                LOG.info(String.format(Locale.ENGLISH, "Failed to check the debug signature.: %s",
                        e.getErrorMessage()));
                return false;
            }
        }
        return false;
    }

    /**
     * generate debug sign config
     *
     * @param currentProject Project
     * @param bundleName String package name
     * @param currentProductName String currentProductName
     * @return error message, empty on success
     */
    public static String generateDebugSigningConfigs(Project currentProject, String bundleName,
            String currentProductName) {
        // Invalid input or a failed model build returns the invalid-input message before anything
        // is generated or traced.
        if (Strings.isEmpty(currentProductName) || Strings.isEmpty(bundleName)
                || !DebugSignConfigFuncUtil.genProjectModel(currentProject)) {
            return OhosSignatureMgmtBundle.message("auto.debug.sign.invalid.input");
        }
        // For example, product "default" gives the configuration name "debug_default", which is
        // used both for the signing entry and for the product's reference to it.
        String configName = "debug_" + currentProductName;
        String errorMessage = "";
        long startTime = System.currentTimeMillis();
        try {
            DebugSignConfigFuncUtil.generateDebugSigning(configName, bundleName, AutoSignPathUtil.getProjectBaseName());
        } catch (SignException e) {
            LOG.info(String.format(Locale.ENGLISH, "Failed to generate the debug signature.: %s",
                    e.getErrorMessage()));
            // The trace in the finally block runs before the return completes, so it records this
            // error message; on success it records "". In both cases it records the elapsed
            // milliseconds.
            errorMessage = e.getErrorMessage();
            return e.getErrorMessage();
        } finally {
            SignTraceUtil.debugSignTrace(errorMessage, bundleName, System.currentTimeMillis() - startTime);
        }
        // The build-profile edits run inside a write command because the PSI of
        // build-profile.json5 is modified. If the file cannot be found, generation has already
        // happened but the profile is left unchanged.
        WriteCommandAction.runWriteCommandAction(currentProject, () -> {
            JsonObject targetBuildProfileJsonObject =
                    PsiJsonFileUtil.findPsiFileJsonObject(currentProject, Paths.get(
                            ProjectUtil.getProjectPath(currentProject), "build-profile.json5"));
            if (targetBuildProfileJsonObject == null) {
                return;
            }
            // The signing entry and the product's reference are both written under the "app"
            // object of build-profile.json5.
            JsonObject buildProfileJson5Object = PsiJsonFileUtil.getPsiJsonObject(targetBuildProfileJsonObject, KEY_APP);
            DebugSignConfigFuncUtil.modifyHotReloadSigningCft(buildProfileJson5Object, currentProject, configName,
                    bundleName);
            DebugSignConfigFuncUtil.modifyHotReloadProducts(buildProfileJson5Object, currentProject, currentProductName,
                    configName);
            // Saves all open documents so that the PSI edits are written to disk.
            FileDocumentManager.getInstance().saveAllDocuments();
        });
        return "";
    }
}
