/*
 * Connects the project's automatic signing to a cloud signing service and to locally connected
 * devices. The HTTP methods build headers from the logged-in user id, the team id and the current
 * access token, then send requests through RequestAdapter. Each response goes to
 * buildGetResponseContent or buildPostResponseContent, which refresh the token and resend the
 * request once when RequestAdapter asks for a retry. The body is then parsed as JSON and mapped to
 * model objects, Optionals or ResultInfo messages. Device discovery runs the hdc tool, or a node
 * script for routers, through runCommand and turns the collected output lines into a map of udid
 * to device type. The certificate checks compare local .cer content with a profile and a keystore,
 * using ResultInfo objects that callers pass in and get back.
 */
package com.huawei.deveco.projectmgmt.hos.gradle.signature.sign.service;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.projectmgmt.ohos.signature.utils.SignFilePermissionUtil;
import com.huawei.deveco.common.bean.LoginAccount;
import com.huawei.deveco.hos.login.http.HttpClient;
import com.huawei.deveco.hos.login.service.RefreshTokenService;
import com.huawei.deveco.hos.login.util.CommonUtils;
import com.huawei.deveco.hos.login.web.HttpHeader;
import com.huawei.deveco.projectmgmt.hos.gradle.signature.permission.util.ConfigPermissionUtil;
import com.huawei.deveco.projectmgmt.hos.gradle.signature.sign.model.DownloadUrlInfo;
import com.huawei.deveco.projectmgmt.hos.gradle.signature.sign.model.DownloadUrlList;
import com.huawei.deveco.projectmgmt.hos.gradle.signature.sign.model.GetDeviceListRsp;
import com.huawei.deveco.projectmgmt.hos.gradle.signature.sign.model.HarmonyCertListResp;
import com.huawei.deveco.projectmgmt.hos.gradle.signature.sign.model.ProvisionInfoList;
import com.huawei.deveco.projectmgmt.hos.gradle.signature.sign.model.ProvisionInfoListResponse;
import com.huawei.deveco.projectmgmt.hos.gradle.signature.sign.model.QueryUserTeamResp;
import com.huawei.deveco.projectmgmt.hos.gradle.signature.sign.model.ResultInfo;
import com.huawei.deveco.projectmgmt.hos.gradle.signature.sign.model.UserTeamInfo;
import com.huawei.deveco.projectmgmt.hos.gradle.signature.sign.resources.SignatureMgmtBundle;
import com.huawei.deveco.projectmgmt.hos.gradle.signature.sign.utils.AutoGenerateKeyCSRUtil;
import com.huawei.deveco.projectmgmt.hos.gradle.signature.sign.utils.CommonUtil;
import com.huawei.deveco.projectmgmt.hos.gradle.signature.sign.utils.JsonUtil;
import com.huawei.deveco.projectmgmt.hos.gradle.signature.sign.utils.LocalStoreUtil;
import com.huawei.deveco.projectmgmt.hos.signature.jcefsign.service.SignManager;
import com.huawei.deveco.projectmgmt.ohos.signature.utils.AutoSignPathUtil;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosProjectModel;
import com.huawei.deveco.sdkmanager.core.api.PathAndApiVersion;
import com.huawei.deveco.sdkmanager.core.api.SdkException;
import com.huawei.deveco.sdkmanager.core.api.SdkInfoHandler;
import com.huawei.deveco.sdkmanager.core.domain.Component;
import com.huawei.deveco.sdkmanager.ohos.idea.api.OhIdeaSdkInfoHandler;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.SystemInfo;
import com.intellij.util.io.HttpRequests;
import com.intellij.util.io.RequestBuilder;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateFactory;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.entity.ByteArrayEntity;
import org.jetbrains.annotations.Nullable;

/**
 * Automatic Signing Service: cloud signing requests and connected device queries
 */
public class AutoSigningConfigsService {
    private static final Logger LOGGER = Logger.getInstance(AutoSigningConfigsService.class);
    private static final String CSR_FILE_SUFFIX = ".csr";
    /**
     * Matches one PEM certificate block non-greedily, so a file holding a chain of several blocks
     * yields one match per certificate; [\s\S] lets a block span line breaks.
     */
    private static final Pattern CERTIFICATE_PATTERN = Pattern.compile("-----BEGIN CERTIFICATE-----[\\s\\S]*?-----END CERTIFICATE-----");
    /**
     * findDev.js output must contain this as one whole line, compared as a list element, for
     * getRouterDevice to treat the run as successful.
     */
    private static final String ROUTER_RESULT_SUCCESS = "resp : 200";
    /**
     * deviceIndex value that selects the hdc path which also asks each device for its type; the
     * other value used, 0, gives every device the phone type instead.
     */
    private static final int DEVICE_INFO_INDEX = 1;
    /**
     * Checked only for deviceIndex 0: if hdc's first output line contains this text, the list
     * holds no targets and no udid lookup is attempted.
     */
    private static final String EMPTY_DEVICE = "Empty";
    /**
     * Connect timeout in milliseconds for the file download in downloadFile.
     */
    private static final int CONNECT_TIME_OUT = 5000;
    /**
     * Header line hdc may print before the targets; getUdidList skips it so it is not used as a
     * target id.
     */
    private static final String HDC_LIST_TARGETS = "List of targets attached:";
    /**
     * Device type used when the type query fails and for every device found through the
     * OpenHarmony hdc path.
     */
    private static final String DEFAULT_PHONE = "phone";

    /**
     * Text form of a parsed empty JSON array; comparing toString() against it lets an empty list
     * be treated the same as a missing one.
     */
    private static final String SQUARE_BRACKETS = "[]";
    /**
     * A udid line must be exactly this many characters; other output lines, such as error text
     * from the device shell, are dropped.
     */
    private static final int UDID_LENGTH = 64;
    /**
     * From this compile SDK version on, hdc calls add the -c flag and getOpenHdcTool switches from
     * hdc_std to hdc.
     */
    private static final int SDK_VERSION_API9 = 9;
    /**
     * containCerInProfile uses this header to find where the last certificate in a chain file
     * begins.
     */
    private static final String BEGIN_HEADER = "-----BEGIN CERTIFICATE-----";
    private static final String NEW_LINE = "\n";
    /**
     * Backslash followed by r, which is how JSON.toJSONString escapes a carriage return; removing
     * it lets a CRLF certificate file match the LF text stored in a profile.
     */
    private static final String ENTER_LINE = "\\r";

    /**
     * 获取用户已注册的团队列表
     *
     * @param project Current Project
     * @return map of team id to team name
     */
    public Map<String, String> getUserTeamList(Project project) {
        // Every failure path in this method returns a new empty map rather than null, so callers
        // can iterate the result without checks.
        String url = CommonUtil.getCloudRequestUrl("user.team");
        if (StringUtils.isEmpty(url)) {
            return new HashMap<>();
        }
        Map<String, String> header = new HashMap<>();
        // Built inline rather than through buildHeaderMap because no team is known yet, so no
        // teamId header is sent.
        header.put("uid", LoginAccount.getInstance().getUserId());
        header.put("oauth2Token", HttpHeader.getInstance().getHeaders().get("accessToken"));
        Optional<CloseableHttpResponse> responseResult = RequestAdapter.getInstance().get(url, header, new HashMap<>());
        if (!responseResult.isPresent()) {
            return new HashMap<>();
        }
        // The header map must be mutable: on a retry buildGetResponseContent writes the refreshed
        // token into it before sending again.
        String responseContent = buildGetResponseContent(responseResult.get(), project, url, new HashMap<>());
        if (StringUtils.isEmpty(responseContent)) {
            LOGGER.info("responseContent is null, getUserTeamList");
            return new HashMap<>();
        }
        JSONObject jsonObject = CommonUtil.parseProcess(responseContent);
        // A body without a teams entry is treated as having no teams.
        if (jsonObject == null || jsonObject.isEmpty() || jsonObject.get("teams") == null) {
            return new HashMap<>();
        }
        // Converts the JSONObject back to text so JsonUtil can bind it to the model class.
        QueryUserTeamResp result = JsonUtil.fromJson(JsonUtil.toJson(jsonObject), QueryUserTeamResp.class);
        if (result == null || result.getTeams().isEmpty()) {
            return new HashMap<>();
        }
        Map<String, String> teamMap = new HashMap<>();
        // Keys are team ids; a repeated id keeps the last name seen, and HashMap iteration order
        // is unspecified for callers that display the map.
        for (UserTeamInfo info : result.getTeams()) {
            teamMap.put(info.getId(), info.getName());
        }
        return teamMap;
    }

    /**
     * Get the certificate list
     *
     * @param teamId Team id
     * @param project the project open in the IDE
     * @return certList Certificate information.
     */
    public Optional<HarmonyCertListResp> getCertificateList(String teamId, Project project) {
        // Header map built before the URL check, so each call reads the current user id and access
        // token.
        Map<String, String> header = buildHeaderMap(teamId);
        String url = CommonUtil.getCloudRequestUrl("get.cert");
        if (StringUtils.isEmpty(url)) {
            return Optional.empty();
        }
        Optional<CloseableHttpResponse> responseResult = RequestAdapter.getInstance().get(url, header, new HashMap<>());
        if (!responseResult.isPresent()) {
            return Optional.empty();
        }
        CloseableHttpResponse response = responseResult.get();
        String responseContent = buildGetResponseContent(response, project, url, header);
        // Logs only the ret.msg text extracted by responseMessage, not the raw body; a fresh
        // ResultInfo is used so the call has no side effects.
        LOGGER.info(String.format(Locale.ENGLISH, "getCertificateList_responseContent: %s", responseMessage(responseContent, new ResultInfo())));
        if (StringUtils.isEmpty(responseContent)) {
            return Optional.empty();
        }
        JSONObject jsonObject = CommonUtil.parseProcess(responseContent);
        // A certList of "[]" counts as missing, so a team that has no certificates gets
        // Optional.empty, the same as a failed request.
        if (jsonObject.isEmpty() || jsonObject.get("certList") == null || SQUARE_BRACKETS.equals(jsonObject.get("certList").toString())) {
            return Optional.empty();
        }
        HarmonyCertListResp result = JsonUtil.fromJson(JsonUtil.toJson(jsonObject), HarmonyCertListResp.class);
        return Optional.ofNullable(result);
    }

    /**
     * Add a certificate to get the certificate ID.
     *
     * @param teamId Team id
     * @param resultInfo certInfo
     * @param project    the project open in the IDE
     * @param bundleName module bundleName
     * @return ResultInfo
     */
    public ResultInfo addCertificate(String teamId, ResultInfo resultInfo, Project project, String bundleName) {
        Map<String, Object> params = new HashMap<>();
        // The CSR must already exist as a local file named by team and bundle plus .csr; an empty
        // or missing file stops here with an error before any network request.
        String certificateContent = getLocalFileContent(CommonUtil.getAutoSignFilePath(teamId, bundleName) + CSR_FILE_SUFFIX);
        if (StringUtils.isEmpty(certificateContent)) {
            return setErrorMessage(SignatureMgmtBundle.message("auto.sign.read.csrfile.error"), resultInfo);
        }
        params.put("csr", certificateContent);
        // The certificate name is derived from the team id only, with a .cer suffix.
        params.put("certName", CommonUtil.getAutoSignCerFileName(teamId, ".cer"));
        params.put("certType", "1");

        String url = CommonUtil.getCloudRequestUrl("add.cert");
        Map<String, String> header = buildHeaderMap(teamId);
        // Sent as a POST with form parameters; buildPostResponseContent resends it once with a
        // fresh token if a retry is required.
        CloseableHttpResponse response = RequestAdapter.getInstance().doPost(url, header, params);
        String responseContent = buildPostResponseContent(response, project, url, header, params);
        LOGGER.info(String.format(Locale.ENGLISH, "addCertificate_responseContent: %s", responseMessage(responseContent, new ResultInfo())));
        // Success is judged by the literal text "code":0 in the body rather than by parsing; on
        // success resultInfo comes back untouched, so whatever state the caller gave it is the
        // result.
        if (StringUtils.isEmpty(responseContent) || !responseContent.contains("\"code\":0")) {
            LOGGER.info("addCertificate fail");
            // With a status line available, responseErrorMessage picks a message from the status
            // code, reason phrase and body; without one, a generic download error message is set.
            if (response != null && response.getStatusLine() != null) {
                responseErrorMessage(response.getStatusLine().getStatusCode(), response.getStatusLine().getReasonPhrase(), responseContent, resultInfo);
                return resultInfo;
            } else {
                return setErrorMessage(SignatureMgmtBundle.message("auto.sign.download.cer.error"), resultInfo);
            }
        }
        return resultInfo;
    }

    /**
     * Get device list
     *
     * @param teamId Team id
     * @param project The project open in the IDE
     * @return devices List
     */
    public Optional<GetDeviceListRsp> getDeviceList(String teamId, Project project) {
        Map<String, String> header = buildHeaderMap(teamId);
        String url = CommonUtil.getCloudRequestUrl("get.device");
        Map<String, String> params = new HashMap<>();
        // Only one request is made, with start 1 and pageSize 100, so entries beyond that first
        // page are not fetched.
        params.put("encodeFlag", "0");
        params.put("start", "1");
        params.put("pageSize", "100");
        Optional<CloseableHttpResponse> responseResult = RequestAdapter.getInstance().get(url, header, params);
        if (!responseResult.isPresent()) {
            LOGGER.info("getAppBriefInfo responseResult is null.");
            return Optional.empty();
        }
        CloseableHttpResponse response = responseResult.get();
        String responseContent = buildGetResponseContent(response, project, url, header, params);
        LOGGER.info(String.format(Locale.ENGLISH, "getDeviceList_responseContent: %s", responseMessage(responseContent, new ResultInfo())));
        if (StringUtils.isEmpty(responseContent)) {
            LOGGER.info("getDeviceList responseContent is null.");
            return Optional.empty();
        }
        JSONObject jsonObject = CommonUtil.parseProcess(responseContent);
        if (jsonObject == null || jsonObject.isEmpty()) {
            return Optional.empty();
        }
        Object resultObject = jsonObject.get("list");
        // An empty list is reported as Optional.empty, the same as a missing list, so callers
        // cannot tell a team with no devices from a failed call.
        if (resultObject == null || SQUARE_BRACKETS.equals(resultObject.toString())) {
            LOGGER.info("getDeviceList: The application does not exist.");
            return Optional.empty();
        }
        GetDeviceListRsp result = JsonUtil.fromJson(JsonUtil.toJson(jsonObject), GetDeviceListRsp.class);
        return Optional.ofNullable(result);
    }

    /**
     * add device
     *
     * @param teamId Team id
     * @param udid device udid
     * @param deviceType device type
     * @param project The project open in the IDE
     * @return add device result
     */
    public String addDevice(String teamId, String udid, String deviceType, Project project) {
        String url = CommonUtil.getCloudRequestUrl("add.device");
        Map<String, String> header = buildHeaderMap(teamId);
        Map<String, Object> params = new HashMap<>();
        // Joins a random number below 3000 directly with the current millisecond time to make a
        // distinct name, for example 42 and 1000 give auto_sign_device_No.421000.
        params.put("deviceName", "auto_sign_device_No." + new SecureRandom().nextInt(3000) +
            System.currentTimeMillis());
        params.put("udid", udid);
        // The type name is sent as the numeric string chosen by coverDeviceType(String).
        params.put("deviceType", coverDeviceType(deviceType));
        CloseableHttpResponse response = RequestAdapter.getInstance().doPost(url, header, params);
        String responseContent = buildPostResponseContent(response, project, url, header, params);
        LOGGER.info(String.format(Locale.ENGLISH, "addDevice_responseContent: %s", responseMessage(responseContent, new ResultInfo())));
        // Return convention: an empty string means the device was added; any other value is a
        // localized error message meant for display.
        if (StringUtils.isEmpty(responseContent)) {
            LOGGER.info("addDevice responseContent is null.");
            return SignatureMgmtBundle.message("auto.sign.add.device.error");
        }
        JSONObject jsonObject = CommonUtil.parseProcess(responseContent);
        if (jsonObject == null || jsonObject.isEmpty()) {
            return SignatureMgmtBundle.message("auto.sign.add.device.error");
        }
        Object resultObject = jsonObject.get("ret");
        // Fails when ret is missing or empty or the body lacks "code":0, even if the HTTP request
        // itself succeeded.
        if (resultObject == null || SQUARE_BRACKETS.equals(resultObject.toString()) || !responseContent.contains("\"code\":0")) {
            LOGGER.info("addDevice responseContent is failed.");
            // The raw body is searched for specific code strings; 205389859 selects the
            // device-limit message and 205389857 the duplicate-device message, and anything else
            // gets the generic add-device error.
            if (responseContent.contains("205389859")) {
                return SignatureMgmtBundle.message("auto.sign.device.exceed.limit.error");
            } else if (responseContent.contains("205389857")) {
                return SignatureMgmtBundle.message("auto.sign.add.device.duplicate.error");
            }
            return SignatureMgmtBundle.message("auto.sign.add.device.error");
        }
        LOGGER.info(String.format(Locale.ENGLISH, "addDevice_responseContent: %s", responseMessage(responseContent, new ResultInfo())));
        return "";
    }

    /**
     * reapply url
     *
     * @param teamId Team id
     * @param sourceUrl String
     * @param filePath String
     * @param project The project open in the IDE
     * @param resultInfo ResultInfo
     * @return boolean
     */
    public boolean download(String teamId, String sourceUrl, String filePath, Project project, ResultInfo resultInfo) {
        // Asks the service to reissue a download URL for sourceUrl, then fetches the file from the
        // reissued URL into filePath.
        String url = CommonUtil.getCloudRequestUrl("reapply.url");
        Map<String, Object> params = new HashMap<>();
        params.put("sourceUrls", sourceUrl);
        Map<String, String> header = buildHeaderMap(teamId);
        CloseableHttpResponse response = RequestAdapter.getInstance().doPost(url, header, params);
        String responseContent = buildPostResponseContent(response, project, url, header, params);
        LOGGER.info(String.format(Locale.ENGLISH, "download responseContent is: %s", responseMessage(responseContent, new ResultInfo())));
        if (StringUtils.isEmpty(responseContent)) {
            LOGGER.info("download responseContent is null.");
            return false;
        }
        JSONObject jsonObject = CommonUtil.parseProcess(responseContent);
        if (jsonObject == null || jsonObject.isEmpty()) {
            return false;
        }
        Object resultObject = jsonObject.get("urlsInfo");
        if (resultObject == null || SQUARE_BRACKETS.equals(resultObject.toString())) {
            LOGGER.info("download: The application does not exist.");
            return false;
        }
        // Binds the raw body, not the parsed object, to DownloadUrlList; only the first urlsInfo
        // entry's newUrl is downloaded.
        Optional<DownloadUrlList> downloadUrlList = Optional.ofNullable(JsonUtil.fromJson(responseContent, DownloadUrlList.class));
        if (downloadUrlList.isPresent()) {
            String newUrl = downloadUrlList.get().getUrlsInfo().get(0).getNewUrl();
            return downloadFile(newUrl, filePath, resultInfo);
        }
        return false;
    }

    /**
     * Returns true only when requestConnect wrote the whole file. An IOException whose message
     * contains the blocked-URL text marks resultInfo as failed with a no-permission message; any
     * other failure returns false and leaves resultInfo as it was.
     */
    private boolean downloadFile(String newUrl, String filePath, ResultInfo resultInfo) {
        try {
            RequestBuilder requestBuilder = HttpRequests.request(newUrl).productNameAsUserAgent().connectTimeout(CONNECT_TIME_OUT);
            return requestConnect(requestBuilder, filePath);
        } catch (IOException exception) {
            LOGGER.info(String.format(Locale.ENGLISH, "downloadFile: %s", exception.getMessage()));
            if (exception.getMessage().contains("403 Openproxy_Blocked_URL_list")) {
                resultInfo.setSuccess(false);
                resultInfo.setResultContent(SignatureMgmtBundle.message("auto.sign.no.download.permission.error"));
            }
        }
        return false;
    }

    /**
     * Reads exactly Content-Length bytes, or the whole stream when no length is given, into
     * memory before writing anything. If the stream ends
     * early, no file is written and false is returned. Permissions are changed only after a
     * complete write.
     */
    private boolean requestConnect(RequestBuilder requestBuilder, String filePath) throws IOException {
        // connect returns whatever the lambda returns, so the true or false below becomes the
        // method's result.
        return requestBuilder.connect(request -> {
            InputStream in = null;
            try (InputStream inputStream = request.getInputStream()) {
                in = new BufferedInputStream(inputStream);
                // getContentLength returns -1 when the server sent no length, which selects the
                // read-everything branch.
                int contentLength = request.getConnection().getContentLength();
                // With length 10 an empty 10-byte buffer is filled by the loop below; with -1
                // readAllBytes reads the whole stream, say 7 bytes, and offset and contentLength
                // both become 7, so the loop is skipped and the check passes.
                byte[] fileData = contentLength < 0 ? in.readAllBytes() : new byte[contentLength];
                int offset = contentLength < 0 ? fileData.length : 0;
                contentLength = contentLength < 0 ? fileData.length : contentLength;
                while (offset < contentLength) {
                    // A single read may return fewer bytes than asked for, so the loop continues
                    // until the buffer is full or the stream reports -1.
                    int readBytes = in.read(fileData, offset, fileData.length - offset);
                    if (readBytes == -1) {
                        break;
                    }
                    offset += readBytes;
                }
                if (offset != contentLength) {
                    return false;
                }
                // Opens filePath for writing, replacing any existing file, only after the full
                // content is in memory.
                try (FileOutputStream outputStream = new FileOutputStream(new File(filePath))) {
                    outputStream.write(fileData);
                    outputStream.flush();
                }
                SignFilePermissionUtil.changeFilePermission(filePath);
            } catch (IOException exception) {
                LOGGER.info(String.format(Locale.ENGLISH, "downloadFile: %s", exception.getMessage()));
                return false;
            } finally {
                // Closes the buffered wrapper; the try-with-resources also closes the underlying
                // request stream.
                CommonUtils.closeStream(in);
            }
            return true;
        });
    }

    /**
     * get provision list
     *
     * @param teamId Team id
     * @param appId String
     * @param project The project open in the IDE
     * @return ProvisionInfoListResponse
     */
    public ProvisionInfoListResponse getProvisionList(String teamId, String appId, Project project) {
        Map<String, String> header = buildHeaderMap(teamId);
        // This request also needs the application id as a header, so it is added to the fresh map
        // from buildHeaderMap.
        header.put("appId", appId);
        String url = CommonUtil.getCloudRequestUrl("get.provision");
        Map<String, String> params = new HashMap<>();
        params.put("encodeFlag", "0");
        params.put("start", "1");
        params.put("pageSize", "100");
        Optional<CloseableHttpResponse> responseResult = RequestAdapter.getInstance().get(url, header, params);
        if (!responseResult.isPresent()) {
            LOGGER.info("getProvisionList responseResult is null.");
            // Status -1 marks that no response was received at all, so callers can tell it apart
            // from a real HTTP status.
            return new ProvisionInfoListResponse(-1, Optional.empty());
        }
        CloseableHttpResponse response = responseResult.get();
        // The status is read from the original response before buildGetResponseContent may resend
        // the request, so a retried call still reports the first status.
        int statusCode = response.getStatusLine().getStatusCode();
        String responseContent = buildGetResponseContent(response, project, url, header, params);
        LOGGER.info(String.format(Locale.ENGLISH, "getProvisionList_responseContent: %s",
            responseMessage(responseContent, new ResultInfo())));
        if (StringUtils.isEmpty(responseContent)) {
            LOGGER.info("getProvisionList responseContent is null.");
            return new ProvisionInfoListResponse(statusCode, Optional.empty());
        }
        JSONObject jsonObject = CommonUtil.parseProcess(responseContent);
        if (jsonObject == null || jsonObject.isEmpty()) {
            return new ProvisionInfoListResponse(statusCode, Optional.empty());
        }
        Object resultObject = jsonObject.get("list");
        // An empty or missing list yields the status with Optional.empty, so callers can tell a
        // team without profiles from a failed request by looking at the status.
        if (resultObject == null || SQUARE_BRACKETS.equals(resultObject.toString())) {
            LOGGER.info("getProvisionList: The application does not exist.");
            return new ProvisionInfoListResponse(statusCode, Optional.empty());
        }
        ProvisionInfoList result = JsonUtil.fromJson(JsonUtil.toJson(jsonObject), ProvisionInfoList.class);
        return new ProvisionInfoListResponse(statusCode, Optional.ofNullable(result));
    }

    /**
     * add test provision
     *
     * @param teamId Team id
     * @param project The project open in the IDE
     * @param resultMessage Signature data
     * @param bundleName String
     * @param allBundleName String
     * @return add provision result
     */
    public ResultInfo addTestProvision(String teamId, Project project, ResultInfo resultMessage, String bundleName,
                                           String allBundleName) {
        String url = CommonUtil.getCloudRequestUrl("add.test.provision");
        Map<String, String> header = buildHeaderMap(teamId);
        // Building the entity also writes the bundle name and team id into the project's local
        // store.
        ByteArrayEntity entity = buildTestProvisionEntity(teamId, resultMessage, bundleName, project, allBundleName);
        CloseableHttpResponse response = RequestAdapter.getInstance().doPostEntity(url, entity, header);
        // A new ResultInfo is returned; resultMessage only supplies the certificate and device
        // lists for the request body.
        ResultInfo resultInfo = new ResultInfo();
        String responseContent = buildPostResponseContent(response, project, url, header, new HashMap<>());
        LOGGER.info(String.format(Locale.ENGLISH, "addProvision_responseContent: %s",
            responseMessage(responseContent, new ResultInfo())));
        if (StringUtils.isEmpty(responseContent)) {
            LOGGER.info("addProvision responseContent is null.");
            return setErrorMessage(SignatureMgmtBundle.message("auto.sign.add.profile.error"), resultInfo);
        }
        JSONObject jsonObject = CommonUtil.parseProcess(responseContent);
        if (jsonObject == null || jsonObject.isEmpty()) {
            resultInfo.setResultContent(SignatureMgmtBundle.message("auto.sign.add.profile.error"));
        }
        // Marks failure when "code":0 is absent but only returns early for the profile-limit code
        // 205389938; otherwise processing continues to the URL check below.
        if (StringUtils.isEmpty(responseContent) || !responseContent.contains("\"code\":0")) {
            // Copies ret.msg from the body into resultInfo's content, if present.
            responseMessage(responseContent, resultInfo);
            resultInfo.setSuccess(false);
            if (responseContent.contains("205389938")) {
                return setErrorMessage(SignatureMgmtBundle.message("auto.sign.test.provision.exceed.limit"), resultInfo);
            }
        }
        // The profile URL is returned as the single element of the result list.
        if (jsonObject.get("provisionFileUrl") != null) {
            List<String> result = new ArrayList<>();
            result.add(jsonObject.get("provisionFileUrl").toString());
            resultInfo.setResult(result);
        }
        return resultInfo;
    }

    /**
     * delete provision
     *
     * @param teamId Team id
     * @param id String
     * @return boolean
     */
    public boolean deleteProvision(String teamId, String id) {
        // The profile id goes into the URL query string, and the request body is built from an
        // empty parameter map.
        String url = CommonUtil.getCloudRequestUrl("delete.provision") + "?id=" + id;
        Map<String, String> header = buildHeaderMap(teamId);
        ByteArrayEntity entity = buildDeleteProvisionEntity(new HashMap<>());
        CloseableHttpResponse response = RequestAdapter.getInstance().doDelete(url, header, entity);
        if (response == null) {
            return false;
        }
        LOGGER.info("deleteProvision_responseContent");
        // The body is read directly without the token-refresh retry used by the GET and POST
        // paths.
        return parseDeleteResult(response);
    }

    /**
     * delete certificate
     *
     * @param teamId Team id
     * @param id String
     * @param project The project open in the IDE
     * @return boolean
     */
    public boolean deleteCertificate(String teamId, String id, Project project) {
        String url = CommonUtil.getCloudRequestUrl("delete.cert");
        Map<String, String> header = buildHeaderMap(teamId);
        Map<String, Object> params = new HashMap<>();
        List<String> certIdList = new ArrayList<>();
        certIdList.add(id);
        // The service takes a list of ids, so the single id is wrapped in a one-element list.
        params.put("certIds", certIdList);
        ByteArrayEntity entity = buildDeleteProvisionEntity(params);
        CloseableHttpResponse response = RequestAdapter.getInstance().doDelete(url, header, entity);
        if (response == null) {
            return false;
        }
        LOGGER.info("deleteCertificate_responseContent");
        return parseDeleteResult(response);
    }

    /**
     * Building the header Map
     *
     * @param teamId Team id
     * @return header Map
     */
    private Map<String, String> buildHeaderMap(String teamId) {
        // A new mutable map on each call, because the response builders overwrite oauth2Token in
        // it when they retry.
        Map<String, String> params = new HashMap<>();
        params.put("uid", LoginAccount.getInstance().getUserId());
        params.put("teamId", teamId);
        // The token is read at call time from the shared header holder, so a refresh done
        // elsewhere is picked up on the next call.
        params.put("oauth2Token", HttpHeader.getInstance().getHeaders().get("accessToken"));
        return params;
    }

    /**
     * 获取get请求的返回内容
     *
     * @param response 返回内容
     * @param project The project open in the IDE
     * @param url Gets the URL that requests the body content
     * @param header Request header
     * @return 返回response中的body内容
     */
    public String buildGetResponseContent(CloseableHttpResponse response, Project project, String url, Map<String, String> header) {
        // Delegates with an empty params map, so a retry resends the GET without query parameters.
        return buildGetResponseContent(response, project, url, header, new HashMap<>());
    }

    /**
     * Reads a GET response body; when RequestAdapter reports that a retry is needed, refreshes the
     * login token, writes the new token into the caller's header map and sends the GET again once
     * with the same params. Returns an empty string when the first or the retried response fails
     * checkResponse; there is no second retry.
     */
    private String buildGetResponseContent(CloseableHttpResponse response, Project project, String url,
                                           Map<String, String> header, Map<String, String> params) {
        if (RequestAdapter.getInstance().checkResponse(response, "buildGetResponseContent")) {
            return "";
        }
        String responseContent = null;
        CloseableHttpResponse retryResponse = null;
        // The first body is read before the retry check, so it is consumed even when it is then
        // replaced by the retried body.
        responseContent = HttpClient.getInstance().getString(response);
        if (RequestAdapter.getInstance().checkWhetherRetry(response)) {
            RefreshTokenService.getInstance().refresh(project);
            // Writes into the caller's map, so after a retry the caller's header holds the
            // refreshed token.
            header.put("oauth2Token", HttpHeader.getInstance().getHeaders().get("accessToken"));
            retryResponse = RequestAdapter.getInstance().get(url, header, params).orElse(null);
            if (retryResponse == null || RequestAdapter.getInstance().checkResponse(retryResponse, "retry getResponseContent")) {
                return "";
            }
            responseContent = HttpClient.getInstance().getString(retryResponse);
        }
        return responseContent;
    }

    /**
     * Gets the request body content of a post request
     *
     * @param response 返回内容
     * @param project The project open in the IDE
     * @param url Get URL for request body content
     * @param header Request header
     * @param params Request object
     * @return 返回response中的body内容
     */
    public String buildPostResponseContent(CloseableHttpResponse response, Project project, String url,
                                            Map<String, String> header, Map<String, Object> params) {
        // POST counterpart of buildGetResponseContent with the same single retry after a token
        // refresh; returns an empty string when the first or the retried response fails
        // checkResponse.
        if (RequestAdapter.getInstance().checkResponse(response, "buildPostResponseContent")) {
            return "";
        }
        String responseContent = null;
        CloseableHttpResponse retryResponse = null;
        responseContent = HttpClient.getInstance().getString(response);
        if (RequestAdapter.getInstance().checkWhetherRetry(response)) {
            RefreshTokenService.getInstance().refresh(project);
            header.put("oauth2Token", HttpHeader.getInstance().getHeaders().get("accessToken"));
            // The retry resends through doPost with the given params map, whatever method produced
            // the first response.
            retryResponse = RequestAdapter.getInstance().doPost(url, header, params);
            if (RequestAdapter.getInstance().checkResponse(retryResponse, "retry buildPostResponseContent")) {
                LOGGER.info("buildPostResponseContent responseContent is null.");
                return "";
            }
            responseContent = HttpClient.getInstance().getString(retryResponse);
        }
        return responseContent;
    }

    /**
     * Builds the JSON body for a debug profile and, as a side effect, stores the bundle name and
     * team id in the project's local store under three keys. The permission list comes from the
     * project's config or is empty when none is found. Returns null only if UTF-8 encoding is
     * reported unsupported.
     */
    @Nullable
    private ByteArrayEntity buildTestProvisionEntity(String teamId, ResultInfo resultMessage, String bundleName,
                                                     Project project, String allBundleName) {
        Map<String, Object> params = new HashMap<>();
        // For bundle com.example.app and team 123 the name is auto_debug_com.example.app_123.
        params.put("provisionName", "auto_debug_" + bundleName + "_" + teamId);
        params.put("certList", resultMessage.getCertList());
        // The package name sent to the service is allBundleName, while the local store below
        // records bundleName.
        params.put("packageName", allBundleName);
        params.put("deviceList", resultMessage.getDeviceList());

        List<String> restrictedPermissions = ConfigPermissionUtil.readConfigPermissions(project)
                .orElse(Collections.emptyList());

        params.put("permissionList", restrictedPermissions);
        LocalStoreUtil.store(project, "auto_debug_package_name", bundleName);
        LocalStoreUtil.store(project, "auto_debug_team_id", teamId);
        LocalStoreUtil.store(project, "auto_debug_bundleName", bundleName);
        String requestBody = JsonUtil.toJson(params);
        ByteArrayEntity entity = null;
        try {
            entity = new ByteArrayEntity(requestBody.getBytes("UTF-8"));
            entity.setContentType("application/json");
        } catch (UnsupportedEncodingException exception) {
            LOGGER.error("buildTestProvisionEntity:{}", new String[]{exception.getMessage()});
        }
        return entity;
    }

    @Nullable
    private ByteArrayEntity buildDeleteProvisionEntity(Map<String, Object> params) {
        // Same JSON-entity construction as for the test profile, without side effects; returns
        // null only on an encoding failure.
        String requestBody = JsonUtil.toJson(params);
        ByteArrayEntity entity = null;
        try {
            entity = new ByteArrayEntity(requestBody.getBytes("UTF-8"));
            entity.setContentType("application/json");
        } catch (UnsupportedEncodingException exception) {
            LOGGER.info(exception.getMessage());
        }
        return entity;
    }

    /**
     * Get the contents of the file
     *
     * @param filePath the path of local file
     * @return String
     */
    public String getLocalFileContent(String filePath) {
        StringBuilder stringBuilder = new StringBuilder();
        File file = new File(filePath);
        // A missing file skips reading entirely and falls through to the empty-string return.
        if (file.exists()) {
            // readLine accepts \n, \r\n or \r endings, so the text comes back with the platform
            // separator between lines whatever the file used.
            try (InputStreamReader reader = new InputStreamReader(Files.newInputStream(file.toPath()), StandardCharsets.UTF_8);
                 BufferedReader bufferedReader = new BufferedReader(reader)) {
                String line = bufferedReader.readLine();
                while (line != null) {
                    stringBuilder.append(line + System.lineSeparator());
                    line = bufferedReader.readLine();
                }
            } catch (IOException e) {
                LOGGER.info(String.format(Locale.ENGLISH, "getCertificateFile: %s", e.getMessage()));
                return "";
            }
            String result = stringBuilder.toString();
            // A file without any lines leaves the builder empty; returning here keeps the
            // substring below from using a negative end.
            if (StringUtils.isEmpty(result)) {
                return "";
            }
            // Drops the separator appended after the final line.
            // Example: lines "AB" and "CD" with "\n" give "AB\nCD". A missing or unreadable file
            // gives "".
            return result.substring(0, result.length() - System.lineSeparator().length());
        }
        return "";
    }

    /**
     * Call hdc to get device information
     *
     * @return ResultInfo
     */
    public ResultInfo getHarmonyDeviceInfo() {
        // The SDK lookup result decides which path is taken; its content holds either the SDK path
        // or error detail.
        ResultInfo resultInfo = CommonUtil.getSdkPath();
        // The message is built once up front and suffixed with a closing html tag for display.
        String errorMessage = SignatureMgmtBundle.message("auto.sign.hos.sdkpath.error",
            resultInfo.getResultContent()) + "</html>";
        if (!resultInfo.isSuccess()) {
            if (StringUtils.isNotEmpty(resultInfo.getResultContent())) {
                errorMessage = SignatureMgmtBundle.message("auto.sign.hos.sdkpath.error",
                    resultInfo.getResultContent()) + "</html>";
            }
            resultInfo.setResultContent(errorMessage);
        } else {
            // HarmonyOS hdc path with DEVICE_INFO_INDEX, so each device's type is also queried.
            resultInfo =
                checkDeviceInfo(resultInfo.getResultContent(), getHdcTool(), SignatureMgmtBundle.message("auto.sign.no" +
                ".device" + ".error"), DEVICE_INFO_INDEX);
        }
        // For OpenHarmony project models the toolchains hdc is queried as well; its failure is
        // only logged, so the HarmonyOS result above still stands.
        if (SignManager.getInstance().getProjectModel() instanceof OhosProjectModel) {
            ResultInfo openSdkResult = getOpenHdcFile();
            if (!openSdkResult.isSuccess()) {
                LOGGER.info(SignatureMgmtBundle.message("auto.sign.openharmony.sdkpath.error",
                    openSdkResult.getResultContent()));
            } else {
                // Index 0 here means these devices get the phone type without a type query.
                ResultInfo openResultInfo =
                    checkDeviceInfo(openSdkResult.getResultContent(), getOpenHdcTool(),
                        SignatureMgmtBundle.message(
                    "auto.sign.no.device.error"), 0);
                // A success from the OpenHarmony query overrides the earlier flag and content and
                // merges its devices, so a udid reported by both tools appears once.
                if (openResultInfo.isSuccess()) {
                    resultInfo.setSuccess(true);
                    resultInfo.setResultContent(openResultInfo.getResultContent());
                    resultInfo.getDeviceInfoMap().putAll(openResultInfo.getDeviceInfoMap());
                }
            }
        }
        return resultInfo;
    }

    /**
     * Runs hdc list targets, then resolves each target to udids; a successful listing that yields
     * no udid is turned into the no-device error.
     */
    private ResultInfo checkDeviceInfo(String sdkPath, String hdcTool, String message, int deviceIndex) {
        ResultInfo resultInfo = checkHarmonyDeviceInfo(sdkPath, hdcTool, message);
        if (!resultInfo.isSuccess()) {
            return resultInfo;
        }
        if (!resultInfo.getResult().isEmpty()) {
            // Any value other than DEVICE_INFO_INDEX is passed on as 0, which skips the type
            // query.
            if (deviceIndex == DEVICE_INFO_INDEX) {
                getUdidList(resultInfo, sdkPath, hdcTool, 1);
            } else {
                getUdidList(resultInfo, sdkPath, hdcTool, 0);
            }
        } else {
            setErrorMessage(SignatureMgmtBundle.message("auto.sign.no.device.error"), resultInfo);
        }
        // Catches the case where targets were listed but none produced a 64-character udid.
        if (resultInfo.getDeviceInfoMap().isEmpty()) {
            LOGGER.info(String.format(Locale.ENGLISH, "checkDeviceInfo:: %s", SignatureMgmtBundle.message("auto.sign.no.device.error")));
            setErrorMessage(SignatureMgmtBundle.message("auto.sign.no.device.error"), resultInfo);
        }
        return resultInfo;
    }

    /**
     * get device udid list
     *
     * @param resultInfo ResultInfo
     * @param sdkPath String
     * @param hdcTool String
     * @param deviceIndex int
     */
    private void getUdidList(ResultInfo resultInfo, String sdkPath, String hdcTool, int deviceIndex) {
        Map<String, String> deviceInfoMap = new HashMap<>();
        // For the OpenHarmony path a first line containing Empty means hdc listed no targets, so
        // the device map is left untouched.
        if (deviceIndex == 0 && resultInfo.getResult().get(0).contains(EMPTY_DEVICE)) {
            return;
        }
        for (int i = 0; i < resultInfo.getResult().size(); i++) {
            if (!HDC_LIST_TARGETS.equals(resultInfo.getResult().get(i))) {
                // Each line is tab-split and the first field is the target id for -t, for example
                // "ABC123\tUSB\tConnected" gives ABC123.
                String[] data = resultInfo.getResult().get(i).split("\t");
                ResultInfo result = getDeviceUdidAndType(data[0], deviceIndex, sdkPath, hdcTool);
                if (result.isSuccess() && !result.getDeviceInfoMap().isEmpty()) {
                    // Only the first udid of each target is kept, even if getDeviceUdidAndType
                    // found several valid ones.
                    String key = result.getDeviceInfoMap().keySet().stream().findFirst().get();
                    String value = result.getDeviceInfoMap().values().stream().findFirst().get();
                    deviceInfoMap.put(key, value);
                }
                // Success and content follow the last processed line, but are reset below whenever
                // any device was found.
                resultInfo.setSuccess(result.isSuccess());
                resultInfo.setResultContent(result.getResultContent());
            }
        }
        if (!deviceInfoMap.isEmpty()) {
            resultInfo.setSuccess(true);
            resultInfo.setResultContent("");
        }
        // Replaces the map even when empty, which checkDeviceInfo then reports as no device.
        resultInfo.setDeviceInfoMap(deviceInfoMap);
    }

    private ResultInfo checkHarmonyDeviceInfo(String path, String hdcTool, String message) {
        if (StringUtils.isEmpty(path)) {
            return setErrorMessage(message, new ResultInfo());
        }
        // path is joined directly to the tool name, so it must end with a separator; the SDK
        // directory is also the working directory.
        ProcessBuilder processBuilder = new ProcessBuilder(path + hdcTool, "list", "targets");
        File file = new File(path);
        processBuilder.directory(file);
        ResultInfo resultInfo = runCommand(processBuilder, message);
        // A failed run or an empty listing both carry the caller's no-device message.
        if (!resultInfo.isSuccess() || resultInfo.getResult().isEmpty()) {
            resultInfo.setResultContent(message);
            LOGGER.info(String.format(Locale.ENGLISH, "checkHarmonyDeviceInfo: %s", resultInfo.getResultContent()));
        }
        return resultInfo;
    }

    private ResultInfo getDeviceUdidAndType(String deviceId, int deviceIndex, String sdkPath, String hdcTool) {
        ResultInfo resultDeviceInfo = getDeviceUdid(deviceId, sdkPath, hdcTool);
        if (!resultDeviceInfo.isSuccess()) {
            return resultDeviceInfo;
        }
        Map<String, String> deviceInfoMap = new HashMap<>();
        // Only in the type-query mode is a device type asked for; the first output line is then
        // used for every udid of that target.
        if (deviceIndex == 1) {
            ResultInfo resultInfo = coverDeviceType(deviceId, sdkPath);
            if (!resultInfo.isSuccess()) {
                return resultInfo;
            }
            for (String udid : resultDeviceInfo.getResult()) {
                // Lines of any other length are dropped, so hdc error text is never stored as a
                // udid.
                if (StringUtils.isNotEmpty(udid) && udid.length() == UDID_LENGTH) {
                    deviceInfoMap.put(udid, resultInfo.getResult().get(0));
                }
            }
        } else {
            for (String udid : resultDeviceInfo.getResult()) {
                if (StringUtils.isNotEmpty(udid) && udid.length() == UDID_LENGTH) {
                    deviceInfoMap.put(udid, DEFAULT_PHONE);
                }
            }
        }
        LOGGER.info(String.format(Locale.ENGLISH, "getDeviceUdidAndType: %s", deviceInfoMap.size()));
        resultDeviceInfo.setDeviceInfoMap(deviceInfoMap);
        return resultDeviceInfo;
    }

    private ResultInfo getDeviceUdid(String deviceId, String path, String hdcTool) {
        // Asks the device shell for its udid; only the project's compile SDK version decides
        // whether -c is added.
        ProcessBuilder processBuilder = new ProcessBuilder(path + hdcTool, "-t", deviceId, "shell", "bm", "get", "-u");
        Integer apiVersion = SignManager.getInstance().getProjectModel().getCompileSdkVersion();
        if (apiVersion >= SDK_VERSION_API9) {
            processBuilder =
                new ProcessBuilder(path + hdcTool, "-c", "-t", deviceId, "shell", "bm", "get", "-u");
        }
        File file = new File(path);
        processBuilder.directory(file);
        ResultInfo responseInfo = runCommand(processBuilder, SignatureMgmtBundle.message("auto.sign.no.device.error"));
        // Empty output forces failure, so getDeviceUdidAndType returns before building a map.
        if (responseInfo.getResult().isEmpty()) {
            responseInfo.setSuccess(false);
            return responseInfo;
        }
        return responseInfo;
    }

    private ResultInfo coverDeviceType(String deviceId, String path) {
        ProcessBuilder processBuilder =
            new ProcessBuilder(path + getHdcTool(), "-t", deviceId, "shell", "getprop",
            "hw_sc.build.os.devicetype");
        Integer apiVersion = SignManager.getInstance().getProjectModel().getCompileSdkVersion();
        if (apiVersion >= SDK_VERSION_API9) {
            processBuilder =
                new ProcessBuilder(path + getHdcTool(), "-c", "-t", deviceId, "shell", "getprop",
                "hw_sc.build.os.devicetype");
        }
        File file = new File(path);
        processBuilder.directory(file);
        ResultInfo responseInfo = runCommand(processBuilder, SignatureMgmtBundle.message("auto.sign.no.device.error"));
        // Empty output, or output whose list text contains error, fail or inaccessible, is
        // replaced by a single phone entry, so callers always find a type at index 0.
        if (responseInfo.getResult().isEmpty() || responseInfo.getResult().toString().contains("error") ||
            responseInfo.getResult().toString().contains("fail") || responseInfo.getResult().toString().contains("inaccessible")) {
                LOGGER.info(String.format(Locale.ENGLISH, "coverDeviceType: %s", JSON.toJSONString(responseInfo.getResult())));
                responseInfo.setResult(Arrays.asList(DEFAULT_PHONE));
        }
        return responseInfo;
    }

    /**
     * run cmd listen result message
     *
     * @param processBuilder the process to start
     * @param resultContent the error message used when the command fails to run
     * @return ResultInfo
     */
    public ResultInfo runCommand(ProcessBuilder processBuilder, String resultContent) {
        // Merges stderr into stdout so error text is captured as lines too and only one pipe has
        // to be drained.
        processBuilder.redirectErrorStream(true);
        ResultInfo responseInfo = new ResultInfo();
        try {
            Process process = processBuilder.start();
            // Output is drained on a pooled thread so the process cannot block on a full pipe
            // while this thread waits.
            Future<?> reader = ApplicationManager.getApplication().executeOnPooledThread(() -> {
                try (InputStream is = process.getInputStream();
                     InputStreamReader isr = new InputStreamReader(is, StandardCharsets.UTF_8);
                     BufferedReader bufferedReader = new BufferedReader(isr)) {
                    readResult(bufferedReader, responseInfo);
                } catch (IOException e1) {
                    LOGGER.info(String.format(Locale.ENGLISH, "runCommand_IOException: %s", e1.getMessage()));
                    responseInfo.setSuccess(false);
                }
            });
            // After 10 seconds the process is destroyed, which closes its output and lets the
            // reader end; the reader then gets up to 10 more seconds.
            if (!process.waitFor(10, TimeUnit.SECONDS)) {
                LOGGER.warn("hdcCommand=time out!");
                process.destroy();
            }
            // A reader exception or timeout surfaces here and is mapped to the caller's error
            // message below.
            reader.get(10, TimeUnit.SECONDS);
            return responseInfo;
        } catch (IOException | InterruptedException | ExecutionException | TimeoutException e) {
            LOGGER.info(String.format(Locale.ENGLISH, "runCommand_InterruptedException: %s", e.getMessage()));
            return setErrorMessage(resultContent, responseInfo);
        }
    }

    private void readResult(BufferedReader bufferedReader, ResultInfo responseInfo) throws IOException {
        String line = bufferedReader.readLine();
        while (line != null) {
            // Blank lines are skipped, so result indexes count only non-empty output lines.
            if (StringUtils.isNotEmpty(line)) {
                responseInfo.getResult().add(line);
            }
            line = bufferedReader.readLine();
        }
    }

    /**
     * set error Message
     *
     * @param message the error message
     * @param resultInfo the result of ResultInfo
     * @return ResultInfo
     */
    public ResultInfo setErrorMessage(String message, ResultInfo resultInfo) {
        // Changes and returns the same instance, so callers can return it directly in one
        // statement.
        resultInfo.setSuccess(false);
        resultInfo.setResultContent(message);
        return resultInfo;
    }

    private static String getHdcTool() {
        String hdc = "hdc.exe";
        // Any system that is neither Linux nor Mac gets the .exe name.
        if (SystemInfo.isLinux || SystemInfo.isMac) {
            hdc = "hdc";
        }
        return hdc;
    }

    private static ResultInfo getOpenHdcFile() {
        ResultInfo sdkResult = new ResultInfo();
        try {
            // Looks up locally installed SDK components to find the toolchains folder matching the
            // project's compile SDK version.
            SdkInfoHandler sdkInfoHandler = new OhIdeaSdkInfoHandler();
            Map<PathAndApiVersion, Component> localComponents = sdkInfoHandler.getLocalSdks();
            int compileSdkVersion = SignManager.getInstance().getProjectModel().getCompileSdkVersion();
            // The version is stored first so a failure result carries it into the log message in
            // getHarmonyDeviceInfo.
            sdkResult.setResultContent(String.valueOf(compileSdkVersion));
            Component sdkComponent = localComponents.get(new PathAndApiVersion("toolchains", compileSdkVersion));
            if (sdkComponent != null && sdkComponent.getLocation() != null) {
                // A trailing separator is added so the hdc tool name can be appended directly.
                String path = AutoSignPathUtil.getSignCanonicalPath(sdkComponent.getLocation().toString())
                    + File.separator;
                LOGGER.info(String.format(Locale.ROOT, "AutoSign_getOhosHdcPath:%s",
                    getLastPath(sdkComponent.getLocation().toString())));
                if (!CommonUtil.checkCommandLine(path)) {
                    sdkResult.setSuccess(false);
                    return sdkResult;
                }
                sdkResult.setResultContent(path);
                return sdkResult;
            }
        } catch (SdkException sdkException) {
            sdkResult.setSuccess(false);
            return sdkResult;
        }
        // Reached when no toolchains component matches the version or it has no location.
        sdkResult.setSuccess(false);
        return sdkResult;
    }

    private static String getLastPath(String originalPath) {
        // Keeps the leading separator: on Unix /sdk/toolchains gives /toolchains; a path with no
        // separator is returned whole.
        int index = originalPath.lastIndexOf(File.separator);
        if (index >= 0) {
            return originalPath.substring(originalPath.lastIndexOf(File.separator));
        }
        return originalPath;
    }

    private static String getOpenHdcTool() {
        String hdc = "hdc_std.exe";
        if (SystemInfo.isLinux || SystemInfo.isMac) {
            hdc = "hdc_std";
        }
        int compileSdkVersion = SignManager.getInstance().getProjectModel().getCompileSdkVersion();
        // From API 9 on the same hdc tool as HarmonyOS is used instead of hdc_std.
        if (compileSdkVersion >= SDK_VERSION_API9) {
            hdc = getHdcTool();
        }
        return hdc;
    }

    private String responseMessage(String responseContent, ResultInfo resultInfo) {
        // Extracts ret.msg from a response body; ret is re-parsed from its own string form. When
        // ret or msg is absent, resultInfo's existing content is returned unchanged.
        JSONObject jsonObject = CommonUtil.parseProcess(responseContent);
        if (jsonObject.isEmpty() || jsonObject.get("ret") == null) {
            return resultInfo.getResultContent();
        }
        Object message = CommonUtil.parseProcess(jsonObject.get("ret").toString()).get("msg");
        if (message != null) {
            resultInfo.setResultContent(message.toString());
        }
        return resultInfo.getResultContent();
    }

    private String coverDeviceType(String deviceType) {
        // Both phone and any unrecognised name give "4"; a null deviceType throws
        // NullPointerException in a string switch.
        switch (deviceType) {
            case "liteWearable":
                return "1";
            case "wearable":
                return "2";
            case "tv":
                return "8";
            case "router":
                return "9";
            case "phone":
            default:
                return "4";
        }
    }

    /**
     * Empty body: only a 403 with the blocked-URL reason or a 401 whose reason contains
     * accessToken invalid is recognised. Non-empty body: 205389904 and 205389872 select fixed
     * messages. Anything else falls back to ret.msg below.
     */
    private void responseErrorMessage(int errorCode, String reasonPhrase, String responseContent, ResultInfo resultInfo) {
        String response = "";
        if (StringUtils.isEmpty(responseContent)) {
            if (errorCode == 403 && reasonPhrase.equals("Openproxy_Blocked_URL_list")) {
                resultInfo.setSuccess(false);
                response = SignatureMgmtBundle.message("auto.sign.no.download.permission.error");
            }
            if (errorCode == 401 && reasonPhrase.contains("accessToken invalid")) {
                resultInfo.setSuccess(false);
                response = SignatureMgmtBundle.message("auto.sign.login.invalidation.error");
            }
        } else if (responseContent.contains("205389904")) {
            resultInfo.setSuccess(false);
            response = SignatureMgmtBundle.message("auto.sign.no.harmony.user.error");
        } else if (responseContent.contains("205389872")) {
            resultInfo.setSuccess(false);
            response = SignatureMgmtBundle.message("auto.sign.certificate.exceed.limit.error");
        } else {
            LOGGER.info(String.format(Locale.ENGLISH, "responseErrorMessage: %s", responseContent));
        }
        // The ret.msg fallback is used only when no fixed message was chosen and the body lacks
        // "code":0.
        if (StringUtils.isEmpty(response) && !responseContent.contains("\"code\":0")) {
            response = responseMessage(responseContent, resultInfo);
        }
        // The chosen text, even an empty one, replaces resultContent, while the success flag is
        // set only in the branches above.
        resultInfo.setResultContent(response);
        LOGGER.info(String.format(Locale.ENGLISH, "responseErrorMessage: %s", response));
    }

    /**
     * check Certificate
     *
     * @param teamId Team id
     * @param bundleName module bundle name
     * @return boolean
     */
    public boolean checkCertificateValidate(String teamId, String bundleName) {
        String cerFileContent = "";
        try {
            // Replacing .csr with .cer in the suffix reads the certificate file stored beside the
            // CSR for this team and bundle.
            cerFileContent =
                Files.readString(Path.of(CommonUtil.getAutoSignFilePath(teamId, bundleName)
                + AutoSigningConfigsService.CSR_FILE_SUFFIX.replace(".csr"
                , ".cer")), StandardCharsets.UTF_8);
        } catch (IOException e) {
            LOGGER.info(String.format(Locale.ENGLISH, "read Certificate file to string error: %s", e.getMessage()));
            return false;
        }
        // Only checks that at least one PEM certificate block is present; dates and keys are not
        // examined here.
        Matcher matcher = CERTIFICATE_PATTERN.matcher(cerFileContent);
        if (!matcher.find()) {
            return false;
        }
        return true;
    }

    /**
     * 判断证书要素和证书的匹配性
     *
     * @param profileContent String
     * @param certificateContent String
     * @param storeFile String
     * @return ResultInfo
     */
    public ResultInfo checkCertificateInProfile(String profileContent, String certificateContent, String storeFile) {
        LOGGER.info("checkCertificateInProfile");
        // The profile must embed the certificate before its dates and keystore key are checked.
        ResultInfo resultInfo = containCerInProfile(profileContent, certificateContent);
        if (!resultInfo.isSuccess()) {
            return resultInfo;
        }
        // A fresh ResultInfo is used, with the store password taken from CommonUtil.
        return checkCertificateInValidityPeriod(new ResultInfo(), certificateContent, storeFile,
                CommonUtil.getStoreKey());
    }

    /**
     * 判断证书和证书的匹配性
     *
     * @param profileContent String
     * @param certificateContent String
     * @return ResultInfo
     */
    public ResultInfo containCerInProfile(String profileContent, String certificateContent) {
        if (certificateContent.lastIndexOf(BEGIN_HEADER) < 0) {
            return setErrorMessage(SignatureMgmtBundle.message("auto.sign.parse.profile.error"), new ResultInfo());
        }
        // Takes everything from the last PEM header to the end, adds a newline and JSON-escapes it
        // with quotes, then drops escaped carriage returns; a CRLF block thus becomes a quoted
        // string with only \n escapes, matching how it appears inside the profile's JSON.
        String lastCertificate = JSON.toJSONString(
                certificateContent.substring(certificateContent.lastIndexOf(BEGIN_HEADER)) + NEW_LINE)
                .replace(ENTER_LINE, "");
        // A plain substring test: the profile must contain the escaped, quoted text exactly.
        if (!profileContent.contains(lastCertificate)) {
            return setErrorMessage(SignatureMgmtBundle.message("auto.sign.certificate.inconsistent"), new ResultInfo());
        }
        return new ResultInfo();
    }

    /**
     * get the connected router device
     *
     * @param project The project open in the IDE
     * @return ResultInfo
     */
    public ResultInfo getRouterDevice(Project project) {
        ModuleManager moduleManager = ModuleManager.getInstance(project);
        com.intellij.openapi.module.Module[] modules = moduleManager.getModules();
        ResultInfo errorResultInfo = setErrorMessage(SignatureMgmtBundle.message("auto.sign.jsPath.error"), new ResultInfo());
        // A project with no modules returns the same error as a missing script path.
        if (modules.length == 0) {
            return errorResultInfo;
        }
        Optional<String> jsRouterPath = CommonUtil.getJsPath();
        if (jsRouterPath.isPresent() && CommonUtil.checkCommandLine(jsRouterPath.get())) {
            // Runs findDev.js with node from the script folder; node must be found on the process
            // PATH.
            ProcessBuilder processBuilder = new ProcessBuilder("node", "findDev.js");
            File file = new File(jsRouterPath.get());
            processBuilder.directory(file);
            ResultInfo resultInfo = runCommand(processBuilder, SignatureMgmtBundle.message(
                "auto.sign.no.device.error"));
            // The status line must appear as an exact output line for the run to count as
            // successful.
            if (!resultInfo.isSuccess() || resultInfo.getResult().isEmpty() ||
                !resultInfo.getResult().contains(ROUTER_RESULT_SUCCESS)) {
                resultInfo.setResultContent(SignatureMgmtBundle.message("auto.sign.jsPath.error"));
                LOGGER.info(String.format(Locale.ENGLISH, "getRouterDevice: %s", resultInfo.getResultContent()));
                return resultInfo;
            }
            return paraRouterData(resultInfo, errorResultInfo);
        }
        return errorResultInfo;
    }

    private ResultInfo paraRouterData(ResultInfo resultInfo, ResultInfo errorResultInfo) {
        // Expects the status line first and then a JSON array, possibly split over lines; "resp :
        // 200" followed by [{"udid":"X"}] gives X mapped to router. With fewer than two lines the
        // result is returned without a device map.
        if (resultInfo.getResult().size() >= 2) {
            // Removes the status line from the shared result list itself before joining the rest.
            resultInfo.getResult().remove(0);
            String[] res = new String[resultInfo.getResult().size()];
            resultInfo.getResult().toArray(res);
            String deviceStr = String.join("", res);
            JSONArray jsonArray = null;
            try {
                jsonArray = JSON.parseArray(deviceStr);
            } catch (JSONException jsonException) {
                // A parse failure uses errorResultInfo, while an empty array below marks
                // resultInfo itself as failed.
                return setErrorMessage(SignatureMgmtBundle.message(
                    "auto.sign.no.device.error"), errorResultInfo);
            }
            if (jsonArray == null || jsonArray.size() == 0) {
                return setErrorMessage(SignatureMgmtBundle.message(
                    "auto.sign.no.device.error"), resultInfo);
            }
            Map<String, String> routerDeviceInfo = new HashMap<>();
            for (int i = 0; i < jsonArray.size(); i++) {
                JSONObject deviceInfo = jsonArray.getJSONObject(i);
                // Every entry must have a udid; each becomes a router entry and repeated udids
                // collapse into one key.
                String uuid = deviceInfo.get("udid").toString();
                routerDeviceInfo.put(uuid, "router");
            }
            resultInfo.setDeviceInfoMap(routerDeviceInfo);
        }
        return resultInfo;
    }

    /**
     * get cerFingerprint
     *
     * @param storeFilePath String
     * @param storePassword String
     * @param keyAlias String
     * @return String
     */
    public String getCerFingerprint(String storeFilePath, String storePassword, String keyAlias) {
        String keyToolPath = AutoGenerateKeyCSRUtil.getKeyToolPath();
        ProcessBuilder processBuilder = new ProcessBuilder(AutoGenerateKeyCSRUtil.getKeyToolPath(), "-list",
                "-v", "-keystore", storeFilePath, "-storepass", storePassword);
        // Tool path, store path and password are checked together as one concatenated string
        // before anything runs.
        if (!CommonUtil.checkCommandLine(keyToolPath + storeFilePath + storePassword)) {
            return "";
        }
        ResultInfo responseInfo = runCommand(processBuilder, "");
        // Any output line containing Exception, such as a wrong password report, gives an empty
        // fingerprint.
        if (!responseInfo.isSuccess() || responseInfo.getResult().toString().contains("Exception")) {
            return "";
        }
        boolean isFind = false;
        // Once a line contains the lower-cased alias, the first later line containing SHA256 gives
        // the text after its first colon; "SHA256: AB:CD" gives " AB:CD" with a leading space. A
        // SHA256 line before the alias is ignored.
        for (String data : responseInfo.getResult()) {
            if (data.contains(keyAlias.toLowerCase(Locale.ROOT))) {
                isFind = true;
            }
            if (isFind && (data.contains("SHA256"))) {
                return data.substring(data.indexOf(":") + 1);
            }
        }
        return "";
    }

    private boolean parseDeleteResult(CloseableHttpResponse response) {
        // Reads the body directly with no token-refresh retry, so an expired token fails the
        // delete.
        String responseContent = HttpClient.getInstance().getString(response);
        LOGGER.info(String.format(Locale.ENGLISH, "deleteFile_responseContent: %s", responseMessage(responseContent,
            new ResultInfo())));
        if (StringUtils.isEmpty(responseContent)) {
            LOGGER.info("deleteFile responseContent is null.");
            return false;
        }
        JSONObject jsonObject = CommonUtil.parseProcess(responseContent);
        if (jsonObject == null || jsonObject.isEmpty()) {
            return false;
        }
        Object resultObject = jsonObject.get("ret");
        // Success needs a non-empty ret and the literal "code":0 in the body.
        if (resultObject == null || SQUARE_BRACKETS.equals(resultObject.toString()) ||
            !responseContent.contains("\"code\":0")) {
            LOGGER.info("deleteFile: The application does not exist.");
            return false;
        }
        return true;
    }

    /**
     * 检查证书的有效期
     *
     * @param resultInfo ResultInfo
     * @param cerFileContent String
     * @param storeFile String
     * @param key String
     * @return ResultInfo
     */
    public ResultInfo checkCertificateInValidityPeriod(ResultInfo resultInfo, String cerFileContent, String storeFile, String key) {
        // Every PEM block in the content is decoded and must be valid now; one expired or
        // not-yet-valid block fails the whole check with the invalidation message.
        Matcher matcher = AutoSigningConfigsService.CERTIFICATE_PATTERN.matcher(cerFileContent);
        List<X509Certificate> x509CertificateChain = new ArrayList<>();
        while (matcher.find()) {
            X509Certificate certificate;
            try {
                certificate = decodeBase64ToX509Certificate(matcher.group());
                certificate.checkValidity();
            } catch (IOException | CertificateExpiredException | CertificateNotYetValidException e) {
                LOGGER.info(String.format(Locale.ENGLISH, "checkCertificateInValidityPeriod: %s", e.getMessage()));
                return setErrorMessage(SignatureMgmtBundle.message("auto.sign.certificate.invalidation"), resultInfo);
            }
            if (certificate == null) {
                LOGGER.info("checkValidity certificate  is null");
                return setErrorMessage(SignatureMgmtBundle.message("auto.sign.certificate.inconsistent"), resultInfo);
            }
            x509CertificateChain.add(certificate);
        }
        PublicKey pubKey = null;
        // Opens the store as JKS with key as its password and takes the public key of the entry
        // under the debug alias read from the message bundle.
        try (FileInputStream keyStoreStream = new FileInputStream(storeFile)) {
            KeyStore keyStore = KeyStore.getInstance("JKS");
            keyStore.load(keyStoreStream, key.toCharArray());
            pubKey = keyStore.getCertificate(SignatureMgmtBundle.message("debug.keyAlias")).getPublicKey();
        } catch (IOException | CertificateException | KeyStoreException | NoSuchAlgorithmException ioException) {
            LOGGER.info(String.format(Locale.ENGLISH, "KeyStoreException: %s", ioException.getMessage()));
            return setErrorMessage(SignatureMgmtBundle.message("auto.sign.certificate.inconsistent"), resultInfo);
        }
        if (pubKey == null) {
            LOGGER.info("pubKey is null");
            return setErrorMessage(SignatureMgmtBundle.message("auto.sign.certificate.inconsistent"), resultInfo);
        }
        PublicKey finalPubKey = pubKey;

        X509Certificate certificate = null;
        try {
            // Passes when any certificate in the chain has that public key; no match throws
            // IOException, reported as inconsistent. Content without any PEM block leaves the
            // chain empty and fails here.
            certificate = x509CertificateChain.stream().filter(cer -> cer.getPublicKey()
                .equals(finalPubKey)).findFirst().orElseThrow(IOException::new);
        } catch (IOException exception) {
            LOGGER.info("Failed to compare certificates.");
            return setErrorMessage(SignatureMgmtBundle.message("auto.sign.certificate.inconsistent"), resultInfo);
        }

        if (certificate == null) {
            LOGGER.info("certificate is null");
            return setErrorMessage(SignatureMgmtBundle.message("auto.sign.certificate.inconsistent"), resultInfo);
        }
        LOGGER.info("check certificate String invalid success");
        // On success resultInfo is returned as it came in.
        return resultInfo;
    }

    /**
     * Get X509Certificate object
     *
     * @param encodeString encode message
     * @return X509Certificate X509Certificate object
     * @throws IOException if IOException occurred
     */
    public static X509Certificate decodeBase64ToX509Certificate(String encodeString) throws IOException {
        // Text starting with the PEM header goes to the factory as is; any other text is decoded
        // as URL-safe Base64 DER bytes.
        String header = "-----BEGIN CERTIFICATE-----";
        try {
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            byte[] certificateDatas
                    = encodeString.startsWith(header) ? encodeString.getBytes(StandardCharsets.UTF_8)
                    : Base64.getUrlDecoder().decode(encodeString);
            Certificate certificate = cf.generateCertificate(new ByteArrayInputStream(certificateDatas));
            // Guards the cast for a factory that could return another Certificate type.
            if (!(certificate instanceof X509Certificate)) {
                throw new IOException("certificate String invalid, can not transform to X509Certificate object");
            }
            return (X509Certificate) certificate;
        } catch (CertificateException e) {
            LOGGER.info(String.format(Locale.ENGLISH,
                "certificate String invalid, can not transform to X509Certificate object: %s", e.getMessage()));
            // CertificateException is turned into IOException so callers handle a single exception
            // type.
            throw new IOException("certificate String invalid, can not transform to X509Certificate object");
        }
    }
}
