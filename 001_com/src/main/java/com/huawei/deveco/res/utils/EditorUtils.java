/*
 * Connects JCEF browser queries to handlers chosen by a key, and builds the load-data response
 * sent back to the page. addCommonHandler wraps a key-to-handler map in a router handler and
 * registers it with the shared CefMessageRouterHandlerProxy for the browser's CefBrowser.
 * removeCefRouter asks the same proxy to remove that browser's router. Each incoming query is
 * parsed as JSON; its key selects the handler, which receives the query's data string and the
 * callback. A null argument to a public method ends in reportNullArgument, which throws.
 */
package com.huawei.deveco.res.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.common.cef.CefMessageRouterHandlerProxy;
import com.huawei.deveco.res.preview.cef.CefQueryHandler;
import com.huawei.deveco.res.preview.cef.MessageForJcef;
import com.huawei.deveco.res.preview.comm.protocol.ResponsePacket;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.ui.jcef.JBCefBrowser;

import java.util.Locale;
import java.util.Map;

import org.cef.browser.CefBrowser;
import org.cef.browser.CefFrame;
import org.cef.callback.CefQueryCallback;
import org.cef.handler.CefMessageRouterHandlerAdapter;
import org.jetbrains.annotations.NotNull;

public class EditorUtils {
    private static final Logger LOGGER = LogLabelUtil.getLogger(EditorUtils.class);

    public EditorUtils() {
    }

    /**
     * The map is kept by reference, not copied, so a handler added to it after registration is
     * still found by its key.
     */
    public static void addCommonHandler(JBCefBrowser jcefBrowser, @NotNull Map<String, CefQueryHandler> handlerMap) {
        if (handlerMap == null) {
            reportNullArgument(0);
        }

        ConfigJsonPreviewMessageRouterHandler routerHandler = new ConfigJsonPreviewMessageRouterHandler(handlerMap);
        CefMessageRouterHandlerProxy routerHandlerProxy = CefMessageRouterHandlerProxy.getInstance();
        routerHandlerProxy.putCefRouter(jcefBrowser.getCefBrowser(), routerHandler);
    }

    public static void removeCefRouter(@NotNull JBCefBrowser jcefBrowser) {
        if (jcefBrowser == null) {
            reportNullArgument(1);
        }

        CefMessageRouterHandlerProxy routerHandlerProxy = CefMessageRouterHandlerProxy.getInstance();
        routerHandlerProxy.removeRouter(jcefBrowser.getCefBrowser());
    }

    @NotNull
    public static JSONObject createResponseMessage(@NotNull ResponsePacket<Map<String, Object>> responsePacket) {
        if (responsePacket == null) {
            reportNullArgument(2);
        }

        int ret = responsePacket.getRet();
        // A body value is used only when it is a String; a missing key or a value of another type
        // becomes an empty string. For example, a body of {schema: "s", config: 5} gives schema
        // "s", config "" and schemaType "".
        Object schema = responsePacket.getBody().get("schema");
        Object schemaType = responsePacket.getBody().get("schemaType");
        Object config = responsePacket.getBody().get("config");
        MessageForJcef message = new MessageForJcef(schema instanceof String ? (String)schema : "", config instanceof String ? (String)config : "", schemaType instanceof String ? (String)schemaType : "", ret);
        JSONObject resp = new JSONObject();
        // The message is serialized to a JSON string and stored under data, so the page receives a
        // string field rather than a nested object.
        resp.put("eventName", "LOAD_DATA_RESPONSE");
        resp.put("data", JSON.toJSONString(message));
        if (resp == null) {
            reportNullArgument(3);
        }

        return resp;
    }

    /**
     * Builds the message and exception for a failed null check. Indexes 0 to 2 name the parameter
     * of addCommonHandler, removeCefRouter and createResponseMessage and throw
     * IllegalArgumentException. Index 3 reports a null return from createResponseMessage and
     * throws IllegalStateException.
     */
    @SuppressWarnings("PMD")
    private static void reportNullArgument(int parameterIndex) {
        String message;
        switch(parameterIndex) {
            case 3:
                message = "@NotNull method %s.%s must not return null";
                break;
            default:
                message = "Argument for @NotNull parameter '%s' of %s.%s must not be null";
        }

        Object[] arguments;
        switch(parameterIndex) {
            case 3:
                // The return-value message has only two placeholders, class and method, so index 3
                // needs just two arguments and fills no third slot.
                arguments = new Object[2];
                break;
            default:
                arguments = new Object[3];
        }

        switch(parameterIndex) {
            case 1:
                arguments[0] = "jcefBrowser";
                break;
            case 2:
                arguments[0] = "responsePacket";
                break;
            case 3:
                arguments[0] = "com/huawei/deveco/res/utils/EditorUtils";
                break;
            default:
                arguments[0] = "handlerMap";
        }

        switch(parameterIndex) {
            case 3:
                arguments[1] = "createResponseMessage";
                break;
            default:
                arguments[1] = "com/huawei/deveco/res/utils/EditorUtils";
        }

        switch(parameterIndex) {
            case 1:
                arguments[2] = "removeCefRouter";
                break;
            case 2:
                arguments[2] = "createResponseMessage";
                break;
            case 3:
                break;
            default:
                arguments[2] = "addCommonHandler";
        }

        String format = String.format(message, arguments);
        RuntimeException ex;
        switch(parameterIndex) {
            case 3:
                ex = new IllegalStateException(format);
                break;
            default:
                ex = new IllegalArgumentException(format);
        }

        throw ex;
    }

    private static class ConfigJsonPreviewMessageRouterHandler extends CefMessageRouterHandlerAdapter {
        private final Map<String, CefQueryHandler> cefQueryHandlerMap;

        ConfigJsonPreviewMessageRouterHandler(Map<String, CefQueryHandler> cefQueryHandlerMap) {
            this.cefQueryHandlerMap = cefQueryHandlerMap;
        }

        /**
         * A request such as {"key": "k", "data": "..."} reaches the handler registered under k.
         * True is returned only then, after that handler has been given the callback to answer.
         */
        public boolean onQuery(CefBrowser browser, CefFrame frame, long queryId, String request, boolean persistent, CefQueryCallback callback) {
            try {
                JSONObject jsonObject = JSONObject.parseObject(request);
                String data = jsonObject.getString("data");
                String key = jsonObject.getString("key");
                String errMsg;
                // An empty or absent key, an absent data field, or a key with no registered
                // handler fails the query with code 1 and the key in the message. An empty data
                // string still passes.
                if (StringUtil.isEmpty(key) || data == null || !this.cefQueryHandlerMap.containsKey(key)) {
                    errMsg = "js query error: " + key;
                    callback.failure(1, errMsg);
                    EditorUtils.LOGGER.warn(errMsg);
                    return false;
                } else {
                    CefQueryHandler handler = this.cefQueryHandlerMap.get(key);
                    // Start and finish are logged around handler.onQuery, so a start with no
                    // matching finish means the handler threw.
                    EditorUtils.LOGGER.info(String.format(Locale.ENGLISH, "handle cef query start: %s", key));
                    handler.onQuery(data, callback);
                    EditorUtils.LOGGER.info(String.format(Locale.ENGLISH, "handle cef query finish: %s", key));
                    return true;
                }
            } catch (JSONException exception) {
                String errMsg = "js query error: parser request json error";
                callback.failure(1, errMsg);
                EditorUtils.LOGGER.warn(errMsg);
                return false;
            }
        }
    }
}
