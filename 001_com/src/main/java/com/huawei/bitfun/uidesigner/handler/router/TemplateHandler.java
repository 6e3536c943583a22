/*
 * Dispatches JCEF message-router queries by type. Each request string is parsed with Gson into a
 * MessageType, and its type selects an operator from the map, which is invoked with a null
 * document. Unparsable or unknown requests fail with code 2 or 4 and return false; a dispatched
 * request returns true.
 */
package com.huawei.bitfun.uidesigner.handler.router;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.Map;
import java.util.Objects;

import org.cef.browser.CefBrowser;
import org.cef.browser.CefFrame;
import org.cef.callback.CefQueryCallback;
import org.cef.handler.CefMessageRouterHandlerAdapter;

/**
 * Parse the message type, get and execute the corresponding message operation.
 *
 */
public class TemplateHandler extends CefMessageRouterHandlerAdapter {
    /**
     * Stored as given, not copied, so later changes to the caller's map affect dispatch.
     */
    final Map<String, MessageOperator> operatorMap;

    /**
     * Constructor of template handler.
     *
     * @param operatorMap Map of message and operation
     */
    public TemplateHandler(Map<String, MessageOperator> operatorMap) {
        this.operatorMap = operatorMap;
    }

    @Override
    public boolean onQuery(CefBrowser browser, CefFrame frame, long queryId, String request, boolean isPersistent,
                           CefQueryCallback callback) {

        Gson gson = new Gson();
        try {
            // Gson returns null for an empty request, which leads to the "no message" failure.
            MessageType message = gson.fromJson(request, MessageType.class);
            if (message == null) {
                callback.failure(2, "no message");
                return false;
            }
            MessageOperator handler = operatorMap.get(message.getType());
            if (handler == null) {
                callback.failure(2, "no handler for message type");
                return false;
            }
            // The document argument is always null here, so operators must not depend on it.
            handler.operation(message, callback, null);
            return true;
        } catch (JsonSyntaxException e) {
            // Only syntax errors are caught; exceptions thrown by an operator propagate out of
            // onQuery.
            callback.failure(4, "err json format");
        }
        return false;
    }

    @Override
    public String toString() {
        return "TemplateHandler{operatorMap=" + operatorMap + '}';
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || getClass() != object.getClass()) {
            return false;
        }
        TemplateHandler that = (TemplateHandler) object;
        // Equality and the hash code depend only on the operator map.
        return Objects.equals(operatorMap, that.operatorMap);
    }

    @Override
    public int hashCode() {
        return Objects.hash(operatorMap);
    }
}
