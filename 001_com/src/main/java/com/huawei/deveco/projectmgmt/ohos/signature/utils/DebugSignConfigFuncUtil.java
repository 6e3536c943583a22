/*
 * Creates and checks debug signing material for a project with connected devices, and writes the
 * matching signing entries into the project's JSON5 build configuration. generateDebugSigning
 * produces a key store, CSR, certificate and profile in turn, under paths from DebugSignPathUtil.
 * The profile's device list is filled with the UDIDs that hdc reads from the connected devices.
 * reGenerateSign compares the existing files against the devices, bundle name, certificate and key
 * store to decide whether that run is needed. genProjectModel must succeed first, because the hdc
 * path lookup reads the compile SDK version from the model it stores in the SignConfigManager
 * singleton. The hot-reload methods then merge the generated entry and the product reference into
 * the PSI tree.
 */
package com.huawei.deveco.projectmgmt.ohos.signature.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.projectmgmt.ohos.dialog.ProjectStructureDialog;
import com.huawei.deveco.projectmgmt.ohos.signature.common.ConfigConstant;
import com.huawei.deveco.projectmgmt.ohos.signature.common.OhosSignatureMgmtBundle;
import com.huawei.deveco.projectmgmt.ohos.signature.common.SignConfigManager;
import com.huawei.deveco.projectmgmt.ohos.signature.common.SignException;
import com.huawei.deveco.projectmgmt.ohos.signature.model.SigningConfigItem;
import com.huawei.deveco.projectmgmt.ohos.utils.CommonProjectUtil;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModel;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosProjectModel;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosSigningConfig;
import com.huawei.deveco.projectmodel.ohos.util.PsiJsonFileUtil;
import com.intellij.json.psi.JsonArray;
import com.intellij.json.psi.JsonObject;
import com.intellij.json.psi.JsonProperty;
import com.intellij.json.psi.JsonPsiUtil;
import com.intellij.json.psi.JsonValue;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.apache.commons.lang.StringUtils;

public class DebugSignConfigFuncUtil {
    /**
     * Must equal a whole line of the UDID query output: getOhosDeviceUdid finds it with
     * List.indexOf and takes the following line as the UDID.
     */
    public static final String GET_UDID_SUCCESS_INFO = "udid of current device is :";
    public static final String DEBUG_NAME_PREFIX = "debug_";
    private static final Logger LOG = Logger.getInstance(AutoSignPathUtil.class);
    /**
     * Once the template already holds this many device ids, modifyDebugProfileTemplate drops them
     * all before adding the connected devices.
     */
    private static final int MAX_DEVICE_ID = 100;
    private static final String DEBUG_PROFILE_TEMPLATE = "UnsgnedDebugProfileTemplate.json";
    private static final String DEBUG_DEFAULT_ALIAS = "openharmony application profile debug";
    private static final String PROFILE_OUTFILE = "-outFile";
    private static final String PRODUCTS_SIGNING_CONFIG = "signingConfig";

    private DebugSignConfigFuncUtil() {
    }

    /**
     * generate debug signing.
     *
     * @param configName signature information name
     * @param bundleName bundle name
     * @param projectBaseName project basic name
     * @throws SignException sign Exception
     */
    public static void generateDebugSigning(String configName, String bundleName, String projectBaseName)
        throws SignException {
        AutoSignPathUtil.checkPathIsExist();
        String signTemplatePath = AutoSignPathUtil.getSignTemplatePath();
        String keyStorePath = DebugSignPathUtil.getDebugKeyStorePath(configName, bundleName, projectBaseName);
        String csrPath = DebugSignPathUtil.getDebugCsrPath(configName, bundleName, projectBaseName);
        String cerPath = DebugSignPathUtil.getDebugCertPath(configName, bundleName, projectBaseName);
        // Order matters: the CSR step reads the key store at keyStorePath written just before it,
        // and the profile step is handed cerPath from the certificate step, so each step needs the
        // files of the steps above it.
        try {
            SignConfigFuncUtil.generateKeyFile(keyStorePath, signTemplatePath);
            SignConfigFuncUtil.generateCSRFile(csrPath, keyStorePath, signTemplatePath);
            SignConfigFuncUtil.generateCerFile(cerPath, configName, bundleName, signTemplatePath);
            generateDebugProfileFile(bundleName, configName, signTemplatePath, cerPath, projectBaseName);
        } catch (SignException signException) {
            // Failures are logged and then passed on, so the caller can tell a partial run from a full one.
            LOG.warn(String.format(Locale.ENGLISH, "Failed to generate the debug signature.: %s",
                signException.getErrorMessage()));
            throw signException;
        }
    }

    /**
     * generate project structure model.
     *
     * @param currentProject project in current module
     * @return generate status
     */
    public static boolean genProjectModel(Project currentProject) {
        // A null or non-OHOS model yields false and leaves the manager's stored model as it was.
        ProjectModel projectModel = CommonProjectUtil.getProjectModel(currentProject);
        if (!(projectModel instanceof OhosProjectModel)) {
            LOG.info("load project structure error, cause:projectModel is null");
            return false;
        }
        OhosProjectModel ohosProjectModel = (OhosProjectModel) projectModel;
        // getHdcFile reads the compile SDK version from this stored model, so every device query
        // depends on this call having succeeded earlier.
        SignConfigManager.getInstance().setProjectModel(ohosProjectModel);
        return true;
    }

    /**
     * reGenerate Sign
     * <p>
     * Check whether the OHosDebug directory, certificate, debug file, and certificate fingerprint are valid.
     *
     * @param bundleName bundle name
     * @param config config
     * @return boolean value
     * @throws SignException sign Exception
     */
    public static boolean reGenerateSign(String bundleName, OhosSigningConfig config) throws SignException {
        // Returns true as soon as a check fails, in this order: a missing file, a connected device
        // absent from the profile, the bundle name or certificate absent from the profile, then
        // the key store check; it returns false only when every check passes.
        String storeFile = SignConfigFuncUtil.convertAbsolutePath(config.getMaterial().getStoreFile());
        String certPath = SignConfigFuncUtil.convertAbsolutePath(config.getMaterial().getCertpath());
        String profilePath = SignConfigFuncUtil.convertAbsolutePath(config.getMaterial().getProfile());
        if (!new File(storeFile).exists() || !new File(certPath).exists() || !new File(profilePath).exists()) {
            return true;
        }
        // Throws SignException when hdc reports no device or no UDID can be read, so a run without
        // devices fails here instead of returning true.
        List<String> udidList = getOhosDevice();
        String profileContent = SignConfigFuncUtil.readFile(profilePath);
        for (String udid : udidList) {
            // Example: devices A and B are connected but the profile lists only A, so B fails the
            // check and true is returned.
            if (!profileContent.contains(udid)) {
                return true;
            }
        }
        String certificateContent = SignConfigFuncUtil.getCertificateFile(certPath);
        // JSON.toJSONString quotes the certificate text and escapes its line breaks, so the search
        // looks for the certificate in the escaped string form it would have inside a JSON
        // document.
        if (!profileContent.contains(bundleName) || !profileContent.contains(JSON.toJSONString(certificateContent))) {
            return true;
        }
        // The stored passwords are encrypted; checkCerFingerprint decrypts them before keytool is
        // asked about the store.
        return checkCerFingerprint(storeFile, config.getMaterial().getStorePassword(),
            config.getMaterial().getKeyPassword(), config.getMaterial().getKeyAlias());
    }

    /**
     * generate Sign Config Json.
     *
     * @param configName configName
     * @param bundleName bundleName
     * @param projectBaseName project basic name
     * @return generated Config Json
     */
    public static String genSigningConfigJson(String configName, String bundleName, String projectBaseName) {
        // The same encrypted key store password, derived from storeFile, fills both password
        // positions of the item, and the alias is fixed at debugKey.
        String storeFile = DebugSignPathUtil.getDebugKeyStorePath(configName, bundleName, projectBaseName);
        SigningConfigItem item = new SigningConfigItem(storeFile,
            SignConfigFuncUtil.getEncryptPassword(storeFile, ConfigConstant.KRY_STORE), "debugKey",
            DebugSignPathUtil.getDebugProfilePath(configName, bundleName, projectBaseName),
            DebugSignPathUtil.getDebugCertPath(configName, bundleName, projectBaseName),
            SignConfigFuncUtil.getEncryptPassword(storeFile, ConfigConstant.KRY_STORE));
        JSONObject configObject = new JSONObject();
        JSONObject configItemObject = new JSONObject();
        configItemObject.put("name", configName);
        configItemObject.put("bundleName", bundleName);
        configItemObject.put("material", JSONObject.toJSON(item));
        JSONArray configArray = new JSONArray();
        configArray.add(configItemObject);
        configObject.put("signingConfigs", configArray);
        // Example output shape:
        // {"signingConfigs":[{"name":configName,"bundleName":bundleName,"material":{...}}]}, which
        // modifyHotReloadSigningCft parses back.
        return JSON.toJSONString(configObject);
    }

    /**
     * hot reload signing configure file
     *
     * @param targetAppJsonObject target app Json Object
     * @param project project
     * @param configName config Name
     * @param bundleName bundle name
     */
    public static void modifyHotReloadSigningCft(JsonObject targetAppJsonObject, Project project, String configName,
        String bundleName) {
        String configItemJson = genSigningConfigJson(configName, bundleName, AutoSignPathUtil.getProjectBaseName());
        // The generated JSON is re-parsed as JSON5 PSI so that its elements can be inserted into
        // the project's PSI tree.
        JsonObject newJsonObject = PsiJsonFileUtil.createPsiJson5Object(project, "signingConfigs.json5", configItemJson);
        JsonArray viewSigningJsonArray = PsiJsonFileUtil.getPsiJsonArray(newJsonObject, "signingConfigs");
        // Without the signingConfigs array there is nothing to merge, so the target is left
        // untouched.
        if (viewSigningJsonArray == null) {
            return;
        }
        Optional<JsonArray> targetSigningJsonArrayOp = ProjectStructureDialog
            .getTargetSigningJsonArray(targetAppJsonObject, project);
        if (targetSigningJsonArrayOp.isEmpty()) {
            return;
        }
        JsonArray targetSigningJsonArray = targetSigningJsonArrayOp.get();
        Map<String, JsonObject> targetSigningJsonObjectMap = ProjectStructureDialog
            .findTargetSigningJsonObjectMap(targetSigningJsonArray);
        // These objects have already had bundleName removed and name moved, in place, by
        // findInitialSigningJsonObjectList.
        List<JsonObject> initSigningJsonObjectList = findInitialSigningJsonObjectList(viewSigningJsonArray);
        for (JsonObject initSigningJsonObject : initSigningJsonObjectList) {
            String signingName = PsiJsonFileUtil.getPsiJsonString(initSigningJsonObject, "name");
            JsonObject viewMaterialJsonObject = PsiJsonFileUtil.getPsiJsonObject(initSigningJsonObject, "material");
            if (StringUtil.isEmpty(signingName) || viewMaterialJsonObject == null) {
                continue;
            }
            // Entries are matched by name: an unknown name is appended, and a known one is
            // replaced whole, so fields found only in the old entry are lost.
            JsonObject targetSigningJsonObject = targetSigningJsonObjectMap.get(signingName);
            if (targetSigningJsonObject == null) {
                PsiJsonFileUtil.addJsonElementToJsonArray(targetSigningJsonArray, initSigningJsonObject, project);
            } else {
                targetSigningJsonObject.replace(initSigningJsonObject);
                // Removing the matched name means a later entry with the same name is appended
                // instead of replacing again.
                targetSigningJsonObjectMap.remove(signingName);
            }
        }
    }

    /**
     * hot reload products configurie file.
     *
     * @param targetAppJsonObject target App Json Object
     * @param project project
     * @param currentProductName current product name
     * @param signConfigName signature info name
     */
    public static void modifyHotReloadProducts(JsonObject targetAppJsonObject, Project project,
        String currentProductName, String signConfigName) {
        Optional<JsonArray> targetProjectsJsonArrayOp = ProjectStructureDialog
            .getTargetProductsJsonArray(targetAppJsonObject, project);
        if (targetProjectsJsonArrayOp.isEmpty()) {
            return;
        }
        // Only the first product whose name equals currentProductName is changed; the loop breaks
        // after it.
        for (JsonValue jsonValue : targetProjectsJsonArrayOp.get().getValueList()) {
            if (!(jsonValue instanceof JsonObject)) {
                continue;
            }
            JsonObject jsonObject = (JsonObject) jsonValue;
            String name = PsiJsonFileUtil.getPsiJsonString(jsonObject, "name");
            if (StringUtil.isNotEmpty(name) && name.equals(currentProductName)) {
                // An existing signingConfig property gets its value replaced; otherwise a property
                // is built from a one-key JSON5 snippet and added.
                JsonProperty oriJsonProperty = jsonObject.findProperty(PRODUCTS_SIGNING_CONFIG);
                if (oriJsonProperty != null) {
                    ProjectStructureDialog
                        .replaceJsonProperty(jsonObject, PRODUCTS_SIGNING_CONFIG, project, signConfigName);
                } else {
                    // For signConfigName debug_app the snippet is {"signingConfig":"debug_app"},
                    // and its single property is then added to the product.
                    JsonObject newJsonObject = PsiJsonFileUtil.createPsiJson5Object(project, PRODUCTS_SIGNING_CONFIG,
                        String.format(Locale.ENGLISH, "{\"%1$s\":\"%2$s\"}", PRODUCTS_SIGNING_CONFIG, signConfigName));
                    // If the snippet cannot be built, the product is left without the property and
                    // the method stops.
                    if (newJsonObject == null) {
                        return;
                    }
                    JsonProperty newProperty = newJsonObject.findProperty(PRODUCTS_SIGNING_CONFIG);
                    if (newProperty == null) {
                        return;
                    }
                    // false places the new property at the end of the product object, not first.
                    JsonPsiUtil.addProperty(jsonObject, newProperty, false);
                }
                break;
            }
        }
    }

    private static void generateDebugProfileFile(String bundleName, String configName, String signTemplatePath,
        String cerPath, String projectBaseName) throws SignException {
        // isRelease is false here, and the template file name is appended straight to
        // signTemplatePath, so that path must end with a separator.
        SignConfigFuncUtil.writeProfileTemplateFile(bundleName, false,
            signTemplatePath + DEBUG_PROFILE_TEMPLATE, cerPath);
        String[] command = new String[] {AutoSignPathUtil.getJavaToolPath()};
        // The bundle message is split on single spaces, so no argument inside it can hold a space;
        // the alias, which does hold spaces, is appended afterwards as one element.
        String[] params = OhosSignatureMgmtBundle.message("generate.debug.profile").split(" ");
        List<String> paramsList = new ArrayList<>(Arrays.asList(params));
        paramsList.add(DEBUG_DEFAULT_ALIAS);
        paramsList.add(PROFILE_OUTFILE);
        paramsList.add(AutoSignPathUtil
            .compatiblePathSpaces(DebugSignPathUtil.getDebugProfilePath(configName, bundleName, projectBaseName)));
        List<String> commandList = new ArrayList<>(Arrays.asList(command));
        commandList.addAll(paramsList);
        ProcessBuilder processBuilder = new ProcessBuilder(commandList);
        // Any relative paths in the arguments resolve against the template directory.
        processBuilder.directory(new File(signTemplatePath));
        LOG.info("AutoSign_generateDebugProfileFile");
        List<String> result = SignConfigFuncUtil.executeCommand(params, processBuilder);
        SignConfigFuncUtil.setErrorMessage(result);
        SignFilePermissionUtil
            .changeFilePermission(DebugSignPathUtil.getDebugProfilePath(configName, bundleName, projectBaseName));
    }

    /**
     * modify debug profile template.
     *
     * @param tempJsonObject tempJson Object
     * @param isRelease is release debug
     * @throws SignException sign Exception
     */
    public static void modifyDebugProfileTemplate(JSONObject tempJsonObject, boolean isRelease) throws SignException {
        // Release templates are returned unchanged, and no device query is made for them.
        if (isRelease) {
            return;
        }
        JSONObject jsonDebugInfo = tempJsonObject.getJSONObject("debug-info");
        if (jsonDebugInfo == null) {
            // A template without debug-info has no place for device ids, so it fails with code
            // 1104.
            throw new SignException(1104, "");
        }
        JSONArray deviceIdsArray = jsonDebugInfo.getJSONArray("device-ids");
        // Queried before the list is rebuilt, so a device failure throws and leaves device-ids
        // untouched.
        List<String> udidList = getOhosDevice();
        List<String> deviceList = JSONObject.parseArray(deviceIdsArray.toJSONString(), String.class);
        // Example: 100 stored ids plus one connected device give just that device; stored ids a,
        // b, c plus devices b and d give a, b, c, d.
        if (deviceIdsArray.size() >= MAX_DEVICE_ID) {
            deviceList = new ArrayList<>();
            LOG.info(String.format(Locale.ROOT,
                "A maximum of 100 devices can be added, clear historical device-ids data in UnsgnedDebugProfileTemplate.json."));
        }
        deviceList.addAll(udidList);
        deviceIdsArray.clear();
        // distinct keeps first occurrences in order, so stored ids stay ahead of newly added ones.
        deviceIdsArray.addAll(deviceList.stream().distinct().collect(Collectors.toList()));
    }

    /**
     * get debug initial signing JsonObject list
     *
     * @param targetSigningJsonArray target signing Json Array
     * @return SigningJsonObject list
     */
    public static List<JsonObject> findInitialSigningJsonObjectList(JsonArray targetSigningJsonArray) {
        List<JsonObject> viewSigningJsonObjectList = new ArrayList<>();
        // Edits the given objects in place: each object with a name loses its bundleName and has
        // its name re-added as its first property; objects without a name are skipped and left out
        // of the result.
        for (JsonValue jsonValue : targetSigningJsonArray.getValueList()) {
            if (!(jsonValue instanceof JsonObject)) {
                continue;
            }
            JsonObject jsonObject = (JsonObject) jsonValue;
            JsonProperty nameProperty = jsonObject.findProperty("name");
            if (nameProperty == null) {
                continue;
            }
            PsiJsonFileUtil.deleteJsonPsiElement(jsonObject.findProperty("bundleName"));
            // A deleted element is no longer valid, so the copy taken before is what is added back.
            JsonProperty nameCopy = (JsonProperty) nameProperty.copy();
            PsiJsonFileUtil.deleteJsonPsiElement(nameProperty);
            JsonPsiUtil.addProperty(jsonObject, nameCopy, true);
            viewSigningJsonObjectList.add(jsonObject);
        }
        return viewSigningJsonObjectList;
    }

    /**
     * Two hdc steps run here: list the targets, then ask each target for its UDID; each step
     * throws SignException code 1105 when it finds nothing.
     */
    private static List<String> getOhosDevice() throws SignException {
        String sdkPath = DebugSignPathUtil.getHdcFile();
        return getOhosDeviceUdid(checkOhosDevice(sdkPath), sdkPath);
    }

    /**
     * check ohos device.
     *
     * @param sdkPath sdk path
     * @return all device path list
     * @throws SignException sign Exception
     */
    private static List<String> checkOhosDevice(String sdkPath) throws SignException {
        String[] command = new String[] {sdkPath};
        String[] params = OhosSignatureMgmtBundle.message("std_hdc.list.targets").split(" ");
        List<String> commandList = new ArrayList<>(Arrays.asList(command));
        commandList.addAll(Arrays.asList(params));
        ProcessBuilder processBuilder = new ProcessBuilder(commandList);
        LOG.info("AutoSign_checkOhosDevice");
        List<String> deviceList = SignConfigFuncUtil.executeCommand(new String[commandList.size()], processBuilder);
        // An empty output, or any output containing Empty, counts as no device attached.
        if (deviceList.isEmpty() || deviceList.toString().contains("Empty")) {
            throw new SignException(1105, "");
        }
        return deviceList;
    }

    private static List<String> getOhosDeviceUdid(List<String> deviceList, String sdkPath) throws SignException {
        String[] command = new String[] {sdkPath};
        List<String> udidList = new ArrayList<>();
        for (String deviceId : deviceList) {
            String[] params = OhosSignatureMgmtBundle.message("std_hdc.get.udid", deviceId).split(" ");
            List<String> commandList = new ArrayList<>(Arrays.asList(command));
            commandList.addAll(Arrays.asList(params));
            ProcessBuilder processBuilder = new ProcessBuilder(commandList);
            LOG.info("AutoSign_getOhosDeviceUdid");
            List<String> result = SignConfigFuncUtil.executeCommand(params, processBuilder);
            // indexOf needs a line equal to the marker text, and the UDID is the line after it.
            // Example: output ["udid of current device is :", "X1"] gives index 0 and adds X1; a
            // device whose output lacks the marker is skipped silently.
            int udidIndex = result.indexOf(GET_UDID_SUCCESS_INFO);
            if (!result.isEmpty() && udidIndex >= 0 && result.size() > udidIndex + 1) {
                udidList.add(result.get(udidIndex + 1));
            }
        }
        // Devices were listed but none returned a UDID, so the same error as for no device is
        // raised.
        if (udidList.isEmpty()) {
            throw new SignException(1105, "");
        }
        return udidList;
    }

    /**
     * check generated file KeyStoreFile, cer file fingerprint information.
     *
     * @param storeFile file path
     * @param storePasswordEncrypt store password
     * @param keyPasswordEncrypt key password
     * @param aliasName key field
     * @return status
     */
    public static boolean checkCerFingerprint(String storeFile, String storePasswordEncrypt, String keyPasswordEncrypt,
        String aliasName) {
        // Returns true without running keytool if either encrypted value decrypts to empty; both
        // values go through getDecryptStorePassword against storeFile.
        String storePass = SignConfigFuncUtil.getDecryptStorePassword(storeFile, storePasswordEncrypt);
        if (StringUtils.isEmpty(storePass)
            || StringUtils.isEmpty(SignConfigFuncUtil.getDecryptStorePassword(storeFile, keyPasswordEncrypt))) {
            return true;
        } else {
            return executeCerFingerprint(storeFile, storePass, aliasName);
        }
    }

    /**
     * check disclosure command line
     *
     * @param storeFile file
     * @param storePass password info
     * @param aliasName key field
     * @return status
     */
    public static boolean executeCerFingerprint(String storeFile, String storePass, String aliasName) {
        // If the key store path joined with the password fails the command-line check, keytool is
        // not run and true is returned.
        if (!AutoSignPathUtil.checkCommandLine(storeFile + storePass)) {
            return true;
        }
        // keytool -list -v prints the store's entries, and the output is searched below for an
        // error marker and for the alias.
        ProcessBuilder processBuilder = new ProcessBuilder(AutoSignPathUtil.getKeyToolPath(), "-list", "-v",
            "-keystore", SignConfigFuncUtil.convertAbsolutePath(storeFile), "-storepass", storePass);
        List<String> result = SignConfigFuncUtil.executeCommand(new String[0], processBuilder);
        if (result.isEmpty() || result.toString().contains("Exception")) {
            return true;
        }
        // The alias is lowercased before the search, so a match needs the listing to show it in
        // lowercase. Example: alias debugKey is searched as debugkey.
        if (!result.toString().contains(aliasName.toLowerCase(Locale.ENGLISH))) {
            return true;
        }
        // false only when keytool listed the store without an exception and the alias was found.
        return false;
    }
}
