/*
 * Calls remote console services over HTTP for the signed-in user to list teams, look up apps and
 * their projects, open cloud services, query and sign agreements and read permissions, and it
 * opens console pages in the default browser. Each remote call resolves an endpoint by key through
 * ProjectUtil.getAgcRequestUrl, builds headers from team and user ids with
 * HttpUtil.buildHeaderMap, sends a GET or POST, parses the JSON body with fastjson and compares
 * the ret code with EnumReturnCode.OK. Depending on the method, a failure shows up as an error
 * message on the returned object, as a null return, or as a numbered callback failure.
 * getAppProjectInfo chains an app lookup by package name with a project lookup by id and merges
 * the two. openServiceOrders stores its result in the static OpenServices holder, which
 * printOpenServices reads afterwards.
 */
package com.huawei.deveco.projectmgmt.agc.service;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.common.bean.LoginAccount;
import com.huawei.deveco.projectmgmt.agc.model.ConnectRet;
import com.huawei.deveco.projectmgmt.agc.model.GetProjectAppRsp;
import com.huawei.deveco.projectmgmt.agc.model.ProjectAppBriefInfo;
import com.huawei.deveco.projectmgmt.agc.model.amis.AppBriefInfo;
import com.huawei.deveco.projectmgmt.agc.model.amis.GetAppBriefInfoListRsp;
import com.huawei.deveco.projectmgmt.agc.model.cpms.GetProjectListRsp;
import com.huawei.deveco.projectmgmt.agc.model.cpms.OpenServiceOrderList;
import com.huawei.deveco.projectmgmt.agc.model.cpms.OpenServiceOrderListRsp;
import com.huawei.deveco.projectmgmt.agc.model.cpms.ServiceOrderStatus;
import com.huawei.deveco.projectmgmt.agc.model.privacy.AgreementTemplateInfo;
import com.huawei.deveco.projectmgmt.agc.model.privacy.DeveloperDetailSignatureInfo;
import com.huawei.deveco.projectmgmt.agc.model.privacy.DeveloperQuerySignInfo;
import com.huawei.deveco.projectmgmt.agc.model.privacy.DeveloperSignatureInfo;
import com.huawei.deveco.projectmgmt.agc.model.privacy.GetAgreementTemplateInfosRsp;
import com.huawei.deveco.projectmgmt.agc.model.privacy.QueryAgreementInfosRsp;
import com.huawei.deveco.projectmgmt.agc.model.privacy.QueryAgreementTemplateInfo;
import com.huawei.deveco.projectmgmt.agc.model.privacy.SignAgreementInfosRsp;
import com.huawei.deveco.projectmgmt.agc.model.ups.UserPermissionRsp;
import com.huawei.deveco.projectmgmt.agc.model.ups.UserTeamListRsp;
import com.huawei.deveco.projectmgmt.agc.util.AgcConfigBundle;
import com.huawei.deveco.projectmgmt.agc.util.ContextConstants;
import com.huawei.deveco.projectmgmt.agc.util.EnumReturnCode;
import com.huawei.deveco.projectmgmt.agc.util.EventLog;
import com.huawei.deveco.projectmgmt.agc.util.HttpUtil;
import com.huawei.deveco.projectmgmt.agc.util.ProjectUtil;
import com.huawei.deveco.projectmgmt.hos.gradle.signature.sign.utils.GrsAddress;
import com.intellij.ide.BrowserUtil;
import com.intellij.openapi.diagnostic.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.http.client.utils.URIBuilder;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicNameValuePair;
import org.cef.callback.CefQueryCallback;
import org.jetbrains.annotations.NotNull;

public class UserProjectAppService {
    private static final Logger LOG = Logger.getInstance(UserProjectAppService.class);

    /**
     * 默认项目空间
     */
    public static final String DEFAULT_BUCKET = "default-bucket";

    /**
     * 默认项目区域
     */
    public static final String DEFAULT_AREA = "CN";

    /**
     * 获取团队列表
     *
     * @return json
     */
    public static String getUserTeamList() {
        // Serializes the whole response. On failure the caller gets the same object type, with its
        // error message set.
        return getJsonString(getUserTeamListRsp());
    }

    /**
     * 获取团队列表rsp
     *
     * @return rsp
     */
    @NotNull
    public static UserTeamListRsp getUserTeamListRsp() {
        // Each early failure returns this empty object with only an error message set, so callers
        // test getErrorMsg rather than the team data.
        UserTeamListRsp rsp = new UserTeamListRsp();
        String agcUpsUrl = ProjectUtil.getAgcRequestUrl("agc.user.team.list");
        if (StringUtils.isEmpty(agcUpsUrl)) {
            LOG.warn("get agcUpsUrl is Empty from Grs");
            rsp.setErrorMsg(AgcConfigBundle.message("agc.user.team.list.error"));
            return rsp;
        }
        String uid = LoginAccount.getInstance().getUserId();
        LOG.info("get getUserTeamList by uid=" + uid);

        // Only the user id goes into the headers; the team id is null because the list is fetched
        // per user, not per team.
        Map<String, String> header = HttpUtil.buildHeaderMap(null, uid);
        String rspContent = HttpUtil.doGet(agcUpsUrl, header, new HashMap<>());
        if (StringUtils.isEmpty(rspContent)) {
            LOG.warn("getUserTeamList responseResult is Empty");
            rsp.setErrorMsg("getUserTeamList responseResult is Empty");
            return rsp;
        }

        // If parsing throws, the assignment never completes, so the catch block still sets the
        // message on the empty object created above.
        try {
            rsp = JSON.parseObject(rspContent, UserTeamListRsp.class);
            // A non-OK ret keeps the parsed payload and adds an error message that combines the
            // bundle text with the service message.
            if (EnumReturnCode.OK.getCode() != rsp.getRet().getCode()) {
                LOG.warn("fail to invoke getUserTeamList from UPS, uid: "
                        + uid + ",retCode: " + rsp.getRet().getCode() + ", msg: " + rsp.getRet().getMsg());
                rsp.setErrorMsg(AgcConfigBundle.message("agc.user.team.list.error") + rsp.getRet().getMsg());
            }
        } catch (JSONException e) {
            LOG.warn("invalid rspContent=" + rspContent + ", errorMessage = " + e.getMessage());
            rsp.setErrorMsg(AgcConfigBundle.message("agc.user.team.list.error") + ", invalid rspContent");
        }

        return rsp;
    }

    @NotNull
    private static String getJsonString(UserTeamListRsp rsp) {
        // Serializes the response with fastjson, for callers that need a JSON string.
        return JSONObject.toJSONString(rsp);
    }

    /**
     * 一次性获取全部项目所需的数据
     *
     * @param teamId    团队ID
     * @param uid       用户id
     * @param packageName 包名
     * @return 返回数据
     */
    public static GetProjectAppRsp getAppProjectInfo(String teamId, String uid, String packageName) {
        // The checks below give three outcomes. An error message means a remote failure. An empty
        // response with no message means no app uses the package name. A filled list holds the
        // matched apps with whatever project details could be merged in.
        LOG.info("Start to getAppProjectInfo, uid: " + uid + ", teamId: " + teamId + ", packageName: " + packageName);
        GetProjectAppRsp rsp = new GetProjectAppRsp();
        // AMIS: 通过packageName获取应用信息
        GetAppBriefInfoListRsp getAppBriefInfoListRsp = getAppBriefInfoList(teamId, uid, packageName);
        // The app lookup's error message is copied unchanged, so the caller sees the same text the
        // lookup produced.
        if (StringUtils.isNotEmpty(getAppBriefInfoListRsp.getErrorMsg())) {
            rsp.setErrorMsg(getAppBriefInfoListRsp.getErrorMsg());
            return rsp;
        }
        // An empty app list is not treated as a failure: rsp comes back with no error and no list.
        if (CollectionUtils.isEmpty(getAppBriefInfoListRsp.getAppInfos())) {
            LOG.info("getAppInfos is empty");
            return rsp;
        }

        // Only apps whose package type equals HARMONY are kept. If apps exist but none of them
        // match, that is reported as an error, unlike the empty case above.
        List<AppBriefInfo> appBriefinfos = getAppBriefInfoListRsp.getAppInfos().stream()
                .filter(appBriefInfo -> ContextConstants.AppType.HARMONY.equals(appBriefInfo.getPackageType()))
                .collect(Collectors.toList());
        if (CollectionUtils.isEmpty(appBriefinfos)) {
            rsp.setErrorMsg("Harmony app is not exist");
            return rsp;
        }

        List<ProjectAppBriefInfo> projectBriefInfoList = buildProjectAppBriefInfo(appBriefinfos);
        // 无关联项目，直接返回
        List<String> projectList =
        projectBriefInfoList.stream().map(ProjectAppBriefInfo::getProjectId).filter(StringUtils::isNotEmpty)
            .distinct().collect(Collectors.toList());
        // If no app is linked to a project, the apps are returned without a second call, and their
        // project name and site fields stay unset.
        if (CollectionUtils.isEmpty(projectList)) {
            LOG.info("Dissociative app, projectId is empty");
            rsp.setProjectBriefInfoList(projectBriefInfoList);
            return rsp;
        }

        // CPMS: 通过projectId贯穿获取项目信息
        GetProjectListRsp projectListRsp = getProjectInfoList(teamId, uid, projectList);
        // On a project lookup failure the app list is discarded and only the error is returned.
        if (StringUtils.isNotEmpty(projectListRsp.getErrorMsg())) {
            rsp.setErrorMsg(projectListRsp.getErrorMsg());
            return rsp;
        }
        // Every project is compared with every app. Each app whose projectId matches receives the
        // project's name, siteId and enableSites, so several apps in one project all get filled.
        // Apps with no matching project keep those fields unset.
        projectListRsp.getProjectList().forEach(projectInfo -> {
            projectBriefInfoList.forEach(projectAppBriefInfo -> {
                if (StringUtils.equals(projectAppBriefInfo.getProjectId(), projectInfo.getProjectId())) {
                    projectAppBriefInfo.setProjectName(projectInfo.getName());
                    projectAppBriefInfo.setSiteId(projectInfo.getSiteId());
                    projectAppBriefInfo.setEnableSites(projectInfo.getEnableSites());
                }
            });
        });

        LOG.info("success to getAppProjectInfo");
        rsp.setProjectBriefInfoList(projectBriefInfoList);
        return rsp;
    }

    /**
     * Copies the app fields one to one, in input order. Project name and site fields are left for
     * getAppProjectInfo to fill in after the project lookup.
     */
    private static List<ProjectAppBriefInfo> buildProjectAppBriefInfo(List<AppBriefInfo> appBriefinfos) {
        List<ProjectAppBriefInfo> projectBriefInfoList = new ArrayList<>();
        appBriefinfos.forEach(appBriefInfo -> {
            ProjectAppBriefInfo projectAppBriefInfo = new ProjectAppBriefInfo();
            projectAppBriefInfo.setAppId(appBriefInfo.getAppId());
            projectAppBriefInfo.setAppName(appBriefInfo.getAppName());
            projectAppBriefInfo.setProjectId(appBriefInfo.getProjectId());
            projectAppBriefInfo.setDeviceTypes(appBriefInfo.getDeviceTypes());
            projectAppBriefInfo.setPackageType(appBriefInfo.getPackageType());
            projectAppBriefInfo.setInstallationFree(appBriefInfo.getInstallationFree());
            projectBriefInfoList.add(projectAppBriefInfo);
        });
        return projectBriefInfoList;
    }

    /**
     * Queries the AMIS app endpoint by package name. Only the team id goes into the headers; uid
     * is used only in log text. Every failure returns an object whose error message starts with
     * the agc.app.info.error bundle text.
     */
    private static GetAppBriefInfoListRsp getAppBriefInfoList(String teamId, String uid, String packageName) {
        GetAppBriefInfoListRsp rsp = new GetAppBriefInfoListRsp();
        // 获取AMIS获取应用信息接口的Url
        String agcAmisUrl = ProjectUtil.getAgcRequestUrl("agc.amis.app.info");
        if (StringUtils.isEmpty(agcAmisUrl)) {
            LOG.warn("get agcAmisUrl is Empty from Grs");
            rsp.setErrorMsg(AgcConfigBundle.message("agc.app.info.error"));
            return rsp;
        }

        // 构造获取应用信息的http请求
        Map<String, String> header = HttpUtil.buildHeaderMap(teamId, null);
        Map<String, String> params = new HashMap<>();
        // The package name is sent as the single query parameter packageNames.
        params.put("packageNames", packageName);

        LOG.info("Start to invoke AMIS get getAppBriefInfoList");
        String amisRspContent = HttpUtil.doGet(agcAmisUrl, header, params);
        if (StringUtils.isEmpty(amisRspContent)) {
            LOG.warn("rspContent is empty, getAppBriefInfoList");
            rsp.setErrorMsg(AgcConfigBundle.message("agc.app.info.error"));
            return rsp;
        }

        // On a parse failure rsp is still the empty object created at the start, so the error
        // message is set on that object.
        try {
            rsp = JSON.parseObject(amisRspContent, GetAppBriefInfoListRsp.class);
        } catch (JSONException e) {
            LOG.warn("invalid amisRspContent " + amisRspContent + ", errorMessage =" + e.getMessage());
            rsp.setErrorMsg(AgcConfigBundle.message("agc.app.info.error") + "invalid amisRspContent");
            return rsp;
        }
        // A parsed response with a non-OK code keeps its data, but the error message set here
        // makes getAppProjectInfo stop.
        if (EnumReturnCode.OK.getCode() != rsp.getRet().getCode()) {
            LOG.warn("fail to invoke getAppBriefInfoList from Amis, uid: "
                    + uid + ",retCode: " + rsp.getRet().getCode() + ", msg: " + rsp.getRet().getMsg());
            rsp.setErrorMsg(AgcConfigBundle.message("agc.app.info.error") + rsp.getRet().getMsg());
            return rsp;
        }
        return rsp;
    }

    /**
     * Queries the CPMS project endpoint for the given ids with both team and user headers. Any
     * failure, including an empty project list, is reported through the error message, using the
     * agc.cpms.project.info.error bundle text as prefix.
     */
    private static GetProjectListRsp getProjectInfoList(String teamId, String uid, List<String> projectList) {
        GetProjectListRsp rsp = new GetProjectListRsp();
        // 获取CPMS获取项目信息接口的Url
        String agcCpmsUrl = ProjectUtil.getAgcRequestUrl("agc.cpms.project.info");
        if (StringUtils.isEmpty(agcCpmsUrl)) {
            LOG.warn("get agcCpmsUrl is Empty from Grs");
            rsp.setErrorMsg(AgcConfigBundle.message("agc.cpms.project.info.error"));
            return rsp;
        }
        // 构造获取项目信息的http请求
        String projectIds = String.join("&", projectList);
        Map<String, String> header = HttpUtil.buildHeaderMap(teamId, uid);
        Map<String, String> params = new HashMap<>();
        // All ids go into one projectIds value joined with "&". For ["p1", "p2"] the value is
        // "p1&p2"; how it is escaped in the query is up to HttpUtil.doGet.
        params.put("projectIds", projectIds);

        LOG.info("Start to invoke CPMS getProjectInfoList");
        String cpmsRspContent = HttpUtil.doGet(agcCpmsUrl, header, params);
        if (StringUtils.isEmpty(cpmsRspContent)) {
            LOG.warn("rspContent is empty, getProjectInfoList");
            rsp.setErrorMsg(AgcConfigBundle.message("agc.cpms.project.info.error"));
            return rsp;
        }

        try {
            rsp = JSON.parseObject(cpmsRspContent, GetProjectListRsp.class);
        } catch (JSONException e) {
            LOG.warn("invalid cpmsRspContent " + cpmsRspContent + ", errorMessage =" + e.getMessage());
            rsp.setErrorMsg(AgcConfigBundle.message("agc.cpms.project.info.error") + "invalid cpmsRspContent");
            return rsp;
        }
        if (EnumReturnCode.OK.getCode() != rsp.getRet().getCode()) {
            LOG.warn("fail to invoke getProjectInfoList from CPMS, uid: "
                    + uid + ",retCode: " + rsp.getRet().getCode() + ", msg: " + rsp.getRet().getMsg());
            rsp.setErrorMsg(AgcConfigBundle.message("agc.cpms.project.info.error") + rsp.getRet().getMsg());
            return rsp;
        }
        // Unlike the app lookup, an empty project list counts as a failure here, so
        // getAppProjectInfo returns the error instead of unmatched apps.
        if (CollectionUtils.isEmpty(rsp.getProjectList())) {
            LOG.warn("fail to invoke getProjectInfoList from CPMS, uid:" + uid + " ProjectInfoList is Empty");
            rsp.setErrorMsg(AgcConfigBundle.message("agc.cpms.project.info.error") + "ProjectInfoList is Empty");
            return rsp;
        }

        return rsp;
    }

    /**
     * 开通项目服务，并记录各服务的开通状态
     */
    public static void openServiceOrders(String teamId, String uid, String projectId) {
        // Nothing is returned. Every failure is only logged and leaves the status list stored in
        // OpenServices as it was.
        LOG.info("Start to OpenServiceOrders, uid: " + uid + ", teamId: " + teamId + ", projectId: " + projectId);
        // 通过帮助函数 获取url
        String agcCpmsOrderUrl = ProjectUtil.getAgcRequestUrl("agc.cpms.open.service.order");
        if (StringUtils.isEmpty(agcCpmsOrderUrl)) {
            LOG.warn("Get agcCpmsOrderUrl is Empty from Grs.");
            return;
        }
        // 构造请求url
        LOG.info("Start to invoke CPMS OpenServiceOrders");
        // The target URI carries the project id and a fixed, comma-separated list of service names
        // as query parameters.
        String cpmsServiceURI = getCpmsServiceURI(projectId, agcCpmsOrderUrl);
        // 构造http请求header和body
        Map<String, String> header = HttpUtil.buildHeaderMap(teamId, uid);
        // The JSON body requests a cloud storage bucket using DEFAULT_BUCKET and DEFAULT_AREA.
        StringEntity stringEntity = buildStringEntity();
        // 发送post请求
        String cpmsRspContent = HttpUtil.doPostEntity(cpmsServiceURI, header, stringEntity);
        if (StringUtils.isEmpty(cpmsRspContent)) {
            LOG.warn("Get cpmsRspContent is Empty.");
            return;
        }
        // 获取响应对象
        OpenServiceOrderListRsp rsp = null;
        // rsp starts as null and is only read after a successful parse, because each failure path
        // above returns first.
        try {
            rsp = JSON.parseObject(cpmsRspContent, OpenServiceOrderListRsp.class);
        } catch (JSONException exception) {
            LOG.warn("Parse response failed! " + cpmsRspContent + ", error msg: " + exception.getMessage());
            return;
        }
        if (EnumReturnCode.OK.getCode() != rsp.getRet().getCode()) {
            LOG.warn("fail to invoke OpenServiceOrders from CPMS, uid: "
                    + uid + ",retCode: " + rsp.getRet().getCode() + ", msg: " + rsp.getRet().getMsg());
            return;
        }
        // Replaces any list stored by an earlier call, so OpenServices always reflects the latest
        // successful request.
        OpenServices.setServiceOrderStatusList(rsp.getServiceInfoList());
    }

    /**
     * 保存并打印服务开通状态
     */
    public static class OpenServices {
        /**
         * Static state shared across all callers. It holds the service statuses from the last
         * successful openServiceOrders and stays null until one succeeds.
         */
        private static List<ServiceOrderStatus> serviceOrderStatusList;

        /**
         * Stores the reference as given, with no copy, so later changes to the caller's list show
         * up here.
         */
        public static void setServiceOrderStatusList(List<ServiceOrderStatus> serviceOrderStatusList) {
            OpenServices.serviceOrderStatusList = serviceOrderStatusList;
        }

        /**
         * Requires a list to have been stored first. Each service with status SUCCESS is logged as
         * info and each with status FAILD as an error; services with any other status produce no
         * event.
         */
        public static void printOpenServices(com.intellij.openapi.project.Project project) {
            serviceOrderStatusList.forEach(serviceOrderStatus -> {
                if (serviceOrderStatus.getStatus().equals(ContextConstants.ServiceOrderStatus.SUCCESS)) {
                    EventLog.info(project, "open.service.succeed", serviceOrderStatus.getServiceName());
                }
                if (serviceOrderStatus.getStatus().equals(ContextConstants.ServiceOrderStatus.FAILD)) {
                    EventLog.error(project, "open.service.failed", serviceOrderStatus.getServiceName());
                }
            });
        }

    }

    /**
     * URIBuilder.setParameters replaces any query parameters already present in the base URL with
     * these two.
     */
    private static String getCpmsServiceURI(String projectId, String agcCpmsOrderUrl) {
        try {
            return new URIBuilder(agcCpmsOrderUrl)
                    .setParameters(
                            new BasicNameValuePair("projectId", projectId),
                            new BasicNameValuePair("serviceNames",
                                    "database,hosting,function,auth,apiGateway,cloudstorage")
                    )
                    .build()
                    .toString();
        } catch (URISyntaxException e) {
            // A malformed base URL is rethrown as an unchecked IllegalStateException, so
            // openServiceOrders does not catch it and the exception reaches its caller.
            throw new IllegalStateException(e);
        }
    }

    @NotNull
    private static StringEntity buildStringEntity() {
        StringEntity stringEntity;
        try {
            // The StringEntity constructor declares UnsupportedEncodingException, which the catch
            // below rethrows unchecked. setContentType only sets the Content-Type header to
            // application/json.
            stringEntity =
            new StringEntity(OpenServiceOrderList.createCloudStorageDefaultBucket("", DEFAULT_BUCKET, DEFAULT_AREA));
            stringEntity.setContentType("application/json");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return stringEntity;

    }

    /**
     * 打开默认浏览器，进行AGC上跳转
     *
     * @param jsonObject url key
     */
    public static void getAgcOpenUrl(JSONObject jsonObject) {
        // Missing JSON fields come back as null. Only the branch selected by key reads the other
        // fields it needs.
        String key = jsonObject.getString("key");
        String appId = jsonObject.getString("appId");
        String projectId = jsonObject.getString("projectId");
        String packageName = jsonObject.getString("packageName");
        String agreementUrl = jsonObject.getString("url");
        String atomic = jsonObject.getString("isAtomic");

        LOG.info("start to getAgcOpenUrl, appId: " + appId + ", packageName: " + packageName + ", projectId: "
                + projectId);
        // An empty key is only logged. No key check below matches it, so no browser page is
        // opened.
        if (StringUtils.isEmpty(key)) {
            LOG.warn("Url key is empty");
        }
        // The console base address comes from GrsAddress. The branches that build their URL from
        // it append a path read from the message bundle.
        String agcOpenUrl = GrsAddress.AGC_DEVELOPER.getGrsAddress();
        // The key checks are separate ifs, not else-ifs, but the keys are distinct literals, so at
        // most one branch runs.
        if ("goToDataLocation".equals(key)) {
            LOG.info("get goToDataLocation url");
            String path = AgcConfigBundle.message("agc.console.data.location.path");
            // Both the project id and the app id are substituted into the path before it is
            // appended to the base address.
            BrowserUtil.browse(getReplaceUrl(agcOpenUrl, path, projectId, appId));
        }
        if ("projectSetting".equals(key)) {
            LOG.info("get projectSetting url");
            String path = AgcConfigBundle.message("agc.console.project.set.path");
            BrowserUtil.browse(getReplaceUrl(agcOpenUrl, path, projectId, appId));
        }
        if ("createAppWithPkgName".equals(key)) {
            LOG.info("get createAppWithPkgName url");
            String path = AgcConfigBundle.message("agc.console.create.app.path");
            // The path is appended first, and the placeholders are then replaced across the whole
            // URL. For packageName "a.b" and isAtomic "true", ${packageName} becomes "a.b" and
            // ${isAtomic} becomes "true".
            agcOpenUrl += path;
            String agcUri = agcOpenUrl.replace("${packageName}", packageName);
            agcUri = agcUri.replace("${isAtomic}", atomic);
            LOG.info(agcUri);
            BrowserUtil.browse(agcUri);
        }
        if ("registerRealName".equals(key)) {
            LOG.info("get registerRealName url");
            String path = AgcConfigBundle.message("agc.real.name.verify.path");
            agcOpenUrl += path;
            BrowserUtil.browse(agcOpenUrl);
        }
        if ("agreement".equals(key)) {
            LOG.info("get agreement url");
            // The URL supplied in the request's url field is opened as given, with nothing
            // prepended.
            BrowserUtil.browse(agreementUrl);
        }
        if ("enableCloudDevLink".equals(key)) {
            LOG.info("get enableCloudDevLink url");
            String path = AgcConfigBundle.message("agc.enable.cloud.development.data.path");
            // These two bundle messages are opened directly without the base address, so each must
            // hold a complete URL.
            BrowserUtil.browse(path);
        }
        if ("connectCloudResource".equals(key)) {
            LOG.info("get connectCloudResource url");
            String path = AgcConfigBundle.message("agc.connect.cloud.resource.data.path");
            BrowserUtil.browse(path);
        }
        if ("addAppToProject".equals(key)) {
            LOG.info("get connectCloudResource url");
            String path = AgcConfigBundle.message("agc.console.project.add.path");
            // A null project id is passed so that only ${appId} is replaced. Any ${projectId} in
            // this path stays as it is.
            BrowserUtil.browse(getReplaceUrl(agcOpenUrl, path, null, appId));
        }
    }

    private static String getReplaceUrl(String agcOpenUrl, String path, String projectId, String appId) {
        // If the project id is empty, its placeholder is left in the path.
        if (StringUtils.isNotEmpty(projectId)) {
            path = path.replace("${projectId}", projectId);
        }
        // appId must not be null, because String.replace throws NullPointerException for a null
        // replacement. For path "/p/${projectId}/a/${appId}" with projectId "7" and appId "9", the
        // result is the base address followed by "/p/7/a/9".
        path = path.replace("${appId}", appId);
        return agcOpenUrl + path;
    }

    /**
     * Returns null for every failure: no URL, empty body, unparsable body or a non-OK code. On
     * success it returns the service's sign info list.
     */
    public static List<DeveloperDetailSignatureInfo> queryAgreementInfos(String teamId, String uid, String country,
                                                                         List<String> agrTypeList) {
        String agcPrivacyUrl = ProjectUtil.getAgcRequestUrl("agc.query.agreement.url");
        if (StringUtils.isEmpty(agcPrivacyUrl)) {
            LOG.warn("get agcPrivacyOrderUrl is Empty from Grs");
            return null;
        }
        Map<String, String> header = HttpUtil.buildHeaderMap(teamId, uid);
        List<DeveloperQuerySignInfo> querySignInfoList = new ArrayList<>();
        // Builds one query entry per type, all with the same country. ["1", "2"] with country "CN"
        // gives two entries. A type that is not an integer makes Integer.valueOf throw
        // NumberFormatException before any request is sent.
        agrTypeList.forEach(agrType -> {
            DeveloperQuerySignInfo developerQuerySignInfo = new DeveloperQuerySignInfo();
            developerQuerySignInfo.setAgrType(Integer.valueOf(agrType));
            developerQuerySignInfo.setCountry(country);
            querySignInfoList.add(developerQuerySignInfo);
        });
        String params = JSONObject.toJSONString(querySignInfoList);
        // The body is encoded explicitly as UTF-8 bytes, and the content type header is set to
        // JSON.
        ByteArrayEntity entity = new ByteArrayEntity(params.getBytes(StandardCharsets.UTF_8));
        entity.setContentType("application/json");
        LOG.info("Start to invoke privacy queryAgreementInfos");
        String privacyRspContent = HttpUtil.doPostEntity(agcPrivacyUrl, header, entity);
        if (StringUtils.isEmpty(privacyRspContent)) {
            LOG.warn("Get privacyRspContent is Empty.");
            return null;
        }
        QueryAgreementInfosRsp rsp;
        try {
            rsp = JSON.parseObject(privacyRspContent, QueryAgreementInfosRsp.class);
        } catch (JSONException exception) {
            LOG.warn("Fail to invoke privacy queryAgreementInfos, "
                    + "invalid privacyRspContent=" + privacyRspContent + ", errorMessage =" + exception.getMessage());
            return null;
        }
        if (EnumReturnCode.OK.getCode() != rsp.getRet().getCode()) {
            LOG.warn("fail to invoke privacy queryAgreementInfos, uid: "
                    + uid + ",retCode: " + rsp.getRet().getCode() + ", msg: " + rsp.getRet().getMsg());
            return null;
        }
        return rsp.getSignInfoList();
    }

    /**
     * Serializes the caller's query list as the POST body without changes. Like
     * queryAgreementInfos, it returns null for every failure and the template list on success.
     */
    public static List<AgreementTemplateInfo> getAgreementTemplateInfos(String teamId, String uid,
                                                                        List<QueryAgreementTemplateInfo> queryTemplateInfoList) {
        String agcPrivacyUrl = ProjectUtil.getAgcRequestUrl("agc.get.agreement.templateInfo.url");
        if (StringUtils.isEmpty(agcPrivacyUrl)) {
            LOG.warn("get getAgreementTemplateInfos is Empty from Grs");
            return null;
        }
        Map<String, String> header = HttpUtil.buildHeaderMap(teamId, uid);
        String params = JSONObject.toJSONString(queryTemplateInfoList);
        ByteArrayEntity entity = new ByteArrayEntity(params.getBytes(StandardCharsets.UTF_8));
        entity.setContentType("application/json");
        LOG.info("Start to invoke privacy getAgreementTemplateInfos");
        String privacyRspContent = HttpUtil.doPostEntity(agcPrivacyUrl, header, entity);
        if (StringUtils.isEmpty(privacyRspContent)) {
            LOG.warn("Get privacyRspContent is Empty.");
            return null;
        }
        GetAgreementTemplateInfosRsp rsp;
        try {
            rsp = JSON.parseObject(privacyRspContent, GetAgreementTemplateInfosRsp.class);
        } catch (JSONException exception) {
            LOG.warn("Fail to invoke privacy getAgreementTemplateInfos, "
                    + "invalid privacyRspContent=" + privacyRspContent + ", errorMessage =" + exception.getMessage());
            return null;
        }
        if (EnumReturnCode.OK.getCode() != rsp.getRet().getCode()) {
            LOG.warn("fail to invoke privacy getAgreementTemplateInfos, uid: "
                    + uid + ",retCode: " + rsp.getRet().getCode() + ", msg: " + rsp.getRet().getMsg());
            return null;
        }
        return rsp.getTemplateInfoList();
    }

    /**
     * Sends a GET with no query parameters. Returns null for every failure, and on success the
     * permission names taken from the response's permission object.
     */
    public static List<String> getUserPermission(String teamId, String uid) {
        String agcUpsPermissionUrl = ProjectUtil.getAgcRequestUrl("agc.ups.permission.url");
        if (StringUtils.isEmpty(agcUpsPermissionUrl)) {
            LOG.warn("get getUserPermission is Empty from Grs");
            return null;
        }
        Map<String, String> header = HttpUtil.buildHeaderMap(teamId, uid);
        LOG.info("Start to invoke ups getUserPermission");
        String upsRspContent = HttpUtil.doGet(agcUpsPermissionUrl, header, new HashMap<>());
        if (StringUtils.isEmpty(upsRspContent)) {
            LOG.warn("rspContent is empty, getUserPermission");
            return null;
        }
        UserPermissionRsp rsp;
        try {
            rsp = JSON.parseObject(upsRspContent, UserPermissionRsp.class);
        } catch (JSONException e) {
            LOG.warn("invalid upsRspContent=" + upsRspContent + ", errorMessage =" + e.getMessage());
            return null;
        }
        if (EnumReturnCode.OK.getCode() != rsp.getRet().getCode()) {
            LOG.warn("fail to invoke ups getUserPermission, uid: "
                    + uid + ",retCode: " + rsp.getRet().getCode() + ", msg: " + rsp.getRet().getMsg());
            return null;
        }
        return rsp.getPermission().getPermissions();
    }

    /**
     * Each failure stage reports its own code to the callback: 1 missing URL, 2 empty response, 3
     * unparsable response, 4 non-OK ret code. For stages 1 to 3 null is returned, otherwise the
     * service's ret object is returned to the caller.
     */
    public static ConnectRet signAgreementInfos(String teamId, String uid, List<DeveloperSignatureInfo> signatureList,
                                                @NotNull CefQueryCallback callback) {
        String agcPrivacyUrl = ProjectUtil.getAgcRequestUrl("agc.sign.agreement.url");
        if (StringUtils.isEmpty(agcPrivacyUrl)) {
            LOG.warn("get signAgreementInfos is Empty from Grs");
            callback.failure(1, "get agreement template info error");
            return null;
        }
        Map<String, String> header = HttpUtil.buildHeaderMap(teamId, uid);
        String params = JSONObject.toJSONString(signatureList);
        ByteArrayEntity entity = new ByteArrayEntity(params.getBytes(StandardCharsets.UTF_8));
        entity.setContentType("application/json");
        LOG.info("Start to invoke privacy signAgreementInfos");
        String privacyRspContent = HttpUtil.doPostEntity(agcPrivacyUrl, header, entity);
        if (StringUtils.isEmpty(privacyRspContent)) {
            LOG.warn("privacyRspContent is empty, signAgreementInfos");
            callback.failure(2, "privacyRspContent is empty, signAgreementInfos");
            return null;
        }
        // The object created here is replaced when parsing succeeds and is not returned on a parse
        // failure, because that path returns null.
        SignAgreementInfosRsp rsp = new SignAgreementInfosRsp();
        try {
            rsp = JSON.parseObject(privacyRspContent, SignAgreementInfosRsp.class);
        } catch (JSONException e) {
            LOG.warn("invalid privacyRspContent=" + privacyRspContent + ", errorMessage ={}" + e.getMessage());
            callback.failure(3, "invalid privacyRspContents");
            return null;
        }
        if (EnumReturnCode.OK.getCode() != rsp.getRet().getCode()) {
            LOG.warn("fail to invoke privacy signAgreementInfos, uid: "
                    + uid + ",retCode: " + rsp.getRet().getCode() + ", msg: " + rsp.getRet().getMsg());
            // After code 4 is reported, execution does not stop: the non-OK ret is still returned
            // below, so the caller can read its code and message.
            callback.failure(4, "fail to invoke privacy signAgreementInfos");
        }
        return rsp.getRet();
    }
}
