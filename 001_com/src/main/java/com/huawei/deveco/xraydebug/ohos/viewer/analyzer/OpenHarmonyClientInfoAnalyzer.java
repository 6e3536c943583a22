/*
 * Routes requests parsed from the debug viewer's WebSocket client to IDE actions, chosen by the
 * request's method name. analyzerRequestInfo drops requests whose params are empty, then
 * requestMethodSwitch handles init, watch-vars and heartCheck and passes every other name to
 * requestMethod, which handles jump-breakpoint, compute-value-children and compute-value-brothers.
 * Each branch first runs a check helper, where true means reject and return without acting.
 * Accepted params are mapped to model objects through JacksonUtil and handed to the watch data
 * store or the debug session manager, or answered over the WebSocket server on the "xraydebug"
 * channel.
 */
package com.huawei.deveco.xraydebug.ohos.viewer.analyzer;

import com.alibaba.fastjson.JSONObject;
import com.fasterxml.jackson.databind.JsonNode;
import com.huawei.deveco.xraydebug.ohos.datacenter.OpenHarmonyWatchDaoFactory;
import com.huawei.deveco.xraydebug.ohos.datacenter.OpenHarmonyWatchDaoImpl;
import com.huawei.deveco.xraydebug.ohos.debug.DebugSessionManager;
import com.huawei.deveco.xraydebug.ohos.util.JacksonUtil;
import com.huawei.deveco.xraydebug.ohos.viewer.analyzer.model.RequestComputeValueChildren;
import com.huawei.deveco.xraydebug.ohos.viewer.analyzer.model.RequestInfo;
import com.huawei.deveco.xraydebug.ohos.viewer.analyzer.model.RequestJumpBreakpoint;
import com.huawei.deveco.xraydebug.ohos.viewer.analyzer.model.RequestWatchVars;
import com.huawei.deveco.xraydebug.ohos.viewer.parser.OpenHarmonyClientInfoParser;
import com.huawei.deveco.xraydebug.ohos.viewer.parser.model.ResponseInfo;
import com.huawei.deveco.xraydebug.ohos.viewer.server.socket.OpenHarmonyNioWebSocketServer;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * the analyzer of OpenHarmony client info
 */
public abstract class OpenHarmonyClientInfoAnalyzer {
    public static final String METHOD_INIT = "init";
    public static final String HEART_CHECK = "heartCheck";
    public static final String METHOD_KEY_WATCH_VARS = "watch-vars";
    public static final String METHOD_JUMP_BREAKPOINT = "jump-breakpoint";
    public static final String METHOD_COMPUTE_VALUE_CHILDREN = "compute-value-children";
    public static final String METHOD_BROTHER_VALUE_CHILDREN = "compute-value-brothers";
    /**
     * Requires a first character that is a letter, underscore, colon or dollar, followed by any
     * number of those or digits; for example "a1" and "$x" match, but "1a" and "a.b" do not.
     */
    public static final String VARNAME_REGEX = "^[A-Za-z_:$]{1}[A-Za-z_:$\\d]*$";
    private static final Logger LOG = Logger.getInstance(OpenHarmonyClientInfoAnalyzer.class);

    /**
     * analyze the client request
     *
     * @param project project object
     * @param requestInfo the object obtained after the client request is parsed
     * @throws IOException IOException
     */
    public static void analyzerRequestInfo(@NotNull Project project, RequestInfo requestInfo) throws IOException {
        String requestMethod = requestInfo.getMethod();
        JsonNode jsonNode = requestInfo.getParams();
        // JsonNode.isEmpty is true when size() is zero, so an object or array with no entries
        // stops here, and so does any scalar node.
        if (jsonNode.isEmpty()) {
            LOG.warn("The request parameter is empty");
            return;
        }
        requestMethodSwitch(project, requestInfo, requestMethod, jsonNode);
    }

    /**
     * check the client request through the parsed data
     *
     * @param project project
     * @param requestInfo the object obtained after the client request is parsed
     * @param requestMethod the request method obtained after the client request is parsed
     * @param jsonNode the request method params after the client request is parsed
     * @throws IOException IOException
     */
    private static void requestMethodSwitch(@NotNull Project project, RequestInfo requestInfo, String requestMethod, JsonNode jsonNode) throws IOException {
        // Each check helper returns true to reject, so a failed check returns before any action is
        // taken and sends nothing back to the client.
        switch (requestMethod) {
            case METHOD_INIT:
                if (checkInit(jsonNode, METHOD_INIT)) {
                    return;
                }
                initData(project);
                break;
            case METHOD_KEY_WATCH_VARS:
                if (checkRequestVars(jsonNode, METHOD_KEY_WATCH_VARS)) {
                    return;
                }
                updateWatchVars(project, jsonNode);
                break;
            case HEART_CHECK:
                if (checkHeart(jsonNode, HEART_CHECK)) {
                    return;
                }
                // The heartbeat reply carries heartCheck set to "heartCheck" and checkResp set to
                // "pong", and is sent only after checkHeart accepts a "ping".
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("heartCheck", HEART_CHECK);
                jsonObject.put("checkResp", "pong");
                OpenHarmonyNioWebSocketServer.getInstance(project).sendToPlugin("xraydebug", new ResponseInfo(jsonObject.toString()));
                break;
            default:
                requestMethod(project, requestInfo, requestMethod, jsonNode);
                break;
        }
    }

    /**
     * Returns true (reject) when checkResq is absent, without logging, or when its text is
     * anything other than exactly "ping".
     */
    private static boolean checkHeart(JsonNode jsonNode, String method) {
        JsonNode checkResq = jsonNode.get("checkResq");
        if (checkResq == null) {
            return true;
        }
        String checkResqStr = checkResq.asText();
        if (!"ping".equals(checkResqStr)) {
            LOG.warn("The request parameter checkResq do not match.");
            return true;
        }
        return false;
    }

    /**
     * For these three methods the type check runs only when the field is present, so a request
     * without clock or id still goes on to deserialization.
     */
    private static void requestMethod(@NotNull Project project, RequestInfo requestInfo, String requestMethod, JsonNode jsonNode) throws IOException {
        switch (requestMethod) {
            case METHOD_JUMP_BREAKPOINT:
                if ((jsonNode.get("clock") != null) && (checkRequestType(jsonNode.get("clock"), METHOD_JUMP_BREAKPOINT))) {
                    return;
                }
                jumpBreakpointLine(project, jsonNode);
                break;
            case METHOD_COMPUTE_VALUE_CHILDREN:
                if ((jsonNode.get("id") != null) && (checkRequestType(jsonNode.get("id"), METHOD_COMPUTE_VALUE_CHILDREN))) {
                    return;
                }
                computeValueChildren(project, jsonNode);
                break;
            case METHOD_BROTHER_VALUE_CHILDREN:
                if ((jsonNode.get("id") != null) && (checkRequestType(jsonNode.get("id"), METHOD_BROTHER_VALUE_CHILDREN))) {
                    return;
                }
                computeValueBrothers(project, jsonNode);
                break;
            default:
                LOG.warn("The request method is unknown.");
                break;
        }
    }

    /**
     * Only the presence and JSON boolean type of reConn are checked; its value is never read, so
     * true and false both lead to initData.
     */
    private static boolean checkInit(JsonNode jsonNode, String init) {
        JsonNode checkResq = jsonNode.get("reConn");
        if (checkResq == null) {
            return true;
        }
        if (!checkResq.isBoolean()) {
            LOG.warn("The request parameter reConn do not match.");
            return true;
        }
        return false;
    }

    /**
     * isInt accepts only integer nodes held as int; for example 5 passes, while "5", 5.0 or a
     * number too large for int (parsed as a long) is rejected.
     */
    private static boolean checkRequestType(JsonNode jsonNode, String method) {
        if (!jsonNode.isInt()) {
            LOG.warn("The types of the request parameter do not match.");
            return true;
        }
        return false;
    }

    /**
     * Rejects when currSelectVar is missing or fails VARNAME_REGEX, or when vars is missing or has
     * an element that fails it. A numeric currSelectVar such as 12 gives the text "12", which
     * fails the pattern.
     */
    private static boolean checkRequestVars(JsonNode jsonNode, String method) {
        if (jsonNode.get("currSelectVar") == null) {
            return true;
        }
        String currSelectVar = jsonNode.get("currSelectVar").asText();
        if (!currSelectVar.matches(VARNAME_REGEX)) {
            LOG.warn("The request parameter currSelectVar is invalid.");
            return true;
        }
        if (jsonNode.get("vars") == null) {
            return true;
        }
        // An empty vars array passes. A scalar vars node has no elements to iterate, so it passes
        // too.
        Iterator<JsonNode> vars = jsonNode.get("vars").iterator();
        while (vars.hasNext()) {
            JsonNode nodeNext = vars.next();
            // An object or array element's asText is empty, which cannot match the pattern, so
            // nested structures in vars are rejected.
            if (nodeNext == null || !nodeNext.asText().matches(VARNAME_REGEX)) {
                LOG.warn("The request parameter vars is invalid.");
                return true;
            }
        }
        return false;
    }

    /**
     * notice watchdata
     *
     * @param project project
     */
    public static void initData(Project project) {
        // The work is queued on the IntelliJ event dispatch thread. Inside it, the stored watch
        // variables are sent to the client before the session manager is asked to update the watch
        // data.
        ApplicationManager.getApplication().invokeLater(() -> {
            OpenHarmonyNioWebSocketServer.getInstance(project).sendToPlugin("xraydebug", OpenHarmonyClientInfoParser.parseToObservedVarsInfo(
                    OpenHarmonyWatchDaoFactory.getWatchDao(project).getWatchVars()));
            DebugSessionManager.getInstance(project).updateWatchData();
        });
    }

    /**
     * update and save watch vars
     *
     * @param project project
     * @param params request params from client
     * @throws IOException IOException
     */
    public static void updateWatchVars(Project project, JsonNode params) throws IOException {
        // A null mapping result ends the request silently, with no reply and no log.
        RequestWatchVars watchVars = JacksonUtil.treeNode2Object(params, RequestWatchVars.class);
        if (watchVars == null) {
            return;
        }
        OpenHarmonyWatchDaoImpl watchDao = OpenHarmonyWatchDaoImpl.getInstance(project);
        String currSelectVar = watchVars.getCurrSelectVar();
        // The selected variable is stored before the watch list is replaced. Both come from the
        // mapped request, whose contents checkRequestVars has already checked against
        // VARNAME_REGEX.
        watchDao.setCurrentVar(currSelectVar);
        List<String> vars = watchVars.getVars();
        watchDao.updateWatchVars(vars);
    }

    /**
     * jump breakpoint line
     *
     * @param project project
     * @param params request params from client
     * @throws IOException IOException
     */
    public static void jumpBreakpointLine(Project project, JsonNode params) throws IOException {
        RequestJumpBreakpoint jumpBreakpoint = JacksonUtil.treeNode2Object(params, RequestJumpBreakpoint.class);
        if (jumpBreakpoint == null) {
            return;
        }
        // The clock value from the request is passed unchanged to the session manager to pick the
        // breakpoint line.
        DebugSessionManager.getInstance(project).goToBreakpointLine(jumpBreakpoint.getClock());
    }

    /**
     * compute value children
     *
     * @param project project
     * @param params request params from client
     * @throws IOException IOException
     */
    public static void computeValueChildren(Project project, JsonNode params) throws IOException {
        RequestComputeValueChildren computeChildrenInfo = JacksonUtil.treeNode2Object(params, RequestComputeValueChildren.class);
        if (computeChildrenInfo == null) {
            return;
        }
        // The children held by the watch store are cleared before the session manager computes
        // those of the requested id.
        OpenHarmonyWatchDaoImpl.getInstance(project).clearChildren();
        DebugSessionManager.getInstance(project).computeValueChildren(computeChildrenInfo.getId());
    }

    /**
     * compute value brothers
     *
     * @param project project
     * @param params request params from client
     * @throws IOException IOException
     */
    public static void computeValueBrothers(Project project, JsonNode params) throws IOException {
        RequestComputeValueChildren computeChildrenInfo = JacksonUtil.treeNode2Object(params, RequestComputeValueChildren.class);
        if (computeChildrenInfo == null) {
            return;
        }
        // Unlike computeValueChildren, this path leaves the stored children in place before asking
        // for the sibling values of the id.
        DebugSessionManager.getInstance(project).computeValueBrothers(computeChildrenInfo.getId());
    }
}
