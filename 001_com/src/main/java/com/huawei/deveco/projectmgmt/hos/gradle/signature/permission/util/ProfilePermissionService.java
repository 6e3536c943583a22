/*
 * Reads the restricted permissions declared in a module's signing profile, and replaces that
 * profile with a regenerated one from the signing service. Reading resolves the profile path from
 * the debug or release signing config, obtains a parsed JSON copy through ConvertUtil and
 * ProfileParser, and extracts content.permissions.restricted-permissions. Writing checks login on
 * the calling thread, then runs WritePermissionTask on a one-thread pool. That task loads the
 * stored auto debug settings, deletes the matching remote provision, adds a new test provision and
 * downloads it over the debug profile file. The outcome comes back through an HttpRequestListener
 * that hides the panel's busy indicator on the Swing thread.
 */
package com.huawei.deveco.projectmgmt.hos.gradle.signature.permission.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.hos.login.service.HiAiLoginService;
import com.huawei.deveco.hos.login.service.RefreshTokenService;
import com.huawei.deveco.hos.login.util.CommonUtils;
import com.huawei.deveco.hos.login.web.HttpRequestListener;
import com.huawei.deveco.projectmgmt.hos.gradle.signature.permission.components.RestrictedPermissionTabbedPanel;
import com.huawei.deveco.projectmgmt.hos.gradle.signature.permission.components.TabSingleContentPanel;
import com.huawei.deveco.projectmgmt.hos.gradle.signature.sign.model.ProvisionInfo;
import com.huawei.deveco.projectmgmt.hos.gradle.signature.sign.model.ProvisionInfoList;
import com.huawei.deveco.projectmgmt.hos.gradle.signature.sign.model.ProvisionInfoListResponse;
import com.huawei.deveco.projectmgmt.hos.gradle.signature.sign.model.ResultInfo;
import com.huawei.deveco.projectmgmt.hos.gradle.signature.sign.resources.SignatureMgmtBundle;
import com.huawei.deveco.projectmgmt.hos.gradle.signature.sign.service.AutoSigningConfigsService;
import com.huawei.deveco.projectmgmt.hos.gradle.signature.sign.utils.CommonUtil;
import com.huawei.deveco.projectmgmt.hos.gradle.signature.sign.utils.LocalStoreUtil;
import com.huawei.deveco.projectmodel.hos.gradle.dsl.GradleFileFacade;
import com.huawei.deveco.projectmodel.hos.gradle.dsl.model.SigningConfigItemDslModel;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.util.concurrency.AppExecutorUtil;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

import javax.swing.SwingUtilities;

import org.apache.commons.lang.StringUtils;
import org.jetbrains.ide.PooledThreadExecutor;

/**
 * 限制权限页签业务类
 *
 */
public class ProfilePermissionService {
    /**
     * Shared by all static calls; it sends the provision list, delete, add and download requests
     * to the signing service.
     */
    private static final AutoSigningConfigsService SERVICE = new AutoSigningConfigsService();
    private static final Logger LOG = Logger.getInstance(ProfilePermissionService.class);
    /**
     * With a bound of one, at most one write task runs at a time, and further submissions wait
     * until the running one finishes.
     */
    private static final ExecutorService EXECUTOR_SERVICE = AppExecutorUtil.createBoundedApplicationPoolExecutor(
        "SIGNATURE-PERMISSION", PooledThreadExecutor.INSTANCE, 1);

    /**
     * 读取mainOhosModuleFacade中的profile文件权限数据
     *
     * @param ohosModelFacade 签名模型信息
     * @param isDebug 是否为调试签名
     * @return 返回文件权限数据
     */
    public static Optional<List<String>> readProfilePermissions(GradleFileFacade ohosModelFacade, boolean isDebug) {
        Optional<String> optionalProfilePath = getProfilePath(ohosModelFacade, isDebug);
        if (!optionalProfilePath.isPresent()) {
            LOG.warn("readProfilePermissions getProfilePath failed");
            return Optional.empty();
        }
        return readProfilePermissions(optionalProfilePath.get());
    }

    /**
     * Picks the signing config by the localized debug or release panel name. The result is empty
     * when the facade is null, the config is absent, its profile value is empty, or the file is
     * not on disk.
     */
    private static Optional<String> getProfilePath(GradleFileFacade ohosModelFacade, boolean isDebug) {
        String key = isDebug ? SignatureMgmtBundle.message("debug.panel.name")
            : SignatureMgmtBundle.message("release.panel.name");
        if (ohosModelFacade == null) {
            return Optional.empty();
        }
        SigningConfigItemDslModel oldOhosSigningConfigModel =
            ohosModelFacade.getTargetSigningConfigItem(key).orElse(null);
        if (oldOhosSigningConfigModel == null) {
            LOG.warn("getProfilePath ohosModelFacade is empty");
            return Optional.empty();
        }
        String profilePath = oldOhosSigningConfigModel.profile().valueAsString();
        if (StringUtils.isEmpty(profilePath) || !Paths.get(profilePath).toFile().exists()) {
            LOG.warn("getProfilePath profile path is empty or file not exist");
            return Optional.empty();
        }
        return Optional.of(profilePath);
    }

    private static Optional<List<String>> readProfilePermissions(String profilePath) {
        // The parsed JSON copy lives at a path derived from the profile path; an empty result
        // means that derivation failed.
        Optional<String> optionalVerifiedPath = ConvertUtil.getVerifyPath(profilePath);
        if (!optionalVerifiedPath.isPresent()) {
            LOG.warn("readProfilePermissions get canonical file failed.");
            return Optional.empty();
        }

        String verifiedPath = optionalVerifiedPath.get();
        // A parsed copy newer than the profile is reused without running the parser.
        // isFirstTime=true lets a copy that does not contain the permissions node be regenerated
        // once.
        if (Paths.get(verifiedPath).toFile().exists() && Paths.get(verifiedPath).toFile().lastModified() > Paths
            .get(profilePath).toFile().lastModified()) {
            return getResultPermissions(verifiedPath, profilePath, true);
        }

        // A true result from updateVerifyFile is treated as failure, both here and in
        // getResultPermissions.
        if (ProfileParser.updateVerifyFile(profilePath)) {
            LOG.warn("readProfilePermissions run cmd to parse profile file failed.");
            return Optional.empty();
        }

        // The freshly generated copy is read with isFirstTime=false, so a parse failure is final,
        // and the copy is deleted afterwards whatever the outcome.
        Optional<List<String>> permissions = getResultPermissions(verifiedPath, profilePath, false);
        FileUtil.delete(new File(verifiedPath));
        return permissions;
    }

    private static Optional<List<String>> getResultPermissions(String verifiedPath, String profilePath,
        boolean isFirstTime) {
        // A missing file, a read error and unparsable JSON all end in an empty Optional, apart
        // from the single regeneration branch below.
        File verifiedFile = new File(verifiedPath);
        if (!verifiedFile.exists()) {
            LOG.warn("getResultPermissions verified path not exist");
            return Optional.empty();
        }

        byte[] bytes;
        try {
            bytes = Files.readAllBytes(Paths.get(verifiedPath));
        } catch (IOException e) {
            LOG.warn("getResultPermissions read verified file failed.");
            return Optional.empty();
        }

        String sourceText = new String(bytes, StandardCharsets.UTF_8);
        // Stays null on a JSONException, so the Optional chain below treats invalid JSON the same
        // as a missing node.
        JSONObject sourceObject = null;
        try {
            sourceObject = JSON.parseObject(sourceText);
        } catch (JSONException exception) {
            LOG.warn("getResultPermissions json parse failed.");
        }

        // Navigates content, then permissions; any missing level leaves the Optional empty.
        Optional<JSONObject> permissionsObject = Optional.ofNullable(sourceObject)
            .map(root -> root.getJSONObject("content"))
            .map(content -> content.getJSONObject("permissions"));

        if (!permissionsObject.isPresent()) {
            LOG.warn("getResultPermissions parse verified file failed");
            // On the second attempt there is no further regeneration, which bounds the recursion
            // to one extra call.
            if (!isFirstTime) {
                return Optional.empty();
            }

            if (ProfileParser.updateVerifyFile(profilePath)) {
                LOG.warn("getResultPermissions run cmd to parse profile file failed.");
                return Optional.empty();
            }

            return getResultPermissions(verifiedPath, profilePath, false);
        }

        // When permissions exists but lacks the array, the result is an empty list, not an empty
        // Optional. For example, content.permissions.restricted-permissions = [A, B] yields the
        // list [A, B].
        JSONArray jsonArray = permissionsObject.map(permissionsNode -> permissionsNode.getJSONArray(
            "restricted-permissions")).orElse(new JSONArray());

        List<String> permissions = new ArrayList<>();
        // fastjson's getString converts each element to text, so non-string entries are kept in
        // their string form.
        for (int i = 0; i < jsonArray.size(); i++) {
            permissions.add(jsonArray.getString(i));
        }
        return Optional.of(permissions);
    }

    /**
     * 写入权限信息
     *
     * @param restrictedPermissionTabbedPanel 限制权限页签
     * @param singleContentPanel 页签面板
     * @param ohosModelFacade gradle配置信息
     * @param myProject 当前Project对象
     */
    public static void writeTaskPermissions(RestrictedPermissionTabbedPanel restrictedPermissionTabbedPanel,
        TabSingleContentPanel singleContentPanel, GradleFileFacade ohosModelFacade, Project myProject) {
        // The busy indicator is hidden again either in the login-failure branch below or by one of
        // the listener callbacks.
        singleContentPanel.showHub();
        if (!HiAiLoginService.getLoginFlag()) {
            // Gives the user a chance to log in; the flag is checked again because that attempt
            // may not succeed.
            CommonUtils.judgmentLogicContinue(myProject);
            if (!HiAiLoginService.getLoginFlag()) {
                LOG.warn("writePermissions login failed.");
                Messages.showWarningDialog(
                    PermissionBundle.getMessage("ohos.permission.login.failed"), "Warning");
                singleContentPanel.hideHub();
                return;
            }
        }

        // The callbacks run on the executor thread, so the indicator is hidden through
        // invokeLater.
        final HttpRequestListener httpRequestListener = new HttpRequestListener() {
            @Override
            public void requestStart() {
            }

            @Override
            public void requestSuccessed(Object result) {
                LOG.info("excute write permission task successed");
                SwingUtilities.invokeLater(singleContentPanel::hideHub);
                restrictedPermissionTabbedPanel.isModified();
                MessageUtil.showWarning("ohos.permission.update.succeed");
            }

            @Override
            public void requestFaild(String result) {
                LOG.info("excute write permission task failed");
                SwingUtilities.invokeLater(singleContentPanel::hideHub);
            }
        };
        // Returns immediately; the outcome is reported only through the listener.
        Future<?> submit = EXECUTOR_SERVICE.submit(new WritePermissionTask(ohosModelFacade, myProject,
            httpRequestListener));
        if (submit.isCancelled()) {
            LOG.info("writePermissionsTask is cancelled");
            singleContentPanel.hideHub();
        }
    }

    /**
     * Always overwrites the debug config's profile, which pairs with addTestProvision below. It
     * returns false after a warning on each failure, except an invalid token, which returns false
     * without one.
     */
    private static boolean writeAgcPermissions(GradleFileFacade ohosModelFacade, Project myProject) {
        Optional<String> optionalProfilePath = getProfilePath(ohosModelFacade, true);
        if (!optionalProfilePath.isPresent()) {
            LOG.warn("writePermissions get last profile failed.");
            MessageUtil.showWarning("ohos.permission.autosign.get.failed");
            return false;
        }

        // These values come from the project's local store; if any of them is null, the method
        // stops before any network request.
        String appId = LocalStoreUtil.get(myProject, StoreConstants.APP_ID_KEY);
        String teamId = LocalStoreUtil.get(myProject, StoreConstants.TEAM_ID_KEY);
        String bundleName = LocalStoreUtil.get(myProject, StoreConstants.BUNDLE_NAME_KEY);
        String deviceListStr = LocalStoreUtil.get(myProject, StoreConstants.DEVICE_LIST_KEY);
        String certListStr = LocalStoreUtil.get(myProject, StoreConstants.CERT_LIST_KEY);

        if (check(appId, teamId, bundleName) || deviceListStr == null || certListStr == null) {
            LOG.warn("writePermissions get last auto sign config failed.");
            MessageUtil.showWarning("ohos.permission.autosign.get.failed");
            return false;
        }

        // Removing the previous provision comes first. On TOKEN_INVALID no warning is shown and
        // only false is returned.
        OperateResult deleteResult = deleteProfile(teamId, appId, bundleName, myProject);
        if (deleteResult != OperateResult.SUCCEED) {
            if (deleteResult == OperateResult.FAILED) {
                MessageUtil.showWarning("ohos.permission.update.failed");
            }
            return false;
        }

        ResultInfo resultMessage = new ResultInfo();
        resultMessage.setDeviceList(ConvertUtil.convertStr2List(deviceListStr));
        resultMessage.setCertList(ConvertUtil.convertStr2List(certListStr));

        // The bundle name is passed for both of the name arguments.
        ResultInfo resultInfo = SERVICE.addTestProvision(teamId, myProject, resultMessage, bundleName, bundleName);
        // A non-empty resultContent is treated as failure, as is an empty result list.
        if (!StringUtils.isEmpty(resultInfo.getResultContent()) || resultInfo.getResult().size() <= 0) {
            LOG.warn("writePermissions add profile failed.");
            MessageUtil.showWarning("ohos.permission.update.failed");
            return false;
        }

        // Only the first created provision is downloaded, and it is written to the existing debug
        // profile path.
        if (!SERVICE.download(teamId, resultInfo.getResult().get(0), optionalProfilePath.get(), myProject,
            new ResultInfo())) {
            LOG.warn("writePermissions download profile failed.");
            MessageUtil.showWarning("ohos.permission.update.failed");
            return false;
        }

        return true;
    }

    /**
     * True when any of the stored values is missing.
     */
    private static boolean check(String appId, String teamId, String bundleName) {
        return appId == null || teamId == null || bundleName == null;
    }

    /**
     * Makes at most two list requests. A 200 without a list is returned as is. A 401 triggers one
     * token refresh and, if the user is still logged in afterwards, one retry. Any other status is
     * returned unchanged.
     */
    private static ProvisionInfoListResponse retryGetProvisionList(String teamId, String appId, Project myProject) {
        ProvisionInfoListResponse provisionInfoListResponse = SERVICE.getProvisionList(teamId, appId, myProject);
        Optional<ProvisionInfoList> optionalProvisionInfo = provisionInfoListResponse.getResult();
        if (!optionalProvisionInfo.isPresent()) {
            if (provisionInfoListResponse.getStatusCode() == 200) {
                return provisionInfoListResponse;
            }
            LOG.warn("writePermissions first get provision list failed.");
            if (provisionInfoListResponse.getStatusCode() == 401) {
                RefreshTokenService.getInstance().refresh(myProject);
                if (!HiAiLoginService.getLoginFlag()) {
                    LOG.warn("writePermissions refresh token failed.");
                    return provisionInfoListResponse;
                }
                provisionInfoListResponse = SERVICE.getProvisionList(teamId, appId, myProject);
            }
        }
        return provisionInfoListResponse;
    }

    /**
     * A missing list with status 401 maps to TOKEN_INVALID; any other missing list maps to FAILED.
     * The remote provision is matched by the auto sign .p7b file name built from the bundle name
     * and team id. When none matches, nothing is deleted and the result is SUCCEED.
     */
    private static OperateResult deleteProfile(String teamId, String appId, String bundleName, Project myProject) {
        ProvisionInfoListResponse provisionInfoListResponse = retryGetProvisionList(teamId, appId, myProject);
        Optional<ProvisionInfoList> optionalProvisionInfo = provisionInfoListResponse.getResult();
        if (!optionalProvisionInfo.isPresent()) {
            if (provisionInfoListResponse.getStatusCode() == 401) {
                return OperateResult.TOKEN_INVALID;
            }
            LOG.warn("writePermissions get provision list failed.");
            return OperateResult.FAILED;
        }

        Optional<String> profileId = optionalProvisionInfo.get().getList().stream()
            .filter(info -> info.getProvisionName().equals(CommonUtil.getAutoSignFileName(bundleName, teamId, ".p7b")))
            .map(ProvisionInfo::getId).findAny();
        if (profileId.isPresent() && !SERVICE.deleteProvision(teamId, profileId.get())) {
            LOG.warn("writePermissions delete last profile failed.");
            return OperateResult.FAILED;
        }

        return OperateResult.SUCCEED;
    }

    /**
     * TOKEN_INVALID lets the caller skip the generic failure warning.
     */
    enum OperateResult{
        SUCCEED, FAILED, TOKEN_INVALID
    }

    /**
     * Runs on EXECUTOR_SERVICE and turns the boolean outcome into the listener's success or
     * failure callback, each with an empty payload.
     */
    static class WritePermissionTask implements Runnable {
        private final GradleFileFacade ohosModelFacade;
        private final Project myProject;
        private final HttpRequestListener requestListener;

        public WritePermissionTask(GradleFileFacade ohosModelFacade, Project myProject,
            HttpRequestListener requestListener) {
            this.ohosModelFacade = ohosModelFacade;
            this.myProject = myProject;
            this.requestListener = requestListener;
        }

        @Override
        public void run() {
            boolean isSuccess = writeAgcPermissions(ohosModelFacade, myProject);
            if (isSuccess) {
                requestListener.requestSuccessed("");
            } else {
                requestListener.requestFaild("");
            }
        }
    }
}
