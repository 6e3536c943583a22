/*
 * Answers queries from an embedded browser page about a developer's teams, app projects and
 * agreement signing. Each nested CefQueryHandler class takes a JSON string, reads fields such as
 * teamId and uid, and passes them to UserProjectAppService. Results go back to the page as JSON
 * through the CefQueryCallback, or as a failure with code 1. The unsigned-agreement handler chains
 * three service calls: a permission check, a query of the developer's sign status for each
 * configured agreement type, and a template lookup for only the agreements that still need
 * signing. The only shared state is a fixed map from site code to language, filled once when the
 * class loads.
 */
package com.huawei.deveco.projectmgmt.agc.handler;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.projectmgmt.agc.model.ConnectRet;
import com.huawei.deveco.projectmgmt.agc.model.privacy.AgcUnSignAgreementRsp;
import com.huawei.deveco.projectmgmt.agc.model.privacy.AgreementTemplateInfo;
import com.huawei.deveco.projectmgmt.agc.model.privacy.DeveloperDetailSignatureInfo;
import com.huawei.deveco.projectmgmt.agc.model.privacy.DeveloperSignatureInfo;
import com.huawei.deveco.projectmgmt.agc.model.privacy.QueryAgreementTemplateInfo;
import com.huawei.deveco.projectmgmt.agc.service.UserProjectAppService;
import com.huawei.deveco.projectmgmt.agc.util.AgcConfigBundle;
import com.huawei.deveco.projectmgmt.agc.util.ContextConstants;
import com.huawei.deveco.projectmgmt.ohos.cef.CefQueryHandler;
import com.intellij.openapi.diagnostic.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.cef.callback.CefQueryCallback;
import org.jetbrains.annotations.NotNull;

public class UserProjectAppHandler {
    private static final Logger LOGGER = Logger.getInstance(UserProjectAppHandler.class);
    public static final String AGC_SIGN_PERMISSION = "com.huawei.connect.permission.procuration.endorsement.agreement";
    /**
     * Maps the site code received as the country field to the language code sent with each
     * template query; a country outside the three keys gives a null language.
     */
    private static final Map<String, String> SITE_REGION_MAP = new HashMap<>();

    static {
        SITE_REGION_MAP.put("cn", "zh_cn");
        SITE_REGION_MAP.put("ove", "en_us");
        SITE_REGION_MAP.put("ru", "ru_ru");
    }

    /**
     * Reads nothing from data and passes the service's team list string to the page unchanged.
     */
    public static class GetUserTeamListHandler implements CefQueryHandler {

        @Override
        public void onQuery(@NotNull String data, @NotNull CefQueryCallback callback) {
            LOGGER.info("Start to Agc GetUserTeamListHandler");
            callback.success(UserProjectAppService.getUserTeamList());
        }

    }

    public static class GetAppProjectInfoHandler implements CefQueryHandler {

        @Override
        public void onQuery(@NotNull String data, @NotNull CefQueryCallback callback) {
            LOGGER.info("Start to Agc GetAppProjectInfoHandler");
            JSONObject jsonObject = JSON.parseObject(data, JSONObject.class);
            String teamId = jsonObject.getString("teamId");
            String uid = jsonObject.getString("uid");
            String packageName = jsonObject.getString("packageName");
            // The service result is serialized with fastjson, so the page receives a JSON string
            // rather than a Java object.
            String rspString = JSONObject.toJSONString(UserProjectAppService.getAppProjectInfo(teamId, uid, packageName));
            callback.success(rspString);
        }

    }

    public static class GetAgcOpenUrlHandler implements CefQueryHandler {

        @Override
        public void onQuery(@NotNull String data, @NotNull CefQueryCallback callback) {
            LOGGER.info("Start to Agc GetAgcOpenUrlHandler");
            JSONObject jsonObject = JSON.parseObject(data, JSONObject.class);
            UserProjectAppService.getAgcOpenUrl(jsonObject);
        }
    }

    /**
     * Tells the page whether the user may sign agreements and which agreement templates still need
     * signing.
     */
    public static class GetAgcUnSignAgreementHandler implements CefQueryHandler {

        @Override
        public void onQuery(@NotNull String data, @NotNull CefQueryCallback callback) {
            LOGGER.info("Start to Agc GetAgcOpenUrlHandler");
            JSONObject jsonObject = JSON.parseObject(data, JSONObject.class);
            String teamId = jsonObject.getString("teamId");
            String uid = jsonObject.getString("uid");
            String country = jsonObject.getString("country");
            // Agreement types come from the config bundle as one comma-separated value, so a value
            // such as "a,b" gives the list [a, b].
            List<String> agrTypeList = Arrays.asList(AgcConfigBundle.message("agc.agreement.num").split(","));
            AgcUnSignAgreementRsp rsp = new AgcUnSignAgreementRsp();
            // The permission flag is only reported to the page; a false value does not stop the
            // queries below.
            rsp.setIsSignPermission(true);
            if (!isSignPermission(teamId, uid)) {
                rsp.setIsSignPermission(false);
            }
            List<DeveloperDetailSignatureInfo> signInfoList = UserProjectAppService.queryAgreementInfos(
                    teamId, uid, country, agrTypeList);
            List<QueryAgreementTemplateInfo> queryTemplateInfoList = new ArrayList<>();
            // A null or empty status list is answered as a failure, unlike an empty template-query
            // list below, which is answered as a success.
            if (CollectionUtils.isEmpty(signInfoList)) {
                LOGGER.error("query agreement info is empty");
                callback.failure(1, "query agreement info is empty");
                return;
            }
            // Only agreements that are unsigned, or outdated and forced, need a template
            signInfoList.forEach(signInfo -> {
                QueryAgreementTemplateInfo queryAgreementTemplateInfo = new QueryAgreementTemplateInfo();
                // Example: for statuses UNSIGN, SIGN_NOT_NEW with forced sign false, and
                // SIGN_NOT_NEW with forced sign true, the first and third build queries and the
                // second is skipped; each query asks for the latest version in the request's
                // country and its mapped language.
                if (ContextConstants.SignStatus.SIGN_NOT_NEW.equals(signInfo.getSignStatus()) && signInfo.isIsForcedSign()
                        || ContextConstants.SignStatus.UNSIGN.equals(signInfo.getSignStatus())) {
                    queryAgreementTemplateInfo.setAgrType(signInfo.getAgrType());
                    queryAgreementTemplateInfo.setCountry(country);
                    queryAgreementTemplateInfo.setVersion(signInfo.getLatestVersion());
                    queryAgreementTemplateInfo.setLanguage(SITE_REGION_MAP.get(country));
                    queryTemplateInfoList.add(queryAgreementTemplateInfo);
                }
            });

            // With nothing left to sign, the reply carries only the permission flag and no
            // template list.
            if (CollectionUtils.isEmpty(queryTemplateInfoList)) {
                LOGGER.info("There is no agreement to sign");
                callback.success(JSONObject.toJSONString(rsp));
            } else {
                List<AgreementTemplateInfo> templateInfoList = UserProjectAppService.getAgreementTemplateInfos(
                        teamId, uid, queryTemplateInfoList);
                if (CollectionUtils.isEmpty(templateInfoList)) {
                    LOGGER.error("get agreement template info error");
                    callback.failure(1, "get agreement template info error");
                    return;
                }
                rsp.setTemplateInfoList(templateInfoList);
                callback.success(JSONObject.toJSONString(rsp));
            }
        }

        /**
         * A user whose uid equals the team id counts as permitted without a service call; any
         * other user needs AGC_SIGN_PERMISSION in the permission list the service returns, and a
         * null or empty list means no permission.
         */
        private boolean isSignPermission(String teamId, String uid) {
            if (teamId.equals(uid)) {
                return true;
            } else {
                List<String> userPermission = UserProjectAppService.getUserPermission(teamId, uid);
                if (CollectionUtils.isEmpty(userPermission)) {
                    return false;
                }
                return userPermission.contains(AGC_SIGN_PERMISSION);
            }
        }
    }

    /**
     * Submits the signatures the page sends as a JSON array string under signatureList, and
     * returns the service's ConnectRet to the page as JSON.
     */
    public static class AgcSignAgreementHandler implements CefQueryHandler {

        @Override
        public void onQuery(@NotNull String data, @NotNull CefQueryCallback callback) {
            LOGGER.info("Start to Agc GetAgcOpenUrlHandler");
            JSONObject jsonObject = JSON.parseObject(data, JSONObject.class);
            String teamId = jsonObject.getString("teamId");
            String uid = jsonObject.getString("uid");
            List<DeveloperSignatureInfo> signatureList = JSONObject.parseArray(jsonObject.getString("signatureList"),
                    DeveloperSignatureInfo.class);
            ConnectRet rspRet = UserProjectAppService.signAgreementInfos(teamId, uid, signatureList, callback);
            // null: the service has already answered the failure.
            if (rspRet != null) {
                callback.success(JSONObject.toJSONString(rspRet));
            }
        }
    }

}
