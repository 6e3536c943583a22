/*
 * Talks to the cloud function backend over HTTP for an IDE project: it deletes, reads, invokes and
 * lists functions, and creates, lists and removes their triggers and the invoke policies that let
 * a trigger call a function. Each request builds a header map from the logged-in user, the team
 * and the selected app's project id, fills a URL template from ProjectUtil by replacing
 * placeholders such as {urn} or {funcId}, and reads a JSON reply whose "code" field is 0 on
 * success. Creating triggers is a chain: query the function's policy for its revisionId, post each
 * trigger, then post a policy for it carrying that revisionId, which a shared map carries from one
 * trigger to the next. Deleting runs the other way: policy statements first, then non-HTTP and
 * then HTTP triggers. Outcomes are reported through NotifyUtil or EventLog notifications, the IDE
 * log or returned text, and the function list and non-HTTP trigger list are fetched in pages of
 * ten.
 */
package com.huawei.deveco.projectmgmt.agc.service;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;
import com.huawei.deveco.common.bean.LoginAccount;
import com.huawei.deveco.projectmgmt.agc.model.AgcCloudProject;
import com.huawei.deveco.projectmgmt.agc.model.CloudFunctionInfo;
import com.huawei.deveco.projectmgmt.agc.model.Function;
import com.huawei.deveco.projectmgmt.agc.model.FunctionSuccess;
import com.huawei.deveco.projectmgmt.agc.model.Trigger;
import com.huawei.deveco.projectmgmt.agc.model.trigger.GetHttpTriggerListRsp;
import com.huawei.deveco.projectmgmt.agc.model.trigger.GetNoHttpTriggerListRsp;
import com.huawei.deveco.projectmgmt.agc.model.trigger.HttpTrigger;
import com.huawei.deveco.projectmgmt.agc.model.trigger.NonHttpTrigger;
import com.huawei.deveco.projectmgmt.agc.util.EventLog;
import com.huawei.deveco.projectmgmt.agc.util.HttpUtil;
import com.huawei.deveco.projectmgmt.agc.util.JsonUtil;
import com.huawei.deveco.projectmgmt.agc.util.NotifyUtil;
import com.huawei.deveco.projectmgmt.agc.util.ProjectUtil;
import com.huawei.deveco.projectmgmt.agc.util.TriggerUtil;
import com.intellij.ide.fileTemplates.FileTemplate;
import com.intellij.ide.fileTemplates.FileTemplateManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.entity.StringEntity;
import org.jetbrains.annotations.Nullable;

/**
 * Used through the single instance from getInstance; all its fields are static constants, and each
 * method builds its own headers, URLs and bodies per call.
 */
public class FunctionService {

    private static final Logger LOG = Logger.getInstance(FunctionService.class);

    private static final FunctionService FUNCTION_SERVICE = new FunctionService();

    /**
     * Placeholder in URL templates that is replaced with the function name before each request.
     */
    private static final String FUNCTION_NAME = "{urn}";

    /**
     * Placeholder replaced with the function id in the trigger list and trigger delete URL
     * templates.
     */
    private static final String FUNCTION_ID_IN_PATH = "{funcId}";

    /**
     * Key for HTTP triggers in the provider map; getValidTriggers rewrites it to
     * NO_PATH_TRIGGER_TYPE_NAME and toProviderKey maps that back, so both spellings reach the same
     * provider.
     */
    private static final String HTTP_TRIGGER_TYPE_NAME = "http";

    private static final String NO_PATH_TRIGGER_TYPE_NAME = "no_path";

    /**
     * Fixed effect and action values put into every invoke policy body that addTriggerPolicy
     * posts.
     */
    private static final String EFFECT = "Allow";

    private static final String ACTION = "InvokeFunction";

    /**
     * Placeholders in the policy delete URL, filled with a statement's sid and the current
     * revisionId.
     */
    private static final String STATE_ID = "{stateid}";

    private static final String REVISION_ID = "{revisionId}";

    /**
     * Reply codes that createTrigger treats as the trigger already existing: it reports that and
     * adds no policy.
     */
    private static final int HTTP_TRIGGER_EXIST_CODE = 160409;

    private static final int NON_HTTP_TRIGGER_EXIST_CODE = 121087;

    /**
     * Reply code that createTriggerList accepts from the policy query alongside 0, so a function
     * with no policy yet still gets its triggers created.
     */
    private static final int POLICY_NOT_EXIST_CODE = 121051;

    /**
     * Page size and first page number for the paged list queries; pages are numbered from 1.
     */
    private static final Integer PAGE_SIZE = 10;

    private static final Integer PAGE_INDEX = 1;

    /**
     * Total returned by parseNoHttpRsp when a reply cannot be used, which makes
     * getRemoteNonHttpTrigger stop after the first page.
     */
    private static final Integer DEFAULT_TOTLE = 0;

    /**
     * Keys are the lowercase trigger types that are accepted; values are sent as sourceProvider in
     * the invoke policy body.
     */
    private static final Map<String, String> SERVICE_PROVIDER_MAP = new HashMap<>();

    static {
        SERVICE_PROVIDER_MAP.put(HTTP_TRIGGER_TYPE_NAME, "HTTPAccessService");
        SERVICE_PROVIDER_MAP.put("clouddb", "CloudDB");
        SERVICE_PROVIDER_MAP.put("auth", "AgcAuth");
        SERVICE_PROVIDER_MAP.put("remote_config", "RemoteConfig");
        SERVICE_PROVIDER_MAP.put("cloud_storage", "CloudStorage");
        SERVICE_PROVIDER_MAP.put("cron", "Cron");
    }

    public static FunctionService getInstance() {
        return FUNCTION_SERVICE;
    }

    /**
     * Returns the static map itself, so any change made through it affects every later lookup in
     * this class.
     */
    public Map<String, String> getServiceProviderMap() {
        return SERVICE_PROVIDER_MAP;
    }

    /**
     * Keeps only triggers whose lowercased type is a key of the provider map, and rewrites an HTTP
     * type to no_path on the caller's Trigger object. Example: types "HTTP", "cron" and "timer"
     * give two triggers, the first now typed no_path; "timer" is dropped.
     */
    public List<Trigger> getValidTriggers(List<Trigger> triggersFromFile) {
        List<Trigger> triggers = new ArrayList<>();
        Set<String> supportTriggers = getInstance().getServiceProviderMap().keySet();
        triggersFromFile.forEach(trigger -> {
            String triggerType = trigger.getType().toLowerCase(Locale.ROOT);
            if (StringUtils.isNotEmpty(triggerType) && supportTriggers.contains(triggerType)) {
                if (triggerType.equals(HTTP_TRIGGER_TYPE_NAME)) {
                    trigger.setType(NO_PATH_TRIGGER_TYPE_NAME);
                }
                triggers.add(trigger);
            }
        });
        return triggers;
    }

    /**
     * Deletes the named function. An IOException is only logged, a reply code other than 0 shows
     * the server message, and only a code of 0 raises the delete.function.succeed popup.
     */
    public void deleteCloudFunction(String functionName, AgcCloudProject cloudProjectInfo, @Nullable Project project) {
        String replaceUrl = ProjectUtil.getAgcRequestUrl("function.manage.url").replace(FUNCTION_NAME, functionName);
        String apiResp;

        String userId = LoginAccount.getInstance().getUserId();
        String teamId = cloudProjectInfo.getTeamId();
        String productId = cloudProjectInfo.getAppSelected().getProjectId();

        Map<String, String> header = HttpUtil.buildHeaderMap(teamId, userId);
        header.put("productId", productId);
        // The try-with-resources block closes the response once its body has been read into
        // apiResp.
        try (CloseableHttpResponse response = HttpUtil.doDelete(replaceUrl, header, null)) {
            apiResp = HttpUtil.getString(response);
        } catch (IOException e) {
            LOG.warn("function.manage.url");
            return;
        }
        JSONObject respObj = JSONObject.parseObject(apiResp);
        if (respObj.getInteger("code") != 0) {
            NotifyUtil.info("Delete Cloud Function " + respObj.get("message") + " failed.", project);
            return;
        }
        EventLog.popupInfo(project, "delete.function.succeed", functionName);
    }

    /**
     * Returns the function taken from the reply's FunctionSuccess wrapper, or null when the GET
     * returns empty content.
     */
    public Function getCloudFunction(String functionName, AgcCloudProject cloudProjectInfo) {
        String replaceUrl = ProjectUtil.getAgcRequestUrl("function.manage.url")
                .replace(FUNCTION_NAME, functionName);
        String teamId = cloudProjectInfo.getTeamId();
        Map<String, String> header = HttpUtil.buildHeaderMap(teamId, LoginAccount.getInstance().getUserId());
        String productId = cloudProjectInfo.getAppSelected().getProjectId();
        header.put("productId", productId);

        String content = HttpUtil.doGet(replaceUrl, header, new HashMap<>());
        Function functionInfo = null;
        if (StringUtils.isNotEmpty(content)) {
            FunctionSuccess functionSuccess = JsonUtil.stringToJavaObject(content, FunctionSuccess.class);
            functionInfo = functionSuccess.getFunction();
        }
        return functionInfo;
    }

    /**
     * Creates each trigger of the function config and adds an invoke policy for every one that is
     * created. The policy query has to come first: its revisionId goes into paramTag, which
     * createTrigger and addTriggerPolicy share across the loop so each policy is posted against
     * the latest known revision.
     */
    public void createTriggerList(CloudFunctionInfo functionConfigJson, AgcCloudProject cloudProjectInfo) {
        List<Trigger> triggers = functionConfigJson.getTriggers();

        if (CollectionUtils.isEmpty(triggers)) {
            NotifyUtil.warn("Trigger list is empty, please add and try again.");
            return;
        }

        String functionName = functionConfigJson.getFunctionName();
        String teamId = cloudProjectInfo.getTeamId();
        String productId = cloudProjectInfo.getAppSelected().getProjectId();
        String userId = LoginAccount.getInstance().getUserId();
        String appId = cloudProjectInfo.getAppSelected().getAppId();
        Map<String, String> header = HttpUtil.buildHeaderMap(teamId, userId);
        header.put("productId", productId);
        header.put("appId", appId);
        // This one header map, with appId and the JSON content type, serves the policy query and
        // every create and policy POST below.
        header.put("Content-Type", "application/json;charset=utf-8");

        // 第一步，查询函数是否配置策略

        String respBody;
        String getPolicyUrl = ProjectUtil.getAgcRequestUrl("triggers.policy.get.url")
                .replace(FUNCTION_NAME, functionName);
        try (CloseableHttpResponse response = HttpUtil.get(getPolicyUrl, header, null)) {
            respBody = HttpUtil.getString(response);
        } catch (IOException e) {
            LOG.warn("invoke triggers.policy.get.url exception");
            return;
        }
        JSONObject respObj = JSONObject.parseObject(respBody);
        // 记录函数的最新的版本号，给后续添加策略使用
        Map<String, String> paramTag = new HashMap<>();
        // 请求异常直接返回
        if (respObj.getInteger("code") != 0 && respObj.getInteger("code") != POLICY_NOT_EXIST_CODE) {
            NotifyUtil.info("Query policy error.");
            return;
        }

        // When the function has no policy yet, paramTag stays empty here and the first successful
        // addTriggerPolicy fills it from its own reply.
        if (respObj.getJSONObject("result") != null && StringUtils.isNotEmpty(
                respObj.getJSONObject("result").getString("revisionId"))) {
            paramTag.put("revisionId", respObj.getJSONObject("result").getString("revisionId"));
        }

        // 逐个触发器创建
        for (Trigger trigger : triggers) {
            // 触发器类型校验
            if (!SERVICE_PROVIDER_MAP.containsKey(toProviderKey(trigger.getType()))) {
                // An unsupported type is reported and skipped, so the remaining triggers are still
                // created.
                NotifyUtil.error("Trigger type is not support.");
                continue;
            }

            // 第二步，创建触发器
            // http类型的触发器
            if (HTTP_TRIGGER_TYPE_NAME.equals(toProviderKey(trigger.getType()))) {
                // Both http and no_path types take this branch, since toProviderKey maps no_path
                // to http.
                HttpTrigger httpTrigger = TriggerUtil.toHttpTrigger(trigger, functionConfigJson.getFunctionId());
                String createHttpTriggerUrl = ProjectUtil.getAgcRequestUrl("http.triggers.create.url");
                createTrigger(trigger, header, JSONObject.toJSONString(httpTrigger), createHttpTriggerUrl, functionName,
                        paramTag);
            } else { // 非http类型的触发器
                // Every other supported type, such as cron or clouddb, goes to the non-HTTP create
                // URL.
                NonHttpTrigger nonHttpTrigger = TriggerUtil.toNonHttpTrigger(trigger,
                        functionConfigJson.getFunctionId());
                String createNonTriggerUrl = ProjectUtil.getAgcRequestUrl("nonHttp.triggers.create.url");
                createTrigger(trigger, header, JSONObject.toJSONString(nonHttpTrigger), createNonTriggerUrl,
                        functionName, paramTag);
            }
        }
    }

    /**
     * Lowercases a trigger type and folds no_path into http so it matches the provider map keys:
     * "NO_PATH" gives "http", "Cron" gives "cron".
     */
    private static String toProviderKey(String type) {
        String key = type.toLowerCase(Locale.ROOT);
        return NO_PATH_TRIGGER_TYPE_NAME.equals(key) ? HTTP_TRIGGER_TYPE_NAME : key;
    }

    /**
     * Posts one trigger and reports the outcome under its triggerName property, or under "http"
     * when that property is empty. Only a reply with code 0 goes on to addTriggerPolicy, which
     * receives the reply's result object holding the new triggerId.
     */
    private void createTrigger(Trigger trigger, Map<String, String> header, String bodyJsonString, String url,
                               String functionName, Map<String, String> paramTag) {
        LOG.info("create trigger request body: " + bodyJsonString);
        String triggerName = StringUtils.isNotEmpty((String) trigger.getProperties().get("triggerName"))
                ? (String) trigger.getProperties().get("triggerName")
                : HTTP_TRIGGER_TYPE_NAME;
        HttpEntity entity = new StringEntity(bodyJsonString, StandardCharsets.UTF_8);
        String respBody = HttpUtil.doPostEntity(url, header, entity);
        JSONObject respObj = JSONObject.parseObject(respBody);
        if (respObj.getInteger("code") != 0) {
            LOG.warn("trigger create failed,triggerInfo is " + trigger + ", rsp is " + respBody);
            String errMsg = respObj.getString("message");
            int respCode = respObj.getInteger("code");
            // Any other failure code is only warned about; either way no policy is added for this
            // trigger.
            if (HTTP_TRIGGER_EXIST_CODE != respCode && NON_HTTP_TRIGGER_EXIST_CODE != respCode) {
                NotifyUtil.warn("Create trigger: " + triggerName + " failed, error message: " + errMsg);
            } else {
                NotifyUtil.info("Trigger: " + triggerName + " already exist.");
                return;
            }
        } else {
            NotifyUtil.info("Create trigger: " + triggerName + " succeed.");
            // 为新建的触发器添加调用策略
            addTriggerPolicy(functionName, respObj.getJSONObject("result"), header, trigger, paramTag,
                    triggerName);
        }
    }

    /**
     * Grants the new trigger permission to invoke the function: the body names the provider for
     * the trigger type (cron gives Cron), the fixed effect and action, and the new triggerId as
     * sourceId.
     */
    private void addTriggerPolicy(String functionName, JSONObject createTriggerRsp, Map<String, String> header,
                                  Trigger trigger, Map<String, String> paramTag, String triggerName) {
        Map<String, String> body = new HashMap<>();
        body.put("sourceProvider", SERVICE_PROVIDER_MAP.get(toProviderKey(trigger.getType())));
        body.put("effect", EFFECT);
        body.put("action", ACTION);
        body.put("sourceId", createTriggerRsp.getString("triggerId"));

        // Without a known revision, the body is sent with no revisionId field.
        if (StringUtils.isNotEmpty(paramTag.get("revisionId"))) {
            body.put("revisionId", paramTag.get("revisionId"));
        }

        String addPolicyUrl = ProjectUtil.getAgcRequestUrl("triggers.policy.create.url")
                .replace(FUNCTION_NAME, functionName);
        HttpEntity entity = new StringEntity(JSONObject.toJSONString(body), StandardCharsets.UTF_8);
        String respBody = HttpUtil.doPostEntity(addPolicyUrl, header, entity);
        JSONObject respObj = JSONObject.parseObject(respBody);
        if (respObj.getInteger("code") != 0) {
            LOG.warn("add Invoke Policy to error,rsp is " + respBody);
            NotifyUtil.error("Add Invoke Policy to trigger: " + triggerName + " failed, please try again.");
        } else {
            // Records the revision returned by the first successful policy add so later triggers
            // in the same createTriggerList call send it; a revision already present is kept.
            if (StringUtils.isEmpty(paramTag.get("revisionId"))) {
                paramTag.put("revisionId", respObj.getJSONObject("result").getString("revisionId"));
            }
            NotifyUtil.info("Add Invoke Policy to trigger: " + triggerName + " succeed.");
        }
    }

    /**
     * Removes all of a function's invoke policy statements, then its non-HTTP triggers, then its
     * HTTP triggers. If the policy step fails no trigger is deleted, and an IOException on the
     * non-HTTP delete returns before the HTTP delete; the reply bodies of both trigger deletes are
     * only logged.
     */
    public void deleteTriggerList(String functionId, String functionName, AgcCloudProject cloudProjectInfo) {
        String userId = LoginAccount.getInstance().getUserId();
        String teamId = cloudProjectInfo.getTeamId();

        Map<String, String> header = HttpUtil.buildHeaderMap(teamId, userId);
        header.put("productId", cloudProjectInfo.getAppSelected().getProjectId());
        header.put("appId", cloudProjectInfo.getAppSelected().getAppId());

        // 第一步，先删除策略
        boolean deletePolicyResult = deleteTriggerPolicy(functionName, header);
        if (!deletePolicyResult) {
            LOG.warn("Delete trigger policy failed.");
            return;
        }

        // 第二步，删除非http触发器
        String deleteNotHttpTriggerUrl = ProjectUtil.getAgcRequestUrl("nonHttp.triggers.deleteList.url")
                .replace(FUNCTION_ID_IN_PATH, functionId);
        LOG.warn("start to delete no http trigger.");
        try (CloseableHttpResponse deleteNotHttpTriggerRsp = HttpUtil.doDelete(deleteNotHttpTriggerUrl, header,
                null)) {
            String apiResp = HttpUtil.getString(deleteNotHttpTriggerRsp);
            LOG.info("operator rsp:" + apiResp);
        } catch (IOException e) {
            LOG.warn("invoke delete no http trigger list exception");
            return;
        }

        // 第三步，删除http触发器
        String deleteHttpTriggerUrl = ProjectUtil.getAgcRequestUrl("http.triggers.deleteList.url")
                .replace(FUNCTION_ID_IN_PATH, functionId);
        LOG.warn("start to delete http trigger.");
        try (CloseableHttpResponse deleteHttpTriggerRsp = HttpUtil.doDelete(deleteHttpTriggerUrl, header,
                null)) {
            String apiResp = HttpUtil.getString(deleteHttpTriggerRsp);
            LOG.info("operator rsp:" + apiResp);
        } catch (IOException e) {
            LOG.warn("invoke delete http trigger exception");
        }
    }

    /**
     * Calls the function with payLoad wrapped as {"body": payLoad} and sends x-log-type Tail in
     * the header; on a 200 reply parseFunctionInvokeResponse reads the logs from the x-log-result
     * header.
     */
    public InvokeFunctionResult invokeFunction(
            Project project,
            String functionName,
            String payLoad,
            AgcCloudProject cloudProjectInfo) {
        String invokeFunctionUrl = ProjectUtil.getAgcRequestUrl("invoke.function.url")
                .replace(FUNCTION_NAME, functionName);
        Map<String, String> header = HttpUtil.buildHeaderMap(
                cloudProjectInfo.getTeamId(),
                LoginAccount.getInstance().getUserId());
        header.put("productId", cloudProjectInfo.getAppSelected().getProjectId());
        header.put("x-log-type", "Tail");

        Map<String, Object> bodyMap = new HashMap<>();
        bodyMap.put("body", payLoad);

        InvokeFunctionResult result = new InvokeFunctionResult();
        // Failures are turned into response text instead of being thrown, so the caller always
        // gets a result. A 404 gets its own hint; logs is set only from a successful first answer.
        try (CloseableHttpResponse response = HttpUtil.httpClientDoPost(invokeFunctionUrl, header, bodyMap)) {
            if (HttpUtil.responseStatusNotFound(response)) {
                result.response = "response status code 404, maybe this cloud function is not deployed.";
            } else if (HttpUtil.responseStatusOK(response)) {
                result = parseFunctionInvokeResponse(project, response);
            } else if (HttpUtil.responseStatusUnauthorized(response)) {
                // sent again through doPost, which refreshes an invalid token and retries once
                result.response = HttpUtil.doPost(invokeFunctionUrl, header, bodyMap);
            } else {
                result.response = "invoke function failed! error message: " + response.getStatusLine();
            }
        } catch (Exception e) {
            result.response = "invoke function failed! error message: " + e.getMessage();
        }

        return result;
    }

    /**
     * Decodes the first x-log-result header from Base64 as UTF-8 text and formats it through
     * parseLogs; the body becomes the response text whether or not that header is present.
     */
    private InvokeFunctionResult parseFunctionInvokeResponse(Project project, CloseableHttpResponse response) {
        InvokeFunctionResult result = new InvokeFunctionResult();
        Header[] xLogResult = response.getHeaders("x-log-result");
        if (xLogResult != null && xLogResult.length != 0) {
            result.logs = InvokeFunctionResult.parseLogs(project,
                    new String(Base64.getDecoder().decode(xLogResult[0].getValue()), StandardCharsets.UTF_8));
            LOG.info("invoke function log:\n" + result.logs);
        }
        result.response = HttpUtil.getString(response);
        LOG.info(result.response);
        return result;
    }

    /**
     * Holds an invocation's formatted logs, set only when a 200 reply carried the log header, and
     * its response text or error message.
     */
    public static class InvokeFunctionResult {
        private String logs;
        private String response;

        public String getLogs() {
            return logs;
        }

        public String getResponse() {
            return response;
        }

        /**
         * Wraps the raw log text as the value of a "logs" key so fastjson can bind it to
         * TestFunctionLogs, e.g. [{"Level":"INFO",...}] becomes {"logs":[{"Level":"INFO",...}]}.
         * The parsed entries are passed as "msgs" to the internal test_function_logs.log template,
         * and a template IOException is rethrown as an unchecked IllegalStateException.
         */
        public static String parseLogs(Project project, String logs) {
            logs = String.format("{\"logs\":%s}", logs);
            TestFunctionLogs msgs = JSON.parseObject(logs, TestFunctionLogs.class);
            final FileTemplate template = FileTemplateManager.getInstance(project)
                    .getInternalTemplate("test_function_logs.log");
            final Map<String, Object> attributes = new HashMap<>();
            attributes.put("msgs", msgs.getMsgs());
            try {
                return template.getText(attributes);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * Binding target for the wrapped log JSON, where the "logs" key maps onto msgs.
     */
    public static class TestFunctionLogs {
        @JSONField(name = "logs")
        public List<TestFunctionMsg> msgs;

        public List<TestFunctionMsg> getMsgs() {
            return msgs;
        }
    }

    /**
     * One log entry, bound from the Level, Time and MSG keys of the decoded log header.
     */
    public static class TestFunctionMsg {
        @JSONField(name = "Level")
        public String level;
        @JSONField(name = "Time")
        public String time;
        @JSONField(name = "MSG")
        public String content;

        /**
         * Pads the level on the right to 5 characters so columns line up in the template, e.g.
         * "INFO" becomes "INFO "; longer values are not cut.
         */
        public String getLevel() {
            return String.format("%-5s", level);
        }

        /**
         * Pads the time on the right to 25 characters in the same way.
         */
        public String getTime() {
            return String.format("%-25s", time);
        }

        public String getContent() {
            return content;
        }
    }

    /**
     * Deletes each statement of the function's policy by its sid, one request per statement. Each
     * delete names the current revision, so the revisionId from every successful reply replaces
     * the one used for the next statement. Returns true when there is no policy, and false on the
     * first IOException or failing reply, leaving the later statements in place.
     */
    private boolean deleteTriggerPolicy(String functionName, Map<String, String> header){
        JSONObject triggerResult = getTriggerPolicy(functionName, header);
        if (triggerResult==null || triggerResult.getJSONObject("policy") == null){
            return true;
        }
        LOG.info("trigger policy is "+ triggerResult.getJSONObject("policy"));
        String revisionId = triggerResult.getString("revisionId");
        JSONArray statements = triggerResult.getJSONObject("policy").getJSONArray("statements");
        for (Object obj : statements){
            // Each array element is written to JSON text and parsed back so it can be read as a
            // JSONObject whatever type the array holds.
            JSONObject statement = JSONObject.parseObject(JSONObject.toJSONString(obj), JSONObject.class);
            String sid = statement.getString("sid");
            String deletePolicyUrl = ProjectUtil.getAgcRequestUrl("triggers.policy.delete.url")
                    .replace(FUNCTION_NAME, functionName)
                    .replace(STATE_ID,sid)
                    .replace(REVISION_ID, revisionId);
            String respBody;
            LOG.info("delete trigger policy url is "+ deletePolicyUrl);
            try (CloseableHttpResponse httpResponse = HttpUtil.doDelete(deletePolicyUrl, header, null)) {
                respBody = HttpUtil.getString(httpResponse);
            } catch (IOException e) {
                LOG.warn("invoke delete trigger policy exception");
                return false;
            }
            JSONObject respObj = JSONObject.parseObject(respBody);
            if (respObj ==null || respObj.getInteger("code")!=0){
                LOG.warn("delete trigger policy httpResponse: " + respBody);
                return false;
            }

            if (respObj.getJSONObject("result")!=null){
                revisionId = respObj.getJSONObject("result").getString("revisionId");
            }
        }
        return true;
    }

    /**
     * Queries the function's policy and returns the reply's result object, or null on an
     * IOException or when the reply has no result; a nonzero code is only logged.
     */
    private JSONObject getTriggerPolicy(String functionName ,Map<String, String> header){
        String respBody;
        String getPolicyUrl = ProjectUtil.getAgcRequestUrl("triggers.policy.get.url")
                .replace(FUNCTION_NAME,functionName);
        LOG.info("start to query "+functionName +" trigger policy");
        try (CloseableHttpResponse closeableHttpResponse = HttpUtil.get(getPolicyUrl, header, null)) {
            respBody = HttpUtil.getString(closeableHttpResponse);
        } catch (IOException e) {
            LOG.warn("invoke  get Trigger Policy httpResponse");
            return null;
        }
        JSONObject respObj = JSONObject.parseObject(respBody);
        if (respObj.getInteger("code")!=0){
            LOG.warn("get "+functionName +" Policy error,rsp is " + respBody);
        }
        return respObj.getJSONObject("result");
    }

    /**
     * Collects the names of the project's functions page by page. The first page's pageInfo.total
     * gives the page count by ceiling division: total 23 gives 23 % 10 = 3, so 23 / 10 + 1 = 3
     * pages and the loop fetches pages 2 and 3; total 20 gives exactly 2 pages.
     */
    public List<String> getRemoteFunctionListByProjectId(AgcCloudProject agcCloudProject){
        String getFunctionListUrl = ProjectUtil.getAgcRequestUrl("get.function.list");
        Map<String, String> header = HttpUtil.buildHeaderMap(agcCloudProject.getTeamId(), LoginAccount.getInstance().getUserId());
        header.put("productId", agcCloudProject.getAppSelected().getProjectId());
        Map<String, String> params = new HashMap<>();
        params.put("pageIndex",PAGE_INDEX.toString());
        params.put("pageSize",PAGE_SIZE.toString());
        String rspString;
        List<String> functionNames = new ArrayList<>();
        try (CloseableHttpResponse closeableHttpResponse = HttpUtil.get(getFunctionListUrl, header, params)) {
            rspString = HttpUtil.getString(closeableHttpResponse);
        } catch (IOException e) {
            LOG.warn("get Remote Function List exception");
            // A failed first request gives the empty list.
            return functionNames;
        }
        JSONObject functionInfo = JSONObject.parseObject(rspString);
        if (functionInfo ==null){
            return functionNames;
        }
        if (functionInfo.getInteger("code")!=0){
            LOG.warn("get function list info error, code: " + functionInfo.getInteger("code")+ ", message: " +functionInfo.getString("message"));
            return functionNames;
        }
        JSONArray functions = functionInfo.getJSONArray("functions");
        functions.forEach((function) -> functionNames.add(((JSONObject) function).getString("name")));
        JSONObject pageInfo = functionInfo.getJSONObject("pageInfo");
        Integer total = pageInfo.getInteger("total");
        int maxIndex = total % PAGE_SIZE != 0 ? (total / PAGE_SIZE + 1) : total / PAGE_SIZE;
        int pageIndex;
        // With a total of 10 or fewer maxIndex is 1 (or 0 when total is 0), so the loop body never
        // runs.
        for (pageIndex = PAGE_INDEX + 1; maxIndex != 1 && pageIndex <= maxIndex ; pageIndex++){
            params = new HashMap<>();
            params.put("pageIndex",Integer.toString(pageIndex));
            params.put("pageSize",PAGE_SIZE.toString());
            try (CloseableHttpResponse rsp = HttpUtil.get(getFunctionListUrl, header, params)) {
                rspString = HttpUtil.getString(rsp);
            } catch (IOException e) {
                LOG.warn("get function list info error, code: " + functionInfo.getInteger("code")+ ", message: " +functionInfo.getString("message"));
                // An IOException on a later page returns the names gathered so far, while a page
                // that parses to null or carries a nonzero code is skipped and the next page is
                // tried.
                return functionNames;
            }
            JSONObject info = JSONObject.parseObject(rspString);
            if (info ==null){
                continue;
            }
            if (info.getInteger("code")!=0){
                continue;
            }
            JSONArray functionArr = info.getJSONArray("functions");
            functionArr.forEach((function) -> functionNames.add(((JSONObject) function).getString("name")));
        }
        return functionNames;
    }

    /**
     * Fetches the function's HTTP triggers in a single request without paging. A parse failure, a
     * missing result or an empty trigger list each give a new empty list; otherwise the reply's
     * own list is returned.
     */
    public List<HttpTrigger> getRemoteHttpTrigger(AgcCloudProject agcCloudProject, String funcId){
        String getFunctionHttpTriggerListUrl = ProjectUtil.getAgcRequestUrl("http.triggers.get.url").replace(FUNCTION_ID_IN_PATH,funcId);
        Map<String, String> header = HttpUtil.buildHeaderMap(agcCloudProject.getTeamId(), LoginAccount.getInstance().getUserId());
        header.put("productId", agcCloudProject.getAppSelected().getProjectId());
        String rspString;
        List<HttpTrigger> httpTriggers = new ArrayList<>();
        try (CloseableHttpResponse closeableHttpResponse = HttpUtil.get(getFunctionHttpTriggerListUrl, header, null)) {
            rspString = HttpUtil.getString(closeableHttpResponse);
        } catch (IOException e) {
            LOG.warn("get Remote HttpTrigger exception");
            return httpTriggers;
        }
        GetHttpTriggerListRsp getHttpTriggerListRsp;
        try{
            getHttpTriggerListRsp = JSONObject.parseObject(rspString, GetHttpTriggerListRsp.class);
        } catch (Exception e){
            LOG.info("get http triggers for funcId " + funcId + ", rsp parse error.");
            return httpTriggers;
        }
        LOG.info("get http triggers for funcId " + funcId + ", rsp message is " + getHttpTriggerListRsp.getMessage());
        if (getHttpTriggerListRsp.getResult()==null
                || CollectionUtils.isEmpty(getHttpTriggerListRsp.getResult().getTriggers())){
            return httpTriggers;
        }
        return getHttpTriggerListRsp.getResult().getTriggers();
    }

    /**
     * Fetches the function's non-HTTP triggers, appending every page into one list through
     * parseNoHttpRsp. The first page's total decides whether more are fetched: a total of 10 or
     * less ends here, while 25 gives 25 / 10 + 1 = 3 pages, so pages 2 and 3 follow.
     */
    public List<NonHttpTrigger> getRemoteNonHttpTrigger(AgcCloudProject agcCloudProject, String funcId){
        String getFunctionNoHttpTriggerListUrl = ProjectUtil.getAgcRequestUrl("noHttp.triggers.get.url").replace(FUNCTION_ID_IN_PATH, funcId);
        Map<String, String> header = HttpUtil.buildHeaderMap(agcCloudProject.getTeamId(), LoginAccount.getInstance().getUserId());
        header.put("productId", agcCloudProject.getAppSelected().getProjectId());
        String rspString;
        List<NonHttpTrigger> nonHttpTriggers = new ArrayList<>();
        Map<String,String> params = new HashMap<>();
        params.put("pageIndex",PAGE_INDEX.toString());
        params.put("pageSize",PAGE_SIZE.toString());
        try (CloseableHttpResponse closeableHttpResponse = HttpUtil.get(getFunctionNoHttpTriggerListUrl, header, params)) {
            rspString = HttpUtil.getString(closeableHttpResponse);
        } catch (IOException e) {
            LOG.warn("get Remote NonHttpTrigger exception");
            return nonHttpTriggers;
        }
        int total = parseNoHttpRsp(rspString,funcId, nonHttpTriggers);
        if (total <= PAGE_SIZE){
            return nonHttpTriggers;
        }
        int maxIndex = total % PAGE_SIZE != 0 ? (total / PAGE_SIZE + 1) : total / PAGE_SIZE;
        int pageIndex;
        for (pageIndex=PAGE_INDEX + 1; maxIndex != 1 && pageIndex <= maxIndex; pageIndex++){
            params = new HashMap<>();
            params.put("pageIndex",Integer.toString(pageIndex));
            params.put("pageSize",PAGE_SIZE.toString());
            try (CloseableHttpResponse rsp = HttpUtil.get(getFunctionNoHttpTriggerListUrl, header, params)) {
                rspString = HttpUtil.getString(rsp);
            } catch (IOException e) {
                LOG.warn("get Remote NonHttpTrigger exception");
                return nonHttpTriggers;
            }
            // Totals reported by later pages are ignored; the page count is fixed by the first
            // reply.
            parseNoHttpRsp(rspString, funcId, nonHttpTriggers);
        }
        return nonHttpTriggers;
    }

    /**
     * Adds one page's triggers to the caller's list and returns the reported total, or
     * DEFAULT_TOTLE (0) when the reply cannot be parsed or holds no triggers, in which case
     * nothing is added.
     */
    private int parseNoHttpRsp(String rspString,String funcId, List<NonHttpTrigger> nonHttpTriggers) {
        GetNoHttpTriggerListRsp getNoHttpTriggerListRsp;
        try{
            getNoHttpTriggerListRsp = JSONObject.parseObject(rspString, GetNoHttpTriggerListRsp.class);
        } catch (Exception e){
            LOG.info("get http triggers for funcId " + funcId + ", rsp parse error");
            return DEFAULT_TOTLE;
        }
        LOG.info("get http triggers for funcId " + funcId + ", rsp message is " + getNoHttpTriggerListRsp.getMessage());
        if (getNoHttpTriggerListRsp.getResult()==null
                || CollectionUtils.isEmpty(getNoHttpTriggerListRsp.getResult().getTriggers())){
            return DEFAULT_TOTLE;
        }
        nonHttpTriggers.addAll(getNoHttpTriggerListRsp.getResult().getTriggers());
        return getNoHttpTriggerListRsp.getResult().getTotal();
    }
}
