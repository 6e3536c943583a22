/*
 * Serves the auto-signing page shown in an embedded browser through static helpers: login state as
 * JSON, a sign-in prompt, an agreement check for accounts without real-name status, loading of an
 * automatic signing configuration, and help links for known errors. Configuration loading reads
 * the project from the shared SignManager singleton and stores the install-free flag there. It
 * then calls either debug auto-signing or AppGallery Connect file generation, depending on whether
 * a team ID was sent. Help takes two steps: getHelpMessage turns an error message into an action
 * label, and getHelpUrl turns that label into a link, so both rely on the same label constants.
 */
package com.huawei.deveco.projectmgmt.hos.signature.jcefsign.service;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.common.bean.LoginAccount;
import com.huawei.deveco.common.country.setting.CountryRegionSetting;
import com.huawei.deveco.common.url.service.HelpUrlPathServiceImpl;
import com.huawei.deveco.hos.login.IdeProperties;
import com.huawei.deveco.hos.login.service.HiAiLoginService;
import com.huawei.deveco.hos.login.util.CommonUtils;
import com.huawei.deveco.projectmgmt.hos.gradle.signature.sign.model.ResultInfo;
import com.huawei.deveco.projectmgmt.hos.gradle.signature.sign.model.SigningConfigItem;
import com.huawei.deveco.projectmgmt.hos.gradle.signature.sign.resources.SignatureMgmtBundle;
import com.huawei.deveco.projectmgmt.hos.gradle.signature.sign.service.AutoSigningHandleService;
import com.huawei.deveco.projectmgmt.hos.gradle.signature.sign.utils.AgcAgreementUtil;
import com.huawei.deveco.projectmgmt.hos.gradle.signature.sign.utils.CommonUtil;
import com.huawei.deveco.projectmgmt.ohos.signature.common.SignException;
import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosModuleModel;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.ModalityState;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;

import java.util.Locale;

import javax.swing.JPanel;

import org.apache.commons.lang.StringUtils;
import org.cef.callback.CefQueryCallback;

/**
 * 鸿蒙自动签名服务
 *
 */
public class HosAutoSigningService {
    private static final Logger LOGGER = Logger.getInstance(HosAutoSigningService.class);
    /**
     * 设置
     */
    protected static final String HTTP_PROXY_SETTINGS = "HTTP Proxy settings";

    /**
     * One shared handler instance serves every call from this class.
     */
    private static final AutoSigningHandleService SERVICE = new AutoSigningHandleService();

    /**
     * These three suffixes are added to one base path from CommonUtil.getAutoSignFilePath to name
     * the keystore, certificate and profile files of one signing set.
     */
    private static final String STORE_FILE_SUFFIX = ".p12";

    private static final String CERT_SUFFIX = ".cer";

    private static final String PROFILE_SUFFIX = ".p7b";

    private static final String OPERATION_GUIDE = "View the operation guide";

    private static final String AGC = "AppGallery Connect";

    private static final String PROFILE_LIMIT_HELP = "FAQ";

    /**
     * Region code that keeps the Chinese help links; any other non-empty region gets the English
     * ones.
     */
    private static final String  CN = "CN";

    /**
     * 检查登录
     *
     * @return 查询结果
     */
    public static String checkLogin() {
        // Gives a JSON object whose isLogin is the login flag read at call time and whose
        // resultMessage is empty.
        return setResultResponds("");
    }

    /**
     * 登录
     *
     * @param callback  回调
     * @param rootPanel pab面板
     */
    public static void signIn(CefQueryCallback callback, JPanel rootPanel) {
        final Project project = SignManager.getInstance().getProject();
        // Nothing is done when the login flag is already set.
        if (!HiAiLoginService.getLoginFlag()) {
            // The modality state of rootPanel lets the queued work run while that panel's modal
            // dialog is open; the login flag in the reply is read after judgmentLogicContinue
            // returns.
            ApplicationManager.getApplication().invokeLater(() -> {
                CommonUtils.judgmentLogicContinue(project);
                String result = setResultResponds(SignatureMgmtBundle.message("auto.sign.login.invalidation.error"));
                callback.success(result);
                LOGGER.info(String.format(Locale.ENGLISH,"SignInHandler_end: %s", JSON.toJSONString(result)));
            }, ModalityState.stateForComponent(rootPanel));
        }
    }

    /**
     * 签署未实名账户协议
     *
     * @param project 工程
     * @return 查询结果
     */
    public static String signUnrealUserAgreement(Project project) {
        String resultMessage = "";
        // Real-name accounts skip the check; the empty string means no error, otherwise the
        // failure text from the agreement check is returned.
        if (!LoginAccount.getInstance().isRealName()) {
            ResultInfo resultInfo = AgcAgreementUtil.judgmentAgreementSign(project);
            if (!resultInfo.isSuccess()) {
                resultMessage = resultInfo.getResultContent();
            }
        }
        return resultMessage;
    }

    /**
     * 设置响应消息
     *
     * @param resultMessage 响应信息
     * @return json结果
     */
    private static String setResultResponds(String resultMessage) {
        JSONObject configObject = new JSONObject();
        configObject.put("isLogin", HiAiLoginService.getLoginFlag());
        configObject.put("resultMessage", resultMessage);
        return JSON.toJSONString(configObject);
    }

    /**
     * 获取鸿蒙加载信息
     *
     * @param data 数据
     * @return 响应结果
     * @throws SignException 签名异常
     */
    public static ResultInfo getHosLoadSignConfigData(String data) throws SignException {
        JSONObject loadObject = CommonUtil.parseProcess(data);
        // Unparseable or empty input returns a bare ResultInfo without any signing work.
        if (loadObject == null || loadObject.isEmpty()) {
            return new ResultInfo();
        }
        boolean isInstallFree = getInstallFree();
        // Stored in SignManager before either signing path runs.
        SignManager.getInstance().setInstallFree(isInstallFree);
        ResultInfo configResult = new ResultInfo();
        // A missing teamId, bundleName or configName becomes an empty string.
        String teamId = loadObject.get("teamId") != null
                ? loadObject.get("teamId").toString() : "";
        Project project = SignManager.getInstance().getProject();
        String bundleName = loadObject.get("bundleName") != null
                ? loadObject.get("bundleName").toString() : "";
        String resultMessage = "";
        // No team ID selects debug auto-signing, whose ResultInfo is kept; a team ID selects AGC
        // file generation, whose returned message becomes the result content.
        if (StringUtils.isEmpty(teamId)) {
            configResult = SERVICE.autoDebugSign(project, bundleName);
        } else {
            resultMessage = SERVICE.generateAgcAutoSignFile(teamId, project, bundleName, null);
            configResult.setResultContent(resultMessage);
        }
        String configName = loadObject.get("configName") != null
                ? loadObject.get("configName").toString() : "";
        // Non-empty content at this point is error text, so the result is marked failed and
        // returned as is; empty content goes on to build the configuration JSON.
        if (StringUtils.isNotEmpty(configResult.getResultContent())) {
            configResult.setSuccess(false);
            return configResult;
        } else {
            return setLoadSignConfigData(configResult, teamId, bundleName, configName);
        }
    }

    /**
     * Returns the installation-free flag of the first OhosModuleModel in the project's module list
     * and ignores the rest, or true when there is none; for example modules [other, Ohos(false),
     * Ohos(true)] give false.
     */
    private static boolean getInstallFree() {
        for (ModuleModel moduleModel : SignManager.getInstance().getProjectModel().getModuleModelList()) {
            if (!(moduleModel instanceof OhosModuleModel)) {
                continue;
            }
            OhosModuleModel ohosModuleModel = (OhosModuleModel) moduleModel;
            return ohosModuleModel.getInstallationFree();
        }
        return true;
    }

    /**
     * Builds the JSON the page shows: name and bundleName always, plus a team list and the signing
     * material when the result content is empty. The returned result is marked successful and
     * carries this JSON as its content.
     */
    private static ResultInfo setLoadSignConfigData(ResultInfo configResult, String teamId, String bundleName, String configName) {
        JSONObject configObject = new JSONObject();
        configObject.put("name", configName);
        configObject.put("bundleName", bundleName);
        String showTeamId = teamId;
        if (StringUtils.isEmpty(configResult.getResultContent())) {
            if (!configResult.getTeamMap().isEmpty()) {
                // Without a requested team ID, the first key in the team map's iteration order is
                // shown as the chosen team; if both are empty, showTeamId stays empty.
                showTeamId = StringUtils.isEmpty(teamId)
                        ? configResult.getTeamMap().keySet().stream().findFirst().get()
                        : teamId;
                JSONArray teamArray = new JSONArray();
                for (String key : configResult.getTeamMap().keySet()) {
                    JSONObject teamObject = new JSONObject();
                    teamObject.put("teamName", configResult.getTeamMap().get(key));
                    teamObject.put("teamId", key);
                    teamArray.add(teamObject);
                }
                configObject.put("team", teamArray);
            }
            // All three files share one base path built from the team and bundle; a base B gives
            // B.p12, B.p7b and B.cer.
            String storeFile = CommonUtil.getAutoSignFilePath(showTeamId, bundleName) + STORE_FILE_SUFFIX;
            // The same store key serves as both the keystore password and the key password of the
            // material.
            String password = CommonUtil.getStoreKey();
            // Clears the repeat key held in SignManager each time material is built.
            SignManager.getInstance().setRepeatKey("");
            String profile = CommonUtil.getAutoSignFilePath(showTeamId, bundleName) + PROFILE_SUFFIX;
            String cerFile = CommonUtil.getAutoSignFilePath(showTeamId, bundleName) + CERT_SUFFIX;
            SigningConfigItem material = new SigningConfigItem(storeFile, password, SignatureMgmtBundle.message("debug.keyAlias"),
                    profile, cerFile, password);
            configObject.put("material", JSONObject.toJSON(material));
        }
        LOGGER.info(String.format(Locale.ENGLISH,"AutoSignHos_getLoadSignConfigData"));
        return setResultMessage(true, JSON.toJSONString(configObject));
    }

    private static ResultInfo setResultMessage(boolean isSuccess, String result) {
        ResultInfo configResult = new ResultInfo();
        configResult.setSuccess(isSuccess);
        configResult.setResultContent(result);
        return configResult;
    }

    /**
     * 帮助信息
     *
     * @param message 信息
     * @return 帮助信息
     */
    public static String getHelpMessage(String message) {
        String errorAction = "";
        // The checks run in order, and a later match overwrites an earlier one; a message matching
        // none of them gives an empty label.
        if (SignatureMgmtBundle.message("auto.sign.get.application.error").equals(message)) {
            errorAction = OPERATION_GUIDE;
        }
        if (SignatureMgmtBundle.message("auto.sign.download.cer.error").equals(message)) {
            errorAction = HTTP_PROXY_SETTINGS;
        }
        // Both the certificate-limit and the device-limit errors lead to the AppGallery Connect
        // page.
        if (SignatureMgmtBundle.message("auto.sign.certificate.exceed.limit.error").equals(message)
                || SignatureMgmtBundle.message("auto.sign.device.exceed.limit.error").equals(message)) {
            errorAction = AGC;
        }
        if (SignatureMgmtBundle.message("auto.sign.test.provision.exceed.limit").equals(message)) {
            errorAction = PROFILE_LIMIT_HELP;
        }
        return errorAction;
    }

    /**
     * 获取帮助Url
     *
     * @param data 数据
     * @return 获取帮助Url
     */
    public static String getHelpUrl(String data) {
        String url;
        // data must not be null, since a switch on a null String throws NullPointerException;
        // OPERATION_GUIDE and any unknown label fall through to the operation guide.
        switch (data) {
            case HTTP_PROXY_SETTINGS:
                url = getSettingHelpsUrl();
                break;
            case PROFILE_LIMIT_HELP:
                url = getProfileLimitHelp();
                break;
            case AGC:
                url = getHelpDetailsUrl();
                break;
            default:
                url = viewOperationGuide();
                break;
        }
        return url;
    }

    /**
     * 获取帮助详情
     *
     * @return 获取帮助详情
     */
    public static String getHelpDetailsUrl() {
        // This link depends on the country code of the logged-in account, not on the region
        // setting that the other help links use.
        return IdeProperties.getAgcUrl(LoginAccount.getInstance().getCountryCode());
    }

    /**
     * FaqLink
     *
     * @return FagLink
     */
    public static String getFagHelp() {
        String helpUrl = SignatureMgmtBundle.message("auto.sign.provision.exceed.limit.cn.url");
        String userSettingCountryRegion = CountryRegionSetting.getInstance().getUserCountryRegion();
        // An empty or unset region, or CN, keeps the Chinese link; any other region switches to
        // the English one.
        if (StringUtil.isNotEmpty(userSettingCountryRegion) && !CN.equals(userSettingCountryRegion)) {
            helpUrl = SignatureMgmtBundle.message("auto.sign.provision.exceed.limit.en.url");
        }
        return helpUrl;
    }

    /**
     * 获取超限帮助
     *
     * @return 获取超限帮助
     */
    public static String getProfileLimitHelp() {
        // The bundle text is joined directly after the GRS domain, with no separator added.
        return HelpUrlPathServiceImpl.getInstance().getGrsDomain() + getFagHelp();
    }

    /**
     * 查看操作指南
     *
     * @return 查看操作指南
     */
    public static String viewOperationGuide() {
        String helpUrl = SignatureMgmtBundle.message("auto.sign.help.details.cn.url");
        String userSettingCountryRegion = CountryRegionSetting.getInstance().getUserCountryRegion();
        // Same region rule as getFagHelp, and the chosen text is again joined after the GRS
        // domain.
        if (StringUtil.isNotEmpty(userSettingCountryRegion) && !CN.equals(userSettingCountryRegion)) {
            helpUrl = SignatureMgmtBundle.message("auto.sign.help.details.en.url");
        }
        return HelpUrlPathServiceImpl.getInstance().getGrsDomain() + helpUrl;
    }

    /**
     * 获取设置帮助Url
     *
     * @return 获取设置帮助Url
     */
    public static String getSettingHelpsUrl() {
        String helpUrl = SignatureMgmtBundle.message("auto.sign.setting.help.cn.url");
        String userSettingCountryRegion = CountryRegionSetting.getInstance().getUserCountryRegion();
        // Same region rule; only the two bundle keys differ from viewOperationGuide.
        if (StringUtil.isNotEmpty(userSettingCountryRegion) && !CN.equals(userSettingCountryRegion)) {
            helpUrl = SignatureMgmtBundle.message("auto.sign.setting.help.en.url");
        }
        return HelpUrlPathServiceImpl.getInstance().getGrsDomain() + helpUrl;
    }

}
