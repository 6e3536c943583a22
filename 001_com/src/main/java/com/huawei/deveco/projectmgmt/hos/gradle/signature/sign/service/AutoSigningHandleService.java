/*
 * Automatically produces the debug signing files for one bundle: a key store (.p12), CSR (.csr),
 * certificate (.cer) and profile (.p7b), all sharing a path prefix built from team id and bundle
 * name. autoDebugSign gathers devices and a team, then generateAgcAutoSignFile asks reGenerateSign
 * whether the local files can be reused. When they cannot, generateCertificate clears local and
 * remote copies, builds key and CSR, and uploads, downloads and validates the certificate;
 * generateTestProfileFile then registers devices and downloads and checks the profile. The
 * instance fields bundleName and configResult, and SignManager's repeat bundle name and repeat
 * key, carry state between these steps and between calls.
 */
package com.huawei.deveco.projectmgmt.hos.gradle.signature.sign.service;

import com.huawei.common.ConfigJson;
import com.huawei.common.ConfigJsonManager;
import com.huawei.deveco.projectmgmt.ohos.signature.utils.SignFilePermissionUtil;
import com.huawei.deveco.common.bean.LoginAccount;
import com.huawei.deveco.projectmgmt.hos.gradle.signature.permission.util.ConvertUtil;
import com.huawei.deveco.projectmgmt.hos.gradle.signature.sign.model.DeviceInfo;
import com.huawei.deveco.projectmgmt.hos.gradle.signature.sign.model.GetDeviceListRsp;
import com.huawei.deveco.projectmgmt.hos.gradle.signature.sign.model.HarmonyCertInfo;
import com.huawei.deveco.projectmgmt.hos.gradle.signature.sign.model.HarmonyCertListResp;
import com.huawei.deveco.projectmgmt.hos.gradle.signature.sign.model.Item;
import com.huawei.deveco.projectmgmt.hos.gradle.signature.sign.model.ResultInfo;
import com.huawei.deveco.projectmgmt.hos.gradle.signature.sign.resources.SignatureMgmtBundle;
import com.huawei.deveco.projectmgmt.hos.gradle.signature.sign.utils.AutoGenerateKeyCSRUtil;
import com.huawei.deveco.projectmgmt.hos.gradle.signature.sign.utils.CommonUtil;
import com.huawei.deveco.projectmgmt.hos.gradle.signature.sign.utils.LocalStoreUtil;
import com.huawei.deveco.projectmgmt.hos.gradle.signature.sign.utils.SigningConfigsUtil;
import com.huawei.deveco.projectmgmt.hos.signature.jcefsign.service.SignManager;
import com.huawei.deveco.projectmgmt.ohos.signature.utils.SignConfigFuncUtil;
import com.huawei.deveco.projectmodel.hos.model.impl.HosProjectModel;
import com.huawei.deveco.projectmodel.hos.utils.ModuleUtil;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModel;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosMaterial;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosProjectModel;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosSigningConfig;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang.StringUtils;

/**
 * generate auto sign file
 *
 */
public class AutoSigningHandleService {
    private static final Logger LOGGER = Logger.getInstance(AutoSigningHandleService.class);
    /**
     * One shared instance performs every remote call and certificate check made by this class.
     */
    private static final AutoSigningConfigsService SERVICE = new AutoSigningConfigsService();
    /**
     * Operation labels passed to AutoGenerateKeyCSRUtil.generateKeyOrCSR with the key and CSR
     * commands.
     */
    private static final String GENERATE_KEY = "generateKey";
    private static final String GENERATE_CSR = "generateCSR";
    /**
     * Seconds that isFileExists waits for another run on the same bundle to finish writing files.
     */
    private static final int SLEEP_TIME = 10;
    /**
     * Set by each public entry point and read by every path helper, so all four file names use the
     * bundle of the latest call.
     */
    private String bundleName = "";
    /**
     * Created once per instance and never replaced; autoDebugSign mutates and returns this same
     * object, so its team map and content carry over between calls.
     */
    private ResultInfo configResult = new ResultInfo();

    /**
     * auto generate debug agc file
     *
     * @param myProject Project
     * @param allBundleName bundleName
     * @return ResultInfo
     */
    public ResultInfo autoDebugSign(Project myProject, String allBundleName) {
        bundleName = allBundleName;
        // Router devices are merged into the device result, and a successful router query marks
        // the whole result successful even if the device query failed; for example a failed device
        // query plus one router device gives success with one device.
        ResultInfo routerResultInfo = SERVICE.getRouterDevice(myProject);
        ResultInfo deviceResultInfo = SERVICE.getHarmonyDeviceInfo();
        if (routerResultInfo.isSuccess()) {
            deviceResultInfo.setSuccess(true);
            deviceResultInfo.getDeviceInfoMap().putAll(routerResultInfo.getDeviceInfoMap());
        }
        // Only when both queries failed is the device query's error text returned.
        if (!deviceResultInfo.isSuccess()) {
            configResult.setResultContent(deviceResultInfo.getResultContent());
            return configResult;
        }
        if (deviceResultInfo.getDeviceInfoMap().isEmpty()) {
            configResult.setResultContent(SignatureMgmtBundle.message("auto.sign.no.device.error"));
            return configResult;
        }
        Map<String, String> teamMap = SERVICE.getUserTeamList(myProject);
        // With no teams and an account that is not real-name, the user's own id becomes the single
        // team key, so the flow can still continue.
        if (teamMap.isEmpty() && !LoginAccount.getInstance().isRealName()) {
            teamMap.put(LoginAccount.getInstance().getUserId(), LoginAccount.getInstance().getHdxhdxwv());
        }
        if (teamMap.isEmpty()) {
            return setResultMessage(SignatureMgmtBundle.message("auto.sign.get.user.team.error"));
        }
        configResult.setTeamMap(teamMap);
        // The map is non-empty here, so get() cannot throw; the first key in the map's iteration
        // order is used as the team.
        String teamId = teamMap.keySet().stream().findFirst().get();
        // The returned text becomes configResult's content; it is empty when reGenerateSign
        // decides the existing files are reused.
        return setResultMessage(generateAgcAutoSignFile(teamId, myProject, bundleName, deviceResultInfo));
    }

    /**
     * Overwrites the shared configResult's content and returns that same object.
     */
    private ResultInfo setResultMessage(String resultMessage) {
        configResult.setResultContent(resultMessage);
        return configResult;
    }

    /**
     * generate agc automatic signature file
     *
     * @param teamId teamId
     * @param myProject Project
     * @param allBundleName bundleName
     * @param deviceResultInfo ResultInfo
     * @return result message
     */
    public String generateAgcAutoSignFile(String teamId, Project myProject, String allBundleName, ResultInfo deviceResultInfo) {
        // Reassigned because this method is also called directly, without autoDebugSign having set
        // the field.
        bundleName = allBundleName;
        // A null device result triggers a fresh device query; on this path router devices are not
        // added.
        ResultInfo newResultInfo = deviceResultInfo == null ? SERVICE.getHarmonyDeviceInfo() : deviceResultInfo;
        if (!newResultInfo.isSuccess()) {
            return newResultInfo.getResultContent();
        }
        // A false answer means the existing files still match, so nothing is generated and an
        // empty message is returned.
        if (!reGenerateSign(teamId, newResultInfo.getDeviceInfoMap())) {
            return "";
        }
        // Marks this bundle as in progress so a concurrent run for the same bundle waits in
        // isFileExists.
        SignManager.getInstance().setRepeatBundleName(bundleName);
        ResultInfo resultInfo = generateCertificate(teamId, myProject);
        // On failure the partial local files are removed and the in-progress mark is cleared, so
        // the next run starts from scratch.
        if (!resultInfo.isSuccess()) {
            LOGGER.info(resultInfo.getResultContent());
            deleteLocalSignFiles(teamId);
            SignManager.getInstance().setRepeatBundleName("");
        } else {
            // Certificate ids are stored before the profile step; generateTestProfileFile stores
            // them again together with the device ids.
            LocalStoreUtil.store(myProject, "auto_debug_cert_list", ConvertUtil.convertList2Str(resultInfo.getCertList()));
            resultInfo = generateTestProfileFile(teamId, resultInfo, myProject, newResultInfo);
        }
        return resultInfo.getResultContent();
    }

    /**
     * Removes all four files that share the team and bundle prefix; a missing file is simply one
     * fewer to delete.
     */
    private void deleteLocalSignFiles(String teamId) {
        String autoSignFilePathPrefix = CommonUtil.getAutoSignFilePath(teamId, bundleName);
        CommonUtil.deleteFile(autoSignFilePathPrefix + ".p12");
        CommonUtil.deleteFile(autoSignFilePathPrefix + ".cer");
        CommonUtil.deleteFile(autoSignFilePathPrefix + ".csr");
        CommonUtil.deleteFile(autoSignFilePathPrefix + ".p7b");
    }

    /**
     * set bundleName
     *
     * @param module module
     * @return Item
     */
    public Item setBundleName(com.intellij.openapi.module.Module module) {
        // Empty when the module has no config file or no bundle name.
        String bundleNameStr = getBundleName(module);
        String showBundleName = bundleNameStr;
        // Only the display text is shortened: a 70-character name shows as its first 65 characters
        // plus "...", while the item value keeps all 70.
        if (bundleNameStr.length() > 65) {
            showBundleName = bundleNameStr.substring(0, 65) + "...";
        }
        return new Item(bundleNameStr, showBundleName);
    }

    private ResultInfo generateCertificate(String teamId, Project myProject) {
        // Old local files and the remote certificate with the same name are removed first, so the
        // new upload and download cannot pick up a stale certificate.
        deleteLocalSignFiles(teamId);
        deleteRemoteSignData(teamId, myProject);
        // A non-empty message means key or CSR creation failed, and nothing is uploaded.
        String resultMessage = autoGenerateKeyAndCSR(teamId);
        if (StringUtils.isNotEmpty(resultMessage)) {
            return SERVICE.setErrorMessage(resultMessage, new ResultInfo());
        }
        ResultInfo resultInfo = SERVICE.addCertificate(teamId, new ResultInfo(), myProject, bundleName);
        if (!resultInfo.isSuccess()) {
            return resultInfo;
        }
        Optional<HarmonyCertListResp> harmonyCertListResp = SERVICE.getCertificateList(teamId, myProject);
        if (harmonyCertListResp.isEmpty()) {
            return SERVICE.setErrorMessage(SignatureMgmtBundle.message("auto.sign.download.cer.error"), resultInfo);
        }
        // Only the first remote certificate whose name equals the auto-sign certificate name is
        // downloaded, validated and recorded; others are skipped.
        for (HarmonyCertInfo harmonyCertInfo : harmonyCertListResp.get().getCertList()) {
            if (!harmonyCertInfo.getCertName().equals(CommonUtil.getAutoSignCerFileName(teamId, ".cer"))) {
                continue;
            }
            String filePath = CommonUtil.getAutoSignFilePath(teamId, bundleName) + ".cer";
            if (!SERVICE.download(teamId, harmonyCertInfo.getCertObjectId(), filePath, myProject, resultInfo)) {
                // A message already set by download is kept; the generic download error is used
                // only when none was set.
                if (StringUtils.isEmpty(resultInfo.getResultContent())) {
                    SERVICE.setErrorMessage(SignatureMgmtBundle.message("auto.sign.download.cer.error"), resultInfo);
                }
                return resultInfo;
            }
            if (!SERVICE.checkCertificateValidate(teamId, bundleName)) {
                LOGGER.info(SignatureMgmtBundle.message("auto.sign.file.error"));
                return SERVICE.setErrorMessage(SignatureMgmtBundle.message("auto.sign.file.error"), resultInfo);
            }
            resultInfo.getCertList().add(harmonyCertInfo.getId());
            break;
        }
        // No matching certificate means no id was recorded, so the result is marked failed.
        if (resultInfo.getCertList().isEmpty()) {
            resultInfo.setSuccess(false);
        }
        return resultInfo;
    }

    /**
     * Deletes only the first remote certificate named like the auto-sign certificate; the method
     * returns nothing, so generateCertificate continues whether or not deletion worked.
     */
    private static void deleteRemoteSignData(String teamId, Project myProject) {
        Optional<HarmonyCertListResp> harmonyCertListResp = SERVICE.getCertificateList(teamId, myProject);
        if (harmonyCertListResp.isEmpty()) {
            return;
        }
        String autoSignCerFileName = CommonUtil.getAutoSignCerFileName(teamId, ".cer");
        Optional<HarmonyCertInfo> harmonyCertInfo = harmonyCertListResp.get().getCertList().stream()
                .filter(certInfo -> Objects.equals(certInfo.getCertName(), autoSignCerFileName)).findFirst();
        if (harmonyCertInfo.isEmpty()) {
            return;
        }
        if (!SERVICE.deleteCertificate(teamId, harmonyCertInfo.get().getId(), myProject)) {
            SERVICE.setErrorMessage(SignatureMgmtBundle.message("auto.sign.download.cer.error"), new ResultInfo());
        }
    }

    private String autoGenerateKeyAndCSR(String teamId) {
        // An empty user home yields a fixed message; an empty return from this method means both
        // files were created.
        if (StringUtils.isEmpty(CommonUtil.getUserHome())) {
            return "Invalid user home path";
        }
        // The key must exist before the CSR command runs, so a key failure stops here.
        String message = autoGenerateKeyForCSR(teamId);
        if (StringUtils.isNotEmpty(message)) {
            return message;
        }
        message = autoPrepareGenerateCSR(teamId);
        return message;
    }

    /**
     * Runs the key command and, on success, changes the permissions of the new .p12 file;
     * interruptions and I/O errors give the same message as a failed command.
     */
    private String autoGenerateKeyForCSR(String teamId) {
        try {
            boolean isSuccess = AutoGenerateKeyCSRUtil.generateKeyOrCSR(
                    SigningConfigsUtil.getAutoGenerateKeyCommand(teamId, bundleName), GENERATE_KEY);
            if (!isSuccess) {
                return SignatureMgmtBundle.message("auto.sign.generate.key.error");
            } else {
                String keyStorePath = CommonUtil.getAutoSignFilePath(teamId, bundleName) + ".p12";
                SignFilePermissionUtil.changeFilePermission(keyStorePath);
                return "";
            }
        } catch (IOException | InterruptedException e) {
            LOGGER.info(e.getMessage());
            return SignatureMgmtBundle.message("auto.sign.generate.key.error");
        }
    }

    /**
     * Mirrors autoGenerateKeyForCSR for the CSR command and the .csr file.
     */
    private String autoPrepareGenerateCSR(String teamId) {
        try {
            boolean isSuccess = AutoGenerateKeyCSRUtil.generateKeyOrCSR(SigningConfigsUtil.getAutoCSRCommand(teamId, bundleName),
                    GENERATE_CSR);
            if (!isSuccess) {
                return SignatureMgmtBundle.message("auto.sign.generate.csr.error");
            } else {
                String csrPath = CommonUtil.getAutoSignFilePath(teamId, bundleName) + ".csr";
                SignFilePermissionUtil.changeFilePermission(csrPath);
                return "";
            }
        } catch (IOException | InterruptedException e) {
            LOGGER.info(e.getMessage());
            return SignatureMgmtBundle.message("auto.sign.generate.csr.error");
        }
    }

    private ResultInfo generateTestProfileFile(String teamId, ResultInfo resultMessage, Project project,
                                               ResultInfo deviceResultInfo) {
        ResultInfo resultInfo = deviceResultInfo;
        // The device map is copied into the certificate result so registerDevice adds device ids
        // next to the certificate ids already collected.
        resultMessage.setDeviceInfoMap(resultInfo.getDeviceInfoMap());
        ResultInfo result = registerDevice(teamId, resultMessage, project);
        if (!result.isSuccess()) {
            return result;
        }
        LocalStoreUtil.store(project, "auto_debug_device_list", ConvertUtil.convertList2Str(result.getDeviceList()));
        LocalStoreUtil.store(project, "auto_debug_cert_list", ConvertUtil.convertList2Str(result.getCertList()));
        // Both bundle-name parameters receive the same bundleName.
        resultInfo = SERVICE.addTestProvision(teamId, project, resultMessage, bundleName, bundleName);
        // The profile is downloaded only when provisioning reported no error and returned at least
        // one id; the first id is the object downloaded.
        if (StringUtils.isEmpty(resultInfo.getResultContent()) && resultInfo.getResult().size() > 0) {
            String filePath = CommonUtil.getAutoSignFilePath(teamId, bundleName) + ".p7b";
            if (!SERVICE.download(teamId, resultInfo.getResult().get(0), filePath, project, resultMessage)) {
                if (StringUtils.isEmpty(resultMessage.getResultContent())) {
                    SERVICE.setErrorMessage(SignatureMgmtBundle.message("auto.sign.download.profile.error"), resultMessage);
                }
                return resultMessage;
            }
            String cerFile = CommonUtil.getAutoSignFilePath(teamId, bundleName) + ".cer";
            String certificateContent = SERVICE.getLocalFileContent(cerFile);
            String profileFilePath = CommonUtil.getAutoSignFilePath(teamId, bundleName) + ".p7b";
            String profileContent = SERVICE.getLocalFileContent(profileFilePath);
            String storeFile = CommonUtil.getAutoSignFilePath(teamId, bundleName) + ".p12";
            // Checks that the downloaded profile contains the certificate matching the key store;
            // if not, all four local files are deleted so the next run regenerates them.
            ResultInfo checkResult = SERVICE.checkCertificateInProfile(profileContent, certificateContent, storeFile);
            if (!checkResult.isSuccess()) {
                deleteLocalSignFiles(teamId);
                return checkResult;
            }
        }
        // On success the provisioning result is returned, not the certificate result.
        return resultInfo;
    }

    /**
     * Adds every local device when the remote list cannot be fetched, otherwise only the ones
     * batchAddDevice finds missing; any add error stops the loop.
     */
    private ResultInfo registerDevice(String teamId, ResultInfo resultInfo, Project project) {
        Map<String, String> deviceMap = resultInfo.getDeviceInfoMap();
        Optional<GetDeviceListRsp> getDeviceList = SERVICE.getDeviceList(teamId, project);
        if (getDeviceList.isEmpty()) {
            for (Map.Entry<String, String> entry : deviceMap.entrySet()) {
                String errorMessage = SERVICE.addDevice(teamId, entry.getKey(), entry.getValue(), project);
                if (StringUtils.isNotEmpty(errorMessage)) {
                    return SERVICE.setErrorMessage(errorMessage, resultInfo);
                }
            }
        } else {
            List<DeviceInfo> deviceList = getDeviceList.get().getList();
            for (Map.Entry<String, String> entry : deviceMap.entrySet()) {
                ResultInfo addDeviceResult = batchAddDevice(deviceList, entry, teamId, resultInfo, project);
                if (!addDeviceResult.isSuccess()) {
                    return addDeviceResult;
                }
            }
        }
        // The list is fetched again after adding, and the id of every remote device, new or old,
        // is recorded.
        getDeviceList = SERVICE.getDeviceList(teamId, project);
        if (getDeviceList.isPresent()) {
            for (DeviceInfo deviceInfo : getDeviceList.get().getList()) {
                resultInfo.getDeviceList().add(deviceInfo.getId());
            }
        }
        // An empty id list is reported as a device-registration error.
        if (resultInfo.getDeviceList().isEmpty()) {
            return SERVICE.setErrorMessage(SignatureMgmtBundle.message("auto.sign.add.device.error"), resultInfo);
        }
        return resultInfo;
    }

    /**
     * Adds the device only when no remote entry has its udid: with remote udids A and B, key C
     * reaches the last index unmatched and is added, while key A breaks at index 0; an empty
     * remote list adds nothing.
     */
    private ResultInfo batchAddDevice(List<DeviceInfo> deviceList, Map.Entry<String, String> entry, String teamId,
                                      ResultInfo resultInfo, Project project) {
        for (int i = 0; i < deviceList.size(); i++) {
            if (entry.getKey().equals(deviceList.get(i).getUdid())) {
                break;
            }
            if (i == deviceList.size() - 1) {
                String errorMessage = SERVICE.addDevice(teamId, entry.getKey(), entry.getValue(), project);
                if (StringUtils.isNotEmpty(errorMessage)) {
                    return SERVICE.setErrorMessage(errorMessage, resultInfo);
                }
            }
        }
        return new ResultInfo();
    }

    /**
     * Reads the bundle name from the module's config file; returns an empty string when the file
     * is absent or the name is null.
     */
    private String getBundleName(com.intellij.openapi.module.Module module) {
        File configJson = ConfigJsonManager.getConfigJsonFile(ModuleUtil.getModulePath(module));
        if (!configJson.isFile()) {
            return "";
        }
        ConfigJson configJsonContent = new ConfigJson(configJson);
        String name = configJsonContent.getBundleName();
        LOGGER.info(String.format(Locale.ENGLISH, "BundleName is: %s", name));
        if (name == null) {
            return "";
        }
        return name;
    }

    /**
     * Returns true when the files must be regenerated and false when the current ones can be
     * reused.
     */
    private boolean reGenerateSign(String teamId, Map<String, String> deviceInfoMap) {
        String storeFile = CommonUtil.getAutoSignFilePath(teamId, bundleName) + ".p12";
        String csrFile = CommonUtil.getAutoSignFilePath(teamId, bundleName) + ".csr";
        String cerFile = CommonUtil.getAutoSignFilePath(teamId, bundleName) + ".cer";
        String profileFile = CommonUtil.getAutoSignFilePath(teamId, bundleName) + ".p7b";
        // Regenerates when not all four files exist and isFileExists returns true; when
        // isFileExists returns false, the files appeared during its wait and are checked like
        // existing ones.
        if (!(new File(storeFile).exists() && new File(csrFile).exists() && new File(cerFile).exists() && new File(profileFile).exists())
                && isFileExists(storeFile, csrFile, cerFile, profileFile)) {
            return true;
        }
        String profileContent = SERVICE.getLocalFileContent(profileFile);
        // The profile must mention the bundle name and every device key; for example, a newly
        // connected device whose key is absent from the profile forces regeneration.
        if (StringUtils.isEmpty(profileContent) || !profileContent.contains(bundleName)) {
            return true;
        }
        for (String key : deviceInfoMap.keySet()) {
            if (!profileContent.contains(key)) {
                return true;
            }
        }
        String certificateContent = SERVICE.getLocalFileContent(cerFile);
        // The certificate must be contained in the profile, otherwise the files are regenerated.
        ResultInfo checkCetResultInfo = SERVICE.containCerInProfile(profileContent, certificateContent);
        if (!checkCetResultInfo.isSuccess()) {
            return true;
        }
        if (!checkWhetherGenerateSign(storeFile, cerFile, profileFile, certificateContent)) {
            return false;
        }
        // Last check: an empty fingerprint read with the common store key and the debug alias
        // means regenerate.
        String result = SERVICE.getCerFingerprint(storeFile, CommonUtil.getStoreKey(), SignatureMgmtBundle.message("debug.keyAlias"));
        return StringUtils.isEmpty(result);
    }

    /**
     * Returns false only when this bundle is marked in progress and, after a ten-second pause, all
     * four files exist; every other case returns true.
     */
    private boolean isFileExists(String storeFile, String csrFile, String cerFile, String profileFile) {
        String repeatBundleName = SignManager.getInstance().getRepeatBundleName();
        if (StringUtils.isNotEmpty(repeatBundleName) && repeatBundleName.equals(bundleName)) {
            try {
                TimeUnit.SECONDS.sleep(SLEEP_TIME);
            } catch (InterruptedException e) {
                LOGGER.info("Pausing failed.");
            }
            if (new File(storeFile).exists() && new File(csrFile).exists() && new File(cerFile).exists()
                    && new File(profileFile).exists()) {
                return false;
            }
            return true;
        }
        return true;
    }

    /**
     * Returns false, meaning reuse, when a matching signing config already points at these files
     * with a valid certificate, or when the common-key fingerprint check fails but the certificate
     * is still within its validity period.
     */
    private boolean checkWhetherGenerateSign(String storeFile, String certPath, String profilePath,
                                             String certificateContent) {
        ProjectModel projectModel = SignManager.getInstance().getProjectModel();
        List<OhosSigningConfig> signingConfigs = new ArrayList<>();
        if (projectModel instanceof OhosProjectModel) {
            if (projectModel != null && ((OhosProjectModel) projectModel).getSigningConfigList() != null) {
                signingConfigs = ((OhosProjectModel) projectModel).getSigningConfigList();
            }
        } else if (projectModel instanceof HosProjectModel) {
            if (projectModel != null && ((HosProjectModel) projectModel).getSigningConfigList() != null) {
                signingConfigs = ((HosProjectModel) projectModel).getSigningConfigList();
            }
        } else {
            LOGGER.error("load project structure error, cause:projectModel is null");
        }
        for (OhosSigningConfig signingConfig : signingConfigs) {
            // Configs without material or name are ignored; only configs for the current bundle
            // are checked.
            if (signingConfig.getMaterial() == null || signingConfig.getName() == null) {
                continue;
            }
            if (bundleName.equals(signingConfig.getBundleName())
                    && !checkExitSign(signingConfig, storeFile, certPath, profilePath, certificateContent)) {
                return false;
            }
        }
        boolean isConsistent = checkCerFingerprint(storeFile, CommonUtil.getStoreKey(), CommonUtil.getStoreKey(), "debugKey");
        if (!isConsistent) {
            ResultInfo resultInfo = SERVICE.checkCertificateInValidityPeriod(new ResultInfo(), certificateContent, storeFile, CommonUtil.getStoreKey());
            if (resultInfo.isSuccess()) {
                LOGGER.info("The signature already exists and does not need to be regenerated.");
                return false;
            }
        }
        return true;
    }

    /**
     * Returns true when the config points at other files or another key alias, since then it does
     * not use these files.
     */
    private static boolean checkExitSign(OhosSigningConfig signingConfig, String storeFile, String certPath,
                                         String profilePath, String certificateContent) {
        OhosMaterial material = signingConfig.getMaterial();
        if (!storeFile.equals(material.getStoreFile()) || !certPath.equals(material.getCertpath()) ||
                !profilePath.equals(material.getProfile()) || !SignatureMgmtBundle.message("debug.keyAlias").equals(signingConfig.getMaterial().getKeyAlias())) {
            return true;
        }
        // When both passwords decrypt, checkCerFingerprint stores the decrypted store password as
        // the repeat key read just below; if either does not, it returns true and the validity
        // check is skipped.
        boolean isConsistent = AutoSigningHandleService.checkCerFingerprint(storeFile, signingConfig.getMaterial().getStorePassword(),
                signingConfig.getMaterial().getKeyPassword(), "debugKey");
        if (!isConsistent) {
            ResultInfo resultInfo = SERVICE.checkCertificateInValidityPeriod(new ResultInfo(), certificateContent, storeFile,
                    SignManager.getInstance().getRepeatKey());
            if (resultInfo.isSuccess()) {
                LOGGER.info("The signature already exists and does not need to be regenerated.");
                return false;
            }
        }
        return true;
    }

    /**
     * check store file fingerprint
     *
     * @param storeFile storeFile
     * @param storePass storePass
     * @param keyPass keyPass
     * @param alias alias
     * @return true/false
     */
    public static boolean checkCerFingerprint(String storeFile, String storePass, String keyPass, String alias) {
        // Returns true when either password decrypts to an empty value; otherwise stores the
        // decrypted store password as SignManager's repeat key and returns true when the
        // fingerprint lookup yields an empty string.
        String storePassword = SignConfigFuncUtil.getDecryptStorePassword(storeFile, storePass);
        if (StringUtils.isEmpty(storePassword) || StringUtils.isEmpty(SignConfigFuncUtil.getDecryptStorePassword(storeFile, keyPass))) {
            return true;
        }
        SignManager.getInstance().setRepeatKey(storePassword);
        return StringUtils.isEmpty(SERVICE.getCerFingerprint(storeFile, storePassword, alias));
    }
}
